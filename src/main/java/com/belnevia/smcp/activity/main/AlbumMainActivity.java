/*
 * Shows the album list in a pull-to-refresh list and pages through it. onCreate opens a progress
 * dialog and asks for the first page. onHttpRequestSuccess routes each response by its url: the
 * fixed list path means first page, a match with the stored nextPage url means a later page. A
 * pull-down waits two seconds in HeaderRefreshTask and reloads the first page. A pull-up waits two
 * seconds in FooterRefreshTask and then asks for nextPage, or just ends the refresh when the
 * server sent none. Tapping an album opens SelectedAlbumActivity with its idAlbum.
 */
package com.belnevia.smcp.activity.main;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.selected.SelectedAlbumActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Title: AlbumMainActivity
 * @Description: 应用-图玩-专辑主页
 */
public class AlbumMainActivity extends UMActivity {
	
	private Button titleLeft, titleRight; 
	private TextView title;
	
	private String code = "";
	private String timestamp = "";
	private AlbumMainEntity fans = new AlbumMainEntity();
	private List<AlbumMainEntity> members = new ArrayList<AlbumMainEntity>();
	private BaseApplication base;
	
	private PullToRefreshListView mPullToRefreshView;
	private AlbumListAdapter myAdapter;
	/**
	 * The url of the next page from the last response; "" means there is no further page to fetch.
	 */
	private String nextPage = "";
	/**
	 * The url last asked for by getDataMore, kept so that onHttpRequestSuccess can tell a
	 * later-page response from a first-page one. Being static, it is shared by every instance of
	 * the activity.
	 */
	private static String GET_ALBUM_MORE_LIST = "";
	
	public static boolean isExit = false;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa0210_albummain_list); 
		base = (BaseApplication) getApplication();
		findView();
		base.showProgressDialog(this);
		getData();
		addListener();
	}
	
	/**
	 * 	获取数据
	 */
	private void getData() {
		get("/sid/albumService/vid/albumList");
	}
	
	private void getDataMore() {
		// Set before the request is sent so that the response url matches it when it arrives.
		GET_ALBUM_MORE_LIST = nextPage;
		get(GET_ALBUM_MORE_LIST);
	}
	
	private void findView() {
		titleLeft = (Button) findViewById(R.id.ttb_title_bt_left);
		titleRight = (Button) findViewById(R.id.ttb_title_bt_right);
		title = (TextView) findViewById(R.id.ttb_title_tv);
		title.setText(getString(R.string.app_pic_title));
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.aa0210_albummain_list);
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setVisibility(View.GONE);
		
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ManyUtils.toHome();
			}
		});
	}
	
	private void addListener() {
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Shows the time of the last refresh, which HeaderRefreshTask saves after
				// reloading.
				refreshView.setLastUpdatedLabel(Time.getUptateTime(AlbumMainActivity.this));
				new HeaderRefreshTask().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshView.setLastUpdatedLabel("");
				new FooterRefreshTask().execute();
				
			}
		});
	}
	
	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state, String status, String data, String message) {
		super.onHttpRequestSuccess(obj, url, state, status, data, message);
		// Only the first-page response closes the dialog opened in onCreate.
		if (url.equals("/sid/albumService/vid/albumList")) {
			base.dismissProgressDialog();
			try {
				JSONObject json = new JSONObject(data);
				members = AlbumMainEntity.getData(json, "albumList");
				// A missing or null nextPage becomes "", which stops FooterRefreshTask from asking
				// for more.
				nextPage = json.isNull("nextPage") ? "" : json.getString("nextPage");
			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}
			if (("0".equals(state) && message.length() > 0)) {
				// 服务器返回失败信息时不更新列表
			}
			else if ("1".equals(state) && members != null && members.size()>0) {
				// The old adapter is cleared and a new one set on the inner ListView, so a reload
				// replaces the list instead of adding to it.
				mPullToRefreshView.setAdapter(null);
				myAdapter = new AlbumListAdapter(AlbumMainActivity.this,members);
				mPullToRefreshView.getRefreshableView().setAdapter(myAdapter);
			}
			mPullToRefreshView.onRefreshComplete();
		}
		else if (url.equals(GET_ALBUM_MORE_LIST)) {
			List<AlbumMainEntity> membersMore = new ArrayList<AlbumMainEntity>();
			try {
				JSONObject json = new JSONObject(data);
				membersMore = AlbumMainEntity.getData(json, "albumList");
				nextPage = json.isNull("nextPage") ? "" : json.getString("nextPage");
			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}
			if (("0".equals(state) && message.length() > 0)) {
				// 服务器返回失败信息时不更新列表
			}
			else if (("1".equals(state) && members != null && members.size()>0)
					&& myAdapter != null) {
				members.addAll(membersMore);
				// addMoreItem only swaps the list reference, and members is the list that was just
				// extended, so a 10-item list plus a 10-item page shows 20 rows.
				myAdapter.addMoreItem(members);
				myAdapter.notifyDataSetChanged();
			}
			mPullToRefreshView.onRefreshComplete();
		}
	}
	
	/**
	 * Reads rows straight from the given list, and draws posters with the imageLoader and
	 * roundOptions of the enclosing activity.
	 */
	public class AlbumListAdapter extends BaseAdapter{
		private LayoutInflater mInflater = null;
		private List<AlbumMainEntity> all;
		
		public AlbumListAdapter(Context _context,final List<AlbumMainEntity> all){
			this.mInflater = LayoutInflater.from(_context);
			this.all = all;
		}
		
		public void addMoreItem(List<AlbumMainEntity> fans) {
			this.all = fans;
		}
		
		public int getCount() {
			return all.size();
		}

		public Object getItem(int position) {
			return all.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			MyView my; 
			// Inflates a row and caches its views in a MyView tag only when no recycled row is
			// offered; recycled rows reuse the tag.
			if (convertView == null) {
				my = new MyView();
				convertView = mInflater.inflate(R.layout.aa0210_albummain_list_item,null);
				my.choiceImg = (ImageView) convertView.findViewById(R.id.aa0210_info_list_item_img);
				my.choiceTitle = (TextView) convertView.findViewById(R.id.aa0210_info_list_item_title);
				my.choiceTxt = (TextView) convertView.findViewById(R.id.aa0210_info_list_item_content);
				my.choiceForm = (TextView) convertView.findViewById(R.id.aa0210_info_list_item_from);
				my.choiceTime = (TextView) convertView.findViewById(R.id.aa0210_info_list_item_fromtime);
				// INVISIBLE hides the time but keeps its space in the row layout.
				my.choiceTime.setVisibility(View.INVISIBLE);
				my.choiceLayout = (LinearLayout) convertView.findViewById(R.id.aa0210_info_list_item_lya);
				convertView.setTag(my);
			}else{
				my = (MyView) convertView.getTag();
			}
			imageLoader.displayImage(all.get(position).getPosterUrl(),my.choiceImg,
					R.drawable.user_ic_subject_defaultavatar_list_100, roundOptions);
			my.choiceTitle.setText(all.get(position).getTitleAlbum());
			my.choiceTxt.setText(all.get(position).getDescAlbum());
			my.choiceForm.setText(getString(R.string.aa0210_album_albummain_click) + all.get(position).getNumView());
			// The listener is set again on every bind, so a recycled row opens the album at its
			// current position.
			my.choiceLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(AlbumMainActivity.this, SelectedAlbumActivity.class);
					intent.putExtra("idAlbum", all.get(position).getIdAlbum());
	        		startActivity(intent);
	        		overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
				}
			});
			return convertView;
		}
		
		class MyView{
			ImageView choiceImg;
			TextView choiceTitle;
			TextView choiceTxt;
			TextView choiceForm;
			TextView choiceTime;
			LinearLayout choiceLayout;
		}
	} 
	
	private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// A fixed two-second pause before the reload; the result is null and an interrupt
				// is ignored.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			getData();
			Time.setUptateTime(AlbumMainActivity.this);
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
			// With no nextPage from the last response, only the pull animation is ended and no
			// request is made.
			if (nextPage.length() > 0) {
				getDataMore(); 
			}
			else {
				AlbumMainActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mPullToRefreshView.onRefreshComplete();
					}
				}) ;
			}
			super.onPostExecute(result);
		}

	}
}
