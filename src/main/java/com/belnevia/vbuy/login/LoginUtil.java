/*
 * Logs in and out of the shop service through a shared instance. The idSession cookie from the
 * general HTTP client becomes an SNC credential. doLogin posts that credential and, on success,
 * stores the returned data as the token both in the shop HTTP config and in MarkManager.
 * getLoginParams builds the same credential map without sending it, for callers that post it
 * themselves.
 */
package com.belnevia.vbuy.login;

import android.util.Log;

import org.apache.http.cookie.Cookie;

import com.belnevia.mark.util.MarkManager;
import com.belnevia.scc.api.internal.identity.TCredential;
import com.belnevia.scc.api.internal.identity.TCredentialType;
import com.belnevia.smcp.util.BaseApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class LoginUtil {
    private static LoginUtil loginUtil;

    private String loginUrl = "oIdentityService?_m=login";

    private String loginOutUrl = "oIdentityService?_m=logout";

    /**
     * Lazily creates the single instance on first call and returns it on every later call.
     */
    public static LoginUtil getInstense() {
        if (null == loginUtil) {
            loginUtil = new LoginUtil();
        }
        return loginUtil;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public Map<String, Object> getLoginParams() {

        String name = "";
        String value = "";

        // These cookies come from the general HTTP config, not the shop config used for the
        // request itself.
        List<Cookie> cookies = FinalHttp.create(
                BaseApplication.getInstance().getHttpConfig()).getDefaultHttpClient().getCookieStore()
                .getCookies();
        // Name and value both take the idSession cookie's value; if several match the last one
        // wins, and if none match both stay empty.
        for (Cookie c : cookies) {
            if (c.getName().equals("idSession")) {
                name = c.getValue();
                value = c.getValue();
            }
        }

        TCredential tCredential = new TCredential();
        tCredential.setName(name);
        tCredential.setValue(value);
        tCredential.setType(TCredentialType.SNC);

        Map<String, Object> pararms = new HashMap<String, Object>();
        pararms.put("credential", tCredential);
        // ttl is sent as the string "0", the same in getLoginParams and doLogin.
        pararms.put("ttl", "0");

        return pararms;
    }

    public void login() {
        // The header cookie on the shop config is cleared before the credential is read and the
        // login request is sent.
        FinalHttp.create(BaseApplication.getInstance().getVbuyHttpConfig()).removeHeaderCookie();
        String name = "";
        String value = "";

        List<Cookie> cookies = FinalHttp.create(
                BaseApplication.getInstance().getHttpConfig()).getDefaultHttpClient().getCookieStore()
                .getCookies();
        for (Cookie c : cookies) {
            if (c.getName().equals("idSession")) {
                name = c.getValue();
                value = c.getValue();
            }
        }
        doLogin(name, value, TCredentialType.SNC);
    }

    public void doLogin(String name, String value, TCredentialType type) {

        TCredential tCredential = new TCredential();
        tCredential.setName(name);
        tCredential.setValue(value);
        tCredential.setType(type);

        Map<String, Object> pararms = new HashMap<String, Object>();
        pararms.put("credential", tCredential);
        pararms.put("ttl", "0");
        // The old token is cleared before the request, so until a successful response arrives the
        // shop config holds an empty token.
        BaseApplication.getInstance().getVbuyHttpConfig().setToken("");
        List<Cookie> list = FinalHttp.create(BaseApplication.getInstance().
                getVbuyHttpConfig()).getDefaultHttpClient().getCookieStore().getCookies();
        // Only the cookie names are logged, not their values.
        for (int i = 0; i < list.size(); i++) {
            Log.d("token", "cookie:" + list.get(i).getName());
        }
        FinalHttp.create(BaseApplication.getInstance().getVbuyHttpConfig()).postService(loginUrl, pararms,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(Object t, String uri, String state, String status,
                                          String data, String msg) {
                        super.onSuccess(t, uri, state, status, data, msg);
                        Log.d("token", "vbuy login msg:" + msg);
                        try {
                            // The response data is saved as the token only when the server
                            // reports success with state "0".
                            if ("0".equals(state)) {
                                BaseApplication.getInstance().getVbuyHttpConfig().setToken(data);
                                MarkManager.getInstance().updateToken(BaseApplication.getInstance(), data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the logout request with an empty parameter map.
     */
    public void loginOut() {

        Map<String, Object> pararms = new HashMap<String, Object>();

        FinalHttp.create(BaseApplication.getInstance().getVbuyHttpConfig()).postService(loginOutUrl,
                pararms, new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(Object t, String uri, String state, String status,
                                          String msg, String string) {
                        super.onSuccess(t, uri, state, status, msg, string);
                        try {
                            // The header cookie is removed only when the server answers with state
                            // "0"; on any other state it is kept.
                            if (state.equals("0")) {
                                FinalHttp.create(
                                        BaseApplication.getInstance().getVbuyHttpConfig()).removeHeaderCookie();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

}
