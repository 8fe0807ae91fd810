/*
 * Wraps a WebView that fills the view and loads the given url once, in the constructor; a null or
 * empty url leaves the page blank.
 */
package com.belnevia.smcp.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.belnevia.smcp.R;

/**
 * The "details" page of an activity: its description page (descUrl) in a web view. A url
 * starting with "/" is on the app's server (R.string.server_base_url).
 */
public class MovementDetailView extends LinearLayout {
	private final WebView mWebView;

	public MovementDetailView(Context context, AttributeSet attrs, String descUrl) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mWebView = new WebView(context);
		// A plain WebViewClient keeps followed links inside this view instead of handing them to a
		// browser app.
		mWebView.setWebViewClient(new WebViewClient());
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (descUrl != null && descUrl.length() > 0) {
			String url = descUrl;
			if (url.startsWith("/")) {
				String base = context.getString(R.string.server_base_url);
				// Trailing slashes are cut from the base so that joining with the url's leading
				// slash leaves exactly one: "base/" and "/a" give "base/a".
				while (base.endsWith("/")) {
					base = base.substring(0, base.length() - 1);
				}
				url = base + url;
			}
			mWebView.loadUrl(url);
		}
	}
}
