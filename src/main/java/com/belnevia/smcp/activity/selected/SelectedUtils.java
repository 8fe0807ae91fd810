/*
 * Converts a JSON array of posts into CampusWeiboEntity objects, turning each missing or null
 * field into an empty string. When an entry has an emotionList, each emoticon that has both a name
 * and a URL is replaced in the content text by an HTML img tag pointing at that URL. Any parse
 * error ends the loop, and the entries finished before it are still returned.
 */
package com.belnevia.smcp.activity.selected;

import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectedUtils {
    /**
     * Returns an empty list, never null, for null or empty input.
     */
    public static List<CampusWeiboEntity> resolveWeiboList(JSONArray jsonArr){
        List<CampusWeiboEntity> lcwe = new ArrayList<CampusWeiboEntity>();
        try {
            if (null != jsonArr && jsonArr.length() > 0) {
                int len = jsonArr.length();
                for (int i = 0; i < len; i++) {
                    CampusWeiboEntity cwe = new CampusWeiboEntity();
                    JSONObject jsonO = jsonArr.getJSONObject(i);
                    cwe.setContent(jsonO.isNull("content") ? "" : jsonO.getString("content"));
                    cwe.setTimestamp(jsonO.isNull("timestamp") ? "" : jsonO.getString("timestamp"));
                    cwe.setUrlMiddlepic(jsonO.isNull("urlMiddlepic") ? "" : jsonO.getString("urlMiddlepic"));
                    cwe.setUrlOriginalpic(jsonO.isNull("urlOriginalpic") ? "" : jsonO.getString("urlOriginalpic"));
                    cwe.setUrlThumbpic(jsonO.isNull("urlThumbpic") ? "" : jsonO.getString("urlThumbpic"));
                    // The JSON key here is userPhoto, while the value is stored with setUserIcon.
                    cwe.setUserIcon(jsonO.isNull("userPhoto") ? "" : jsonO.getString("userPhoto"));
                    cwe.setUserName(jsonO.isNull("userName") ? "" : jsonO.getString("userName"));

                    // Without an emotionList, the entity keeps its plain content and its emoticon
                    // list is not set.
                    if (!jsonO.isNull("emotionList")) {
                        List<WeiboExprossionEntity> lwee = new ArrayList<WeiboExprossionEntity>();
                        JSONArray excepssionArr = jsonO.getJSONArray("emotionList");
                        int size = excepssionArr.length();
                        for (int k = 0; k < size; k++) {
                            WeiboExprossionEntity wee = new WeiboExprossionEntity();
                            wee.setName(excepssionArr.getJSONObject(k).isNull("name") ? "" : excepssionArr.getJSONObject(k).getString("name"));
                            wee.setUrl(excepssionArr.getJSONObject(k).isNull("url") ? "" : excepssionArr.getJSONObject(k).getString("url"));
                            lwee.add(wee);
                            LogUtil.getLogger().d("-------cwe.getContent()==" + cwe.getContent());
                            // String.replace swaps every occurrence: with name "[a]" and URL "u",
                            // the content "x[a]y[a]" becomes "x<img src='u'/>y<img src='u'/>".
                            // Names are applied in list order to the text already replaced.
                            if (ManyUtils.isNotEmpty(wee.getName())
                                    && ManyUtils.isNotEmpty(wee.getUrl())) {
                                // 将表情名替换为对应图片
                                cwe.setContent(cwe.getContent().replace(wee.getName(), "<img src='" + wee.getUrl() + "'/>"));
                            }
                            LogUtil.getLogger().d("-------cwe.getContent()==" + cwe.getContent());
                        }
                        cwe.setLwee(lwee);
                    }
                    lcwe.add(cwe);
                }
                return lcwe;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lcwe;
    }

}
