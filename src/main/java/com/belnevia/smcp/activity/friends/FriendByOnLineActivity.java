/*
 * Shows a grid of other users fetched from the server, in a mode picked by the "findType" intent
 * extra (random, nearby, maybe-known, hot, schoolmates or same hometown). onCreate reads the
 * extras and looks up the views, then findFriend queues a message that mHandler turns into a POST
 * carrying the current "action" filter. onHttpRequestSuccess matches the response URL and calls
 * getDetails, which parses the JSON and hands the list to setValue; setValue then builds LAdapter,
 * whose first row holds a GridView fed by GAdapter. In hometown mode, a failure message opens the
 * hometown screen, and onRestart reads the public static hometown fields to save the choice and
 * fetch the list again.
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.entity.SearchFriendEntity;
import com.belnevia.smcp.activity.entity.SearchFriendResultEntity;
import com.belnevia.smcp.activity.usercenter.UserHometownActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.ScreenUtil;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线名人堂
 */
public class FriendByOnLineActivity extends UMActivity{
	
    BaseApplication base;//全局类
    
    /**
     * One w-by-w params object is built in onCreate and shared by every head image in the grid.
     */
    private RelativeLayout.LayoutParams mImageViewLayoutParams;
    ListView listView;
    /**
     * Latest result list: setValue replaces it, LAdapter reads it directly and GAdapter receives
     * it through its constructor.
     */
    List<SearchFriendEntity> lsfes;
    private TextView middleText;
    RelativeLayout emptyLayout;
    TextView emptyText;
    //自定义变量
    final int FIND_FRIEND_BY_NEAR = 0;
    /**
     * Together with FIND_FRIEND_BY_NEAR (0), these are the what-codes mHandler switches on; code
     * 10, used as a literal, opens the hometown screen.
     */
    final int FIND_FRIEND_BY_NEAR_MORE = 1;
    final int SAVE_USER_INFO = 2;
    Dialog accuseDialog = null;
    /**
     * Sent as the "action" request parameter; the filter dialog sets it to 0, 1 or 2, and it keeps
     * its value for later retries.
     */
    int action = 0;
    /**
     * Values 1 and 2 also select request URLs in mHandler.
     */
    int findType = 0;//0为随机，3为热门，4为校友，5为老乡
    String title = "";
    /**
     * These statics outlive the activity; onRestart reads them after the hometown screen, and
     * onCreate clears both strings for each new instance.
     */
    public static String codeHometown = "";
    public static String nameHometown = "";
    public static boolean isSetUserInfo = false;
    private Button rightBtn;
    private Button leftBtn;
    /**
     * True only between setHomeTown and the next onRestart, so returns from other screens are
     * ignored.
     */
    private boolean hometownOpened = false;
    
    /**
     * These three URLs are compared with the response URL in onHttpRequestSuccess to route each
     * reply; moreUrl is also overwritten by every response's "more" field.
     */
    String moreUrl = "";
    String requestUrl = "";
    String settingUserInfoUrl = "";
    /***
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        base = (BaseApplication)getApplication();
        setContentView(R.layout.maylikeone);
        // Cell width for three columns: with a 720 px screen where 32 dip is 64 px, w = (720 − 64)
        // / 3 = 218.
        w = (getWindowManager().getDefaultDisplay().getWidth() - ScreenUtil.dip2px(this, 32))/3;
        mImageViewLayoutParams = new RelativeLayout.LayoutParams(w, w);
        findType = getIntent().getIntExtra("findType", 0);
        title = getIntent().getStringExtra("title");
        // findView must run before setListener, which attaches listeners to the views it looks up;
        // findFriend only queues a message, so the request starts after onCreate returns.
        findView();
        findFriend();
        setListener();
        codeHometown = "";
        nameHometown = "";
    }
    
    /**寻找朋友**/
    private void findFriend(){
    	// The request is started only through mHandler, so every fetch goes through the same URL
    	// choice and progress dialog.
    	mHandler.sendEmptyMessage(FIND_FRIEND_BY_NEAR);
    }

    private void findView(){
    	leftBtn = (Button)findViewById(R.id.title_bar_button_left);
        rightBtn = (Button)findViewById(R.id.title_bar_button_right);
        middleText = (TextView)findViewById(R.id.title_bar_textview_center);
    	
        leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
        rightBtn.setBackgroundResource(R.drawable.com_ic_skip_ttb_sx_ttb);
        middleText.setText(title);
        
        listView = (ListView)findViewById(R.id.list);
        emptyLayout = (RelativeLayout)findViewById(R.id.emptyLin);
        emptyText = (TextView)findViewById(R.id.emptyTV);
    }
    
    private void setListener(){
    	leftBtn.setOnClickListener(leftBtnClick);
    	rightBtn.setOnClickListener(rightBtnClick);
    	emptyLayout.setOnClickListener(emptyViewClick);
    	emptyText.setOnClickListener(emptyViewClick);
    }
    
    /**
     * In schoolmate mode (4) and hometown mode (5), the title becomes the school or district of
     * the first entry, if one is present; an empty or null list shows the clickable empty layout
     * instead of the list.
     */
    private void setValue(List<SearchFriendEntity> lsfes){
    	this.lsfes = lsfes;
    	if(findType == 4&&lsfes != null&&lsfes.size() > 0&&ManyUtils.isNotEmpty(lsfes.get(0).getSchool())){
    		middleText.setText(lsfes.get(0).getSchool());
    	}
    	if(findType == 5&&lsfes != null&&lsfes.size() > 0&&ManyUtils.isNotEmpty(lsfes.get(0).getNameDistrict())){
    		middleText.setText(lsfes.get(0).getNameDistrict());
    	}
    	if(this.lsfes == null||this.lsfes.size() == 0){
    		emptyLayout.setVisibility(View.VISIBLE);
        	listView.setVisibility(View.GONE);
    	}else{
    		listView.setVisibility(View.VISIBLE);
        	emptyLayout.setVisibility(View.GONE);
        	// A fresh adapter is created for every result, not refreshed in place.
        	LAdapter lAdapter = new LAdapter();
            listView.setAdapter(lAdapter);
    	}
    }
    
    android.view.View.OnClickListener leftBtnClick = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		finish();
    	}
    };
    /**
     * Tapping the empty area or its text repeats the request with the current action.
     */
    OnClickListener emptyViewClick = new OnClickListener(){
    	@Override
    	public void onClick(View v){
    		findFriend();
    	}
    };
    
    android.view.View.OnClickListener rightBtnClick = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		createFindFriendDialog().show();
    	}
    };
    
    /**周围的人，条件选择**/
    public Dialog createFindFriendDialog() {
		// The dialog is built once and cached, so its listeners and texts are set only on first
		// use.
		if (accuseDialog == null) {
			accuseDialog = new Dialog(this,R.style.menu_dialog);
			View view = LayoutInflater.from(this).inflate(R.layout.addfriend_dialog, null);
			Button violateLawBtn = (Button)view.findViewById(R.id.button1);
			violateLawBtn.setText(getResources().getString(R.string.onedayafterthreedaybutton));
			violateLawBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each filter button stores its action code, refetches, then closes the
					// dialog.
					action = 0;
					findFriend();
					accuseDialog.dismiss();
				}
			});
			Button wantonADBtn = (Button)view.findViewById(R.id.button2);
			wantonADBtn.setText(getResources().getString(R.string.onethreemonthbutton));
			wantonADBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					action = 1;
					findFriend();
					accuseDialog.dismiss();
				}
			});
			Button wantonPhotoBtn = (Button)view.findViewById(R.id.button3);
			wantonPhotoBtn.setText(getResources().getString(R.string.moretthreemonthbutton));
			wantonPhotoBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					action = 2;
					findFriend();
					accuseDialog.dismiss();
				}
			});
			Button othertBtn = (Button)view.findViewById(R.id.button4);
			othertBtn.setText(getResources().getString(R.string.allbutton));
			othertBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					action = 3;
					findFriend();
					accuseDialog.dismiss();
				}
			});
			// Hidden, so action 3 cannot be chosen from the dialog.
			othertBtn.setVisibility(View.GONE);
			Button canceltBtn = (Button)view.findViewById(R.id.button5);
			canceltBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					accuseDialog.dismiss();
				}
			});
			accuseDialog.setContentView(view);
		}
		return accuseDialog;
	}
    
    Handler mHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    			case SAVE_USER_INFO:
    				base.showProgressDialog(FriendByOnLineActivity.this);
    				// Stored in the field so onHttpRequestSuccess can recognise the reply; only
    				// the district code from codeHometown is sent.
    				settingUserInfoUrl = "/sid/userCenterService/vid/saveUserInfo";
	   	    		AjaxParams ajaxParams1 = new AjaxParams();
	   	    		ajaxParams1.put("districtCode", codeHometown);
	   	    		FriendByOnLineActivity.this.post(settingUserInfoUrl, ajaxParams1);
    				break;
    			case FIND_FRIEND_BY_NEAR:
    				base.showProgressDialog(FriendByOnLineActivity.this);
    				// Any findType outside 0–5 leaves requestUrl unchanged, which is empty on the
    				// first request.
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
    				default:
    					break;
    				}
    				AjaxParams ajaxParams = new AjaxParams();
    				ajaxParams.put("action", String.valueOf(action));
    				FriendByOnLineActivity.this.post(requestUrl, ajaxParams);
    				break;
    			case FIND_FRIEND_BY_NEAR_MORE:
    				base.showProgressDialog(FriendByOnLineActivity.this);
    				switch (findType) {
    				case 0:
    					moreUrl = "/sid/friendService/vid/getRandomOnlineuser";
    					break;
    				case 3:
    					moreUrl = "/sid/findPersonService/vid/findHotPerson";
    					break;
    				default:
    					break;
    				}
    				AjaxParams ajaxParams22 = new AjaxParams();
    				ajaxParams22.put("action", String.valueOf(action));
    				FriendByOnLineActivity.this.post(moreUrl, ajaxParams22);
    				break;
    			
    			// Sent by getDetails with a 500 ms delay when hometown mode fails for want of a
    			// hometown.
    			case 10://打开设置家乡页面
    				setHomeTown();
    				break;
    			default:
    				break;
    			}
    			super.handleMessage(msg);
    		};
    	};
    @Override
    protected void onRestart() {
    	super.onRestart();
    	System.out.println("isSetUserInfo======="+isSetUserInfo);
    	// Only the hometown mode (findType 5) reacts to coming back from the hometown screen. If
    	// no hometown was picked on that screen, the activity closes instead of showing an empty list.
    	if(findType == 5 && hometownOpened){
    		hometownOpened = false;
    		if(isSetUserInfo){
    			// The flag is reset first, so a later return from the hometown screen without a
    			// new pick closes the screen.
    			isSetUserInfo = false;
    			//设置家乡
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

    private void setHomeTown(){
		Intent i = new Intent();
		// Set before starting the screen so onRestart knows the return came from it.
		hometownOpened = true;
		i.setClass(this, UserHometownActivity.class);
		startActivity(i);
	}
    
	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,
			String success, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, success, data, msg);
		//state：返回是否成功 1成功
		//data:返回的里面有用数据
		 if(url.equals(requestUrl)||url.equals(moreUrl)){
			 getDetails(state,msg, data);
		 }else if(url.equals(settingUserInfoUrl)){
			 settingUserInfo(state, msg);
		 }
	}
    
    private void getDetails(String state, String msg, String data){//处理服务器返回结果
		// State "1" means success; any other state only dismisses the progress dialog, except the
		// hometown case below.
		if(state.equals("1")){
			SearchFriendResultEntity fr = null;
			try {
				JSONObject json = new JSONObject(data);
				// A missing or JSON-null "more" gives an empty string.
				moreUrl = json.isNull("more") ? "" : json.getString("more");
				
				// The mode and the localized empty-list text are passed to the parser; its list
				// goes straight to setValue.
				fr = FriendsUtils.resolveNewFriendResult(json,findType,null,getResources().getString(R.string.blogtime_list_empty_string));
				setValue(fr.getLsfe());
			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse error fr stays null, so the check below can still toast the server
				// message.
				base.dismissProgressDialog();
			}
			base.dismissProgressDialog();
			
			// The toast appears only when no entries came back and msg is not exactly "success".
			if((fr == null||fr.getLsfe() == null||fr.getLsfe().size() == 0)&&!msg.equals("success"))
				Constants.showShortToast(this, msg);
		}else{
			base.dismissProgressDialog();
			// Only in hometown mode, and only when the message starts with the no-hometown text,
			// is the hometown screen opened.
			if(msg.startsWith("你还没有设置家乡")&&findType == 5){
				//打开设置家乡页面
				mHandler.sendEmptyMessageDelayed(10,500);
			}
		}
    }
    
    private void settingUserInfo(String state , String msg){
		base.dismissProgressDialog();
		// A save counts as done only when state is "1" and msg is non-empty; the list is then
		// fetched again and the title shows the picked hometown name.
		if("1".equals(state)&&msg.length()>0){
			findFriend();
			if(ManyUtils.isNotEmpty(nameHometown))
				middleText.setText(nameHometown);
		}
	}
    
    /**ListView**/
    class LAdapter extends BaseAdapter{
    	@Override
		public int getCount() {
			// Row count: null or empty gives 0, 1–11 entries give 1 (the grid only), and 12 or
			// more give 2, the second being the reload button row.
			return lsfes == null ? 0 : (lsfes.size() == 0 ? 0:(lsfes.size() < 12 ? 1 : 2));
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is never reused here; every call inflates a new row.
			if(position == 0){
				LayoutInflater inflater = LayoutInflater.from(FriendByOnLineActivity.this);
				convertView = inflater.inflate(R.layout.view_strangefriend_foot_one, null);
				PullToRefreshGridView pg = (PullToRefreshGridView) convertView.findViewById(R.id.pull_refresh_grid);
				GridView gv = pg.getRefreshableView();
				final GAdapter gAdapter = new GAdapter(FriendByOnLineActivity.this, lsfes);
				gv.setAdapter(gAdapter);
				// Each cell is w + 16 tall.
				int itemHeight = w + 16; 
				// Rows round up: 7 entries give 7/3 + 1 = 3 rows, so the grid height becomes 3 ×
				// (w + 16).
				int rows = gAdapter.getCount()%3 == 0 ? gAdapter.getCount()/3 : gAdapter.getCount()/3+1;
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,rows * itemHeight);
				gv.setLayoutParams(params);
				gv.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The click position indexes the same list the grid was built from, and
						// opens that user's code through DynamicUtil.
						DynamicUtil.startActivity(FriendByOnLineActivity.this, 
								gAdapter.lsfe.get(position).getCodeUser());
					}
				});
			}else{
				LayoutInflater inflater = LayoutInflater.from(FriendByOnLineActivity.this);
				convertView = inflater.inflate(R.layout.view_strangefriend_foot_two, null);
				Button btn = (Button)convertView.findViewById(R.id.btn);
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sends FIND_FRIEND_BY_NEAR again, the same request as the first load.
						findFriend();
					}
				});
			}
			return convertView;
		}
    }
    /*********GridView**********/
    /**图片的宽**/
    int w = 0;
    /**
     * Fills one grid cell per entry, reusing recycled cells through ViewHolder tags.
     */
    class GAdapter extends BaseAdapter{
    	Context mContext;
    	List<SearchFriendEntity> lsfe;
        LayoutInflater mInflater;
    	
		public GAdapter(Context context, List<SearchFriendEntity> lsfes) {
			this.mContext = context;
			this.lsfe = lsfes;
			mInflater = LayoutInflater.from(mContext);
		}
    	
		@Override
		public int getCount() {
			return lsfe == null ? 0 : lsfe.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The entry is fetched first because every branch below reads it.
			SearchFriendEntity sfe = lsfe.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.grid_item_strangefriend, null);
				holder.friendMsgTxt = (TextView)convertView.findViewById(R.id.friend_msg);
				holder.friendNameTxt = (TextView)convertView.findViewById(R.id.friend_name);
				holder.friendHeadImg = (ImageView)convertView.findViewById(R.id.friend_img);
				holder.friendIsOnLineImg = (ImageView)convertView.findViewById(R.id.is_online_img);
				holder.friendSexImg = (ImageView)convertView.findViewById(R.id.sex_img);
				holder.friendFlagImg = (ImageView)convertView.findViewById(R.id.user_flag_img);
				holder.friendNumberImg = (ImageView)convertView.findViewById(R.id.number_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag(); 
			}
			// Every head image gets the shared w-by-w size.
			holder.friendHeadImg.setLayoutParams(mImageViewLayoutParams);
			// Random mode (0) always shows the online icon; other modes show it only when isOnline
			// is "1".
			if(findType == 0){holder.friendIsOnLineImg.setBackgroundResource(R.drawable.on_line);
			}else if(sfe.getIsOnline().equals("1")){holder.friendIsOnLineImg.setBackgroundResource(R.drawable.on_line);
			}else{holder.friendIsOnLineImg.setBackgroundResource(R.drawable.unline);}
			
			// The fans text is shown only for findType values outside 0, 3, 4 and 5, such as 1 and
			// 2.
			if(findType == 0 || findType == 3|| findType == 4|| findType == 5){
				holder.friendMsgTxt.setVisibility(View.GONE);
			}else{
				holder.friendMsgTxt.setText(sfe.getFans());
				holder.friendMsgTxt.setVisibility(View.VISIBLE);
			}
			
			// INVISIBLE keeps the badge's space when there is no certification URL.
			if(sfe.getUserCertifyUrl().length() > 0){
				holder.friendFlagImg.setVisibility(View.VISIBLE);
				imageLoader.displayImage(sfe.getUserCertifyUrl(), holder.friendFlagImg, -1, options);
			}else{
				holder.friendFlagImg.setVisibility(View.INVISIBLE);
			}
			holder.friendNameTxt.setText(sfe.getNameUser());
			// Sex code "2" picks the girl icon and placeholder; any other value picks the boy
			// ones.
			if("2".equals(sfe.getCodeSex())){
				holder.friendSexImg.setBackgroundResource(R.drawable.circle_ic_girl);
				imageLoader.displayImage(sfe.getIconUser(), holder.friendHeadImg, R.drawable.com_ic_defaultavatar_girl_friend, options);
			}else{
				holder.friendSexImg.setBackgroundResource(R.drawable.circle_ic_boy);
				imageLoader.displayImage(sfe.getIconUser(), holder.friendHeadImg, R.drawable.com_ic_defaultavatar_boy_friend, options);
			}
			// In hot mode, positions 0–2 get rank images; every other case sets the view INVISIBLE
			// again, since a recycled cell may still show an old rank.
			if(findType == 3){//热门
				switch (position) {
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
     * Holds the views found once per inflated cell, stored as its tag.
     */
    class ViewHolder{
    	ImageView friendHeadImg;
    	TextView friendMsgTxt;
    	TextView friendNameTxt;
    	ImageView friendIsOnLineImg;
    	ImageView friendSexImg;
    	ImageView friendFlagImg;
    	ImageView friendNumberImg;
    }
}
