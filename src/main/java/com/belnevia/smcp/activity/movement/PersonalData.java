/*
 * Plain holder of a sign-up's contact fields, Serializable so it can be passed between screens.
 * Every field starts null, and no setter checks format.
 */
package com.belnevia.smcp.activity.movement;

import java.io.Serializable;

/**
 * 活动报名的个人信息（活动详情返回的 personalData）
 */
public class PersonalData implements Serializable {
	/**
	 * A fixed value, so a serialized copy still reads back after the class changes.
	 */
	private static final long serialVersionUID = 1L;
	// 真实姓名
	private String realName;
	// 电话
	private String tel;
	// 地址
	private String address;
	// QQ
	private String qq;
	// 邮箱
	private String email;

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
