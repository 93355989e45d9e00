package com.raldeto.mobile.hlresource.models;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * This class holds the metadata information of the remote resource files
 * 
 *This metadata is provided in the next format
 *
 **
 *{
	"objects": [
			    {
			    	"name": "filename.json",
			    	"url": "https://xxxxxxxxxxxxxxxx.cloudfront.net/filename.json",
			    	"modified": "xx/xx/xx xx:xx:xx"
			    },
			    {
			    	"name": "filename.json",
			    	"url": "https://xxxxxxxxxxxxxxxx.cloudfront.net/filename.json",
			    	"modified": "xx/xx/xx xx:xx:xx"
			    }
      ]
}
 */

public class ResourceIndexModel implements GenericResourceModel {
	/**
	 * Starts empty, not null; setResources may still replace it with null, which addResource
	 * tolerates but getResource does not.
	 */
	private List<ResourceModel> resources = new ArrayList<ResourceModel>();

	//This holds the date of the last updates made to this resource index file
	private Date lastUpdatedDate;

	public List<ResourceModel> getResources() {
		return resources;
	}

	public void setResources(List<ResourceModel> resources) {
		this.resources = resources;
	}

	/**
	 * Recreates the list if a caller set it to null, so adding always succeeds.
	 */
	public void addResource(ResourceModel resource){
		if(resources==null)
			resources = new ArrayList<ResourceModel>();
		resources.add(resource);
	}

	public Date getLastUpdatedDate() {
		return lastUpdatedDate;
	}

	public void setLastUpdatedDate(Date lastUpdatedDate) {
		this.lastUpdatedDate = lastUpdatedDate;
	}

    /**
     * Searches between all the resources index files and tries to find one with the specified fileName, if no resourceModel is found with the specified file name, a null value will be returned
     */
    public ResourceModel getResource(String fileName) {
        // Linear scan returning the first match, so with duplicate names the earlier entry wins;
        // each entry's file name must be non-null or equals throws.
        for(ResourceModel  resourceModel:resources)
            if(resourceModel.getFileName().equals(fileName)) return resourceModel;
        return null;
    }
}
