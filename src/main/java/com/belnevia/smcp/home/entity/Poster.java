/*
 * Read-only holder for a file URL, a URL and an id; Gson fills its fields.
 */
package com.belnevia.smcp.home.entity;

public class Poster {

	private String fileUrl;
	public String getFileUrl() {
		return fileUrl;
	}
	public String getUrl() {
		return url;
	}
	public long getId() {
		return id;
	}
	private String url;
	private long id;
	
}
