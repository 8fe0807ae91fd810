/*
 * One album row as built by SelectedAlbumJson: a row-type code, copied as a string, and its items;
 * itemList stays null when the row's JSON has no albumItemList.
 */
package com.belnevia.smcp.activity.selected.domain;

import java.util.ArrayList;

public class SelectedAlbumRow {
	
	private String albumRowType; // 在话题专辑中,专辑的每行的方式【1.大图片带标题 2. 两个一行带小标题 3.三个一行带标题】
	private ArrayList<SelectedAlbumRowItem> itemList;
	
	public String getAlbumRowType() {
		return albumRowType;
	}
	public void setAlbumRowType(String albumRowType) {
		this.albumRowType = albumRowType;
	}
	public ArrayList<SelectedAlbumRowItem> getItemList() {
		return itemList;
	}
	public void setItemList(ArrayList<SelectedAlbumRowItem> itemList) {
		this.itemList = itemList;
	}
}
