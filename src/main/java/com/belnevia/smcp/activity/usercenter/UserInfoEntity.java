/*
 * Serializable profile record for one user, filled from a JSON object by getUserInfo. getUserInfo
 * builds and returns a new instance and does not change the instance it is called on, so any
 * instance, even a blank one, can do the parsing. Most JSON keys map one-to-one to a field and
 * become "" when they are missing or JSON null. Four fields accept two key names, read in a fixed
 * order so that the second name wins when both are present, and these stay null when neither key
 * is there. The album list is parsed by PhotoList.getPhotoList, and the rest of the class is plain
 * getters and setters.
 */
package com.belnevia.smcp.activity.usercenter;

import com.belnevia.smcp.activity.entity.PhotoList;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoEntity implements Serializable {
	//用户头像
	private String photoUser;
	//用户名字
	private String nameUser;
	//别名
	private String aliasAttention;
	//生日
	private String dateBirth;
	//编号
	private String codeUser;
	
	//认证
	private String flagSchcertify;
	/**
	 * Copied as the raw string from "isAttention", or "" when the key is absent.
	 */
	private String isAttention;
	/**
	 * Filled from "introduce" or "introduction"; null when the JSON has neither key.
	 */
	private String introduce;
	//大学名字
	private String nameSchool;
	private String special;
	private String codeHometown;
	/**
	 * Filled from "mail" or "email", with "email" taking precedence.
	 */
	private String email;
	private String qq;
	private String nameHometown;
	private String nameSchUser;
	private String codeSex;
	/**
	 * Filled from the JSON key "mobile"; the field name is spelled differently.
	 */
	private String moblie;
	private String codeSchool;
	private String constellation;
	/**
	 * Kept as the string received from the JSON and not converted to a number.
	 */
	private String age;
	private String usercertifyinfo;
	private String userCertifyUrl;
	private String codeDepartment;
	private String nameDepartment;
	private String schoolYear;
	private String nameClass;
	
	// 工作
	private String nameIndustry;
	private String nameCountry;
	private String company;
	private String position;
	
	//相册
	private List<PhotoList> photoList;
	
	/**
	 * Each getString is guarded by isNull, so a missing key or a JSON null becomes "" or stays
	 * unset instead of throwing. Any JSONException comes from the reads themselves. For example,
	 * {"mail":"a","email":"b"} gives email "b", while {} gives email null but qq "".
	 */
	public UserInfoEntity getUserInfo(JSONObject mJsonObj)throws JSONException{
		UserInfoEntity userInfoEntity = new UserInfoEntity();
		//用户头像
		if (!mJsonObj.isNull("photoUser")) {
			// The outer check already rules out null here, so this expression always calls
			// getString. The other aliased keys below follow the same shape.
			String photoUser = mJsonObj.isNull("photoUser") ? "" : mJsonObj.getString("photoUser");
			userInfoEntity.setPhotoUser(photoUser);
		}
		
		// Read after "photoUser", so "userPhoto" replaces it when both keys are present.
		if (!mJsonObj.isNull("userPhoto")) {
			String photoUser = mJsonObj.isNull("userPhoto") ? "" : mJsonObj.getString("userPhoto");
			userInfoEntity.setPhotoUser(photoUser);
		}
		
		String aliasAttention = mJsonObj.isNull("aliasAttention") ? "" : mJsonObj.getString("aliasAttention");
		userInfoEntity.setAliasAttention(aliasAttention);
		
		String codeHometown = mJsonObj.isNull("codeHometown") ? "" : mJsonObj.getString("codeHometown");
		userInfoEntity.setCodeHometown(codeHometown);
		
		String codeSchool = mJsonObj.isNull("codeSchool") ? "" : mJsonObj.getString("codeSchool");
		userInfoEntity.setCodeSchool(codeSchool);
			
		String codeSex = mJsonObj.isNull("codeSex") ? "" : mJsonObj.getString("codeSex");
		userInfoEntity.setCodeSex(codeSex);
			
		String codeUser = mJsonObj.isNull("codeUser") ? "" : mJsonObj.getString("codeUser");
		userInfoEntity.setCodeUser(codeUser);
		
		String constellation = mJsonObj.isNull("constellation") ? "" : mJsonObj.getString("constellation");
		userInfoEntity.setConstellation(constellation);
		
		if (!mJsonObj.isNull("dateBirth")) {
			String dateBirth = mJsonObj.isNull("dateBirth") ? "" : mJsonObj.getString("dateBirth");
			userInfoEntity.setDateBirth(dateBirth);
		}
		
		// Read after "dateBirth", so "birthday" wins when both keys are present.
		if (!mJsonObj.isNull("birthday")) {
			String dateBirth = mJsonObj.isNull("birthday") ? "" : mJsonObj.getString("birthday");
			userInfoEntity.setDateBirth(dateBirth);
		}
		
		if (!mJsonObj.isNull("mail")) {
			String mail = mJsonObj.isNull("mail") ? "" : mJsonObj.getString("mail");
			userInfoEntity.setEmail(mail);
		}
		
		// Read after "mail", so "email" wins when both keys are present.
		if (!mJsonObj.isNull("email")) {
			String mail = mJsonObj.isNull("email") ? "" : mJsonObj.getString("email");
			userInfoEntity.setEmail(mail);
		}
		
		String flagSchcertify = mJsonObj.isNull("flagSchcertify") ? "" : mJsonObj.getString("flagSchcertify");
		userInfoEntity.setFlagSchcertify(flagSchcertify);
				
		if (!mJsonObj.isNull("introduce")) {
			String introduce = mJsonObj.isNull("introduce") ? "" : mJsonObj.getString("introduce");
			userInfoEntity.setIntroduce(introduce);
		}
		
		// Read after "introduce", so "introduction" wins when both keys are present.
		if (!mJsonObj.isNull("introduction")) {
			String introduce = mJsonObj.isNull("introduction") ? "" : mJsonObj.getString("introduction");
			userInfoEntity.setIntroduce(introduce);
		}
		
		// The JSON key is "mobile", while the field and setter use the moblie spelling.
		String moblie = mJsonObj.isNull("mobile") ? "" : mJsonObj.getString("mobile");
		userInfoEntity.setMoblie(moblie);
				
		String nameHometown = mJsonObj.isNull("nameHometown") ? "" : mJsonObj.getString("nameHometown");
		userInfoEntity.setNameHometown(nameHometown);
		
		String nameSchool = mJsonObj.isNull("nameSchool") ? "" : mJsonObj.getString("nameSchool");
		userInfoEntity.setNameSchool(nameSchool);
				
		String nameUser = mJsonObj.isNull("nameUser") ? "" : mJsonObj.getString("nameUser");
		userInfoEntity.setNameUser(nameUser);
		
		String nameSchUser = mJsonObj.isNull("nameSchUser") ? "" : mJsonObj.getString("nameSchUser");
		userInfoEntity.setNameSchUser(nameSchUser);
		
		String qq = mJsonObj.isNull("qq") ? "" : mJsonObj.getString("qq");
		userInfoEntity.setQq(qq);
		
		String special = mJsonObj.isNull("special") ? "" : mJsonObj.getString("special");
		userInfoEntity.setSpecial(special);
		
		String age = mJsonObj.isNull("age") ? "" : mJsonObj.getString("age");
		userInfoEntity.setAge(age);
		
		String usercertifyinfo = mJsonObj.isNull("usercertifyinfo") ? "" : mJsonObj.getString("usercertifyinfo");
		userInfoEntity.setUsercertifyinfo(usercertifyinfo);
		
		// Left as null, not an empty list, when "photoList" is missing or JSON null. Otherwise
		// PhotoList.getPhotoList receives the whole object and the key name.
		List<PhotoList> albums = mJsonObj.isNull("photoList") ? null : PhotoList.getPhotoList(mJsonObj, "photoList");
		userInfoEntity.setPhotoList(albums);
		
		String isAttention = mJsonObj.isNull("isAttention") ? "" : mJsonObj.getString("isAttention");
		userInfoEntity.setIsAttention(isAttention);
		
		String userCertifyUrl = mJsonObj.isNull("userCertifyUrl") ? "" : mJsonObj.getString("userCertifyUrl");
		userInfoEntity.setUserCertifyUrl(userCertifyUrl);
		
		String codeDepartment = mJsonObj.isNull("codeDepartment") ? "" : mJsonObj.getString("codeDepartment");
		userInfoEntity.setCodeDepartment(codeDepartment);
		
		String nameDepartment = mJsonObj.isNull("nameDepartment") ? "" : mJsonObj.getString("nameDepartment");
		userInfoEntity.setNameDepartment(nameDepartment);
		
		String schoolYear = mJsonObj.isNull("schoolYear") ? "" : mJsonObj.getString("schoolYear");
		userInfoEntity.setSchoolYear(schoolYear);
		
		String nameClass = mJsonObj.isNull("nameClass") ? "" : mJsonObj.getString("nameClass");
		userInfoEntity.setNameClass(nameClass);
		
		// The work fields are read the same way and end up "" when the profile has none.
		String nameCountry = mJsonObj.isNull("nameCountry") ? "" : mJsonObj.getString("nameCountry");
		userInfoEntity.setNameCountry(nameCountry);
		
		String nameIndustry = mJsonObj.isNull("nameIndustry") ? "" : mJsonObj.getString("nameIndustry");
		userInfoEntity.setNameIndustry(nameIndustry);
		
		String company = mJsonObj.isNull("company") ? "" : mJsonObj.getString("company");
		userInfoEntity.setCompany(company);
		
		String position = mJsonObj.isNull("position") ? "" : mJsonObj.getString("position");
		userInfoEntity.setPosition(position);
		
		// The returned object is the new instance, not this one.
		return userInfoEntity;
	}

	
	/**
	 * Holds "userPhoto" if present, else "photoUser", else null.
	 */
	public String getPhotoUser() {
		return photoUser;
	}

	public void setPhotoUser(String photoUser) {
		this.photoUser = photoUser;
	}

	public String getNameUser() {
		return nameUser;
	}

	public void setNameUser(String nameUser) {
		this.nameUser = nameUser;
	}
	
	public void setNameSchUser(String nameSchUser) {
		this.nameSchUser = nameSchUser;
	}
	public String getAliasAttention() {
		return aliasAttention;
	}
	public void setAliasAttention(String aliasAttention) {
		this.aliasAttention = aliasAttention;
	}
	public void setFlagSchcertify(String flagSchcertify) {
		this.flagSchcertify = flagSchcertify;
	}
	
	/**
	 * Holds "introduction" if present, else "introduce", else null.
	 */
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public void setNameSchool(String nameSchool) {
		this.nameSchool = nameSchool;
	}
	
	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public String getCodeHometown() {
		return codeHometown;
	}
	public void setCodeHometown(String codeHometown) {
		this.codeHometown = codeHometown;
	}
	/**
	 * Holds "birthday" if present, else "dateBirth", else null.
	 */
	public String getDateBirth() {
		return dateBirth;
	}
	public void setDateBirth(String dateBirth) {
		this.dateBirth = dateBirth;
	}
	
	public String getCodeSex() {
		return codeSex;
	}
	public void setCodeSex(String codeSex) {
		this.codeSex = codeSex;
	}
	
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	/**
	 * Holds "email" if present, else "mail", else null.
	 */
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * Filled from the "mobile" key, so after getUserInfo it is "" rather than null when the key is
	 * absent.
	 */
	public String getMoblie() {
		return moblie;
	}
	public void setMoblie(String moblie) {
		this.moblie = moblie;
	}
	public void setCodeUser(String codeUser) {
		this.codeUser = codeUser;
	}
	public void setCodeSchool(String codeSchool) {
		this.codeSchool = codeSchool;
	}
	public String getNameHometown() {
		return nameHometown;
	}
	public void setNameHometown(String nameHometown) {
		this.nameHometown = nameHometown;
	}
	/**
	 * Accepts null, which getUserInfo passes when the JSON has no "photoList".
	 */
	public void setPhotoList(List<PhotoList> photoList) {
		this.photoList = photoList;
	}
	public void setAge(String age) {
		this.age = age;
	}
	/**
	 * Holds the string exactly as received from the JSON.
	 */
	public String getIsAttention() {
		return isAttention;
	}
	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}
	public String getUsercertifyinfo() {
		return usercertifyinfo;
	}
	public void setUsercertifyinfo(String usercertifyinfo) {
		this.usercertifyinfo = usercertifyinfo;
	}
	public String getUserCertifyUrl() {
		return userCertifyUrl;
	}
	public void setUserCertifyUrl(String userCertifyUrl) {
		this.userCertifyUrl = userCertifyUrl;
	}
	public String getCodeDepartment() {
		return codeDepartment;
	}
	public void setCodeDepartment(String codeDepartment) {
		this.codeDepartment = codeDepartment;
	}
	public String getNameDepartment() {
		return nameDepartment;
	}
	public void setNameDepartment(String nameDepartment) {
		this.nameDepartment = nameDepartment;
	}
	/**
	 * Kept as a string as received; getUserInfo sets "" when the key is absent.
	 */
	public String getSchoolYear() {
		return schoolYear;
	}
	public void setSchoolYear(String schoolYear) {
		this.schoolYear = schoolYear;
	}
	public void setNameClass(String nameClass) {
		this.nameClass = nameClass;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public void setNameIndustry(String nameIndustry) {
		this.nameIndustry = nameIndustry;
	}
	/**
	 * Like position, company and nameIndustry, this is set by getUserInfo with "" as the default.
	 */
	public void setNameCountry(String nameCountry) {
		this.nameCountry = nameCountry;
	}
	
}
