/*
 * Shows a circle's member list or its blacklist in a pull-to-refresh list, and lets the viewer
 * open profiles, start private chats, and move members onto or off the blacklist. The intent's
 * memberState picks the mode: "1" is the admin view, "2" a plain member and "3" the blacklist.
 * onCreate sends one GET request. onHttpRequestSuccess then compares the reply URL with the static
 * request-path fields to decide whether to build the adapter, append a page, remove a row or show
 * the blacklist. Click handlers in the inner adapter write state, codeUser and pos before
 * goToBlack runs, and the reply handler reads pos back.
 */
package com.belnevia.smcp.activity.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.friends.FriendTalkForListActivity;
import com.belnevia.smcp.activity.usercenter.UserCenterActivity;
import com.belnevia.smcp.activity.userdetail.UserDetailActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupMemberActivity extends UMActivity {

    /**
     * Its inner ListView shows the rows, and pulling it starts FooterRefreshTask to load the next
     * page.
     */
    private PullToRefreshListView listView;

    private BaseApplication base;

    private SharedPreferences prefs;

    /**
     * Holds the path of the last first-page request so that the reply can be matched by exact
     * string equality. It must be assigned before get is called, and being static it is shared by
     * all instances.
     */
    private static String GET_CIRCLEMEMBER_LIST = "";

    /**
     * Holds the nextPage path used for the last load-more request, so that its reply goes to the
     * append branch.
     */
    private static String GET_UPDATE_CIRCLEMEMBER_LIST = "";

    private String idCircle = "";

    /**
     * Next-page path from the last member-list reply. When it is empty there are no more pages,
     * and FooterRefreshTask only ends the refresh.
     */
    private String nextPage = "";

    /**
     * Member count from the reply, inserted into the title format string.
     */
    private String numMember = "";

    /**
     * Display mode, which changes at runtime: the right title button sets "3", and going back from
     * a blacklist opened that way restores "1".
     */
    private String memberState = "";

    private TextView title;

    private GroupMemberAdapter memberAdapter;

    private Button titleLeft;

    private Button titleRight;

    /**
     * Page parsed from the last load-more reply, which is then appended to members.
     */
    private List<GroupMemberEntity> moreMembers = new ArrayList<GroupMemberEntity>();

    /**
     * Passed by reference to the adapter in modes 1 and 2, so addAll or remove followed by
     * notifyDataSetChanged updates the screen.
     */
    private List<GroupMemberEntity> members = new ArrayList<GroupMemberEntity>();

    /**
     * Blacklist rows, given to the adapter in mode 3 and pruned by pos after a successful removal.
     */
    private List<GroupMemberEntity> blackListMembers = new ArrayList<GroupMemberEntity>();

    private static String GET_CIRCLEBLACK_LIST = "";

    private static String GO_TO_BLACK = "";

    /**
     * state parameter of postCircleMemberState: the admin-list action sets "1", and the blacklist
     * remove button sets "0".
     */
    private String state = "";

    /**
     * Target user of goToBlack, set by the adapter's click handlers just before the request or the
     * confirm dialog.
     */
    private String codeUser = "";

    /**
     * Row index to remove once the state change succeeds. It is written by the adapter click and
     * read in the GO_TO_BLACK reply branch.
     */
    private static int pos = 0;

    /**
     * Set to 1 when the blacklist is opened from the admin view with the right title button, so
     * that back returns to the member list instead of closing.
     */
    private int toBlack = 0;

    /**
     * Chooses between the full member list endpoint and the online-only one, and changes titles
     * and chat icons.
     */
    private boolean fromIntroduce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_share_mainview);
        base = (BaseApplication) this.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Intent intent = getIntent();
        idCircle = intent.getStringExtra("idCircle");
        // A missing extra becomes "", so none of the mode branches in findView match and the title
        // bar keeps its layout defaults.
        memberState = intent.getStringExtra("memberState") == null ? "" : intent.getStringExtra("memberState");
        fromIntroduce = intent.getBooleanExtra("fromIntroduce", false);
        findView();
        LogUtil.getLogger().d("memberSate  " + memberState);
        LogUtil.getLogger().d(idCircle);
        LogUtil.getLogger().d("fromIntroduce=" + fromIntroduce);
        // Only "3" opens the blacklist directly; every other value, including "", loads members.
        if ("3".equals(memberState)) {
            getCirlceBlackList();
        } else {
            getCircleMemeberList();
        }
        // Listeners are attached after findView, because they need the views it looked up.
        addListener();
    }

    /**
     * 获取圈成员列表
     */
    private void getCircleMemeberList() {
        // The dialog is dismissed by fillView, or by the parse-failure path of the reply handler.
        base.showProgressDialog(this);
        // With fromIntroduce the full hostelCircleMemberList is requested, otherwise
        // hostelCircleOnlineMemberList. The path is stored before get so that the reply can be
        // recognised.
        if (fromIntroduce) {
            GET_CIRCLEMEMBER_LIST = "/sid/circleService/vid/hostelCircleMemberList?idCircle=" + idCircle;
            this.get(GET_CIRCLEMEMBER_LIST);
        } else {
            GET_CIRCLEMEMBER_LIST = "/sid/circleService/vid/hostelCircleOnlineMemberList?idCircle=" + idCircle;
            this.get(GET_CIRCLEMEMBER_LIST);
        }

    }

    /**
     * 获取下一页圈成员列表
     */
    private void getCirlceMemberMore() {
        // The server-supplied nextPage is used verbatim as the request path.
        GET_UPDATE_CIRCLEMEMBER_LIST = this.nextPage;
        this.get(GET_UPDATE_CIRCLEMEMBER_LIST);
    }

    /**
     * 获取圈成员黑名单列表
     */
    private void getCirlceBlackList() {
        base.showProgressDialog(this);
        GET_CIRCLEBLACK_LIST = "/sid/circleService/vid/getCircleBlackList?idCircle=" + idCircle;
        this.get(GET_CIRCLEBLACK_LIST);
    }

    /**
     * 圈成员加入黑名单 或 解除加入黑名单
     */
    private void goToBlack() {
        base.showProgressDialog(this);
        // The caller must set state and codeUser first. For example, idCircle "12", state "1" and
        // codeUser "u7" give
        // "/sid/circleService/vid/postCircleMemberState?state=1&idCircle=12&codeUser=u7".
        GO_TO_BLACK = "/sid/circleService/vid/postCircleMemberState?state=" + this.state + "&idCircle=" + idCircle
                + "&codeUser=" + this.codeUser;
        this.get(GO_TO_BLACK);
    }

    private void findView() {
        titleLeft = (Button) findViewById(R.id.btn_back);
        titleRight = (Button) findViewById(R.id.btn_send);
        title = (TextView) findViewById(R.id.title_tv_voucher);
        listView = (PullToRefreshListView) findViewById(R.id.voucher_content_item);
        // Sets up the header before data arrives, and fillView sets it again when the reply comes.
        // In mode 1 the right button becomes the entry to the blacklist.
        if ("1".equals(memberState)) {
            titleRight.setText(getString(R.string.group_member_black_list));
            titleRight.setTextColor(Color.parseColor("#ffffff"));
            titleRight.setPadding(5, 0, 5, 0);
            titleRight.setBackgroundResource(R.drawable.com_ic_nothing1_ttb);
        } else if ("2".equals(memberState)) {// 2 成员
            titleRight.setVisibility(View.GONE);
        } else if ("3".equals(memberState)) {// 3 黑名单
            title.setText(getResources().getString(R.string.group_blacklist));
            titleRight.setVisibility(View.GONE);
        }
        titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
    }

    /**
     * Builds a new adapter over the given list on each call, so switching between members and
     * blacklist replaces the adapter rather than refreshing it.
     */
    private void fillView(List<GroupMemberEntity> members) {
        if ("1".equals(memberState)) { // 1 管理员
            if (!fromIntroduce) {
                // Outside fromIntroduce, modes 1 and 2 show the count through group_member_text2,
                // passed through Html.fromHtml so that the string can carry markup.
                Spanned titleTxt = Html.fromHtml(String.format(getString(R.string.group_member_text2), numMember));
                title.setText(titleTxt);
            } else {
                title.setText(getResources().getString(R.string.group_admin));
            }
            titleRight.setVisibility(View.VISIBLE);
            titleRight.setText(getString(R.string.group_member_black_list));
            titleRight.setTextColor(Color.parseColor("#ffffff"));
            titleRight.setPadding(5, 0, 5, 0);
            titleRight.setBackgroundResource(R.drawable.com_ic_nothing1_ttb);
            // Integer.valueOf(memberState) yields the adapter type 1, 2 or 3, which picks the row
            // layout in getView.
            memberAdapter = new GroupMemberAdapter(GroupMemberActivity.this, members, Integer.valueOf(memberState));
        } else if ("2".equals(memberState)) {// 2 成员
            if (!fromIntroduce) {
                Spanned titleTxt = Html.fromHtml(String.format(getString(R.string.group_member_text2), numMember));
                title.setText(titleTxt);
            } else {
                Spanned sp = Html.fromHtml(String.format(getResources().getString(R.string.group_member), numMember));
                title.setText(sp);
            }
            titleRight.setVisibility(View.GONE);
            memberAdapter = new GroupMemberAdapter(GroupMemberActivity.this, members, Integer.valueOf(memberState));
        } else if ("3".equals(memberState)) {// 3 黑名单
            title.setText(getResources().getString(R.string.group_blacklist));
            titleRight.setVisibility(View.GONE);
            memberAdapter = new GroupMemberAdapter(GroupMemberActivity.this, members, Integer.valueOf(memberState));
        }
        listView.getRefreshableView().setAdapter(memberAdapter);
        base.dismissProgressDialog();
    }

    private void addListener() {
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back from a blacklist reached through the title button restores mode "1" and
                // rebuilds from members, which were kept while the blacklist was shown; otherwise
                // the activity closes.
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
        });
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is set before the request so that fillView takes the blacklist branch
                // when the reply arrives.
                memberState = "3";
                toBlack = 1;
                getCirlceBlackList();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter index is the click position minus one; for example, the first member
                // row arrives as position 1.
                String codeUser = memberAdapter.getCodeUser(position - 1);
                // Tapping your own row opens the user center, while any other row opens that
                // user's detail. Without a login, ManyUtils.toLoginActivity is handed the intent
                // and the target class instead.
                if (base.getUserToken().equals(codeUser)) {
                    Intent intent = new Intent(GroupMemberActivity.this, UserCenterActivity.class);
                    if (ManyUtils.isLogin(prefs)) {
                        GroupMemberActivity.this.startActivity(intent);
                        GroupMemberActivity.this.overridePendingTransition(R.anim.com_open_enter, R.anim.com_open_exit);
                    } else {
                        ManyUtils.toLoginActivity(intent, GroupMemberActivity.this, UserCenterActivity.class);
                    }
                } else {
                    Intent intent = new Intent(GroupMemberActivity.this, UserDetailActivity.class);
                    intent.putExtra("codeUser", codeUser);
                    if (ManyUtils.isLogin(prefs)) {
                        GroupMemberActivity.this.startActivity(intent);
                        GroupMemberActivity.this.overridePendingTransition(R.anim.com_open_enter, R.anim.com_open_exit);
                    } else {
                        ManyUtils.toLoginActivity(intent, GroupMemberActivity.this, UserDetailActivity.class);
                    }
                }
            }

        });
        // 加载更多
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // Each pull starts a FooterRefreshTask.
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 更多
                new FooterRefreshTask().execute();
            }
        });

    }

    /**
     * Waits two seconds off the UI thread, then either requests the next page or ends the refresh
     * animation. When a page is requested, the spinner stays until the append branch of
     * onHttpRequestSuccess calls onRefreshComplete.
     */
    private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            try {
                // An interrupt only cuts the wait short, and the result is always null.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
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
     * Dialog 0 confirms blacklisting. Its positive button calls goToBlack with the codeUser, state
     * and pos that the adapter click set beforehand. Any other id returns null.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case 0:
            CustomDialog.Builder mydl = new CustomDialog.Builder(this);
            mydl.setTitle(getResources().getString(R.string.friend_comment_dialog1));
            mydl.setMessage(getResources().getString(R.string.group_member_text1));
            mydl.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dismissDialog(0);
                    goToBlack();
                }
            });
            mydl.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dismissDialog(0);
                }
            });
            dialog = mydl.create();
            break;
        }
        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same rules as the title bar's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same rules as the title back button. Returning true consumes the press, so only the
            // view switches back to the member list.
            if ("3".equals(memberState)) {
                if (toBlack == 1) {
                    memberState = "1";
                    fillView(members);
                    return true;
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
    protected void onHttpRequestSuccess(Object obj, String url, String state, String status, String data, String msg) {
        super.onHttpRequestSuccess(obj, url, state, status, data, msg);
        // Replies are routed by exact equality with the stored request paths.
        if (url.equals(GET_CIRCLEMEMBER_LIST)) {
            try {
                JSONObject json = new JSONObject(data);
                // A missing or null key becomes "", and an empty numMember shows an empty count in
                // the title.
                nextPage = json.isNull("nextPage") ? "" : json.getString("nextPage");
                numMember = json.isNull("numMember") ? "" : json.getString("numMember");
                members = GroupMemberEntity.setAll(json, "list", fromIntroduce);
            } catch (Exception e) {
                e.printStackTrace();
                base.dismissProgressDialog();
            }

            // A state of "0" with a message does nothing, and only state "1" updates the view; any
            // other state is ignored.
            if ("0".equals(state) && msg.length() > 0) {
            } else if ("1".equals(state)) {
                fillView(members);
            }
        } else if (url.equals(GET_UPDATE_CIRCLEMEMBER_LIST)) {
            try {
                JSONObject json = new JSONObject(data);
                nextPage = json.isNull("nextPage") ? "" : json.getString("nextPage");
                numMember = json.isNull("numMember") ? "" : json.getString("numMember");
                moreMembers = GroupMemberEntity.setAll(json, "list", fromIntroduce);
            } catch (Exception e) {
                listView.onRefreshComplete();
                e.printStackTrace();
            }
            if ("0".equals(state) && msg.length() > 0) {
            } else if ("1".equals(state)) {
                // Appends into the same list the adapter holds, so notifyDataSetChanged shows the
                // new rows at the end.
                members.addAll(moreMembers);
                memberAdapter.notifyDataSetChanged();
            }
            // The refresh indicator is ended after the reply is handled, whatever its state.
            listView.onRefreshComplete();
        } else if (url.equals(GO_TO_BLACK)) {
            base.dismissProgressDialog();
            if ("0".equals(state) && msg.length() > 0) {
            } else if ("1".equals(state)) {
                if ("3".equals(memberState)) {
                    // pos picks the row that disappears. For example, confirming the blacklist
                    // action on the row at index 2 in admin mode removes members[2].
                    blackListMembers.remove(pos);
                    memberAdapter.notifyDataSetChanged();
                } else if ("1".equals(memberState)) {
                    members.remove(pos);
                    memberAdapter.notifyDataSetChanged();
                }
                if (msg.length() > 0) {
                    // The server message is shown only when it is non-empty.
                    CustomToast.ShowToast(this, msg, 20 * 4, 0, 50);
                }
            }
        } else if (url.equals(GET_CIRCLEBLACK_LIST)) {
            try {
                JSONObject json = new JSONObject(data);
                // The blacklist reply reads no nextPage, so it loads as a single page.
                blackListMembers = GroupMemberEntity.setAll(json, "list", fromIntroduce);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ("0".equals(state) && msg.length() > 0) {
            } else if ("1".equals(state)) {
                fillView(blackListMembers);
            }
        }
    }

    /**
     * Renders the rows of one list; type is fixed at construction from memberState. The list is
     * kept by reference, so the activity's changes to it show after notifyDataSetChanged.
     */
    public class GroupMemberAdapter extends BaseAdapter {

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

        private LayoutInflater mInflater = null;

        private List<GroupMemberEntity> all;

        private Context context;

        private int type;

        public GroupMemberAdapter(Context _context, List<GroupMemberEntity> all, int type) {
            mInflater = LayoutInflater.from(_context);
            this.all = all;
            this.context = _context;
            this.type = type;
        }

        @Override
        public int getCount() {
            // Returns 0 if reading the size throws, for example on a null list.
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

        public String getCodeUser(int position) {
            return all.get(position).getCodeUser();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyView holder = null;
            if (convertView == null) {
                holder = new MyView();
                holder.flag = position;
                convertView = mInflater.inflate(R.layout.group_member_item, null);
                holder.img = (ImageView) convertView.findViewById(R.id.user_img);
                holder.userAdmin = (ImageView) convertView.findViewById(R.id.user_admin);
                holder.userSex = (Button) convertView.findViewById(R.id.user_sex);
                holder.userV = (ImageView) convertView.findViewById(R.id.user_v);
                holder.userName = (TextView) convertView.findViewById(R.id.user_name);
                holder.userInfo = (TextView) convertView.findViewById(R.id.user_info);
                holder.button = (Button) convertView.findViewById(R.id.user_button);
                holder.sixin = (Button) convertView.findViewById(R.id.group_sixin);
                convertView.setTag(holder);
            } else {
                holder = (MyView) convertView.getTag();
            }

            final int p = position;

            String userSex = all.get(p).getCodeSex();
            // Sex "1" or "0" gets the boy icon and default avatar, and "2" the girl ones. An empty
            // image URL shows the default avatar directly, otherwise the default is passed to
            // displayImage along with the URL.
            if ("1".equals(userSex) || "0".equals(userSex)) {
                holder.userSex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_ic_boy, 0, 0, 0);
                if (all.get(p).getImageUser().length() > 0) {
                    imageLoader.displayImage(all.get(p).getImageUser(), holder.img,
                            R.drawable.com_ic_defaultavatar_boy, roundOptions);
                } else {
                    holder.img.setImageResource(R.drawable.com_ic_defaultavatar_boy);
                }
            } else if ("2".equals(userSex)) {
                holder.userSex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_ic_girl, 0, 0, 0);
                if (all.get(p).getImageUser().length() > 0) {
                    imageLoader.displayImage(all.get(p).getImageUser(), holder.img,
                            R.drawable.com_ic_defaultavatar_girl, roundOptions);
                } else {
                    holder.img.setImageResource(R.drawable.com_ic_defaultavatar_girl);
                }
            }
            String isAuthen = all.get(p).getUserCertifyUrl();
            // A non-empty certification URL shows the badge image; otherwise the slot stays
            // invisible but keeps its space.
            if (isAuthen.length() > 0) {
                holder.userAdmin.setVisibility(View.VISIBLE);
                imageLoader.displayImage(isAuthen, holder.userAdmin, -1, options);

            } else {
                holder.userAdmin.setVisibility(View.INVISIBLE);
            }
            holder.userName.setText(all.get(p).getNameUser());
            holder.userInfo.setText(all.get(p).getNameDepartment());
            final String isCircleCreator = all.get(p).getIsCircleCreator();
            // Admin view: a creator ("1") or deputy ("2") gets a badge, and only ordinary members
            // get the blacklist action on the sixin button.
            if (type == 1) { // 管理员列表
                holder.sixin.setVisibility(View.VISIBLE);
                holder.button.setVisibility(View.GONE);
                final String isOnline = all.get(p).getIsOnline();
                if ("1".equals(isCircleCreator)) {// 是否圈主 1 是
                    holder.userV.setVisibility(View.VISIBLE);
                    if (!fromIntroduce) {
                        holder.sixin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.circle_ic_member_1, 0, 0);
                    } else {
                        holder.sixin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                } else if ("2".equals(isCircleCreator)) { // 是否副圈主 2 是
                    holder.userV.setVisibility(View.VISIBLE);
                    holder.userV.setImageResource(R.drawable.circle_ic_administrator);// 设置管理员徽章
                } else {
                    holder.userV.setVisibility(View.INVISIBLE);

                    // Online "1" shows the member_1 icon on top and "0" the member_2 icon,
                    // otherwise no top icon; the bottom drawable is always the blacklist button.
                    if ("1".equals(isOnline)) {
                        holder.sixin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.circle_ic_member_1, 0,
                                R.drawable.circle_bt_blacklist);
                    } else if ("0".equals(isOnline)) { // 在线状态
                        holder.sixin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.circle_ic_member_2, 0,
                                R.drawable.circle_bt_blacklist);
                    } else {
                        holder.sixin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.circle_bt_blacklist);
                    }
                    // Records the target and row and sets state "1", then opens dialog 0; the
                    // request is sent only after confirmation.
                    holder.sixin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            codeUser = all.get(p).getCodeUser();
                            pos = p;
                            GroupMemberActivity.this.state = "1";
                            GroupMemberActivity.this.showDialog(0);
                        }
                    });
                }
            } else if (type == 2) { // 成员列表
                holder.sixin.setVisibility(View.VISIBLE);
                holder.button.setVisibility(View.GONE);
                // Your own row gets no badge and no chat listener, and shows the member_1 icon
                // only outside fromIntroduce.
                if (base.getUserToken().equals(getCodeUser(position))) {
                    holder.userV.setVisibility(View.INVISIBLE);
                    if (!fromIntroduce) {
                        holder.sixin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.circle_ic_member_1, 0, 0);
                    } else {
                        holder.sixin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                } else {
                    if ("1".equals(isCircleCreator)) {// 是否圈主 1 是
                        holder.userV.setVisibility(View.VISIBLE);
                        holder.userV.setImageResource(R.drawable.circle_ic_master);// 设置圈主徽章
                    } else if ("2".equals(isCircleCreator)) { // 是否副圈主 2 是
                        holder.userV.setVisibility(View.VISIBLE);
                        holder.userV.setImageResource(R.drawable.circle_ic_administrator);// 设置管理员徽章
                    } else {
                        holder.userV.setVisibility(View.INVISIBLE);
                    }
                    final String isOnline = all.get(p).getIsOnline();
                    if ("1".equals(isOnline)) {
                        holder.sixin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.circle_ic_member_1, 0,
                                R.drawable.circle_ic_privatemessage);
                    } else if ("0".equals(isOnline)) { // 在线状态
                        holder.sixin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.circle_ic_member_2, 0,
                                R.drawable.circle_ic_privatemessage);
                    } else {
                        holder.sixin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.circle_ic_privatemessage);
                    }
                    // Opens a chat with the member's sex, code, name, icon and certification URL
                    // as extras. The context is cast to Activity for the transition, which holds
                    // because the adapter is built with GroupMemberActivity.this.
                    holder.sixin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(context, FriendTalkForListActivity.class);
                            intent.putExtra("sex", all.get(p).getCodeSex());
                            intent.putExtra("talkCode", all.get(p).getCodeUser());
                            intent.putExtra("talkName", all.get(p).getNameUser());
                            intent.putExtra("talkIcon", all.get(p).getImageUser());
                            intent.putExtra("userCertifyUrl", all.get(p).getUserCertifyUrl());
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.com_open_enter, R.anim.com_open_exit);
                        }
                    });
                }
            } else if (type == 3) { // 黑名单列表
                // Blacklist view: "0" members get a remove label, while a creator ("1") has the
                // button hidden and the badge slot shown.
                if ("0".equals(isCircleCreator)) { // 基础圈成员
                    holder.button.setText(getString(R.string.remove));
                } else if ("1".equals(isCircleCreator)) {
                    holder.userAdmin.setVisibility(View.VISIBLE);
                    holder.button.setVisibility(View.GONE);
                }

                holder.sixin.setVisibility(View.GONE);
                holder.button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.button.setBackgroundResource(R.drawable.circle_bt_green);
                // Unlike blacklisting, removal sends state "0" at once, without a confirm dialog.
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        codeUser = all.get(p).getCodeUser();
                        pos = p;
                        GroupMemberActivity.this.state = "0";
                        goToBlack();
                    }
                });
            }
            // A tap on the avatar, unlike a tap on the row, opens the profile without checking for
            // a login.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String codeUser = getCodeUser(p);
                    if (base.getUserToken().equals(all.get(p).getCodeUser())) {
                        Intent intent = new Intent(GroupMemberActivity.this, UserCenterActivity.class);
                        GroupMemberActivity.this.startActivity(intent);
                        GroupMemberActivity.this.overridePendingTransition(R.anim.com_open_enter, R.anim.com_open_exit);
                    } else {
                        Intent intent = new Intent(GroupMemberActivity.this, UserDetailActivity.class);
                        intent.putExtra("codeUser", codeUser);
                        GroupMemberActivity.this.startActivity(intent);
                        GroupMemberActivity.this.overridePendingTransition(R.anim.com_open_enter, R.anim.com_open_exit);
                    }
                }
            });
            // The background depends on position: with three rows they get up, middle and down,
            // and a single row at position 0 gets up.
            if (getCount() == 0) {
                convertView.setBackgroundResource(R.drawable.com_list_single);
            } else {
                if (position == 0) {
                    convertView.setBackgroundResource(R.drawable.com_list_up);
                } else if (position == all.size() - 1) {
                    convertView.setBackgroundResource(R.drawable.com_list_down);
                } else {
                    convertView.setBackgroundResource(R.drawable.com_list_middle);
                }
            }
            return convertView;
        }
    }
}
