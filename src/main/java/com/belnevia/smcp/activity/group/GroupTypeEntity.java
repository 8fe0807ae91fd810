/*
 * Parses a page of club types from a JSON response: getGoupType reads the top-level nextPage value
 * and calls getCatList, which builds one GroupTypeEntity per element of the array under the given
 * key. The returned object acts as a container whose catList holds those types, and each element
 * carries a code, name, description and count. Both parsing methods create new objects and leave
 * the receiver's own fields untouched, so any instance can serve as the factory.
 */
package com.belnevia.smcp.activity.group;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社团类型实体
 * 
 */
public class GroupTypeEntity implements Serializable {
	// 类型代码
	private String codeCat;
	// 类型名词
	private String nameCat;
	// 描述
	private String desceCat;
	// 社团个数
	private String countCircle;
	// 下页地址
	private String nextPage;
	// 类型列表
	private List<GroupTypeEntity> catList;
	// 是否被选中
	private boolean isSelected;

	/**
	 * Keeps array order and returns an empty list for an empty array; throws JSONException when
	 * jsonPoint is absent or not an array, or when an element is not an object.
	 */
	public List<GroupTypeEntity> getCatList(JSONObject jsonObject,
			String jsonPoint) throws JSONException {
		List<GroupTypeEntity> list = new ArrayList<GroupTypeEntity>();
		JSONArray array = jsonObject.getJSONArray(jsonPoint);
		JSONObject object = null;
		int count = array.length();
		for (int i = 0; i < count; i++) {
			object = array.getJSONObject(i);
			GroupTypeEntity entity = new GroupTypeEntity();
			entity.setCodeCat(object.isNull("codeCat") ? "" : object
					.getString("codeCat"));
			entity.setNameCat(object.isNull("nameCat") ? "" : object
					.getString("nameCat"));
			// The description is read from the JSON key descCat.
			entity.setDesceCat(object.isNull("descCat") ? "" : object
					.getString("descCat"));
			entity.setCountCircle(object.isNull("countCircle") ? "" : object
					.getString("countCircle"));
			// Every parsed type starts unselected.
			entity.setSelected(false);
			list.add(entity);
		}
		return list;
	}

	public GroupTypeEntity getGoupType(JSONObject jsonObject, String jsonPoint)
			throws JSONException {
		GroupTypeEntity groupTypeEntity = new GroupTypeEntity();
		// nextPage becomes "" when it is absent or JSON null, like the fields of each type.
		groupTypeEntity.setNextPage(jsonObject.isNull("nextPage") ? ""
				: jsonObject.getString("nextPage"));
		// If getCatList throws, the exception propagates and no partial container is returned.
		groupTypeEntity.setCatList(getCatList(jsonObject, jsonPoint));
		return groupTypeEntity;
	}

	public String getCodeCat() {
		return codeCat;
	}

	public void setCodeCat(String codeCat) {
		this.codeCat = codeCat;
	}

	public String getNameCat() {
		return nameCat;
	}

	public void setNameCat(String nameCat) {
		this.nameCat = nameCat;
	}

	public String getCountCircle() {
		return countCircle;
	}

	public void setCountCircle(String countCircle) {
		this.countCircle = countCircle;
	}

	public String getNextPage() {
		return nextPage;
	}

	public void setNextPage(String nextPage) {
		this.nextPage = nextPage;
	}

	public List<GroupTypeEntity> getCatList() {
		return catList;
	}

	public void setCatList(List<GroupTypeEntity> catList) {
		this.catList = catList;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getDesceCat() {
		return desceCat;
	}

	public void setDesceCat(String desceCat) {
		this.desceCat = desceCat;
	}
}
