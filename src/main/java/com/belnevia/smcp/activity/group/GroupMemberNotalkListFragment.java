/*
 * Shows the muted members of one circle, lets the user lift a member's mute, search the circle's
 * members and load further pages by pulling the list. getNoTalkList fills members and
 * memberNextPage, memberSearch fills searchMembers and searchNextPage, and fillView builds a fresh
 * adapter over whichever list is to be shown. A pull starts FooterRefreshTask, which picks the
 * search or member cursor by whether the search box has text and has getMemberUpdateList append
 * the next page to the matching list. The adapter's unmute button calls removeFromNoTalk, which
 * drops the member from both lists on success. The views found in onCreateView must exist before
 * onActivityCreated fills them and wires listeners.
 */
package com.belnevia.smcp.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.usercenter.UserCenterActivity;
import com.belnevia.smcp.activity.userdetail.UserDetailActivity;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public final class GroupMemberNotalkListFragment extends Fragment {

	private Activity activity;
	private View view;
	private String idCircle = "";
	/**
	 * Cursor copied in by FooterRefreshTask just before a paging request; getMemberUpdateList uses
	 * it as the request path itself.
	 */
	private String nextPage = "";
	/**
	 * Next-page value for the muted list, taken from the server's nextPage field; empty means no
	 * further page, so a pull only ends the refresh.
	 */
	private String memberNextPage = "";
	/**
	 * Next-page value for the search results, kept apart from memberNextPage so each list pages on
	 * its own.
	 */
	private String searchNextPage = "";
	private String codeUser = "";
	
	/**
	 * Search text read from the box when the search button is tapped; only non-empty keys are
	 * sent.
	 */
	private String key = "";
	
	private EditText edit;
	private Button search;
	
	private PullToRefreshListView mPullToRefreshView;
	private TextView empty;
	
	/**
	 * Muted members; restored from saved state or loaded by getNoTalkList, and extended by paging
	 * while the search box is empty.
	 */
	private List<GroupMemberEntity> members = new ArrayList<GroupMemberEntity>();
	/**
	 * Page just parsed by getMemberUpdateList, appended to members or searchMembers.
	 */
	private List<GroupMemberEntity> moreMembers = new ArrayList<GroupMemberEntity>();
	/**
	 * Results of the last search, extended by paging while the search box has text.
	 */
	private List<GroupMemberEntity> searchMembers = new ArrayList<GroupMemberEntity>();
	
	/**
	 * Paging and unmuting change lists in place and then notify this adapter, which shows those
	 * changes only if it wraps that same list object.
	 */
	private GroupMemberFragmentAdapter myAdapter;

	/**
	 * Request paths are static and rebuilt before each call, so every instance of this fragment
	 * writes the same fields.
	 */
	private static String GET_NO_TALK_LIST = "";
	private static String REMOVE_FROM_NO_TALK = "";
	private static String GET_UPDATE_CIRCLEMEMBER_LIST = "";
	private static String MEMBER_SEARCH = "";

	private ImageLoader imageLoader;
	private DisplayImageOptions roundOptions;
	private DisplayImageOptions options;
	private BaseApplication base;
	
	/**
	 * Index of the row whose unmute button was last tapped. The unmute callback does not read it;
	 * it removes the member by user code. It is static, so every instance of this fragment
	 * shares it.
	 */
	private static int pos = 0;

	/**
	 * The activity's application context is cast to BaseApplication, which then supplies the HTTP
	 * config, progress dialogs and the current user's token.
	 */
	public GroupMemberNotalkListFragment(Activity activity, String idCircle,
			ImageLoader mimageLoader, DisplayImageOptions mroundOptions,
			DisplayImageOptions options) {
		this.activity = activity;
		this.idCircle = idCircle;
		this.imageLoader = mimageLoader;
		this.roundOptions = mroundOptions;
		this.options = options;
		base = (BaseApplication) activity.getApplicationContext();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			if (savedInstanceState
					.containsKey("TestFragment:NotalkContent")) {
				members = (List<GroupMemberEntity>) savedInstanceState
						.getSerializable("TestFragment:NotalkContent");
			}
		}
		if (members != null && members.size() > 0) {
			fillView(members);
		} else {
			getNoTalkList();
		}

		addListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the container's layout parameters are not applied to the
		// root.
		view = LayoutInflater.from(activity).inflate(
				R.layout.activity_groupmember_main_view, null);

		edit = (EditText) view.findViewById(R.id.groupmember_main_edit);
		search = (Button) view.findViewById(R.id.groupmember_main_search);
		search.setBackgroundResource(R.drawable.circle_bt_search);

		mPullToRefreshView = (PullToRefreshListView) view
				.findViewById(R.id.groupmember_main_listview);
		empty = (TextView) view.findViewById(R.id.empty_text);

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves only the muted list, under the key read back in onActivityCreated; the cast throws
		// unless the list object is Serializable, as the initial ArrayList is.
		outState.putSerializable("TestFragment:NotalkContent", (Serializable) members);
	}

	/**
	 * Clears the search box and rebuilds the list over members, which also makes later pulls page
	 * the muted list.
	 */
	public void setEditText() {
		edit.setText("");
		fillView(members);
	}

	/**
	 * Reloads the first page of muted members, replacing members when the reply parses.
	 */
	public void refresh() {
		getNoTalkList();
	}

	/**
	 * Fetches the first page of muted members; members and memberNextPage change only if the body
	 * parses, the list is redrawn only when state is "1", and state "0" with a message shows that
	 * message as a toast.
	 */
	private void getNoTalkList() {
		GET_NO_TALK_LIST = "/sid/circleService/vid/getCircleMemShutupList?idCircle="+idCircle;
		FinalHttp fh = FinalHttp.create(base.getHttpConfig());
		fh.get(GET_NO_TALK_LIST, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t, String requestId, String state, String status, String data, String msg) {
				// Skips all handling once the fragment is no longer attached, as its views and
				// resources may then be unusable.
				if(getActivity() != null){
				super.onSuccess(t, requestId, state, status, data, msg);
				base.dismissProgressDialog();
				try {
					JSONObject json = new JSONObject(data);
					// A missing or null nextPage becomes empty, which later stops paging.
					memberNextPage = json.isNull("nextPage") ? "" : json.getString("nextPage");
					members = GroupMemberEntity.setAll(json, "list", true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if ("0".equals(state) && msg.length() > 0) {
					CustomToast.ShowToast(getActivity(), msg, Gravity.BOTTOM, 0, 100);
				} else if ("1".equals(state)) {
					fillView(members);
				}
				}
			}
		});
	}
	
	/**
	 * Requests the cursor FooterRefreshTask put in nextPage, so it runs only after that choice.
	 * The search box text at reply time picks which cursor and list are updated: with text typed,
	 * the reply's nextPage goes to searchNextPage and its rows are appended to searchMembers.
	 */
	private void getMemberUpdateList() {
		GET_UPDATE_CIRCLEMEMBER_LIST = nextPage;
		
		FinalHttp fh = FinalHttp.create(base.getHttpConfig());
		fh.get(GET_UPDATE_CIRCLEMEMBER_LIST, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t, String requestId, String state, String status, String data, String msg) {
				if(getActivity() != null){
				super.onSuccess(t, requestId, state, status, data, msg);
				try {
					JSONObject json = new JSONObject(data);
					if(edit.getText().length() > 0)
						searchNextPage = json.isNull("nextPage") ? "" : json.getString("nextPage");
					else
						memberNextPage = json.isNull("nextPage") ? "" : json.getString("nextPage");
					
					moreMembers = GroupMemberEntity.setAll(json, "list", true);
				} catch (Exception e) {
					mPullToRefreshView.onRefreshComplete();
					
					e.printStackTrace();
				}
				
				if ("0".equals(state) && msg.length() > 0) {
					CustomToast.ShowToast(activity, msg, Gravity.BOTTOM, 0);
				} else if ("1".equals(state)) {
					if(edit.getText().length() > 0)
						searchMembers.addAll(moreMembers);
					else
						members.addAll(moreMembers);

					// Notifies instead of rebuilding the adapter, so the appended rows show below
					// the current ones.
					myAdapter.notifyDataSetChanged();
				}
				
				// Runs for every reply while attached, so the pull indicator stops on success, a
				// failure state or a parse error alike.
				mPullToRefreshView.onRefreshComplete();
				}
			}
		});		
	}
	
	// Lifts the mute of the selected member
	private void removeFromNoTalk() {

		// Both the success and failure callbacks dismiss this dialog.
		base.showProgressDialog(activity);

		// The unmute is sent as a GET with flagShutup=0 and the user code in the query string.
		REMOVE_FROM_NO_TALK = "/sid/circleService/vid/postCircleMemShutup?flagShutup=0&idCircle="+idCircle+"&codeUser="+codeUser;
		// Copied into a final local so the callback removes the member that was tapped, even if
		// another tap changes codeUser before the reply.
		final String removedCode = codeUser;
		FinalHttp fh = FinalHttp.create(base.getHttpConfig());
		fh.get(REMOVE_FROM_NO_TALK, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t, String requestId, String state, String status, String data, String msg) {
				if(getActivity() != null){
				super.onSuccess(t, requestId, state, status, data, msg);
				base.dismissProgressDialog();
								
				if ("0".equals(state) && msg.length() > 0) {
					// Failure
					CustomToast.ShowToast(getActivity(), msg, Gravity.BOTTOM, 0, 100);
				} else if ("1".equals(state)) {
					CustomToast.ShowToast(getActivity(), msg, Gravity.BOTTOM, 0, 100);
					try {
						// Removes by user code from both the full and the search list, so the
						// row goes whichever list is shown.
						removeByCode(members, removedCode);
						removeByCode(searchMembers, removedCode);
						myAdapter.notifyDataSetChanged();
					} catch(Exception e) {
						e.printStackTrace();
					}
					// Sets a shared static flag that member data changed; nothing in this class
					// reads it.
					Constants.refreshMember = true;
					// Visibility is chosen from members alone, even while search results are on
					// screen.
					if(members!=null && members.size() >0){
						empty.setVisibility(View.GONE);
						mPullToRefreshView.setVisibility(View.VISIBLE);
					}else{
						empty.setVisibility(View.VISIBLE);
						mPullToRefreshView.setVisibility(View.GONE);
						empty.setText(R.string.com_empty);
					}
				}
				}
			}

			@Override
			public void onFailure(Object tag, String url, Throwable t, int errorNo, String strMsg) {
				// On a transport failure only the dialog closes; lists and views are left as they
				// were.
				base.dismissProgressDialog();
			}
		});
	}
	

	/**
	 * Walks from the end so removing index i does not shift entries still to be checked, and
	 * removes every match, duplicates included; e.g. codes [a, b, a] with code a leave [b]. A null
	 * list or code changes nothing.
	 */
	private static void removeByCode(List<GroupMemberEntity> list, String code) {
		if (list == null || code == null)
			return;
		for (int i = list.size() - 1; i >= 0; i--) {
			if (code.equals(list.get(i).getCodeUser()))
				list.remove(i);
		}
	}

	/**
	 * Posts the circle id and key as form fields, with scope=2 in the path; a state "1" reply
	 * shows the results and then sets the empty text to the search wording, which is what appears
	 * if the search found no rows.
	 */
	private void memberSearch() {

		base.showProgressDialog(activity);
		/*
		 * 成员管理 组成员搜索 
		 */
		MEMBER_SEARCH = "/sid/circleService/vid/searchCircleMember?scope=2";
		AjaxParams params = new AjaxParams();
		
		params.put("idCircle", idCircle);
		params.put("key", key);
		
		FinalHttp fh = FinalHttp.create(base.getHttpConfig());
		fh.post(MEMBER_SEARCH, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t, String requestId, String state, String status, String data, String msg) {
				if(getActivity() != null){
				super.onSuccess(t, requestId, state, status, data, msg);
				base.dismissProgressDialog();
				try {
					JSONObject json = new JSONObject(data);
					searchNextPage = json.isNull("nextPage") ? ""
							: json.getString("nextPage");
					// Replaces rather than extends searchMembers, so each search starts a fresh
					// list and cursor.
					searchMembers = GroupMemberEntity.setAll(json,
							"list", true);

				} catch (Exception e) {
					e.printStackTrace();
				}

				if ("0".equals(state) && msg.length() > 0) {
					// Failure
					CustomToast.ShowToast(getActivity(), msg, Gravity.BOTTOM,
							0, 100);
				} else if ("1".equals(state)) {
					// The server's message is shown on success as well as on failure.
					CustomToast.ShowToast(getActivity(), msg, Gravity.BOTTOM,
							0, 100);

					fillView(searchMembers);

					empty.setText(getResources().getString(
							R.string.member_search_empty));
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
	 * Builds a new adapter (type 3) over the given list on each call. With at least one row it
	 * shows the list and installs the pull listener; with a null or empty list it shows the
	 * generic empty text. The pull listener is set only here, so paging starts once a non-empty
	 * list has been shown.
	 */
	private void fillView(List<GroupMemberEntity> members) {
		if (members != null && members.size() > 0) {
			myAdapter = new GroupMemberFragmentAdapter(members, 3);
			mPullToRefreshView.setAdapter(myAdapter);
			empty.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.VISIBLE);			
			mPullToRefreshView.setOnRefreshListener(new OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					new FooterRefreshTask().execute();
				}
			});

		} else {
			empty.setVisibility(View.VISIBLE);
			mPullToRefreshView.setVisibility(View.GONE);
			empty.setText(R.string.com_empty);	
		}
	}

	/**
	 * Waits about two seconds off the main thread, then in onPostExecute, which runs on the main
	 * thread, chooses the cursor matching the search box and either fetches the next page or just
	 * ends the pull. An interrupted sleep only ends the wait early.
	 */
	private class FooterRefreshTask extends
			AsyncTask<Void, Void, String[]> {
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
			if(edit.getText().length() > 0)
				nextPage = searchNextPage;
			else
				nextPage = memberNextPage;

			if (nextPage.length() > 0) {
				getMemberUpdateList();
			} else {
				// With an empty cursor, e.g. after a page whose nextPage was null, the pull simply
				// ends; called from the main thread, runOnUiThread runs this at once.
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mPullToRefreshView.onRefreshComplete();
					}
				});
			}
			
			super.onPostExecute(result);
		}
	}

	// ListView数据适配器
	public class GroupMemberFragmentAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;

		private List<GroupMemberEntity> all;
		private int type;

		public GroupMemberFragmentAdapter(List<GroupMemberEntity> all, int type) {
			mInflater = LayoutInflater.from(activity);
			this.all = all;
			this.type = type;
		}

		@Override
		public int getCount() {
			// Reports zero rows when the list is null, because the exception is caught.
			int i = 0;
			try {
				i = all.size();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return i;
		}

		@Override
		public Object getItem(int arg0) {
			return all.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Holds a row's child views, stored as the view's tag so lookups run once per inflated
		 * row.
		 */
		class MyView {
			ImageView img;
			Button userSex;
			TextView userName;
			TextView userInfo;
			ImageView userV;
			Button button;
			Button sixin;
			ImageView userAdmin;
			int flag = -1;
		}

		public String getCodeUser(int position) {
			return all.get(position).getCodeUser();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyView holder;
			if (convertView == null) {
				holder = new MyView();
				holder.flag = position;
				convertView = mInflater.inflate(R.layout.activity_groupmember_member_list_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.groupmemberlist_main_img);
				holder.userAdmin = (ImageView) convertView.findViewById(R.id.group_admin);
				holder.userSex = (Button) convertView.findViewById(R.id.com_sex);
				holder.userV = (ImageView) convertView.findViewById(R.id.com_v);
				holder.userName = (TextView) convertView.findViewById(R.id.com_user_name);
				holder.userInfo = (TextView) convertView.findViewById(R.id.groupmemberlist_main_info);
				holder.button = (Button) convertView.findViewById(R.id.groupmemberlist_main_button);
				holder.sixin = (Button) convertView.findViewById(R.id.groupmemberlist_main_button_sixin);

				convertView.setTag(holder);
			} else {
				holder = (GroupMemberFragmentAdapter.MyView) convertView.getTag();
			}

			final int point = position;
			/*
			 * Sex and avatar
			 */
			String userSex = all.get(point).getCodeSex();
			// Sex codes "1" and "0" share the boy icon and default avatar, "2" uses the girl ones;
			// an empty image URL falls back to the default drawable.
			if ("1".equals(userSex) || "0".equals(userSex)) {
				holder.userSex.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.circle_ic_boy, 0, 0, 0);
				if(all.get(point).getImageUser().length()>0)
					imageLoader.displayImage(all.get(point).getImageUser(),
							holder.img, R.drawable.com_ic_defaultavatar_boy, roundOptions);
				else
					holder.img.setImageResource(R.drawable.com_ic_defaultavatar_boy);
			} else if ("2".equals(userSex)) {
				holder.userSex.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.circle_ic_girl, 0, 0, 0);

				if(all.get(point).getImageUser().length()>0)
					imageLoader.displayImage(all.get(point).getImageUser(),
							holder.img, R.drawable.com_ic_defaultavatar_girl, roundOptions);
				else
					holder.img.setImageResource(R.drawable.com_ic_defaultavatar_girl);
			}

			/*
			 * Authentication
			 */
			String isAuthen = all.get(point).getUserCertifyUrl();
			// Shows the certification badge from its URL when one is given; otherwise hides it
			// with INVISIBLE, so the row keeps its space.
			if (isAuthen.length() > 0) {
				holder.userAdmin.setVisibility(View.VISIBLE);
				imageLoader.displayImage(isAuthen, holder.userAdmin, -1, options);
			} else {
				holder.userAdmin.setVisibility(View.INVISIBLE);
			}

			/*
			 * Member Username
			 */
			holder.userName.setText(all.get(point).getNameUser());

			/*
			 * Member Department
			 */
			holder.userInfo.setText(all.get(point).getNameDepartment());

			/*
			 * If Circle Creator
			 */
			String isCircleCreator = all.get(point).getIsCircleCreator();
			// The current user's own row gets no unmute button; the user token is compared with
			// the member's code.
			if (base.getUserToken().equals(all.get(point).getCodeUser())) {
				holder.button.setVisibility(View.GONE);
			} else {
				holder.button.setText(getString(R.string.remove_no_talk));
				holder.button.setVisibility(View.VISIBLE);
			}
			// Creator code "1" shows the owner badge, "2" the administrator badge, any other value
			// hides it.
			if ("1".equals(isCircleCreator)) {
				holder.userV.setVisibility(View.VISIBLE);
				holder.userV.setImageResource(R.drawable.circle_ic_master);
			} else if ("2".equals(isCircleCreator)) {
				holder.userV.setVisibility(View.VISIBLE);
				holder.userV.setImageResource(R.drawable.circle_ic_administrator);
			} else {
				holder.userV.setVisibility(View.INVISIBLE);
			}

			/*
			 * Hide the private message button
			 */
			holder.sixin.setVisibility(View.GONE);
			// Strips any drawables from the unmute button, leaving only its text.
			holder.button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			/*
			 * Button Remove from no-talk list
			 */
			holder.button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// codeUser is captured at tap time for removeFromNoTalk and its callback.
					codeUser = all.get(point).getCodeUser();
					pos = point;
					removeFromNoTalk();
				}
			});

			/*
			 * Avatar
			 */
			holder.img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The member's code is read at click time. A code equal to the current user's
					// token opens UserCenterActivity; any other opens UserDetailActivity with
					// codeUser as an extra, both with the same slide animation.
					String codeUser = getCodeUser(point);

					if (base.getUserToken()
							.equals(all.get(point).getCodeUser())) {
						Intent intent = new Intent(activity,
								UserCenterActivity.class);
						startActivity(intent);
						activity.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
					} else {
						Intent intent = new Intent(activity,
								UserDetailActivity.class);
						intent.putExtra("codeUser", codeUser);
						startActivity(intent);
						activity.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
					}
				}
			});
			
			/*
			 * ListView Item Detail
			 */
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Same routing as the avatar tap, so tapping anywhere on the row opens that
					// member.
					String codeUser = getCodeUser(point);
					if (base.getUserToken()
							.equals(all.get(point).getCodeUser())) {
						Intent intent = new Intent(activity,
							UserCenterActivity.class);
						startActivity(intent);
						activity.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
					} else {
						Intent intent = new Intent(activity,
								UserDetailActivity.class);
						intent.putExtra("codeUser", codeUser);
						startActivity(intent);
						activity.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
					}
				}
			});

			// Chooses the background by place: a single row gets the single shape, otherwise the
			// first gets the top, the last the bottom and the rest the middle; e.g. with three
			// rows, positions 0, 1 and 2 get up, middle and down.
			if (getCount() == 1)
				convertView.setBackgroundResource(R.drawable.com_list_single);
			else {
				if (position == 0)
					convertView.setBackgroundResource(R.drawable.com_list_up);
				else if (position == all.size() - 1)
					convertView.setBackgroundResource(R.drawable.com_list_down);
				else
					convertView.setBackgroundResource(R.drawable.com_list_middle);
			}

			return convertView;
		}
	}

	/**
	 * Each call adds another text watcher and replaces the button listener; it is called once,
	 * from onActivityCreated.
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
				// Emptying the box returns to the full muted list, so pulls again use
				// memberNextPage.
				if (edit.getText().length() == 0) {
					fillView(members);
				}
			}
		});

		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				key = edit.getText().toString();
				// An empty key sends no request and leaves the current list on screen.
				if (key.length() > 0)
					memberSearch();
			}
		});
	}
}
