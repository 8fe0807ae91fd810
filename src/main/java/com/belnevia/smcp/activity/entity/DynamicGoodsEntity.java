/*
 * Serializable product feed item mapped by the afinal annotations to table t_dynamic_goods; it
 * pairs the poster's profile with the product's name, pictures and prices. Every field except id
 * is a String, so prices, the discount and the timestamp arrive and are stored as text, and
 * anything numeric must be parsed by the caller before use. Getters and setters copy values
 * straight through with no checks or conversion.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * A feed item about a product (feedType of the shop): who posted it and the product's
 * name, picture and prices, as DynamicUtil.resolveGoods reads them.
 */
@Table(name = "t_dynamic_goods")
public class DynamicGoodsEntity implements Serializable {
	@Transient
	private static final long serialVersionUID = 1L;

	/**
	 * A local int id, separate from idObject, which identifies the object the item is about as a
	 * String.
	 */
	private int id;
	private String feedType;
	private String codeUser;
	private String nameUser;
	private String iconUser;
	/**
	 * Kept as a String; nothing here parses it, so its format is whatever the server sends.
	 */
	private String timestamp;
	private String userCertifyUrl;
	private String flagUserCertify;
	private String nameSchool;
	private String nameDepartment;
	private String codeSex;
	private String idObject;
	private String nameObject;
	/**
	 * imageProduct and iconProduct are kept apart; which one a view shows is up to the caller.
	 */
	private String imageProduct;
	private String iconProduct;
	private String content;
	/**
	 * Prices and discount are Strings, so a non-numeric value survives storage and fails only when
	 * a caller parses it; "12.50" must become a number before any comparison or sum.
	 */
	private String currentPrice;
	private String originalPrice;
	private String discount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFeedType() {
		return feedType;
	}

	public void setFeedType(String feedType) {
		this.feedType = feedType;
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

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getUserCertifyUrl() {
		return userCertifyUrl;
	}

	public void setUserCertifyUrl(String userCertifyUrl) {
		this.userCertifyUrl = userCertifyUrl;
	}

	public String getFlagUserCertify() {
		return flagUserCertify;
	}

	public void setFlagUserCertify(String flagUserCertify) {
		this.flagUserCertify = flagUserCertify;
	}

	public String getNameSchool() {
		return nameSchool;
	}

	public void setNameSchool(String nameSchool) {
		this.nameSchool = nameSchool;
	}

	public String getNameDepartment() {
		return nameDepartment;
	}

	public void setNameDepartment(String nameDepartment) {
		this.nameDepartment = nameDepartment;
	}

	public String getCodeSex() {
		return codeSex;
	}

	public void setCodeSex(String codeSex) {
		this.codeSex = codeSex;
	}

	public String getIdObject() {
		return idObject;
	}

	public void setIdObject(String idObject) {
		this.idObject = idObject;
	}

	public String getNameObject() {
		return nameObject;
	}

	public void setNameObject(String nameObject) {
		this.nameObject = nameObject;
	}

	public String getImageProduct() {
		return imageProduct;
	}

	public void setImageProduct(String imageProduct) {
		this.imageProduct = imageProduct;
	}

	public String getIconProduct() {
		return iconProduct;
	}

	public void setIconProduct(String iconProduct) {
		this.iconProduct = iconProduct;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}
}
