/*
 * Shows a grid of users found by one search type, chosen by the "findType" intent extra, and
 * supports a refresh, a load-more and a hometown setup step. Each request is queued as a Message
 * on mHandler, which picks an endpoint path, stores it in requestUrl, moreUrl or
 * settingUserInfoUrl, and posts it with the current action and coordinates. onHttpRequestSuccess
 * routes each reply by comparing its url with those stored paths. Parsed lists go to setValue,
 * which builds a new GAdapter when gAdapter is null and otherwise appends, so clearing gAdapter
 * before a request makes the next reply replace the grid. The public static hometown fields are
 * reset in onCreate and read when the screen restarts after the hometown picker.
 */
package com.belnevia.smcp.activity.friends;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.entity.SearchFriendEntity;
import com.belnevia.smcp.activity.entity.SearchFriendResultEntity;
import com.belnevia.smcp.activity.usercenter.UserHometownActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.ScreenUtil;
import com.belnevia.smcp.util.Time;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 看到你附近的人
 * 
 */
public class FriendByNearActivity extends UMActivity{
	/**
	 * Application object that shows and dismisses the shared progress dialog around every request.
	 */
	BaseApplication base;
	GridView gv;
	GAdapter gAdapter;
	PullToRefreshGridView mPullToRefreshView;
	TextView emptyText;
	RelativeLayout emptyLayout;
	/**
	 * One square LayoutParams instance shared by every avatar view in the grid, sized once in
	 * onCreate.
	 */
	private RelativeLayout.LayoutParams mImageViewLayoutParams;
	
	final int FIND_FRIEND_BY_NEAR = 0;//获取附近用户
	final int FIND_FRIEND_BY_NEAR_MORE = 1;//获取更多附近用户
	final int SAVE_USER_INFO = 2;//保存用户信息
	
	/**
	 * Built on the first right-button click and reused afterwards, so its listeners are attached
	 * only once.
	 */
	Dialog accuseDialog = null;
	public static String codeHometown = "";
	public static String nameHometown = "";
	public static boolean isSetUserInfo = false;
	/**
	 * Set just before the hometown picker is launched, so that onRestart only reacts to a return
	 * from that screen.
	 */
	private boolean openedHometown = false;
	
	private Button leftBtn;
	private Button rightBtn;
	private TextView middleText;
	private Button searchNewBtn;
	
	/**
	 * Report-dialog choice from 0 to 3, sent as the "action" parameter on every later search until
	 * changed.
	 */
	int action = 0;
	
	int findType = 0;//0 ：随机的用户，1：看到你附近的人，2：可能认识的人，3：热门用户，4 ：同校同学，5：同乡
	String title = "";
	/**
	 * Holds the "more" value from the last successful reply, or "" when it was absent or null; an
	 * empty value makes pull-up end at once.
	 */
	String moreUrl = "";
	String requestUrl = "";
	String settingUserInfoUrl = "";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//添加全局个体
		base = (BaseApplication) getApplication();
		setContentView(R.layout.activity_friend_by_near);
		// Three equal columns after a fixed margin: if ScreenUtil returns 96 for 32 on a display
		// 1080 pixels wide, w = (1080 - 96) / 3 = 328.
		int w= (getWindowManager().getDefaultDisplay().getWidth() - ScreenUtil.dip2px(this, 32))/3;
		mImageViewLayoutParams = new RelativeLayout.LayoutParams(w, w);
		findType = getIntent().getIntExtra("findType", 0);
		title = getIntent().getStringExtra("title");
		findView();
		// The request is only queued here, so handleMessage runs after onCreate returns and
		// setListener has attached the listeners.
		findFriend();
		setListener();
		// Clears the static hometown values so values left by an earlier instance are not saved by
		// this one.
		codeHometown = "";
		nameHometown = "";
		// The random-user search has no pull-to-refresh; it reloads through searchNewBtn instead.
		if(findType==0){
			mPullToRefreshView.setMode(Mode.DISABLED);
		}
	}
	
    //获取朋友接口
 	private void findFriend(){
 		Message msg = new Message();
 		msg.what = FIND_FRIEND_BY_NEAR;
 		mHandler.sendMessage(msg);
 	}
	
	private void findView() {
		mPullToRefreshView = (PullToRefreshGridView) findViewById(R.id.mPullToRefreshView);
		gv = mPullToRefreshView.getRefreshableView();
		leftBtn = (Button)findViewById(R.id.leftBtn);
		rightBtn = (Button)findViewById(R.id.rightBtn);
		middleText = (TextView)findViewById(R.id.middleText);
		searchNewBtn = (Button)findViewById(R.id.searchNewBtn);
		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
		rightBtn.setBackgroundResource(R.drawable.com_ic_skip_ttb_sx_ttb);
		middleText.setText(title);
		// Hidden at first; setValue shows it for type 0 once a reply holds at least 12 users.
		searchNewBtn.setVisibility(View.GONE);
		emptyLayout=(RelativeLayout)this.findViewById(R.id.emptyViewLayout);
		emptyText=(TextView)this.findViewById(R.id.emptyText);
	}
	

	private void setListener() {
		leftBtn.setOnClickListener(leftBtnClick);
		rightBtn.setOnClickListener(rightBtnClick);
		searchNewBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// A null adapter makes setValue build a fresh adapter, so the new reply replaces
				// the grid instead of being appended.
				gAdapter = null;
				findFriend();
			}
		});
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The click position indexes straight into the adapter's list, which holds
				// first-page and appended entries in order.
				DynamicUtil.startActivity(FriendByNearActivity.this,gAdapter.lsfe.get(arg2).getCodeUser());
			}
		});
		mPullToRefreshView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Exceptions here, such as a click before any list has loaded, are caught and only
				// printed.
				try {
					DynamicUtil.startActivity(FriendByNearActivity.this,gAdapter.lsfe.get(arg2).getCodeUser());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mPullToRefreshView.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshView.setLastUpdatedLabel(Time.getUptateTime(FriendByNearActivity.this));
				// A pull-down resets the adapter so the grid is rebuilt from the first page.
				gAdapter = null;
				findFriend();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshView.setLastUpdatedLabel("");
				// Pull-up keeps the current adapter, so its reply is appended to the grid; with no
				// "more" value the spinner is just stopped.
				if(moreUrl.length()>0){
					Message msg = new Message();
					msg.what=FIND_FRIEND_BY_NEAR_MORE;
					mHandler.sendMessage(msg);
				}else{
					mPullToRefreshView.onRefreshComplete();
				}
				Time.setUptateTime(FriendByNearActivity.this);
			}
		});
	}

	private void setValue(List<SearchFriendEntity> lsfes) {
		// For types 4 and 5 the title is replaced by the first entry's school or district name
		// when that value is present.
		if(findType==4){
			if (lsfes!=null&&lsfes.size()>0&&ManyUtils.isNotEmpty(lsfes.get(0).getSchool())){
				middleText.setText(lsfes.get(0).getSchool());
			}
		}
		if(findType==5){
			if (lsfes!=null&&lsfes.size()>0&&ManyUtils.isNotEmpty(lsfes.get(0).getNameDistrict())){
				middleText.setText(lsfes.get(0).getNameDistrict());
			}
		}
		if(findType==0){
			if(lsfes.size()<12){
				searchNewBtn.setVisibility(View.GONE);
			}else{
				searchNewBtn.setVisibility(View.VISIBLE);
			}
		}
		if(lsfes==null||lsfes.size()==0){
			// An empty reply while a grid already exists, for example a load-more with nothing
			// left, keeps the grid and only stops the spinner.
			if(gAdapter!=null){
				mPullToRefreshView.onRefreshComplete();
				return;
			}
			// Types 3 and above 5 have no message of their own and leave the empty text unchanged.
			switch (findType) {
			case 0:
				emptyText.setText(getString(R.string.circle_find_friend_no_userinfo));
				break;
			case 1:
				emptyText.setText(getString(R.string.circle_find_friend_no_near_hometown));
				break;
			case 2:
				emptyText.setText(getString(R.string.circle_find_friend_no_maybe_user));
				break;
			case 4:
				emptyText.setText(getString(R.string.circle_find_friend_no_college));
				break;
			case 5:
				emptyText.setText(getString(R.string.circle_find_friend_no_hometown));
				break;
			default:
				break;
			}
			emptyLayout.setVisibility(View.VISIBLE);
			mPullToRefreshView.setVisibility(View.GONE);
		}else{
			mPullToRefreshView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			// When gAdapter is null the reply list itself becomes the adapter's backing list;
			// later replies are copied into that same list.
			if(gAdapter==null){
				gAdapter = new GAdapter(this,lsfes);
				gv.setAdapter(gAdapter);
			}else{
				gAdapter.addMore(lsfes);
				gAdapter.notifyDataSetChanged();
			}
			mPullToRefreshView.onRefreshComplete();
		}
	}
	/**
	 * 返回按钮监听事件
	 */
	View.OnClickListener leftBtnClick =new OnClickListener() {
		@Override
		public void onClick(View v) {
			FriendByNearActivity.this.finish();
		}
	};
	
	OnClickListener emptyViewClick = new OnClickListener() {
		
		public void onClick(View v) {
			findFriend();
		}
	};
	/**
	 * 右键按钮监听事件
	 */
	View.OnClickListener rightBtnClick =new OnClickListener() {
		@Override
		public void onClick(View v) {
			createFindFriendDialog().show();
		}
	};
	
	public Dialog createFindFriendDialog() {
		if( accuseDialog == null ){
			accuseDialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate( R.layout.tipmessage_report,null);
			Button violateLawBtn = (Button)view.findViewById(R.id.violateLawBtn);
			violateLawBtn.setText(getResources().getString(R.string.find_friend_report_1));
			violateLawBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Each report option sets its own action code, clears the adapter and re-runs
					// the search; the fourth option is hidden below.
					action = 0;
					gAdapter = null;
					findFriend();
					accuseDialog.dismiss();
				}
			});
			Button wantonADBtn = (Button)view.findViewById(R.id.wantonADBtn);
			wantonADBtn.setText(getResources().getString(R.string.find_friend_report_2));
			wantonADBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					action = 1;
					gAdapter = null;
					findFriend();
					accuseDialog.dismiss();
				}
			});
			Button wantonPhotoBtn = (Button)view.findViewById(R.id.wantonPhotoBtn);
			wantonPhotoBtn.setText(getResources().getString(R.string.find_friend_report_3));
			wantonPhotoBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					action = 2;
					gAdapter = null;
					findFriend();
					accuseDialog.dismiss();
				}
			});
			Button othertBtn = (Button)view.findViewById(R.id.othertBtn);
			othertBtn.setText(getResources().getString(R.string.find_friend_report_4));
			othertBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					action = 3;
					gAdapter = null;
					findFriend();
					accuseDialog.dismiss();
				}
			});
			othertBtn.setVisibility(View.GONE);
			Button canceltBtn = (Button)view.findViewById(R.id.canceltBtn);
			canceltBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					accuseDialog.dismiss();
				}
			});
			accuseDialog.setContentView(view);
		}
		return accuseDialog;
	}
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Picks the endpoint from findType; for a value outside 0 to 5, requestUrl keeps its
			// previous path.
			case FIND_FRIEND_BY_NEAR:
				{base.showProgressDialog(FriendByNearActivity.this);
				switch (findType) {
				case 0:
					requestUrl = "/sid/friendService/vid/getRandomOnlineuser";
					break;
				case 1:
					requestUrl = "/sid/findPersonService/vid/findNearbyPerson";
					break;
				case 2:
					requestUrl = "/sid/findPersonService/vid/findMaybeKnowPerson";
					break;
				case 3:
					requestUrl = "/sid/findPersonService/vid/findHotPerson";
					break;
				case 4:
					requestUrl = "/sid/findPersonService/vid/findSchoolfellow";
					break;
				case 5:
					requestUrl = "/sid/findPersonService/vid/findFellowTownsman";
					break;
				}
				AjaxParams params = new AjaxParams();
				params.put("action", String.valueOf(action));
				params.put("longitude", String.valueOf(Constants.LONGITUDE));
				params.put("latitude", String.valueOf(Constants.LATITUDE));
				FriendByNearActivity.this.post(requestUrl, params);
				}
				break;
			case FIND_FRIEND_BY_NEAR_MORE:{
				base.showProgressDialog(FriendByNearActivity.this);
				// Types 0 and 3 reuse their first-page endpoint; the other types keep the "more"
				// value taken from the last reply.
				switch (findType) {
				case 0:
					moreUrl = "/sid/friendService/vid/getRandomOnlineuser";
					break;
				case 3:
					moreUrl = "/sid/findPersonService/vid/findHotPerson";
					break;
				}
				AjaxParams params = new AjaxParams();
				params.put("action", String.valueOf(action));
				params.put("longitude", String.valueOf(Constants.LONGITUDE));
				params.put("latitude", String.valueOf(Constants.LATITUDE));
				FriendByNearActivity.this.post(moreUrl, params);
				}
				break;
			// Sends the district code chosen in the hometown picker; the reply is matched on
			// settingUserInfoUrl.
			case SAVE_USER_INFO:
				base.showProgressDialog(FriendByNearActivity.this);
				settingUserInfoUrl = "/sid/userCenterService/vid/saveUserInfo";
				AjaxParams params = new AjaxParams();
				params.put("districtCode", codeHometown);
				FriendByNearActivity.this.post(settingUserInfoUrl, params);
				break;
			// Sent with a delay from getDetails when the hometown search fails because no hometown
			// is set.
			case 10:
				setHomeTown();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("isSetUserInfo======="+isSetUserInfo);
		// Only the hometown search reacts on return from UserHometownActivity, which is expected to set
		// isSetUserInfo and codeHometown; if a hometown was chosen it is saved, otherwise the
		// screen closes since the search cannot run without it. The flag is cleared first so a
		// later restart does not save again.
		if(findType == 5 && openedHometown){
			openedHometown = false;
			if(isSetUserInfo){
				isSetUserInfo = false;
				if(ManyUtils.isNotEmpty(codeHometown)){
					mHandler.sendEmptyMessage(SAVE_USER_INFO);
				}else{
					finish();
				}
			}else{
				finish();
			}
		}
	}
	private void setHomeTown() {
		Intent i = new Intent();
		i.setClass(FriendByNearActivity.this, UserHometownActivity.class);
		// Set before startActivity so that onRestart knows this restart follows the hometown
		// picker.
		openedHometown = true;
		startActivity(i);
	}
	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,
			String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		LogUtil.getLogger().d("-url=" + url);
		LogUtil.getLogger().d("-state=" + state);
		LogUtil.getLogger().d("-status=" + status);
		LogUtil.getLogger().d("-msg=" + msg);
		LogUtil.getLogger().d("-data=" + data);
		
		// Replies whose url matches neither search path are ignored unless they match the save
		// path; when requestUrl and moreUrl hold the same path, both kinds of reply reach
		// getDetails.
		if(!url.equals(requestUrl)&&!url.equals(moreUrl)){
			if(url.equals(settingUserInfoUrl)){
				settingUserInfo(state,msg);
			}
		}else{
			getDetails(state,msg,data);
		}
	}
	
	private void getDetails(String state,String msg,String data){
		// State "1" means success; any other state stops the spinner and shows nothing in the
		// grid.
		if(state.equals("1")){
			SearchFriendResultEntity fr = null;
			try {
				JSONObject json = new JSONObject(data);
				// A missing or JSON-null "more" field becomes "", which makes the next pull-up
				// stop without a request.
				moreUrl = json.isNull("more") ? "" : json.getString("more");
				fr = FriendsUtils.resolveNewFriendResult(json, findType, null, getResources().getString(R.string.circle_same_province));
				setValue(fr.getLsfe());
			} catch (JSONException e) {
				e.printStackTrace();
				mPullToRefreshView.onRefreshComplete();
				base.dismissProgressDialog();
			}
			base.dismissProgressDialog();
			// A toast appears only when no users came back and the server message is something
			// other than "success".
			if((fr == null ||fr.getLsfe()==null||fr.getLsfe().size()==0) &&!msg.equals("success")){
				Constants.showShortToast(FriendByNearActivity.this,msg);
			}
		}else{
			base.dismissProgressDialog();
			// For the hometown search, a failure message starting with this fixed prefix opens the
			// hometown picker after 500 ms through message 10.
			if(msg.startsWith("你还没有设置家乡")&&findType == 5){
				mHandler.sendEmptyMessageDelayed(10, 500);
			}
			if(!msg.equals("success")){
				
			}
			mPullToRefreshView.onRefreshComplete();
		}
	}
	
	/**
	 * Called with the response state: the save counts as done when state is "1" and a
	 * message exists, then the search is re-run and the title shows the new hometown name.
	 */
	private void settingUserInfo(String state,String msg){
		base.dismissProgressDialog();
		if("1".equals(state) && msg.length() > 0){
			findFriend();
			// With no name set, the title keeps its current text.
			if( ManyUtils.isNotEmpty(nameHometown))
				middleText.setText(nameHometown);
		}
	}
	/**
	 * Grid adapter over the list handed in by setValue; it keeps that list by reference, so
	 * addMore modifies it in place and it must support add.
	 */
	class GAdapter extends BaseAdapter {
		List<SearchFriendEntity> lsfe;
		Context mContext;
		LayoutInflater mInflater;

		
		public GAdapter(Context c,List<SearchFriendEntity> lsfes) {
			mContext = c;
			lsfe = lsfes;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// A null list counts as empty rather than failing.
			return lsfe !=null? lsfe.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void addMore(List<SearchFriendEntity> lsfes) {
			for(SearchFriendEntity sfe : lsfes)
				lsfe.add(sfe);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are recycled through the ViewHolder tag, so every branch below sets each
			// widget's state again to clear values left by an earlier position.
			SearchFriendEntity sfe = lsfe.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.activity_friend_near_item, null);
					holder.friendMsgTxt = (TextView) convertView.findViewById(R.id.friendMsgTxt);
					holder.friendNameTxt = (TextView) convertView.findViewById(R.id.friendNameTxt);
					holder.friendHeadImg = (ImageView)convertView.findViewById(R.id.friendHeadImg);
					holder.friendIsOnLineImg = (ImageView) convertView.findViewById(R.id.friendIsOnLineImg);
					holder.friendSexImg = (ImageView) convertView.findViewById(R.id.friendSexImg);
					holder.friendFlagImg = (ImageView) convertView.findViewById(R.id.friendFlagImg);
					holder.friendNumberImg = (ImageView) convertView.findViewById(R.id.friendNumberImg);
					convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every avatar gets the shared square size computed in onCreate.
			holder.friendHeadImg.setLayoutParams(mImageViewLayoutParams);
			// Type 0 always shows the online icon; other types show it only when the entry's
			// online flag is "1".
			if(findType==0){
				holder.friendIsOnLineImg
				.setBackgroundResource(R.drawable.on_line);
			}else {
			if(sfe.getIsOnline().equals("1")){
				holder.friendIsOnLineImg
				.setBackgroundResource(R.drawable.on_line);
			}else{
				holder.friendIsOnLineImg
				.setBackgroundResource(R.drawable.unline);
			}}
			// The text line under a user is shown only for types 1 and 2, where it holds the
			// entry's fans value.
			if( findType==0||findType==3|| findType==4||findType==5){
				holder.friendMsgTxt.setVisibility(View.GONE);
			}else{
				holder.friendMsgTxt.setText(sfe.getFans());
				holder.friendMsgTxt.setVisibility(View.VISIBLE);
			}
			// INVISIBLE rather than GONE keeps the badge's space, so rows line up whether or not a
			// user has one.
			if(sfe.getUserCertifyUrl().length()>0){
				holder.friendFlagImg.setVisibility(View.VISIBLE);
				imageLoader.displayImage(sfe.getUserCertifyUrl(),holder.friendFlagImg,-1,options);
			}else{
				holder.friendFlagImg.setVisibility(View.INVISIBLE);
			}
			holder.friendNameTxt.setText(sfe.getNameUser());
			// Sex code "2" selects the girl icon and default avatar; any other value, including
			// null, selects the boy ones.
			if("2".equals(sfe.getCodeSex())){
				holder.friendSexImg.setBackgroundResource(R.drawable.circle_ic_girl);
				imageLoader.displayImage(sfe.getIconUser(),holder.friendHeadImg, R.drawable.com_ic_defaultavatar_girl_friend,options);
			}else{
				holder.friendSexImg.setBackgroundResource(R.drawable.circle_ic_boy);
				imageLoader.displayImage(sfe.getIconUser(),holder.friendHeadImg, R.drawable.com_ic_defaultavatar_boy_friend,options);
			}
			
			// The hot-user list marks its first three positions with rank badges 1 to 3; later
			// positions, and every other type, hide the badge.
			if (findType==3) {
				switch(position){
				case 0:
					holder.friendNumberImg.setVisibility(View.VISIBLE);
					holder.friendNumberImg.setBackgroundResource(R.drawable.img_1);
					break;
				case 1:
					holder.friendNumberImg.setVisibility(View.VISIBLE);
					holder.friendNumberImg.setBackgroundResource(R.drawable.img_2);
					break;
				case 2:
					holder.friendNumberImg.setVisibility(View.VISIBLE);
					holder.friendNumberImg.setBackgroundResource(R.drawable.img_3);
					break;
				default:
					holder.friendNumberImg.setVisibility(View.INVISIBLE);
					break;
				}
			}else{
				holder.friendNumberImg.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Holds one grid cell's child views so getView skips repeated findViewById calls on recycled
	 * cells.
	 */
	class ViewHolder {
		ImageView friendHeadImg;
		TextView friendNameTxt;
		TextView friendMsgTxt;
		ImageView friendIsOnLineImg;
		ImageView friendFlagImg;
		ImageView friendSexImg;
		ImageView friendNumberImg;
	}
}
