/*
 * One item in an album row, with every field a string copied from the item's JSON object by
 * SelectedAlbumJson.
 */
package com.belnevia.smcp.activity.selected.domain;

public class SelectedAlbumRowItem {

	private String itemObjectType; // 在话题专辑中，专辑每个item的类型（文章id,论坛Id,话题Id）
	private String itemValue; // 在话题专辑中，专辑每个item的内容（如果文章则是文章标题，如果是话题采集则是url）
	private String itemType; // 在话题专辑中，专辑每个item的内容（item对象，用于处理事件【1.文章跳转 2.论坛跳转 3.话题采集跳转】）
	private String itemObject; // 在话题专辑中，专辑每个item的对象（数值参照itemObjectType字段：如果是文章就是文章id,如果是论坛则是论坛Id,如果内容是话题采集则是url）
	/**
	 * The parser sets this to an empty string when idItem is missing or JSON null, while the other
	 * four fields stay null when their key is absent.
	 */
	private String idItem; // id
	
	public String getItemObjectType() {
		return itemObjectType;
	}
	public void setItemObjectType(String itemObjectType) {
		this.itemObjectType = itemObjectType;
	}
	public String getIdItem() {
		return idItem;
	}
	public void setIdItem(String idItem) {
		this.idItem = idItem;
	}
	public String getItemValue() {
		return itemValue;
	}
	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}
	public String getItemObject() {
		return itemObject;
	}
	public void setItemObject(String itemObject) {
		this.itemObject = itemObject;
	}
	public String getItemType() {
		return itemType;
	}
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
}
