/*
 * Stand-in for the share and third-party sign-in SDK (com.belnevia.share): the profile of the
 * account signed in on a third-party service (name, gender, location, avatar URL).
 */
package com.belnevia.share;

public class ThirdUser {
	public String screen_name;
	public String gender;
	public String location;
	private String avatar;

	public ThirdUser(String screenName, String gender, String location, String avatar) {
		this.screen_name = screenName;
		this.gender = gender;
		this.location = location;
		this.avatar = avatar;
	}

	public String getAvatar() {
		return avatar;
	}
}
