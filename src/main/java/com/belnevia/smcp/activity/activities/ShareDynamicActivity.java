/*
 * Lets the user write a comment of up to 100 counted characters and share a post, activity or
 * subject to the server. The starting Intent supplies the target ids, shareType, an int type that
 * picks the title text, and optional preset text. Publishing goes through mHandler message 120,
 * which builds AjaxParams, records the URL in requestUrl and posts; onHttpRequestSuccess then
 * matches that URL and closes the screen when the state is "1". The counter button shows how many
 * characters remain and, when tapped, offers to clear the text.
 */
package com.belnevia.smcp.activity.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ManyUtils;

import net.tsz.afinal.http.AjaxParams;

/**
  * 分享动态界面
 */
public class ShareDynamicActivity extends UMActivity {
	private Button leftBtn;
	private Button rightBtn;
	private TextView middleText;
	private TextView shareTitle;
	private Button delContent;
	private EditText shareContent;
	private BaseApplication base;
	/**
	 * Target ids for the three share kinds; only the one matching shareType is sent.
	 */
	private String idPost="";
	private String idActivity="";
	private String shareType="";
	private String idSubject="";
	View.OnClickListener btnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens dialog 0, which asks before clearing the text.
			showDialog(0);
		}
	};
	View.OnClickListener leftClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	View.OnClickListener rightClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Length is measured by ManyUtils.count, not String.length; over 100 only shows a
			// toast and nothing is sent.
			if (ManyUtils.count(shareContent.getText().toString()) > 100) {
				Constants.showShortToast(ShareDynamicActivity.this, getResources().getString(R.string.dynamic_share_content_len_error));
			}else {
				Message msg=new Message();
				msg.what=120;
				mHandler.sendMessage(msg);
			}
		}
	};
	TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Shows the remaining allowance, e.g. 100 − 37 = 63; it goes negative when the text is
			// too long, which rightClick then refuses.
			delContent.setText(String.valueOf(100 - ManyUtils.count(shareContent.getText().toString())));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	/**
	 * Selects the title: 0 to 3 map to four title strings, and any other value leaves the layout's
	 * title.
	 */
	private int type=0;	
	protected void onCreate(Bundle savedInstanceState) {
		disableGestureDetector();
		super.onCreate(savedInstanceState);
		base=(BaseApplication)getApplication();
		setContentView(R.layout.settings_share_dynamic);
		idPost=getIntent().getStringExtra("idPost");
		idSubject=getIntent().getStringExtra("idSubject");
		type=getIntent().getIntExtra("type", 0);
		// Absent idActivity and shareType become empty strings, so the handler takes the post
		// branch; idPost and idSubject may stay null.
		idActivity=getIntent().getStringExtra("idActivity")==null?"":getIntent().getStringExtra("idActivity");
		shareType=getIntent().getStringExtra("shareType")==null?"":getIntent().getStringExtra("shareType");
		findView();
		setListener();
	}

	private void findView() {
		leftBtn = (Button) findViewById(R.id.com_btn_ttb_back);
		rightBtn = (Button) findViewById(R.id.com_btn_ttb_right);
		middleText = (TextView) findViewById(R.id.com_tv_ttb_title_name);
		shareContent = (EditText) findViewById(R.id.dynamic_share_content);
		delContent = (Button) findViewById(R.id.dynamic_share_del);
		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
		rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_release);
		middleText.setText(getResources().getString(
				R.string.dynamic_share_dynamic_text));
		delContent.setText(String.valueOf(100));
		shareTitle=(TextView) findViewById(R.id.share_dynamic_title);
		//根据不同类型的动态设置不同的分享标题
		switch (type) {
		case 0:
			shareTitle.setText(getResources().getString(R.string.dynamic_share_common_info));
			break;

		case 1:
			shareTitle.setText(getResources().getString(R.string.dynamic_share_vital_news));
			break;
		case 2:
			shareTitle.setText(getResources().getString(R.string.dynamic_share_alert_view));
			break;
		case 3:
			shareTitle.setText(getResources().getString(R.string.dynamic_share_support_info));
			break;

		default:
			break;
		}
		//如果是从动态详情界面传过来的分享文本，则设置内容
		String content=getIntent().getStringExtra("smcporgdynamic_details_content_falg");
		if(content!=null&&content.length()>0){
			// Preset text is cut to its first 100 chars by String.length.
			if(content.length()>100){
				shareContent.setText(content.substring(0, 100));
			}else{
				shareContent.setText(content);
			}
		}
	}

	private void setListener() {
		shareContent.addTextChangedListener(tw);
		delContent.setOnClickListener(btnClick);
		rightBtn.setOnClickListener(rightClick);
		leftBtn.setOnClickListener(leftClick);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder;
		switch (id) {
		// Confirming empties the EditText, which also resets the counter through tw; cancel only
		// closes the dialog.
		case 0:
			builder = new AlertDialog.Builder(ShareDynamicActivity.this);
			dialog = builder
					.setMessage(getString(R.string.smcporg_group_clean_input))
					.setPositiveButton(getString(R.string.sure),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									shareContent.setText("");
								}
							})
					.setNegativeButton(getString(com.wisedu.service.R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,
			String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		// Only responses for the URL this screen last posted are handled.
		if(url.equals(requestUrl)){
			sharePost(state,msg);
		}
	}
	
	/**
	 * The progress dialog is dismissed for any state, but the screen closes with the server's
	 * message only when state is "1".
	 */
	private void sharePost(String state,String msg){
		base.dismissProgressDialog();
		if("1".equals(state)){
			Constants.showLongToast(this, msg);
			finish();
		}
	}
	
	/**
	 * Set by the handler just before posting and read back by onHttpRequestSuccess.
	 */
	String requestUrl="";
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 120:
				//按分享类型组装参数并发起请求
				base.showProgressDialog(ShareDynamicActivity.this);
				AjaxParams params=new AjaxParams();
				params.put("type", String.valueOf(type));
				params.put("comments", shareContent.getText().toString());
				// shareType chooses id and endpoint: "activity" sends idActivity, "subject" sends
				// idSubject, and anything else, including empty, sends idPost.
				if("activity".equals(shareType)){
					params.put("idActivity", idActivity);
					requestUrl="/sid/activityService/vid/share?";
				}else if("subject".equals(shareType)){
					params.put("idSubject", idSubject);
					requestUrl="/sid/subjectService/vid/share";
				}else{
					params.put("idPost", idPost);
					requestUrl="/sid/postService/vid/share";
				}
				ShareDynamicActivity.this.post(requestUrl, params);
				break;

			default:
				break;
			}
		}
	};
	
}
