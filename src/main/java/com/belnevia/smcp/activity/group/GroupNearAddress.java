/*
 * Serves as both the value type and its own parser. getNearAddress, called on any instance, builds
 * a fresh list of new instances from a JSON reply. It fills the private fields directly, since the
 * class has no setters.
 */
package com.belnevia.smcp.activity.group;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One nearby place of the getPosition reply, and the parser of that reply.
 */
public class GroupNearAddress {

	/**
	 * Set only by getNearAddress; an instance made with new alone returns null from every getter.
	 */
	private String idLocation, nameLocation, distance;

	/**
	 * Reads the "list" array of the reply. Absent or null fields become "", so the getters never
	 * return null.
	 */
	public List<GroupNearAddress> getNearAddress(JSONObject json) throws JSONException {
		List<GroupNearAddress> nearAddress = new ArrayList<GroupNearAddress>();
		// getJSONArray throws JSONException when "list" is missing or not an array, so such a
		// reply fails instead of giving an empty list. An empty array gives an empty list.
		JSONArray jsonArr = json.getJSONArray("list");
		int len = jsonArr.length();
		for (int i = 0; i < len; i++) {
			// An element that is not an object also throws, and the whole parse is lost, not just
			// that entry.
			JSONObject object = jsonArr.getJSONObject(i);
			GroupNearAddress address = new GroupNearAddress();
			address.idLocation = object.isNull("idLocation") ? "" : object.getString("idLocation");
			address.nameLocation = object.isNull("nameLocation") ? "" : object.getString("nameLocation");
			address.distance = object.isNull("distance") ? "" : object.getString("distance");
			nearAddress.add(address);
		}
		return nearAddress;
	}

	public String getIdLocation() {
		return idLocation;
	}

	public String getNameLocation() {
		return nameLocation;
	}

	public String getDistance() {
		return distance;
	}
}
