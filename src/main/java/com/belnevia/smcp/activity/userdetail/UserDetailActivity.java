/*
 * Shows one user's profile page with that user's feed, and lets the viewer follow or unfollow,
 * blacklist, report or greet them. onCreate reads the target user code and request context from
 * the intent, binds the views and requests the profile. Every response comes back through
 * onHttpRequestSuccess, which picks a branch by request path. The shared UserDetailEntity ude is
 * filled from the profile response and later updated in place by follow, blacklist and paging
 * responses. fillView builds the header, the list adapter and the listeners only after the profile
 * has loaded, and pulling up from the end of the list loads the next page of the feed.
 */
package com.belnevia.smcp.activity.userdetail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.entity.DynamicParentEntity;
import com.belnevia.smcp.activity.entity.FriendTalkMsgEntity;
import com.belnevia.smcp.activity.friends.FriendTalkForListActivity;
import com.belnevia.smcp.activity.friends.FriendsMainActivity;
import com.belnevia.smcp.activity.group.SelectDialog;
import com.belnevia.smcp.activity.usercenter.UserCenterMedal;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.data.chat.ChatListHeadEntity;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.common.data.localstorage.LocalDataManager;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.PreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailActivity extends UMActivity implements DataTransmit {

	/**
	 * Ids passed to showDialog; onCreateDialog builds each dialog once, and onPrepareDialog fills
	 * in the texts of DIALOG_BLACK_NO again before each showing.
	 */
	private final static int DIALOG_NEIJU = 0;
	private final static int DIALOG_TUIJIAN = 1;
	
	private final static int DIALOG_BLACK_NO = 11;
	
	private ListView listView;
	private PullToRefreshListView mPullToRefreshView;
	
	private ImageView sayHello;	
	
	private Button back,noData;
	public static boolean isExit=false;
	public static boolean refreshName=false;
	/**
	 * Sent by addAttention and set to "1" or "0" just before every call to it, either directly or
	 * from the DIALOG_TUIJIAN buttons.
	 */
	private String isRecommend;
	/**
	 * Paging cursor for getUserFeedList, taken from the last loaded feed item in
	 * FooterRefreshTask; an empty value means no next-page request is sent.
	 */
	private String timestamp = "";
    
	private BaseApplication base;
	
	/**
	 * The one entity that all handlers read and change: setAll fills it from the profile, and the
	 * attention, blacklist and feed responses change its fields in place.
	 */
	private UserDetailEntity ude=new UserDetailEntity();
	private UserDetailHeaderView detailHeader;
	private UserDetailCommentView detailComment;
	
	private TextView title;
	private Button moreAction;
	private UserDetailListAdapter dynamicListAdapter;
	private SharedPreferences prefs;
	
	private String codeUser = "";
	private String source = "";
	private String idObject = "";
	
	/**
	 * Copied from the profile in fillView and replaced by each attention response; when it is "0"
	 * and isAttention is "0", the private-message action shows a toast instead of opening the
	 * chat.
	 */
	private String flagMessage = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);
		
		base = (BaseApplication) getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(UserDetailActivity.this);
		
		Intent i = getIntent();
		// getStringExtra returns null when the extra is missing, so codeUser can be null; source
		// and idObject fall back to "" so the profile request always carries strings.
		codeUser = i.getStringExtra("codeUser");
		source = i.getStringExtra("source")==null?"":i.getStringExtra("source");
		idObject = i.getStringExtra("idObject")==null?"":i.getStringExtra("idObject");		
		
		// findView binds noData, sayHello and the list before getData runs, so the response
		// handler finds them ready.
		findView();
		getData();
	}
	
	private void getData() {
		// This progress dialog is dismissed in the getUserInfo4New branch of onHttpRequestSuccess,
		// on both success and failure.
		base.showProgressDialog(this);
		AjaxParams params = new AjaxParams();
		params.put("codeUser", codeUser);
		params.put("source", source);
		params.put("idObject", idObject);
		get("/sid/userDetailService/vid/getUserInfo4New", params);
	}
	
	/**
	 * Requests the feed page after the current timestamp cursor; the getUserFeedList branch
	 * appends the result and ends the pull-to-refresh spinner.
	 */
	private void getDataMore() {
		AjaxParams params = new AjaxParams();
		params.put("codeUser", codeUser);
		params.put("timestamp", timestamp);
		get("/sid/userDetailService/vid/getUserFeedList", params);
	}
	
	/**
	 * Follow request; the viewer's preference about recommending decides isRecommend before this
	 * is called.
	 */
	private void addAttention(){
		AjaxParams params = new AjaxParams();
		params.put("codeUser", codeUser);
		params.put("isRecommend", isRecommend); 
		get("/sid/userCenterService/vid/addAttention", params);
	}
	
	private void removeAttention(){		
		AjaxParams params = new AjaxParams();
		params.put("codeUser", codeUser);
		get("/sid/userCenterService/vid/removeAttention", params);		
	}
	
	/**
	 * Greeting request; the click handler disables the button first, and only a failed response
	 * that carries a message enables it again.
	 */
	private void sayHello(){
		AjaxParams params = new AjaxParams();
		params.put("codeUser", codeUser);
		get("/sid/userDetailService/vid/sayHello", params);
	}
	
	private void findView() {
        back = (Button) findViewById(R.id.com_button_back);
        moreAction=(Button) findViewById(R.id.com_button_more);
        title=(TextView) findViewById(R.id.com_title);
        title.setText(getString(R.string.user_info));
        back.setBackgroundResource(R.drawable.com_bt_ttb_back);
        moreAction.setBackgroundResource(R.drawable.com_bt_ttb_more);
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView = mPullToRefreshView.getRefreshableView();
		
		sayHello = (ImageView) findViewById(R.id.friendCenterSayHello);
		
		noData = (Button) findViewById(R.id.friendCenterSayHelloNoData);
		// Shown after a failed profile load; a tap repeats the whole profile request.
		noData.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getData();
			}
			
		});
		
        back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserDetailActivity.this.finish();
			}
        });
        
        // The "more" menu uses its head row to report the user and item1 to toggle the blacklist;
        // item2 and item3 are hidden.
        moreAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final SelectDialog myDialog = new SelectDialog(UserDetailActivity.this, R.style.myDialogTheme);
				myDialog.getWindow().setGravity(Gravity.CENTER);
				myDialog.setCanceledOnTouchOutside(true);
				myDialog.show();
				
				myDialog.head.setText(R.string.user_head_foot);
				myDialog.head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showAccuseDialog();
						myDialog.dismiss();
					}
				});
				
				// The label follows the current state: isPullBlacked 0 shows the pull-black text,
				// any other value shows the remove-from-blacklist text.
				myDialog.item1.setText(ude.getIsPullBlacked()==0?getString(R.string.user_pull_black):getString(R.string.user_out_black));
				myDialog.item1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
						// showDialog creates DIALOG_BLACK_NO on the first call only;
						// onPrepareDialog sets its texts on every call so they match ude's current
						// state.
						showDialog(DIALOG_BLACK_NO);
					}
				});
				
				myDialog.item2.setVisibility(View.GONE);
				myDialog.item3.setVisibility(View.GONE);
				myDialog.foot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
					}
				});
			}
		});
	}
	
	/**
	 * Report dialog: three reasons send report types "1", "2" and "3" for codeUser, and the fourth
	 * button is hidden.
	 */
	private void showAccuseDialog() {
		final Dialog accuseDialog = new Dialog(this, R.style.myDialogTheme);
		View view = LayoutInflater.from(this).inflate(R.layout.dynamic_accuse_dialog_item,null);
		
		Button violateLawBtn = (Button) view.findViewById(R.id.dongtai_cc_report);
		violateLawBtn.setText(getString(R.string.contribut_violateLaw));
		violateLawBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				accusmcpser(codeUser,"1");
				accuseDialog.dismiss();
			}
		});
		
		Button wantonADBtn = (Button) view.findViewById(R.id.dongtai_bv_report);
		wantonADBtn.setText(getString(R.string.contribut_wantonADBtn));
		wantonADBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				accusmcpser(codeUser,"2");
				accuseDialog.dismiss();
			}
		});

		Button wantonPhotoBtn = (Button) view.findViewById(R.id.dongtai_bp_report);
		wantonPhotoBtn.setText(getString(R.string.contribut_wantonPhotoBtn));
		wantonPhotoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				accusmcpser(codeUser,"3");
				accuseDialog.dismiss();
			}
		});
		
		Button personalAttacks = (Button) view.findViewById(R.id.dongtai_ep_report);
		personalAttacks.setVisibility(View.GONE);
		Button canceltBtn = (Button) view.findViewById(R.id.dongtai_report_cancel);
		canceltBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				accuseDialog.dismiss();
			}
		});
		
		accuseDialog.setContentView(view);
		accuseDialog.show();
	}
	
    /**
     * Posts a report with the user code as id, item fixed to "6" and the chosen reason as type;
     * the postAccuse branch shows a toast and dismisses the progress dialog.
     */
    private void accusmcpser(String codeUser,String value) { 
		AjaxParams params = new AjaxParams();
		params.put("id",codeUser);
		params.put("item", "6");
		params.put("type", value);
		postObj(true,"/sid/accuseService/vid/postAccuse",params);
		base.showProgressDialog(this);
	}

	/**
	 * Builds the list from ude; it runs after a successful profile load, or after the first feed
	 * page when no adapter exists yet.
	 */
	private void fillView() {
		
		flagMessage = ude.getFlagMessage();
		
		// A header is always created; a comment view is created only when the shared comment list
		// is non-empty, otherwise detailComment keeps its earlier value.
		detailHeader = new UserDetailHeaderView(UserDetailActivity.this,null,ude,imageLoader,options);
		
		if(ude.getSharedFeedCmtList()!=null && ude.getSharedFeedCmtList().size()>0){
			detailComment = new UserDetailCommentView(UserDetailActivity.this,null,ude,imageLoader,options,circularOptions);	
		}
				
		// nodata is true only when both the shared comment list and the feed list are null or
		// empty; the adapter receives it as an argument.
		boolean nodata = false;
		if((ude.getSharedFeedCmtList()==null || ude.getSharedFeedCmtList().size()==0) && 
				(ude.getDynamicList()==null || ude.getDynamicList().size()==0)){
			nodata = true;
		}		
		
		dynamicListAdapter = new UserDetailListAdapter(UserDetailActivity.this, ude.getDynamicList(), detailHeader, detailComment, imageLoader, roundOptions, circularOptions, options,nodata,ude.getBgImg(),prefs);
		
        listView.setAdapter(dynamicListAdapter);

        // Pull-from-end paging is turned on only when the feed has items, so an empty feed never
        // starts FooterRefreshTask.
        if(ude!=null && ude.getDynamicList()!=null && ude.getDynamicList().size()>0){
        	mPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }else{
        	mPullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    	
        // The greet button is hidden if either flag is "0" and shown only when both are "1"; any
        // other value leaves its visibility as it was.
        if("0".equals(ude.getIsOnline()) || "0".equals(ude.getCanSayHello())){
        	sayHello.setVisibility(View.GONE);
        }else if("1".equals(ude.getIsOnline()) && "1".equals(ude.getCanSayHello())){
        	sayHello.setVisibility(View.VISIBLE);
        }
        
        // Has to run after detailHeader is created above, because it registers a listener on it.
        addListener();
	}
	
	private void addListener(){
		detailHeader.setUserOperationListener(new UserCenterMedal.OnContentListener() {
			
			@Override
			public void onUserShixinClickChanged() {
				LogUtil.getLogger().d("isAttention=" + ude.getIsAttention());
				LogUtil.getLogger().d("flagMessage=" + flagMessage);
				// For example, isAttention "0" and flagMessage "0" shows the toast; isAttention
				// "1" or flagMessage "1" opens the chat with this user's name, icon, sex and
				// certify URL.
				if("0".equals(ude.getIsAttention()) && "0".equals(flagMessage)){
					String msg = getString(R.string.user_shixin);
					CustomToast.ShowToast(UserDetailActivity.this, msg, Gravity.BOTTOM, 0, 50);
				}else{
					Intent intent = new Intent();
					intent.setClass(UserDetailActivity.this, FriendTalkForListActivity.class);
					intent.putExtra("sex", ude.getCodeSex());
					intent.putExtra("talkCode", ude.getCodeUser());
					intent.putExtra("talkName", ude.getNameUser());
					intent.putExtra("talkIcon", ude.getPhotoUser());
					intent.putExtra("userCertifyUrl", ude.getUserCertifyUrl());
					startActivity(intent);  
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
			
			@Override
			public void onUserGuanzhuClickChanged() {
				// isAttention "1" asks to confirm an unfollow; "0" shows the recommend dialog when
				// the stored preference is set, otherwise it follows with isRecommend "1"; any
				// other value does nothing.
				if(ude!=null){
					if(ude.getIsAttention().equals("1")){
						showDialog(DIALOG_NEIJU);
					}else if(ude.getIsAttention().equals("0")){
						if(PreferencesUtil.getAttentionFriends(prefs)){
							showDialog(DIALOG_TUIJIAN);
						}else{
							isRecommend = "1";
							addAttention();
						}
					}
				}
			}
			
		});
		
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A new task is needed for every pull, because an AsyncTask instance can be
				// executed only once.
				new FooterRefreshTask().execute();
			}

		});
		
		sayHello.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sayHello();
				sayHello.setClickable(false);
			}
			
		});
	}
	
	/**
	 * doInBackground does no work; all the logic runs in onPostExecute on the UI thread.
	 */
	private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			// load the next page starting after the last loaded item
			try {
				// Uses the last loaded item as the cursor; a null or empty feed list throws here,
				// and the catch clears the cursor so no request is sent.
				timestamp = DynamicUtil.timestamp(ude.getDynamicList().get(ude.getDynamicList().size()-1));
				LogUtil.getLogger().d("timestamp=" + timestamp);
			} catch (Exception e) {
				e.printStackTrace();
				timestamp = "";
			}
			
			// With no cursor the spinner is stopped at once; otherwise the getUserFeedList
			// response stops it.
			if(timestamp.length()>0){
				getDataMore();
			}else{
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						mPullToRefreshView.onRefreshComplete();
					}
				});
			}
			super.onPostExecute(result);
		}
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		CustomDialog.Builder mydl = null;

		switch (id) {
		case DIALOG_NEIJU:
			mydl = new CustomDialog.Builder(this);
			mydl.setTitle(getResources().getString(R.string.title_dialog));
			mydl.setMessage(getResources().getString(R.string.inajou_message));
			mydl.setPositiveButton(getResources().getString(R.string.determine), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// The dialog is dismissed first, then unfollow is requested; its response
					// flips isAttention back to "0".
					dismissDialog(DIALOG_NEIJU);
					removeAttention();
				}
			});
			mydl.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dismissDialog(DIALOG_NEIJU);
				}
			});
			dialog = mydl.create();
			break;
		case DIALOG_TUIJIAN:
			mydl = new CustomDialog.Builder(this);
			mydl.setTitle(getResources().getString(R.string.recommend));
			mydl.setMessage(getResources().getString(R.string.recommend_msg));
			mydl.setPositiveButton(getResources().getString(R.string.recommend_yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dismissDialog(DIALOG_TUIJIAN);
					isRecommend = "1";
					addAttention();
				}
			});
			mydl.setNegativeButton(getResources().getString(R.string.recommend_no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dismissDialog(DIALOG_TUIJIAN);
					isRecommend = "0";
					addAttention();
				}
			});
			dialog = mydl.create();
			break;
		// Title, message and positive text stay empty here and are set by onPrepareDialog; the
		// positive button calls goToBlack.
		case DIALOG_BLACK_NO:
			// texts are filled in onPrepareDialog according to the current black list state
			mydl = new CustomDialog.Builder(this);
			mydl.setTitle("");
			mydl.setMessage("");
			mydl.setPositiveButton("", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					goToBlack();
				}
			});
			mydl.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			dialog = mydl.create();
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch(id) {
		case DIALOG_BLACK_NO:
			CustomDialog customDialog = (CustomDialog) dialog;
			String title = "";
			String message = "";
			String ok = "";
			if(ude.getIsPullBlacked()==0){
    			title = getString(R.string.user_pull_black);
    			message = getString(R.string.user_black_message);
    			ok = getString(R.string.black_ok);
			}else{
    			title = getString(R.string.user_out_black);
    			message = getString(R.string.user_out_black_message);
    			ok = getString(R.string.out_ok);
			}
            customDialog.bindTitle(title);
            customDialog.bindMessage(message);
            customDialog.bindPositiveButton(ok);
            break;
        default:
        	super.onPrepareDialog(id, dialog);
        	break;
		}
	}	
	
	/**
	 * Sends state "1" to blacklist when isPullBlacked is 0 and "0" to remove otherwise; for
	 * example, old state 0 sends "1", the response gets obj 0, and on success isPullBlacked
	 * becomes 1.
	 */
	private void goToBlack() {
		AjaxParams params = new AjaxParams();
		params.put("codeUser", codeUser);
		params.put("state", ude.getIsPullBlacked()==0?"1":"0");
		// the old state is passed along so the response can toggle it
		postObj(ude.getIsPullBlacked(), "/sid/userDetailService/vid/pullBlackUser",
				params);
		// The progress dialog is dismissed in the pullBlackUser branch whether or not the request
		// succeeded.
		base.showProgressDialog(UserDetailActivity.this);
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		if(detailHeader!=null){
			LogUtil.getLogger().d("-----------null != detailHeader--------------");
			detailHeader.updateUserBeizhu(Constants.USERNAMEREMARK);
		}
		else
		{
			LogUtil.getLogger().d("-----------null == detailHeader--------------");
		}
	}
	
	@Override
	public void DataTransmitResponse(Serializable data, int requestID) {
		
	}
	
	/**
	 * Picks a branch by request path; state "1" means success and "0" means failure, and msg is
	 * what the toasts show.
	 */
	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state, String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		if (url.equals("/sid/accuseService/vid/postAccuse")) { 
            if ("1".equals(state)) {
                CustomToast.ShowToast(UserDetailActivity.this,msg,Gravity.BOTTOM,0,50);
            } else {
                CustomToast.ShowToast(UserDetailActivity.this,getString(R.string.accuse_fail),Gravity.BOTTOM,0,50);
            }
            base.dismissProgressDialog();
            return;
		}else if (url.equals("/sid/userDetailService/vid/pullBlackUser")) {
            if ("1".equals(state)) {
                CustomToast.ShowToast(UserDetailActivity.this,msg,Gravity.BOTTOM,0,50);
                // obj is the old blacklist state given to postObj; 0 becomes 1 and any other
                // integer becomes 0, and only on success.
                if (obj != null && obj instanceof Integer) {
                    int value = Integer.valueOf(obj.toString());
                    ude.setIsPullBlacked(value==0?1:0);
                }
            }
            base.dismissProgressDialog();
            return;
		}else if (url.equals("/sid/userDetailService/vid/getUserInfo4New")) {
			// If parsing fails the dialog is dismissed and the state checks below still run, so
			// fillView can see a ude that is only partly filled.
			try {
				JSONObject json = new JSONObject(data);
				
        	    ude.setAll(json);
        	    ude.setCodeUser(codeUser);
			} catch (Exception e) {
				base.dismissProgressDialog();
				e.printStackTrace();
			}
			
            // A failure with a message shows the retry button; a failure with an empty message
            // changes nothing on screen.
            if ("0".equals(state) && msg.length() > 0) {
            	noData.setVisibility(View.VISIBLE);
            } else if ("1".equals(state)) {
            	noData.setVisibility(View.GONE);
            	fillView();
            }
            base.dismissProgressDialog();
            return;
		}else if (url.equals("/sid/userDetailService/vid/getUserFeedList")) {
            if ("1".equals(state)) {
				List<DynamicParentEntity> udeMore = new ArrayList<DynamicParentEntity>();
				
				try {
	        	    udeMore = DynamicUtil.resolveDynamicList(new JSONObject(data),"feedList");
					LogUtil.getLogger().d("udeMore.size" + udeMore.size());
					
					// With an adapter in place the new items are appended to it; without one they
					// become ude's feed and fillView builds the whole list.
					if(dynamicListAdapter!=null){
						dynamicListAdapter.addMoreItem(udeMore);
						dynamicListAdapter.notifyDataSetChanged();
					}else{
						ude.setDynamicList(udeMore);
						fillView();
					}
				    // ude's list also gets the new items, so FooterRefreshTask's next cursor comes
				    // from the last item of this page.
				    ude.getDynamicList().addAll(udeMore);
				}catch (Exception e) {
					mPullToRefreshView.onRefreshComplete();
					e.printStackTrace();
				}
            } else if ("0".equals(state)) {
            }
            // The spinner is stopped whatever state came back.
            mPullToRefreshView.onRefreshComplete();
            return;
		}else if (url.equals("/sid/userCenterService/vid/addAttention") ||
				url.equals("/sid/userCenterService/vid/removeAttention")) {
			
			try {
				JSONObject json = new JSONObject(data);
        	    // flagMessage is refreshed from either attention response and becomes "" when the
        	    // field is missing or null.
        	    flagMessage = json.isNull("flagMessage") ? "": json.getString("flagMessage");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (state.equals("1")) {
				if(msg.length()>0){
					CustomToast.ShowToast(UserDetailActivity.this,msg,Gravity.BOTTOM,0,50);
	            }
				// The direction comes from the local isAttention, not from the path: "1" lowers
				// the global attentionNum (never below 0), sets "0" and shows the follow label on
				// the header.
				if(ude.getIsAttention().equals("1")){
					if(Constants.attentionNum>0){
						Constants.attentionNum--;
					}
					ude.setIsAttention("0");
					detailHeader.updateUserGuanzhu(getString(R.string.regional_add_attention));
				}else{
					// A "0" or any other value counts as a new follow: the counter goes up,
					// isAttention becomes "1" and the header shows the unfollow label.
					Constants.attentionNum++;
					ude.setIsAttention("1");
					detailHeader.updateUserGuanzhu(getString(R.string.regional_remove_attention));
				}
            } else if ("0".equals(state)) {
                if(msg.length()>0){
                	
                }
            }
            return;
		}else if (url.equals("/sid/userDetailService/vid/sayHello")) {
			// A failure with a message lets the user greet again; success hides the button and
			// saves the greeting as a sent chat message.
			if ("0".equals(state) && msg.length() > 0) {
				sayHello.setClickable(true);
            }else if("1".equals(state)) {
            	CustomToast.ShowToast(UserDetailActivity.this,msg,Gravity.BOTTOM,0,50);
    			sayHello.setVisibility(View.GONE);
            	try {
    				JSONObject json = new JSONObject(data);
    				// The message is built as the current user's own outgoing text (isUser 1),
    				// with greetContent from the response, the current time and the stored
    				// location.
    				FriendTalkMsgEntity sendMsgEntity = new FriendTalkMsgEntity();
    				sendMsgEntity.setType("1");
    				sendMsgEntity.setMessage(json.isNull("greetContent")?"":json.getString("greetContent"));
    				sendMsgEntity.setTalkCode(base.getUserToken());
    				// The talk token is set to codeUser while the message and chat head are built,
    				// and cleared before the insert.
    				base.setTalkToken(codeUser);
    				sendMsgEntity.setIsUser(1);
    				Date date=new Date();
    				sendMsgEntity.setTimestamp(String.valueOf(date.getTime()));
    				sendMsgEntity.setTime(String.valueOf(date.getTime()));
    				sendMsgEntity.setExtensionContent(sendMsgEntity.getMessage());
    				sendMsgEntity.setExtensionId("");
    				sendMsgEntity.setExtensionTime(String.valueOf(date.getTime()));
    				sendMsgEntity.setExtensionType("2");
    				sendMsgEntity.setLatitude(String.valueOf(Constants.LATITUDE));
    				sendMsgEntity.setLongitude(String.valueOf(Constants.LONGITUDE));
    				sendMsgEntity.setTalkName(ude.getNameUser());
    				sendMsgEntity.setTalkIcon(ude.getPhotoUser());
    				sendMsgEntity.setSex(ude.getCodeSex());
    				sendMsgEntity.setFriendCode(ude.getCodeUser());
    				sendMsgEntity.setUserCertifyUrl(ude.getUserCertifyUrl());
    				ChatListHeadEntity clhe = new ChatListHeadEntity(ude.getCodeUser(),base.getUserToken(),true);
    				base.setTalkToken("");
    				// The greeting and its chat head are saved through LocalDataManager, then
    				// FriendsMainActivity's static isRefresh flag is set.
    				LocalDataManager.getInstance(UserDetailActivity.this).getChat().InsertChatSendData(sendMsgEntity,clhe,220);
    				FriendsMainActivity.isRefresh = true;
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
            }
		}
	}
}
