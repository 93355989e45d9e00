/*
 * Bean describing one resource: where it comes from (file name, URL, last-modified date), where it
 * is stored on the device, and its content as parsed JSON or as raw text.
 */
package com.raldeto.mobile.hlresource.models;

import org.json.JSONObject;

import java.util.Date;

/**
 * One entry of the resource index (file name, url, last modified date), or a resource file to write locally.
 */
public class ResourceModel implements GenericResourceModel {
	private String fileName;
	private String fileUrl;
	private Date lastModifiedDate;
	private String localFilePath;
	/**
	 * transient keeps the parsed JSON out of Java serialization and out of serializers that honour
	 * the modifier, so only the plain fields are written.
	 */
	private transient JSONObject resourceContent;
	private String resourceData;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public JSONObject getResourceContent() {
		return resourceContent;
	}

	public void setResourceContent(JSONObject resourceContent) {
		this.resourceContent = resourceContent;
	}

	public String getResourceData() {
		return resourceData;
	}
}
