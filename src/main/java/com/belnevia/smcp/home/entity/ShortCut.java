/*
 * Plain holder filled by reflection from the reply. Only newMessage has a setter, so code can
 * change the badge state locally without a new reply.
 */
package com.belnevia.smcp.home.entity;

/**
 * One shortcut of the home grid, filled by Gson from the "shortCuts" array of the home index
 * reply: id, name, image (icon url), url (opened through UriMatcherAssist) and newMessage
 * ("1" shows the badge, "0" hides it).
 */
public class ShortCut {

	private String id;
	private String name;
	private String image;
	private String url;
	private String newMessage;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getImage() {
		return image;
	}
	public String getUrl() {
		return url;
	}
	public String getNewMessage() {
		return newMessage;
	}
	public void setNewMessage(String newMessage) {
		this.newMessage = newMessage;
	}
}
