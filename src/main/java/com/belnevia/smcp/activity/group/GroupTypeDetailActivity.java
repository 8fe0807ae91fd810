/*
 * Lists the circles of one category, whose code and name arrive as the intent extras codeCat and
 * nameCat, and lets the user join, leave or apply to each circle from its row button. The first
 * page, further pages, join and exit are all requests whose paths are kept in static fields, and
 * onHttpRequestSuccess routes each reply by comparing its path with those fields. The field item
 * records which row's button was tapped last. exitGroup, joinGroup, the matching replies and
 * onActivityResult all read item, so it must be set before any of them run. A tap elsewhere on a
 * row opens GroupDetailActivity for that circle.
 */
package com.belnevia.smcp.activity.group;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.GroupHomeEntity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupTypeDetailActivity extends UMActivity{

	private Button titleLeft;
	private EditText edit;
	private Button search;
	private Button titleRight;
	private BaseApplication base;
	private PullToRefreshListView mPullToRefreshView;
	private ListView listView;
	private RelativeLayout searchBg;
	 private GroupHomeEntity group = new GroupHomeEntity();
	 private List<GroupHomeEntity> searchList = new ArrayList<GroupHomeEntity>();
	 private MyAdapter myAdapter;
	 private String searchTxt = "";
	 private String nextPage = "";
	 private TextView title;
	 /**
	  * These four paths are static, so every instance of this class shares them; a reply is routed
	  * by string equality with whichever path was built last.
	  */
	 private static String GET_SEARCH_RESULT = "";
	 private static String GET_SEARCH_RESULT_MORE = "";
	 private static String EXIT_GROUP = "";
	 private static String JOIN_GROUP = "";
	 private String codeCat = "";
	 private SharedPreferences prefs;
	 /**
	  * Adapter index of the row whose join button was tapped last; it is set in that button's
	  * click listener.
	  */
	 private int item;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView (R.layout.circle_grouptype_detail_page);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		base = (BaseApplication) getApplication();
		// getStringExtra gives null when the extra is absent, and string concatenation then turns
		// the request path into one ending in "codeCat=null".
		codeCat = getIntent().getStringExtra("codeCat");
		findView();
		getData();
		addListener();
	}
	private void getData() {
		base.showProgressDialog(this);
		// For example, codeCat "12" gives the path "/sid/circleService/vid/catCircles?codeCat=12".
		GET_SEARCH_RESULT = "/sid/circleService/vid/catCircles?codeCat="+codeCat;
		LogUtil.getLogger().d(GET_SEARCH_RESULT);
		get (GET_SEARCH_RESULT);
	}
	private void getDataMore() {
		GET_SEARCH_RESULT_MORE = nextPage;
		LogUtil.getLogger().d(GET_SEARCH_RESULT_MORE);
		get (GET_SEARCH_RESULT_MORE);
	}
	private void exitGroup(){
		base.showProgressDialog(this);
		// Needs myAdapter, which exists only after fillView has bound a non-empty first page.
		EXIT_GROUP = "/sid/circleService/vid/postJoinCircle?action=exit&idCircle="+myAdapter.getIdCircle(item);
		get (EXIT_GROUP);
	}
	
	private void joinGroup(){
		// The path is built before the login check so the same string can be requested now or
		// handed, with the HTTP callback, to ManyUtils.toLoginActivity when prefs show no login.
		JOIN_GROUP = "/sid/circleService/vid/postJoinCircle?action=join&idCircle="+myAdapter.getIdCircle(item);
		if(ManyUtils.isLogin(prefs)){
			base.showProgressDialog(this);
			get(JOIN_GROUP);
		}else{
			ManyUtils.toLoginActivity(null, this,GroupTypeDetailActivity.class,true,JOIN_GROUP,getHttpCallback());
		}
	}
	
	private void findView() {
		titleLeft = (Button) findViewById(R.id.com_topticon_left);
		titleRight = (Button) findViewById(R.id.com_topticon_right);
		title  = (TextView) findViewById(R.id.com_topname);
		edit = (EditText) findViewById(R.id.com_edit);
		search = (Button) findViewById(R.id.com_search);
		searchBg = (RelativeLayout) findViewById(R.id.com_rl_search);
		searchBg.setVisibility(View.GONE);
		edit.setVisibility(View.GONE);
		search.setVisibility(View.GONE);
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.com_pull_refresh_list);
		listView = mPullToRefreshView.getRefreshableView();
		search.setBackgroundResource(R.drawable.circle_bt_search);
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setBackgroundResource(R.drawable.com_bt_ttb_home);
		titleRight.setVisibility(View.GONE);
		title.setText(getIntent().getStringExtra("nameCat"));
		edit.setHint(R.string.group_type);
		searchTxt = getIntent().getStringExtra("searchTxt");
		edit.setText(searchTxt);
	}
	
	private void fillView() {
		listView.setVisibility(View.VISIBLE);
		// The adapter holds searchList itself, so addMoreItem and the setIsJoin calls change
		// entries in that same list.
		myAdapter = new MyAdapter(this,searchList);
		listView.setAdapter(myAdapter);
	}
	private void addListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GroupTypeDetailActivity.this.finish();
			}
		});
		titleRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ManyUtils.toHome();
			}
		});
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override 
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
               new FooterRefreshTask().execute();
            }
        });
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				myAdapter.getIsView(position-1);
				Intent intent = new Intent(GroupTypeDetailActivity.this,GroupDetailActivity.class);
				// One is subtracted to map the list position to the adapter index, which assumes
				// one row sits above the adapter rows.
				intent.putExtra("idCircle", myAdapter.getIdCircle(position-1));
				startActivity(intent);
				overridePendingTransition(R.anim.enter_to_up, R.anim.out_from_finger);
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.getLogger().d("requestCode---->"+requestCode);
		LogUtil.getLogger().d("resultCode---->"+resultCode);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			// 0x77 is the request code the row button passes when it opens GroupApplyTextActivity;
			// an "ApplyOk" extra of "1" marks the row at item as "2", which getView shows with the
			// circle_shenqing label.
			case 0x77:
					String dataOk = data.getStringExtra("ApplyOk"); {
						if("1".equals(dataOk)){
							((GroupHomeEntity)myAdapter.getItem(item)).setIsJoin("2");
							myAdapter.notifyDataSetChanged();
						}
					}
				break;
	
			default:
				break;
			}
		}
	}
	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,
			String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		if(url.equals(GET_SEARCH_RESULT)){
			base.dismissProgressDialog();
			try {
				JSONObject json = new JSONObject(data);
				// setAll builds the row list from the "circleList" array; nextPage becomes "" when
				// the key is missing or null, which stops further paging.
				searchList = group.setAll(json, "circleList");
				nextPage = json.isNull("nextPage") ? "" : json.getString("nextPage");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only state "1" changes the screen; any other state leaves it as it was, and a parse
			// failure leaves searchList at its earlier value.
			if (("0".equals(state) && msg.length() > 0)) {
			}else if ("1".equals(state)) {
				if(searchList.size()>0){
					fillView();
				}
			}
		}else if(url.equals(GET_SEARCH_RESULT_MORE)){
			List<GroupHomeEntity> searchListMore = new ArrayList<GroupHomeEntity>();
			try {
				JSONObject json = new JSONObject(data);
				searchListMore = group.setAll(json, "circleList");
				nextPage = json.isNull("nextPage") ? "" : json.getString("nextPage");
			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}
			if (("0".equals(state) && msg.length() > 0)) {
			
			} else if ("1".equals(state)) {
				// More rows can be appended only once fillView has created the adapter, so a page
				// that arrives before that is dropped.
				if(searchListMore != null && searchListMore.size() > 0  && myAdapter != null){
					myAdapter.addMoreItem(searchListMore);
					myAdapter.notifyDataSetChanged();
				} 
			}
			mPullToRefreshView.onRefreshComplete();
		}else if(url.equals(EXIT_GROUP)){
			base.dismissProgressDialog();
			if (("0".equals(state) && msg.length() > 0)) {
			}else if ("1".equals(state)) {
				// On success the shared Constants.refreshCircleHomePage flag is set, the server
				// message is shown, and the row becomes "1", the state whose button click calls
				// joinGroup.
				Constants.refreshCircleHomePage = true;
				CustomToast.ShowToast(this, msg, Gravity.BOTTOM, 0, 50);
				((GroupHomeEntity)myAdapter.getItem(item)).setIsJoin("1");
				myAdapter.notifyDataSetChanged();
			}
		}else if(url.equals(JOIN_GROUP)){
			base.dismissProgressDialog();
			if (("0".equals(state) && msg.length() > 0)) {
			}else if ("1".equals(state)) {
				// After joining, the row becomes "0", so its next button click calls exitGroup.
				Constants.refreshCircleHomePage = true;
				CustomToast.ShowToast(this, msg, Gravity.BOTTOM, 0, 50);
				((GroupHomeEntity)myAdapter.getItem(item)).setIsJoin("0");
				myAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Waits two seconds off the UI thread, then requests nextPage when it is non-empty, or
	 * otherwise only ends the refresh indicator.
	 */
	private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {

			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if(nextPage.length() > 0){
				getDataMore();
			}else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshView.onRefreshComplete();
					}
				});
			}
			super.onPostExecute(result);
		}
	}
	static class MyView {
		ImageView iv;
		Button groupJoin;
		TextView groupName;
		TextView groupIntroduce;
		TextView groupTie;
		TextView groupJinghua;
		TextView groupChengyuan;
	}
	private class MyAdapter extends BaseAdapter {
		private List<GroupHomeEntity> all;
		private LayoutInflater mInflater = null;
		private Context context;

		private MyAdapter(Context context, List<GroupHomeEntity> all) {
			mInflater = LayoutInflater.from(context); // 只实例化一次
			this.all = all;
			this.context = context;
		}
		/**
		 * Expects a non-null batch; the only caller checks for null and empty before calling.
		 */
		public void addMoreItem(List<GroupHomeEntity> alls){
			int size = alls.size();
			for (int i = 0; i < size; i++) {
				all.add(alls.get(i));
			}
		}
		@Override
		public int getCount() {
			return all.size();
		}
		@Override
		public Object getItem(int arg0) {
			return all.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		public String getIdCircle(int position){
			return all.get(position).getIdCircle();
		}
		public String getIsJoin(int position){
			return all.get(position).getIsJoin();
		}
		public String getIsView(int position){
			return all.get(position).getIsView();
		}
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final MyView holder;
			if (convertView == null) {
				holder = new MyView();
				convertView = mInflater.inflate(R.layout.circle_group_list_item, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.com_item_icon);
				holder.groupJoin = (Button) convertView.findViewById(R.id.com_item_add);
				holder.groupName = (TextView) convertView.findViewById(R.id.com_item_title);
				holder.groupIntroduce = (TextView) convertView.findViewById(R.id.com_item_description);
				holder.groupTie = (TextView) convertView.findViewById(R.id.com_item_num_the);
				holder.groupJinghua = (TextView) convertView.findViewById(R.id.com_item_num_essence);
				holder.groupChengyuan = (TextView) convertView.findViewById(R.id.com_item_num_person);
				convertView.setTag(holder);
			} else {
				holder = (MyView) convertView.getTag();
			}
			// A row with an empty image string shows the default avatar directly; any other row
			// loads its image, passing that avatar and roundOptions along.
			if(all.get(position).getImageCircle().length()>0){
				imageLoader.displayImage(all.get(position).getImageCircle(), holder.iv, R.drawable.circle_ic_defaultavatar_list_120,roundOptions);
			}else{
				holder.iv.setImageResource(R.drawable.circle_ic_defaultavatar_list_120);
			}
			holder.groupIntroduce.setText(all.get(position).getDescCircle());
			holder.groupName.setText(all.get(position).getNameCircle());
			holder.groupTie.setText(getString(R.string.circle_tie)+" "+all.get(position).getNumPost());
			holder.groupJinghua.setText(getString(R.string.circle_jinghua)+all.get(position).getNumEssence());
			holder.groupChengyuan.setText(getString(R.string.circle_chengyuan)+" "+all.get(position).getNumMember());
			// Clears any compound drawables a recycled row may still carry.
			holder.groupName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			// Every branch sets the button's visibility, so a recycled row never keeps the
			// previous row's state: "0" shows the membership label, "1" and "3" show
			// circle_have_add on different backgrounds, "2" shows circle_shenqing, and any other
			// value hides the button.
			if("0".equals(getIsJoin(position))){
				holder.groupJoin.setBackgroundResource(R.drawable.com_bt_a3);
				holder.groupJoin.setText(getString(R.string.circleList_membership));
				holder.groupJoin.setVisibility(View.VISIBLE);
			}else if("1".equals(getIsJoin(position))){
				holder.groupJoin.setText(getString(R.string.circle_have_add));
				holder.groupJoin.setBackgroundResource(R.drawable.com_bt_a1);
				holder.groupJoin.setVisibility(View.VISIBLE);
			}else if("2".equals(getIsJoin(position))){
				holder.groupJoin.setBackgroundResource(R.drawable.com_bt_a3);
				holder.groupJoin.setText(getString(R.string.circle_shenqing));
				holder.groupJoin.setVisibility(View.VISIBLE);
			}else if("3".equals(getIsJoin(position))){
				holder.groupJoin.setText(getString(R.string.circle_have_add));
				holder.groupJoin.setBackgroundResource(R.drawable.com_bt_a3);
				holder.groupJoin.setVisibility(View.VISIBLE);
			}else{
				holder.groupJoin.setVisibility(View.INVISIBLE);
			}
			// A new listener is set on each bind so that it captures this call's position; it
			// stores that position in item first, because the requests and their replies find the
			// row through item.
			holder.groupJoin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					item = position;
					String range = all.get(position).getRangeCircle();
					if("1".equals(getIsJoin(position))){
						// A range of "2" opens GroupApplyTextActivity with flagWhich "0" and
						// request code 0x77 instead of joining directly; any other range joins at
						// once.
						if("2".equals(range)){
							Intent intent = new Intent(context,GroupApplyTextActivity.class);
							intent.putExtra("idCircle",getIdCircle(position));
							intent.putExtra("flagWhich", "0");
							startActivityForResult(intent, 0x77);
							overridePendingTransition(R.anim.enter_to_up, R.anim.out_from_finger);
						}else{
							joinGroup();
						}
					}else if("0".equals(getIsJoin(position))){
						// A row in state "2" has no branch here, so its click only records item.
						exitGroup();
					}else if("3".equals(getIsJoin(position))){
						String msg = getResources().getString(R.string.operation_restricted_toast);
						CustomToast.ShowToast(context, msg, Gravity.BOTTOM, 0, 100);
					}
				}
			});
			return convertView;
		}
	}
}
