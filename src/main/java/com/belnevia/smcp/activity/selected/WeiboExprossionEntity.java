/*
 * Pairs an emoticon name with the address of its image.
 */
package com.belnevia.smcp.activity.selected;

/**
 * 校园微博中的表情：表情名与其图片地址
 */
public class WeiboExprossionEntity {

	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
