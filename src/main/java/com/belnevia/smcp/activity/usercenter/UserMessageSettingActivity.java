/*
 * Shows and edits message receiving settings. Sound and vibration are stored locally through
 * PreferencesUtil in the default SharedPreferences. The attention, fan, stranger and paper plane
 * flags live on the server. onCreate builds the views, attaches listeners, then fetches the server
 * flags. Each request path is stored in a static field just before it is sent, and
 * onHttpRequestSuccess routes a response by comparing its url to those fields. Toggling a
 * server-backed switch flips its "0"/"1" flag, records the switch in bound and the direction in
 * flag, then sends an update whose success handler reapplies that flag.
 */
package com.belnevia.smcp.activity.usercenter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.common.widget.Switch;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 迅息接收设置
 *
 */
public class UserMessageSettingActivity extends UMActivity{

	private Button titleLeft ;
	private Button titleRight;
	
	private TextView title;
	//消息相关设置选项
	private Switch noice;
	private Switch vibration;
	private Switch attention;
	private Switch fans;
	private Switch stranger;
	private Switch fly;
	
	private SharedPreferences prefs;
	
	/**
	 * Each flag holds "0" or "1" as the server returned it. It stays "" until the first fetch
	 * succeeds, and becomes "" when the server sends null. While a flag is "", neither check in
	 * its listener matches, so toggling that switch sends nothing.
	 */
	private String flagAttention = "";
	private String flagFan = "";
	private String flagStranger = "";
	/**
	 * Names the switch that last changed: "attention", "fans", "stranger" or "fly". The
	 * UPDATE_SETTING branch reads it to pick which flag to reapply.
	 */
	private String bound = "";
	private String flagPaperplane = "";
	
	/**
	 * Records the direction of the pending change: 1 for turned on, 2 for turned off. It is reset
	 * to 0 once the update response is handled.
	 */
	private int flag = 0;
	
	private BaseApplication base;
	
	//http相关
	private static String GET_SETTING = "";
	/**
	 * These paths are compared with the url of each response. A response is therefore routed only
	 * if its url equals the value most recently stored here.
	 */
	private static String UPDATE_SETTING = "";
	private static String UPDATE_PAPER_RECEIVE = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		disableGestureDetector();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_user_setting);
		acceptCommentShowAble(); //是否支持接收评论推送
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// base must be set before getSetting calls showProgressDialog on it. Views are found
		// before listeners attach to them, and the fetch runs last.
		base = (BaseApplication)getApplication();
		//查找view
		findView();
		//添加监听
		addListener();
		//获取信息
		getSetting();
	}
	/**
	 * 获取配置信息
	 */
	private void getSetting() {
		base.showProgressDialog(this);
		// The path is stored before the request is sent so onHttpRequestSuccess can recognise the
		// reply.
		GET_SETTING = "/sid/userCenterService/vid/getNoticeSetInfo";
		get(GET_SETTING);
		
	}
	
	/**
	 * 更新配置
	 */
	private void updateSetting() {
		base.showProgressDialog(this);
		// All three follow-related flags are sent together, so each save carries the current value
		// of every flag, not only the one that changed. The paper plane flag uses its own
		// endpoint.
		AjaxParams param = new AjaxParams();
		param.put("flagAttention",flagAttention);
		param.put("flagFan",flagFan);
		param.put("flagStranger",flagStranger);
		UPDATE_SETTING = "/sid/userCenterService/vid/saveNoticeSet";
		post(UPDATE_SETTING,param);
		
	}
	/**
	 * 更新纸飞机接收设置
	 */
	private void updatePaperReceiver() {
		base.showProgressDialog(this);
		// The flag travels as a query parameter, for example
		// ".../savePaperplaneSet?flagPaperplane=1". Because the query is part of the stored path,
		// routing needs the response url to carry the same query.
		UPDATE_PAPER_RECEIVE = "/sid/userCenterService/vid/savePaperplaneSet"+"?flagPaperplane="+flagPaperplane;
		get(UPDATE_PAPER_RECEIVE);
	}
	
	/**
	 * 查找控件
	 */
	private void findView() {
		titleLeft = (Button) findViewById(R.id.title_left);
		titleRight = (Button) findViewById(R.id.title_right);
		title = (TextView) findViewById(R.id.title_content);
		noice = (Switch) findViewById(R.id.message_setting_radio_btn_noice);
		vibration = (Switch) findViewById(R.id.message_setting_radio_btn_vibration);
		attention = (Switch) findViewById(R.id.message_setting_radio_btn_attention);
		fans = (Switch) findViewById(R.id.message_setting_radio_btn_fans);
		stranger = (Switch) findViewById(R.id.message_setting_radio_btn_stranger);
		fly = (Switch) findViewById(R.id.message_setting_radio_btn_fly);
		
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setBackgroundResource(R.drawable.com_bt_ttb_home);
		title.setText(getString(R.string.user_msg_received_msg));
		titleRight.setVisibility(View.VISIBLE);
	}
	/**
	 * 填充view
	 */
	private void fillView() {
		//声音
		if(PreferencesUtil.getSound(prefs)){
			// Sound and vibration are only ever checked here; a false preference leaves the switch
			// as it is.
			noice.setChecked(true);
		}
		
		//震动
		if(PreferencesUtil.getVibration(prefs)){
			vibration.setChecked(true);
		}
		
		//关注
		if(flagAttention.equals("0")){
			// A flag that is neither "0" nor "1", including "", leaves the switch unchanged.
			attention.setChecked(false);
		}else if(flagAttention.equals("1")){
			attention.setChecked(true);
		}
		
		//粉丝
		if(flagFan.equals("0")){
			fans.setChecked(false);
		}else if(flagFan.equals("1")){
			fans.setChecked(true);
		}
		
		//陌生人
		if(flagStranger.equals("0")){
			stranger.setChecked(false);
		}else if(flagStranger.equals("1")){
			stranger.setChecked(true);
		}
		
		//纸飞机接收
		if(flagPaperplane.equals("0")){
			fly.setChecked(false);
		}else if(flagPaperplane.equals("1")){
			fly.setChecked(true);
		}
		
	}
	/**
	 * 添加监听
	 */
	private void addListener() {
		//返回
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//到首页
		titleRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ManyUtils.toMainActivty();
			}
		});
		//声音
		noice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					PreferencesUtil.saveSound(prefs, true);
				}else{
					PreferencesUtil.saveSound(prefs, false);
				}
				
			}
		});
		//震动
		vibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					PreferencesUtil.saveVibration(prefs, true);
				}else{
					PreferencesUtil.saveVibration(prefs, false);
				}				
			}
		});
		//关注
		attention.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// bound is set even when no request follows.
				bound = "attention";
				if(isChecked){
					// A request is sent only when the stored flag differs from the new state. For
					// example, checking the switch while flagAttention is already "1" sends
					// nothing. The flag is updated before the reply arrives.
					if(flagAttention.equals("0")){
						flagAttention = "1";
						flag = 1;
						updateSetting();
					}
				}else{
					if(flagAttention.equals("1")){
						flagAttention = "0";
						flag = 2;
						updateSetting();
					}
				}
				
			}
		});
		//粉丝
		fans.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				bound = "fans";
				if(isChecked){
					if(flagFan.equals("0")){
						flagFan = "1";
						flag = 1;
						updateSetting();
					}
				}else{
					if(flagFan.equals("1")){
						flagFan = "0";
						flag = 2;
						updateSetting();
					}
				}
				
			}
		});
		//陌生人
		stranger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				bound = "stranger";
				if(isChecked){
					if(flagStranger.equals("0")){
						flagStranger = "1";
						flag = 1;
						updateSetting();
					}
				}else{
					if(flagStranger.equals("1")){
						flagStranger = "0";
						flag = 2;
						updateSetting();
					}
				}
				
			}
		});
		//纸飞机接收设置
		fly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				bound = "fly";
				if(isChecked){
					// Paper plane changes go to updatePaperReceiver rather than updateSetting.
					if(flagPaperplane.equals("0")){
						flagPaperplane = "1";
						flag = 1;
						updatePaperReceiver();
					}
				}else{
					if(flagPaperplane.equals("1")){
						flagPaperplane = "0";
						flag = 2;
						updatePaperReceiver();
					}
				}
				
			}
		});
		
	}
	@Override
	protected void onHttpRequestSuccess(Object resultobj, String url,
			String statuCode, String statusText, String resultString,
			String message) {
		
		// The base class handles the response first. Routing below depends on the url matching a
		// stored path exactly.
		super.onHttpRequestSuccess(resultobj, url, statuCode, statusText,resultString, message);
		//获取配置信息
		if(url.equals(GET_SETTING)){
			base.dismissProgressDialog();
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(resultString);
				// isNull turns a missing or null field into "", which disables updates from that
				// switch until a later fetch fills it.
				flagAttention  = jsonObj.isNull("flagAttention") ? "" :jsonObj.getString("flagAttention");
				flagFan = jsonObj.isNull("flagFan") ? "" :jsonObj.getString("flagFan");
				flagStranger = jsonObj.isNull("flagStranger") ? "" :jsonObj.getString("flagStranger");
				flagPaperplane = jsonObj.isNull("flagPaperplane") ? "" :jsonObj.getString("flagPaperplane");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The flags are parsed before this status check, so they change even when the status
			// is not "1". Status "0" with a non-empty message stops here. The views are refreshed
			// only for status "1".
			if("0".equals(statuCode) && message.length() > 0)return;
			if ("1".equals(statuCode)) {
				fillView();
		    }
		}
		//修改配置信息
		else if(url.equals(UPDATE_SETTING)){
			base.dismissProgressDialog();
			if("0".equals(statuCode) && message.length() > 0)return;
			if("1".equals(statuCode))
			{
				// Shows the server's message near the bottom of the screen.
				CustomToast.ShowToast(UserMessageSettingActivity.this,message, Gravity.BOTTOM,0,50);
				// Reapplies the value the listener already set, chosen by bound and flag.
				// Afterwards flag returns to 0, so a repeated response changes nothing.
				if("attention".equals(bound)){
					if(flag == 1){
						//更新关注的接收设置
						flagAttention = "1";
					}else if(flag ==2){
						flagAttention = "0";
					}
					flag = 0;
				}else if("fans".equals(bound)){
					if(flag == 1){
					     //更新粉丝的接收设置
						 flagFan = "1";
					}else if(flag ==2){
						flagFan = "0";
					}
					flag = 0;
				}else if("stranger".equals(bound)){
					if(flag == 1){
						//更新陌生人的接收设置
						flagStranger = "1";
					}else if(flag ==2){
						flagStranger = "0";
					}
					flag = 0;
				}else if("fly".equals(bound)){
					if(flag == 1){
						//更新纸飞机接收设置
						flagPaperplane = "1";
					}else if(flag ==2){
						flagPaperplane = "0";
					}
					flag = 0;
				}
			}
		}
		//修改纸飞机接收设置信息
		else if(url.equals(UPDATE_PAPER_RECEIVE)){
			base.dismissProgressDialog();
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(resultString);
				// The paper plane flag is taken from the server's reply rather than from the value
				// that was sent.
				flagPaperplane = jsonObj.isNull("flagPaperplane") ? "" :jsonObj.getString("flagPaperplane");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if("0".equals(statuCode) && message.length() > 0)return;
			if ("1".equals(statuCode)) {
				// fillView refreshes every switch, not just the paper plane one.
				fillView();
		    }
		}
	}
}
