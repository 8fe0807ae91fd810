/*
 * Turns an album JSON string into a SelectedAlbumEntity. It reads page links and the title from
 * the top level and five cover fields from an optional albumCover object. Each albumList element
 * then becomes a row, and that row's albumItemList elements become its items. The label fields
 * name the keys read. A JSONException at any point is logged and the partly filled entity is
 * returned, so earlier fields keep their values and later ones stay null.
 */
package com.belnevia.smcp.activity.selected.json;

import com.belnevia.smcp.activity.selected.domain.SelectedAlbumEntity;
import com.belnevia.smcp.activity.selected.domain.SelectedAlbumRow;
import com.belnevia.smcp.activity.selected.domain.SelectedAlbumRowItem;
import com.belnevia.smcp.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题专辑 json 解析
 */
public class SelectedAlbumJson {

	private String prePageLabel = "prePage"; // 前一页url

	private String albumListLabel = "albumList"; // 话题专辑

	private String albumTitleLabel = "albumTitle"; // 话题专辑标题
	private String albumRowTypeLabel = "albumRowType"; // 在话题专辑中,专辑的每行的方式【1.大图片带标题
														// 2.两个一行带小标题
														// 3.三个一行带标题】
	private String nextPageLabel = "nextPage"; // 下一页url

	private String albumItemListLabel = "albumItemList"; // 在话题专辑中，专辑每个item

	private String itemValueLabel = "itemValue"; // 在话题专辑中，专辑每个item的内容（文章标题）
	private String itemObjectLabel = "itemObject"; // 在话题专辑中，专辑每个item的对象（文章id）
	private String itemObjectTypeLabel = "itemObjectType"; // 在话题专辑中，专辑每个item对象的类型
	private String itemTypeLabel = "itemType"; // 在话题专辑中，专辑每个item的类型（item对象，用于处理事件【1.文章跳转
												// 2.论坛跳转3.话题采集跳转】）

	public SelectedAlbumEntity parseJson(String json) {
		// Created before the try so the caller always gets an entity, even for input that is not
		// JSON at all.
		SelectedAlbumEntity albumEntity = new SelectedAlbumEntity();
		try {
			JSONObject jsonObj = new JSONObject(json);

			if (jsonObj.has(prePageLabel)) {
				albumEntity.setPrePage(jsonObj.getString(prePageLabel));
			}

			if (jsonObj.has(albumTitleLabel)) {
				albumEntity.setAlbumTitle(jsonObj.getString(albumTitleLabel));
			}

			if (jsonObj.has(nextPageLabel)) {
				albumEntity.setNextPage(jsonObj.getString(nextPageLabel));
			}

			JSONObject cover = null;
			// isNull is true both for a missing key and for JSON null, so either way cover stays
			// null and the cover fields stay null rather than empty.
			if (!jsonObj.isNull("albumCover")) {
				cover = jsonObj.getJSONObject("albumCover");
			}
			if (cover != null) {
				// Each cover key falls back to an empty string, so once a cover object exists none
				// of these five fields is null.
				albumEntity.setCoverUrl(cover.isNull("coverUrl") ? "" : cover
						.getString("coverUrl"));

				albumEntity.setCoverType(cover.isNull("coverType") ? "" : cover
						.getString("coverType"));

				albumEntity
						.setCoverMethodDisplay(cover
								.isNull("coverMethodDisplay") ? "" : cover
								.getString("coverMethodDisplay"));

				albumEntity.setCoverIdObject(cover.isNull("coverIdObject") ? ""
						: cover.getString("coverIdObject"));

				albumEntity.setCoverId(cover.isNull("coverId") ? "" : cover
						.getString("coverId"));
			}

			if (jsonObj.has(albumListLabel)) {
				JSONArray albumArray = jsonObj.getJSONArray(albumListLabel);
				if (albumArray != null) {
					ArrayList<SelectedAlbumRow> rowList = new ArrayList<SelectedAlbumRow>();
					int iLen = albumArray.length();
					// albumRowList is assigned only after this loop finishes, so an exception on
					// any row leaves it null even if earlier rows were built.
					for (int i = 0; i < iLen; i++) {
						SelectedAlbumRow albumRow = new SelectedAlbumRow();
						JSONObject albumRowObj = albumArray.getJSONObject(i);
						if (albumRowObj.has(albumRowTypeLabel)) {
							albumRow.setAlbumRowType(albumRowObj
									.getString(albumRowTypeLabel));
						}

						// A row lacking albumItemList is still added below, with its item list
						// left null.
						if (albumRowObj.has(albumItemListLabel)) {
							JSONArray itemList = albumRowObj
									.getJSONArray(albumItemListLabel);
							if (itemList != null) {
								ArrayList<SelectedAlbumRowItem> rowItemList = new ArrayList<SelectedAlbumRowItem>();
								int kLen = itemList.length();
								for (int k = 0; k < kLen; k++) {
									SelectedAlbumRowItem item = new SelectedAlbumRowItem();
									JSONObject itemObj = itemList
											.getJSONObject(k);
									if (itemObj.has(itemValueLabel)) {
										item.setItemValue(itemObj
												.getString(itemValueLabel));
									}
									if (itemObj.has(itemObjectLabel)) {
										item.setItemObject(itemObj
												.getString(itemObjectLabel));
									}
									if (itemObj.has(itemObjectTypeLabel)) {
										item.setItemObjectType(itemObj
												.getString(itemObjectTypeLabel));
									}
									if (itemObj.has(itemTypeLabel)) {
										item.setItemType(itemObj
												.getString(itemTypeLabel));
									}

									// Only idItem gets an empty-string default; the four
									// label-checked fields stay null when their key is absent.
									item.setIdItem(itemObj.isNull("idItem") ? ""
											: itemObj.getString("idItem"));
									rowItemList.add(item);
								}
								albumRow.setItemList(rowItemList);
							}
						}
						rowList.add(albumRow);
					}
					albumEntity.setAlbumRowList(rowList);
				}
			}

		} catch (JSONException e) {
			// The message is logged and the exception is not rethrown, so callers cannot tell a
			// failed parse from a sparse one.
			LogUtil.getLogger().e(
					"SelectedAlbumJson parseJson e---> " + e.getMessage());
		}
		return albumEntity;
	}
}
