/*
 * Plain mutable serializable record for one blacklisted user, get/set pairs with no checks.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;

/**
 * A user on my blacklist, as the server lists them
 * (/sid/userCenterService/vid/getUserBlackList); state 1 = blacklisted, 0 = taken off.
 */
public class BlackUserEntitiy implements Serializable {
	private static final long serialVersionUID = 1L;

	private String codeUser;
	private String nameUser;
	private String introduction;
	private String codeSex;
	private String userCertifyUrl;
	/**
	 * Starts as an empty string, so a record built without this setter still has a non-null icon,
	 * unlike the other String fields, which start null.
	 */
	private String iconUser = "";
	/**
	 * An int, so an unset state reads 0, the same as the taken-off value.
	 */
	private int state;

	public String getCodeUser() {
		return codeUser;
	}

	public void setCodeUser(String codeUser) {
		this.codeUser = codeUser;
	}

	public String getNameUser() {
		return nameUser;
	}

	public void setNameUser(String nameUser) {
		this.nameUser = nameUser;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getCodeSex() {
		return codeSex;
	}

	public void setCodeSex(String codeSex) {
		this.codeSex = codeSex;
	}

	public String getUserCertifyUrl() {
		return userCertifyUrl;
	}

	public void setUserCertifyUrl(String userCertifyUrl) {
		this.userCertifyUrl = userCertifyUrl;
	}

	public String getIconUser() {
		return iconUser;
	}

	public void setIconUser(String iconUser) {
		this.iconUser = iconUser;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
