/*
 * Keeps a user's code, name, icon, sex code, certification URL, department and school name as a
 * t_user row keyed by the user code, with plain accessors.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "t_user")
public class UserEntity implements Serializable {

    /**
     * Transient so the ORM leaves the serialization version out of the table.
     */
    @Transient
    private static final long serialVersionUID = 1L;

    /**
     * codeUser is stored in the primary key column userId, unlike SearchFriendEntity, which keys
     * the same field as code_id.
     */
    @Id(column = "userId")
    private String codeUser;

    private String nameUser;

    private String iconUser;

    private String codeSex;

    private String userCertifyUrl;

    private String nameDepartment;

    /**
     * Named schoolName here where SearchFriendEntity uses school, so copying between the two
     * classes has to map this field by hand.
     */
    private String schoolName;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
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
