/*
 * Plain holder for two poster image URIs, one per size, with getters and setters and no
 * persistence mapping.
 */
package com.belnevia.smcp.activity.entity;

public class PosterEntity {
	private String posterMidURI;
	private String posterMaxURI;

	public String getPosterMidURI() {
		return posterMidURI;
	}

	public void setPosterMidURI(String posterMidURI) {
		this.posterMidURI = posterMidURI;
	}

	public String getPosterMaxURI() {
		return posterMaxURI;
	}

	public void setPosterMaxURI(String posterMaxURI) {
		this.posterMaxURI = posterMaxURI;
	}
}
