/*
 * Shows the current user's activities in a pull-to-refresh list. If the first load returns no
 * items, it shows an empty view built from the recommended entries instead. onCreate sends the
 * first request. Pulling down or up waits two seconds in a background task, then requests entries
 * newer than the first loaded item or older than the last one; if nothing is loaded, it just ends
 * the refresh. onHttpRequestSuccess picks its handler by comparing the response url with the path
 * strings built most recently. The static pos and quit fields let onRestart drop the entry last
 * opened from this list.
 */
package com.belnevia.smcp.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.MovementEntity;
import com.belnevia.smcp.activity.group.RecommendCircleListEntity;
import com.belnevia.smcp.activity.movement.MovementDetailActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.UserMovementEmptyView;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.Time;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserMovementActivity extends UMActivity  {

	private PullToRefreshListView mPullToRefreshView;
	private ListView listView;
	
	private MovementHotAdapter myAdapter;
	
	MovementEntity me = new MovementEntity();
	/**
	 * Each first-load or update response replaces this list. After fillView or an update, the
	 * adapter holds this same list object, so the timestamps read from its first and last items
	 * match what is on screen.
	 */
	List<MovementEntity> movementList = new ArrayList<MovementEntity>();
	
	private Button titleLeft;
	private Button titleRight;
	private TextView title;
	
	/**
	 * Each path is kept after it is built so onHttpRequestSuccess can match a response to its
	 * request by string equality. Two requests built with the same timestamp cannot be told apart.
	 */
	private static String GET_MOVEMENT_LIST = "";
	private static String GET_MOVEMENT_UPDATE_LIST = "";
	private static String GET_MOVEMENT_MORE_LIST = "";
	
	private RelativeLayout emptyLayout;
	private UserMovementEmptyView movementEmptyView;
	
	/**
	 * Index of the row last tapped, or -1 for none. onRestart removes that row when quit is true.
	 */
	public static int pos = -1;
	public static boolean quit = false;
	private RecommendCircleListEntity recommendCirlce = new RecommendCircleListEntity();
	List<RecommendCircleListEntity> recommend = new ArrayList<RecommendCircleListEntity>();
	
	/**
	 * Timestamps of the newest and oldest loaded items. Both are set to empty when the list has no
	 * items, and an empty value means no request is sent.
	 */
	private String timestampUpdate = "";
	private String timestampMore = "";
	
	private BaseApplication base;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_movement);
		base = (BaseApplication) getApplication();
		getData();
		findView();
		addListener();
	}
	
	private void getData(){
		// Without a timestamp, pageType=pre loads the first page.
		GET_MOVEMENT_LIST = "/sid/activityService/vid/getUserActivityList?pageType=pre";
		get(GET_MOVEMENT_LIST);
	}
	
	private void getDataUpdate(){
		// The newest item's timestamp bounds the request; if the first item's timestamp is 1700,
		// the path ends in timestamp=1700.
		GET_MOVEMENT_UPDATE_LIST = "/sid/activityService/vid/getUserActivityList?&pageType=pre&timestamp="+timestampUpdate;
		get(GET_MOVEMENT_UPDATE_LIST);
	}
	
	private void getDataMore(){
		GET_MOVEMENT_MORE_LIST = "/sid/activityService/vid/getUserActivityList?&pageType=more&timestamp="+timestampMore;
		get(GET_MOVEMENT_MORE_LIST);
	}
	
	private void findView() {
		titleLeft = (Button) findViewById(R.id.titleLeft);
		titleRight = (Button) findViewById(R.id.titleRight);
		title = (TextView) findViewById(R.id.title);
		
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.refreshable_view); 
		listView = mPullToRefreshView.getRefreshableView();
		
		title.setText(getResources().getString(R.string.my_activitys));
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		
		emptyLayout = (RelativeLayout) findViewById(R.id.detail_empty);
		
		if(Constants.activityList.size()<Constants.ACTIVITY_LEVEL){
			titleRight.setVisibility(View.INVISIBLE);
		}else{
			titleRight.setVisibility(View.VISIBLE);
		}
		
		titleRight.setBackgroundResource(R.drawable.com_bt_ttb_home);
		titleRight.setVisibility(View.INVISIBLE);
		titleRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * A non-empty list gets a fresh adapter over movementList. Otherwise the list view is hidden
	 * and an empty view built from the recommended entries is added to emptyLayout.
	 */
	private void fillView(){
		if(movementList.size()>0){
			myAdapter = new MovementHotAdapter(UserMovementActivity.this,movementList);
			listView.setAdapter(myAdapter);
			
			mPullToRefreshView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}else{
			movementEmptyView = new UserMovementEmptyView(UserMovementActivity.this,null,recommend,imageLoader,roundOptions);
			
			mPullToRefreshView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyLayout.addView(movementEmptyView);
		}
	}
	
	private void addListener() {
		mPullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down sets the "last updated" label before the delayed request
						// runs.
						String label = Time.getUptateTime(UserMovementActivity.this);
						refreshView.setLastUpdatedLabel(label);

						new HeaderRefreshTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshView.setLastUpdatedLabel("");

						new FooterRefreshTask().execute();
					}
				});

		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	/**
	 * doInBackground only sleeps two seconds off the UI thread. The real work happens in
	 * onPostExecute, which reads the newest item's timestamp.
	 */
	private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {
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
			try {
				// get(0) throws when the list is empty. The catch turns that into an empty
				// timestamp, so the refresh is simply ended.
				timestampUpdate = String.valueOf(movementList.get(0).getTimestamp());
			} catch (Exception e) {
				e.printStackTrace();
				timestampUpdate = "";
			}
			if(timestampUpdate.length()>0){
				UserMovementActivity.this.getDataUpdate();
			}else{
				runOnUiThread(new Runnable() {
		            public void run() {
		            	mPullToRefreshView.onRefreshComplete();
		            }
		       }); 
			}
			super.onPostExecute(result);
		}
	}
	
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
			try {
				
				// The oldest item is the last index: with three items this reads index 2 and pages
				// further back from its timestamp.
				timestampMore = String.valueOf(movementList.get(movementList.size()-1).getTimestamp()); 
			} catch (Exception e) {
				e.printStackTrace();
				timestampMore = "";
			}
			if(timestampMore.length()>0){
				UserMovementActivity.this.getDataMore();
			}else{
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
	protected void onRestart() {		
		super.onRestart();
		
		LogUtil.getLogger().d(quit);
		LogUtil.getLogger().d(pos);
		
		// Returning with quit true and a valid pos removes the tapped entry, for example pos 1
		// drops the second row. The adapter is then rebuilt over the shortened list.
		if (quit == true && pos >= 0) {
			movementList.remove(pos);
			listView.setAdapter(null);
			myAdapter = new MovementHotAdapter(UserMovementActivity.this, movementList);
			listView.setAdapter(myAdapter);

			if (movementList.size() == 0) {
				// If the removal emptied the list, the first page is requested again.
				getData();
			}
			// The new first item's timestamp then drives an update request. If the list is empty,
			// get(0) fails and no update is sent.
			try {
				timestampUpdate = String.valueOf(movementList.get(0).getTimestamp());
			} catch (Exception e) {
				e.printStackTrace();
				timestampUpdate = "";
			}
			if (timestampUpdate.length() > 0) {
				getDataUpdate();
			}

			// Both flags are reset so a later restart does not remove another row.
			quit = false;
			pos = -1;
		} else {
			
			quit = false;
			pos = -1;
			
			// With nothing loaded, the list is shown again and the first page is re-requested.
			if(movementList.size()==0){
				emptyLayout.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				getData();
			}
			
		}

	}
	
	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,
			String httpCode, String data, String errMsg) {
		super.onHttpRequestSuccess(obj, url, state, httpCode, data, errMsg);

		if (url.equals(GET_MOVEMENT_LIST)) {
			try {
				JSONObject json = new JSONObject(data);
				// If parsing fails, movementList and recommend keep their earlier values.
				movementList = MovementEntity.getMovementList(json, "list");
				recommend = recommendCirlce.getRecommendCircleList(json, "recommendList");
				LogUtil.getLogger().d("recommend  size  "+recommend.size());
			} catch (Exception e) {
				base.dismissProgressDialog();
				e.printStackTrace();
			}

			// State "0" with a message shows nothing. Only state "1" fills the view, and the
			// progress dialog is dismissed in every case.
			if ("0".equals(state)&&errMsg.length()>0) {

			} else if ("1".equals(state)) {
				fillView();
			}

			base.dismissProgressDialog();

		}else if(url.equals(GET_MOVEMENT_UPDATE_LIST)){
			try {
				JSONObject json = new JSONObject(data);
				// New entries replace movementList. addNewItem then appends the old items after
				// them, so newer entries appear first.
				movementList = MovementEntity.getMovementList(json, "list");
			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}
			
			if ("0".equals(state)&&errMsg.length()>0) {
			} else if ("1".equals(state)) {
				myAdapter.addNewItem(movementList);
				myAdapter.notifyDataSetChanged();
			}
			
			mPullToRefreshView.onRefreshComplete();
		}else if(url.equals(GET_MOVEMENT_MORE_LIST)){
			// moreList stays null if parsing fails, and addMoreItem ignores null.
			List<MovementEntity> moreList = null;
			try {
				JSONObject json = new JSONObject(data);
				moreList = MovementEntity.getMovementList(json, "list");
			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}
			
			if ("0".equals(state)&&errMsg.length()>0) {
			} else if ("1".equals(state)) {
				myAdapter.addMoreItem(moreList);
				myAdapter.notifyDataSetChanged();
			}
			
			mPullToRefreshView.onRefreshComplete();
		}
	}
	
	/**
	 * Binds MovementEntity rows, including a state badge and a background chosen by row position.
	 * A tap opens the detail screen for that entry.
	 */
	public class MovementHotAdapter extends BaseAdapter {

		/**
		 * Replaced by the constructor's list, so the adapter shares that list rather than copying
		 * it.
		 */
		private List<MovementEntity> all = new ArrayList<MovementEntity>(); 
		private LayoutInflater mInflater = null;
		private Context context;
		
		/**
		 * Appends older entries to the end. A null or empty list changes nothing.
		 */
		public void addMoreItem(List<MovementEntity> alls) {
			if (alls != null && alls.size() > 0) {
				int size = alls.size();
				for (int i = 0; i < size; i++) {
					all.add(alls.get(i));
				}
			} else {
				return;
			}
		}
		
		/**
		 * Prepends by adding the current items onto newItem and then adopting it. For all [A,B]
		 * and newItem [C], the result is [C,A,B]. The passed list is modified.
		 */
		public void addNewItem(List<MovementEntity> newItem) {
			if (all != null && all.size() > 0) {
				int size = all.size();
				for (int i = 0; i < size; i++) {
					newItem.add(all.get(i));
				}
			}
			all = newItem;
		}

		public MovementHotAdapter(Context _context,List<MovementEntity> alls) {
			mInflater = LayoutInflater.from(_context);
			all = alls;
			context = _context;
		}

		public int getCount() {
			return all.size();
		}

		public Object getItem(int position) {
			return all.get(position);
		}

		/**
		 * Returns 0 for every position.
		 */
		public long getItemId(int position) {
			return 0;
		}
		
		public String getIdActivity(int position){
			return all.get(position).getIdActivity();
		}

		/**
		 * Row views are recycled through the MyView holder stored as the view tag. Every field is
		 * rebound on each call.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			MyView myViews = null;
			if (convertView == null) {
				myViews = new MyView();
				convertView = mInflater.inflate(R.layout.comm_activity_item, null);
				// flag records only the position the row was first created for; it is not updated
				// on reuse.
				myViews.flag = position;

				myViews.movementPhoto = (ImageView) convertView.findViewById(R.id.movement_img);
				myViews.movementLog = (ImageView) convertView.findViewById(R.id.movement_log);
				myViews.movementTitle = (TextView) convertView.findViewById(R.id.movement_title);
				
				myViews.movementAddress = (TextView) convertView.findViewById(R.id.item_address);
				myViews.movementType = (TextView) convertView.findViewById(R.id.item_type);
				myViews.movementNumMember = (TextView) convertView.findViewById(R.id.item_member);
				
				myViews.movementState = (ImageView) convertView.findViewById(R.id.item_state);
				myViews.itemBg = (RelativeLayout)convertView.findViewById(R.id.item_bg);
				
				convertView.setTag(myViews);
			} else {
				myViews = (MyView) convertView.getTag();
			}
			
			// An empty poster URL shows the default drawable instead of loading an image.
			if(all.get(position).getImagePoster().length()>0){
				imageLoader.displayImage(all.get(position).getImagePoster(), myViews.movementPhoto, R.drawable.activity_ic_defaultavatar_list_100,roundOptions);
			}else{
				myViews.movementPhoto.setImageResource(R.drawable.activity_ic_defaultavatar_list_100);
			}
			
			
			myViews.movementTitle.setText(all.get(position).getTitleActivity());
			
			// The formatted resource strings are parsed as HTML, so any markup in the formats or
			// values is rendered.
			Spanned address = Html.fromHtml(String.format(context.getResources().getString(R.string.address_find_item), all.get(position).getNameLocation()));
			myViews.movementAddress.setText(address);
			
			Spanned type = Html.fromHtml(String.format(context.getResources().getString(R.string.type_find_item), all.get(position).getNameActivitytype()));
			myViews.movementType.setText(type);
			
			Spanned num = Html.fromHtml(String.format(context.getResources().getString(R.string.num_find_item), all.get(position).getNumParticipant()));
			myViews.movementNumMember.setText(num);
			
			String state = all.get(position).getState();
			String stateActivity = all.get(position).getStatActivity();
			
			// Badges are set only for stateActivity "0" with state 0, 1 or 2, or for stateActivity
			// "1". Any other value leaves a recycled row's previous badge in place.
			if("0".equals(stateActivity)){
				if("1".equals(state)){
					myViews.movementState.setImageResource(R.drawable.user_subscript_doing_list);
				}else if("2".equals(state)){
					myViews.movementState.setImageResource(R.drawable.user_subscript_done_list);
				}else if("0".equals(state)){
					myViews.movementState.setImageResource(R.drawable.user_subscript_begining_list);
				}
			}else if("1".equals(stateActivity)){
				myViews.movementState.setImageResource(R.drawable.user_subscript_no_list);
			}
			
			// The background depends on the row's place. With three rows, row 0 gets the top
			// shape, row 1 the middle and row 2 the bottom. A single row gets its own shape.
			if(getCount()==1){
				myViews.itemBg.setBackgroundResource(R.drawable.com_list_single);
			}else if(position==0){
				myViews.itemBg.setBackgroundResource(R.drawable.com_list_up);
			}else if(position==all.size()-1){
				myViews.itemBg.setBackgroundResource(R.drawable.com_list_down);
			}else{
				myViews.itemBg.setBackgroundResource(R.drawable.com_list_middle);
			}
			
			final int point = position;
			myViews.itemBg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Records the tapped index for onRestart. The id is looked up through the
					// activity's current adapter.
					UserMovementActivity.pos = point; 
					String idActivity = myAdapter.getIdActivity(point);
					
					Intent intent = new Intent(UserMovementActivity.this,MovementDetailActivity.class);
					intent.putExtra("idActivity", idActivity);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				}
			});
			
			return convertView;
		}

		class MyView {
			int flag = -1; 
			ImageView movementPhoto;
			ImageView movementLog;
			TextView movementTitle;
			TextView movementAddress;
			TextView movementType;
			TextView movementNumMember;
			private ImageView movementState;
			RelativeLayout itemBg;		
		}
	}
	
}
