/*
 * Parses the selected feed JSON into a SelectedEntity, reading prePage, a posterList of posters, a
 * bestList of groups each holding an itemList of items, and finally nextPage. The poster and best
 * lists are instance fields created with the parser. Every call on the same instance appends to
 * those same list objects and hands them out. A JSONException is logged and whatever was filled
 * before it is returned.
 */
package com.belnevia.smcp.activity.selected.json;

import com.belnevia.smcp.activity.entity.SelectedBestItem;
import com.belnevia.smcp.activity.entity.SelectedPoster;
import com.belnevia.smcp.activity.selected.domain.SelectedBest;
import com.belnevia.smcp.activity.selected.domain.SelectedEntity;
import com.belnevia.smcp.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectedJson {

	private String prePageLabel = "prePage";
	private String posterListLabel = "posterList";
	private String posterTitleLabel = "posterTitle";
	private String posterImgUrlLabel = "posterImgUrl";
	private String urlLabel = "url";
	private String posterTypeLabel = "posterType";

	private String bestListLabel = "bestList";
	private String itemSizeLabel = "itemSize";
	private String itemListLabel = "itemList";
	private String nameCircleLabel = "nameCircle";

	private String itemWideLabel = "itemWide";
	private String itemBgcolorLabel = "itemBgcolor";
	private String itemTypeLabel = "itemType";
	private String itemTimeLabel = "itemTime";
	private String itemDescLabel = "itemDesc";
	private String itemTitleLabel = "itemTitle";

	private String itemImageLabel = "itemImage";
	/**
	 * Same key as urlLabel; that one is read from poster objects, this one from best items.
	 */
	private String itemURLLabel = "url";
	private String nextPageLabel = "nextPage";

	/**
	 * Shared by every parseJson call on this instance: parsing two pages of two posters each
	 * leaves four posters, and both returned entities hold this same list.
	 */
	private ArrayList<SelectedPoster> posterList = new ArrayList<SelectedPoster>();
	/**
	 * Grows across calls the same way as posterList.
	 */
	private ArrayList<SelectedBest> bestList = new ArrayList<SelectedBest>();

	public SelectedEntity parseJson(String json) {
		// Created before the try so a partial result is returned when parsing fails.
		SelectedEntity selectedEntity = new SelectedEntity();
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj.has(prePageLabel)) {
				selectedEntity.setPrePage(jsonObj.getString(prePageLabel));
			}

			if (jsonObj.has(posterListLabel)) {
				JSONArray posterListArray = jsonObj
						.getJSONArray(posterListLabel);
				if (posterListArray != null) {
					int iLen = posterListArray.length();
					for (int i = 0; i < iLen; i++) {
						SelectedPoster poster = new SelectedPoster();
						JSONObject posterObj = posterListArray
								.getJSONObject(i);

						if (posterObj.has(posterTitleLabel)) {
							poster.setTitle(posterObj
									.getString(posterTitleLabel));
						}
						if (posterObj.has(posterImgUrlLabel)) {
							poster.setPosterImgUrl(posterObj
									.getString(posterImgUrlLabel));
						}
						if (posterObj.has(urlLabel)) {
							poster.setUrl(posterObj.getString(urlLabel));
						}
						if (posterObj.has(posterTypeLabel)) {
							poster.setPosterType(posterObj
									.getString(posterTypeLabel));
						}
						// Only idPoster defaults to an empty string when missing or null; the
						// other poster fields stay null when their key is absent.
						poster.setIdPoster(posterObj.isNull("idPoster") ? ""
								: posterObj.getString("idPoster"));
						posterList.add(poster);
					}
					// Set only after the loop, so an exception partway through leaves the entity's
					// posterList null while the posters already added remain in the shared field.
					selectedEntity.setPosterList(posterList);
				}
			}

			if (jsonObj.has(bestListLabel)) {
				JSONArray bestListArray = jsonObj.getJSONArray(bestListLabel);
				if (bestListArray != null) {

					int iLen = bestListArray.length();
					for (int i = 0; i < iLen; i++) {
						SelectedBest selectedBest = new SelectedBest();
						JSONObject bestObj = bestListArray.getJSONObject(i);
						if (bestObj.has(itemSizeLabel)) {
							// Inside the has check, isNull is true only for an explicit JSON null,
							// which becomes an empty string; a missing itemSize leaves the field
							// null.
							selectedBest
									.setItemSize(bestObj.isNull(itemSizeLabel) ? ""
											: bestObj.getString(itemSizeLabel));
						}
						// A group without itemList is still appended below, with its item list
						// left null.
						if (bestObj.has(itemListLabel)) {
							JSONArray itemListArray = bestObj
									.getJSONArray(itemListLabel);
							if (itemListArray != null) {
								// Created per group, so items never carry over between groups or
								// calls.
								ArrayList<SelectedBestItem> itemList = new ArrayList<SelectedBestItem>();

								int jLen = itemListArray.length();
								for (int j = 0; j < jLen; j++) {
									SelectedBestItem selectedBestItem = new SelectedBestItem();
									JSONObject itemObj = itemListArray
											.getJSONObject(j);
									if (itemObj.has(itemWideLabel)) {
										selectedBestItem
												.setItemWide(itemObj
														.getString(itemWideLabel));
									}
									if (itemObj.has(itemBgcolorLabel)) {
										selectedBestItem
												.setItemBgcolor(itemObj
														.getString(itemBgcolorLabel));
									}
									if (itemObj.has(itemTypeLabel)) {
										selectedBestItem.setItemType(itemObj
												.getString(itemTypeLabel));
									}
									if (itemObj.has(itemTimeLabel)) {
										selectedBestItem.setItemTime(itemObj
												.getString(itemTimeLabel));
									}
									if (itemObj.has(itemDescLabel)) {
										selectedBestItem.setItemDesc(itemObj
												.getString(itemDescLabel));
									}
									if (itemObj.has(itemTitleLabel)) {
										selectedBestItem.setItemTitle(itemObj
												.getString(itemTitleLabel));
									}
									if (itemObj.has(itemImageLabel)) {
										selectedBestItem.setItemImage(itemObj
												.getString(itemImageLabel));
									}
									if (itemObj.has(itemURLLabel)) {
										selectedBestItem.setItemUrl(itemObj
												.getString(itemURLLabel));
									}

									if (itemObj.has(nameCircleLabel)) {
										selectedBestItem
												.setNameCircle(itemObj
														.getString(nameCircleLabel));
									}
									// Same empty-string default as idPoster, so idItem is never
									// null once an item is built.
									selectedBestItem
											.setIdItem(itemObj.isNull("idItem") ? ""
													: itemObj
															.getString("idItem"));
									itemList.add(selectedBestItem);
								}
								selectedBest.setItemList(itemList);
							}
						}
						bestList.add(selectedBest);
					}

					// Like posterList, assigned only after every group parses, so a failure inside
					// any group leaves the entity's bestList null.
					selectedEntity.setBestList(bestList);
				}
			}
			// Read last, so any failure in the poster or best lists leaves nextPage null.
			if (jsonObj.has(nextPageLabel)) {
				selectedEntity.setNextPage(jsonObj.getString(nextPageLabel));
			}
		} catch (JSONException e) {
			LogUtil.getLogger()
					.e("selectedJson e------> " + e.getMessage());
		}
		return selectedEntity;
	}

}
