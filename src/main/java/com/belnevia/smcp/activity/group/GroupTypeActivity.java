/*
 * Shows the list of group categories: onCreate requests the category list, onHttpRequestSuccess
 * parses the reply into searchList and binds it through MyAdapter, and tapping a row opens
 * GroupTypeDetailActivity with that category's code and name. Search text sent by the search
 * button or the keyboard Done action opens GroupSearchActivity instead. Further pages are
 * requested with the server-supplied nextPage path after FooterRefreshTask's delay. Replies are
 * told apart only by comparing their path with the first-page path or GET_SEARCH_RESULT_MORE, so
 * nextPage must be stored before getDataMore runs.
 */
package com.belnevia.smcp.activity.group;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupTypeActivity extends UMActivity{

	private Button titleLeft;
	private EditText edit;
	private Button search;
	private Button titleRight;
	private BaseApplication base;
	private PullToRefreshListView mPullToRefreshView;
	private ListView listView;
	 private GroupTypeEntity group = new GroupTypeEntity();
	 private List<GroupTypeEntity> searchList = new ArrayList<GroupTypeEntity>();
	 private MyAdapter myAdapter;
	 /**
	  * Path of the next page as returned by the server; an empty string means there is no further
	  * page, which FooterRefreshTask checks before requesting more.
	  */
	 private String nextPage = "";
	 private TextView title;
	 /**
	  * Static, so it is shared by every instance of this class; onHttpRequestSuccess treats a
	  * reply as a follow-up page only when its path equals this value.
	  */
	 private static String GET_SEARCH_RESULT_MORE = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView (R.layout.circle_grouptype_page);
		base = (BaseApplication) getApplication();
		// findView runs before addListener because the listeners are attached to the views it
		// assigns, including listView taken from the pull-to-refresh wrapper.
		findView();
		getData();
		addListener();
	}
	private void getData() {
		// The dialog opened here is closed in onHttpRequestSuccess when the category-list reply
		// arrives.
		base.showProgressDialog(this);
		String url = "/sid/circleService/vid/circleCatList";
		get (url);
	}
	private void getDataMore() {
		// The stored nextPage path is both the request sent and the key that onHttpRequestSuccess
		// matches the reply against.
		GET_SEARCH_RESULT_MORE = nextPage;
		get (GET_SEARCH_RESULT_MORE);
	}
	
	private void findView() {
		titleLeft = (Button) findViewById(R.id.com_topticon_left);
		titleRight = (Button) findViewById(R.id.com_topticon_right);
		title  = (TextView) findViewById(R.id.com_topname);
		edit = (EditText) findViewById(R.id.com_edit);
		search = (Button) findViewById(R.id.com_search);
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.com_pull_refresh_list);
		// With pulling off, the user cannot start the refresh that runs FooterRefreshTask by
		// dragging the list.
		mPullToRefreshView.setPullToRefreshEnabled(false);
		listView = mPullToRefreshView.getRefreshableView();
		
		search.setBackgroundResource(R.drawable.circle_bt_search);
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setVisibility(View.GONE);
		title.setText(getString(R.string.grouptype_name));
		edit.setHint(R.string.group_type);
	}
	
	private void fillView() {
		listView.setVisibility(View.VISIBLE);
		// The adapter keeps the searchList object itself, so addMoreItem appends to that same
		// list.
		myAdapter = new MyAdapter(this,searchList);
		listView.setAdapter(myAdapter);
	}
	private void addListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GroupTypeActivity.this.finish();
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is trimmed, so input made only of spaces opens nothing.
				String searchTxt = edit.getText().toString().trim();
				if(searchTxt.length() > 0){
					Intent intent = new Intent(GroupTypeActivity.this,GroupSearchActivity.class);
					intent.putExtra("searchTxt", searchTxt);
					startActivity(intent);
					overridePendingTransition(R.anim.enter_to_up, R.anim.out_from_finger);
				}
			}
		});
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE){
					String searchTxt = edit.getText().toString().trim();
					if(searchTxt.length() > 0){
						Intent intent = new Intent(GroupTypeActivity.this,GroupSearchActivity.class);
						intent.putExtra("searchTxt", searchTxt);
						startActivity(intent);
						overridePendingTransition(R.anim.enter_to_up, R.anim.out_from_finger);
					}
				}
				// True is returned for every action, not just Done, so the editor treats each one
				// as handled.
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(GroupTypeActivity.this,GroupTypeDetailActivity.class);
				// One is subtracted to turn the list position into an adapter index, which assumes
				// one row sits above the adapter rows; position 1 then reads entry 0.
				intent.putExtra("codeCat", myAdapter.getCodeCat(position-1));
				intent.putExtra("nameCat", myAdapter.getNameCat(position-1));
				startActivity(intent);
				overridePendingTransition(R.anim.enter_to_up, R.anim.out_from_finger);
			}
		});
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
               new FooterRefreshTask().execute();
            }
        });
	}
	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,
			String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		if(url.equals("/sid/circleService/vid/circleCatList")){
			base.dismissProgressDialog();
			// If parsing throws, searchList and nextPage keep their earlier values, which start as
			// an empty list and an empty string.
			try {
				JSONObject json = new JSONObject(data);
				group = group.getGoupType(json, "catList");
				searchList = group.getCatList();
				nextPage = group.getNextPage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only state "1" changes the screen, and only when the list is non-empty; any other
			// state, or an empty list, leaves the list view unbound.
			if (("0".equals(state) && msg.length() > 0)) {
			}else if ("1".equals(state)) {
				if(searchList.size()>0){
					fillView();
				}
			}
		}else if(url.equals(GET_SEARCH_RESULT_MORE)){
			// Starts empty so that a parse failure appends no rows; the refresh indicator is still
			// ended at the bottom of this branch.
			List<GroupTypeEntity> searchListMore = new ArrayList<GroupTypeEntity>();
			try {
				JSONObject json = new JSONObject(data);
				group = group.getGoupType(json, "catList");
				searchListMore = group.getCatList();
				nextPage = group.getNextPage();
			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}
			if (("0".equals(state) && msg.length() > 0)) {
			} else if ("1".equals(state)) {
				if(searchListMore.size() > 0){
					// Appends to the list the adapter already holds, then redraws the rows.
					myAdapter.addMoreItem(searchListMore);
					myAdapter.notifyDataSetChanged();
				} 
			}
			mPullToRefreshView.onRefreshComplete();
		}
	}
	/**
	 * Waits two seconds on a background thread, then in onPostExecute, on the UI thread, requests
	 * the next page when nextPage is non-empty or ends the refresh indicator at once when it is
	 * empty.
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
		TextView groupType;
		TextView groupDesc;
	}
	/**
	 * Binds GroupTypeEntity rows; the list given to the constructor is used directly, so appends
	 * change the caller's list too.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<GroupTypeEntity> all;
		private LayoutInflater mInflater = null;
		private Context context;

		private MyAdapter(Context context, List<GroupTypeEntity> all) {
			mInflater = LayoutInflater.from(context); // 只实例化一次
			this.all = all;
			this.context = context;
		}
		public void addMoreItem(List<GroupTypeEntity> alls){
			// A null or empty batch leaves the list unchanged.
			if(alls != null && alls.size() > 0){
			int size = alls.size();
			for (int i = 0; i < size; i++) {
				all.add(alls.get(i));
			}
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
		public String getCodeCat(int position){
			return all.get(position).getCodeCat();
		}
		public String getNameCat(int position){
			return all.get(position).getNameCat();
		}
		public View getView(int position, View convertView, ViewGroup arg2) {
			MyView holder;
			// A recycled row already carries its MyView in its tag, so the view lookups happen
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new MyView();
				convertView = mInflater.inflate(R.layout.circle_grouptype_item, null);
				holder.groupType = (TextView) convertView.findViewById(R.id.circle_grouptype_item_type);
				holder.groupDesc = (TextView) convertView.findViewById(R.id.circle_grouptype_item_desc);
				convertView.setTag(holder);
			} else {
				holder = (MyView) convertView.getTag();
			}
			// The count is wrapped in "( " and " )", so a category named Sports with 12 circles
			// reads "Sports( 12 )".
			holder.groupType.setText(all.get(position).getNameCat()+"( "+all.get(position).getCountCircle()+" )");
			holder.groupDesc.setText(all.get(position).getDesceCat());
			return convertView;
		}
	}
}
