/*
 * Converts a JSON array of recommended clubs into entities, one per element in array order, each
 * holding a club id, name, image, poster, state and activity id. Every field is read as a string
 * and becomes "" when its key is absent or JSON null, so parsing never leaves any of these fields
 * null.
 */
package com.belnevia.smcp.activity.group;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社团推荐实体类
 * 
 */
public class RecommendCircleListEntity implements Serializable {
	// 社团id
	private String idCircle;
	// 社团名称
	private String nameCircle;
	// 社团图片
	private String imageCircle;
	// 海报
	private String imagePoster;
	// 状态
	private String state;
	// 活动id
	private String idActivity;

	/**
	 * Called on any instance as a factory, and the receiver is not modified. Throws JSONException
	 * when jsonPoint is absent or not an array, or when an element is not an object; an empty
	 * array yields an empty list.
	 */
	public List<RecommendCircleListEntity> getRecommendCircleList(JSONObject jsonObject,String jsonPoint)throws JSONException {
		List<RecommendCircleListEntity> ListTypeEntities = new ArrayList<RecommendCircleListEntity>();
		JSONArray array = jsonObject.getJSONArray(jsonPoint);
		JSONObject object = null;
		int count = array.length();
		for (int j = 0; j < count; j++) {
			object = array.getJSONObject(j);
			RecommendCircleListEntity recommendCircleList = new RecommendCircleListEntity();
			recommendCircleList.setIdCircle(object.isNull("idCircle") ? ""
					: object.getString("idCircle"));
			recommendCircleList.setNameCircle(object.isNull("nameCircle") ? ""
					: object.getString("nameCircle"));
			recommendCircleList
					.setImageCircle(object.isNull("imageCircle") ? "" : object
							.getString("imageCircle"));
			recommendCircleList
					.setImagePoster(object.isNull("imagePoster") ? "" : object
							.getString("imagePoster"));
			recommendCircleList.setState(object.isNull("state") ? "" : object
					.getString("state"));
			recommendCircleList
					.setIdActivity(object.isNull("idActivity") ? "" : object
							.getString("idActivity"));
			// Each element is added even when all of its fields came out empty.
			ListTypeEntities.add(recommendCircleList);
		}
		return ListTypeEntities;
	}

	public void setIdCircle(String idCircle) {
		this.idCircle = idCircle;
	}

	public void setNameCircle(String nameCircle) {
		this.nameCircle = nameCircle;
	}

	public void setImageCircle(String imageCircle) {
		this.imageCircle = imageCircle;
	}

	public String getImagePoster() {
		return imagePoster;
	}

	public void setImagePoster(String imagePoster) {
		this.imagePoster = imagePoster;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getIdActivity() {
		return idActivity;
	}

	public void setIdActivity(String idActivity) {
		this.idActivity = idActivity;
	}
}
