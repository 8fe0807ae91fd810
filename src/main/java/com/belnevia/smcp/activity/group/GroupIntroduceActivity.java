/*
 * Shows one circle's introduction page. On create it reads idCircle from the intent and requests
 * the circle info. A successful reply is parsed into detail and shown by fillView, which sets rows
 * and button labels by the memberState string. The main button leads to editing, an exit
 * confirmation, or joining, either directly or through an application screen when rangeCircle is
 * "2". Join and exit replies update memberState, canOperate and the static
 * GroupDetailActivity.memberState in place, without fetching again. Replies are routed in
 * onHttpRequestSuccess by comparing the url with the last path built, and the refresh flag makes
 * onRestart fetch the details again after the edit screen.
 */
package com.belnevia.smcp.activity.group;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.activities.LocationOverlay;
import com.belnevia.smcp.activity.entity.GroupHomeEntity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

import org.json.JSONObject;

/********************************************************************
 * 类描述：群简介页面
 ********************************************************************/
public class GroupIntroduceActivity extends UMActivity {
    /**
     * Used only for the ManyUtils.isLogin check in joinGroup.
     */
    private SharedPreferences prefs;
    /**
     * Shows the progress dialog before each request; each reply branch in onHttpRequestSuccess
     * dismisses it.
     */
    private BaseApplication base;

    /**
     * Each path is rebuilt just before its request is sent, and onHttpRequestSuccess matches a
     * reply to its request by equals against these values. Being static, they are shared by every
     * instance of this activity.
     */
    private static String GET_DETAIL = "";
    private static String JOIN_GROUP = "";
    private static String EXIT_GROUP = "";

    private Button titleLeft;
    private Button titleRight;
    private TextView title;
    private TextView groupName;
    private TextView groupAddress;
    private TextView groupIntroduce;
    private Button groupExit;
    private ImageView groupHeader;
    private TextView groupMemeber;
    private TextView groupCreater;
    private TextView groupType;
    private TextView groupChatroom;
    private Button groupGrade;
    private RelativeLayout groupIntroduceLayout;

    /**
     * Tappable rows wired in addListener; fillView shows ninethLayout and tenthLayout only for
     * memberState "1" or "5", choosing by flagChat.
     */
    LinearLayout secondLayout;
    LinearLayout thridLayout;
    LinearLayout fourthLayout;
    LinearLayout sixthLayout;
    LinearLayout seventhLayout;
    LinearLayout eighthLayout;
    LinearLayout ninethLayout;
    LinearLayout tenthLayout;
    /**
     * Used for the detail request and the announcement screen; join, exit and member screens use
     * detail.getIdCircle() instead.
     */
    private String idCircle = "";
    /**
     * Starts as an empty entity and is replaced by the result of getGoupDetail on each detail
     * reply, so listeners fired before the first reply read the empty one.
     */
    private GroupHomeEntity detail = new GroupHomeEntity();
    /**
     * Set when the edit screen is opened; onRestart fetches the details once and clears it.
     */
    private boolean refresh = false;
    /**
     * Copied from detail in fillView and then changed locally: "2" after a join, "4" after an
     * exit, "3" after a successful application. Every click handler branches on it.
     */
    private String memberState = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_introduce);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        base = (BaseApplication) getApplication();
        idCircle = getIntent().getStringExtra("idCircle");
        // findView must run before addListener, whose setOnClickListener calls need the fields
        // set, and before any reply reaches fillView.
        findView();
        getDetail();
        addListener();
    }

    /**
     * Also called from onRestart. The reply goes to onHttpRequestSuccess, which calls fillView
     * only when responseCode is "1".
     */
    private void getDetail() {
        base.showProgressDialog(this);
        GET_DETAIL = "/sid/circleService/vid/getCircleInfo?idCircle=" + idCircle + "&isSummary=1";
        get(GET_DETAIL);
    }

    /**
     * Called only from the positive button of confirmation dialog 0.
     */
    private void exitGroup() {
        base.showProgressDialog(this);
        EXIT_GROUP = "/sid/circleService/vid/postJoinCircle?action=exit&idCircle=" + detail.getIdCircle();
        get(EXIT_GROUP);
    }

    /**
     * The path is built before the login check so that, when ManyUtils.isLogin is false, the same
     * path and getHttpCallback() can be handed to ManyUtils.toLoginActivity instead of being sent
     * here.
     */
    private void joinGroup() {
        JOIN_GROUP = "/sid/circleService/vid/postJoinCircle?action=join&idCircle=" + detail.getIdCircle();
        if (ManyUtils.isLogin(prefs)) {
            base.showProgressDialog(GroupIntroduceActivity.this);
            get(JOIN_GROUP);
        } else {
            ManyUtils.toLoginActivity(null, GroupIntroduceActivity.this, GroupIntroduceActivity.class, true,
                    JOIN_GROUP, getHttpCallback());
        }
    }

    /**
     * Also hides the right title button and the whole content layout; fillView reveals the content
     * only after all values are set.
     */
    private void findView() {
        titleLeft = (Button) findViewById(R.id.title_left);
        titleRight = (Button) findViewById(R.id.title_right);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.group_introduce_title);
        titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
        titleRight.setBackgroundResource(R.drawable.com_bt_ttb_home);
        titleRight.setVisibility(View.INVISIBLE);
        groupAddress = (TextView) this.findViewById(R.id.group_address);
        groupName = (TextView) this.findViewById(R.id.group_name);
        groupIntroduce = (TextView) this.findViewById(R.id.group_introduce);
        groupExit = (Button) this.findViewById(R.id.group_exit);
        groupHeader = (ImageView) this.findViewById(R.id.group_header);
        groupMemeber = (TextView) this.findViewById(R.id.group_member);
        groupCreater = (TextView) this.findViewById(R.id.group_creater);
        groupType = (TextView) this.findViewById(R.id.group_type);
        groupChatroom = (TextView) this.findViewById(R.id.group_chatroom);
        groupGrade = (Button) this.findViewById(R.id.group_grade);
        groupIntroduceLayout = (RelativeLayout) this.findViewById(R.id.group_introduce_layout);
        groupIntroduceLayout.setVisibility(View.INVISIBLE);

        secondLayout=(LinearLayout)this.findViewById(R.id.second_layout);
        thridLayout=(LinearLayout)this.findViewById(R.id.thrid_layout);
        fourthLayout=(LinearLayout)this.findViewById(R.id.fourth_layout);
        sixthLayout=(LinearLayout)this.findViewById(R.id.sixth_layout);
        seventhLayout=(LinearLayout)this.findViewById(R.id.seventh_layout);
        eighthLayout=(LinearLayout)this.findViewById(R.id.eighth_layout);
        ninethLayout = (LinearLayout)this.findViewById(R.id.nineth_layout);
        tenthLayout =(LinearLayout)this.findViewById(R.id.tenth_layout);
    }

    /**
     * Worked cases: memberState "5" with flagChat "1" labels the button as exit and shows both the
     * ninth and tenth rows; "2" with canOperate "0" labels it as join; "1" hides the button. An
     * empty description shows a placeholder text, and an empty level name hides the grade button.
     */
    private void fillView() {
        imageLoader.displayImage(detail.getImageCircle(), groupHeader, R.drawable.circle_ic_defaultavatar_140);
        groupName.setText(detail.getNameCircle());
        if (detail.getDescCircle().length() > 0) {
            groupIntroduce.setText(detail.getDescCircle());
        } else {
            groupIntroduce.setText(getString(R.string.group_introduce_empty_desc));
        }
        groupCreater.setText(detail.getNameCreator());
        groupMemeber.setText(detail.getNumMember());
        groupAddress.setText(detail.getNameLocation());
        groupType.setText(detail.getNameCirclecat());
        if (detail.getNameCircleLevel().length() > 0) {
            groupGrade.setText(detail.getNameCircleLevel());
        } else {
            groupGrade.setVisibility(View.GONE);
        }
        memberState = detail.getMemberState();
        // States "1" and "5" set the same row visibility from flagChat. For "0" only the ninth row
        // shows, with a single-item background; any other flagChat value leaves both rows as they
        // were.
        if ("1".equals(memberState)) {
            groupExit.setVisibility(View.GONE);
            if("0".equals(detail.getFlagChat())){
                ninethLayout.setVisibility(View.VISIBLE);
                ninethLayout.setBackgroundResource(R.drawable.com_list_single);
                tenthLayout.setVisibility(View.GONE);
            }
            else if("1".equals(detail.getFlagChat())){
                ninethLayout.setVisibility(View.VISIBLE);
                tenthLayout.setVisibility(View.VISIBLE);
            }
        } else if ("2".equals(memberState)) {
            if("0".equals(detail.getCanOperate())){
                groupExit.setText(getString(R.string.group_button_join));
            }else{
                groupExit.setText(getString(R.string.group_button_exit));
            }
        } else if ("3".equals(memberState)) {
            groupExit.setText(getString(R.string.group_button_applying));
            // States "3" and "4" clear the member row's compound drawables; a successful join puts
            // back a right arrow.
            groupMemeber.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if ("4".equals(memberState)) {
            groupMemeber.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            groupExit.setText(getString(R.string.group_button_join));
        }else if("5".equals(memberState)){
            groupExit.setText(getString(R.string.group_button_exit));
            if("0".equals(detail.getFlagChat())){
                ninethLayout.setVisibility(View.VISIBLE);
                ninethLayout.setBackgroundResource(R.drawable.com_list_single);
                tenthLayout.setVisibility(View.GONE);
            }
            else if("1".equals(detail.getFlagChat())){
                ninethLayout.setVisibility(View.VISIBLE);
                tenthLayout.setVisibility(View.VISIBLE);
            }
        }
        // Shown last, so a reply that fails to reach fillView leaves the content hidden.
        groupIntroduceLayout.setVisibility(View.VISIBLE);
    }

    private void addListener() {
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
        // Passes the level description text, not the circle id, to the grade screen.
        groupGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupIntroduceActivity.this, GroupGradeIntroduceActivity.class);
                intent.putExtra("circleLevelDesc", detail.getCircleLevelDesc());
                startActivity(intent);
                overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
            }
        });

        secondLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                // Opens the creator through DynamicUtil, keyed by the creator code from detail.
                DynamicUtil.startActivity(GroupIntroduceActivity.this, detail.getCodeCreator());
            }

        });
        //成员
        thridLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(("1".equals(memberState)||"2".equals(memberState)||memberState.equals("5"))){

                    if("0".equals(detail.getCanOperate())){
                        String msg = getResources().getString(R.string.operation_restricted_toast);
                        CustomToast.ShowToast(GroupIntroduceActivity.this, msg, 80, 0, 50);
                    }
                    else{

                        if("1".equals(memberState)||memberState.equals("5")){
                            Intent intent =new Intent(GroupIntroduceActivity.this,GroupMemberManagementActivity.class);
                            intent.putExtra("memberState", memberState);
                            intent.putExtra("flagChat", detail.getFlagChat());
                            intent.putExtra("idCircle", detail.getIdCircle());
                            startActivity(intent);
                            overridePendingTransition(R.anim.screen_open_enter,R.anim.screen_open_exit );
                        }else{
                            Intent intent =new Intent(GroupIntroduceActivity.this,GroupMemberActivity.class);
                            intent.putExtra("fromIntroduce", true);
                            intent.putExtra("memberState", memberState);
                            intent.putExtra("idCircle", detail.getIdCircle());
                            startActivity(intent);
                            overridePendingTransition(R.anim.screen_open_enter,R.anim.screen_open_exit );
                        }

                    }

                }
                else if("4".equals(memberState)){
                    CustomToast.ShowToast(GroupIntroduceActivity.this, getString(R.string.group_members_join_first_toast), 80, 0, 50);
                }

            }
        });

        //地址
        fourthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The map opens only when both latitude and longitude strings are non-empty;
                // otherwise the tap has no effect.
                if (detail.getLatitude().length()>0&&detail.getLongitude().length()>0) {
                    Intent intent = new Intent();
                    intent.putExtra("lat", detail.getLatitude());
                    intent.putExtra("lon", detail.getLongitude());
                    intent.putExtra("title", detail.getNameLocation());
                    LogUtil.getLogger().d("lat" + detail.getLatitude());
                    LogUtil.getLogger().d("lon" + detail.getLongitude());
                    intent.setClass(GroupIntroduceActivity.this, LocationOverlay.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.screen_open_enter,R.anim.screen_open_exit );
                }
            }
        });

        sixthLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                // Set before opening the edit screen so that onRestart fetches the possibly edited
                // details on return.
                refresh = true;
                Intent intent = new Intent(GroupIntroduceActivity.this, GroupCreateActivity.class);
                intent.putExtra("type", "formDetail");
                intent.putExtra("GroupDetail", detail);
                startActivity(intent);
                overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
            }

        });

        seventhLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                // Opens the apply-text screen with flagWhich "1", and the eighth row uses "2".
                // Neither passes idCircle nor waits for a result, unlike dialog 1, which uses
                // flagWhich "0" and request code 119.
                Intent intent =new Intent(GroupIntroduceActivity.this,GroupApplyTextActivity.class);
                intent.putExtra("flagWhich", "1");
                startActivity(intent);

            }

        });

        eighthLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                Intent intent =new Intent(GroupIntroduceActivity.this,GroupApplyTextActivity.class);
                intent.putExtra("flagWhich", "2");
                startActivity(intent);

            }

        });

        groupExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                LogUtil.getLogger().d("memberState=" + memberState);
                LogUtil.getLogger().d("RangeCircle=" + detail.getRangeCircle());
                // State "1" opens the edit screen with refresh set. States "2" and "5" show exit
                // confirmation dialog 0 unless canOperate is "0". State "3" does nothing. State
                // "4" either joins at once or, when rangeCircle is "2", first asks through dialog
                // 1 for an application reason.
                if ("1".equals(memberState)) {
                    refresh = true;
                    Intent intent = new Intent(GroupIntroduceActivity.this,GroupCreateActivity.class);
                    intent.putExtra("type", "formDetail");
                    intent.putExtra("GroupDetail", detail);
                    startActivity(intent);
                    overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
                } else if ("2".equals(memberState)||memberState.equals("5")) {
                    if("0".equals(detail.getCanOperate())){
                        String msg = getResources().getString(R.string.operation_restricted_toast);
                        CustomToast.ShowToast(GroupIntroduceActivity.this, msg, 80, 0, 50);
                    }
                    else{
                        showDialog(0);
                    }

                } else if ("3".equals(memberState)) {

                } else if ("4".equals(memberState)) {
                    if ("2".equals(detail.getRangeCircle())) {
                        showDialog(1);
                    } else {
                        joinGroup();
                    }
                }
            }
        });

        ninethLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Same as the sixth row and the state "1" button branch: opens the edit screen
                // with detail and marks the page for a refresh.
                refresh = true;
                Intent intent = new Intent(GroupIntroduceActivity.this, GroupCreateActivity.class);
                intent.putExtra("type", "formDetail");
                intent.putExtra("GroupDetail", detail);
                startActivity(intent);
                overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
            }
        });
        //群公告
        tenthLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupIntroduceActivity.this, GroupAnnounceActivity.class);
                // Uses the intent's idCircle, not detail's, so it works even before the detail
                // reply.
                intent.putExtra("idCircle", idCircle);
                startActivity(intent);
                overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        // Only request 119, started from dialog 1, is handled, and data is read only when
        // resultCode is RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.getLogger().d("requestCode" + "---->" + requestCode);
        LogUtil.getLogger().d("resultCode" + "---->" + resultCode);
        if(resultCode == RESULT_OK){
            switch(requestCode){
                case 119:
                    String applyOk = data.getStringExtra("ApplyOk");
                    // "ApplyOk" of "1" moves both this screen's and GroupDetailActivity's static
                    // memberState to "3" (applying). Any other value leaves the state unchanged.
                    if("1".equals(applyOk)){
                        groupExit.setText(getString(R.string.group_button_applying));
                        memberState = "3";
                        GroupDetailActivity.memberState = "3";
                    }
                    break;
            }
        }
    }

    @Override
    public Dialog onCreateDialog(int num) {
        Dialog dialog = null;
        switch (num) {
            case 0:
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.dialog_title_prompt));
                builder.setMessage(getResources().getString(R.string.group_exit_confirm_message));
                builder.setPositiveButton(getResources().getString(R.string.dialog_button_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // dismissDialog hides the managed dialog so a later showDialog(0)
                                // can show it again. exitGroup then starts its request.
                                dismissDialog(0);
                                exitGroup();
                            }
                        });
                builder.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dismissDialog(0);
                            }
                        });
                dialog = builder.create();
                break;
            case 1:
                CustomDialog.Builder builder1 = new CustomDialog.Builder(this);
                builder1.setTitle(getResources().getString(R.string.dialog_title_prompt));
                String message = getResources().getString(R.string.group_join_need_reason_message);
                builder1.setMessage(message);
                builder1.setPositiveButton(getResources().getString(R.string.dialog_button_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dismissDialog(1);
                                Intent intent = new Intent(GroupIntroduceActivity.this, GroupApplyTextActivity.class);
                                intent.putExtra("idCircle",detail.getIdCircle());
                                intent.putExtra("flagWhich", "0");
                                // Request code 119 is the one onActivityResult checks for the
                                // application result.
                                startActivityForResult(intent, 119);
                                overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
                            }
                        });
                builder1.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dismissDialog(1);
                            }
                        });
                dialog = builder1.create();
                break;
        }
        return dialog;
    }

    @Override
    protected void onRestart() {
        // Runs when the activity comes back after being stopped. Clearing refresh after the fetch
        // means later returns do not fetch again unless the edit screen is reopened.
        super.onRestart();
        if (refresh) {
            getDetail();
            refresh = false;
        }
    }

    @Override
    protected void onHttpRequestSuccess(Object tag, String url, String responseCode, String failure, String obj, String message) {
        super.onHttpRequestSuccess(tag, url, responseCode, failure, obj, message);
        JSONObject json = null;
        if (url.equals(GET_DETAIL)) {
            try {
                // Parses the "circle" object from obj. On a parse error the progress dialog is
                // dismissed and the previous detail is kept, and fillView still runs if
                // responseCode is "1".
                json = new JSONObject(obj);
                detail = detail.getGoupDetail(json, "circle");
            } catch (Exception e) {
                base.dismissProgressDialog();
                e.printStackTrace();
            }
            if (("0".equals(responseCode) && message.length() > 0)) {

            } else if ("1".equals(responseCode)) {
                fillView();
            }
            // Dismissed on every detail reply, whether or not the views were filled.
            base.dismissProgressDialog();
        } else if (url.equals(EXIT_GROUP)) {
            base.dismissProgressDialog();
            if (("0".equals(responseCode) && message.length() > 0)) {

            } else if ("1".equals(responseCode)) {
                // After an exit the state becomes "4" and canOperate "0", here and in
                // GroupDetailActivity. The button reads join, the member arrow is removed, and a
                // later button tap goes to the join path.
                Constants.refreshCircleHomePage = true;
                CustomToast.ShowToast(GroupIntroduceActivity.this, message, 80, 0, 50);
                groupExit.setText(getString(R.string.group_button_join));
                groupMemeber.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                memberState = "4";
                detail.setCanOperate("0");
                GroupDetailActivity.memberState = "4";
            }
        } else if (url.equals(JOIN_GROUP)) {
            base.dismissProgressDialog();
            if (("0".equals(responseCode) && message.length() > 0)) {

            } else if ("1".equals(responseCode)) {
                // After a join the state becomes "2" and canOperate "1". The button reads exit,
                // the member row gets its right arrow back, and the next button tap opens exit
                // confirmation dialog 0.
                Constants.refreshCircleHomePage = true;
                CustomToast.ShowToast(GroupIntroduceActivity.this, message, 80, 0, 50);
                groupExit.setText(getString(R.string.group_button_exit));
                groupMemeber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.com_arrows_right, 0);
                memberState = "2";
                detail.setCanOperate("1");
                GroupDetailActivity.memberState = "2";
            }
        }
    }

}
