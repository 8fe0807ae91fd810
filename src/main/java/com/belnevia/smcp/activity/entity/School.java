/*
 * Stores one school in the t_school table: its code, logo, name, parent code, a gone flag, city
 * pinyin and department level, each reached through a getter and setter.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "t_school")
public class School implements Serializable {
    /**
     * The Java field codeSchool is the primary key but is stored under the column name schoolCode,
     * so raw SQL must use schoolCode.
     */
    @Id(column = "schoolCode")
    private String codeSchool;
    private String logoSchool;
    private String nameSchool;
    private String codeParent;
    /**
     * Boolean flag read through isGone and written through setGone, and it is false for a new
     * object.
     */
    private boolean gone;
    /**
     * Same field name as the key of PrivinceSchool.
     */
    private String cityPinYin;
    private String levelDepartment;

    public String getLevelDepartment() {
        return levelDepartment;
    }

    public void setLevelDepartment(String levelDepartment) {
        this.levelDepartment = levelDepartment;
    }

    public String getCodeParent() {
        return codeParent;
    }

    public void setCodeParent(String codeParent) {
        this.codeParent = codeParent;
    }

    public boolean isGone() {
        return gone;
    }

    public void setGone(boolean isGone) {
        this.gone = isGone;
    }

    public String getCodeSchool() {
        return codeSchool;
    }

    public void setCodeSchool(String codeSchool) {
        this.codeSchool = codeSchool;
    }

    public String getLogoSchool() {
        return logoSchool;
    }

    public void setLogoSchool(String logoSchool) {
        this.logoSchool = logoSchool;
    }

    public String getNameSchool() {
        return nameSchool;
    }

    public void setNameSchool(String nameSchool) {
        this.nameSchool = nameSchool;
    }

    public String getCityPinYin() {
        return cityPinYin;
    }

    public void setCityPinYin(String cityPinYin) {
        this.cityPinYin = cityPinYin;
    }

}
