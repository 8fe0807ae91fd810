/*
 * Holds one friend suggestion as plain strings: the user's name, icon, sex code and user code,
 * plus an action value, and implements Serializable so it can go through Java serialization.
 */
package com.belnevia.smcp.activity.registerAndlogin;

import java.io.Serializable;

/**
 * 注册中可以加的好友
 */
public class RecommendFriendEntity implements Serializable {

	/**
	 * resolveRecommendFriend sets this to "1" for every entry it parses.
	 */
	private String action;
	private String nameUser;
	private String iconUser;
	private String codeSex;
	private String codeUser;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getNameUser() {
		return nameUser;
	}

	public void setNameUser(String nameUser) {
		this.nameUser = nameUser;
	}

	public String getIconUser() {
		return iconUser;
	}

	public void setIconUser(String iconUser) {
		this.iconUser = iconUser;
	}

	public String getCodeSex() {
		return codeSex;
	}

	public void setCodeSex(String codeSex) {
		this.codeSex = codeSex;
	}

	public String getCodeUser() {
		return codeUser;
	}

	public void setCodeUser(String codeUser) {
		this.codeUser = codeUser;
	}

}
