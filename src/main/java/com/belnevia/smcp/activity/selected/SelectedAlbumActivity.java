/*
 * Shows one selected album as a cover header (text or image) above a pull-to-refresh list of album
 * rows loaded from the album service. onCreate reads the album id, source and object id from the
 * intent, builds the views and requests the first page. Responses come back through
 * onHttpRequestSuccess, which tells a full load or refresh from a load-more by comparing the url
 * with the paths stored in the static request fields. A full load replaces albumEntity and refills
 * albumRowList through fillView, while a load-more only appends rows and advances nextPage. Both
 * pull gestures wait two seconds in a background task before sending their request, and the cover
 * button opens a screen chosen by the cover type code.
 */
package com.belnevia.smcp.activity.selected;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicDetailsForListActivity;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.group.GroupDetailActivity;
import com.belnevia.smcp.activity.movement.MovementDetailActivity;
import com.belnevia.smcp.activity.selected.adapter.SAListAdapter;
import com.belnevia.smcp.activity.selected.domain.SelectedAlbumEntity;
import com.belnevia.smcp.activity.selected.domain.SelectedAlbumRow;
import com.belnevia.smcp.activity.selected.json.SelectedAlbumJson;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.activity.WebViewActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;

import java.util.ArrayList;

/**
 * 精选专辑
 * 
 */
public class SelectedAlbumActivity extends UMActivity {

	/**
	 * Intent (in) String idAlbum 专辑id, String source 来源, String idObject 对象id
	 * */

	// http请求参数列表
	private static String GET_ALBUM_DATA = "";
	/**
	 * The request paths are kept so a response url can be matched against them; each is
	 * overwritten just before its request is sent, so a match always refers to the latest request
	 * of that kind.
	 */
	private static String GET_ALBUM_UPDATE = "";
	private static String GET_ALBUM_MORE = "";

	private Button titleLeft;
	private Button titleRight;
	private TextView titleTV;
	private LayoutInflater inflater;
	// 下拉刷新对象
	private PullToRefreshListView prListView;
	private ListView mListView;
	private SAListAdapter adapter;
	private String idAlbum = "";
	private String title = "";
	/**
	 * The list the adapter is built on; after the first fill it is only cleared, refilled or
	 * appended to in place, never replaced, so the adapter keeps seeing the same instance.
	 */
	private ArrayList<SelectedAlbumRow> albumRowList;
	private String proPage = "";
	/**
	 * Path of the next page from the latest response; null or empty makes the pull-up task end the
	 * refresh without a request.
	 */
	private String nextPage = "";

	private String source = "";
	private String idObject = "";

	private SelectedAlbumEntity albumEntity;
	private RelativeLayout albumCoverView;
	private Button albumCoverBg;
	private ImageView albumCoverImage;
	private ProgressBar albumCoverProgressBar;
	private TextView albumCoverText;
	private Button noData;
	private BaseApplication base;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selected_album_activity);

		inflater = LayoutInflater.from(this);
		base = (BaseApplication) getApplication();

		Intent intent = getIntent();
		// Missing extras become empty strings so the paths built in getData never contain the text
		// "null".
		idAlbum = intent.getStringExtra("idAlbum") == null ? "" : intent.getStringExtra("idAlbum");

		source = intent.getStringExtra("source") == null ? "" : intent.getStringExtra("source");
		idObject = intent.getStringExtra("idObject") == null ? "" : intent.getStringExtra("idObject");
		// 查找控件
		findView();
		// 添加监听
		addListener();

		getData();
	}

	/**
	 * 获取主页数据
	 * */
	private void getData() {
		// The progress dialog is shown only for the initial load and the no-data retry;
		// onHttpRequestSuccess dismisses it when state is "1" or "0".
		base.showProgressDialog(this);
		// Unlike the pull-down path, this one also sends source and idObject.
		GET_ALBUM_DATA = "/sid/albumService/vid/index?idAlbum=" + idAlbum + "&source=" + source + "&idObject=" + idObject;
		get(GET_ALBUM_DATA);
	}

	/**
	 * 获取下拉刷新数据
	 * */
	private void getDataUpdate() {
		GET_ALBUM_UPDATE = "/sid/albumService/vid/index?idAlbum=" + idAlbum;
		get(GET_ALBUM_UPDATE);
	}

	/**
	 * 获取上拉加载更多数据
	 * */
	private void getDataMore() {
		// The stored next-page value is used as the whole request path, and the same string is
		// what the response url is later compared with.
		GET_ALBUM_MORE = nextPage;
		get(GET_ALBUM_MORE);
	}

	/**
	 * 查找控件
	 * */
	private void findView() {
		titleLeft = (Button) findViewById(R.id.title_left);
		titleRight = (Button) findViewById(R.id.title_right);
		titleTV = (TextView) findViewById(R.id.title_text);
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setBackgroundResource(R.drawable.com_bt_ttb_home);

		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ManyUtils.toHome();
			}

		});
		// The home button is given a listener above but is hidden here.
		titleRight.setVisibility(View.GONE);
		prListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		mListView = prListView.getRefreshableView();
		// The header is inflated without a parent and is attached to the list only in fillView,
		// when the cover display mode is not empty.
		albumCoverView = (RelativeLayout) inflater.inflate(R.layout.selected_album_view_headview_cover_list, null);
		albumCoverBg = (Button) albumCoverView.findViewById(R.id.activity_view_headview_book_fte_cover);
		albumCoverImage = (ImageView) albumCoverView.findViewById(R.id.activity_view_headview_book_fte_logo);
		albumCoverProgressBar = (ProgressBar) albumCoverView
				.findViewById(R.id.activity_view_headview_book_fte_logo_progress_bar);
		albumCoverText = (TextView) albumCoverView.findViewById(R.id.activity_view_headview_book_fte_text);
		noData = (Button) findViewById(R.id.no_data);
	}

	/**
	 * 填充数据
	 * */
	private void fillView() {
		titleTV.setText("" + albumEntity.getAlbumTitle());
		// The first fill takes the parsed list itself; later fills clear and refill that same list
		// so the existing adapter stays in sync with it.
		if (albumRowList == null) {
			albumRowList = albumEntity.getAlbumRowList();
		} else {
			albumRowList.clear();
			albumRowList.addAll(albumEntity.getAlbumRowList());
		}
		// 专辑封面设置
		if ("1".equals(albumEntity.getCoverMethodDisplay())) {
			albumCoverText.setText(albumEntity.getCoverUrl());
			albumCoverText.setVisibility(View.VISIBLE);
			if (albumEntity.getAlbumRowList().isEmpty()) {
				// 无行数据时保留默认背景
			} else if ("1".equals(albumEntity.getAlbumRowList().get(0).getAlbumRowType())) {
				albumCoverText.setBackgroundColor(Color.parseColor("#4b6b90"));
			} else if ("2".equals(albumEntity.getAlbumRowList().get(0).getAlbumRowType())) {
				albumCoverText.setBackgroundColor(Color.parseColor("#63597a"));
			} else if ("3".equals(albumEntity.getAlbumRowList().get(0).getAlbumRowType())) {
				albumCoverText.setBackgroundColor(Color.parseColor("#3c686c"));
			}
		} else if ("2".equals(albumEntity.getCoverMethodDisplay())) {
			albumCoverImage.setVisibility(View.VISIBLE);
			// The spinner is shown when loading starts and hidden again on failure, completion or
			// cancellation.
			imageLoader.displayImage(albumEntity.getCoverUrl(), albumCoverImage,
					R.drawable.choiceness_ic_album, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							albumCoverProgressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							albumCoverProgressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							albumCoverProgressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							albumCoverProgressBar.setVisibility(View.GONE);
						}
					});
		}

		// 设置显示
		if (albumRowList != null) {
			if (adapter == null) {
				// The header is added only once, on the first fill and before setAdapter; a later
				// change of cover mode neither adds nor removes it.
				if (albumEntity.getCoverMethodDisplay().length() > 0) {
					mListView.addHeaderView(albumCoverView);
				}
				adapter = new SAListAdapter(SelectedAlbumActivity.this, albumRowList, imageLoader,
						options);
				mListView.setAdapter(adapter);
				// Cover and pull listeners are attached only here, so until a first successful
				// load, pulling the list or tapping the cover does nothing.
				setListViewListener();
			} else {
				// The adapter already wraps albumRowList, which was refilled above; its map is
				// cleared before it redraws.
				adapter.clearHashMap();
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * 添加监听
	 * */
	private void addListener() {
		noData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying repeats the full initial load, dialog included.
				getData();
			}

		});
	}

	/**
	 * 设置封面与列表监听
	 * */
	private void setListViewListener() {
		// 上半部列表背景按钮
		albumCoverBg.setOnClickListener(new View.OnClickListener() { // 封面按钮
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						Context context = SelectedAlbumActivity.this;
						// The type code picks the target: "1" dynamic details, "2" movement
						// details, "3" topic, "4" another album in this same activity, "5" group,
						// "6" handed to DynamicUtil, "9" web page; any other code does nothing.
						// Each target gets source "4", the cover id as idObject and the cover
						// object id as its own id or url.
						String type = albumEntity.getCoverType();
						LogUtil.getLogger().d("itemType  : " + type);
						String url = albumEntity.getCoverIdObject();
						LogUtil.getLogger().d("CoverIdObject  : " + url);
						// This local shadows the idObject field, so the intent carries the cover
						// id, not the id this screen was opened with.
						String idObject = albumEntity.getCoverId();
						LogUtil.getLogger().d("idObject  : " + idObject);
						if ("1".equals(type)) {
							// 跳转到动态内页
							intent.setClass(context, DynamicDetailsForListActivity.class);
							intent.putExtra("idObject", idObject);
							intent.putExtra("source", "4");
							intent.putExtra("idName", "idPost");
							intent.putExtra("idPost", url);
							intent.putExtra("isCricle", true);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						} else if ("2".equals(type)) {
							// 跳转到活动内页
							intent.putExtra("idObject", idObject);
							intent.putExtra("source", "4");
							intent.setClass(context, MovementDetailActivity.class);
							intent.putExtra("idActivity", url);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						} else if ("3".equals(type)) {
							// 跳转到专题内页
							intent.putExtra("idObject", idObject);
							intent.putExtra("source", "4");
							intent.putExtra("idSubject", url);
							intent.setClass(context, SelectedTopicActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						} else if ("4".equals(type)) {
							// 跳转到专辑内页
							intent.putExtra("idObject", idObject);
							intent.putExtra("source", "4");
							intent.putExtra("idAlbum", url);
							intent.setClass(context, SelectedAlbumActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						} else if ("5".equals(type)) {
							// 跳转到圈子内页
							intent.putExtra("idObject", idObject);
							intent.putExtra("source", "4");
							intent.putExtra("idCircle", url);
							intent.setClass(context, GroupDetailActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						} else if ("6".equals(type)) {
							DynamicUtil.startActivity(context, url, "4", idObject);
						} else if ("9".equals(type)) {
							// 跳转到网页
							intent.putExtra("idObject", idObject);
							intent.putExtra("source", "4");
							intent.putExtra("url", url);
							intent.setClass(context, WebViewActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					}

				});

		// 添加下拉刷新列表事件
		prListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down shows the stored update time, then reloads the first page after the
				// task's delay.
				refreshView.setLastUpdatedLabel(Time.getUptateTime(SelectedAlbumActivity.this));
				new HeaderRefreshTask().execute();
			}

			// 上拉刷新
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up clears the label and loads the next page after the task's delay.
				refreshView.setLastUpdatedLabel("");
				new FooterRefreshTask().execute();
			}

		});
	}

	/**
	 * 添加拉取出的数据到列表里面
	 * */
	private void refreshListView(ArrayList<SelectedAlbumRow> rowList) {
		// A null list leaves the rows unchanged; new rows go after the existing ones, in the order
		// received.
		if (rowList != null) {
			int iLen = rowList.size();
			for (int i = 0; i < iLen; i++) {
				albumRowList.add(rowList.get(i));
			}
			// 修改显示的值
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 网络请求返回成功数据
	 * */
	@Override
	protected void onHttpRequestSuccess(Object view, String url, String state, String returnCode, String data, String msg) {
		super.onHttpRequestSuccess(view, url, state, returnCode, data, msg);
		// Initial load and pull-down share this branch, as both return a whole album that replaces
		// the current rows.
		if (url.equals(GET_ALBUM_DATA) || url.equals(GET_ALBUM_UPDATE)) {
			if ("1".equals(state)) {
				SelectedAlbumJson albumJson = new SelectedAlbumJson();
				albumEntity = albumJson.parseJson(data);
				if (albumEntity != null) {
					title = albumEntity.getAlbumTitle();
					proPage = albumEntity.getPrePage();
					nextPage = albumEntity.getNextPage();
					LogUtil.getLogger().d("title : " + title);
					LogUtil.getLogger().d("proPage : " + proPage);
					LogUtil.getLogger().d("nextPage : " + nextPage);
					fillView();
				}
				base.dismissProgressDialog();
				noData.setVisibility(View.GONE);
			} else if ("0".equals(state)) {
				base.dismissProgressDialog();
				noData.setVisibility(View.VISIBLE);
			}
			// Ending the refresh here also stops the header indicator after a pull-down, whatever
			// the state.
			prListView.onRefreshComplete();
		} else if (url.equals(GET_ALBUM_MORE)) {
			if ("1".equals(state)) {
				SelectedAlbumJson albumJson = new SelectedAlbumJson();
				// This local shadows the field, so a load-more page never replaces albumEntity;
				// only nextPage and the rows change.
				SelectedAlbumEntity albumEntity = albumJson.parseJson(data);
				if (albumEntity != null) {
					nextPage = albumEntity.getNextPage();
					refreshListView(albumEntity.getAlbumRowList());
				}
			}
			prListView.onRefreshComplete();
		}

	}

	/**
	 * 上拉刷新异步加载
	 * */
	private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Fixed two-second wait before the request; an interrupt just ends the wait early.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// With no next page there is nothing to request, but the footer indicator still has to
			// be stopped.
			if (nextPage != null && !nextPage.equals("")) {
				getDataMore();
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						prListView.onRefreshComplete();
					}
				});

			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 下拉刷新异步加载
	 * */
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
			// The update time is stored when the request is sent, not when its response arrives.
			getDataUpdate();
			Time.setUptateTime(SelectedAlbumActivity.this);
			super.onPostExecute(result);
		}
	}
}
