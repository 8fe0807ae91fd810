/*
 * Shows a server page named by the "url" extra in a WebView, under the title given by the "title"
 * extra. onCreate reads the extras; findView then binds the title bar, fillView builds the WebView
 * and loads the page, and addListener wires the buttons. addListener runs last, so its hiding of
 * titleRight overrides the choice findView made from titleRightFlag. Links tapped in the page load
 * in the same WebView.
 */
package com.belnevia.smcp.activity.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

/**
 * @function 等级/勋章介绍
 * 
 */
public class UserGradeIntroduceActivity extends UMActivity {
	private BaseApplication base;
	private static String TAG = "MovementDetailView";
	private WebView webview;
	private Button titleLeft;
	private Button titleRight;
	private TextView title;

	private String titleStr;
	private String url;
	private LinearLayout layout;
	/**
	 * Read from the titleRightFlag extra with a default of true; in findView it only selects
	 * between the home icon and hiding the button.
	 */
	private boolean titleRightFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_grade_introduce_layout);
		base = (BaseApplication) this.getApplication();
		
		Intent it = getIntent();
		// Missing extras become "", which leaves the title blank and makes the loaded address just
		// the base URL.
		titleStr = it.getStringExtra("title") == null ? "" : it
				.getStringExtra("title");
		url = it.getStringExtra("url") == null ? "" : it
				.getStringExtra("url");
		titleRightFlag = it.getBooleanExtra("titleRightFlag", true);	
		findView();
		fillView();
		addListener();
	}
	
	
	private void addListener() {
		titleLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		
		// Hides the button whatever titleRightFlag was, because this runs after findView.
		titleRight.setVisibility(View.GONE);
		titleRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ManyUtils.toHome();
			}
		});
	}
	
	

	private void findView() {
		titleLeft = (Button) findViewById(R.id.titleLeft);
		titleRight = (Button) findViewById(R.id.titleRight);
		title = (TextView) findViewById(R.id.title);
		
		if (titleRightFlag) {
			titleRight.setBackgroundResource(R.drawable.com_bt_ttb_home);
		}else {
			titleRight.setVisibility(View.GONE);
		}
		
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		// fillView replaces this title with the title extra, even when that extra is empty.
		title.setText(getString(R.string.user_grade));
		
		// The WebView is built in code and added to this container in fillView, so findView must
		// run first.
		layout = (LinearLayout) findViewById(R.id.linear);
	}
	

	private void fillView() {
		title.setText(titleStr);

		// 网页解析
		webview = new WebView(this) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				return super.onKeyDown(keyCode, event);
			}

			@Override
			public boolean onKeyUp(int keyCode, KeyEvent event) {
				return super.onKeyUp(keyCode, event);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return super.onTouchEvent(event);
			}

		};

		// MATCH_PARENT in both directions makes the WebView fill the container.
		LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		webview.setLayoutParams(Params);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		layout.addView(webview);

		// 支持Javascript交互
		webview.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE fetches the page from the network on every load.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 支持多窗口
		webview.getSettings().setSupportMultipleWindows(true);
		// 支持内容重新布局
		webview.getSettings().setUseWideViewPort(true);
		// Together with the wide view port, the page is laid out at its own width and then zoomed
		// out to fit the screen.
		webview.getSettings().setLoadWithOverviewMode(true);
		WebSettings ws = webview.getSettings();

		// 是否支持缩放
		ws.setSupportZoom(true);

		webview.setWebViewClient(new WebViewClient() {

			// Loads the new URL in this same WebView and returns false, keeping navigation inside
			// this screen.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webview.loadUrl(url);
				return false;
			}

			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return super.shouldOverrideKeyEvent(view, event);
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler,
					SslError error) {
				// 证书校验失败时中止加载
				handler.cancel();
			}
		});

		// Logs the full address, built the same way as the one loaded below.
		LogUtil.getLogger().d(getString(R.string.server_base_url)+url);
		// The url extra is a path on the app's server; an empty extra loads the server root.
		webview.loadUrl(getString(R.string.server_base_url)+url);

	}


}
