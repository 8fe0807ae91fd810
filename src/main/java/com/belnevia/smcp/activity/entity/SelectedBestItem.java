/*
 * Stores one list item as text fields plus an int row id. Afinal's @Table maps the fields to
 * columns, and Serializable lets an item be handed between screens. Unlike the chat message
 * entity, no field has a default, so every getter can return null until its setter runs.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * One item of the "best of" lists (choiceness headlines, selected page): its kind (itemType),
 * width (itemWide), colours, texts, picture, link, and the circle or user it comes from.
 */
@Table(name = "t_selected_best_item")
public class SelectedBestItem implements Serializable {
	@Transient
	private static final long serialVersionUID = 1L;

	/**
	 * The local row number, an int that reads 0 until set.
	 */
	private int id;
	/**
	 * The item's own identifier, kept as a string and separate from the local row id.
	 */
	private String idItem;
	private String itemType;
	/**
	 * Width, colour and time are all text. Nothing here checks their format, so a caller
	 * converting them must handle malformed or null values.
	 */
	private String itemWide;
	private String itemBgcolor;
	private String itemTime;
	private String itemTitle;
	private String itemDesc;
	private String itemImage;
	private String itemUrl;
	private String nameCircle;
	private String nameUser;
	/**
	 * Free text with no default, like the rest.
	 */
	private String label;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIdItem() {
		return idItem;
	}

	public void setIdItem(String idItem) {
		this.idItem = idItem;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getItemWide() {
		return itemWide;
	}

	public void setItemWide(String itemWide) {
		this.itemWide = itemWide;
	}

	public String getItemBgcolor() {
		return itemBgcolor;
	}

	public void setItemBgcolor(String itemBgcolor) {
		this.itemBgcolor = itemBgcolor;
	}

	public String getItemTime() {
		return itemTime;
	}

	public void setItemTime(String itemTime) {
		this.itemTime = itemTime;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public String getItemDesc() {
		return itemDesc;
	}

	public void setItemDesc(String itemDesc) {
		this.itemDesc = itemDesc;
	}

	public String getItemImage() {
		return itemImage;
	}

	public void setItemImage(String itemImage) {
		this.itemImage = itemImage;
	}

	public String getItemUrl() {
		return itemUrl;
	}

	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
	}

	public String getNameCircle() {
		return nameCircle;
	}

	public void setNameCircle(String nameCircle) {
		this.nameCircle = nameCircle;
	}

	public String getNameUser() {
		return nameUser;
	}

	public void setNameUser(String nameUser) {
		this.nameUser = nameUser;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
