/*
 * Shows one post with its comment list in a pull-to-refresh list and runs the actions on it:
 * comment order and author-only views, favorite, top, essence, delete, accuse, share, vote,
 * joining or leaving its circle, and comment replies. Click listeners, dialogs and the adapter
 * post message codes to mHandler. The handler builds a service URL, stores it in a field, and then
 * either calls sendGet or post, or hands the URL to the login flow to be sent after login. Replies
 * arrive in onHttpRequestSuccess, which picks a handler by comparing the reply URL with those
 * stored fields, so a field must keep its value until its reply has come back. A successful detail
 * reply replaces dde, and setValue rebuilds the adapter and the bottom buttons from it.
 */
package com.belnevia.smcp.activity.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wisedu.service.utils.MediaPolicy;
import com.belnevia.share.ShareManager;
import com.belnevia.share.dialog.ShareDialog;
import com.belnevia.share.listener.OnShareListener;
import com.belnevia.share.thirdparty.ThirdParty;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.CommentEntity;
import com.belnevia.smcp.activity.entity.PosterEntity;
import com.belnevia.smcp.activity.group.GroupApplyTextActivity;
import com.belnevia.smcp.activity.group.GroupDetailActivity;
import com.belnevia.smcp.activity.registerAndlogin.ThirdPartyOnLoginListener;
import com.belnevia.smcp.activity.registerAndlogin.ThirdPartyOnShareListener;
import com.belnevia.smcp.activity.registerAndlogin.ThirdPartyOnShareSelectedListener;
import com.belnevia.smcp.activity.usercenter.UserCollectPostActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.common.data.localstorage.LocalDataManager;
import com.belnevia.smcp.common.widget.CommonDialog;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DataTransmit only so that deleteData can pass this activity as the receiver of a
 * local storage operation; DataTransmitResponse only logs the result.
 */
public class DynamicDetailsForListActivity extends UMActivity implements DataTransmit {
    /**
     * Static, so it is shared by every instance and can be set without a reference to this
     * activity. When it is true at onRestart, the details are reloaded without a progress dialog
     * and the flag goes back to false.
     */
    public static boolean isRequestAgain = false;
    /**
     * Checked and cleared in onRestart; when it is true, the bind list is fetched again through
     * message 127.
     */
    boolean isSinas = false;
    boolean isCricle = false;
    private RelativeLayout contentLayout;
    private ListView contentList;
    private PullToRefreshListView mPullToRefreshListView;
    private BaseApplication base;

    private Button leftBtn;
    private Button commendBtn, shareBtn, collectBtn, accuseBtn, moreBtn;
    private Button rightBtn;
    private TextView middleText;
    LinearLayout bottomLayout;
    private SharedPreferences prefs;
    private String content = "";
    private String idPost = "";
    private String postType = "";
    /**
     * Comment permission as "0" or "1". It is copied from each detail reply and passed to the
     * comment screen and to the adapter. onRestart sets it to "1" after a reload request.
     */
    private String isComment = "0";
    private CommonDialog commonMoreDialog;
    /**
     * Parsed data of the post on screen, replaced by each detail or neighbour reply. Most handler
     * cases, dialogs and click listeners read it, so they expect a reply to have arrived first.
     */
    private DynamicDetailsEntity dde;
    /**
     * Adapter position of the comment chosen by the last long press, which is one less than its
     * list position; -1 until one is chosen. delComment removes this row when the delete reply
     * comes back.
     */
    private int delCommentIndex = -1;
    /**
     * Delay in milliseconds before message 143 ends the pull-to-refresh state, used on the paths
     * where no comments are appended (no network, no next page, failed reply).
     */
    private long DELAY_TIME = 1000;
    /**
     * Bind states from the boundList reply; each one falls back to "0" when the reply omits its
     * key or sets it to null.
     */
    private String renren = "0", sina = "0", tencent = "0";
    /**
     * Membership value taken from dde and changed locally afterwards: "0" after a join succeeds,
     * "1" after leaving, "2" after the apply screen returns ApplyOk "1". joinGroupDia branches on
     * it.
     */
    private String isJoin = "";
    private String rangeCircle = "";
    /**
     * Each of these holds the last URL built for one action. onHttpRequestSuccess routes a reply
     * to its handler by exact string equality with these fields, so a field must not be rebuilt
     * for a different target while its request is still pending.
     */
    private String GET_DETAILS_URL = "", DYNAMIC_CELLECL_URL = "", dynamicVoteUrl = "", dynamicDetailsEssenceUrl = "",
            dynamicDetailsTopUrl = "", dynamicDetailsRemoveUrl = "", getMorePageUrl = "",
            joinGroupUrl = "", exitGroupUrl = "", getPreNextPageUrl = "",
            action = "";
    ClipboardManager clipBoard;
    DynamicDetailsAdapter ddAdapter;
    View.OnClickListener joinCircleListener;
    // 存放投票的列表对象
    private List<VoteEntity> mVoteEntityList;
    /**
     * Target of the next accuse. It holds the post id when item is "1" and a comment id when item
     * is "2"; both are set just before showAccuseDialog and read when message 115 is handled.
     */
    String accuseIdPost = "";
    String item = "1";
    /**
     * Reason code 1 to 4, set by whichever reason button is pressed in showAccuseDialog.
     */
    private int accuseType = 1;
    private CommonDialog accuseDialog = null;
    /**
     * Set after a successful bind result (request 7). The next boundList reply then opens the
     * share dialog instead of parsing bind states.
     */
    private boolean isBoundleResult = false;
    private String idVoteItem = "";
    private String type = "";
    private Dialog longClickDialog = null;
    private String timestamp;
    String delCommentUrl = "";
    /**
     * Sort and filter flags for the comment list, toggled by the two bottom buttons and shown by
     * setValue. They pair with modeView: both true is "0", isSeeAsc false with isSeeCreate true is
     * "1", and both false is "2".
     */
    boolean isSeeAsc = true;
    boolean isSeeCreate = true;
    /**
     * Sent as the modeView query parameter of the detail request that message 117 builds.
     */
    private String modeView = "0";

    /**
     * 返回
     */
    View.OnClickListener leftBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    /**
     * 评论
     */
    View.OnClickListener commendBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the comment screen for the post, using the commentPost endpoint and the
            // current isComment. Without login, the intent is passed to the login flow, which
            // targets the same screen. The transition animation runs in both cases.
            Intent intent = new Intent();
            intent.putExtra("idPost", idPost);
            intent.putExtra("idName", "idPost");
            intent.putExtra("showLevel", true);
            intent.putExtra("isComment", isComment);
            intent.putExtra("requestUrl", "/sid/postService/vid/commentPost");
            if (ManyUtils.isLogin(prefs)) {
                intent.setClass(DynamicDetailsForListActivity.this, ActivitiesCommentActivity.class);
                startActivity(intent);
            } else {
                ManyUtils.toLoginActivity(intent, DynamicDetailsForListActivity.this, ActivitiesCommentActivity.class);
            }
            overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
        }
    };

    /**
     * Toggles the comment order rather than sharing. From the default state it moves to mode "1"
     * (isSeeAsc false); from any other state it goes back to "0" with both flags true. Example:
     * "0" → "1" → "0", and after collectBtn has set "2", one click here returns to "0". Each click
     * reloads the details with a progress dialog.
     */
    View.OnClickListener shareBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isSeeAsc) {
                isSeeAsc = false;
                isSeeCreate = true;
                modeView = "1";
            } else {
                isSeeCreate = true;
                isSeeAsc = true;
                modeView = "0";
            }
            getDetails();
        }
    };
    /**
     * Toggles the owner-only view. While isSeeCreate is true, a click clears both flags and sets
     * mode "2"; otherwise it sets both flags and mode "0". From mode "1" (isSeeAsc false,
     * isSeeCreate true), one click gives "2".
     */
    View.OnClickListener collectBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isSeeCreate) {
                isSeeCreate = false;
                isSeeAsc = false;
                modeView = "2";
            } else {
                isSeeAsc = true;
                isSeeCreate = true;
                modeView = "0";
            }
            getDetails();
        }
    };
    /**
     * Accuses the post itself (item "1"). Without login it opens login for result with request
     * code 8, and onActivityResult reopens the accuse dialog on RESULT_OK.
     */
    View.OnClickListener accuseBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (ManyUtils.isLogin(prefs)) {
                accuseIdPost = dde.getIdPost();
                item = "1";
                showAccuseDialog();
            } else {
                Intent intent = new Intent();
                ManyUtils.toLoginActivityForReslut(intent, DynamicDetailsForListActivity.this, DynamicDetailsForListActivity.class, 8);
            }

        }
    };
    View.OnClickListener moreBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showMoreDialog();
        }
    };

    /**
     * Dispatches the screen's actions by message code on the main thread. Codes 101, 107, 109,
     * 119, 121, 128 and 132 are not sent anywhere in this class; setValue hands mHandler to the
     * adapter.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Chooses set or cancel from the current essence flag. The flag itself flips only
                // in dynamicEssence after a successful reply, so a failed request leaves dde and
                // the more-dialog label as they were.
                case 30: {
                    // 精华设置
                    base.showProgressDialog(DynamicDetailsForListActivity.this);
                    //由0(非精华)变成1(精华)
                    if (dde.getIsEssence().equals("0")) {
                        dynamicDetailsEssenceUrl = "/sid/postService/vid/setEssence?idPost=" + idPost;
                    } else {
                        dynamicDetailsEssenceUrl = "/sid/postService/vid/cancelEssence?idPost=" + idPost;
                    }
                    sendGet(dynamicDetailsEssenceUrl);
                    break;
                }
                // Same pattern for top: the URL is chosen from dde.getIsTop(), and
                // dynamicOperationTop flips the flag once the reply succeeds.
                case 31: {
                    // 置顶设置
                    base.showProgressDialog(DynamicDetailsForListActivity.this);
                    //由0(非置顶)变成1(置顶)
                    if (dde.getIsTop().equals("0")) {
                        dynamicDetailsTopUrl = "/sid/postService/vid/setTop?idPost=" + idPost;
                    } else {
                        dynamicDetailsTopUrl = "/sid/postService/vid/cancelTop?idPost=" + idPost;
                    }
                    sendGet(dynamicDetailsTopUrl);
                    break;
                }
                // A circle creator ("1") deletes with type=0; everyone else, including
                // isCircleCreator "2", deletes with type=1. deleteData runs right after the
                // request is sent, without waiting for the reply, and removeDynamicDetails closes
                // the screen on success.
                case 32: {
                    // 删除设置
                    base.showProgressDialog(DynamicDetailsForListActivity.this);
                    // 圈主删除时type=0, 否则type=1
                    if (dde.getIsCircleCreator().equals("1")) {
                        dynamicDetailsRemoveUrl = "/sid/postService/vid/deletePost?idPost=" + idPost + "&type=0";
                    } else {
                        dynamicDetailsRemoveUrl = "/sid/postService/vid/deletePost?idPost=" + idPost + "&type=1";
                    }
                    sendGet(dynamicDetailsRemoveUrl);
                    deleteData();
                    break;
                }
                case 107:
                    // 复制内容对话框
                    showDialog(107);
                    break;
                // Both codes open the reply, copy and delete-or-accuse dialog. delCommentIndex is
                // stored in the field here so delComment can use it when a later delete reply
                // arrives.
                case 100:
                case 101: {
                    // 显示评论的长按对话框
                    delCommentIndex = msg.getData().getInt("delCommentIndex", -1);
                    String commentId = msg.getData().getString("commentId");
                    String commentCreate = msg.getData().getString("commentToken");
                    createLongClickDialog(commentCreate, dde.getIdPost(), commentId, delCommentIndex).show();
                    break;
                }
                // Ends the pull-to-refresh animation. The refresh listener and getMorePage send
                // this code, some of them with a delay.
                case 143:
                    // 结束下拉刷新状态
                    System.out.println("---------DIMESS_DIALOG---------------");
                    mPullToRefreshListView.onRefreshComplete();
                    break;
                // Reads dde.getRangeCircle(), not the rangeCircle field. "2" shows dialog 1 (a
                // reason is required); any other value shows dialog 2, whose confirm sends 177.
                case 112: {
                    if (dde.getRangeCircle().equals("2")) {
                        showDialog(1);
                    } else {
                        showDialog(2);
                    }
                    break;
                }
                case 111: {
                    //退出讨论圈
                    base.showProgressDialog(DynamicDetailsForListActivity.this);
                    exitGroupUrl = "/sid/circleService/vid/postJoinCircle?action=exit&idCircle=" + dde.getIdCircle();
                    sendGet(exitGroupUrl);
                    break;
                }
                // Posts the accuse with the accuseIdPost, item and accuseType values current at
                // this moment. Without login, the same params and URL are handed to the login flow
                // together with the HTTP callback.
                case 115: {
                    // 提交举报
                    AjaxParams ap = new AjaxParams();
                    ap.put("id", accuseIdPost);
                    ap.put("item", item);
                    ap.put("type", String.valueOf(accuseType));
                    if (ManyUtils.isLogin(prefs)) {
                        DynamicDetailsForListActivity.this.post("/sid/accuseService/vid/postAccuse", ap);
                    } else {
                        ManyUtils.toLoginActivity(ap, DynamicDetailsForListActivity.this, DynamicDetailsForListActivity.class,
                                true, "/sid/accuseService/vid/postAccuse", getHttpCallback());
                    }
                    break;
                }

                // Shares the post with idPost and the type field. Without login, an equal set of
                // params goes to the login flow with the share URL.
                case 119: {
                    // 分享
                    base.showProgressDialog(DynamicDetailsForListActivity.this);
                    AjaxParams ap = new AjaxParams();
                    ap.put("idPost", idPost);
                    ap.put("type", type);
                    if (ManyUtils.isLogin(prefs)) {
                        base.showProgressDialog(DynamicDetailsForListActivity.this);
                        DynamicDetailsForListActivity.this.post("/sid/postService/vid/share", ap);
                    }else{
                        AjaxParams ajaxparams = new AjaxParams();
                        ajaxparams.put("idPost", idPost);
                        ajaxparams.put("type", type);

                        ManyUtils.toLoginActivity(ajaxparams, DynamicDetailsForListActivity.this, DynamicDetailsForListActivity.class,
                                true, "/sid/postService/vid/share", getHttpCallback());
                    }
                    break;
                }
                // The URL is chosen from the current favorite flag before the login check. That
                // way the same string reaches the login flow and can be matched against
                // DYNAMIC_CELLECL_URL in onHttpRequestSuccess. dynamicCellecl flips the flag after
                // success.
                case 120: {
                    // 收藏, 取消收藏
                    // 判断是否是登录状态
                    DYNAMIC_CELLECL_URL = "";
                    if ("0".equals(dde.getIsMyFavorite())) {
                        // 添加收藏
                        DYNAMIC_CELLECL_URL = "/sid/postService/vid/setFavorite?idPost=" + idPost;
                    } else {
                        // 取消收藏
                        DYNAMIC_CELLECL_URL = "/sid/postService/vid/cancelFavorite?idPost=" + idPost;
                    }
                    if (ManyUtils.isLogin(prefs)) {
                        base.showProgressDialog(DynamicDetailsForListActivity.this);
                        sendGet(DYNAMIC_CELLECL_URL);
                    } else {
                        ManyUtils.toLoginActivity(null, DynamicDetailsForListActivity.this, DynamicDetailsForListActivity.class, true, DYNAMIC_CELLECL_URL, getHttpCallback());
                    }
                    break;
                }
                // Requests to join the post's circle; joinGroup sets isJoin to "0" once the reply
                // succeeds.
                case 177: {
                    // 申请进入讨论圈
                    base.showProgressDialog(DynamicDetailsForListActivity.this);
                    joinGroupUrl = "/sid/circleService/vid/postJoinCircle?action=join&idCircle=" + dde.getIdCircle();
                    if (ManyUtils.isLogin(prefs)) {
                        sendGet(joinGroupUrl);
                    } else {
                        ManyUtils.toLoginActivity(null, DynamicDetailsForListActivity.this, DynamicDetailsForListActivity.class, true, joinGroupUrl, getHttpCallback());
                    }
                    break;
                }
                // commentId comes from the bundle built in listener(). The reply is routed through
                // delCommentUrl to delComment, which removes row delCommentIndex.
                case 140:
                    // 删除评论
                    base.showProgressDialog(DynamicDetailsForListActivity.this);
                    delCommentUrl = "/sid/postService/vid/delComment?idPostcomment=" + msg.getData().getString("commentId");
                    if (ManyUtils.isLogin(prefs)) {
                        sendGet(delCommentUrl);
                    } else {
                        ManyUtils.toLoginActivity(null, DynamicDetailsForListActivity.this, DynamicDetailsForListActivity.class, true, delCommentUrl, getHttpCallback());
                    }
                    break;
                // No break here: this shows the progress dialog and falls through into 117, which
                // builds and sends the detail request. Sending 117 alone reloads without a dialog,
                // as onRestart and dynamicVote do.
                case 118:
                    // 显示进度后继续获取详情
                    base.showProgressDialog(DynamicDetailsForListActivity.this);
                // source and idObject come from the launching intent, with null turned into an
                // empty value, and modeView adds the current view mode. Example: idPost "5", no
                // extras, mode "1" gives postInfo?idPost=5&source=&idObject=&modeView=1, stored in
                // GET_DETAILS_URL for routing.
                case 117:
                    // 获取动态详情
                    String source = getIntent().getStringExtra("source") == null ? "" : getIntent().getStringExtra("source");
                    String idObject = getIntent().getStringExtra("idObject") == null ? "" : getIntent().getStringExtra("idObject");
                    GET_DETAILS_URL = "/sid/postService/vid/postInfo?idPost=" + idPost + "&source=" + source + "&idObject=" + idObject + "&modeView=" + modeView;
                    sendGet(GET_DETAILS_URL);
                    break;
                // When ManyUtils.isNotEmpty rejects the option id, a choose-first toast shows and
                // nothing is sent. After a successful vote, dynamicVote reloads the details.
                case 121: {
                    // 投票
                    idVoteItem = msg.getData().getString("idVoteItem");
                    if (ManyUtils.isNotEmpty(idVoteItem)) {
                        dynamicVoteUrl = "/sid/postService/vid/vote?idPost=" + idPost +
                                "&idVoteItem=" + idVoteItem;
                        if (ManyUtils.isLogin(prefs)) {
                            base.showProgressDialog(DynamicDetailsForListActivity.this);
                            sendGet(dynamicVoteUrl);
                        } else {
                            ManyUtils.toLoginActivity(null, DynamicDetailsForListActivity.this, DynamicDetailsForListActivity.class, true, dynamicVoteUrl, getHttpCallback());
                        }
                    } else {
                        // 提示请选择后再操作
                        Constants.showShortToast(DynamicDetailsForListActivity.this, getResources().getString(R.string.vote_choose_first_toast));
                    }
                    break;
                }
                // Fetches a neighbouring post in the same circle. action, postType, timestamp and
                // the top flag are read at send time, and getPreNextPage replaces dde with the
                // result.
                case 109: {
                    // 获取上一条，下一条的帖子详细信息
                    base.showProgressDialog(DynamicDetailsForListActivity.this);
                    getPreNextPageUrl = "/sid/postService/vid/circlePost?" +
                            "action=" + action + "&idCircle=" + dde.getIdCircle() +
                            "&postType=" + postType + "&timestamp=" + timestamp +
                            "&isTop=" + dde.getIsTop();
                    sendGet(getPreNextPageUrl);
                    break;
                }
                // The bind list is fetched only for a logged-in user; getBandList handles the
                // reply.
                case 127: {
                    // 获取绑定信息
                    if (ManyUtils.isLogin(prefs)) {
                        sendGet("/sid/postService/vid/boundList");
                    }
                    break;
                }
                // The next-page URL is whatever the last reply put in moreComments. It is stored
                // in getMorePageUrl so the reply is routed to getMorePage.
                case 33: {
                    // 获取更多评论
                    getMorePageUrl = dde.getMoreComments();
                    sendGet(getMorePageUrl);
                    break;
                }
                case 128:
                    ddAdapter.notifyDataSetChanged();
                    break;
                // A vote option was checked or unchecked; selectVoteEntity keeps the local list of
                // chosen options in step.
                case 132: {
                    // 选择投票选项
                    VoteEntity ve = (VoteEntity) msg.getData().getSerializable("vote_entitiy");
                    boolean isSelected = msg.getData().getBoolean("vote_item_isselected");
                    selectVoteEntity(ve, isSelected);
                    break;
                }
            }
        }
    };

    /**
     * Runs local storage operation 153 with this activity as the DataTransmit receiver; the result
     * only reaches the log in DataTransmitResponse.
     */
    private void deleteData() {
        LogUtil.getLogger().d("------deleteData------");
        LocalDataManager localDataManager = LocalDataManager.getInstance(this);
        localDataManager.getSaveData().execData(153, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_details_activity);
        base = (BaseApplication) getApplication();
        // idPost and postType come from the intent. setValue later replaces idPost with the id in
        // each parsed reply.
        idPost = getIntent().getStringExtra("idPost");
        isCricle = getIntent().getBooleanExtra("isCricle", false);
        postType = getIntent().getStringExtra("postType");
        LogUtil.getLogger().d("postType=" + postType);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Messages 127 and 118 are only queued here. The handler runs them after onCreate returns,
        // by which time findView and setListener have set up the views they use.
        mHandler.sendEmptyMessage(127);
        //分享监控 //初始化登录
        ThirdPartyOnShareListener TPOShareListener = new ThirdPartyOnShareListener();
        // Sets share login and share result listeners on the shared ShareManager. Only a completed
        // share shows a toast; errors and cancels are ignored.
        ShareManager.getInstance(this).setOnLoginListener(new ThirdPartyOnLoginListener(this, null, TPOShareListener, true));
        ShareManager.getInstance(this).setOnShareListener(new OnShareListener() {
            @Override
            public void onError(ThirdParty ThirdParty, String reason) {
            }

            @Override
            public void onComplete(ThirdParty thirdParty, Object data) {
                Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(ThirdParty ThirdParty) {
            }
        });
        getDetails();
        findView();
        setListener();
    }

    private void getDetails() {
        // Reloads the details with a progress dialog by sending 118, which falls through into 117.
        mHandler.sendEmptyMessage(118);
    }

    private void findView() {
        leftBtn = (Button) findViewById(R.id.btn_action_bar_left);
        rightBtn = (Button) findViewById(R.id.btn_action_bar_right);
        middleText = (TextView) findViewById(R.id.tv_actionbar_title);

        leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);

        rightBtn.setVisibility(View.INVISIBLE);
        //帖子详情
        middleText.setText(getResources().getString(R.string.post_detail_title));
        commendBtn = (Button) findViewById(R.id.commendBtn);
        shareBtn = (Button) findViewById(R.id.shareBtn);
        collectBtn = (Button) findViewById(R.id.collectBtn);
        accuseBtn = (Button) findViewById(R.id.accuseBtn);
        moreBtn = (Button) findViewById(R.id.moreBtn);
        contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.details_all_comment_list);
        // The comment ListView is the refreshable view inside the pull-to-refresh widget. Long
        // presses and empty views are set on it, while refresh mode and completion go through
        // mPullToRefreshListView.
        contentList = mPullToRefreshListView.getRefreshableView();
        // 修改滑动状态
        contentList.setCacheColorHint(0);
        contentList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        //去掉
        accuseBtn.setVisibility(View.GONE);
    }

    private void listener(final String commentId, final String commentToken) {
        // Chooses delete or accuse for a comment by comparing its author token with the current
        // user's token. The author gets a confirm dialog that sends 140 with the comment id;
        // anyone else gets the accuse dialog with item "2" and the comment id as the target.
        if (commentToken.equals(base.getUserToken())) {
            CustomDialog.Builder myd = new CustomDialog.Builder(this);
            myd.setTitle(getString(R.string.comment_delete_dialog_title));
            myd.setMessage(getString(R.string.comment_delete_dialog_message));
            myd.setPositiveButton(getResources().getString(R.string.button_delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    Message msg = new Message();
                    msg.what = 140;
                    Bundle bundle = new Bundle();
                    bundle.putString("commentId", commentId);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            });
            myd.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            myd.create().show();
        } else {
            accuseIdPost = commentId;
            item = "2";
            showAccuseDialog();
        }
    }

    private void setListener() {
        leftBtn.setOnClickListener(leftBtnClick);
        commendBtn.setOnClickListener(commendBtnClick);
        shareBtn.setOnClickListener(shareBtnClick);
        collectBtn.setOnClickListener(collectBtnClick);
        accuseBtn.setOnClickListener(accuseBtnClick);
        moreBtn.setOnClickListener(moreBtnClick);
        joinCircleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //申请加入讨论圈
                if (ManyUtils.isLogin(prefs)) {
                    joinGroupDia();
                } else {
                    Intent intent = new Intent();
                    ManyUtils.toLoginActivityForReslut(intent, DynamicDetailsForListActivity.this, DynamicDetailsForListActivity.class, 9);
                }
            }
        };
        // List positions 0 and 1 are not comments, so comment k sits at position k+2. Example:
        // position 3 reads getLce().get(1) and stores delCommentIndex 2.
        contentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                // 显示评论弹出框
                if (index > 1) {
                    Message msg = new Message();
                    msg.what = 100;
                    Bundle bundle = new Bundle();
                    bundle.putString("commentId", dde.getLce().get(index - 2).getIdComments());
                    bundle.putString("commentToken", dde.getLce().get(index - 2).getCodeUser());
                    bundle.putInt("delCommentIndex", (index - 1));
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }

                return false;//false:长按后有单击效果, true则无之
            }
        });
        setAddMoreCommendListener();
    }

    private void joinGroupDia() {
        // isJoin "1" (not joined) opens the apply screen for request 119 when the rangeCircle
        // field is "2", and otherwise sends 112 for a confirm dialog. "0" sends 111 to leave, and
        // "3" shows a restricted toast. Any other value, such as "2" after an apply, does nothing.
        if ("1".equals(isJoin)) {
            if ("2".equals(rangeCircle)) {
                // 需要申请理由的圈子
                Intent intent = new Intent(this, GroupApplyTextActivity.class);
                intent.putExtra("idCircle", dde.getIdCircle());
                intent.putExtra("flagWhich", "0");
                startActivityForResult(intent, 119);
                overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
            } else {
                // 一键加入的圈子
                Message msg = new Message();
                msg.what = 112;
                mHandler.sendMessage(msg);
            }
        } else if ("0".equals(isJoin)) {
            // 退出讨论圈
            Message msg = new Message();
            msg.what = 111;
            mHandler.sendMessage(msg);
        } else if ("3".equals(isJoin)) {
            String msg = getResources().getString(R.string.operation_restricted_toast);
            CustomToast.ShowToast(this, msg, Gravity.BOTTOM, 0, 50);
        }
    }

    private void setValue() {
        // 计算是否进行过投票
        if (mVoteEntityList != null && dde.getLve() != null && dde.getLve().size() > 0) {
            // Marks as selected each option in the new reply whose id matches a locally chosen
            // one, so the user's choices survive a reload. The scan is nested: chosen count times
            // option count comparisons.
            int size = mVoteEntityList.size();
            for (int i = 0; i < size; i++) {
                int len = dde.getLve().size();
                for (int j = 0; j < len; j++) {
                    if (mVoteEntityList.get(i).getIdVoteItem().equals(dde.getLve().get(j).getIdVoteItem())) {
                        dde.getLve().get(j).setSelected(true);
                    }
                }
            }
        }
        // idPost is taken from the reply. After getPreNextPage swaps in a neighbour post, later
        // actions therefore target that post.
        idPost = dde.getIdPost();
        LogUtil.getLogger().d("idPost=" + idPost);
        isJoin = dde.getIsJoin();// 0,申请过并且状态为已认定通过状态 是1没申请 ，2申请过但是状态为待定中或者拒绝
        // 设置更多按钮可见
        moreBtn.setVisibility(View.VISIBLE);
        LogUtil.getLogger().d("-----------dde.getLce().size()====" + dde.getLce().size());
        // The adapter is built once from the first reply and is given each later dde through
        // replaceData. isComment, mHandler and joinCircleListener go only to the constructor, so
        // list rows can post handler codes and start a join.
        if (ddAdapter == null) {
            ddAdapter = new DynamicDetailsAdapter(this, dde, imageLoader, circularOptions, options, roundOptions, mHandler, joinCircleListener, prefs, isComment);
            contentList.setAdapter(ddAdapter);
        } else {
            ddAdapter.replaceData(dde);
            ddAdapter.notifyDataSetChanged();
        }
        bottomLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        // 有评论时可上拉加载更多
        if (dde.getLce() != null && dde.getLce().size() > 0) {
            // Pulling from the end to load more is enabled only when at least one comment exists;
            // with none, the widget is disabled.
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // Icons and labels show the flags set by shareBtnClick and collectBtnClick, so after each
        // reload the buttons describe the mode just requested.
        if (isSeeAsc) {
            shareBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.com_bt_tab_positive, 0, 0);
            shareBtn.setText(getResources().getString(R.string.post_detail_order_asc));
        } else {
            shareBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.com_bt_tab_inverted, 0, 0);
            shareBtn.setText(getResources().getString(R.string.post_detail_order_desc));
        }
        if (isSeeCreate) {
            collectBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.com_bt_tab_owner, 0, 0);
            collectBtn.setText(getResources().getString(R.string.post_detail_see_owner));
        } else {
            collectBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.com_bt_tab_others, 0, 0);
            collectBtn.setText(getResources().getString(R.string.post_detail_see_all));
        }

        // Closes the progress dialog opened by 118, 109 or another action on the success path.
        base.dismissProgressDialog();
    }

    /**
     * 发起分享
     */
    private void sendShareMsg(int mType) {
        // Builds the share text once and keeps it in content, so later calls reuse it even after
        // dde changes. Priority: title and body give "#title#body" (title "Hi", body "x" gives
        // "#Hi#x"); title only gives "#title#"; body only gives the body; then come the image or
        // audio placeholder strings. With none of these, content stays empty. mType is 1, 2 or 3,
        // depending on the request code handled in onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("idPost", idPost);
        intent.putExtra("type", mType);

        if (content == null || content.length() == 0) {
            if (dde.getTitlePost().length() > 0 && dde.getContentPost().length() > 0) {
                // 标题加正文
                content = "#" + dde.getTitlePost() + "#" + dde.getContentPost();
            } else if (dde.getTitlePost().length() > 0) {
                // 只有标题
                content = "#" + dde.getTitlePost() + "#";
            } else if (dde.getContentPost() != null && dde.getContentPost().length() > 0) {
                // 只有正文
                content = dde.getContentPost();
            } else if (dde.getLpe().size() > 0) {
                // 有图
                content = getString(R.string.post_share_content_image);
            } else if (dde.getAudioPost() != null && dde.getAudioPost().length() > 0) {
                // 有声音
                content = getString(R.string.post_share_content_audio);
            }
        }
        intent.putExtra("smcporgdynamic_details_content_falg", content);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(DynamicDetailsForListActivity.this, ShareDynamicActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
    }

    /**
     * 刷新加载更多列表事件
     */
    private void setAddMoreCommendListener() {
        // 刷新加载更多列表事件
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up loads the next comment page only when the network is up and dde has a
                // non-empty moreComments URL. Otherwise message 143 ends the refresh after
                // DELAY_TIME. The runOnUiThread wrapper only posts the delayed message, since
                // mHandler already runs on the main thread.
                if (!ManyUtils.checkNetwork(DynamicDetailsForListActivity.this)) {
                    Constants.showLongToast(DynamicDetailsForListActivity.this, getString(R.string.network_unavailable_toast));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessageDelayed(143, DELAY_TIME);
                        }
                    });
                } else {
                    // 根据是否有更多评论
                    if (dde != null && dde.getMoreComments() != null && dde.getMoreComments().length() > 0) {
                        mHandler.sendEmptyMessage(33);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.sendEmptyMessageDelayed(143, DELAY_TIME);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On returning to this screen with isRequestAgain set: if isComment was "0", a toast shows
        // and the adapter is told it is now "1". Then the flag is cleared and the details reload
        // through 117. isSinas is cleared the same way before the bind list refresh.
        if (isRequestAgain) {
            if (isComment.equals("0")) {
                Constants.showCommentToast(this, getString(R.string.post_comment_enabled_toast));
                isComment = "1";
                ddAdapter.upCommendState(isComment);
            }
            isRequestAgain = false;
            mHandler.sendEmptyMessage(117);
        }
        if (isSinas) {
            isSinas = false;
            mHandler.sendEmptyMessage(127);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ShareManager sees every result before the request codes are handled. 7 follows binding;
        // 8 and 9 resume accuse and join after login; 45, 141 and 142 refresh bind state and start
        // a share with type 1, 2 or 3; 119 reads the apply screen's ApplyOk extra.
        ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 7:// 绑定
                if (resultCode == RESULT_OK) {
                    // 获取绑定状态
                    isBoundleResult = true;
                    mHandler.sendEmptyMessage(127);
                }
                break;
            case 8:// 举报
                if (resultCode == RESULT_OK) {
                    accuseIdPost = dde.getIdPost();
                    item = "1";
                    showAccuseDialog();
                }
                break;
            case 9:// 申请加入圈子
                if (resultCode == RESULT_OK) {
                    joinGroupDia();
                }
                break;
            case 45:
                if (resultCode == RESULT_OK) {
                    // 获取绑定信息
                    mHandler.sendEmptyMessage(127);
                    sendShareMsg(1);
                }
                break;
            case 141:
                if (resultCode == RESULT_OK) {
                    // 获取绑定信息
                    mHandler.sendEmptyMessage(127);
                    sendShareMsg(2);
                }
                break;
            case 142:
                if (resultCode == RESULT_OK) {
                    // 获取绑定信息
                    mHandler.sendEmptyMessage(127);
                    sendShareMsg(3);
                }
                break;
            case 119:
                // data is null-checked because a screen can finish without a result intent. Only
                // "1" marks the user as applied (isJoin "2"), after which joinGroupDia does
                // nothing.
                String applyOk = data == null ? null : data.getStringExtra("ApplyOk");
                if ("1".equals(applyOk)) {
                    // 申请成功
                    isJoin = "2";
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Managed dialogs opened with showDialog(id). The Activity creates each id once and shows
        // the same instance again, and buttons close it with dismissDialog(id). Ids: 0 confirms
        // post delete (sends 32); 1 asks for a reason and opens the apply screen for request 119;
        // 2 confirms a plain join (sends 177); 107 copies the post body. Other ids return null.
        Dialog dialog = null;
        switch (id) {
            case 0: {
                CustomDialog.Builder myd2 = new CustomDialog.Builder(this);
                myd2.setTitle(getResources().getString(R.string.dialog_title_prompt));
                myd2.setMessage(getResources().getString(R.string.post_delete_confirm_message));
                myd2.setPositiveButton(getResources().getString(R.string.button_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DynamicDetailsForListActivity.this.dismissDialog(0);
                        Message msg = new Message();
                        msg.what = 32;
                        mHandler.sendMessage(msg);
                    }
                });
                myd2.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DynamicDetailsForListActivity.this.dismissDialog(0);
                    }
                });
                dialog = myd2.create();
                break;
            }
            case 1: {
                // 需要申请理由
                CustomDialog.Builder myd2 = new CustomDialog.Builder(this);
                myd2.setTitle(getResources().getString(R.string.dialog_title_prompt));
                String message = getResources().getString(R.string.group_join_need_reason_message);
                myd2.setMessage(message);
                myd2.setPositiveButton(getResources().getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DynamicDetailsForListActivity.this.dismissDialog(1);
                        Intent intent = new Intent(DynamicDetailsForListActivity.this, GroupApplyTextActivity.class);
                        intent.putExtra("idCircle", dde.getIdCircle());
                        startActivityForResult(intent, 119);
                        overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
                    }
                });
                myd2.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DynamicDetailsForListActivity.this.dismissDialog(1);
                    }
                });
                dialog = myd2.create();
                break;
            }
            case 2: {
                // 不需要申请理由
                CustomDialog.Builder myd2 = new CustomDialog.Builder(this);
                myd2.setTitle(getResources().getString(R.string.dialog_title_prompt));
                myd2.setMessage(getResources().getString(R.string.group_join_confirm_message));
                myd2.setPositiveButton(getResources().getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DynamicDetailsForListActivity.this.dismissDialog(2);
                        mHandler.sendEmptyMessage(177);
                    }
                });
                myd2.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DynamicDetailsForListActivity.this.dismissDialog(2);
                    }
                });
                dialog = myd2.create();
                break;
            }
            case 107: {
                CustomDialog.Builder mydl = new CustomDialog.Builder(this);
                mydl.setTitle(getString(R.string.post_copy_dialog_title));
                mydl.setMessage(getString(R.string.post_copy_dialog_message));
                mydl.setPositiveButton(getResources().getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dismissDialog(107);
                        // The clipboard service is fetched right before use, and the text is read
                        // from dde at click time, so the reused dialog copies the post currently
                        // shown.
                        createClipbroad();
                        clipBoard.setText(dde.getContentPost());
                    }
                });
                mydl.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dismissDialog(107);
                    }
                });
                dialog = mydl.create();
                break;
            }
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the MediaPolicy instance for this context when the screen is destroyed.
        MediaPolicy.getInstance(this).stop();

    }

    /*
     *选择投票选项
     * */
    private void selectVoteEntity(VoteEntity ve, boolean isSelected) {
        // Keeps mVoteEntityList in step with option checks. Selecting creates the list on first
        // use and, for vote type "1", clears it first so only one option remains. Deselecting
        // removes the first entry with the same idVoteItem and sets i = size to leave the loop, so
        // no index shifted by remove is visited. Example: for list [A, B], deselecting B removes
        // index 1 and stops. Any exception is printed and ignored.
        try {
            if (isSelected) {
                // true表示被选中
                if (mVoteEntityList == null) {
                    mVoteEntityList = new ArrayList<VoteEntity>();
                }
                // 如果是单选, 清除其他选择
                if (dde.getVoteType().equals("1")) {
                    mVoteEntityList.clear();
                }
                mVoteEntityList.add(ve);
            } else {
                if (mVoteEntityList != null) {
                    int size = mVoteEntityList.size();
                    for (int i = 0; i < size; i++) {
                        if (ve.getIdVoteItem().equals(mVoteEntityList.get(i).getIdVoteItem())) {
                            mVoteEntityList.remove(i);
                            i = size;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendGet(String url) {
        get(url);

    }

    @Override
    protected void onHttpRequestSuccess(Object obj, String url, String state,
                                        String crc, String content, String message) {
        // Routes replies by exact URL: built URLs are compared with the fields that hold them,
        // fixed URLs with literals. The checks run in order, so if two fields hold the same
        // string, the earlier branch wins, and a reply whose URL matches nothing is ignored. Each
        // handler below treats state "1" as success.
        super.onHttpRequestSuccess(obj, url, state, crc, content, message);
        if (url.equals(DYNAMIC_CELLECL_URL)) {
            dynamicCellecl(state, message);
        } else if (url.equals("/sid/accuseService/vid/postAccuse")) {
            operationAccuse(state, message);
        } else if (url.equals(delCommentUrl)) {
            delComment(state, message);
        } else if (url.equals("/sid/postService/vid/boundList")) {
            getBandList(state, message, content);
        } else if (url.equals(GET_DETAILS_URL)) {
            getDynamicDetails(state, message, content);
        } else if (url.equals("/sid/postService/vid/share")) {
            shareDynamic(state, message);
        } else if (url.equals(dynamicVoteUrl)) {
            dynamicVote(state, message);
        } else if (url.equals(dynamicDetailsEssenceUrl)) {
            dynamicEssence(state, message);
        } else if (url.equals(dynamicDetailsTopUrl)) {
            dynamicOperationTop(state, message);
        } else if (url.equals(dynamicDetailsRemoveUrl)) {
            removeDynamicDetails(state, message);
        } else if (url.equals(getMorePageUrl)) {
            getMorePage(state, content);
        } else if (url.equals(joinGroupUrl)) {
            joinGroup(state, message);
        } else if (url.equals(exitGroupUrl)) {
            exitGroup(state, message);
        } else if (url.equals(getPreNextPageUrl)) {
            getPreNextPage(state, message, content);
        }
    }

    /*
     * 获取上一条或者下一条的动态数据
     * */
    private void getPreNextPage(String state, String message, String content) {
        // On state "1", a non-empty JSON body replaces dde with the neighbour post, and setValue
        // redraws and closes the progress dialog before the return. An empty object shows a
        // no-neighbour toast. Every other path, including parse errors, ends by closing the
        // progress dialog.
        LogUtil.getLogger().d("request back:" + state);
        if ("1".equals(state)) {
            try {
                JSONObject json = new JSONObject(content);
                LogUtil.getLogger().d("json:" + json);
                if (json != null && json.length() > 0) {
                    dde = DynamicUtil.resolveDynamicDetails(json);
                    setValue();
                    return;
                } else {
                    // 不能获取上一条或者下一条的数据
                    Constants.showShortToast(this, getString(R.string.post_no_neighbour_toast));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        base.dismissProgressDialog();
    }

    /*
     * 获取更多评论数据列表
     */
    private void getMorePage(String state, String content) {
        // Stores the next-page URL first; a null in the reply becomes empty, which stops further
        // paging in onRefresh. It then parses the new comments, passing the current list to the
        // resolver, and appends them to the adapter. Success ends the refresh at once (delay 0);
        // bad JSON or a non-"1" state ends it after DELAY_TIME.
        if ("1".equals(state)) {
            // 成功
            try {
                if (dde != null) {
                    JSONObject json = new JSONObject(content);
                    dde.setMoreComments(json.isNull("moreComments") ? "" : json
                            .getString("moreComments"));
                    List<CommentEntity> moreCommentList = DynamicUtil.resolveMoreCommentList(json, dde.getIdPost(), dde.getLce());
                    // 加入列表
                    ddAdapter.addMoreComment(moreCommentList);
                    LogUtil.getLogger().d("ddAdapter.getCount()======" + ddAdapter.getCount());
                    // 刷新列表
                    ddAdapter.notifyDataSetChanged();

                    // 发送消息取消刷新状态
                    mHandler.sendEmptyMessageDelayed(143, 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // 发送消息取消刷新状态
                mHandler.sendEmptyMessageDelayed(143, DELAY_TIME);
            }
        } else {
            // 发送消息取消刷新状态
            mHandler.sendEmptyMessageDelayed(143, DELAY_TIME);
        }
    }

    /*
     * 退出讨论圈
     */
    private void exitGroup(String state, String message) {
        // On success, marks the user as not joined ("1") in both isJoin and dde. It also sets
        // static values so the circle home page refreshes and GroupDetailActivity sees memberState
        // "4", then redraws the list. A "0" state with a message does nothing beyond closing the
        // progress dialog.
        base.dismissProgressDialog();
        if ("0".equals(state) && message.length() > 0) {
            // 失败时不做处理
        } else if ("1".equals(state)) {
            Constants.refreshCircleHomePage = true;
            CustomToast.ShowToast(this, message, Gravity.BOTTOM, 0, 50);
            isJoin = "1";
            GroupDetailActivity.memberState = "4";
            dde.setIsJoin("1");
            ddAdapter.notifyDataSetChanged();
        }
    }

    /*
     * 进入讨论圈
     */
    private void joinGroup(String state, String message) {
        // Mirror of exitGroup for joining: success sets isJoin and dde to "0", memberState to "2"
        // and the circle home refresh flag, then redraws the list.
        base.dismissProgressDialog();
        if ("0".equals(state) && message.length() > 0) {
            // 失败时不做处理
        } else if ("1".equals(state)) {
            Constants.refreshCircleHomePage = true;
            CustomToast.ShowToast(this, message, Gravity.BOTTOM, 0, 50);
            isJoin = "0";
            GroupDetailActivity.memberState = "2";
            dde.setIsJoin("0");
            ddAdapter.notifyDataSetChanged();
        }
    }

    /*
     * 删除动态
     */
    private void removeDynamicDetails(String state, String message) {

        // Closes the screen after a successful delete. On any other state the post stays and only
        // the progress dialog closes.
        base.dismissProgressDialog();

        if (state.equals("1")) {
            Constants.showShortToast(this, message);
            finish();
        }
    }

    /*
     * 置顶设置
     */
    private void dynamicOperationTop(String state, String message) {

        // The reply carries no new state, so the top flag is flipped locally on success. The next
        // showMoreDialog reads it to label button1.
        base.dismissProgressDialog();

        if (state.equals("1")) {
            //由0(非置顶)变成1(置顶)
            if (dde.getIsTop().equals("0")) {
                dde.setIsTop("1");
            } else {
                dde.setIsTop("0");
            }
            Constants.showShortToast(this, message);
        }

    }

    /*
     * 精华设置
     */
    private void dynamicEssence(String state, String message) {

        // Same local flip for the essence flag, which labels button2 in the next showMoreDialog.
        base.dismissProgressDialog();

        if (state.equals("1")) {
            //由0(非精华)变成1(精华)
            if (dde.getIsEssence().equals("0")) {
                dde.setIsEssence("1");
            } else {
                dde.setIsEssence("0");
            }
            Constants.showShortToast(this, message);
        }

    }

    /*
     * 投票服务
     */
    private void dynamicVote(String state, String message) {

        // A successful vote reloads the details through 117, so counts and selections come from
        // the server again; the toast shows the server's message.
        base.dismissProgressDialog();

        try {
            if ("1".equals(state)) {
                // 获取数据成功
                mHandler.sendEmptyMessage(117);
                Constants.showShortToast(this, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 分享相关
     */
    private void shareDynamic(String state, String message) {
        // Only a successful share shows the server message; every outcome closes the progress
        // dialog.
        base.dismissProgressDialog();
        LogUtil.getLogger().d("request back");
        if ("1".equals(state)) {
            Constants.showLongToast(this, message);
        }
    }

    /*
     * 请求动态数据
     */
    private void getDynamicDetails(String state, String message, String content) {
        // On success, parses the body into dde and stores its comment permission before setValue.
        // setValue passes isComment only when it first builds the adapter. Parse errors are
        // printed.
        if ("1".equals(state)) {
            // 请求成功
            try {
                JSONObject json = new JSONObject(content);
                dde = DynamicUtil.resolveDynamicDetails(json);
                // 保存评论状态
                isComment = dde.getIsComment();
                setValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            base.dismissProgressDialog();
            // On failure, when the server message contains the retry marker string, a retry view
            // becomes the list's empty view (set only if none is set yet) and the bottom bar
            // hides. Tapping the view or its text reloads the bind list and the details and hides
            // the content until setValue shows it again.
            if (message.indexOf(getString(R.string.post_detail_retry_marker)) != -1) {
                View view = LayoutInflater.from(this).inflate(R.layout.dynamic_details_retry, null);
                TextView tv = (TextView) view.findViewById(R.id.refresh);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHandler.sendEmptyMessage(127);
                        mHandler.sendEmptyMessage(118);
                        contentLayout.setVisibility(View.INVISIBLE);
                    }
                });
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHandler.sendEmptyMessage(127);
                        mHandler.sendEmptyMessage(118);
                        contentLayout.setVisibility(View.INVISIBLE);
                    }
                });
                if (contentList.getEmptyView() == null) {
                    contentList.setEmptyView(view);
                }
                bottomLayout.setVisibility(View.INVISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /*
     * 获取绑定数据
     */
    private void getBandList(String state, String message, String content) {
        // 获取渠道绑定状况
        if (isBoundleResult) {
            // 绑定成功
            isBoundleResult = false;
            // After a successful bind (request 7), the next bind list reply is used only as a
            // signal: the flag is cleared and the share dialog opens without parsing the body.
            showShareDialog();
        } else if ("1".equals(state)) {
            try {
                // A parse error leaves the previous channel values in place.
                JSONObject json = new JSONObject(content);
                renren = json.isNull("renren") ? "0" : json.getString("renren");
                sina = json.isNull("sina") ? "0" : json.getString("sina");
                tencent = json.isNull("tencent") ? "0" : json.getString("tencent");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 删除评论数据
     */
    private void delComment(String state, String message) {
        // Removes the adapter row recorded in delCommentIndex by the last long press, then redraws
        // the list.
        base.dismissProgressDialog();
        // 删除评论
        if ("1".equals(state)) {
            // 成功
            Constants.showLongToast(this, message);
            // 删除列表中
            ddAdapter.removeComment(delCommentIndex);
            ddAdapter.notifyDataSetChanged();
        }
    }

    /*
     * 操作举报数据
     */
    private void operationAccuse(String state, String message) {
        // Only a successful accuse shows the server message.
        base.dismissProgressDialog();
        if ("1".equals(state)) {
            Constants.showShortToast(this, message);
        }
    }

    /*
     * 收藏用户数据
     */
    private void dynamicCellecl(String state, String message) {
        // The reply has no favorite state, so the flag is flipped locally. Constants.COLLECT_NO is
        // moved down when a favorite is removed and up when one is added.
        // UserCollectPostActivity.refresh is set true only on removal and false on adding.
        base.dismissProgressDialog();
        if ("1".equals(state)) {
            // 判断收藏按钮状态, 由于返回消息无收藏状态, 手动更换状态
            if ("1".equals(dde.getIsMyFavorite())) {
                dde.setIsMyFavorite("0");
                Constants.COLLECT_NO--;
                UserCollectPostActivity.refresh = true; //标记收藏列表在下次onResume时是否需要刷新自己。
            } else {
                dde.setIsMyFavorite("1");
                Constants.COLLECT_NO++;
                UserCollectPostActivity.refresh = false; //标记收藏列表在下次onResume时是否需要刷新自己。
            }
            Constants.showLongToast(this, message);
        }
        LogUtil.getLogger().d("request back");
    }

    /**
     * 长按评论对话框
     */
    @SuppressWarnings("deprecation")
    public Dialog createLongClickDialog(final String commentCreate, final String idPost, final String idComment, final int index) {
        // Builds a bottom dialog for one comment with reply, copy and delete-or-accuse actions;
        // the collect button is hidden. The dialog is kept in longClickDialog so each button's
        // click can dismiss it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        longClickDialog = new Dialog(this, R.style.bottom_action_dialog_theme);

        View view = LayoutInflater.from(this).inflate(R.layout.dynamic_comment_action_dialog, null);

        Button commentBtn = (Button) view.findViewById(R.id.deleteacommentBtn);
        commentBtn.setText(getString(R.string.comment_action_reply));
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 评论事件
                replyComment(idPost, idComment);
                longClickDialog.dismiss();
            }
        });

        Button copyTxtBtn = (Button) view.findViewById(R.id.acommentBtn);
        copyTxtBtn.setText(getString(R.string.comment_action_copy));
        copyTxtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 复制信息
                createClipbroad();
                // index is delCommentIndex, the list position minus one, so index - 1 picks the
                // comment that was long-pressed. Example: position 3 gives index 2, which gives
                // getLce().get(1).
                clipBoard.setText(dde.getLce().get(index - 1).getCommContent());
                CustomToast.ShowToast(DynamicDetailsForListActivity.this, getString(R.string.copied_toast), Gravity.BOTTOM, 0, 62);
                longClickDialog.dismiss();
            }
        });

        Button delAccuseBtn = (Button) view.findViewById(R.id.accuseBtn);
        // The label follows the same author-token test that listener() repeats when the button is
        // pressed.
        if (commentCreate.equals(base.getUserToken())) {
            // 删除评论
            delAccuseBtn.setText(getString(R.string.comment_action_delete));
        } else {
            // 举报
            delAccuseBtn.setText(getString(R.string.post_more_accuse));
        }
        delAccuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除或举报
                listener(idComment, commentCreate);
                longClickDialog.dismiss();
            }
        });
        Button collectBtn = (Button) view.findViewById(R.id.collectBtn);
        collectBtn.setVisibility(View.GONE);

        Button canceltBtn = (Button) view.findViewById(R.id.commentcancelBtn);
        canceltBtn.setVisibility(View.VISIBLE);
        canceltBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消
                longClickDialog.dismiss();
            }
        });
        longClickDialog.setContentView(view);
        return longClickDialog;
    }

    /**
     * 发起举报
     */
    public void sendAccuse() {
        // Sends message 115, which reads accuseIdPost, item and accuseType as they are when it is
        // handled.
        mHandler.sendEmptyMessage(115);
    }

    /**
     * 评论动态
     */
    public void replyComment(String idPost, String idComment) {
        // Opens the comment screen with the post id and the replied comment id under several extra
        // keys, plus the commentPost endpoint and isComment. Without login, the intent goes to the
        // login flow targeting the same screen.
        Intent intent = new Intent();
        intent.putExtra("idPost", idPost);
        intent.putExtra("idActivity", idPost);
        intent.putExtra("idComments", idComment);
        intent.putExtra("idActComment", idComment);
        intent.putExtra("requestUrl", "/sid/postService/vid/commentPost");
        intent.putExtra("idName", "idPost");
        intent.putExtra("idComment", idComment);
        intent.putExtra("isComment", isComment);
        if (ManyUtils.isLogin(prefs)) {
            intent.setClass(DynamicDetailsForListActivity.this, ActivitiesCommentActivity.class);
            startActivity(intent);
        } else {
            ManyUtils.toLoginActivity(intent, DynamicDetailsForListActivity.this, ActivitiesCommentActivity.class);
        }
        overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
    }

    /**
     * Fetches the text ClipboardManager on each call; the two logs show whether the field was null
     * before and after.
     */
    public void createClipbroad() {
        LogUtil.getLogger().d("----clipBoard------" + (clipBoard == null));
        clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        LogUtil.getLogger().d("----clipBoard------" + (clipBoard == null));
    }

    private void showMoreDialog() {
        // Shows the post actions in a CommonDialog: button1 top, button2 essence, button3
        // favorite, button4 share, button5 delete or accuse, button8 cancel; buttons 6 and 7 are
        // hidden. Top and essence are hidden unless isCircleCreator is "1" or "2". Labels come
        // from dde's current flags, including flips made locally after earlier replies.
        commonMoreDialog = new CommonDialog(this, R.style.bottom_action_dialog_theme);
        commonMoreDialog.show();
        //隐藏
        commonMoreDialog.button6.setVisibility(View.GONE);
        commonMoreDialog.button7.setVisibility(View.GONE);

        commonMoreDialog.button8.setText(getResources().getString(com.wisedu.service.R.string.cancel));
        commonMoreDialog.button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonMoreDialog.dismiss();
            }
        });
        // 非圈主或管理员时隐藏置顶和精华设置
        if (!dde.getIsCircleCreator().equals("1")
                && !dde.getIsCircleCreator().equals("2")) {
            // 隐藏
            commonMoreDialog.button1.setVisibility(View.GONE);
            commonMoreDialog.button2.setVisibility(View.GONE);
            // With top and essence hidden, button3 is the first visible button and takes the
            // top-edge background.
            commonMoreDialog.button3.setBackgroundResource(R.drawable.com_messagebox_bg_up_btn);
        }

        // 设置精华
        if (dde.getIsEssence().equals("1")) {
            commonMoreDialog.button2.setText(getString(R.string.post_more_unset_essence));
        } else if (dde.getIsEssence().equals("0")) {
            commonMoreDialog.button2.setText(getString(R.string.post_more_set_essence));
        }
        // 设置置顶
        if (dde.getIsTop().equals("1")) {
            commonMoreDialog.button1.setText(getString(R.string.post_more_unset_top));
        } else if (dde.getIsTop().equals("0")) {
            commonMoreDialog.button1.setText(getString(R.string.post_more_set_top));
        }

        // Delete is offered to the post's author (creator token equals the user's token) and to
        // isCircleCreator "1" or "2". button5's click repeats this test to choose between confirm
        // dialog 0 and the accuse dialog.
        if (dde.getCodeCreator().equals(base.getUserToken())
                || dde.getIsCircleCreator().equals("1")
                || dde.getIsCircleCreator().equals("2")) {
            // 自己发的帖子或者圈主或者管理员,可以删除
            commonMoreDialog.button5.setText(getString(R.string.button_delete));
        } else {
            // 举报帖子
            commonMoreDialog.button5.setText(getString(R.string.post_more_accuse));
        }

        // 分享
        commonMoreDialog.button4.setText(getString(R.string.post_more_share));
        // 收藏, 取消收藏
        if (dde.getIsMyFavorite().equals("1")) {
            commonMoreDialog.button3.setText(getString(R.string.post_more_uncollect));
        } else {
            commonMoreDialog.button3.setText(getString(R.string.post_more_collect));
        }
        // 分享
        commonMoreDialog.button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享
                commonMoreDialog.dismiss();
                showShareDialog();
            }
        });
        // 收藏, 取消收藏
        commonMoreDialog.button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 收藏
                commonMoreDialog.dismiss();
                mHandler.sendEmptyMessage(120);
            }
        });
        // 设置精华
        commonMoreDialog.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 精华
                mHandler.sendEmptyMessage(30);
                commonMoreDialog.dismiss();
            }
        });
        // 设置置顶
        commonMoreDialog.button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 置顶
                mHandler.sendEmptyMessage(31);
                commonMoreDialog.dismiss();
            }
        });
        // 删除, 举报
        commonMoreDialog.button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 刪除、举报
                // 判断上面说的状况
                if (dde.getCodeCreator().equals(base.getUserToken())
                        || dde.getIsCircleCreator().equals("1")
                        || dde.getIsCircleCreator().equals("2")) {
                    // 删除
                    commonMoreDialog.dismiss();
                    showDialog(0);

                } else {
                    // 举报
                    accuseIdPost = idPost;
                    item = "1";
                    commonMoreDialog.dismiss();
                    showAccuseDialog();
                }

            }
        });
    }


    /***
     * 举报的弹出Dialog
     */
    private void showAccuseDialog() {
        // Each reason button sets accuseType to 1, 2, 3 or 4 and then sends message 115. The
        // target is already in accuseIdPost and item. Buttons 5 to 7 are hidden and button8
        // cancels.
        accuseDialog = new CommonDialog(this, R.style.bottom_action_dialog_theme);
        accuseDialog.show();

        accuseDialog.button1.setText(getString(R.string.accuse_reason_1));
        accuseDialog.button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                accuseType = 1;
                sendAccuse();
                accuseDialog.dismiss();
            }
        });
        accuseDialog.button2.setText(getString(R.string.accuse_reason_2));
        accuseDialog.button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                accuseType = 2;
                sendAccuse();
                accuseDialog.dismiss();
            }
        });

        accuseDialog.button3.setText(getString(R.string.accuse_reason_3));
        accuseDialog.button3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                accuseType = 3;
                sendAccuse();
                accuseDialog.dismiss();
            }
        });

        accuseDialog.button4.setText(getString(R.string.accuse_reason_4));
        accuseDialog.button4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                accuseType = 4;
                sendAccuse();
                accuseDialog.dismiss();
            }
        });
        // 取消
        accuseDialog.button8.setText(getString(com.wisedu.service.R.string.cancel));
        accuseDialog.button8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                accuseDialog.dismiss();
            }
        });

        // 隐藏多余按钮
        accuseDialog.button5.setVisibility(View.GONE);
        accuseDialog.button6.setVisibility(View.GONE);
        accuseDialog.button7.setVisibility(View.GONE);
    }

    private void showShareDialog() {
        // The first poster's max URI is shared as the image when there is one; otherwise the image
        // value stays empty. Title, body and post id come from dde, and the constant 1 is passed
        // to the selection listener.
        String imageUrl = "";
        if (dde.getLpe() != null && dde.getLpe().size() > 0) {
            imageUrl = dde.getLpe().get(0).getPosterMaxURI();
        }
        ShareDialog shareDialog = new ShareDialog(this, R.style.share_dialog_theme);
        shareDialog.setOwnerActivity(this);
        shareDialog.setOnShareSelectedListener(new ThirdPartyOnShareSelectedListener(this,
                dde.getTitlePost(), dde.getContentPost(), dde.getIdPost(), 1, imageUrl));
        shareDialog.show();
    }

    @Override
    public void DataTransmitResponse(Serializable data, int requestID) {
        // Receives the result of the local operation started by deleteData and only logs its
        // request id.
        Log.d("DynamicDetailActivity", "requestID = " + requestID);
    }


}
