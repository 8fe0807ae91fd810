/*
 * Holds one user's account settings as parsed from the account-info response. getIdSetting builds
 * a fresh instance from a JSON object and turns every missing or null key into an empty string.
 * The settings activity reads the name, mail, bind flags, school name, certification flag and
 * password flag through the getters, and passes hasPassword on to the password screen.
 */
package com.belnevia.smcp.activity.usercenter;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserIdSettingEntity implements Serializable {
    private String nameUser;
    /**
     * codeUser, codeSchool, nameDepartment, flagIds and logoSchool have setters but no getters in
     * this class.
     */
    private String codeUser;
    private String mail;
    private String sinaBound;
    private String qqBound;
    private String renrenBound;
    private String codeSchool;
    private String nameSchool;
    private String nameDepartment;
    private String  flagSchcertify;
    private String flagIds;
    private String logoSchool;
    private String hasPassword;//用户展示修改密码
    
    /**
     * Fills a new object rather than this one, so the caller must use the return value. isNull is
     * true for absent keys as well as for JSON null, so no key is required, and after parsing
     * every field is a non-null string that callers can compare with equals.
     */
    public  UserIdSettingEntity getIdSetting( JSONObject json) throws JSONException {
    	UserIdSettingEntity idSet = new UserIdSettingEntity();
		idSet.setNameUser(json.isNull("nameUser") ? "" : json.getString("nameUser"));
		idSet.setCodeUser(json.isNull("codeUser") ? "" : json.getString("codeUser"));
		idSet.setMail(json.isNull("mail") ? "" : json.getString("mail"));
		idSet.setSinaBound(json.isNull("sinaBound") ? "" : json.getString("sinaBound"));
		idSet.setQQBound(json.isNull("qqBound") ? "" : json.getString("qqBound"));
		idSet.setRenrenBound(json.isNull("renrenBound") ? "" : json.getString("renrenBound"));
		idSet.setCodeSchool(json.isNull("codeSchool") ? "" : json.getString("codeSchool"));
		idSet.setNameSchool(json.isNull("nameSchool") ? "" : json.getString("nameSchool"));
		idSet.setNameDepartment(json.isNull("nameDepartment") ? "" : json.getString("nameDepartment"));
		idSet.setFlagSchcertify(json.isNull("flagSchcertify") ? "" : json.getString("flagSchcertify"));
		idSet.setFlagIds(json.isNull("flagIds") ? "" : json.getString("flagIds"));
		idSet.setLogoSchool(json.isNull("logoSchool") ? "" : json.getString("logoSchool"));
		idSet.setHasPassword(json.isNull("hasPassword") ? "" : json.getString("hasPassword"));
        return idSet ;
    }

	public String getNameUser() {
		return nameUser;
	}

	public void setNameUser( String nameUser) {
		this.nameUser = nameUser;
	}

	public void setCodeUser(String codeUser) {
		this.codeUser = codeUser;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getSinaBound() {
		return sinaBound;
	}

	public void setSinaBound(String sinaBound) {
		this.sinaBound = sinaBound;
	}

	public String getQQBound() {
		return qqBound;
	}

	public String getRenrenBound() {
		return renrenBound;
	}

	public void setRenrenBound(String renrenBound) {
		this.renrenBound = renrenBound;
	}

	/**
	 * The parameter name differs only in case, so the bare assignment still targets the field.
	 */
	public void setQQBound(String qQBound) {
		qqBound = qQBound;
	}

	public void setCodeSchool(String codeSchool) {
		this.codeSchool = codeSchool;
	}

	public String getNameSchool() {
		return nameSchool;
	}

	public void setNameSchool(String nameSchool) {
		this.nameSchool = nameSchool;
	}

	public String getFlagSchcertify() {
		return flagSchcertify;
	}

	public void setFlagSchcertify(String flagSchcertify) {
		this.flagSchcertify = flagSchcertify;
	}

	public void setFlagIds(String flagIds) {
		this.flagIds = flagIds;
	}

	public void setLogoSchool(String logoSchool) {
		this.logoSchool = logoSchool;
	}

	public String getHasPassword() {
		return hasPassword;
	}

	public void setHasPassword(String hasPassword) {
		this.hasPassword = hasPassword;
	}

	public void setNameDepartment(String nameDepartment) {
		this.nameDepartment = nameDepartment;
	}
}
