/*
 * Lets the user edit a share text for one product and post it to the product share service,
 * optionally syncing it to one social network chosen by the launching intent. onCreate reads the
 * product id, a network type and an optional prefilled message from the intent, then init binds
 * the views and fills them, and setListener wires the two title buttons. Pressing the right title
 * button runs sendShare, which checks the network and the text, shows a progress dialog and posts.
 * The reply callback dismisses the dialog, then either closes the screen on success or shows the
 * server's message.
 */
package com.belnevia.vbuy.goods;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.scc.api.center.open.ecom.product.TAssessingSync;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.VbuyBaseActivity;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class GoodsShareActivity extends VbuyBaseActivity implements View.OnClickListener{
	/* title */
	private TextView titleText;
	private Button leftBtn;
	private Button rightBtn;
	private Button rightBtn2;

	private BaseApplication base;

	private EditText shareEdit;
	private TextView shareHintText;

	/**
	 * Stays 0 when the intent carries no product id extra.
	 */
	private long productId = 0;
	/**
	 * 0 and 1 each pick one sync network; onCreate stores -1 when the extra is absent, which falls
	 * into the no-network branches of init and sendShare.
	 */
	private int type = 0;

	private String msg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_share);

		productId = getIntent().getLongExtra(
				VbuyContants.getInstance().PRODUCT_ID, 0);
		
		base = (BaseApplication)getApplication();

		type = getIntent().getIntExtra("type", -1);

		// A missing extra becomes an empty string, so init can test it without a null check.
		msg = getIntent().getStringExtra("msg") == null ? "" : getIntent()
				.getStringExtra("msg");

		init();
		setListener();
	}

	private void init() {
		/* title */
		titleText = (TextView) findViewById(R.id.title_bar_text);
		leftBtn = (Button) findViewById(R.id.title_bar_left);
		rightBtn = (Button) findViewById(R.id.title_bar_right);
		rightBtn2 = (Button) findViewById(R.id.title_bar_right_2);

		shareEdit = (EditText) findViewById(R.id.activity_good_share_edit);
		shareHintText = (TextView) findViewById(R.id.activity_good_share_hint_text);

		if (type == 0) {
			shareHintText.setText(getString(R.string.good_share_hint_text,
					"新浪微博"));
		} else if (type == 1) {
			shareHintText.setText(getString(R.string.good_share_hint_text,
					"人人"));
		} else {
			shareHintText.setText("");
		}

		if (ManyUtils.isNotEmpty(msg)) {
			shareEdit.setText(msg);
			// Puts the cursor after the prefilled text so typing continues it.
			shareEdit.setSelection(msg.length());
		}

		titleText.setText(getString(R.string.good_share_share));
		leftBtn.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.com_bt_back, 0, 0, 0);
		rightBtn.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.com_bt_forwarding, 0, 0, 0);
		rightBtn2.setVisibility(View.INVISIBLE);
	}

	private void setListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}

	/**
	 * Runs only from the right title button; both checks run before the progress dialog is shown,
	 * so an early return never leaves a dialog open.
	 */
	private void sendShare() {
		if (!ManyUtils.checkNetwork(this)) {
			Constants.showLongToast(this,
					this.getString(R.string.network_error_toast));
			return;
		} else {
			if (!ManyUtils.isNotEmpty(shareEdit.getText().toString())) {
				Constants.showShortToast(this,"请输入分享内容");
				return;
			}

			base.showProgressDialog(this);

			String url = "oProductService?_m=share";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("productId", productId);
			params.put("content", shareEdit.getText().toString());

			List<TAssessingSync> syncList = new ArrayList<TAssessingSync>();
			// For any type other than 0 or 1 the list stays empty, and an empty sync list is still
			// sent.
			if (type == 0) {
				syncList.add(TAssessingSync.SINA_WEIBO);
			} else if (type == 1) {
				syncList.add(TAssessingSync.RENREN);
			}
			params.put("assessingSync", syncList);

			postService(url, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object obj, String url, String state,
						String status, String data, String msg) {
					super.onSuccess(obj, url, state, status, data, msg);
					base.dismissProgressDialog();
					try {
						// Only state "0" counts as success; if state is null the exception is
						// caught below.
						if (state.equals("0")) {
							Constants.showShortToast(GoodsShareActivity.this,"分享成功");
							// The screen closes only on success, so on a server error the text
							// stays for another try.
							GoodsShareActivity.this.finish();
						} else {
							Constants.showShortToast(GoodsShareActivity.this,msg);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* title */
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.title_bar_right:
			sendShare();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
