/*
 * Shows the circles one user has created, in a pull-to-refresh list; the user comes from the
 * codeUser intent extra. onCreate binds the views, sends the first request and wires the
 * listeners. Each response comes back through onHttpRequestSuccess, which tells a first load from
 * a page load by the request URL. The first load builds GroupHomeMineAdapter over the parsed list,
 * or shows an empty message. Later pulls wait two seconds in FooterRefreshTask, then request the
 * nextPage URL from the last response and append its items to the adapter. Tapping a row opens
 * GroupDetailActivity for that circle.
 */
package com.belnevia.smcp.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.GroupHomeEntity;
import com.belnevia.smcp.activity.group.GroupDetailActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ManyUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 某个用户的圈子列表
 *
 */
public class UserCircleActivity extends UMActivity {
	
	private Button titleLeft,titleRight;

	private TextView title,empty;
	
	private PullToRefreshListView mPullToRefreshView;
	
	private ListView listView;
	
	private GroupHomeMineAdapter myAdapter;
	
	private BaseApplication base;
	
	/**
	 * Used only to call setAll, which yields the entity list from the "list" array of a response.
	 */
	private GroupHomeEntity group = new GroupHomeEntity();
	
	private String codeUser = "";
	
	/**
	 * Holds the most recently parsed page, not the full list: the adapter keeps the first page's
	 * list object, and later pages are copied into it.
	 */
	private List<GroupHomeEntity> groupList = new ArrayList<GroupHomeEntity>();
	
	/**
	 * URL of the next page taken from the last response; an empty value makes a pull just end the
	 * refresh.
	 */
	private String nextPage = "";
	
	/**
	 * Static, so it is shared by every instance of this activity; it holds the last page URL
	 * requested so onHttpRequestSuccess can recognise that response.
	 */
	private static String GET_POST_LIST_MORE = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_to_refresh);
		
		base = (BaseApplication) getApplication();
		
		findView();
		getPostList();
		addListener();
	}
	
	/**
	 * The progress dialog shown here is dismissed in onHttpRequestSuccess once the first-page
	 * response has been handled.
	 */
	private void getPostList() {
		base.showProgressDialog(this);
		
		codeUser = getIntent().getStringExtra("codeUser");
		
		AjaxParams params = new AjaxParams();
		params.put("codeUser", codeUser);
		get("/sid/circleService/vid/getCreateCircleList4New",params);
	}
	
	private void findView() {
		titleLeft = (Button) findViewById(R.id.btn_left);
		titleRight = (Button) findViewById(R.id.btn_right);
		title = (TextView) findViewById(R.id.tv_title);
		empty = (TextView) findViewById(R.id.empty);
		
		mPullToRefreshView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		listView = mPullToRefreshView.getRefreshableView();
		
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		title.setText(getString(R.string.circle_creat_have));
		
		// The home button is shown only when the activity list has reached
		// Constants.ACTIVITY_LEVEL entries; addListener later replaces this click listener with
		// one that also finishes this screen.
		if (Constants.activityList.size() < Constants.ACTIVITY_LEVEL) {
			titleRight.setVisibility(View.INVISIBLE);
		}else {
			titleRight.setVisibility(View.VISIBLE);
		}
		titleRight.setBackgroundResource(R.drawable.com_bt_ttb_home);
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ManyUtils.toHome();
			}
		});
	}
	
	/**
	 * Runs only after a first load whose call value is "1". A non-empty list gets a new adapter
	 * and both pull directions; an empty one shows the empty message and allows only a pull from
	 * the start.
	 */
	private void fillView() {
		if(groupList!=null && groupList.size()>0) {
			myAdapter = new GroupHomeMineAdapter(UserCircleActivity.this, groupList);
			listView.setAdapter(myAdapter);
			mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
			empty.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
		}
		else {
			mPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			empty.setVisibility(View.VISIBLE);
			mPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			empty.setText(getString(R.string.circle_not_creat_his));
		}
	}
	
	private void addListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UserCircleActivity.this.finish();
			}
		});
		
		titleRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ManyUtils.toHome();
				finish();
			}
		});
		
		/**
		 * 加载更多的话题。
		 */
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.setLastUpdatedLabel("");
				new FooterRefreshTask().execute();
			}
		});
	}
	
	/**
	 * Gives the pull animation a visible delay: the background step only sleeps two seconds and
	 * returns null, and the real work starts in onPostExecute on the main thread.
	 */
	private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			
			// With a next page URL, the request is sent and onHttpRequestSuccess ends the refresh
			// later; with none, the refresh ends here at once.
			if(nextPage.length()>0) {
				GET_POST_LIST_MORE = nextPage;
				UserCircleActivity.this.get(GET_POST_LIST_MORE);
			}else {
				runOnUiThread(new Runnable() {
					public void run() {
						mPullToRefreshView.onRefreshComplete();
					}
				});
			}
			super.onPostExecute(result);
		}
	}
	
	@Override
	protected void onHttpRequestSuccess(Object t, String url, String call,
			String isOk, String result, String msg) {
		super.onHttpRequestSuccess(t, url, call, isOk, result, msg);
		// Responses are matched by URL: the first-page path here, and the stored next-page URL in
		// the branch below.
		if(url.equals("/sid/circleService/vid/getCreateCircleList4New")) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// If parsing throws, the dialog is hidden early and the fields may keep their
				// earlier values; the call check below still runs.
				groupList = group.setAll(jsonObject,"list");
				nextPage = jsonObject.isNull("nextPage")?"":jsonObject.getString("nextPage");
			} catch (Exception e) {
				base.dismissProgressDialog();
				e.printStackTrace();
			}
			// Only a call value of "1" updates the list. Any other value leaves the screen as it
			// is, and the dialog is dismissed either way.
			if("0".equals(call) && msg.length() > 0) {
				
			}
			else if("1".equals(call)) {
				fillView();
			}
			base.dismissProgressDialog();
		}
		else if(url.equals(GET_POST_LIST_MORE)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				groupList = group.setAll(jsonObject,"list");
				nextPage = jsonObject.isNull("nextPage")?"":jsonObject.getString("nextPage");
			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}
			if("0".equals(call) && msg.length() > 0) {
				
			}
			else if("1".equals(call)) {
				// Appends the page into the adapter's own list, which began as the first page's
				// list object, so rows accumulate across pulls.
				myAdapter.addMoreItem(groupList);
				myAdapter.notifyDataSetChanged();
			}
			// Ends the refresh spinner in every case, including after a failed parse.
			mPullToRefreshView.onRefreshComplete();
		}
	}
	
	/**
	 * Binds each circle to a circle_list_item row and reuses recycled rows through a ViewHolder
	 * kept in the view tag.
	 */
	public class GroupHomeMineAdapter extends BaseAdapter {
		
		private List<GroupHomeEntity> all = null;
		
		private LayoutInflater mInflater = null;
		
		public GroupHomeMineAdapter(Context context, List<GroupHomeEntity> all) {
			mInflater = LayoutInflater.from(context);
			this.all = all;
		}
		
		/**
		 * Null or empty input adds nothing; items are appended in order, and the new rows appear
		 * only after notifyDataSetChanged.
		 */
		public void addMoreItem(List<GroupHomeEntity> list){
			if(list!=null && list.size()>0){
				int size =list.size();
				for(int i=0;i<size;i++){
					all.add(list.get(i));
				}
			}
		}
		
		@Override
		public int getCount() {
			return all.size();
		}
		
		@Override
		public Object getItem(int position) {
			return all.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			final int point = position;
			// A new row is inflated and its child views are looked up once; a recycled row takes
			// them from its tag instead.
			if (convertView == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.circle_list_item, null);
				holder.icon = (ImageView) view.findViewById(R.id.group_icon);
				holder.groupApplyNo = (Button) view.findViewById(R.id.group_apply_no);				
				holder.groupName = (TextView) view.findViewById(R.id.group_name);
				holder.groupIntroduce = (TextView) view.findViewById(R.id.group_introduce);
				holder.groupTie = (TextView) view.findViewById(R.id.group_tie);
				holder.groupJinghua = (TextView) view.findViewById(R.id.group_jinghua);
				holder.groupChengyuan = (TextView) view.findViewById(R.id.group_chengyuan);
				holder.distance = (Button) view.findViewById(R.id.user_circle_distance);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Rows are recycled, so the icon is set in both branches; otherwise a row could keep a
			// previous circle's picture.
			if(all.get(position).getImageCircle().length() > 0) {
				imageLoader.displayImage(all.get(position).getImageCircle(), holder.icon, R.drawable.circle_ic_defaultavatar_list_120, roundOptions);
			}
			else {
				holder.icon.setImageResource(R.drawable.circle_ic_defaultavatar_list_120);
			}
			String applyNo = all.get(position).getNumApply();
			// The apply-count badge appears only for a non-empty value other than "0"; INVISIBLE
			// keeps its space in the layout.
			if(applyNo.length()>0 && !"0".equals(applyNo)) {
				holder.groupApplyNo.setText(applyNo);
				holder.groupApplyNo.setVisibility(View.VISIBLE);
			}
			else {
				holder.groupApplyNo.setVisibility(View.INVISIBLE);
			}
			
			holder.distance.setVisibility(View.INVISIBLE);
			holder.groupName.setText(all.get(position).getNameCircle());
			holder.groupIntroduce.setText(all.get(position).getDescCircle());
			holder.groupTie.setText(getString(R.string.group_tie) + " " +all.get(position).getNumPost());
			holder.groupJinghua.setText(getString(R.string.group_jinghua)+all.get(position).getNumEssence());
			holder.groupChengyuan.setText(getString(R.string.group_chengyuan) + " " +all.get(position).getNumMember());
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the entry at the bound index when the row is clicked, not when it was
					// bound.
					String idCircle = all.get(point).getIdCircle();
					Intent intent = new Intent(UserCircleActivity.this, GroupDetailActivity.class);
					intent.putExtra("idCircle", idCircle);
					startActivity(intent);
					UserCircleActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}
			});
			
			//对于只有一项的情况.
			if(getCount()==1){
				view.setBackgroundResource(R.drawable.com_list_single);
			}else{//对于多行的情况
				
				// With three rows, for example, position 0 gets com_list_up, position 2 gets
				// com_list_down and position 1 gets com_list_middle.
				if(position == 0){
					//第一项
					view.setBackgroundResource(R.drawable.com_list_up);
				}else if(position == all.size()-1){
					//最后一项
					view.setBackgroundResource(R.drawable.com_list_down);
				}else{
					view.setBackgroundResource(R.drawable.com_list_middle);
				}
			}
			return view;
		}
		
		
		class ViewHolder {
			ImageView icon;
			Button groupApplyNo;
			TextView groupName;
			TextView groupIntroduce;
			TextView groupTie;
			TextView groupJinghua;
			TextView groupChengyuan;
			Button distance;
			int flag = -1;
		}
	}

}
