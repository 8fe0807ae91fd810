/*
 * Recommended-follow screen shown after login. onCreate queues message 0x76, and the handler shows
 * a progress dialog and fetches recommended people. A successful reply is parsed into lrs and
 * shown in a grid, and the follow button replaces the finish button. Tapping a cell or its
 * checkbox flips that entity's action between "0" and "1". The follow button joins the selected
 * user codes into codeUsers and posts them with action "1" through message 0x77. Leaving goes to
 * MainActivity unless the starting intent carries an IntentEntity under "className", in which case
 * its first class is started instead.
 */
package com.belnevia.smcp.activity.registerAndlogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.main.MainActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐关注界面
 * 
 */
public class RecommendActenetionActivity extends UMActivity {

	public Button leftBtn;
	public Button rightBtn;
	public TextView middleText;
	Intent mIntent;
	public Button moreBtn;
	public Button overBtn;
	public Button actentionBtn;
	
	GridView rGridView;
	GAdapter gAdapter;
	List<RecommendFriendEntity> lrs;
	
	private BaseApplication base;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constants.activityList.add(this);
		setContentView(R.layout.recommend_activity);
		
		base = (BaseApplication)getApplication();
		mIntent = getIntent();
		findView();
		setListener();
		// Going through the message queue makes the fetch start after onCreate has returned.
		Message msg = new Message();
		msg.what = 0x76;
		mHandler.sendMessage(msg);
	}
	
	private void findView() {
		leftBtn = (Button)findViewById(R.id.title_bar_left_btn);
		rightBtn = (Button)findViewById(R.id.title_bar_right_btn);
		middleText = (TextView)findViewById(R.id.middleTitle);
		
		rightBtn.setVisibility(View.INVISIBLE);
		overBtn = (Button)findViewById(R.id.recommend_activity_over_btn);
		actentionBtn = (Button)findViewById(R.id.recommend_activity_actention_btn);
		moreBtn = (Button)findViewById(R.id.friend_activity_btn_right);
		
		leftBtn.setVisibility(View.INVISIBLE);
		moreBtn.setVisibility(View.INVISIBLE);
		rightBtn.setBackgroundResource(R.drawable.com_ic_skip_ttb_sx_ttb);
		middleText.setText(getResources().getString(R.string.recommend_activity_text));
		rGridView = (GridView)findViewById(R.id.recommend_activity_grid_view);
	}
	
	/**
	 * 控件事件
	 */
	private void setListener(){
		rightBtn.setOnClickListener(rightBtnClick);
		overBtn.setOnClickListener(rightBtnClick);
		actentionBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// gAdapter exists only once a non-empty recommendation list has arrived, which is
				// also the only place that makes this button visible.
				int len = gAdapter.mlue.size();
				for(int i = 0; i < len; i++){
					// mlue is the same list object as lrs, so index i names the same person in
					// both. For example, if entries 0 and 2 with codes "a" and "c" are selected,
					// the result is "a,c".
					if(gAdapter.mlue.get(i).getAction().equals("1")){
						if(codeUsers.length() > 0){
							codeUsers = codeUsers+","+lrs.get(i).getCodeUser();
						}else{
							codeUsers = lrs.get(i).getCodeUser();
						}
					}
				}
				LogUtil.getLogger().d("codeUsers="+codeUsers);
				if(ManyUtils.isNotEmpty(codeUsers)){
					// index 8 stops toMainActivity from adding the isHot extra after a follow
					// request.
					index = 8;
					action = "1";
					Message msg = new Message();
					msg.what = 0x77;
					mHandler.sendMessage(msg);
				}else{
					toMainActivity();
				}
			}
		});
		rGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				gAdapter.selected(arg2);
				gAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 右上角按钮事件(跳转至主界面事件)
	 */
	View.OnClickListener rightBtnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			toMainActivity();
		}
	};
	
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The progress dialog is shown for both message types. onHttpRequestSuccess dismisses
			// it for each of the two request tags.
			base.showProgressDialog(RecommendActenetionActivity.this);
			switch(msg.what){
			case 0x76:
				get("/sid/friendService/vid/recommendPerson");
				break;
			case 0x77:
				AjaxParams send = new AjaxParams();
				send.put("codeUsers", codeUsers);
				send.put("action", action);
				RecommendActenetionActivity.this.post("/sid/friendService/vid/attention", send);
				break;
			}
		};
	};
	
	private void toMainActivity(){
		// Without a "className" extra the user goes to MainActivity; with one, the requested
		// target is used instead.
		if(this.mIntent == null||this.mIntent.getSerializableExtra("className") == null){
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			// Resetting the shared tab makes MainActivity open on its first tab.
			Constants.currentTab = 0;
			try{
				if(index == -1 && lrs != null){
					int len = lrs.size();
					for(int i = 0; i < len; i++){
						if(lrs.get(i).getAction().equals("1")){
							index = -1;
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			if(index == -1){
				intent.putExtra("isHot", true);
			}
			intent.putExtra("isOK", true);
			// The data URI of the intent that started this screen is passed on to MainActivity.
			intent.setData(this.getIntent().getData());
			startActivity(intent);
			overridePendingTransition(R.anim.open_main_alpha_zoom_in,R.anim.open_main_alpha_zoom_out);
		}else{
			toIntentActivity();
		}
	}
	
	/**
	 * 按back键跳转至主界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After navigating, the key still reaches super, which by default finishes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toMainActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 获取意图跳转
	 */
	private void toIntentActivity(){
		// The extra is known to be present because toMainActivity checked it. Its activity list
		// needs at least one entry, or get(0) throws.
		IntentEntity ie = (IntentEntity)mIntent.getSerializableExtra("className");
		// A missing tab index defaults to -1, which leaves Constants.currentTab as it was.
		int currenttab = mIntent.getIntExtra("ContentTabIndex", -1);
		LogUtil.getLogger().d("------------ContentTabIndex="+currenttab);
		if(currenttab != -1){
			Constants.currentTab = currenttab;
		}
		LogUtil.getLogger().d("-ie.getActivityList().get(0).getClass()=="+ie.getActivityList().get(0).getClass().getName());
		// The incoming intent is reused with all its extras and only its target class is changed.
		mIntent.setClass(this, ie.getActivityList().get(0));
		startActivity(mIntent);
		overridePendingTransition(R.anim.open_main_alpha_zoom_in,R.anim.open_main_alpha_zoom_out);
		finish();
	}
	
	@Override
	protected void onHttpRequestSuccess(Object data,String tag, String vId, String cId, String hl, String msg) {
		super.onHttpRequestSuccess(data, tag, vId, cId, hl, msg);
		// The tag is the service path passed to get or post, and it is how the two replies are
		// told apart.
		if(tag.equals("/sid/friendService/vid/recommendPerson")){
			LogUtil.getLogger().d("request back");
			if("1".equals(vId)){
				try {
					JSONObject json = new JSONObject(hl);
					lrs = RegisterAndLoginUtil.resolveRecommendFriend(json);
					// A null or empty list leaves the grid without an adapter and the buttons
					// unchanged.
					if(lrs != null && lrs.size() > 0){
						gAdapter = new GAdapter(this,lrs);
						rGridView.setAdapter(gAdapter);
						actentionBtn.setVisibility(View.VISIBLE);
						overBtn.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			base.dismissProgressDialog();
		}else if(tag.equals("/sid/friendService/vid/attention")){
			LogUtil.getLogger().d("request back");
			if("1".equals(vId)){
				Constants.showShortToast(this, msg);
				toMainActivity();
			}
			base.dismissProgressDialog();
		}
	}
	
	/**
	 * 作用：推荐关注好友选择适配器
	 *
	 */
	class GAdapter extends BaseAdapter{
		/**
		 * Holds the same list object as lrs, so toggles made here are what the follow button
		 * reads.
		 */
		List<RecommendFriendEntity> mlue;
		Context mContext;
		LayoutInflater mInflater;
		public GAdapter(Context context,List<RecommendFriendEntity> list){
			this.mContext = context;
			this.mlue = list;
			mInflater = LayoutInflater.from(mContext);
		}
		@Override
		public int getCount() {
			return mlue.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		
		/**
		 * "1" becomes "0", and any other value, including an empty one, becomes "1". A null action
		 * throws.
		 */
		public void selected(int index){
			if(mlue.get(index).getAction().equals("1")){
				mlue.get(index).setAction("0");
			}else{
				mlue.get(index).setAction("1");
			}
		}

		@Override
		public View getView(final int index, View view, ViewGroup arg2) {
			ViewHolder vHolder;
			// A new cell gets its holder stored by setTag further down, so recycled cells find it
			// through getTag.
			if(view == null){
				vHolder = new ViewHolder();
				view = mInflater.inflate(R.layout.rentention_focus_item, null);
				vHolder.userNameText = (TextView)view.findViewById(R.id.focus_item_user_name_text);
				vHolder.userHeadImage = (ImageView)view.findViewById(R.id.focus_item_user_head_image);
				vHolder.checkButton = (CheckBox)view.findViewById(R.id.focus_item_user_choose_check);
			}else{
				vHolder = (ViewHolder)view.getTag();
			}
			vHolder.checkButton.setVisibility(View.VISIBLE);
			if(mlue.get(index).getAction().equals("1")){
				vHolder.checkButton.setChecked(true);
			}else{
				vHolder.checkButton.setChecked(false);
			}
			// The CheckBox flips its own checked state on click while this flips the model, so the
			// two stay in step without a refresh.
			vHolder.checkButton.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					selected(index);
				}
			});
			vHolder.userNameText.setText(mlue.get(index).getNameUser());
			vHolder.userHeadImage.setTag(mlue.get(index).getIconUser());
			// A sex code of "2" uses the girl placeholder and every other code uses the boy one.
			// An empty icon URL sets the placeholder directly instead of loading an image.
			if("2".equals(mlue.get(index).getCodeSex())){
				if(mlue.get(index).getIconUser().length() > 0){
					imageLoader.displayImage(mlue.get(index).getIconUser(), vHolder.userHeadImage, R.drawable.com_ic_defaultavatar_girl,options);
				}else{
					vHolder.userHeadImage.setImageResource(R.drawable.com_ic_defaultavatar_girl);
				}
			}else{
				if(mlue.get(index).getIconUser().length() > 0){
					imageLoader.displayImage(mlue.get(index).getIconUser(), vHolder.userHeadImage, R.drawable.com_ic_defaultavatar_boy,options);
				}else{
					vHolder.userHeadImage.setImageResource(R.drawable.com_ic_defaultavatar_boy);
				}
			}
			view.setTag(vHolder);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selected(index);
					// A cell tap changes only the model, so the whole grid is redrawn to update
					// the checkbox.
					gAdapter.notifyDataSetChanged();
				}
			});
			return view;
		}
		
	}
	/**
	 * index -1 means no follow request was sent, and it becomes 8 once one is. codeUsers holds the
	 * comma-joined codes and action the value sent with them.
	 */
	int index = -1;
	String codeUsers = "";
	String action = "";
	static class ViewHolder{
		TextView userNameText;
		ImageView userHeadImage;
		CheckBox checkButton;
	}
}
