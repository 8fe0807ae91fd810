/*
 * Describes one row of the best-of list: how many items to show and the items themselves. It is
 * Serializable, so it can travel in an Intent or Bundle along with its list.
 */
package com.belnevia.smcp.activity.selected.domain;

import com.belnevia.smcp.activity.entity.SelectedBestItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 精选-最佳的一行：显示的条目数与条目列表
 */
public class SelectedBest implements Serializable {

	/**
	 * Fixed version id; changing the fields without changing it keeps old serialized forms
	 * readable or not, depending on the change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stored as a string, so a caller must parse it before using it as a count.
	 */
	private String itemSize; // 本行显示的条目数（不大于itemList的长度）
	private ArrayList<SelectedBestItem> itemList;

	public String getItemSize() {
		return itemSize;
	}

	public void setItemSize(String itemSize) {
		this.itemSize = itemSize;
	}

	public ArrayList<SelectedBestItem> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<SelectedBestItem> itemList) {
		this.itemList = itemList;
	}
}
