/*
 * Shows one web page from the extra "url" inside this activity. Links clicked in the page load in
 * the same WebView, the page's title replaces the header, and the back key walks the page history
 * before leaving. The WebView is destroyed with the activity.
 */
package com.belnevia.smcp.common.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.util.ManyUtils;

/**
 * 网页: shows the page of the extra "url" (links in posts, web items of the choiceness lists,
 * videos, http shortcuts). Links inside the page open in the same view, and back goes back in
 * the page history first. The home button on the title (extra titleRightFlag, shown unless false)
 * goes back to the main screen.
 */
public class WebViewActivity extends UMActivity {

	private WebView webView;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		Button titleLeft = (Button) findViewById(R.id.webview_title_left);
		Button titleRight = (Button) findViewById(R.id.webview_title_right);
		title = (TextView) findViewById(R.id.webview_title_text);
		webView = (WebView) findViewById(R.id.webview_content);

		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The default is true, so a caller must pass false explicitly to hide the home button.
		if (getIntent().getBooleanExtra("titleRightFlag", true)) {
			titleRight.setVisibility(View.VISIBLE);
			titleRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ManyUtils.toHome();
				}
			});
		} else {
			titleRight.setVisibility(View.GONE);
		}

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing the link to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// Each page's own title replaces the header text from the layout.
				title.setText(pageTitle);
			}
		});
		String url = getIntent().getStringExtra("url");
		// With a null or empty url nothing is loaded, and the view stays blank.
		if (url != null && url.length() > 0) {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only when the history is empty does back fall through to the default, which finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity's teardown, so its resources are released
		// with the screen.
		webView.destroy();
		super.onDestroy();
	}
}
