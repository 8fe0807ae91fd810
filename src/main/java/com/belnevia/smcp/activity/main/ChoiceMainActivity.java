/*
 * Shows a pull-to-refresh list of subjects and pages through further results. onCreate shows a
 * progress dialog and passes the first-page path to the inherited get. Responses come back through
 * onHttpRequestSuccess, which tells them apart by URL: the first-page path replaces the list and
 * adapter, while the URL held in GET_CHOICE_MORE_LIST appends to the list. Pulling down or up
 * starts an AsyncTask that waits two seconds and then issues the matching request from
 * onPostExecute. Between responses, nextPage carries the server's next-page link; an empty value
 * means there is nothing more to load.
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
import com.belnevia.smcp.activity.selected.SelectedTopicActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChoiceMainActivity extends UMActivity {

	/**
	 * Holds the last paging URL requested, so that onHttpRequestSuccess can recognise the paging
	 * response by string equality. Because the field is static, all instances of this activity
	 * share it.
	 */
	private static String GET_CHOICE_MORE_LIST = "";

	private Button titleLeft;
	private Button titleRight;
	private TextView title;

	private BaseApplication base;

	private String code = "";

	private String timestamp = "";

	private ChoiceMainEntity fans = new ChoiceMainEntity();
	/**
	 * Rows shown by the adapter. A successful first-page load replaces this list, and each page
	 * that follows is appended to it.
	 */
	private List<ChoiceMainEntity> members = new ArrayList<ChoiceMainEntity>();
	private ChoiceListAdapter myAdapter;

	private PullToRefreshListView mPullToRefreshView;

	public static boolean isExit = false;

	/**
	 * Stays "" until a response carries a non-null nextPage, and goes back to "" when a response
	 * omits it or sets it to null.
	 */
	private String nextPage = "";

	/**
	 * findView must run before getData, because the response handler uses mPullToRefreshView. The
	 * dialog shown here is dismissed only in the first-page branch of onHttpRequestSuccess.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_main);
		base = (BaseApplication) getApplication();

		findView();
		base.showProgressDialog(this);
		getData();
		addListener();
	}

	private void getData() {
		get("/sid/subjectService/vid/subjectList");
	}

	/**
	 * Stores the URL before the request is made, so that the response can be matched against it.
	 * FooterRefreshTask calls this only when nextPage is non-empty.
	 */
	private void getDataMore() {
		GET_CHOICE_MORE_LIST = nextPage;
		get(GET_CHOICE_MORE_LIST);
	}

	private void findView() {
		titleLeft = (Button) this.findViewById(R.id.title_bar_left_button);
		titleRight = (Button) this.findViewById(R.id.title_bar_right_button);
		title = (TextView) this.findViewById(R.id.title_bar_title);
		title.setText(this.getString(R.string.choice_layout2_title));
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.sl_list01);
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
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Shows the time saved by the last completed pull-down, then reloads the first
				// page after the task's delay.
				String label = Time.getUptateTime(ChoiceMainActivity.this);
				refreshView.setLastUpdatedLabel(label);
				new HeaderRefreshTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.setLastUpdatedLabel("");
				new FooterRefreshTask().execute();
			}
		});

	}

	@Override
	protected void onHttpRequestSuccess(Object request, String url, String status, String code,
			String body, String msg) {

		super.onHttpRequestSuccess(request, url, status, code, body, msg);

		// First-page branch. The dialog is dismissed before parsing, so a malformed body still
		// closes it.
		if (url.equals("/sid/subjectService/vid/subjectList")) {
			base.dismissProgressDialog();
			try {
				JSONObject dataJson = new JSONObject(body);
				// If parsing throws, members and nextPage keep their previous values, and the
				// catch ends the refresh animation early.
				members = ChoiceMainEntity.getData(dataJson, "subjectList");
				nextPage = dataJson.isNull("nextPage") ? "" : dataJson.getString("nextPage");
			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();

			}
			// A status of "0" with a message leaves the list unchanged. The adapter is rebuilt
			// only for status "1" with a non-empty list, so a "1" with an empty list keeps the old
			// rows.
			if ("0".equals(status) && msg.length() > 0) {

			} else if ("1".equals(status) && members != null && members.size() > 0) {
				// Clears the wrapper's adapter, then sets the new one on the inner ListView
				// returned by getRefreshableView.
				mPullToRefreshView.setAdapter(null);
				myAdapter = new ChoiceListAdapter(ChoiceMainActivity.this, members);

				mPullToRefreshView.getRefreshableView().setAdapter(myAdapter);
			}
			// Ends the refresh animation on every path through this branch, including after a
			// parse failure.
			mPullToRefreshView.onRefreshComplete();

		} else if (url.equals(GET_CHOICE_MORE_LIST)) {
			// Starts empty, so a failed parse appends nothing.
			List<ChoiceMainEntity> membersMore = new ArrayList<ChoiceMainEntity>();
			try {
				JSONObject dataJson = new JSONObject(body);
				membersMore = ChoiceMainEntity.getData(dataJson, "subjectList");
				nextPage = dataJson.isNull("nextPage") ? "" : dataJson.getString("nextPage");
			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}
			if ("0".equals(status) && msg.length() > 0) {

			} else if ("1".equals(status) && members != null && members.size() > 0) {

				if (myAdapter != null) {
					// The new page is appended to members, and the adapter is then pointed at that
					// combined list. For example, 10 rows plus 10 parsed items gives 20 rows once
					// notifyDataSetChanged runs.
					members.addAll(membersMore);
					myAdapter.addMoreItem(members);

					myAdapter.notifyDataSetChanged();
				}
			}
			mPullToRefreshView.onRefreshComplete();
		}
	}

	/**
	 * Binds ChoiceMainEntity items to choice_list_layout rows, caching each row's child views in a
	 * MyView holder stored as the view's tag.
	 */
	public class ChoiceListAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;

		private List<ChoiceMainEntity> all;

		class MyView {
			ImageView choiceImg;
			TextView choiceTitle;

			TextView choiceTxt;
			TextView choiceForm;
			TextView choiceTime;
			LinearLayout choiceLayout;
		}

		public ChoiceListAdapter(Context _context, List<ChoiceMainEntity> all1) {
			this.mInflater = LayoutInflater.from(_context);
			this.all = all1;
		}

		/**
		 * Replaces the adapter's list reference rather than merging into it. The caller must then
		 * call notifyDataSetChanged for the rows to redraw.
		 */
		public void addMoreItem(List<ChoiceMainEntity> all1) {
			this.all = all1;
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

			MyView holder;

			// A row layout is inflated only when there is no recycled view. Otherwise the holder
			// saved in the recycled view's tag is reused, which avoids repeated findViewById
			// calls.
			if (convertView == null) {
				holder = new MyView();
				convertView = mInflater.inflate(R.layout.choice_list_layout, null);

				holder.choiceImg = (ImageView) convertView.findViewById(R.id.choiceImg);
				holder.choiceTitle = (TextView) convertView.findViewById(R.id.choiceTitle);
				holder.choiceTxt = (TextView) convertView.findViewById(R.id.choiceTxt);
				holder.choiceForm = (TextView) convertView.findViewById(R.id.choiceForm);
				holder.choiceTime = (TextView) convertView.findViewById(R.id.choiceTime);
				holder.choiceLayout = (LinearLayout) convertView.findViewById(R.id.choiceLayout);
				convertView.setTag(holder);
			} else {
				holder = (MyView) convertView.getTag();
			}

			// Loads the poster into the row's image, passing a default drawable for the row image.
			imageLoader.displayImage(all.get(position).getPosterUrl(), holder.choiceImg,
					R.drawable.user_ic_subject_defaultavatar_list_100, roundOptions);
			holder.choiceTitle.setText(all.get(position).getTitleSubject());
			holder.choiceTxt.setText(all.get(position).getDescSubject());
			// The view count and the comment count are each shown after a string-resource prefix.
			holder.choiceForm.setText(ChoiceMainActivity.this.getString(R.string.choice_layout3)
					+ all.get(position).getNumView());
			holder.choiceTime.setText(ChoiceMainActivity.this.getString(R.string.choice_layout5)
					+ all.get(position).getNumCommet());

			// The listener is set again on every bind, so a recycled row opens the item at its
			// current position rather than the item it first showed.
			holder.choiceLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChoiceMainActivity.this, SelectedTopicActivity.class);
					intent.putExtra("idSubject", all.get(position).getIdSubject());
					ChoiceMainActivity.this.startActivity(intent);
					ChoiceMainActivity.this.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			});
			return convertView;
		}
	}

	/**
	 * The wait runs off the UI thread, and onPostExecute runs on it. When nextPage is empty, it
	 * only stops the pull-up indicator; otherwise the paging response's handler stops it.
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
			if (nextPage.length() > 0) {
				getDataMore();
			} else {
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

	/**
	 * After the delay, requests the first page again and records the update time, which the next
	 * pull-down shows as its label.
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
			getData();
			Time.setUptateTime(ChoiceMainActivity.this);
			super.onPostExecute(result);
		}
	}
}
