/*
 * Shows a product rating screen where the user picks a score, writes text and chooses where the
 * comment is also shared, then posts it with the product id taken from the launching intent. On
 * creation it wires the views and fetches which third-party accounts are bound. It registers a
 * login listener whose bind callbacks update the same renren/sina fields and button states. Each
 * share button's selected flag is its checked state: clicks toggle it, and sendAssessing reads it
 * to build the sync list. The activity finishes with RESULT_OK only after the server accepts the
 * comment, and with RESULT_CANCELED on back or the left button.
 */
package com.belnevia.vbuy.goods;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnevia.scc.api.center.open.ecom.product.TAssessingSync;
import com.belnevia.share.ShareManager;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.registerAndlogin.ThirdPartyOnLoginListener;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.vbuy.VbuyBaseActivity;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评论
 */
public class GoodsCommentActivity extends VbuyBaseActivity implements
		View.OnClickListener {

	/**
	 * Read from the intent extra in onCreate; stays 0 when the extra is absent, and is sent
	 * unchanged as "productId".
	 */
	private long productId = 0;

	private Button sinaShareBtn;
	private TextView sinaShareText;

	private Button renrenShareBtn;
	private TextView renrenShareText;

	private TextView titleText;
	private Button leftBtn;
	private Button rightBtn, rightBtn2;
	private Button feedShareBtn;
	private BaseApplication base;
	private RatingBar commentRating;
	private EditText commentEdit;
	/**
	 * Bind status strings: "0" makes a click on that network start a login instead of toggling.
	 * They are overwritten by the boundList response and by onBandListener.
	 */
	private String renren = "0"; // 默认是未绑定的
	private String sina = "0";
	private SharedPreferences sharePreferences;
	/**
	 * When true, the next boundList success response is skipped once and the flag is cleared.
	 */
	private boolean isBoundleResult = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vbuy_goods_comment_activity);
		base = (BaseApplication) getApplication();
		productId = getIntent().getLongExtra(
				VbuyContants.getInstance().PRODUCT_ID, 0);
		init();
		setListener();
		getBandList();
		sharePreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Bind results from a login started in onClick come back through onBandListener. That
		// field is initialised with the instance, so it is already set here.
		ShareManager.getInstance(this).setOnLoginListener(
				new ThirdPartyOnLoginListener(this, null, null, true, true,
						onBandListener));
	}

	private void init() {
		titleText = (TextView) findViewById(R.id.title);
		leftBtn = (Button) findViewById(R.id.left_btn);
		rightBtn = (Button) findViewById(R.id.right_btn);
		rightBtn2 = (Button) findViewById(R.id.right_btn2);
		feedShareBtn = (Button) findViewById(R.id.feed_checked);
		sinaShareBtn = (Button) findViewById(R.id.sina_checked);
		renrenShareBtn = (Button) findViewById(R.id.renren_checked);
		sinaShareText = (TextView) findViewById(R.id.sina_link_share);
		renrenShareText = (TextView) findViewById(R.id.renren_link_share);
		// setFlags replaces the paint's whole flag set, here leaving underline so the two texts
		// read as links.
		sinaShareText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		renrenShareText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		commentRating = (RatingBar) findViewById(R.id.comment_rating);
		commentEdit = (EditText) findViewById(R.id.content);
		titleText.setText(getString(R.string.goods_comment_title));

		leftBtn.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.com_bt_back, 0, 0, 0);
		rightBtn.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.com_bt_forwarding, 0, 0, 0);
		// INVISIBLE keeps the button's space in the title bar while hiding it.
		rightBtn2.setVisibility(View.INVISIBLE);
		// Defaults: score 1 and only the feed share checked. The renren and sina buttons may later
		// be pre-checked by getBandList from stored choices.
		commentRating.setRating(1);
		feedShareBtn.setSelected(true);
		feedShareBtn.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.com_bt_radio_pressed, 0, 0, 0);
		sinaShareBtn.setSelected(false);
		renrenShareBtn.setSelected(false);
	}

	private void setListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		feedShareBtn.setOnClickListener(this);
		sinaShareBtn.setOnClickListener(this);
		renrenShareBtn.setOnClickListener(this);
		sinaShareText.setOnClickListener(this);
		renrenShareText.setOnClickListener(this);
		commentRating
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// Truncates to a whole star, e.g. 3.5 becomes 3, so the score sent matches
						// what is shown.
						commentRating.setRating((int) rating);
					}
				});
	}

	/**
	 * 发送评论
	 */
	private void sendAssessing() {
		// Without a network, only a toast is shown and no progress dialog or request is started.
		if (!ManyUtils.checkNetwork(this)) {
			Constants.showLongToast(this, getString(R.string.vbuy_network_error_toast));
			return;
		}
		base.showProgressDialog(this);
		String url = "oProductService?_m=assessing";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("productId", productId);
		// Cast drops any fraction; the rating listener already keeps it whole.
		params.put("score", (int) commentRating.getRating());

		params.put("content", commentEdit.getText().toString());

		// Built from the selected flags, e.g. feed and sina checked gives [SNS_FEED, SINA_WEIBO];
		// an empty list is still sent.
		List<TAssessingSync> syncList = new ArrayList<TAssessingSync>();
		if (feedShareBtn.isSelected()) {
			syncList.add(TAssessingSync.SNS_FEED);
		}
		if (sinaShareBtn.isSelected()) {
			syncList.add(TAssessingSync.SINA_WEIBO);
			// Stores each network's choice as "1" or "0" so the next getBandList pre-checks the
			// same buttons.
			PreferencesUtil.setVbuyLastSina(sharePreferences, "1");
		} else {
			PreferencesUtil.setVbuyLastSina(sharePreferences, "0");
		}
		if (renrenShareBtn.isSelected()) {
			syncList.add(TAssessingSync.RENREN);
			PreferencesUtil.setVbuyLastRenren(sharePreferences, "1");
		} else {
			PreferencesUtil.setVbuyLastRenren(sharePreferences, "0");
		}
		params.put("assessingSync", syncList);
		Log.d("goodShare params : ", params.toString());
		postService(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t, String url, String state,
					String status, String data, String msg) {
				super.onSuccess(t, url, state, status, data, msg);
				base.dismissProgressDialog();
				try {
					// This call treats state "0" as success. Any other state shows the server's
					// msg and leaves the screen open for another try.
					if (state.equals("0")) {
						Constants
								.showShortToast(GoodsCommentActivity.this, "评价成功");
						finishActivity(true);
					} else {
						Constants.showShortToast(GoodsCommentActivity.this,
								msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feed_checked:

			// Feed share needs no binding, so a click just flips the selected flag and swaps the
			// radio drawable to match.
			if (feedShareBtn.isSelected()) {
				feedShareBtn.setSelected(false);
				feedShareBtn.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.com_bt_radio_normal, 0, 0, 0);
			} else {
				feedShareBtn.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.com_bt_radio_pressed, 0, 0, 0);
				feedShareBtn.setSelected(true);
			}
			break;
		case R.id.renren_checked:
		case R.id.renren_link_share:
			// Unbound: start a login rather than toggling; the outcome arrives later in
			// onBandListener.onSuccess or onFailuer.
			if ("0".equals(renren)) {
				Log.d("share", "bound");
				ShareManager.getInstance(this).login(1, this);
			} else {
				if (renrenShareBtn.isSelected()) {
					renrenShareBtn.setSelected(false);
					renrenShareBtn.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.com_bt_radio_normal, 0, 0, 0);
				} else {
					renrenShareBtn.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.com_bt_radio_pressed, 0, 0, 0);
					renrenShareBtn.setSelected(true);
				}
			}
			break;
		case R.id.sina_checked:
		case R.id.sina_link_share:
			// Same flow as renren, with a different code passed to login.
			if ("0".equals(sina)) {
				ShareManager.getInstance(this).login(32, this);
			} else {
				if (sinaShareBtn.isSelected()) {
					sinaShareBtn.setSelected(false);
					sinaShareBtn.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.com_bt_radio_normal, 0, 0, 0);
				} else {
					sinaShareBtn.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.com_bt_radio_pressed, 0, 0, 0);
					sinaShareBtn.setSelected(true);
				}
			}
			break;
		case R.id.left_btn:
			finishActivity(false);
			break;
		case R.id.right_btn:
			sendAssessing();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取绑定列表
	 */
	private void getBandList() {
		// Requests the bound-account list over GET. On state "1" it parses data as JSON, treating
		// a missing or null "renren"/"sina" key as "0". It pre-checks buttons from the stored last
		// choices and shows each link text only while that network is not bound. Example: data
		// {"renren":"1"} gives renren "1" and sina "0", hiding the renren link and showing the
		// sina link.
		FinalHttp fh = FinalHttp.create(BaseApplication.getInstance()
				.getHttpConfig());
		String url = "/sid/postService/vid/boundList";
		fh.get(url, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t, String url, String state,
					String status, String data, String msg) {
				super.onSuccess(t, url, state, status, data, msg);
				// Skips this response once and resets the flag, leaving the current fields and
				// views as they are.
				if (isBoundleResult) {
					isBoundleResult = false;
				} else {
					if ("1".equals(state)) {
						try {
							JSONObject obj = new JSONObject(data);
							String isRenRen = PreferencesUtil
									.getVbuyLastRenren(sharePreferences);
							String isSina = PreferencesUtil
									.getVbuyLastSina(sharePreferences);
							renren = obj.isNull("renren") ? "0" : obj
									.getString("renren");
							sina = obj.isNull("sina") ? "0" : obj
									.getString("sina");
							// Pre-checking uses only the stored choice, independent of the bound
							// value parsed just above.
							if (isRenRen.equals("1")) {
								renrenShareBtn.setSelected(true);
								renrenShareBtn
										.setCompoundDrawablesWithIntrinsicBounds(
												R.drawable.com_bt_radio_pressed,
												0, 0, 0);
							}
							if (isSina.equals("1")) {
								sinaShareBtn.setSelected(true);
								sinaShareBtn
										.setCompoundDrawablesWithIntrinsicBounds(
												R.drawable.com_bt_radio_pressed,
												0, 0, 0);
							}
							if (renren.equals("1")) {
								renrenShareText.setVisibility(View.INVISIBLE);
							} else {
								renrenShareText.setVisibility(View.VISIBLE);
							}
							if (sina.equals("1")) {
								sinaShareText.setVisibility(View.INVISIBLE);
							} else {
								sinaShareText.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * Receives bind results keyed by type: "03" updates the renren state and "01" the sina state;
	 * other types are ignored. Success marks the network bound, hides its link text and checks it.
	 * Failure marks it unbound, shows the link and unchecks it.
	 */
	private ThirdPartyOnLoginListener.OnBandListener onBandListener = new ThirdPartyOnLoginListener.OnBandListener() {

		@Override
		public void onSuccess(String type) {
			if (type.equals("03")) {
				renren = "1";
				renrenShareText.setVisibility(View.INVISIBLE);
				renrenShareBtn.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.com_bt_radio_pressed, 0, 0, 0);
				renrenShareBtn.setSelected(true);
			} else if (type.equals("01")) {
				sina = "1";
				sinaShareText.setVisibility(View.INVISIBLE);
				sinaShareBtn.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.com_bt_radio_pressed, 0, 0, 0);
				sinaShareBtn.setSelected(true);
			}
		}

		@Override
		public void onFailuer(String type) {
			if (type.equals("03")) {
				renren = "0";
				renrenShareText.setVisibility(View.VISIBLE);
				renrenShareBtn.setSelected(false);
				renrenShareBtn.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.com_bt_radio_normal, 0, 0, 0);
			} else if (type.equals("01")) {
				sina = "0";
				sinaShareText.setVisibility(View.VISIBLE);
				sinaShareBtn.setSelected(false);
				sinaShareBtn.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.com_bt_radio_normal, 0, 0, 0);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passed to ShareManager first so its login flow receives the result before the request
		// codes are checked here.
		ShareManager.getInstance(this).onActivityResult(requestCode,
				resultCode, data);
		// Request codes 1 and 2 with RESULT_OK both refetch the bind list to refresh the
		// renren/sina state; other codes or results change nothing here.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				getBandList();
			}
			break;

		case 2:
			if (resultCode == Activity.RESULT_OK) {
				getBandList();
			}
			break;
		default:
			break;
		}
	}

	boolean isSinas = false;

	@Override
	protected void onRestart() {
		super.onRestart();
		if (isSinas) {
			isSinas = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void finishActivity(boolean success) {
		// Sets RESULT_OK only after the server accepts the comment, so the caller can tell a
		// posted comment from a cancel.
		if (success) {
			this.setResult(Activity.RESULT_OK);
		} else {
			this.setResult(Activity.RESULT_CANCELED);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back goes through finishActivity, so the caller receives RESULT_CANCELED, as with the
		// left button.
		finishActivity(false);
	}
}
