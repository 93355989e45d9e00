/*
 * Turns a JSON index text into a ResourceIndexModel by reading each entry of its "objects" array
 * as a ResourceModel with name, url and modified date.
 */
package com.raldeto.mobile.hlresource.models.parser;

import com.raldeto.mobile.hlresource.exceptions.HLResourceException;
import com.raldeto.mobile.hlresource.models.ResourceIndexModel;
import com.raldeto.mobile.hlresource.models.ResourceModel;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 This will provide it's metadata response in the next format:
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
public class ResourceIndexParser implements ResourceParser<ResourceIndexModel> {
    @Override
    public ResourceIndexModel parseResource(String jsonString) {

        // Stays null until the first entry is read, so an empty "objects" array makes the method
        // return null, not an empty index.
        ResourceIndexModel currentResourceIndex = null;
        try {
            JSONObject resourceIndexObject = new JSONObject(jsonString);
            JSONArray objectsArray = resourceIndexObject.getJSONArray("objects");

            for (int cc = 0; cc < objectsArray.length(); cc++) {
                JSONObject currentObject = objectsArray.getJSONObject(cc);
                ResourceModel resource = new ResourceModel();
                resource.setFileName(currentObject.getString("name"));
                resource.setFileUrl(currentObject.getString("url"));
                // The deprecated Date(String) constructor parses via Date.parse and throws
                // IllegalArgumentException, not JSONException, on unreadable text.
                resource.setLastModifiedDate(new Date(currentObject.getString("modified")));
                if (currentResourceIndex == null)
                    currentResourceIndex = new ResourceIndexModel();
                currentResourceIndex.addResource(resource);
            }
        } catch (JSONException je) {
            // A missing key, wrong value type or malformed text is rethrown unchecked, so callers
            // never get a partial index.
            throw new HLResourceException(je);
        }
        return currentResourceIndex;
    }
}
