/*
 * Models a poster entry for the t_poster table and parses a list of them from JSON. getPoster
 * reads the array under jsonPoint, creates a new SelectedPoster for each element and fills five
 * fields, turning null or absent values into empty strings.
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

@Table(name = "t_poster")
public class SelectedPoster implements Serializable {
    @Transient
    private static final long serialVersionUID = 1L;

    /**
     * Field idPoster is the primary key, stored as column posterId.
     */
    @Id(column = "posterId")
    private String idPoster;

    private String title;

    private String posterImgUrl;

    private String url;

    private String posterType;

    /**
     * Instance method although it reads nothing from this object, so a caller needs some instance,
     * for example new SelectedPoster().getPoster(json, key). Throws JSONException when the key is
     * missing or not an array, or when an element is not an object.
     */
    public List<SelectedPoster> getPoster(JSONObject json, String jsonPoint)
            throws JSONException {
        List<SelectedPoster> obj = new ArrayList<SelectedPoster>();
        JSONArray jsa = json.getJSONArray(jsonPoint);
        int size = jsa.length();
        for (int i = 0; i < size; i++) {
            JSONObject jo = jsa.getJSONObject(i);
            SelectedPoster pl = new SelectedPoster();
            pl.setIdPoster(jo.isNull("idPoster") ? "" : jo.getString("idPoster"));
            pl.setPosterImgUrl(jo.isNull("posterImgUrl") ? "" : jo.getString("posterImgUrl"));
            // The JSON key is posterTitle while the field is title.
            pl.setTitle(jo.isNull("posterTitle") ? "" : jo.getString("posterTitle"));
            pl.setPosterType(jo.isNull("posterType") ? "" : jo.getString("posterType"));
            pl.setUrl(jo.isNull("url") ? "" : jo.getString("url"));
            obj.add(pl);
        }
        return obj;
    }

    public String getIdPoster() {
        return idPoster;
    }

    public void setIdPoster(String idPoster) {
        this.idPoster = idPoster;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPosterImgUrl() {
        return posterImgUrl;
    }

    public void setPosterImgUrl(String posterImgUrl) {
        this.posterImgUrl = posterImgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPosterType() {
        return posterType;
    }

    public void setPosterType(String posterType) {
        this.posterType = posterType;
    }

}
