/*
 * Shows the people the user follows and lets them search for other people, using two
 * pull-to-refresh lists whose visibility is swapped, plus a suggestion list over them. Every
 * network call starts from an integer message code sent to mHandler. Each reply comes back through
 * onHttpRequestSuccess, which compares the reply url with the url strings stored in fields and
 * hands it to one of three loaders. Those loaders fill or extend LAdapter instances. Typing
 * filters the names already loaded by prefix, while the search button posts the keyword to the
 * server and pages further with the server-supplied more url.
 */
package com.belnevia.smcp.newversion.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.SearchFriendEntity;
import com.belnevia.smcp.activity.entity.SearchFriendResultEntity;
import com.belnevia.smcp.activity.friends.FriendByNearActivity;
import com.belnevia.smcp.activity.friends.FriendTalkForListActivity;
import com.belnevia.smcp.activity.friends.FriendsUtils;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class FriendsChooseActivity extends UMActivity {
	public Button leftBtn;
	public TextView middleText;
	public Button rightBtn;

	private BaseApplication base;

	PullToRefreshListView mPullToRefreshView;// 搜索好友界面的上拉下拉控件
	PullToRefreshListView mAPullToRefreshView;// 关注好友界面的上拉下拉控件
	/**
	 * Next-page url from the latest search reply; while it is empty, a pull-up on the search list
	 * only ends the refresh animation.
	 */
	String moreUrl = "";
	/**
	 * Stored before each request so the reply can be recognised by exact string comparison in
	 * onHttpRequestSuccess.
	 */
	String getMyAttentionListUrl = "";
	String getMyAttentionListMoreUrl = "";
	String getAttentionNameListUrl = "";
	String moreAUrl = "";

	/**
	 * Holds only the latest search page; earlier pages live in lAdapter's list.
	 */
	SearchFriendResultEntity friendResult = new SearchFriendResultEntity();
	/**
	 * Latest attention page; its entries are also what the suggestion list shows when the search
	 * box is blank.
	 */
	SearchFriendResultEntity actentionResult = new SearchFriendResultEntity();
	/**
	 * Taken from the launching intent; when true, the right button goes to the home screen instead
	 * of just closing this screen.
	 */
	boolean isMain = false;
	public LAdapter lAdapter = null;
	public LAdapter aAdapter = null;
	/**
	 * Timestamp sent for the first attention page; later pages use the last loaded entry's
	 * timestamp instead.
	 */
	String timestamp = "0";
	/**
	 * Full list of followed names, loaded once at start; it is the preferred source for prefix
	 * filtering while typing.
	 */
	SearchFriendResultEntity friendNameResult = new SearchFriendResultEntity();
	private ListView actentionListView;
	/**
	 * Reused match list, cleared and refilled by the text watcher on each change.
	 */
	List<SearchFriendEntity> friendNameArr = new ArrayList<SearchFriendEntity>();
	boolean isSearch = false;
	private EditText searchEdit;
	private Button searchBtn;
	LAdapter cAdapter;
	private TextView emptyText;
	/**
	 * Keyword captured when search is pressed and reused for paging, so edits typed after the
	 * search do not change the pages fetched.
	 */
	String key;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_choose_for_list);
		base = (BaseApplication) this.getApplication();
		isMain = getIntent().getBooleanExtra("isMain", false);
		findView();
		// Needs searchEdit, so it must run after findView.
		im = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		setListener();
		// Queues the name-list request before the first attention page; the handler processes the
		// two codes in the order they were sent.
		mHandler.sendEmptyMessage(7);
		mHandler.sendEmptyMessage(6);
	}

	private void findView() {
		leftBtn = (Button) this.findViewById(R.id.ttb_left_btn);
		rightBtn = (Button) findViewById(R.id.ttb_right_btn);
		middleText = (TextView) this.findViewById(R.id.ttb_middle_text);
		middleText.setText(getString(R.string.frequent_contacts));

		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
		rightBtn.setVisibility(View.INVISIBLE);
		rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_home);
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.list_friend);
		mAPullToRefreshView = (PullToRefreshListView) findViewById(R.id.list_friend_action);
		// This empty view, reading "no attention", is attached only to the attention list; the
		// search list has none.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_common_list_empty, null);
		emptyText = (TextView) view.findViewById(R.id.empty_text);
		emptyText.setText(getResources().getString(R.string.no_attention));
		view.setVisibility(View.VISIBLE);
		mAPullToRefreshView.setEmptyView(view);
		searchEdit = (EditText) this.findViewById(R.id.friend_search_edit);
		searchBtn = (Button) this.findViewById(R.id.friend_search_btn);
		searchBtn.setBackgroundResource(R.drawable.circle_bt_search);
		actentionListView = (ListView) findViewById(R.id.attention_name_list);
		// Hidden until the user types, so the attention list is visible underneath at start.
		actentionListView.setVisibility(View.GONE);
		leftBtn.setFocusable(true);
		searchEdit.setHint(getResources().getString(R.string.search_and_add_frends));
		searchEdit.setHintTextColor(getResources().getColor(R.color.com_color_gray));
	}

	private InputMethodManager im = null;

	private void setListener() {
		leftBtn.setOnClickListener(leftBtnClick);
		rightBtn.setOnClickListener(rightBtnClick);
		actentionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empties the previous results in place and refreshes the old adapter before
				// dropping it, so the stale rows disappear at once.
				if (friendResult != null && friendResult.getLsfe() != null) {
					friendResult.getLsfe().clear();
					if (lAdapter != null) {
						lAdapter.notifyDataSetChanged();
					}
				}
				im.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				// Nulling the adapter makes getSearchList build a new one for the first reply
				// instead of appending to the old results.
				lAdapter = null;
				actentionListView.setVisibility(View.GONE);
				key = searchEdit.getText().toString();
				Message msg = new Message();
				msg.what = 118;
				mHandler.sendMessage(msg);
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Trimmed, so input made only of spaces counts as empty and falls to the else
				// branch.
				String userName = searchEdit.getText().toString().trim();
				if (ManyUtils.isNotEmpty(userName)) {
					// Prefers the full name list from the start-up request and falls back to the
					// attention entries already on screen. Matching is a case-sensitive
					// startsWith, so typing "Li" matches "Lina" but not "Ali".
					List<SearchFriendEntity> source = (friendNameResult != null && friendNameResult.getLsfe() != null) ? friendNameResult.getLsfe()
							: (aAdapter != null ? aAdapter.lsfe : null);
					if (source != null) {
						// The matches are cleared and rebuilt on every keystroke. If
						// no list is loaded yet, the previous matches are left in place.
						friendNameArr.clear();
						for (SearchFriendEntity sfe : source) {
							if (sfe.getNameUser().startsWith(userName)) {
								friendNameArr.add(sfe);
							}
						}
					}
					cAdapter = new LAdapter(FriendsChooseActivity.this, friendNameArr, false);
					actentionListView.setAdapter(cAdapter);
					actentionListView.setVisibility(View.VISIBLE);
				} else {

					// With a blank box the suggestion list shows the latest attention page; if
					// that list is null, LAdapter substitutes an empty one.
					cAdapter = new LAdapter(FriendsChooseActivity.this, actentionResult.getLsfe(), false);
					actentionListView.setAdapter(cAdapter);
					actentionListView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mPullToRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			}
		});
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down only ends the refresh after one second (code 9); nothing is
				// reloaded.
				refreshView.setLastUpdatedLabel(Time.getUptateTime(FriendsChooseActivity.this));
				mHandler.sendEmptyMessageDelayed(9, 1000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.setLastUpdatedLabel("");
				// Pages only while the last search reply supplied a more url; otherwise the
				// refresh just ends after one second.
				if (moreUrl.length() > 0) {
					Message msg = new Message();
					msg.what = 119;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessageDelayed(9, 1000);
				}
				// Saved time becomes the label shown on the next pull-down.
				Time.setUptateTime(FriendsChooseActivity.this);
			}
		});
		mAPullToRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			}
		});
		mAPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.setLastUpdatedLabel(Time.getUptateTime(FriendsChooseActivity.this));
				mHandler.sendEmptyMessageDelayed(9, 1000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.setLastUpdatedLabel("");
				// The count includes the header row, so paging is requested only when at least one
				// followed person is loaded.
				if (aAdapter != null && aAdapter.getCount() > 1) {
					Message msg = new Message();
					msg.what = 8;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessageDelayed(9, 1000);
				}
				Time.setUptateTime(FriendsChooseActivity.this);
			}
		});
		searchEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	View.OnClickListener rightBtnClick = new View.OnClickListener() {
		public void onClick(View v) {

			if (isMain) {
				ManyUtils.toHome();
			} else {
				FriendsChooseActivity.this.finish();
			}
		}
	};
	/**
	 * Attached to the header row's schoolmate views; opens the finder screen with findType 4.
	 */
	View.OnClickListener schoolmateClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.putExtra("smcporgTITLE_KEY", FriendsChooseActivity.this.getString(R.string.friend_find_title));
			intent.putExtra("findType", 4);
			intent.putExtra("title", FriendsChooseActivity.this.getResources().getString(R.string.schoolmate));
			intent.setClass(FriendsChooseActivity.this, FriendByNearActivity.class);
			FriendsChooseActivity.this.startActivity(intent);
		}
	};
	/**
	 * Same as the schoolmate listener but with findType 5 and the townee title.
	 */
	View.OnClickListener towneeClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.putExtra("smcporgTITLE_KEY", FriendsChooseActivity.this.getString(R.string.friend_find_title));
			intent.putExtra("findType", 5);
			intent.putExtra("title", FriendsChooseActivity.this.getResources().getString(R.string.townee));
			intent.setClass(FriendsChooseActivity.this, FriendByNearActivity.class);
			FriendsChooseActivity.this.startActivity(intent);
		}
	};

	View.OnClickListener leftBtnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Hides the keyboard first so it does not stay on screen after this activity closes.
			im.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			FriendsChooseActivity.this.finish();
		}
	};
	/**
	 * 按消息类型发起请求或结束刷新
	 */
	Handler mHandler = new Handler() {
		// Central dispatcher: codes 6, 7, 8, 118 and 119 show the progress dialog and start a
		// request, 9 ends both refresh animations, and 10 clears the search box and hides the
		// suggestions.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 6:
				base.showProgressDialog(FriendsChooseActivity.this);
				// The url is kept in a field before the request so the reply can be routed to
				// getMyAttentionList.
				getMyAttentionListUrl = "/sid/userCenterService" + "/vid/getMyAttentionList?&timestamp=" + timestamp;
				get(getMyAttentionListUrl);
				break;
			case 7:
				base.showProgressDialog(FriendsChooseActivity.this);
				getAttentionNameListUrl = "/sid/userCenterService" + "/vid/getAttentionNameList";
				get(getAttentionNameListUrl);
				break;
			case 8:
				// Does nothing when no entries are loaded, so no progress dialog is shown that no
				// reply would dismiss.
				if (aAdapter != null && aAdapter.lsfe != null && aAdapter.lsfe.size() > 0) {
					base.showProgressDialog(FriendsChooseActivity.this);
					// Pages by the last loaded entry's timestamp; if that entry's timestamp is T,
					// the request becomes getMyAttentionList?&timestamp=T and is stored in
					// getMyAttentionListMoreUrl for routing.
					getMyAttentionListMoreUrl = "/sid/userCenterService" + "/vid/getMyAttentionList?&timestamp="
							+ aAdapter.lsfe.get(aAdapter.lsfe.size() - 1).getTimestamp();
					get(getMyAttentionListMoreUrl);
				}
				break;
			case 9:
				mPullToRefreshView.onRefreshComplete();
				mAPullToRefreshView.onRefreshComplete();
				break;
			case 10:
				searchEdit.setText("");
				actentionListView.setVisibility(View.GONE);
				break;
			case 118:
				base.showProgressDialog(FriendsChooseActivity.this);
				AjaxParams params = new AjaxParams();
				// An empty keyword is left out of the parameters rather than sent as an empty key.
				if (ManyUtils.isNotEmpty(key)) {
					params.put("key", key);
				}
				FriendsChooseActivity.this.post("/sid/findPersonService/vid/findPerson", params);
				break;
			case 119:
				base.showProgressDialog(FriendsChooseActivity.this);
				AjaxParams params2 = new AjaxParams();
				if (ManyUtils.isNotEmpty(key)) {
					params2.put("key", key);
				}
				// Posts to the server-supplied next-page url with the same keyword, and the reply
				// is matched against moreUrl.
				FriendsChooseActivity.this.post(moreUrl, params2);
				break;
			default:
				break;
			}
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the key to the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onHttpRequestSuccess(Object result, String url, String resultCode, String status, String data, String back) {
		super.onHttpRequestSuccess(result, url, resultCode, status, data, back);

		// Routing is by exact url equality, and the search check comes first; a reply whose url
		// matches none of the stored strings is ignored here.
		if (url.equals("/sid/findPersonService/vid/findPerson") || url.equals(moreUrl)) {
			// 根据关键字查找所获得的结果
			getSearchList(resultCode, back, data);
		} else if (url.equals(getMyAttentionListUrl) || url.equals(getMyAttentionListMoreUrl)) {
			// 我关注的好友界面数据加载
			getMyAttentionList(resultCode, back, data);
		} else if (url.equals(getAttentionNameListUrl)) {
			// 关注的人名字列表加载
			getAttentionNameList(resultCode, data);
		}
	}

	/**
	 * 根据关键字搜索到的人加载到列表中
	 */
	private void getSearchList(String resultCode, String back, String data) {
		// The flag is set for any search reply, successful or not.
		isSearch = true;
		// Only result code "1" is treated as success; any other code falls to the else branch.
		if ("1".equals(resultCode)) {
			try {
				mPullToRefreshView.setVisibility(View.VISIBLE);
				mAPullToRefreshView.setVisibility(View.GONE);
				JSONObject json = new JSONObject(data);
				friendResult = FriendsUtils.resolveFriendResult(json, 4, null, getResources().getString(R.string.person_sign_default));
				moreUrl = friendResult.getMoreUrl();

				// A null adapter means a fresh search, so a new adapter replaces the list;
				// otherwise the page came from pull-up and is appended.
				if (lAdapter == null) {
					lAdapter = new LAdapter(this, friendResult.getLsfe(), false);
					mPullToRefreshView.setAdapter(lAdapter);
				} else {
					lAdapter.addMore(friendResult.getLsfe());
					lAdapter.notifyDataSetChanged();
				}
				base.dismissProgressDialog();
				mPullToRefreshView.onRefreshComplete();
				// An empty page shows the server's back message as a toast, after the list and the
				// dialog have been updated.
				if(friendResult == null || friendResult.getLsfe() == null || friendResult.getLsfe().size() == 0){
					Constants.showShortToast(FriendsChooseActivity.this, back);
				}
			} catch (Exception e) {
				base.dismissProgressDialog();
				// A parse failure replaces the list with an empty adapter, discarding results
				// already shown, including earlier pages.
				lAdapter = new LAdapter(this, null, false);
				mPullToRefreshView.setAdapter(lAdapter);

				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}
		} else {
			base.dismissProgressDialog();
			lAdapter = new LAdapter(this, null, false);
			mPullToRefreshView.setAdapter(lAdapter);

			mPullToRefreshView.onRefreshComplete();
		}
	}

	/**
	 * 加载所有关注的人的名字
	 */
	private void getAttentionNameList(String resultCode, String data) {
		LogUtil.getLogger().d("request back");
		// On a failure code or parse error the previous name list is kept, so typing keeps
		// filtering older data.
		if ("1".equals(resultCode)) {
			try {
				JSONObject json = new JSONObject(data);
				friendNameResult = FriendsUtils.resolveFriendResult(json, 4, null, getResources().getString(R.string.person_sign_default));
				LogUtil.getLogger().d("friendNameResult==" + friendNameResult.getLsfe().size());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载我关注的人列表
	 */
	private void getMyAttentionList(String resultCode, String back, String data) {
		if ("1".equals(resultCode)) {
			try {
				// Swaps back to the attention list, hiding any search results shown before.
				mAPullToRefreshView.setVisibility(View.VISIBLE);
				mPullToRefreshView.setVisibility(View.GONE);
				JSONObject json = new JSONObject(data);
				// This result holds only the latest page.
				actentionResult = FriendsUtils.resolveFriendResult(json, 5, null, getResources().getString(R.string.person_sign_default));
				moreAUrl = actentionResult.getMoreUrl();
				// The first reply builds the adapter with the header row; later replies, which
				// come only from pull-up paging, are appended to it.
				if (aAdapter == null) {
					aAdapter = new LAdapter(this, actentionResult.getLsfe(), true);
					mAPullToRefreshView.setAdapter(aAdapter);
				} else {
					aAdapter.addMore(actentionResult.getLsfe());
					aAdapter.notifyDataSetChanged();
				}
				base.dismissProgressDialog();
				mAPullToRefreshView.onRefreshComplete();
			} catch (Exception e) {
				// On failure with no list shown yet, an empty adapter with the header is
				// installed, so the schoolmate/townee entry points stay reachable.
				if (aAdapter == null) {
					aAdapter = new LAdapter(this, null, true);
					mAPullToRefreshView.setAdapter(aAdapter);
				}
				base.dismissProgressDialog();
				mAPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}
		} else {
			base.dismissProgressDialog();
			// An existing list is kept on failure; only the first failure installs the empty
			// adapter with its header.
			if (aAdapter == null) {
				aAdapter = new LAdapter(this, null, true);
				mAPullToRefreshView.setAdapter(aAdapter);
			}
			mAPullToRefreshView.onRefreshComplete();
		}
	}

	/**
	 * Adapter used for the search results, the attention list and the suggestions. A null list
	 * becomes an empty one, and with isShowTopLayout a header row sits at position 0 ahead of the
	 * entries.
	 */
	class LAdapter extends BaseAdapter {

		LayoutInflater mInflater;
		Context mContext;
		List<SearchFriendEntity> lsfe;
		boolean isShowTopLayout = false;

		public LAdapter(Context context, List<SearchFriendEntity> list, boolean isShowTopLayout) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			this.isShowTopLayout = isShowTopLayout;
			lsfe = list;
			if (lsfe == null) {
				lsfe = new ArrayList<SearchFriendEntity>();
			}
		}

		/**
		 * With the header, 3 entries give a count of 4 and no entries give 1, so the header always
		 * shows; without it the count equals the entry count.
		 */
		public int getCount() {
			if (lsfe == null || lsfe.size() == 0) {
				return isShowTopLayout ? 1 : 0;
			} else {
				return isShowTopLayout ? lsfe.size() + 1 : lsfe.size();
			}
		}

		public Object getItem(int position) {

			try {
				// Offsets the position by 2 with the header or by 1 without it; if that throws, it
				// retries with position minus 1.
				return isShowTopLayout ? lsfe.get(position - 2) : lsfe.get(position - 1);
			} catch (Exception e) {
				e.printStackTrace();
				return lsfe.get(position - 1);
			}

		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Appends in place to the adapter's own list; the given list must not be null, since its
		 * size is read first.
		 */
		public void addMore(List<SearchFriendEntity> list) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				lsfe.add(list.get(i));
			}
		}

		/**
		 * No row is recycled: each call inflates a new view and rebinds every listener.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (position == 0 && isShowTopLayout) {
				view = mInflater.inflate(R.layout.friend_top_layout, null);
				ImageView imgSchoolmate = (ImageView) view.findViewById(R.id.imgSchoolmate);
				ImageView imgTownee = (ImageView) view.findViewById(R.id.imgTownee);
				TextView txtSchoolmate = (TextView) view.findViewById(R.id.txtSchoolmate);
				TextView txtTowneetxt = (TextView) view.findViewById(R.id.txtTownee);
				RelativeLayout rlaySchoolmate = (RelativeLayout) view.findViewById(R.id.rlaySchoolmate);
				RelativeLayout rlayTowneemate = (RelativeLayout) view.findViewById(R.id.rlayTowneemate);
				imgSchoolmate.setOnClickListener(schoolmateClick);
				txtSchoolmate.setOnClickListener(schoolmateClick);
				rlaySchoolmate.setOnClickListener(schoolmateClick);
				rlayTowneemate.setOnClickListener(towneeClick);
				imgTownee.setOnClickListener(towneeClick);
				txtTowneetxt.setOnClickListener(towneeClick);
			} else {
				// Shifts past the header; with the header, position 3 reads entry 2.
				final int index = isShowTopLayout ? position - 1 : position;
				final ViewHolder holder = new ViewHolder();
				view = mInflater.inflate(R.layout.friend_list_item, null);

				holder.headImage = (ImageView) view.findViewById(R.id.img_user_header);
				holder.userNameText = (TextView) view.findViewById(R.id.txt_name_data_item);
				holder.gradeTxt = (TextView) view.findViewById(R.id.txt_grade_data_item);
				holder.userInterduceText = (TextView) view.findViewById(R.id.txt_person_description_data_item);
				holder.schoolFriendText = (TextView) view.findViewById(R.id.txt_comefrom_data_item);
				holder.sexImage = (ImageView) view.findViewById(R.id.img_sex_data_item);
				holder.medalImage = (ImageView) view.findViewById(R.id.img_medal_data_item);
				holder.msgBtn = (Button) view.findViewById(R.id.btnShowMsg);
				holder.bg = view.findViewById(R.id.atari_list_bg);

				// Sex code "2" selects the girl placeholder and icon; any other value gets the boy
				// ones, and an empty icon url shows the placeholder directly.
				if (lsfe.get(index).getCodeSex().equals("2")) {

					if (lsfe.get(index).getIconUser().length() > 0) {
						imageLoader.displayImage(lsfe.get(index).getIconUser(), holder.headImage, R.drawable.com_ic_defaultavatar_girl, roundOptions);
					} else {
						holder.headImage.setImageResource(R.drawable.com_ic_defaultavatar_girl);
					}
					holder.sexImage.setBackgroundResource(R.drawable.circle_ic_girl);

				} else {
					try {
						if (lsfe.get(index).getIconUser().length() > 0) {

							LogUtil.getLogger().d("----imageLoader-------" + (imageLoader == null));
							LogUtil.getLogger().d("------lsfe-----" + (lsfe == null));
							LogUtil.getLogger().d("-----roundOptions------" + (roundOptions == null));
							LogUtil.getLogger().d("------holder-----" + (holder == null));
							LogUtil.getLogger().d("------holder.headImage-----" + (holder.headImage == null));
							imageLoader.displayImage(lsfe.get(index).getIconUser(), holder.headImage, R.drawable.com_ic_defaultavatar_boy, roundOptions);
						} else {
							holder.headImage.setImageResource(R.drawable.com_ic_defaultavatar_boy);
						}
						holder.sexImage.setBackgroundResource(R.drawable.circle_ic_boy);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				holder.userNameText.setText(lsfe.get(index).getNameUser());
				// The fan text is joined with "、" only when both the school and the fan text are
				// non-empty; otherwise only the department is shown.
				if (lsfe.get(index).getSchool().length() > 0) {
					if (lsfe.get(index).getFans().length() > 0) {
						holder.schoolFriendText.setText(lsfe.get(index).getNameDepartment() + "、" + lsfe.get(index).getFans());
					} else {
						holder.schoolFriendText.setText(lsfe.get(index).getNameDepartment());
					}
				} else {
					holder.schoolFriendText.setText(lsfe.get(index).getNameDepartment());
				}

				// The certification medal is shown only when the entry has a certify url;
				// otherwise it is hidden but keeps its space.
				if (lsfe.get(index).getUserCertifyUrl().length() > 0) {
					holder.medalImage.setVisibility(View.VISIBLE);
					imageLoader.displayImage(lsfe.get(index).getUserCertifyUrl(), holder.medalImage, -1, options);
				} else {
					holder.medalImage.setVisibility(View.INVISIBLE);
				}

				// Captured as final so both click listeners below open the talk screen for this
				// row's person.
				final SearchFriendEntity sfe = lsfe.get(index);
				// The message button opens the talk screen with a zoom animation and, unlike a row
				// tap, does not check whether the person is the current user.
				holder.msgBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, FriendTalkForListActivity.class);
						intent.putExtra("sex", sfe.getCodeSex());
						intent.putExtra("talkCode", sfe.getCodeUser());
						intent.putExtra("talkName", sfe.getNameUser());
						intent.putExtra("talkIcon", sfe.getIconUser());
						intent.putExtra("userCertifyUrl", sfe.getUserCertifyUrl());

						mContext.startActivity(intent);
						overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
					}
				});
				holder.bg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Tapping a row whose user code equals the current user token shows a
						// toast refusing to chat with oneself instead of opening the talk screen.
						if (sfe.getCodeUser().equals(base.getUserToken())) {
							Toast.makeText(FriendsChooseActivity.this, "抱歉，您不能与自己聊天", Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent();
							intent.setClass(mContext, FriendTalkForListActivity.class);
							intent.putExtra("sex", sfe.getCodeSex());
							intent.putExtra("talkCode", sfe.getCodeUser());
							intent.putExtra("talkName", sfe.getNameUser());
							intent.putExtra("talkIcon", sfe.getIconUser());
							intent.putExtra("userCertifyUrl", sfe.getUserCertifyUrl());
							mContext.startActivity(intent);
						}
					}
				});

				// Set only when non-empty; otherwise the grade text keeps whatever the freshly
				// inflated layout shows.
				if (ManyUtils.isNotEmpty(lsfe.get(index).getGrade())) {
					holder.gradeTxt.setText(lsfe.get(index).getGrade());
				}
				view.setTag(holder);
			}

			return view;
		}
	}

	/**
	 * Holds the views looked up for one row; it is stored as the row's tag after binding.
	 */
	static class ViewHolder {
		private View bg;
		private ImageView headImage;
		private ImageView medalImage;
		private TextView userNameText;
		private TextView userInterduceText;
		private TextView schoolFriendText;
		private ImageView sexImage;
		private TextView gradeTxt;
		private Button msgBtn;
	}
}
