/*
 * Shows seven notification switches, loads their on/off state from the server, and saves the whole
 * set whenever one switch is flipped. onCreate finds the views, wires the listeners and calls
 * getData. The getNotifyrecInfo reply fills the seven flag strings, and fillView maps them onto
 * the switches. A flip updates its flag, records in bound which flag changed and in flag which
 * way, and then getDataUpdate posts all seven values. The saveNotifyrecSet reply toasts the server
 * message and reapplies the recorded change; both requests use the shared progress dialog from
 * BaseApplication, which onHttpRequestSuccess dismisses.
 */
package com.belnevia.smcp.activity.usercenter;

import android.os.Bundle;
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

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class UserNoticeSettingActivity extends UMActivity{
	private BaseApplication base;
	private Button titleLeft,titleRight;
	private TextView title;
	/**
	 * Each switch pairs with one flag string below: comment with flagComment, at with flagAt,
	 * forward with flagForward, group_dynamic with flagCircleFeed, group_post with
	 * flagCircleAnnounce, group_recommend with flagNewPost and my_home with flagNewVisitor.
	 */
	private Switch comment,at,forward,group_dynamic,group_post,group_recommend,my_home;
	/**
	 * Flags hold the strings "0" (off) or "1" (on) as the server sends them, and "" means unknown;
	 * fillView and the listeners ignore any other value. Only flagForward starts at "0", so before
	 * the first reply only the forward switch can trigger a save.
	 */
	private String flagComment="",flagAt="",flagForward="0",flagCircleFeed="",flagCircleAnnounce="",flagNewPost="",flagNewVisitor="";
	private String bound="";
	/**
	 * bound names the flag changed by the last flip, and flag holds the direction (1 on, 2 off, 0
	 * nothing pending); the save reply reads both to know which field to reapply.
	 */
	private int flag=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		disableGestureDetector();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_notice_setting_layout);
		acceptCommentShowAble();
		base=(BaseApplication)getApplication();
		findView();
		addListener();
		getData();
	}
	/**
	 * 读取数据
	 */
	private void getData(){
		// The dialog stays up until onHttpRequestSuccess receives the getNotifyrecInfo reply.
		base.showProgressDialog(this);
		get("/sid/userCenterService/vid/getNotifyrecInfo");
	}
	/**
	 * 更新数据
	 */
	private void getDataUpdate(){
		base.showProgressDialog(this);
		// All seven flags go out on every save, not only the one just flipped, so the server
		// always receives the complete set; a flag that is still "" is sent as it stands.
		AjaxParams ajaxParams=new AjaxParams();
		ajaxParams.put("flagComment", flagComment);
		ajaxParams.put("flagAt", flagAt);
		ajaxParams.put("flagForward", flagForward);
		ajaxParams.put("flagCircleFeed", flagCircleFeed);
		ajaxParams.put("flagCircleAnnounce", flagCircleAnnounce);
		ajaxParams.put("flagNewPost", flagNewPost);
		ajaxParams.put("flagNewVisitor", flagNewVisitor);
		post("/sid/userCenterService/vid/saveNotifyrecSet", ajaxParams);
	}
	/**
	 * 查找控件
	 */
	private void findView(){
		titleLeft=(Button)findViewById(R.id.title_left);
		titleRight=(Button)findViewById(R.id.title_right);
		title=(TextView)findViewById(R.id.title_txt);
		comment=(Switch)findViewById(R.id.notice_option_switch_comment);
		at=(Switch)findViewById(R.id.notice_option_switch_at);
		forward=(Switch)findViewById(R.id.notice_option_switch_forward);
		group_dynamic=(Switch)findViewById(R.id.notice_option_switch_group_dynamic);
		group_post=(Switch)findViewById(R.id.notice_option_switch_group_post);
		group_recommend=(Switch)findViewById(R.id.notice_option_switch_group_recommend);
		my_home=(Switch)findViewById(R.id.notice_option_switch_my_home);
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setBackgroundResource(R.drawable.com_bt_ttb_home);
		title.setText(getString(R.string.setting_notice));
		titleRight.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets each switch from its flag: "0" unchecks it, "1" checks it, and any other value, such as
	 * "" from a null field, leaves the switch as it is.
	 */
	private void fillView(){
		/**
		 * on/off
		 */
		if("0".equals(flagComment)){
			comment.setChecked(false);
		}else if("1".equals(flagComment)){
			comment.setChecked(true);
		}
		if("0".equals(flagAt)){
			at.setChecked(false);
		}else if("1".equals(flagAt)){
			at.setChecked(true);
		}
		if("0".equals(flagForward)){
			forward.setChecked(false);
		}else if("1".equals(flagForward)){
			forward.setChecked(true);
		}
		if("0".equals(flagCircleFeed)){
			group_dynamic.setChecked(false);
		}else if("1".equals(flagCircleFeed)){
			group_dynamic.setChecked(true);
		}
		if("0".equals(flagCircleAnnounce)){
			group_post.setChecked(false);
		}else if("1".equals(flagCircleAnnounce)){
			group_post.setChecked(true);
		}
		if("0".equals(flagNewPost)){
			group_recommend.setChecked(false);
		}else if("1".equals(flagNewPost)){
			group_recommend.setChecked(true);
		}
		if("0".equals(flagNewVisitor)){
			my_home.setChecked(false);
		}else if("1".equals(flagNewVisitor)){
			my_home.setChecked(true);
		}
	}

	/**
	 * 添加监听
	 */
	private void addListener(){
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ManyUtils.toMainActivty();
			}
		});
		//评论
		comment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isOpen) {
				// Every switch listener follows this pattern: it records the flag name, then sends
				// a save only when the stored flag differs from the new switch state. Turning on
				// while flagComment is "0" sets it to "1" and flag to 1, then posts. If setChecked
				// from fillView notifies the listener, the flag already matches and no request
				// goes out; with an unknown "" flag nothing is sent either.
				bound="flagComment";
				if(isOpen){
					if("0".equals(flagComment)){
						flagComment="1";
						flag=1;
						getDataUpdate();
					}
				}else{
					if("1".equals(flagComment)){
						flagComment="0";
						flag=2;
						getDataUpdate();
					}
				}
			}
		});
		//@我
		at.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isOpen) {
				bound="flagAt";
				if(isOpen){
					if("0".equals(flagAt)){
						flagAt="1";
						flag=1;
						getDataUpdate();
					}
				}else{
					if("1".equals(flagAt)){
						flagAt="0";
						flag=2;
						getDataUpdate();
					}
				}
			}
		});
		//转发
		forward.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isOpen) {
				bound="flagForward";
				if(isOpen){
					if("0".equals(flagForward)){
						flagForward="1";
						flag=1;
						getDataUpdate();
					}
				}else{
					if("1".equals(flagForward)){
						flagForward="0";
						flag=2;
						getDataUpdate();
					}
				}
			}
		});
		//圈子动态
		group_dynamic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isOpen) {
				bound="flagCircleFeed";
				if(isOpen){
					if("0".equals(flagCircleFeed)){
						flagCircleFeed="1";
						flag=1;
						getDataUpdate();
					}
				}else{
					if("1".equals(flagCircleFeed)){
						flagCircleFeed="0";
						flag=2;
						getDataUpdate();
					}
				}
			}
		});
		//圈子公告
		group_post.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isOpen) {
				bound="flagCircleAnnounce";
				if(isOpen){
					if("0".equals(flagCircleAnnounce)){
						flagCircleAnnounce="1";
						flag=1;
						getDataUpdate();
					}
				}else{
					if("1".equals(flagCircleAnnounce)){
						flagCircleAnnounce="0";
						flag=2;
						getDataUpdate();
					}
				}
			}
		});
		//新发文章推荐
		group_recommend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isOpen) {
				bound="flagNewPost";
				if(isOpen){
					if("0".equals(flagNewPost)){
						flagNewPost="1";
						flag=1;
						getDataUpdate();
					}
				}else{
					if("1".equals(flagNewPost)){
						flagNewPost="0";
						flag=2;
						getDataUpdate();
					}
				}
			}
		});
		//我的主页有新人访问
		my_home.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isOpen) {
				bound="flagNewVisitor";
				if(isOpen){
					if("0".equals(flagNewVisitor)){
						flagNewVisitor="1";
						flag=1;
						getDataUpdate();
					}
				}else{
					if("1".equals(flagNewVisitor)){
						flagNewVisitor="0";
						flag=2;
						getDataUpdate();
					}
				}
			}
		});
	}
	
	@Override
	protected void onHttpRequestSuccess(Object obj, String url,
			String state, String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		if(url.equals("/sid/userCenterService/vid/getNotifyrecInfo")){
			base.dismissProgressDialog();
			try {
				// If data is not valid JSON or a field read throws, the exception is printed and
				// the flags keep whatever values were set before the failure.
				JSONObject result_data=new JSONObject(data);
				// A null field is stored as "", so it counts as unknown.
				flagComment=result_data.isNull("flagComment")?"":result_data.getString("flagComment");
				flagAt=result_data.isNull("flagAt")?"":result_data.getString("flagAt");
				flagForward=result_data.isNull("flagForward")?"":result_data.getString("flagForward");
				flagCircleFeed=result_data.isNull("flagCircleFeed")?"":result_data.getString("flagCircleFeed");
				flagCircleAnnounce=result_data.isNull("flagCircleAnnounce")?"":result_data.getString("flagCircleAnnounce");
				flagNewPost=result_data.isNull("flagNewPost")?"":result_data.getString("flagNewPost");
				flagNewVisitor=result_data.isNull("flagNewVisitor")?"":result_data.getString("flagNewVisitor");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The test passes only when state is "1", because that alone makes the first clause
			// true; the switches are refreshed only then, even though the flags were already
			// parsed above.
			if((!"0".equals(state)||msg.length()<=0)&&"1".equals(state)){
				fillView();
			}
		}else if(url.equals("/sid/userCenterService/vid/saveNotifyrecSet")){
			// The dialog is dismissed whatever the state, so a rejected save does not leave it
			// showing.
			base.dismissProgressDialog();
			
			// This is the same check as above: only state "1" counts as success, and the server
			// message is toasted as it arrives.
			if((!"0".equals(state)||msg.length()<=0)&&"1".equals(state)){
				CustomToast.ShowToast(UserNoticeSettingActivity.this,msg, 80, 0, 50);
				// Reapplies the change recorded by the listener to the named flag and clears flag
				// to 0; for example, bound "flagAt" with flag 2 leaves flagAt as "0". When state
				// is not "1" this is skipped, and the flag keeps the value the listener already
				// set.
				if("flagComment".equals(bound)){
					if(flag==1){
						flagComment="1";
					}else if(flag==2){
						flagComment="0";
					}
					flag=0;
				}else if("flagAt".equals(bound)){
					if(flag==1){
						flagAt="1";
					}else if(flag==2){
						flagAt="0";
					}
					flag=0;
				}else if("flagForward".equals(bound)){
					if(flag==1){
						flagForward="1";
					}else if(flag==2){
						flagForward="0";
					}
					flag=0;
				}else if("flagCircleFeed".equals(bound)){
					if(flag==1){
						flagCircleFeed="1";
					}else if(flag==2){
						flagCircleFeed="0";
					}
					flag=0;
				}else if("flagCircleAnnounce".equals(bound)){
					if(flag==1){
						flagCircleAnnounce="1";
					}else if(flag==2){
						flagCircleAnnounce="0";
					}
					flag=0;
				}else if("flagNewPost".equals(bound)){
					if(flag==1){
						flagNewPost="1";
					}else if(flag==2){
						flagNewPost="0";
					}
					flag=0;
				}else if("flagNewVisitor".equals(bound)){
					if(flag==1){
						flagNewVisitor="1";
					}else if(flag==2){
						flagNewVisitor="0";
					}
					flag=0;
				}
			}
		}
	}
	
}
