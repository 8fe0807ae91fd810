/*
 * Adapts the EventTracker calls onto the static UmsAgent API, mostly passing arguments straight
 * through; init is where the server base URL and the session, location, Wi-Fi, report and debug
 * settings from a TrackerConfig are applied.
 */
package com.belnevia.scc.android.sdk.track;

import android.content.Context;
import android.text.TextUtils;

import com.wbtech.ums.UmsAgent;
import com.wbtech.ums.common.UmsConstants;

import java.util.Map;

import org.elderen.push.config.AppUtils;
import org.json.JSONObject;

public class UmsEventTracker implements EventTracker {

    @Override
    public void init(Context context, TrackerConfig config) {
        // The base URL is looked up by the key UMS_URL through AppUtils rather than taken from
        // TrackerConfig.
        UmsAgent.setBaseURL(AppUtils.getMetaString(context, "UMS_URL"));
        UmsAgent.setSessionContinueMillis(config.getSessionExpire());
        UmsAgent.setAutoLocation(config.isAutoLocation());
        UmsAgent.setUpdateOnlyWifi(config.isUpdateOnlyWifi());
        UmsAgent.setDefaultReportPolicy(context, config.getReportPolicy());
        // DebugMode is a static field on UmsConstants, so this setting applies process-wide, not
        // only to this tracker instance.
        UmsConstants.DebugMode = config.isDebug();
    }

    @Override
    public String bindUserId(Context context, String userId) {
        return UmsAgent.bindUserIdentifier(context, userId);
    }

    @Override
    public void postTags(Context context, String[] tags) {
        // UMS takes the tags as one string, so they are joined with commas: {"news", "sport"} is
        // sent as "news,sport".
        UmsAgent.postTags(context, TextUtils.join(",", tags));
    }

    @Override
    public void postClientInfo(Context context) {
        UmsAgent.postClientData(context);
    }

    @Override
    public String getOnlineConfig(Context context, String key) {
        return UmsAgent.getConfigParams(context, key);
    }

    @Override
    public void updateOnlineConfig(Context context) {
        UmsAgent.updateOnlineConfig(context);
    }

    @Override
    public void updateApp(Context context) {
        UmsAgent.update(context);
    }

    @Override
    public void onPause(Context context) {
        UmsAgent.onPause(context);
    }

    @Override
    public void onResume(Context context) {
        UmsAgent.onResume(context);
    }

    @Override
    public void onError(Context context) {
        UmsAgent.onError(context);
    }

    @Override
    public void onError(Context context, String err) {
        UmsAgent.onError(context, err);
    }

    @Override
    public void onEvent(Context context, String event) {
        UmsAgent.onEvent(context, event);
    }

    @Override
    public void onEvent(Context context, String event, int value) {
        UmsAgent.onEvent(context, event, value);
    }

    @Override
    public void onEvent(Context context, String event, String label, int value) {
        UmsAgent.onEvent(context, event, label, value);
    }

    @Override
    public void onEvent(Context context, String event, Map mapData) {
        // The map is serialised to a JSON object string and sent as the event label with the value
        // fixed at 1, so a map {level=3} is sent as label {"level":3} with value 1.
        UmsAgent.onEvent(context, event, new JSONObject(mapData).toString(), 1);
    }

}
