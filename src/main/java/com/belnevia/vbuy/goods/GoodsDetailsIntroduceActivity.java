/*
 * Shows one product's HTML description in a WebView. onCreate sets up the title bar and WebView,
 * installs a WebViewClient, and then requests the product whose id came in the launching Intent.
 * On success the JSON data is parsed with Gson, and the description HTML is loaded into the
 * WebView. Links tapped inside the description open in WebViewActivity instead of loading here.
 * The shared progress dialog is shown before the request and dismissed in each branch of the
 * success callback.
 */
package com.belnevia.vbuy.goods;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevia.scc.api.center.open.ecom.product.TProduct;
import com.belnevia.scc.api.center.open.ecom.product.TProductDataOptions;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.VbuyBaseActivity;
import com.belnevia.vbuy.base.WebViewActivity;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/*商品详情 图文介绍
 * */
public class GoodsDetailsIntroduceActivity extends VbuyBaseActivity implements
		View.OnClickListener {

	private Button leftBtn, rightBtn, rightBtn2;

	private TextView titleText;

	private WebView introduceWebview;
	private BaseApplication base;
	/**
	 * Relative service path with its method selector; postService sends it together with the
	 * parameter map built in getProductDetail.
	 */
	private String requestUrl = "oProductService?_m=get";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vbuy_goods_details_introduce_activity);
		base = (BaseApplication)getApplication();

		init();
		setListener();
	     // The WebViewClient is installed before the request starts, so it is in place before the
	     // description is loaded and link taps inside it are intercepted.
	     setLocaClient();
	     getProductDetail();
	}

	private void init() {
		titleText = (TextView) findViewById(R.id.com_titlebar_title);
		leftBtn = (Button) findViewById(R.id.com_titlebar_left_bt);
		rightBtn = (Button) findViewById(R.id.com_titlebar_right_bt);
		rightBtn2 = (Button) findViewById(R.id.com_titlebar_right_bt2);
		introduceWebview = (WebView) findViewById(R.id.vbuy_goods_detail_introduce_webview);
		
		titleText.setText("商品介绍");
		rightBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_home,
				0, 0, 0);
		leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_back,
				0, 0, 0);
		rightBtn2.setVisibility(View.INVISIBLE);
		
		// JavaScript is enabled so scripts in the description HTML can run. No caching means each
		// load reads content afresh.
		introduceWebview.getSettings().setJavaScriptEnabled(true);
		introduceWebview.getSettings().setDefaultTextEncodingName("utf-8");
		introduceWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
		
	}
	

	private void fillView(TProduct tproduct) {
		// The MIME type carries the charset and the encoding argument repeats it, so Chinese text
		// in the description is decoded as UTF-8.
		introduceWebview.loadData(tproduct.getDescription(), "text/html;charset=utf-8", "utf-8");
	}

	private void setListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.com_titlebar_left_bt:
			finish();
			break;
		case R.id.com_titlebar_right_bt:
			// Opens the vbuy home screen and then finishes this one, so going back from home does
			// not return to this description.
			ManyUtils.openVbuyHome(GoodsDetailsIntroduceActivity.this, ManyUtils.toVbuyHome());
			finish();
			break;

		default:
			break;
		}

	}
	/**
	 * 获取商品介绍
	 */
	private void getProductDetail() {		
		// With no network the method only shows a toast and returns, before the dialog is shown.
		// Nothing retries later, so the WebView stays empty.
		if(!ManyUtils.checkNetwork(this)){			
			Constants.showLongToast(this, this.getString(R.string.no_network));
			return;	
		}else{
			base.showProgressDialog(this);
		}
		// If the launching Intent has no product id extra, productId is -1 and the request is
		// still sent with that id.
		long  productId=getIntent().getLongExtra(VbuyContants.getInstance().PRODUCT_ID, -1);
		TProductDataOptions  productDataOptions=new TProductDataOptions();
		// Only the description option is set on the data options, so the request asks for the
		// description data.
		productDataOptions.setDescription(true);
		Map<String, Object> pararms = new HashMap<String, Object>();
		pararms.put("id",productId);
		pararms.put("productDataOptions",productDataOptions);
		postService(requestUrl, pararms, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object obj, String s ,String state,String status,String data,String msg) {
				super.onSuccess(obj, s,state,status, data, msg);
				try {
					// Success means state "0" with non-empty data. Any other state shows the
					// server's msg in a toast. A null state, or a Gson parse failure, throws and
					// ends in the catch below.
					if (state.equals("0") && ManyUtils.isNotEmpty(data)) {
						Gson gson = new Gson();
						TProduct  details= gson.fromJson(data, TProduct.class);	
						fillView(details);
						base.dismissProgressDialog();
					}  else {
						base.dismissProgressDialog();
						Constants.showShortToast(GoodsDetailsIntroduceActivity.this,msg);
	
					}
				} catch (Exception e) {
					// If parsing throws, the dismiss calls inside the try are skipped, so the
					// progress dialog is dismissed here.
					base.dismissProgressDialog();
					e.printStackTrace();
				}
			}
		});
	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}
    private void setLocaClient(){
    	introduceWebview.setWebViewClient(new WebViewClient() {  
    	    @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	    	LogUtil.getLogger().d("weiboContentView url====" + url);
	    	    Intent intent = new Intent();
		    	intent.putExtra("url", url);
		    	intent.setClass(GoodsDetailsIntroduceActivity.this, WebViewActivity.class);
		    	GoodsDetailsIntroduceActivity.this.startActivity(intent);
		    	return true;  

    		}     
    	    
    	    @Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
    	        return super.shouldOverrideKeyEvent(view, event);    
    	    }      
    	    
    	    @Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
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
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    	        handler.cancel(); // 证书无效时不继续加载    
    	    }
    	}); 
    } 

}
