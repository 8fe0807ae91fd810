/*
 * Shows a circle's blacklisted members in a list, fetched from the server, and lets the user
 * search members and send a state change for one of them. onCreateView must run before
 * onActivityCreated, because onActivityCreated fills the list and wires listeners on the views
 * found there. The loaded data goes into members, and fillView builds a fresh adapter over
 * whichever list it is given. The search button sends the text in key and shows searchMembers.
 * Clearing the text shows members again. A row's button writes codeUser and state and then calls
 * goToBlack, which on success removes that user from both lists and refreshes the screen.
 */
package com.belnevia.smcp.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.usercenter.UserCenterActivity;
import com.belnevia.smcp.activity.userdetail.UserDetailActivity;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public final class GroupMemberBlackListFragment extends Fragment {
	private DisplayImageOptions options;
	private DisplayImageOptions roundOptions;
	private List<GroupMemberEntity> members = new ArrayList<GroupMemberEntity>();
	private List<GroupMemberEntity> searchMembers = new ArrayList<GroupMemberEntity>();
	private String idCircle = "";
	private static String GET_CIRCLEBLACK_LIST = "";
	private static String GO_TO_BLACK = "";
	private static String MEMBER_SEARCH = "";// 搜索 成员
	private BaseApplication base;
	private Activity activity;
	private ImageLoader imageLoader;
	private View view;
	private EditText edit;
	private Button search;
	private GroupMemberFragmentAdapter myAdapter;
	private TextView empty;
	private PullToRefreshListView mPullToRefreshView;
	private String state = "";
	private String codeUser = "";
	/**
	 * Static, so every instance of this fragment shares one pending row index. goToBlack's
	 * success callback does not read it; it removes the user by codeUser.
	 */
	private static int pos = 0;
	private String key = "";
	/**
	 * The Activity and image settings come straight through the constructor rather than through
	 * arguments. The application context must be a BaseApplication, or the cast fails here.
	 */
	public GroupMemberBlackListFragment(Activity activity, String idCircle,ImageLoader imageLoader,//
			DisplayImageOptions roundOptions,DisplayImageOptions options) {
		this.activity = activity;
		this.idCircle = idCircle;
		this.imageLoader = imageLoader;
		this.roundOptions = roundOptions;
		this.options = options;
		base = (BaseApplication) activity.getApplicationContext();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This key must match the one written in onSaveInstanceState, or the saved list is never
		// restored.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("TestFragment:BlackContent")) {
			members = (List<GroupMemberEntity>) savedInstanceState
					.getSerializable("TestFragment:BlackContent");
		}
		// A restored list that holds rows is shown without a request. A null or empty list
		// triggers a fresh fetch.
		if (members != null && members.size() > 0) {
			fillView(members);
		} else {
			getBlackList();
		}
		addListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(activity).inflate(
				R.layout.group_member_fragment, null);
		edit = (EditText) view.findViewById(R.id.edit);
		search = (Button) view.findViewById(R.id.search);
		search.setBackgroundResource(R.drawable.circle_bt_search);
		mPullToRefreshView = (PullToRefreshListView) view
				.findViewById(R.id.list);
		// Pulling to refresh is turned off, so new data arrives only through refresh() or the
		// first load.
		mPullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		empty =  (TextView) view.findViewById(R.id.empty);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The cast holds for the ArrayList that setAll builds and for the initial field value.
		outState.putSerializable("TestFragment:BlackContent",
				(Serializable) members);
	}

	/**
	 * setText("") also fires the watcher added in addListener, which refills members as well.
	 */
	public void setEditText() {
		edit.setText("");
		fillView(members);
	}

	public void refresh() {
		getBlackList();
	}

	/**
	 * 获取 黑名单的 数据
	 */
	private void getBlackList() {
		// idCircle is joined into the query string as it is, with no encoding.
		GET_CIRCLEBLACK_LIST = "/sid/circleService/vid/getCircleBlackList"
				+ "?idCircle=" + idCircle;
		FinalHttp.create(base.getHttpConfig()).get(GET_CIRCLEBLACK_LIST,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object obj, String url,
							String state, String status, String data,
							String msg) {
						// The callback can arrive after the fragment is detached. It then returns
						// at once and touches no views.
						if (getActivity() == null) {
							return;
						}
						super.onSuccess(obj, url, state, status, data, msg);
						base.dismissProgressDialog();
						// If parsing fails, the assignment is skipped and members keeps its
						// earlier contents.
						try {
							JSONObject json = new JSONObject(data);
							members = GroupMemberEntity.setAll(json, "list",
									true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A state of "0" with a message shows that message. A state of "1" redraws
						// the list. Any other state changes nothing on screen.
						if ("0".equals(state) && msg.length() > 0) {
							CustomToast.ShowToast(getActivity(), msg,
									Gravity.BOTTOM, 0, 100);
						} else if ("1".equals(state)) {
							fillView(members);
						}
					}
					
				});
	}

	/**
	 * 提交 成员状态
	 */
	private void goToBlack() {
		// The dialog is shown before the request and dismissed when it answers or fails.
		base.showProgressDialog(activity);
		// The user is captured now, so a tap on another row before the reply still removes the
		// user this request was sent for.
		final String removedCode = codeUser;
		// All parameters go in the query string of a GET. state is "0" when this comes from a row
		// tap.
		GO_TO_BLACK = "/sid/circleService/vid/postCircleMemberState"
				+ "?state=" + state + "&idCircle=" + idCircle + "&codeUser="
				+ codeUser;
		FinalHttp.create(base.getHttpConfig()).get(GO_TO_BLACK,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object obj, String url,
							String state, String status, String data,
							String msg) {
						if (getActivity() == null) {
							return;
						}
						super.onSuccess(obj, url, state, status, data, msg);
						base.dismissProgressDialog();
						if ("0".equals(state) && msg.length() > 0) {
							CustomToast.ShowToast(getActivity(), msg,
									Gravity.BOTTOM, 0, 100);
						} else if ("1".equals(state)) {
							if (msg.length() > 0) {
								CustomToast.ShowToast(getActivity(), msg,
										Gravity.BOTTOM, 0, 100);
							}
							// The user is removed by codeUser from both the full list and the
							// search result, whichever adapter was on screen when tapped.
							removeByCodeUser(members, removedCode);
							removeByCodeUser(searchMembers, removedCode);
							// The adapter holds a reference to the list it was built with, not a
							// copy, so removals from that list appear once it is notified.
							myAdapter.notifyDataSetChanged();
							// For example, if one row was left and it was removed, the count drops
							// to 0 and the empty message shows instead of the list.
							if (myAdapter.getCount() > 0) {
								empty.setVisibility(View.GONE);
								mPullToRefreshView.setVisibility(View.VISIBLE);
							} else {
								empty.setVisibility(View.VISIBLE);
								mPullToRefreshView.setVisibility(View.GONE);
								empty.setText(getResources().getString(R.string.i_fail_annotation));
							}
						}
					}

					@Override
					public void onFailure(Object tag, String url, Throwable t, int errorNo, String strMsg) {
						base.dismissProgressDialog();
					}
				});
	}

	/**
	 * The loop runs from the end so a removal at i never shifts an index still to be visited.
	 * Every match is removed. For [A, B, A] with code A, index 2 and then index 0 go, leaving [B].
	 * A null list is ignored.
	 */
	private void removeByCodeUser(List<GroupMemberEntity> list, String code) {
		if (list == null) {
			return;
		}
		for (int i = list.size() - 1; i >= 0; i--) {
			if (code.equals(list.get(i).getCodeUser())) {
				list.remove(i);
			}
		}
	}

	/**
	 * 成员 搜索
	 */
	private void memberSearch() {
		base.showProgressDialog(activity);
		// scope is fixed in the URL, while idCircle and the search key go as POST form fields.
		MEMBER_SEARCH = "/sid/circleService/vid/searchCircleMember" + "?scope=1";
		AjaxParams params = new AjaxParams();
		params.put("idCircle", idCircle);
		params.put("key", key);
		FinalHttp.create(base.getHttpConfig()).post(MEMBER_SEARCH, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object obj, String url,
							String state, String status, String data,
							String msg) {
						if (getActivity() == null) {
							return;
						}
						super.onSuccess(obj, url, state, status, data, msg);
						base.dismissProgressDialog();
						try {
							JSONObject json = new JSONObject(data);
							// If parsing fails, searchMembers keeps the previous search's results.
							searchMembers = GroupMemberEntity.setAll(json,
									"list", true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if ("0".equals(state) && msg.length() > 0) {
							CustomToast.ShowToast(getActivity(), msg,
									Gravity.BOTTOM, 0, 100);
						} else if ("1".equals(state)) {
							// On state "1" the message is toasted even when it is empty.
							CustomToast.ShowToast(getActivity(), msg,
									Gravity.BOTTOM, 0, 100);
							fillView(searchMembers);
							// This runs after fillView, so when nothing matched, the
							// search-specific text replaces the generic empty message.
							empty.setText(getResources().getString(R.string.i_fail_black_search_annotation));
						}
					}

					@Override
					public void onFailure(Object tag, String url, Throwable t, int errorNo, String strMsg) {
						base.dismissProgressDialog();
					}
				});
	}

	/**
	 * 添加 监听
	 */
	private void addListener() {
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing does not search. Only when the field becomes empty does the full list
				// come back.
				if (edit.getText().length() == 0) {
					fillView(members);
				}
			}
		});
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is stored in key, which memberSearch reads. An empty field sends no
				// request.
				key = edit.getText().toString();
				if (key.length() > 0) {
					memberSearch();
				}
			}
		});
	}
	/**
	 * 显示 页面
	 */
	private void fillView(List<GroupMemberEntity> members) {
		// A null or empty list hides the list view and shows the empty message.
		if (members != null && members.size() > 0) {
			// A new adapter is made on every fill, and the type is always 3 here. myAdapter then
			// points at this list, which goToBlack relies on.
			myAdapter = new GroupMemberFragmentAdapter(members, 3);
			mPullToRefreshView.setAdapter(myAdapter);
			empty.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
		} else {
			empty.setVisibility(View.VISIBLE);
			mPullToRefreshView.setVisibility(View.GONE);
			empty.setText(getResources().getString(R.string.i_fail_annotation));
		}
	}
	public class GroupMemberFragmentAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private int type;
		private List<GroupMemberEntity> all;

		public GroupMemberFragmentAdapter(List<GroupMemberEntity> all, int type) {
			mInflater = LayoutInflater.from(activity);
			this.all = all;
			this.type = type;
		}

		@Override
		public int getCount() {
			// If all is null, the exception is caught and the list shows 0 rows.
			int size = 0;
			try {
				size = all.size();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return all.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public String getCodeUser(int position) {
			return all.get(position).getCodeUser();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyView holder;
			// A new row gets its views looked up once and stored as the tag. A recycled row reuses
			// the stored holder, so each field below must be set for every position.
			if (convertView == null) {
				holder = new MyView();
				holder.flag = position;
				convertView = mInflater.inflate(
						R.layout.group_member_fragment_listview_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.userAdmin = (ImageView) convertView
						.findViewById(R.id.userAdmin);
				holder.userSex = (Button) convertView.findViewById(R.id.userSex);
				holder.userV = (ImageView) convertView.findViewById(R.id.userV);
				holder.userName = (TextView) convertView
						.findViewById(R.id.userName);
				holder.userInfo = (TextView) convertView
						.findViewById(R.id.userInfo);
				holder.button = (Button) convertView.findViewById(R.id.button);
				holder.sixin = (Button) convertView.findViewById(R.id.sixin);
				convertView.setTag(holder);
			} else {
				holder = (MyView) convertView.getTag();
			}
			final int point = position;
			// 性别处理
			String userSex = all.get(point).getCodeSex();
			// Codes "0" and "1" both get the boy icon and default avatar, and "2" gets the girl
			// ones. Any other code sets neither, so the icon and avatar keep whatever the reused
			// row last showed.
			if ("1".equals(userSex) || "0".equals(userSex)) {
				holder.userSex.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.circle_ic_boy, 0, 0, 0);
				if (all.get(point).getImageUser().length() > 0) {
					imageLoader.displayImage(all.get(point).getImageUser(),
							holder.img, R.drawable.com_ic_defaultavatar_boy,
							roundOptions);
				} else {
					holder.img.setImageResource(R.drawable.com_ic_defaultavatar_boy);
				}
			} else if ("2".equals(userSex)) {
				holder.userSex.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.circle_ic_girl, 0, 0, 0);
				if (all.get(point).getImageUser().length() > 0) {
					imageLoader.displayImage(all.get(point).getImageUser(),
							holder.img, R.drawable.com_ic_defaultavatar_girl,
							roundOptions);
				} else {
					holder.img.setImageResource(R.drawable.com_ic_defaultavatar_girl);
				}
			}
			// 处理 v认证
			String isAuthen = all.get(point).getUserCertifyUrl();
			// An empty badge URL hides the badge but keeps its space, because it uses INVISIBLE
			// rather than GONE.
			if (isAuthen.length() > 0) {
				holder.userAdmin.setVisibility(View.VISIBLE);
				imageLoader.displayImage(isAuthen, holder.userAdmin, -1,
						options);
			} else {
				holder.userAdmin.setVisibility(View.INVISIBLE);
			}
			// 处理 姓名
			holder.userName.setText(all.get(point).getNameUser());
			// 处理 院系
			holder.userInfo.setText(all.get(point).getNameDepartment());

			// 处理 组织权限身份
			String isCircleCreator = all.get(point).getIsCircleCreator();
			// The signed-in user's own row gets no button, so they cannot target themselves.
			if (base.getUserToken().equals(
					all.get(point).getCodeUser())) {
				holder.button.setVisibility(View.GONE);
			} else {
				holder.button.setText(getString(R.string.group_member_balcklist_button));
				holder.button.setVisibility(View.VISIBLE);
			}
			// 处理 圈主/管理员 标识
			if ("1".equals(isCircleCreator)) {
				holder.userV.setVisibility(View.VISIBLE);
				holder.userV.setImageResource(R.drawable.circle_ic_master);
			} else if ("2".equals(isCircleCreator)) {
				holder.userV.setVisibility(View.VISIBLE);
				holder.userV.setImageResource(R.drawable.circle_ic_administrator);
			} else {
				holder.userV.setVisibility(View.INVISIBLE);
			}
			holder.sixin.setVisibility(View.GONE);
			holder.button.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);
			// The fields must be written before goToBlack runs, because goToBlack builds its URL
			// from codeUser and state.
			holder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					codeUser = all.get(point).getCodeUser();
					pos = point;
					state = "0";
					goToBlack();
				}
			});

			// If the user is the signed-in user, their own centre opens. Anyone else opens the
			// detail screen with codeUser as an extra.
			holder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String codeUser = getCodeUser(point);
					if (base.getUserToken().equals(
							all.get(point).getCodeUser())) {
						Intent intent = new Intent(activity,UserCenterActivity.class);
						startActivity(intent);
						activity.overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else {
						Intent intent = new Intent(activity,UserDetailActivity.class);
						intent.putExtra("codeUser", codeUser);
						startActivity(intent);
						activity.overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				}
			});
			// A tap anywhere else on the row takes the same route as a tap on the avatar.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String codeUser = getCodeUser(point);
					if (base.getUserToken().equals(
							all.get(point).getCodeUser())) {
						Intent intent = new Intent(activity,UserCenterActivity.class);
						startActivity(intent);
						activity.overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else {
						Intent intent = new Intent(activity,UserDetailActivity.class);
						intent.putExtra("codeUser", codeUser);
						startActivity(intent);
						activity.overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				}
			});
			// The background depends on the row's place in the list. With three rows, row 0 gets
			// the top shape, row 1 the middle one and row 2 the bottom one. A list of one row gets
			// the single shape.
			if (getCount() == 1) {
				convertView.setBackgroundResource(R.drawable.com_list_single);
			} else if (position == 0) {
				convertView.setBackgroundResource(R.drawable.com_list_up);
			} else if (position == all.size() - 1) {
				convertView.setBackgroundResource(R.drawable.com_list_down);
			} else {
				convertView.setBackgroundResource(R.drawable.com_list_middle);
			}
			return convertView;
		}

		class MyView {
			ImageView img;
			ImageView userAdmin;
			Button userSex;
			ImageView userV;
			TextView userName;
			TextView userInfo;
			Button button;
			Button sixin;
			int flag = -1;
		}
	}
}
