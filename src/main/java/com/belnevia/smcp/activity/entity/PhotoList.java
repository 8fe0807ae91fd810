/*
 * Holds one photo's URLs and id as a row of the t_photo table, and builds lists of them from a
 * JSON response. Either static parser reads the array under the given key and turns each element
 * into a new instance, replacing JSON null or absent fields with empty strings.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Under the afinal ORM this class maps to the SQLite table t_photo, and fields not marked
 * otherwise become columns.
 */
@Table(name = "t_photo")
public class PhotoList implements Serializable {

    /**
     * Marked transient so the ORM does not try to store the serialization version as a column.
     */
    @Transient
    private static final long serialVersionUID = 1L;

    private String photoUrl;

    private String largePhotoUrl;

    @Id(column = "photoId")
    private String photoId;

    /**
     * Throws JSONException when jsonPoint is missing or not an array, and an empty array yields an
     * empty list.
     */
    public static List<PhotoList> getPhotoList(JSONObject json, String jsonPoint)
            throws JSONException {
        List<PhotoList> obj = new ArrayList<PhotoList>();
        JSONArray jsa = json.getJSONArray(jsonPoint);
        int N = jsa.length();
        for (int i = 0; i < N; i++) {
            JSONObject jo = jsa.getJSONObject(i);
            PhotoList pl = new PhotoList();
            pl.setPhotoUrl(jo.isNull("photoUrl") ? ""
                    : jo.getString("photoUrl"));
            pl.setLargePhotoUrl(jo.isNull("largePhotoUrl") ? ""
                    : jo.getString("largePhotoUrl"));
            pl.setPhotoId(jo.isNull("photoId") ? "" : jo.getString("photoId"));
            obj.add(pl);
        }
        return obj;
    }

    public static List<PhotoList> getMovementPhotoList(JSONObject json,
            String jsonPoint) throws JSONException {
        List<PhotoList> obj = new ArrayList<PhotoList>();
        JSONArray jsa = json.getJSONArray(jsonPoint);
        int N = jsa.length();
        for (int i = 0; i < N; i++) {
            JSONObject jo = jsa.getJSONObject(i);
            PhotoList pl = new PhotoList();
            // Movement entries carry minUrl and midUrl in place of photoUrl and largePhotoUrl and
            // have no id, so photoId stays null on these objects.
            pl.setPhotoUrl(jo.isNull("minUrl") ? "" : jo.getString("minUrl"));
            pl.setLargePhotoUrl(jo.isNull("midUrl") ? ""
                    : jo.getString("midUrl"));
            obj.add(pl);
        }
        return obj;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getLargePhotoUrl() {
        return largePhotoUrl;
    }

    public void setLargePhotoUrl(String largePhotoUrl) {
        this.largePhotoUrl = largePhotoUrl;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

}
