/*
 * Shows one notice. onCreate reads the idNotice extra, builds a relative request path from it, and
 * fetches the notice through FinalHttp while a progress dialog is shown. A response with state "1"
 * is parsed into the NoticeEntity held in ne. Its header fields fill the title views, and its
 * content list becomes stacked WebView and ImageView children. Image entries that carry a large
 * URL are collected in order, so tapping one opens GalleryActivity at that image's position. For
 * logged-in users, the fetched notice is tagged with the requested id and passed to the local
 * store's InsertNoticeNoRead.
 */
package com.belnevia.smcp.activity.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.NoticeEntity;
import com.belnevia.smcp.activity.entity.PhotoList;
import com.belnevia.smcp.common.activity.GalleryActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.common.data.localstorage.LocalDataManager;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class NoticeDetailActivity extends UMActivity implements DataTransmit {

	private Button titleLeft, titleRight;
	private TextView titleText;
	/**
	 * Holds the path last built by getData. Because it is static, every instance shares it, and
	 * onHttpRequestSuccess matches incoming urls against it.
	 */
	private static String GET_NOTICE_DETAIL = "";

	private TextView noticeTitle, noticeSource, noticeTime, noticeAuthor,
			noticeSplitline;
	private LinearLayout contentLayout, contentLayout2;
	private List<NoticeEntity> contentList = new ArrayList<NoticeEntity>();
	/**
	 * Large-image entries in the order they appear. photoIndexMap maps each large URL to its
	 * 1-based position in this list, and that position is passed to the gallery as its index. Both
	 * collections are created lazily in fillContentLayout.
	 */
	private List<PhotoList> contentPhotoList;
	private HashMap<String, Integer> photoIndexMap;

	private BaseApplication base;
	private SharedPreferences prefs;
	/**
	 * Starts as an empty entity, so the steps after a response have an object even when parsing
	 * fails.
	 */
	private NoticeEntity ne = new NoticeEntity();
	private String idNotice = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.putup_noticedetail);

		this.base = (BaseApplication) this.getApplication();
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing extra becomes an empty string, so the query ends with "idNotice=" rather than
		// "idNotice=null".
		this.idNotice = getIntent().getStringExtra("idNotice") == null ? ""
				: getIntent().getStringExtra("idNotice");
		// The request starts before findView runs. fillView uses the views that findView looks up,
		// so a response must be handled only after onCreate has finished.
		getData();
		findView();
		addListener();
	}

	private void getData() {
		GET_NOTICE_DETAIL = "/sid/noticeService/vid/noticeInfo"
				+ "?idNotice=" + idNotice;
		getAnnounce(GET_NOTICE_DETAIL);
	}

	private void getAnnounce(String url) {
		this.base.showProgressDialog(this);

		FinalHttp.create(base.getToolHttpConfig()).get(url,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(Object obj, String url, String state,
							String status, String data, String msg) {
						try {
							JSONObject json = new JSONObject(data);
							ne = new NoticeEntity().getNoticeDetail(json,
									"contentList");
						} catch (Exception e) {
							base.dismissProgressDialog();
							e.printStackTrace();
						}
						// State "0" with a non-empty message shows that message, and state "1"
						// fills the screen. Any other state leaves the views untouched. msg is
						// dereferenced whenever state is "0".
						if ("0".equals(state) && msg.length() > 0) {
							CustomToast.ShowToast(NoticeDetailActivity.this,
									msg, Gravity.BOTTOM, 0, 50);
						} else if ("1".equals(state)) {
							fillView();
						}
						base.dismissProgressDialog();

						// Runs whatever the state is. The store call below therefore receives the
						// newly parsed entity, or the earlier one if parsing threw, tagged with
						// the id from the intent.
						ne.setIdNotice(idNotice);
						// Store the notice locally for logged-in users
						if (ManyUtils.isLogin(prefs)) {
							LogUtil.getLogger().d(ne.getIdNotice());
							LocalDataManager.getInstance(
									NoticeDetailActivity.this)
									.getSelected()
									.InsertNoticeNoRead(ne, 219);
						}
					}
				});
	}

	private void addListener() {
		titleLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NoticeDetailActivity.this.finish();
			}
		});
		titleRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ManyUtils.toHome();
			}
		});
	}

	private void findView() {
		titleLeft = (Button) findViewById(R.id.com_btn_title_left);
		titleRight = (Button) findViewById(R.id.com_btn_title_right);
		
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.putup_announce));
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setBackgroundResource(R.drawable.com_bt_ttb_home);
		
		noticeTitle = (TextView) findViewById(R.id.noticeTitle);
		noticeSource = (TextView) findViewById(R.id.noticeSource);
		noticeTime = (TextView) findViewById(R.id.noticeTime);
		noticeAuthor = (TextView) findViewById(R.id.noticeAuthor);
		noticeSplitline = (TextView) findViewById(R.id.noticeSplitline);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		contentLayout2 = (LinearLayout) findViewById(R.id.contentLayout2);
	}

	private void fillView() {
		noticeTitle.setText(ne.getTitle());
		noticeSource
				.setText(getString(R.string.putup_source) + ne.getSource());
		noticeTime.setText(getString(R.string.putup_time)
				+ Time.compareNoticeTime(ne.getTimestamp()));
		noticeAuthor
				.setText(getString(R.string.putup_author) + ne.getAuthor());
		noticeSplitline.setVisibility(View.VISIBLE);

		fillContentLayout();
	}

	private void fillContentLayout() {
		contentList = ne.getContentList();
		// An empty or missing list returns before the layouts are cleared, so views from an
		// earlier fill stay on screen.
		if (contentList == null || contentList.size() <= 0) {
			return;
		}
		if (contentPhotoList == null) {
			contentPhotoList = new ArrayList<PhotoList>();
			photoIndexMap = new HashMap<String, Integer>();
		} else {
			// Clearing before rebuilding makes gallery positions start again from 1 on every fill
			// and keeps earlier views from being duplicated.
			contentPhotoList.clear();
			photoIndexMap.clear();
		}
		this.contentLayout.removeAllViews();
		this.contentLayout2.removeAllViews();
		int iLen = contentList.size();
		for (int i = 0; i < iLen; i++) {
			setContentValue(contentList.get(i), i);
		}
	}

	private void setContentValue(NoticeEntity content, int i) {
		String type = content.getContentType();
		String value = content.getContentValue();
		final String maxURL = content.getMaxImgUrl();
		// Type "1" renders value as HTML in a WebView and type "2" adds an image. Entries of any
		// other type add nothing.
		if ("1".equals(type)) {
			WebView webView = new WebView(NoticeDetailActivity.this);
			webView.setPadding(-20, 0, -20, 0);
			webView.loadDataWithBaseURL(null, value, "text/html", "utf-8", null);
			contentLayout.addView(webView);
		} else if ("2".equals(type)) {
			// An image entry with an empty value is skipped entirely, so it neither appears nor
			// joins the gallery list.
			if (value == null || value.equals("")) {
				return;
			}
			if (maxURL != null && maxURL.length() > 0) {
				PhotoList photo = new PhotoList();
				photo.setLargePhotoUrl(maxURL);
				photo.setPhotoId("");
				photo.setPhotoUrl(value);
				this.contentPhotoList.add(photo);
				// For example, images [A with large URL, one without, B with large URL] give the
				// list [A, B] and the map A→1, B→2. A repeated large URL is added to the list
				// twice, but the map keeps the later position.
				this.photoIndexMap.put(maxURL, this.photoIndexMap.size() + 1);
			}
			ImageView imgView = new ImageView(this);

			LayoutParams lp = new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT);
			imgView.setLayoutParams(lp);

			contentLayout.addView(imgView);

			imgView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Images without a large URL show a short toast instead of opening the
					// gallery.
					if (maxURL == null || maxURL.length() <= 0) {
						Constants.showShortToast(NoticeDetailActivity.this, "暂无大图");
						return;
					}
					Intent intent = new Intent();
					intent.setClass(NoticeDetailActivity.this,
							GalleryActivity.class);
					intent.putExtra("module", "post");
					// The position is looked up at tap time, when the map already holds every
					// image from the fill.
					intent.putExtra("index",
							NoticeDetailActivity.this.photoIndexMap.get(maxURL));

					Bundle bd = new Bundle();
					bd.putSerializable("photoList",
							(Serializable) NoticeDetailActivity.this.contentPhotoList);
					intent.putExtras(bd);

					NoticeDetailActivity.this.startActivity(intent);
					NoticeDetailActivity.this.overridePendingTransition(
							R.anim.zoom_enter, R.anim.zoom_exit);
				}
			});
			// Loads the thumbnail URL held in value into the view, passing the com_addpicture_big
			// drawable.
			imageLoader.displayImage(value, imgView,
					R.drawable.com_addpicture_big, options);
		}
	}

	/**
	 * Required by DataTransmit. Every response is ignored.
	 */
	@Override
	public void DataTransmitResponse(Serializable data, int requestID) {
	}

	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,
			String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		// Repeats the handling in getAnnounce's callback, except that no message is shown for
		// state "0".
		if (url.equals(GET_NOTICE_DETAIL)) {
			try {
				JSONObject json = new JSONObject(data);
				ne = new NoticeEntity().getNoticeDetail(json, "contentList");
			} catch (Exception e) {
				base.dismissProgressDialog();
				e.printStackTrace();
			}
			if ("0".equals(state) && msg.length() > 0) {
			} else if ("1".equals(state)) {
				fillView();
			}
			base.dismissProgressDialog();

			ne.setIdNotice(idNotice);
			// Store the notice locally for logged-in users
			if (ManyUtils.isLogin(prefs)) {
				LogUtil.getLogger().d(ne.getIdNotice());
				LocalDataManager.getInstance(NoticeDetailActivity.this)
						.getSelected()
						.InsertNoticeNoRead(ne, 219);
			}
		}
	}

}
