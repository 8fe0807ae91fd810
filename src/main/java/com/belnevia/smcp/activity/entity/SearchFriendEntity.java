/*
 * Describes one user found by a friend search, saved as a row of t_friend keyed by the user code.
 * Every field is a String, including counts and flags, so callers compare or parse text. isOnline
 * and distance start with defaults and the rest start null. SearchFriendResultEntity holds a list
 * of these.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "t_friend")
public class SearchFriendEntity implements Serializable {

    /**
     * Excluded from the ORM's columns, it only fixes the serialization version.
     */
    @Transient
    private static final long serialVersionUID = 1L;

    /**
     * Each field below, like this one, is copied in and out unchanged by its accessors, and
     * nothing here checks or normalizes values.
     */
    private String schCertify;

    private String topIndex;

    private String topTrend;

    private String descUserCertify;

    private String grade;

    /**
     * The primary key column is code_id rather than codeUser, and SearchFriendResultEntity names
     * the same column in its one-to-many link.
     */
    @Id(column = "code_id")
    private String codeUser;

    private String nameUser;

    private String iconUser;

    private String codeSex;

    private String introduction;

    private String userCertifyUrl;

    private String school;

    private String nameDepartment;

    /**
     * Held as text, so a count here needs parsing before any arithmetic.
     */
    private String fans;

    /**
     * Also text, and the class gives it no boolean meaning.
     */
    private String sameSchool;

    /**
     * Defaults to "0", so a result whose online state is never set still reads as a non-null
     * value.
     */
    private String isOnline = "0";

    /**
     * Defaults to the empty string, so display code can concatenate or check it without a null
     * test.
     */
    private String distance = "";

    /**
     * Stored as text, and no parsing or time zone handling happens here.
     */
    private String timestamp;

    private String nameDistrict;

    public String getSchCertify() {
        return schCertify;
    }

    public void setSchCertify(String schCertify) {
        this.schCertify = schCertify;
    }

    public String getTopIndex() {
        return topIndex;
    }

    public void setTopIndex(String topIndex) {
        this.topIndex = topIndex;
    }

    public String getTopTrend() {
        return topTrend;
    }

    public void setTopTrend(String topTrend) {
        this.topTrend = topTrend;
    }

    public String getDescUserCertify() {
        return descUserCertify;
    }

    public void setDescUserCertify(String descUserCertify) {
        this.descUserCertify = descUserCertify;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getNameDistrict() {
        return nameDistrict;
    }

    public void setNameDistrict(String nameDistrict) {
        this.nameDistrict = nameDistrict;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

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

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getSameSchool() {
        return sameSchool;
    }

    public void setSameSchool(String sameSchool) {
        this.sameSchool = sameSchool;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getUserCertifyUrl() {
        return userCertifyUrl;
    }

    public void setUserCertifyUrl(String userCertifyUrl) {
        this.userCertifyUrl = userCertifyUrl;
    }

    public String getNameDepartment() {
        return nameDepartment;
    }

    public void setNameDepartment(String nameDepartment) {
        this.nameDepartment = nameDepartment;
    }

}
