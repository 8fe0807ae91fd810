/*
 * Turns a JSON array of medal records into a list of entities, each holding a large logo, a small
 * logo and a link URL as strings.
 */
package com.belnevia.smcp.activity.userdetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:勋章墙Entity
 */
public class MedalListEntity implements Serializable {

    private String urlLlogo;// 勋章的大logo
    private String urlSlogo; // 勋章的小logo
    private String url;

    /**
     * Builds new entities without touching this instance's fields. It throws JSONException if
     * jsonPoint is absent or an element is not an object, and an empty array yields an empty list.
     */
    public List<MedalListEntity> getMedalList(JSONObject jo, String jsonPoint) throws JSONException {

        List<MedalListEntity> obj = new ArrayList<MedalListEntity>();
        JSONArray jsa = jo.getJSONArray(jsonPoint);
        int size = jsa.length();
        for (int i = 0; i < size; i++) {
            // Reusing jo is safe because the outer object is only needed once, to fetch the array.
            jo = jsa.getJSONObject(i);
            MedalListEntity pl = new MedalListEntity();
            // isNull is true for a missing key or a JSON null, so such fields become "" instead of
            // throwing.
            pl.setUrlLlogo(jo.isNull("urlLlogo") ? "" : jo.getString("urlLlogo"));
            pl.setUrlSlogo(jo.isNull("urlSlogo") ? "" : jo.getString("urlSlogo"));
            pl.setUrl(jo.isNull("url") ? "" : jo.getString("url"));
            obj.add(pl);
        }
        return obj;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public void setUrlSlogo(String urlSlogo) {
        this.urlSlogo = urlSlogo;
    }

    public void setUrlLlogo(String urlLlogo) {
        this.urlLlogo = urlLlogo;
    }

}
