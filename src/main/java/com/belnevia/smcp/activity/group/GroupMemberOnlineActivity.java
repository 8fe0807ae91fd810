/*
 * Shows the members of one circle that are online in a pull-to-refresh list, and lets the viewer
 * open profiles, start a private chat, or mute, unmute and blacklist members. Every request goes
 * through the inherited get() with a path that is first stored in one of the static URL fields.
 * onHttpRequestSuccess then routes each response by comparing its url with those fields. Pulling
 * the list runs FooterRefreshTask, which fetches the nextPage path and appends the result to
 * members. Row actions store codeUser and pos before sending, and the response handler uses pos to
 * update or remove that row.
 */
package com.belnevia.smcp.activity.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.friends.FriendTalkForListActivity;
import com.belnevia.smcp.activity.usercenter.UserCenterActivity;
import com.belnevia.smcp.activity.userdetail.UserDetailActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.common.widget.ExpandAnimation;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupMemberOnlineActivity extends UMActivity {
	/**
	 * Dialog ids handed to showDialog and switched on in onCreateDialog; the values 0, 1 and 3
	 * only have to differ from each other.
	 */
	private static final int DIALOG_BAN_SPOKEN = 0;

	private static final int DIALOG_REMOVE_BAN_SPOKEN = 1;

	private static final int DIALOG_ADD_BLACK = 3;

	/**
	 * Adapter index of the member targeted by the latest mute, unmute or blacklist tap; the
	 * response handler reads it to pick the row to change. Being static, it is shared by every
	 * instance of this activity.
	 */
	private static int pos = 0;

	private TextView title;
	private Button titleLeft, titleRight;
	/**
	 * Pull-to-refresh wrapper; its inner ListView is reached with getRefreshableView() and
	 * receives the adapter.
	 */
	private PullToRefreshListView listView;// 主界面的listView
	private BaseApplication base;
	private SharedPreferences prefs;
	/**
	 * Circle id from the launching intent; it is appended to the first-page and all action request
	 * paths.
	 */
	private String idCircle = "";
	/**
	 * Path of the next page from the last list response; empty means there is no further page, and
	 * FooterRefreshTask then only ends the refresh.
	 */
	private String nextPage = "";
	/**
	 * Member count string from the server, shown in the title through a format string and lowered
	 * by one after each successful blacklist.
	 */
	private String numMember = "";
	/**
	 * Viewer's state in the circle from the intent, or "" when the extra is missing; it picks the
	 * adapter type, the row badges and which rows can expand.
	 */
	private String memberState = "";
	/**
	 * Rows of the most recent extra page, copied into members when that response succeeds.
	 */
	private List<GroupMemberEntity> moreMembers = new ArrayList<GroupMemberEntity>();
	/**
	 * The list the adapter shows: fillView hands this same object to the adapter, so later addAll
	 * and remove calls on it appear after notifyDataSetChanged.
	 */
	private List<GroupMemberEntity> members = new ArrayList<GroupMemberEntity>();
	private GroupMemberAdapter memberAdapter;
	/**
	 * Member code for the pending action; the row listeners set it before goToShutUp, removeShutUp
	 * or goToBlack build their path from it.
	 */
	private String codeUser = "";

	/**
	 * The request-path fields are rebuilt just before each get() call, so a response is matched
	 * only against the path sent most recently of its kind.
	 */
	private static String GET_CIRCLEMEMBER_LIST = "";

	private static String GET_UPDATE_CIRCLEMEMBER_LIST = "";

	private static String GO_TO_SHUT_UP = "";

	private static String REMOVE_SHUT_UP = "";

	private static String GO_TO_BLACK = "";

	/**
	 * Read only by back handling: with memberState "3" and this equal to 1, back re-renders the
	 * list with memberState "1" instead of finishing.
	 */
	private int toBlack = 0;

	/**
	 * Passed to GroupMemberEntity.setAll for the first page and for every extra page.
	 */
	private boolean fromIntroduce = false;

	/**
	 * Value sent as the state parameter of the blacklist request; the blacklist buttons set it to
	 * "1" before showing the confirmation.
	 */
	private String state = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView runs before the first request so the title and list exist by the time the
		// response arrives in fillView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_member_online);

		base = (BaseApplication) getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Intent intent = this.getIntent();
		// memberState falls back to "" so the string comparisons below never need a null check on
		// it.
		idCircle = intent.getStringExtra("idCircle");
		memberState = intent.getStringExtra("memberState") == null ? ""
				: intent.getStringExtra("memberState");
		fromIntroduce = intent.getBooleanExtra("fromIntroduce", false);
		findView();
		LogUtil.getLogger().d("memberSate  " + memberState);
		LogUtil.getLogger().d(idCircle);
		LogUtil.getLogger().d("fromIntroduce=" + fromIntroduce);
		getCircleMemeberList();
		addListener();
	}

	/**
	 * Opens the progress dialog that fillView closes; a failed parse of the response closes it
	 * too.
	 */
	private void getCircleMemeberList() {
		base.showProgressDialog(this);
		GET_CIRCLEMEMBER_LIST = "/sid/circleService/vid/hostelCircleOnlineMemberList?idCircle="
				+ idCircle;
		get(GET_CIRCLEMEMBER_LIST);
	}

	/**
	 * The server-supplied nextPage is sent as is, and its response lands in the
	 * GET_UPDATE_CIRCLEMEMBER_LIST branch.
	 */
	private void getCirlceMemberMore() {
		GET_UPDATE_CIRCLEMEMBER_LIST = nextPage;
		get(GET_UPDATE_CIRCLEMEMBER_LIST);
	}

	/**
	 * Differs from removeShutUp only in flagShutup 1 versus 0; on success the handler sets the
	 * row's isShutup to the same digit.
	 */
	private void goToShutUp() {
		base.showProgressDialog(this);
		GO_TO_SHUT_UP = "/sid/circleService/vid/postCircleMemShutup?flagShutup=1"
				+ "&idCircle=" + idCircle + "&codeUser=" + codeUser;
		get(GO_TO_SHUT_UP);
	}

	private void removeShutUp() {
		base.showProgressDialog(this);
		REMOVE_SHUT_UP = "/sid/circleService/vid/postCircleMemShutup?flagShutup=0"
				+ "&idCircle=" + idCircle + "&codeUser=" + codeUser;
		get(REMOVE_SHUT_UP);
	}

	/**
	 * Sends the state field with circle and member codes; a successful reply removes the row at
	 * pos and lowers the count.
	 */
	private void goToBlack() {
		base.showProgressDialog(this);
		GO_TO_BLACK = "/sid/circleService/vid/postCircleMemberState?state=" + state
				+ "&idCircle=" + idCircle + "&codeUser=" + codeUser;
		get(GO_TO_BLACK);
	}

	private void findView() {

		titleLeft = (Button) findViewById(R.id.title_left);
		titleRight = (Button) findViewById(R.id.title_right_one);
		title = (TextView) findViewById(R.id.title_main_center_txt);
		listView = (PullToRefreshListView) findViewById(R.id.circle_main_list);
		// The right title button is not used on this screen, so it is hidden.
		titleRight.setVisibility(View.GONE);
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
	}

	/**
	 * Builds the title from numMember, e.g. "12" goes into the format string's placeholder, then
	 * binds a new adapter on the given list. memberState "1" or "5" gives type 1 and "2" gives
	 * type 2. For any other value the previous adapter stays bound, which is null before the first
	 * assignment.
	 */
	private void fillView(List<GroupMemberEntity> members) {
		Spanned titleTxt = Html
				.fromHtml(String.format(getString(R.string.group_member_title_format), numMember));
		title.setText(titleTxt);// 设置标题
		if ("1".equals(memberState) || "5".equals(memberState)) {
			memberAdapter = new GroupMemberAdapter(this, members, 1);
		} else if ("2".equals(memberState)) {// 管理员
			memberAdapter = new GroupMemberAdapter(this, members, 2);
		}
		listView.getRefreshableView().setAdapter(memberAdapter);

		// Closes the dialog opened by getCircleMemeberList once the list is bound.
		base.dismissProgressDialog();

	}

	private void addListener() {
		// Same back logic as onKeyDown: memberState "3" with toBlack 1 returns to the state "1"
		// view of the same members; every other case finishes.
		titleLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if ("3".equals(memberState)) {
					if (toBlack == 1) {
						memberState = "1";
						fillView(members);
					} else {
						finish();// 返回
					}
				} else {
					finish();
				}
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener's position counts one row ahead of the first member, so tapping the
				// first member gives position 1 and adapter index 0.
				String codeUser = memberAdapter.getCodeUser(position - 1);
				// The own row opens the user center; any other row opens the detail page with that
				// member's code. Without a login, ManyUtils.toLoginActivity gets the prepared
				// intent and target class instead.
				if (base.getUserToken().equals(codeUser)) {// 即为自己
					Intent intent = new Intent(GroupMemberOnlineActivity.this,
							UserCenterActivity.class);
					if (ManyUtils.isLogin(prefs)) {
						startActivity(intent);
						overridePendingTransition(R.anim.screen_open_enter,
								R.anim.screen_open_exit); // 添加启动动画
					} else {
						ManyUtils.toLoginActivity(intent,
								GroupMemberOnlineActivity.this,
								UserCenterActivity.class);
					}
				} else {
					Intent intent = new Intent(GroupMemberOnlineActivity.this,
							UserDetailActivity.class);
					intent.putExtra("codeUser", codeUser);
					if (ManyUtils.isLogin(prefs)) {
						startActivity(intent);
						overridePendingTransition(R.anim.screen_open_enter,
								R.anim.screen_open_exit); // 添加启动动画
					} else {
						ManyUtils.toLoginActivity(intent,
								GroupMemberOnlineActivity.this,	UserDetailActivity.class);
					}
					
				}
			}
		});

		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The task waits on a background thread and then loads the next page, or ends the
				// pull at once when there is none.
				new FooterRefreshTask().execute();
			}

		});
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// 禁言
		case DIALOG_BAN_SPOKEN:
			CustomDialog.Builder mydl = new CustomDialog.Builder(this);
			mydl.setTitle(getResources().getString(R.string.dialog_title_prompt));
			mydl.setMessage(getResources().getString(R.string.group_member_mute_confirm_message));
			mydl.setPositiveButton(
					getResources().getString(R.string.group_member_mute_button),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Dismisses first, then sends the mute request for the member stored
							// in codeUser.
							goToShutUp();
						}
					});
			mydl.setNegativeButton(
					getResources().getString(com.wisedu.service.R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog = mydl.create();
			break;
		// 解除禁言
		case DIALOG_REMOVE_BAN_SPOKEN:
			CustomDialog.Builder myd2 = new CustomDialog.Builder(this);
			myd2.setTitle(getResources().getString(R.string.dialog_title_prompt));
			myd2.setMessage(getResources().getString(R.string.group_member_mute_confirm_message));
			myd2.setPositiveButton(
					getResources().getString(R.string.group_member_mute_button),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							removeShutUp();
						}
					});
			myd2.setNegativeButton(
					getResources().getString(com.wisedu.service.R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog = myd2.create();
			break;

		// 拉黑名单
		case DIALOG_ADD_BLACK:
			CustomDialog.Builder myd3 = new CustomDialog.Builder(this);
			myd3.setTitle(getResources().getString(R.string.dialog_title_prompt));
			myd3.setMessage(getResources().getString(R.string.group_member_blacklist_confirm_message));
			myd3.setPositiveButton(
					getResources().getString(R.string.group_member_blacklist_button),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Blacklists the member in codeUser with the state set by the row
							// button just before the dialog opened.
							goToBlack();
						}
					});
			myd3.setNegativeButton(
					getResources().getString(com.wisedu.service.R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog = myd3.create();
			break;

		}
		return dialog;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the title back button; afterwards every key, back included, is still handed to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("3".equals(memberState)) {
				if (toBlack == 1) {
					memberState = "1";
					fillView(members);
				} else {
					finish();
				}
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,
			String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		if (url.equals(GET_CIRCLEMEMBER_LIST)) {

			try {
				// On a parse failure members keeps its old contents, and fillView still runs when
				// state is "1".
				JSONObject json = new JSONObject(data);
				nextPage = json.isNull("nextPage") ? "" : json
						.getString("nextPage");
				numMember = json.isNull("numMember") ? "" : json
						.getString("numMember");
				// Replaces members with a fresh list; fillView then gives that new object to a new
				// adapter.
				members = GroupMemberEntity.setAll(json, "list", fromIntroduce);
			} catch (Exception e) {
				e.printStackTrace();
				base.dismissProgressDialog();
			}

			if ("0".equals(state) && msg.length() > 0) {

			} else if ("1".equals(state)) {
				fillView(members);// 填充界面
			}
		} else if (url.equals(GET_UPDATE_CIRCLEMEMBER_LIST)) {
			try {
				JSONObject json = new JSONObject(data);
				nextPage = json.isNull("nextPage") ? "" : json
						.getString("nextPage");
				numMember = json.isNull("numMember") ? "" : json
						.getString("numMember");
				moreMembers = GroupMemberEntity.setAll(json, "list",
						fromIntroduce);
			} catch (Exception e) {
				listView.onRefreshComplete();
				e.printStackTrace();
			}

			if ("0".equals(state) && msg.length() > 0) {

			} else if ("1".equals(state)) {
				// The adapter holds the same list object as members, so appending here is enough
				// for notifyDataSetChanged to show the new rows.
				members.addAll(moreMembers);
				memberAdapter.notifyDataSetChanged();
			}
			// Ends the pull indicator whether or not the page parsed.
			listView.onRefreshComplete();
		} else if (url.equals(GO_TO_SHUT_UP)) {
			base.dismissProgressDialog();
			if ("0".equals(state) && msg.length() > 0) {

			} else if ("1".equals(state)) {
				// Marks the stored row as muted so its next getView shows the unmute label, which
				// also switches what a tap on that label does.
				CustomToast.ShowToast(this, msg, Gravity.BOTTOM, 0, 100);
				((GroupMemberEntity) memberAdapter.getItem(pos))
						.setIsShutup("1");
				memberAdapter.notifyDataSetChanged();
			}

		} else if (url.equals(REMOVE_SHUT_UP)) {
			base.dismissProgressDialog();
			if ("0".equals(state) && msg.length() > 0) {

			} else if ("1".equals(state)) {
				// Clears the muted flag on the stored row, turning its label back to the mute
				// text.
				CustomToast.ShowToast(this, msg, Gravity.BOTTOM, 0, 100);
				((GroupMemberEntity) memberAdapter.getItem(pos))
						.setIsShutup("0");
				memberAdapter.notifyDataSetChanged();
			}

		} else if (url.equals(GO_TO_BLACK)) {
			base.dismissProgressDialog();
			if ("0".equals(state) && msg.length() > 0) {

			} else if ("1".equals(state)) {
				// Lowers the shown count by one, e.g. "12" becomes "11"; an empty count is left
				// alone and the title is not redrawn.
				if (!TextUtils.isEmpty(numMember)) {
					numMember = String.valueOf(Integer.parseInt(numMember) - 1);
					Spanned titleTxt = Html.fromHtml(String.format(
							getString(R.string.group_member_title_format), numMember));
					title.setText(titleTxt);// 设置标题
				}
				// Removes the row at the stored adapter index from the list the adapter shares.
				members.remove(pos);
				memberAdapter.notifyDataSetChanged();
				CustomToast.ShowToast(this, msg, Gravity.BOTTOM, 0, 100);
			}
		}
	}

	/**
	 * Sleeps 2 seconds on a background thread, then continues on the UI thread in onPostExecute.
	 * An interrupted sleep is ignored and the task goes on as usual.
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
			// With a next page the refresh is ended later by the page response; without one it
			// ends here.
			if (nextPage.length() > 0) {
				getCirlceMemberMore();
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				});
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Binds each member to a row and wires its avatar, chat button and expandable action toolbar.
	 * It reads and writes the activity's codeUser, pos and state fields. The list passed in is
	 * kept by reference, not copied.
	 */
	public class GroupMemberAdapter extends BaseAdapter {

		private List<GroupMemberEntity> all;
		private LayoutInflater mInflater = null;
		private Context context = null;
		private int type;

		public GroupMemberAdapter(Context _context,
				List<GroupMemberEntity> all, int type) {
			mInflater = LayoutInflater.from(_context);
			this.all = all;
			context = _context;
			this.type = type;
		}

		@Override
		public int getCount() {
			// A null list makes size() throw; the catch turns that into a count of 0.
			int count = 0;
			try {
				count = all.size();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return all.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Row view holder stored as the convertView tag; flag records the position the view was
		 * first created for and is not updated on reuse.
		 */
		class MyView {
			RelativeLayout bg;
			ImageView img;
			TextView userName, userInfo, doSometing1, doSometing2,
					doSometing3, doSomething1Line, doSomething2Line;
			Button button, sixin;
			ImageView userV, userSex, userAdmin;
			LinearLayout doSometing1Layout, doSometing2Layout, doSometing3Layout;
			int flag = -1;
		}

		/**
		 * Takes an adapter index, not a ListView position, so callers that hold a list position
		 * must remove the leading row first.
		 */
		public String getCodeUser(int position) {
			return all.get(position).getCodeUser();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final MyView holder;
			final int point = position;
			// A new view is inflated only when there is none to recycle; otherwise the holder
			// saved in its tag is reused.
			if (convertView == null) {
				holder = new MyView();
				holder.flag = position;
				convertView = mInflater.inflate(R.layout.group_member_online_list_item, null);
				holder.bg = (RelativeLayout) convertView
						.findViewById(R.id.circle_main_online_item_bg_new);
				holder.img = (ImageView) convertView
						.findViewById(R.id.circle_main_online_item_img_new);
				holder.userAdmin = (ImageView) convertView
						.findViewById(R.id.user_alben_right_admin);
				holder.userSex = (ImageView) convertView
						.findViewById(R.id.online_user_sex);
				holder.userV = (ImageView) convertView
						.findViewById(R.id.user_alben_right_v);

				holder.userName = (TextView) convertView
						.findViewById(R.id.circle_main_online_item_name_new);
				holder.userInfo = (TextView) convertView
						.findViewById(R.id.circle_main_online_item_info_new);
				holder.button = (Button) convertView
						.findViewById(R.id.circle_main_online_item_button);
				holder.sixin = (Button) convertView
						.findViewById(R.id.circle_main_online_item_sixin);
				holder.doSometing1 = (TextView) convertView
						.findViewById(R.id.circle_main_online_item_doing1_id_new);
				holder.doSometing2 = (TextView) convertView
						.findViewById(R.id.circle_main_online_item_doing2_id_new);
				holder.doSometing3 = (TextView) convertView
						.findViewById(R.id.circle_main_online_item_doing3_id_new);
				holder.doSometing1Layout = (LinearLayout) convertView
						.findViewById(R.id.function_parent_layout_1);
				holder.doSometing2Layout = (LinearLayout) convertView
						.findViewById(R.id.function_parent_layout_2);
				holder.doSometing3Layout = (LinearLayout) convertView
						.findViewById(R.id.function_parent_layout_3);
				holder.doSomething1Line = (TextView) convertView
						.findViewById(R.id.upper_line_1);
				holder.doSomething2Line = (TextView) convertView
						.findViewById(R.id.upper_line_2);
				convertView.setTag(holder);
			} else {
				holder = (MyView) convertView.getTag();
			}

			final View toolbar = convertView
					.findViewById(R.id.circle_online_toolbar);
			// Each bind collapses the toolbar, setting it GONE with a bottom margin of -45. A
			// recycled view therefore never shows another row's expansion.
			final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar
					.getLayoutParams();
			params.bottomMargin = -45;

			toolbar.setVisibility(View.GONE);

			int point2 = point;
			String userSex = all.get(point2).getCodeSex();

			final String isShutUp = all.get(point2).getIsShutup();

			// The label text carries the mute state, because the click handlers compare it with
			// the string resources. A value other than "0" or "1" leaves the label from the
			// recycled row.
			if ("0".equals(isShutUp)) {
				holder.doSometing1.setText(getString(R.string.group_member_mute_button));
			} else if ("1".equals(isShutUp)) {
				holder.doSometing1
						.setText(getString(R.string.group_member_unmute_button));
			}

			// The third action slot is hidden on every row.
			holder.doSometing3Layout.setVisibility(View.GONE);

			// Sex "0" or "1" uses the boy icon and default avatar, and "2" the girl ones. An empty
			// image URL shows the default avatar without loading, and any other sex value leaves
			// the recycled images.
			if ("1".equals(userSex) || "0".equals(userSex)) {
				holder.userSex.setImageResource(R.drawable.circle_ic_boy);
				if (all.get(point2).getImageUser().length() > 0) {
					imageLoader.displayImage(all.get(point2).getImageUser(),
							holder.img, R.drawable.com_ic_defaultavatar_boy,
							roundOptions);
				} else {
					holder.img.setImageResource(R.drawable.com_ic_defaultavatar_boy);
				}
			} else if ("2".equals(userSex)) {
				holder.userSex.setImageResource(R.drawable.circle_ic_girl);
				if (all.get(point2).getImageUser().length() > 0) {
					imageLoader.displayImage(all.get(point2).getImageUser(),
							holder.img, R.drawable.com_ic_defaultavatar_girl,
							roundOptions);
				} else {
					holder.img.setImageResource(R.drawable.com_ic_defaultavatar_girl);
				}
			}
			String isAuthen = all.get(point2).getUserCertifyUrl();
			// A non-empty certification URL shows the badge and loads it; otherwise the badge
			// stays INVISIBLE, so it still takes up its space.
			if (isAuthen.length() > 0) {
				holder.userAdmin.setVisibility(View.VISIBLE);
				imageLoader.displayImage(isAuthen, holder.userAdmin, -1,
						options);
			} else {
				holder.userAdmin.setVisibility(View.INVISIBLE);
			}
			holder.userName.setText(all.get(point2).getNameUser());
			holder.userInfo.setText(all.get(point2).getNameDepartment());
			final String isCircleCreator = all.get(point2).getIsCircleCreator();
			holder.sixin.setVisibility(View.VISIBLE);
			holder.button.setVisibility(View.GONE);
			all.get(point2).getIsOnline();

			// 若为自己
			if (base.getUserToken().equals(all.get(point2).getCodeUser())) {
				holder.sixin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.sixin.setVisibility(View.INVISIBLE);
				// 填充
				if ("1".equals(memberState)) {
					if ("1".equals(isCircleCreator)) {
						holder.userV.setVisibility(View.VISIBLE);
						holder.userV.setImageResource(R.drawable.circle_ic_master);
					} else if ("2".equals(isCircleCreator)) {
						holder.userV.setVisibility(View.VISIBLE);
						holder.userV.setImageResource(R.drawable.circle_ic_administrator);
					} else {
						holder.userV.setVisibility(View.INVISIBLE);
					}

				} else if ("5".equals(memberState)) {
					if ("1".equals(isCircleCreator)) {
						holder.userV.setVisibility(View.VISIBLE);
						holder.userV.setImageResource(R.drawable.circle_ic_master);
					} else if ("2".equals(isCircleCreator)) {
						holder.userV.setVisibility(View.VISIBLE);
						holder.userV.setImageResource(R.drawable.circle_ic_administrator);
					} else {
						holder.userV.setVisibility(View.INVISIBLE);
					}

				}
			} else {// 非自己

				// A down-open arrow on the chat button marks rows whose toolbar can expand,
				// matching the bg click rules. State "1" gives it to everyone except creator value
				// "1", state "5" only to members who are neither "1" nor "2", and state "2" to no
				// one.
				if ("1".equals(memberState)) {
					if ("1".equals(isCircleCreator)) {
						holder.userV.setVisibility(View.VISIBLE);
						holder.userV.setImageResource(R.drawable.circle_ic_master);
						holder.sixin.setVisibility(View.INVISIBLE);
						holder.sixin
								.setCompoundDrawablesWithIntrinsicBounds(0, 0,
										0, 0);
					} else if ("2".equals(isCircleCreator)) {
						holder.userV.setVisibility(View.VISIBLE);
						holder.userV.setImageResource(R.drawable.circle_ic_administrator);
						holder.sixin.setVisibility(View.VISIBLE);
						holder.sixin.setCompoundDrawablesWithIntrinsicBounds(
								0, R.drawable.circle_ic_privatemessage, 0,
								R.drawable.circle_ic_down_open);
					} else {
						holder.userV.setVisibility(View.INVISIBLE);
						holder.sixin.setVisibility(View.VISIBLE);
						holder.sixin.setCompoundDrawablesWithIntrinsicBounds(
								0, R.drawable.circle_ic_privatemessage, 0,
								R.drawable.circle_ic_down_open);
					}

				} else if ("2".equals(memberState)) {

					if ("1".equals(isCircleCreator)) {
						holder.userV.setVisibility(View.VISIBLE);
						holder.userV.setImageResource(R.drawable.circle_ic_master);
						holder.sixin.setVisibility(View.VISIBLE);
						holder.sixin.setCompoundDrawablesWithIntrinsicBounds(
								0, R.drawable.circle_ic_privatemessage, 0, 0);
					} else if ("2".equals(isCircleCreator)) {
						holder.userV.setVisibility(View.VISIBLE);
						holder.userV.setImageResource(R.drawable.circle_ic_administrator);
						holder.sixin.setVisibility(View.VISIBLE);
						holder.sixin.setCompoundDrawablesWithIntrinsicBounds(
								0, R.drawable.circle_ic_privatemessage, 0, 0);
					} else {
						holder.userV.setVisibility(View.INVISIBLE);
						holder.sixin.setVisibility(View.VISIBLE);
						holder.sixin.setCompoundDrawablesWithIntrinsicBounds(
								0, R.drawable.circle_ic_privatemessage, 0, 0);
					}

				} else if ("5".equals(memberState)) {
					if ("1".equals(isCircleCreator)) {
						holder.userV.setVisibility(View.VISIBLE);
						holder.userV.setImageResource(R.drawable.circle_ic_master);
						holder.sixin.setVisibility(View.VISIBLE);
						holder.sixin.setCompoundDrawablesWithIntrinsicBounds(
								0, R.drawable.circle_ic_privatemessage, 0, 0);
					} else if ("2".equals(isCircleCreator)) {
						holder.userV.setVisibility(View.VISIBLE);
						holder.userV.setImageResource(R.drawable.circle_ic_administrator);
						holder.sixin.setVisibility(View.VISIBLE);
						holder.sixin.setCompoundDrawablesWithIntrinsicBounds(
								0, R.drawable.circle_ic_privatemessage, 0, 0);
					} else {
						holder.userV.setVisibility(View.INVISIBLE);
						holder.sixin.setVisibility(View.VISIBLE);
						holder.sixin.setCompoundDrawablesWithIntrinsicBounds(
								0, R.drawable.circle_ic_privatemessage, 0,
								R.drawable.circle_ic_down_open);
					}

				}
			}

			// Opens a private chat with the row's sex, code, name, icon and certification URL, all
			// read from all at click time by the captured position.
			holder.sixin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, FriendTalkForListActivity.class);
					intent.putExtra("sex", all.get(point).getCodeSex());
					intent.putExtra("talkCode", all.get(point)
							.getCodeUser());
					intent.putExtra("talkName", all.get(point)
							.getNameUser());
					intent.putExtra("talkIcon", all.get(point)
							.getImageUser());
					intent.putExtra("userCertifyUrl", all.get(point)
							.getUserCertifyUrl());
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.screen_open_enter, R.anim.screen_open_exit); // 添加启动动画
				}
			});

			// Opens the user center for the own row, and the detail page with the member's code
			// otherwise; this handler checks no login.
			holder.img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					String codeUser = getCodeUser(point);
					if (base.getUserToken().equals(
							all.get(point).getCodeUser())) {// 即为自己
						Intent intent = new Intent(context,
								UserCenterActivity.class);
						startActivity(intent);
						((Activity) context).overridePendingTransition(
								R.anim.screen_open_enter, R.anim.screen_open_exit); // 添加启动动画
					} else {
						Intent intent = new Intent(context,
								UserDetailActivity.class);
						intent.putExtra("codeUser", codeUser);
						startActivity(intent);
						((Activity) context).overridePendingTransition(
								R.anim.screen_open_enter, R.anim.screen_open_exit); // 添加启动动画
					}
				}
			});

			// Background by place in the list: one row uses the single shape. Otherwise, with 3
			// rows, index 0 gets up, 1 middle and 2 down.
			final int i = getCount();
			if (i == 1) {
				holder.bg.setBackgroundResource(R.drawable.com_list_single);
			} else if (position == 0) {
				holder.bg.setBackgroundResource(R.drawable.com_list_up);
			} else if (position == all.size() - 1) {
				holder.bg.setBackgroundResource(R.drawable.com_list_down);
			} else {
				holder.bg.setBackgroundResource(R.drawable.com_list_middle);
			}

			final Button arrow = holder.sixin;
			// Tapping a row that is not the viewer's toggles its toolbar with a 600 ms
			// ExpandAnimation. The arrow icon is then chosen from the animation's isVisible().
			holder.bg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!base.getUserToken().equals(
							all.get(point).getCodeUser())) {

						if ("1".equals(memberState)) {
							if ("1".equals(isCircleCreator)) {
								// 对方是群主时不展开工具栏
							} else if ("2".equals(isCircleCreator)) {
								ExpandAnimation expandAni = new ExpandAnimation(
										toolbar, 600);
								toolbar.startAnimation(expandAni);
								if (expandAni.isVisible()) {

									arrow.setCompoundDrawablesWithIntrinsicBounds(
											0,
											R.drawable.circle_ic_privatemessage,
											0,
											R.drawable.circle_ic_down_open);

								} else {
									arrow.setCompoundDrawablesWithIntrinsicBounds(
											0,
											R.drawable.circle_ic_privatemessage,
											0,
											R.drawable.circle_ic_down_close);
								}
							} else {

								ExpandAnimation expandAni = new ExpandAnimation(
										toolbar, 600);
								toolbar.startAnimation(expandAni);
								if (expandAni.isVisible()) {

									arrow.setCompoundDrawablesWithIntrinsicBounds(
											0,
											R.drawable.circle_ic_privatemessage,
											0,
											R.drawable.circle_ic_down_open);

								} else {

									arrow.setCompoundDrawablesWithIntrinsicBounds(
											0,
											R.drawable.circle_ic_privatemessage,
											0,
											R.drawable.circle_ic_down_close);
								}
							}
						} else if ("2".equals(memberState)) {

							if ("1".equals(isCircleCreator)) {
							} else if ("2".equals(isCircleCreator)) {

							}

						} else if ("5".equals(memberState)) {
							if ("1".equals(isCircleCreator)) {
							} else if ("2".equals(isCircleCreator)) {

							} else {

								ExpandAnimation expandAni = new ExpandAnimation(
										toolbar, 600);
								toolbar.startAnimation(expandAni);
								if (expandAni.isVisible()) {
									arrow.setCompoundDrawablesWithIntrinsicBounds(
											0,
											R.drawable.circle_ic_privatemessage,
											0,
											R.drawable.circle_ic_down_open);
								} else {

									arrow.setCompoundDrawablesWithIntrinsicBounds(
											0,
											R.drawable.circle_ic_privatemessage,
											0,
											R.drawable.circle_ic_down_close);
								}

							}

						}
					}
				}
			});

			// 禁言和取消禁言

			final TextView doSomething1 = holder.doSometing1;
			// Mute asks for confirmation through DIALOG_BAN_SPOKEN, while unmute sends its request
			// right away. codeUser and pos are stored first because the request and its response
			// handler read them.
			holder.doSometing1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (((TextView) arg0).getText().equals(
							getResources().getString(
									R.string.group_member_mute_button))) {
						codeUser = all.get(point).getCodeUser();
						pos = point;
						showDialog(DIALOG_BAN_SPOKEN);
					} else if (((TextView) arg0).getText().equals(
							getResources().getString(
									R.string.group_member_unmute_button))) {
						codeUser = all.get(point).getCodeUser();
						pos = point;
						removeShutUp();
					}
				}
			});

			// Same action as tapping the label itself, so the whole slot responds.
			holder.doSometing1Layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (doSomething1.getText().equals(
							getResources().getString(
									R.string.group_member_mute_button))) {
						codeUser = all.get(point).getCodeUser();
						pos = point;
						showDialog(DIALOG_BAN_SPOKEN);
					} else if (doSomething1.getText().equals(
							getResources().getString(
									R.string.group_member_unmute_button))) {
						codeUser = all.get(point).getCodeUser();
						pos = point;
						removeShutUp();
					}
				}
			});

			final LinearLayout Layout1 = holder.doSometing1Layout;
			// Only swaps the slot background between pressed and normal. Returning false lets the
			// click still reach the label's click listener.
			holder.doSometing1.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						Layout1.setBackgroundResource(R.drawable.com_list_function_pressed);
					} else if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						Layout1.setBackgroundResource(R.drawable.com_list_function_normal);
					}
					return false;
				}
			});

			holder.doSometing2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Stores the target and state "1" before the confirmation; goToBlack reads
					// both only when the dialog's positive button is pressed.
					codeUser = all.get(point).getCodeUser();
					pos = point;
					state = "1";
					showDialog(DIALOG_ADD_BLACK);
				}
			});

			holder.doSometing2Layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					codeUser = all.get(point).getCodeUser();
					pos = point;
					state = "1";
					showDialog(DIALOG_ADD_BLACK);
				}
			});

			final LinearLayout Layout2 = holder.doSometing2Layout;
			holder.doSometing2.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						Layout2.setBackgroundResource(R.drawable.com_list_function_pressed);
					} else if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						Layout2.setBackgroundResource(R.drawable.com_list_function_normal);
					}
					return false;
				}
			});

			// The returned view keeps its holder in the tag for later reuse.
			return convertView;
		}
	}
}
