/*
 * Routes one third-party sign-in outcome to one of two consumers, chosen when the listener is
 * built. In bind mode, every outcome ends in bandListener: completion triggers an addBound request
 * whose reply decides success, while an error or a cancel reports failure at once. Otherwise
 * outcomes are passed through to the retrieve-user and share listeners. The mode flags are set
 * only in the constructor. The source code is found by comparing the platform instance with those
 * ShareManager hands out.
 */
package com.belnevia.smcp.activity.registerAndlogin;

import android.app.Activity;

import com.belnevia.share.ShareManager;
import com.belnevia.share.ThirdUser;
import com.belnevia.share.listener.OnLoginListener;
import com.belnevia.share.listener.OnShareListener;
import com.belnevia.share.thirdparty.ThirdParty;
import com.belnevia.smcp.util.BaseApplication;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The sign-in listener that screens hand to ShareManager: it hears the end of a third-party
 * (Sina, Tencent, Renren) sign-in. When binding (isBand), the account is bound to the user with
 * addBound and the screen hears the result through OnBandListener with the source code ("01"
 * Sina, "07" Tencent, "03" Renren); otherwise the result goes on to the share listener, and a
 * returned user goes to the user listener.
 */
public class ThirdPartyOnLoginListener implements OnLoginListener {

	/** Result of binding a third-party account; source is "01", "07" or "03". */
	public interface OnBandListener {
		void onSuccess(String source);

		void onFailuer(String source);
	}

	private static final String ADD_BOUND_URL = "/sid/userCenterService/vid/addBound";

	private Activity activity;
	private ThirdPartyOnRetriveUserListener retriveUserListener;
	private OnShareListener shareListener;
	/**
	 * Gates only the success path; errors and cancels reach shareListener whenever it is set,
	 * whatever this flag says.
	 */
	private boolean isShare;
	private boolean isBand;
	private OnBandListener bandListener;

	public ThirdPartyOnLoginListener(Activity activity,
			ThirdPartyOnRetriveUserListener retriveUserListener, OnShareListener shareListener,
			boolean isShare) {
		// The short form turns bind mode off and leaves no bind listener.
		this(activity, retriveUserListener, shareListener, isShare, false, null);
	}

	public ThirdPartyOnLoginListener(Activity activity,
			ThirdPartyOnRetriveUserListener retriveUserListener, OnShareListener shareListener,
			boolean isShare, boolean isBand, OnBandListener bandListener) {
		this.activity = activity;
		this.retriveUserListener = retriveUserListener;
		this.shareListener = shareListener;
		this.isShare = isShare;
		this.isBand = isBand;
		this.bandListener = bandListener;
	}

	/** The source code the server uses for a third party (see UserIdSettingActivity). */
	private String getSource(ThirdParty thirdParty) {
		ShareManager manager = ShareManager.getInstance(activity);
		// The comparison uses ==, so thirdParty must be the very instance ShareManager returns for
		// that platform.
		if (thirdParty == manager.getThirdParty(32)) {
			return "01";
		} else if (thirdParty == manager.getThirdParty(8)) {
			return "07";
		} else if (thirdParty == manager.getThirdParty(1)) {
			return "03";
		}
		// Any other platform yields an empty code, and that empty code is still sent to addBound
		// and passed to bandListener.
		return "";
	}

	@Override
	public void onComplete(ThirdParty thirdParty, Object response) {
		if (isBand) {
			// When binding, the response object is ignored; only the platform's uid goes to the
			// server, as accountId.
			bind(getSource(thirdParty), thirdParty.getUid());
			return;
		}
		// A response that is not a ThirdUser skips the user listener but can still reach the share
		// listener.
		if (retriveUserListener != null && response instanceof ThirdUser) {
			retriveUserListener.onComplete(thirdParty, (ThirdUser) response);
		}
		if (isShare && shareListener != null) {
			shareListener.onComplete(thirdParty, response);
		}
	}

	@Override
	public void onError(ThirdParty thirdParty, String message) {
		if (isBand) {
			if (bandListener != null) {
				// Error and cancel both report failure in bind mode, so the listener cannot tell
				// them apart.
				bandListener.onFailuer(getSource(thirdParty));
			}
		} else if (shareListener != null) {
			shareListener.onError(thirdParty, message);
		}
	}

	@Override
	public void onCancel(ThirdParty thirdParty) {
		if (isBand) {
			if (bandListener != null) {
				bandListener.onFailuer(getSource(thirdParty));
			}
		} else if (shareListener != null) {
			shareListener.onCancel(thirdParty);
		}
	}

	private void bind(final String source, String accountId) {
		AjaxParams params = new AjaxParams();
		params.put("source", source);
		params.put("accountId", accountId);
		// The request runs asynchronously with the application's shared HTTP config. Because
		// source is final, the callbacks report the same code that was sent.
		FinalHttp.create(BaseApplication.getInstance().getHttpConfig()).post(ADD_BOUND_URL, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(Object tag, String url, String state, String status,
							String data, String msg) {
						super.onSuccess(tag, url, state, status, data, msg);
						// With no listener, the server's answer is dropped.
						if (bandListener == null) {
							return;
						}
						// Only state "1" counts as success; any other state, like a transport
						// failure below, reports failure.
						if ("1".equals(state)) {
							bandListener.onSuccess(source);
						} else {
							bandListener.onFailuer(source);
						}
					}

					@Override
					public void onFailure(Object tag, String url, Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(tag, url, t, errorNo, strMsg);
						if (bandListener != null) {
							bandListener.onFailuer(source);
						}
					}
				});
	}
}
