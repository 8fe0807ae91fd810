/*
 * Plain serializable sign-in reply; all four fields are Strings with get/set pairs and no checks.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;

/**
 * The reply to a sign-in (/sns/smcp/isBound, /sns/smcp/login): whether the platform account
 * is bound ("1"), the session token, the user's code and key.
 */
public class LoginBackEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Text, so compare it with "1".equals(...) rather than treating it as a boolean.
	 */
	private String isBound;
	/**
	 * token, codeUser and key start null until their setters run.
	 */
	private String token;
	private String codeUser;
	private String key;

	public String getIsBound() {
		return isBound;
	}

	public void setIsBound(String isBound) {
		this.isBound = isBound;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCodeUser() {
		return codeUser;
	}

	public void setCodeUser(String codeUser) {
		this.codeUser = codeUser;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
