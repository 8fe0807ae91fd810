/*
 * Holds one hometown row as a name and its district code, both strings set from outside.
 */
package com.belnevia.smcp.activity.usercenter;

/**
 * One row of the hometown picker: a province (group) or a city (child) of t_code_district,
 * with its name and district code.
 */
public class UserHomeTownEntity {

	private String name;	//地区名称

	/**
	 * A string, so leading zeros in a code are kept.
	 */
	private String pcode;	//地区编码

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

}
