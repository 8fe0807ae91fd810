/*
 * Turns JSON strings for the choiceness screens into entity objects: one parser builds the hot and
 * recommended circle lists, and the other builds head-line posters and best items. Both read each
 * field behind an isNull check, so absent or null values become empty strings. Both also catch
 * every exception, but the circle parser then returns its partly filled entity while the head-line
 * parser returns null.
 */
package com.belnevia.smcp.newversion.choiceness;

import com.belnevia.smcp.activity.entity.GroupHomeEntity;
import com.belnevia.smcp.activity.entity.SelectedBestItem;
import com.belnevia.smcp.activity.entity.SelectedPoster;
import com.belnevia.smcp.newversion.choiceness.entity.HeadLinesEntity;
import com.belnevia.smcp.newversion.choiceness.entity.HotCircleEntitiy;
import com.belnevia.smcp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChoicenessUtils {
    /**
     * 解析热门圈子
     */
    public static HotCircleEntitiy resolveHotCircle(String result) {
        // Created before the try, so callers never get null; if parsing throws, a title already
        // set stays and neither list is attached.
        HotCircleEntitiy hotSearchEntity = new HotCircleEntitiy();
        try {
            JSONObject obj = new JSONObject(result);
            List<GroupHomeEntity> keyHotList = new ArrayList<GroupHomeEntity>();
            List<GroupHomeEntity> keyRecList = new ArrayList<GroupHomeEntity>();

            hotSearchEntity.setRecommendTitle(obj.isNull("title") ? "" : obj.getString("title"));

            // getJSONArray throws when the key is missing or is not an array, which ends the parse
            // here.
            JSONArray hotjSor = obj.getJSONArray("hotCircleList");
            if (hotjSor != null && hotjSor.length() > 0) {
                int longth = hotjSor.length();
                // Hot entries keep only id, name and image.
                for (int i = 0; i < longth; i++) {
                    JSONObject hotjOb = hotjSor.getJSONObject(i);
                    GroupHomeEntity gE = new GroupHomeEntity();
                    gE.setIdCircle(hotjOb.isNull("idCircle") ? "" : hotjOb.getString("idCircle"));
                    gE.setNameCircle(hotjOb.isNull("nameCircle") ? "" : hotjOb.getString("nameCircle"));
                    gE.setImageCircle(hotjOb.isNull("imageCircle") ? "" : hotjOb.getString("imageCircle"));
                    keyHotList.add(gE);
                }
            }
            JSONArray recjSor = obj.getJSONArray("remCircleList");
            if (recjSor != null && recjSor.length() > 0) {
                int longth = recjSor.length();
                // Recommended entries also carry a description and the essence, post and member
                // counts, all stored as strings.
                for (int i = 0; i < longth; i++) {
                    JSONObject recjOb = recjSor.getJSONObject(i);
                    GroupHomeEntity gE = new GroupHomeEntity();
                    gE.setIdCircle(recjOb.isNull("idCircle") ? "" : recjOb.getString("idCircle"));
                    gE.setNameCircle(recjOb.isNull("nameCircle") ? "" : recjOb.getString("nameCircle"));
                    gE.setImageCircle(recjOb.isNull("imageCircle") ? "" : recjOb.getString("imageCircle"));
                    gE.setDescCircle(recjOb.isNull("descCircle") ? "" : recjOb.getString("descCircle"));
                    gE.setCircleEssenceNum(recjOb.isNull("numEssence") ? "" : recjOb.getString("numEssence"));
                    gE.setCirclePostNum(recjOb.isNull("numPost") ? "" : recjOb.getString("numPost"));
                    gE.setCircleMemberNum(recjOb.isNull("numMember") ? "" : recjOb.getString("numMember"));
                    keyRecList.add(gE);
                }
            }
            // The lists are attached only after both arrays have parsed.
            hotSearchEntity.setHotCircleList(keyHotList);
            hotSearchEntity.setRecommendCircleList(keyRecList);
            return hotSearchEntity;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hotSearchEntity;
    }
    
    public static HeadLinesEntity resolveHeadLines(String result) {
    	HeadLinesEntity headlinesEntity = new HeadLinesEntity();
    	List<SelectedPoster> posterList = new ArrayList<SelectedPoster>();
    	List<SelectedBestItem> bestItemList = new ArrayList<SelectedBestItem>();
    	try {
			JSONObject obj = new JSONObject(result);
			// Page markers are kept as raw strings; a null or missing value becomes "".
			headlinesEntity.setNextPage(obj.isNull("nextPage") ? "" : obj.getString("nextPage"));
			headlinesEntity.setPrePage(obj.isNull("prePage") ? "" : obj.getString("prePage"));

			JSONArray posterjSor = obj.getJSONArray("posterList");
			if (posterjSor != null && posterjSor.length() > 0) {
				int posterLong = posterjSor.length();
				for (int i = 0; i < posterLong; i++) {
					SelectedPoster poster = new SelectedPoster();
					JSONObject posterObj = posterjSor.getJSONObject(i);
					poster.setIdPoster(posterObj.isNull("idPoster") ? "" : posterObj.getString("idPoster"));
					poster.setPosterImgUrl(posterObj.isNull("posterImgUrl") ? "" : posterObj.getString("posterImgUrl"));
					poster.setPosterType(posterObj.isNull("posterType") ? "" : posterObj.getString("posterType"));
					// The JSON key posterTitle is stored through setTitle.
					poster.setTitle(posterObj.isNull("posterTitle") ? "" : posterObj.getString("posterTitle"));
					poster.setUrl(posterObj.isNull("url") ? "" : posterObj.getString("url"));
					LogUtil.getLogger().d("posterObj url:" + poster.getPosterImgUrl());
					posterList.add(poster);
				}
			}

			// Each bestList element holds its own itemList, and the nested loop flattens them into
			// one list; for example, groups of 3 and 2 items give 5 entries, and the group
			// boundaries are lost.
			JSONArray bestjSor = obj.getJSONArray("bestList");
			if (bestjSor != null && bestjSor.length() > 0) {
				int bestLong = bestjSor.length();
				for (int i = 0; i < bestLong; i++) {
					JSONObject bestListObj = bestjSor.getJSONObject(i);
					// A group without an itemList throws, so the whole method returns null.
					JSONArray bestItemjSor = bestListObj.getJSONArray("itemList");
					int bestItemLong = bestItemjSor.length();
					for (int j = 0; j < bestItemLong; j++) {
						SelectedBestItem bestItem = new SelectedBestItem();
						JSONObject bestItemObj = bestItemjSor.getJSONObject(j);
						bestItem.setItemWide(bestItemObj.isNull("itemWide") ? "" : bestItemObj.getString("itemWide"));
						bestItem.setItemType(bestItemObj.isNull("itemType") ? "" : bestItemObj.getString("itemType"));
						bestItem.setItemTitle(bestItemObj.isNull("itemTitle") ? "" : bestItemObj.getString("itemTitle"));
						bestItem.setItemDesc(bestItemObj.isNull("itemDesc") ? "" : bestItemObj.getString("itemDesc"));
						bestItem.setNameCircle(bestItemObj.isNull("nameCircle") ? "" : bestItemObj.getString("nameCircle"));
						bestItem.setNameUser(bestItemObj.isNull("nameUser") ? "" : bestItemObj.getString("nameUser"));
						bestItem.setItemTime(bestItemObj.isNull("itemTime") ? "" : bestItemObj.getString("itemTime"));
						bestItem.setItemBgcolor(bestItemObj.isNull("itemBgcolor") ? "" : bestItemObj.getString("itemBgcolor"));
						bestItem.setItemImage(bestItemObj.isNull("itemImage") ? "" : bestItemObj.getString("itemImage"));
						// The JSON key url is stored through setItemUrl.
						bestItem.setItemUrl(bestItemObj.isNull("url") ? "" : bestItemObj.getString("url"));
						bestItem.setIdItem(bestItemObj.isNull("idItem") ? "" : bestItemObj.getString("idItem"));
						bestItem.setLabel(bestItemObj.isNull("label") ? "" : bestItemObj.getString("label"));
						bestItemList.add(bestItem);
					}
				}
			}
			headlinesEntity.setBestItemList(bestItemList);
			headlinesEntity.setPosterList(posterList);
			return headlinesEntity;
		} catch (Exception e) {
			// Any failure discards the partly built lists, and callers receive null, unlike with
			// resolveHotCircle.
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;
    }
}
