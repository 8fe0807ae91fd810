/*
 * Lets the user write a paper plane message, plays a timed send animation, broadcasts the message
 * for delivery and then shows the reply that comes back; it can also intercept someone else's
 * plane or open the history. Control runs from the release button through mHandler messages:
 * SEND_PLANE_FLY starts the wind-up and RecordThread, ZOUNI_STYLE broadcasts the message and
 * starts the low flight, FLY_PLANE either hands over to the high flight or ends, and
 * FLY_SENIOR_PLANE ends the high flight. The end of the animation and the FeedBackReceiver reply
 * both call upFeedBackUI, which shows the reply only once ANIM_IS_OVER is set and pfe has arrived,
 * whichever comes last. Flags such as isOperation, isFeedBack, isBack and the static IS_BLOW are
 * shared by handlers, receivers and click listeners, all of which run on the main thread. On start
 * it also fetches the user's receive setting and, when that is off, offers to turn it back on.
 */
package com.belnevia.smcp.activity.friends.paperplane;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.anim.FlyContainer;
import com.belnevia.smcp.activity.anim.PaperPlane;
import com.belnevia.smcp.activity.entity.PaperFlyEntity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.common.data.localstorage.LocalDataManager;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * Implements DataTransmit only with an empty callback; the network replies this screen uses arrive
 * through onHttpRequestSuccess instead.
 */
public class CreatePaperPlaneActivity extends UMActivity implements DataTransmit {

    private Button leftBtn, rightBtn;

    private EditText paperPlaneEdit;

    private TextView middleText;

    private RelativeLayout planeLayout;
    private RelativeLayout editLayout;

    private RelativeLayout feedBackLayout;

    private FlyContainer topAnimImg;

    private FlyContainer bottomAnimImg;

    private RelativeLayout titleLayout;

    /**
     * Static, so its value outlives this instance and is visible to any other code reading it. Any
     * message from RecordThread through mHandlers sets it true; FLY_PLANE reads it to choose the
     * high flight and sendPlane reads it to set flyTime; FLY_PLANE and upFeedBackUI(true) reset it
     * to false.
     */
    public static boolean IS_BLOW = false;

    /**
     * Created anew for each send in ZOUNI_STYLE; MediaPlayer.create returns null when the resource
     * cannot be prepared, hence the null checks here and in FeedBackReceiver.
     */
    private MediaPlayer mSoundPaperFly;

    /**
     * Message codes for mHandler. Each stage posts the next one with a delay, so together they
     * form one timed sequence: SEND_PLANE_FLY, ZOUNI_STYLE, FLY_PLANE, then FLY_SENIOR_PLANE only
     * when IS_BLOW is set. The settings fetch uses the literal 115 instead of a constant.
     */
    public final int FLY_PLANE = 108;
    public final int FLY_SENIOR_PLANE = 109;

    // zouni
    public final int ZOUNI_STYLE = 111;
    public final int SEND_PLANE_FLY = 112;
    public final int SHOW_PAPER_PLANE_NOTICE = 113;
    public final int UPDATE_PAPER_RECEIVE = 114;

    private RelativeLayout zouniLayout;
    private ImageView zouniAnimImg;
    /**
     * Guards the one-time loading of the zouni frame animation; it is set before the attempt, so a
     * failed load is never retried and later sends simply run without the animation.
     */
    private boolean is_add_anim = false;
    private AnimationDrawable zouniAnim = null;

    /**
     * Delays in milliseconds: zouni is the wind-up before the broadcast, bottomAnimTime the low
     * flight and topAnimTime the high flight. From a release tap the reply screen comes after 300
     * + 3000 + 2400 = 5700 ms, or 5700 + 3000 = 8700 ms when IS_BLOW is set in time.
     */
    private int bottomAnimTime = 2400;

    private int topAnimTime = 3000;

    private int zouni = 3000;

    private Button delCountBtn;

    /**
     * Character limit shown by the counter; the release button checks the same limit with a
     * literal 200, so both must change together.
     */
    private int contextSize = 200;

    private RelativeLayout msgLayout;

    private ImageView feedBackUserImg;

    private TextView feedBackUserNick, feedBackUserSchool, feedBackUserDis;

    private TextView feedBackUserMsg;

    private Button throwAgainBtn, interceptBtn, historyBtn;

    private TextView serverMsgText;

    /**
     * The four receivers are registered in register() from onCreate and unregistered in onDestroy;
     * adding a receiver means updating both places.
     */
    private SendIsOkReceiver sior = new SendIsOkReceiver();

    private FeedBackReceiver fbr = new FeedBackReceiver();

    /**
     * True while the reply screen is shown; it switches the right button from sending a plane to
     * going home.
     */
    boolean isFeedBack = false;
    boolean isUP = false;

    /**
     * Reply entity set by FeedBackReceiver. It is null until a reply arrives and is cleared by
     * throwPaper and whenever a failed or empty reply is shown. sendPlane and interceptPaperPlane
     * declare their own local pfe and never touch this field.
     */
    PaperFlyEntity pfe = null;

    BaseApplication base;

    /**
     * Set when the last flight stage ends. upFeedBackUI fills in the reply only while it is true
     * and clears it once the reply is shown, so a reply that arrives mid-flight waits for the
     * animation to finish.
     */
    boolean ANIM_IS_OVER = false;

    private SharedPreferences sharedPrefs;
    private RecordThread recordThread;

    private InputMethodManager im;
    private TextView countText;

    InterceptPaperPlaneReceiver ipr = new InterceptPaperPlaneReceiver();
    PaperPlaneReceiver ppr = new PaperPlaneReceiver();

    /**
     * Set when FeedBackReceiver fires and cleared by throwPaper; upFeedBackUI hides feedBackLayout
     * first only while it is still false.
     */
    boolean isBack = false;

    /**
     * False from the release tap until the last flight stage ends. While it is false the right
     * button ignores taps and onKeyDown does not pass the back key to the superclass.
     */
    boolean isOperation = true;

    private boolean isFromMain = false;

    /**
     * Relative service paths passed to the inherited get. onHttpRequestSuccess tells the replies
     * apart by comparing subUrl with these same strings, so the paths must match exactly. The
     * first one carries flagPaperplane=1 in its query.
     */
    private String paperPlaneSetUrl = "/sid/userCenterService/vid/savePaperplaneSet?flagPaperplane=1";
    private String userCenterSetInfoUrl = "/sid/userCenterService/vid/getNoticeSetInfo";


    /**
     * Drives the send sequence on the main thread. Each case ends by posting the next stage, so
     * dropping a post stops the sequence and leaves isOperation false.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            Message msgs = null;

            switch(msg.what){

                // End of the low flight. RecordThread is interrupted before IS_BLOW is checked. If
                // IS_BLOW is set, the plane continues as a high flight for topAnimTime; otherwise
                // the sequence ends here.
                case FLY_PLANE:
                    if(recordThread != null){
                        recordThread.interrupt();
                    }

                    if (IS_BLOW) {
                        IS_BLOW = false;
                        PaperPlane.getInstance(CreatePaperPlaneActivity.this).stop(
                            bottomAnimImg);
                        bottomAnimImg.setVisibility(View.INVISIBLE);
                        topAnimImg.setVisibility(View.VISIBLE);
                        PaperPlane.getInstance(CreatePaperPlaneActivity.this).fly(topAnimImg);
                        msgs = new Message();
                        msgs.what = FLY_SENIOR_PLANE;
                        mHandler.sendMessageDelayed(msgs, topAnimTime);
                    } else {
                        // ANIM_IS_OVER must be set before upFeedBackUI is called, because that
                        // method ignores the call without it; isOperation is re-enabled at the
                        // same moment.
                        ANIM_IS_OVER = true;
                        isOperation = true;
                        PaperPlane.getInstance(CreatePaperPlaneActivity.this).stop(
                            bottomAnimImg);
                        bottomAnimImg.setVisibility(View.INVISIBLE);
                        upFeedBackUI(true);
                    }
                    break;
                // End of the high flight, reached only through the IS_BLOW branch of FLY_PLANE; it
                // ends the same way as the non-blow branch, but for topAnimImg.
                case FLY_SENIOR_PLANE :

                    ANIM_IS_OVER =  true;
                    topAnimImg.setVisibility(View.INVISIBLE);
                    PaperPlane.getInstance(CreatePaperPlaneActivity.this).stop(topAnimImg);
                    isOperation = true;
                    upFeedBackUI(true);
                    break;
                // End of the wind-up: the message is broadcast, the editor is swapped for the
                // plane layout and the low flight starts.
                case ZOUNI_STYLE :

                    if(zouniAnim != null){
                        zouniAnim.stop();
                    }

                    // sendPlane reads the edit text, so it must run before the text is cleared on
                    // the next line.
                    sendPlane();

                    paperPlaneEdit.setText("");

                    editLayout.setVisibility(View.GONE);
                    planeLayout.setVisibility(View.VISIBLE);

                    zouniLayout.setVisibility(View.GONE);
                    feedBackLayout.setVisibility(View.GONE);
                    titleLayout.setBackgroundResource(R.drawable.user_ttb_bg);
                    rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_home);
                    rightBtn.setVisibility(View.INVISIBLE);
                    leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
                    PaperPlane.getInstance(CreatePaperPlaneActivity.this).fly(bottomAnimImg);
                    bottomAnimImg.setVisibility(View.VISIBLE);
                    // A new player is created for each send and is started only when the sound
                    // preference is on; FeedBackReceiver stops it when a reply arrives.
                    mSoundPaperFly = MediaPlayer.create(CreatePaperPlaneActivity.this,
                        R.raw.paper_hedgehop);
                    if (PreferencesUtil.getSound(sharedPrefs)) {
                        if (null != mSoundPaperFly) {
                            LogUtil.getLogger().d("--null != mSoundPaperFly--mSoundPaperFly-----");
                            mSoundPaperFly.start();
                        } else {
                            LogUtil.getLogger().d("--null == mSoundPaperFly--mSoundPaperFly-----");
                        }
                    }

                    // Already false since the release tap; it stays false until FLY_PLANE or
                    // FLY_SENIOR_PLANE ends the flight.
                    isOperation = false;
                    Message msg3 = new Message();
                    msg3.what = FLY_PLANE;
                    mHandler.sendMessageDelayed(msg3, bottomAnimTime);
                    break;
                case SEND_PLANE_FLY :

                    sendPlaneFly();

                    break;
                case SHOW_PAPER_PLANE_NOTICE :

                    showDialog(2);

                    break;
                // Sent by the positive button of dialog 2. It saves the setting through
                // paperPlaneSetUrl, and the reply's toast is handled in onHttpRequestSuccess.
                case UPDATE_PAPER_RECEIVE :
                    base.showProgressDialog(CreatePaperPlaneActivity.this);
                    get(paperPlaneSetUrl);
                    break;
                // Posted once from onCreate. It fetches the notice settings so that
                // onHttpRequestSuccess can check flagPaperplane.
                case 115:
                    base.showProgressDialog(CreatePaperPlaneActivity.this);
                    get(userCenterSetInfoUrl);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }

    };

    /**
     * Updates the remaining-character counter and the look of the release button on every edit.
     */
    private TextWatcher tw = new TextWatcher(){

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The remaining count is contextSize minus the current length: 37 characters show 163,
            // and 205 characters show -5, because the count is not clamped at zero.
            delCountBtn.setText(String.valueOf(contextSize - paperPlaneEdit.getText().length()));

            // Any edit, clearing included, makes the release button visible; an empty field gets
            // the release_no drawable instead of the release one.
            rightBtn.setVisibility(View.VISIBLE);

            if (paperPlaneEdit.getText().length()>0) {
                rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_release);
            }else {
                rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_release_no);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * Order matters here. base must be set before findView, which reads the unread count from it,
     * and findView must run before setListener, im and register, which use the views it looks up.
     * Without the isSendPaper extra the screen starts on the reply layout set up by findView; with
     * it, throwPaper switches straight to the editor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_create_paper_plane);
        base = (BaseApplication) getApplication();
        acceptCommentShowAble();
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        findView();
        setListener();

        im = (InputMethodManager) paperPlaneEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        register();
        mHandler.sendEmptyMessage(115);

        isFromMain = this.getIntent().getBooleanExtra("isSendPaper",false);
        if(isFromMain==true){
            throwPaper();
        }
    }

    /**
     * Registers the reply, send-result, intercept-result and public-plane receivers; onDestroy
     * unregisters the same four.
     */
    private void register(){

        this.registerReceiver(fbr, new IntentFilter("smcporgandroid.intent.action.ACTION_PAPER_PLANE_FEEDBACK"));
        this.registerReceiver(sior, new IntentFilter("smcporgsend_paperfly_broadcast"));

        this.registerReceiver(ipr, new IntentFilter("smcporgandroid.intent.action.INTERCEPT_PAPER_PLANE_RESULT_ACTION"));
        this.registerReceiver(ppr, new IntentFilter("smcporgandroid.intent.action.REQUEST_PUBLIC_PAPERFLY_RESULT_ACTION"));
    }

    /**
     * Looks up all the views, then puts the screen in its reply state with isFeedBack true and
     * every user field hidden, so the first screen offers throw again, intercept and history
     * rather than the editor.
     */
    private void findView(){

        serverMsgText = (TextView)findViewById(R.id.paper_plane_result_text);

        msgLayout = (RelativeLayout)findViewById(R.id.paper_plane_msg_layout);

        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);

        leftBtn = (Button) findViewById(R.id.btn_left);

        rightBtn = (Button) findViewById(R.id.btn_right);

        middleText = (TextView) findViewById(R.id.txt_title);

        paperPlaneEdit = (EditText) findViewById(R.id.paper_plane_edit_text);

        editLayout = (RelativeLayout) findViewById(R.id.paper_plane_edit_layout);

        planeLayout = (RelativeLayout) findViewById(R.id.paper_plane_layout);

        topAnimImg = (FlyContainer) findViewById(R.id.top_paper_plane_anim_img);

        bottomAnimImg = (FlyContainer) findViewById(R.id.bottom_paper_plane_anim_img);

        delCountBtn = (Button) findViewById(R.id.del_count_button);

        // The counter starts at the full limit of 200 because the field is empty.
        delCountBtn.setText(String.valueOf(contextSize));

        middleText.setText(getResources().getString(R.string.paper_plane_tip));

        zouniAnimImg = (ImageView)findViewById(R.id.paper_plane_zouni_anim_img);
        zouniLayout = (RelativeLayout)findViewById(R.id.paper_plane_zouni_layout);
        zouniLayout.setVisibility(View.GONE);

        feedBackLayout = (RelativeLayout)findViewById(R.id.paper_plane_feed_back_layout);

        feedBackUserImg = (ImageView)findViewById(R.id.paper_plane_user_image);
        feedBackUserNick = (TextView)findViewById(R.id.paper_plane_user_nick);
        feedBackUserSchool = (TextView)findViewById(R.id.paper_plane_user_school);
        feedBackUserDis = (TextView)findViewById(R.id.paper_plane_user_distance);
        feedBackUserMsg = (TextView)findViewById(R.id.paper_plane_user_msg_text);

        throwAgainBtn = (Button)findViewById(R.id.paper_plane_throw_again_btn);
        interceptBtn = (Button)findViewById(R.id.paper_plane_intercept_btn);
        historyBtn = (Button)findViewById(R.id.paper_plane_history_btn);

        countText = (TextView)findViewById(R.id.paper_plane_new_count);

        // Shows the unread count held by the application object; PaperPlaneReceiver refreshes it
        // later.
        showPaperPlaneCount(base.getNewPaperFlyCount());

        isFeedBack = true;
        middleText.setText(getResources().getString(R.string.paper_plane_feedback));
        editLayout.setVisibility(View.GONE);
        rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_home);
        rightBtn.setVisibility(View.INVISIBLE);
        leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
        titleLayout.setBackgroundResource(R.drawable.user_ttb_bg);
        planeLayout.setVisibility(View.GONE);
        zouniLayout.setVisibility(View.GONE);
        feedBackUserNick.setVisibility(View.INVISIBLE);
        feedBackUserSchool.setVisibility(View.INVISIBLE);
        feedBackUserDis.setVisibility(View.INVISIBLE);
        msgLayout.setVisibility(View.INVISIBLE);
        feedBackLayout.setVisibility(View.VISIBLE);

    }

    /**
     * 根据结果更新反馈结果UI
     * @param isOk
     */
    private void upFeedBackUI(final boolean isOk){

        // Wrapped in runOnUiThread, which runs the block at once when called on the main thread,
        // as the handler and the receivers here are.
        runOnUiThread(new Runnable(){

            @Override
            public void run() {

                // The keyboard is hidden on every call, since the reply screen replaces the
                // editor.
                im.hideSoftInputFromWindow(paperPlaneEdit.getWindowToken(), 0);

                LogUtil.getLogger().d("-------upFeedBackUI------"+isOk);

                if (isOk) {

                    // Cleared even while the animation is still running, so a reply that arrives
                    // during the low flight can make FLY_PLANE take its non-blow branch.
                    IS_BLOW = false;
                    // Acts only once a flight has ended; a reply that arrives earlier stays in pfe
                    // and is shown by the later call from mHandler.
                    if(ANIM_IS_OVER){
                        isFeedBack = true;
                        middleText.setText(getResources().getString(R.string.paper_plane_feedback));
                        editLayout.setVisibility(View.GONE);
                        rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_home);
                        rightBtn.setVisibility(View.INVISIBLE);
                        leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
                        planeLayout.setVisibility(View.GONE);
                        zouniLayout.setVisibility(View.GONE);

                        // Until isBack is set, the reply card is hidden while the layout is
                        // rebuilt; both branches below then make it visible again.
                        if(!isBack){
                            feedBackLayout.setVisibility(View.INVISIBLE);
                        }

                        // With a reply present, ANIM_IS_OVER is cleared so the details are filled
                        // in only once. Without a reply, the else branch shows the empty reply
                        // layout and leaves ANIM_IS_OVER set, so a reply that arrives later is
                        // still shown.
                        if(pfe != null){
                        if(ANIM_IS_OVER){
                            ANIM_IS_OVER = false;
                            acceptCommentShowAble();
                            feedBackLayout.setVisibility(View.VISIBLE);


                            // A reply with a user code gets the full card with avatar, name,
                            // department and distance; otherwise only the message text is shown
                            // beside a generic head image.
                            if (ManyUtils.isNotEmpty(pfe.getCodeUser())) {

                                // codeSex "2" selects the _girl placeholder and icon; any other
                                // value selects the _boy ones.
                                if(pfe.getCodeSex().equals("2")){
                                    imageLoader.displayImage(pfe.getIconUser(), feedBackUserImg,R.drawable.com_ic_defaultavatar_girl);
                                    feedBackUserNick.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.user_ic_girl, 0);
                                }else {
                                    imageLoader.displayImage(pfe.getIconUser(), feedBackUserImg,R.drawable.com_ic_defaultavatar_boy);
                                    feedBackUserNick.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.user_ic_boy, 0);
                                }

                                feedBackUserNick.setVisibility(View.VISIBLE);
                                feedBackUserSchool.setVisibility(View.VISIBLE);
                                feedBackUserDis.setVisibility(View.VISIBLE);
                                msgLayout.setVisibility(View.VISIBLE);

                                feedBackUserNick.setText(pfe.getNameUser());
                                feedBackUserSchool.setText(pfe.getNameDepartment());

                                // Distance is optional; an empty value hides the field rather than
                                // showing it blank.
                                if(ManyUtils.isNotEmpty(pfe.getDistance())){
                                    feedBackUserDis.setText(pfe.getDistance());
                                }else{
                                    feedBackUserDis.setVisibility(View.INVISIBLE);
                                }

                                feedBackUserMsg.setText(pfe.getMessage());
                                feedBackUserMsg.setVisibility(View.VISIBLE);

                                // The listener reads the field pfe when it is tapped, not when it
                                // is attached, so it opens the profile of whatever reply is
                                // current at that moment.
                                feedBackUserImg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        if(ManyUtils.isNotEmpty(pfe.getCodeUser())){
                                            DynamicUtil.startActivity(
                                                    CreatePaperPlaneActivity.this,
                                                    pfe.getCodeUser());
                                        }
                                    }
                                });

                            }else{
                                feedBackUserImg.setImageResource(R.drawable.friends_icbg_headportrait);
                                feedBackUserNick.setVisibility(View.INVISIBLE);
                                feedBackUserSchool.setVisibility(View.INVISIBLE);
                                feedBackUserDis.setVisibility(View.INVISIBLE);
                                msgLayout.setVisibility(View.INVISIBLE);

                                feedBackUserMsg.setText(pfe.getMessage());
                                feedBackUserMsg.setVisibility(View.VISIBLE);
                            }
                        }
                        }else{
                            pfe = null;
                            feedBackUserMsg.setText("");
                            feedBackUserMsg.setVisibility(View.INVISIBLE);
                            isFeedBack = true;
                            middleText.setText(getResources().getString(R.string.paper_plane_feedback));
                            rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_home);
                            rightBtn.setVisibility(View.INVISIBLE);
                            leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
                            editLayout.setVisibility(View.GONE);
                            planeLayout.setVisibility(View.GONE);
                            zouniLayout.setVisibility(View.GONE);
                            feedBackUserNick.setVisibility(View.INVISIBLE);
                            feedBackUserSchool.setVisibility(View.INVISIBLE);
                            feedBackUserDis.setVisibility(View.INVISIBLE);
                            msgLayout.setVisibility(View.INVISIBLE);
                            feedBackLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    // isOk false shows the server-busy text together with the empty reply layout.
                    serverMsgText.setVisibility(View.VISIBLE);
                    serverMsgText.setText(getResources().getString(R.string.server_busy));
                    feedBackUserMsg.setText("");
                    feedBackUserMsg.setVisibility(View.INVISIBLE);
                    isFeedBack = true;
                    middleText.setText(getResources().getString(R.string.paper_plane_feedback));
                    rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_home);
                    rightBtn.setVisibility(View.INVISIBLE);
                    leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
                    editLayout.setVisibility(View.GONE);
                    planeLayout.setVisibility(View.GONE);
                    zouniLayout.setVisibility(View.GONE);
                    feedBackUserNick.setVisibility(View.INVISIBLE);
                    feedBackUserSchool.setVisibility(View.INVISIBLE);
                    feedBackUserDis.setVisibility(View.INVISIBLE);
                    msgLayout.setVisibility(View.INVISIBLE);
                    feedBackLayout.setVisibility(View.VISIBLE);
                }

            }

        });

    }

    /**
     * Resets the screen to the editor. It clears the previous reply and text, and sets isFeedBack
     * and isBack to false so that the right button sends again and the next reply is awaited from
     * scratch. Then it focuses the field and asks for the soft keyboard.
     */
    private void throwPaper(){

        feedBackUserMsg.setText("");
        feedBackUserMsg.setVisibility(View.INVISIBLE);

        acceptCommentShowDisable();

        planeLayout.setVisibility(View.GONE);
        feedBackLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        titleLayout.setBackgroundResource(R.drawable.user_ttb_bg_2);

        isFeedBack = false;

        isBack = false;

        pfe = null;

        middleText.setText(getResources().getString(R.string.paper_plane_tip));

        paperPlaneEdit.setText("");

        paperPlaneEdit.requestFocus();

        rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_release_no);
        rightBtn.setVisibility(View.VISIBLE);
        leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);

        // 弹出软键盘

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(paperPlaneEdit, 0);

    }

    private void setListener(){

        throwAgainBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                throwPaper();
            }
        });

        leftBtn.setOnClickListener(new View.OnClickListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {

                    // Unsent text opens the discard dialog 0; an empty field closes the screen at
                    // once.
                    if (paperPlaneEdit.getText().toString().length() > 0) {
                        showDialog(0);
                    } else {
                        finish();
                    }
                }

            });

        rightBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isUP = false;
                     im.hideSoftInputFromWindow(paperPlaneEdit.getWindowToken(), 0);

                    if (isOperation) {

                        // On the reply screen the button goes home instead of sending.
                        if(isFeedBack){
                            LogUtil.getLogger().d("------isOperation==true="+isOperation);
                            if(isOperation){
                                ManyUtils.toHome();
                            }
                        }else{

                            // Sends only with network access and 1 to 200 characters; an empty
                            // field does nothing, and more than 200 characters shows a toast.
                            // isOperation is cleared before the 300 ms delay, so a second tap
                            // within that delay cannot queue a second send.
                            if(ManyUtils.checkNetwork(CreatePaperPlaneActivity.this)){
                                if (ManyUtils.isNotEmpty(paperPlaneEdit.getText().toString())
                                        && paperPlaneEdit.getText().toString().length() <= 200) {
                                    isFromMain = false;
                                    isOperation = false;
                                    Message msg = new Message();
                                    msg.what = SEND_PLANE_FLY;
                                    mHandler.sendMessageDelayed(msg, 300);
                                }else if(paperPlaneEdit.getText().toString().length() > 200){
                                    Constants.showShortToast(CreatePaperPlaneActivity.this, getResources()
                                            .getString(R.string.max_tip));
                                }
                            }else {
                                Constants.showShortToast(CreatePaperPlaneActivity.this, getResources().getString(R.string.no_network_tip));
                            }
                        }
                    }
                }

            });

        paperPlaneEdit.addTextChangedListener(tw);

        // The counter button also works as a clear control, behind confirm dialog 1.
        delCountBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showDialog(1);

            }

        });


        // Asks the server for a plane to intercept; the reply reaches interceptPaperPlane through
        // onHttpRequestSuccess, which also closes the progress dialog.
        interceptBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                base.showProgressDialog(CreatePaperPlaneActivity.this);
                get("/sid/imService/vid/interceptPlane");

            }

        });

        historyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CreatePaperPlaneActivity.this, PaperPlaneHistoryActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }


        });

    }

    /**
     * Starts the wind-up stage. It loads the frame animation once, starts a fresh RecordThread
     * that reports through mHandlers, shows the animation if it loaded, and schedules ZOUNI_STYLE
     * after zouni ms.
     */
    private void sendPlaneFly() {

        if (!is_add_anim) {

            is_add_anim = true;

            // Loading the frames can fail with an exception or an OutOfMemoryError; either one
            // leaves zouniAnim null, and the send continues without the wind-up animation.
            try{
                if(zouniAnim == null){
                    zouniAnimImg.setBackgroundResource(R.drawable.paper_plane_zouni_anim);
                    zouniAnim = (AnimationDrawable) zouniAnimImg.getBackground();
                }
            }catch(Exception e){
                e.printStackTrace();
                zouniAnim = null;
            }catch(OutOfMemoryError e){
                zouniAnim = null;
                e.printStackTrace();
            }

        }

        // A new thread for each send; FLY_PLANE interrupts it at the end of the low flight.
        recordThread = null;
        recordThread = new RecordThread(mHandlers);
        recordThread.start();

        // Without a loaded animation the wind-up still lasts zouni ms, only with nothing shown.
        if(zouniAnim != null){
            zouniLayout.setVisibility(View.VISIBLE);
            zouniAnim.start();
        }

        Message msg = new Message();
        msg.what = ZOUNI_STYLE;
        mHandler.sendMessageDelayed(msg, zouni);

    }

    /**
     * Receives RecordThread's messages on the main thread. Any message at all, whatever its what,
     * sets IS_BLOW, and nothing in this handler clears it.
     */
    Handler mHandlers = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LogUtil.getLogger().d("-----------mHandlers-------------"+IS_BLOW);

            IS_BLOW = true;
        }

    };

    /**
     * Builds the outgoing plane from the edit text, the position held in Constants, the current
     * time in milliseconds and the user token, then broadcasts it. Sex, icon and name are sent
     * empty. flyTime is "6" when IS_BLOW was set during the wind-up and empty otherwise; flyType
     * is "1" here, while interceptPaperPlane uses "2".
     */
    private void sendPlane(){

        middleText.setText(getResources().getString(R.string.paper_plane_feedback));

        PaperFlyEntity pfe = new PaperFlyEntity();
        Date date = new Date();
        pfe.setMessage(paperPlaneEdit.getText().toString());
        pfe.setLatitude(String.valueOf(Constants.LATITUDE));
        pfe.setLongitude(String.valueOf(Constants.LONGITUDE));
        pfe.setSortTime(String.valueOf(date.getTime()));
        pfe.setCodeUser(base.getUserToken());
        pfe.setCodeSex("");
        pfe.setIconUser("");
        pfe.setNameUser("");
        if(IS_BLOW){
            pfe.setFlyTime("6");
        }else{
            pfe.setFlyTime("");
        }
        pfe.setFlyType("1");

        // setPackage restricts delivery of the broadcast to receivers in this app's package.
        Intent intent = new Intent("smcporgchat_receiver");
        intent.setPackage(getPackageName());

        //传递类别，用于区分页面
        intent.putExtra("smcporgchat_service", "smcporgpaperfly");

        //传递数据对象
        intent.putExtra("paperfly_send_data", pfe);

        this.sendBroadcast(intent);
    }

    /**
     * Back with unsent text opens dialog 0 instead of leaving; with an empty field the superclass
     * handles it. While a send is running (isOperation false) the method returns false without
     * reaching the superclass. Other keys always go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            LogUtil.getLogger().d("middleText.getText().toString() = " + middleText.getText().toString());

            if (isOperation) {

                if(paperPlaneEdit.getText().toString().length()>0){

                    showDialog(0);

                    return false;

                }else{

                   return super.onKeyDown(keyCode, event);

                }

            }

        } else {

           return  super.onKeyDown(keyCode, event);

        }
        return false;
    }

    /**
     * Builds the managed dialogs: 0 confirms leaving with unsent text, 1 confirms clearing the
     * text, and 2 offers to turn receiving back on. Dialogs 0 and 1 are cached after their first
     * use; dialog 2 calls removeDialog(2) on either button, so it is rebuilt each time.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog;
        switch (id) {
            case 0: {
                dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_tip))
                        .setMessage(getString(R.string.dialog_message_paper_plane)).setPositiveButton(
                            getString(R.string.dialog_button_positive),
                            new DialogInterface.OnClickListener() {

                            @SuppressWarnings("deprecation")
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                                // Hides the keyboard before finishing, so it is not left open once
                                // this screen closes.
                                im.hideSoftInputFromWindow(paperPlaneEdit.getWindowToken(), 0);

                                CreatePaperPlaneActivity.this.finish();
                            }

                        }).setNegativeButton(getString(com.wisedu.service.R.string.cancel), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create();
                break;
            }
            case 1:{

                dialog = new AlertDialog.Builder(this).setMessage(getString(R.string.dialog_text_del))
                        .setPositiveButton(getString(R.string.dialog_button_positive), new DialogInterface.OnClickListener() {

                                @SuppressWarnings("deprecation")
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    paperPlaneEdit.setText("");
                                }

                            }).setNegativeButton(getString(com.wisedu.service.R.string.cancel),
                                new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {}
                            }).create();

                break;
            }
            case 2:{

                CustomDialog.Builder mydl = new CustomDialog.Builder(this);
                mydl.setTitle(getString(R.string.notice));
                mydl.setMessage(getString(R.string.paper_plane_set_tips));

                mydl.setPositiveButton(getResources().getString(R.string.dialog_button_positive), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // The save request goes through the UPDATE_PAPER_RECEIVE case of mHandler,
                        // which also shows the progress dialog.
                        mHandler.sendEmptyMessage(UPDATE_PAPER_RECEIVE);
                        //根据用户选择 更新用户中心，不接收小纸条开关状态
                        removeDialog(2);
                    }
                });

                mydl.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        removeDialog(2);

                    }
                });

                dialog = mydl.create();
                break;
            }

            default:
                dialog = super.onCreateDialog(id);
                break;

        }

        return dialog;
    }

    /**
     * Unregisters all four receivers added in register() and interrupts RecordThread. IS_BLOW is
     * left true; because it is static, that value carries into the next instance until FLY_PLANE
     * or upFeedBackUI clears it.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(sior);
        unregisterReceiver(fbr);

        unregisterReceiver(ipr);
        unregisterReceiver(ppr);

        IS_BLOW = true;
        if(recordThread != null){
            recordThread.interrupt();
            recordThread = null;
        }
        super.onDestroy();
    }


    /**
     * 消息反馈
     */
    class FeedBackReceiver extends BroadcastReceiver {

        /**
         * Handles the reply to a sent plane; a missing isFeedBackOk extra counts as success. On
         * success the flight sound is stopped, the reply is stored in pfe, and upFeedBackUI shows
         * it either now or when the flight ends.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            isBack = true;
            if(intent.getBooleanExtra("isFeedBackOk", true)){

                // MediaPlayer.stop throws IllegalStateException when the player is in a state that
                // does not allow stopping; it is caught here so the reply is still shown.
                try {
                    if ((null != mSoundPaperFly)) {
                        mSoundPaperFly.stop();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                isUP = true;
                pfe = (PaperFlyEntity) intent.getSerializableExtra("smcporgandroid.intent.key.KEY_PAPER_PLANE_FEEDBACK");
                upFeedBackUI(true);
            }else{
                // On failure the entity carries the server's message. That message is shown in
                // serverMsgText, then the entity is dropped and the empty reply layout is shown.
                pfe = (PaperFlyEntity) intent.getSerializableExtra("smcporgandroid.intent.key.KEY_PAPER_PLANE_FEEDBACK");

                serverMsgText.setVisibility(View.VISIBLE);
                serverMsgText.setText(pfe.getMessage());

                feedBackUserMsg.setText("");
                feedBackUserMsg.setVisibility(View.INVISIBLE);
                pfe = null;
                isFeedBack = true;
                middleText.setText(getResources().getString(R.string.paper_plane_feedback));
                rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_home);
                rightBtn.setVisibility(View.INVISIBLE);
                leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
                editLayout.setVisibility(View.GONE);
                planeLayout.setVisibility(View.GONE);
                zouniLayout.setVisibility(View.GONE);
                feedBackUserNick.setVisibility(View.INVISIBLE);
                feedBackUserSchool.setVisibility(View.INVISIBLE);
                feedBackUserDis.setVisibility(View.INVISIBLE);
                msgLayout.setVisibility(View.INVISIBLE);
                feedBackLayout.setVisibility(View.VISIBLE);
                acceptCommentShowAble();
            }
        }
    }

    /**
     * 拦截纸飞机的回馈
     */
    class InterceptPaperPlaneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Refreshes the unread badge from the count kept in the application object; the broadcast's
     * own extras are not read.
     */
    class PaperPlaneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int paperPlaneCount = base.getNewPaperFlyCount();
            showPaperPlaneCount(paperPlaneCount);
        }
    }


    /**
     * 显示小纸条的条数
     * @param count 未读小纸条的条数
     */
    private void showPaperPlaneCount(final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Badge rule: 0 or less hides it, 1 to 99 shows the number, and anything above 99
                // shows "99+". For example, 150 gives "99+" and 7 gives "7".
                if (count > 0) {
                    countText.setVisibility(View.VISIBLE);
                    if (count > 99) {
                        countText.setText("99+");
                    } else {
                        countText.setText(String.valueOf(count));
                    }
                } else {
                    countText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 是否发送成功广播
     */
    class SendIsOkReceiver extends BroadcastReceiver {

        /**
         * Reacts only to failure: a false or missing send_message_data_flag swaps the plane layout
         * back to the editor and shows a busy toast, while success changes nothing here.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (!intent.getBooleanExtra("send_message_data_flag", false)) {

                planeLayout.setVisibility(View.GONE);

                editLayout.setVisibility(View.VISIBLE);

                Constants.showShortToast(CreatePaperPlaneActivity.this, getString(R.string.dialog_text_net_busy));

            }

        }

    }

    @Override
    public void DataTransmitResponse(Serializable data, int requestID) {
    }

    /**
     * Routes replies by subUrl after the superclass handler has run. The settings reply is parsed
     * from page, not result, and a missing or null flagPaperplane counts as "1", so only an
     * explicit "0" brings up dialog 2. The save reply toasts only when result is "1".
     */
    @Override
    protected void onHttpRequestSuccess(Object object, String subUrl,
                                        String result, String count, String page, String errString) {

        super.onHttpRequestSuccess(object, subUrl, result, count, page, errString);

        if (subUrl.equals(paperPlaneSetUrl)) {
            base.dismissProgressDialog();
            if(result!=null && result.equals("1")){
                Constants.showShortToast(this, getResources().getString(R.string.paper_plane_set_ok));
            }
        }else if(subUrl.equals(userCenterSetInfoUrl)){
            base.dismissProgressDialog();

            // A parse failure is only logged, and no dialog appears.
            try {
                JSONObject json=new JSONObject(page);
                String flagPat = json.isNull("flagPaperplane")?"1":json.getString("flagPaperplane");
                if("0".equals(flagPat)){
                    //如果当前用户设置 小纸条接收开关为 关 则提示用户 是否更改为开
                    showDialog(2);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

        }else if(subUrl.equals("/sid/imService/vid/interceptPlane")){
            interceptPaperPlane(result,page);
        }

    }

    /**
     * Does anything beyond closing the progress dialog only when result is "1". Each missing or
     * null JSON field becomes an empty string, flag is set to 0 and flyType to "2", and sortTime
     * is the current time in milliseconds. A parse error stops filling at the failing field, but
     * the partly filled entity is still stored and opened.
     */
    private void interceptPaperPlane(String result ,String page){

        base.dismissProgressDialog();

        if("1".equals(result)){
            final PaperFlyEntity pfe = new PaperFlyEntity();

            try {

                JSONObject obj = new JSONObject(page);
                pfe.setPaperPlaneId(obj.isNull("idPaperPlane") ? "" : obj.getString("idPaperPlane"));
                pfe.setCodeUser(obj.isNull("codeUser") ? "" : obj.getString("codeUser"));
                pfe.setNameUser(obj.isNull("nameUser") ? "" : obj.getString("nameUser"));
                pfe.setIconUser(obj.isNull("iconUser") ? "" : obj.getString("iconUser"));
                pfe.setCodeSex(obj.isNull("codeSex") ? "" : obj.getString("codeSex"));
                pfe.setMessage(obj.isNull("content") ? "" : obj.getString("content"));
                pfe.setNameSchool(obj.isNull("nameSchool") ? "" : obj.getString("nameSchool"));
                pfe.setNameDepartment(obj.isNull("nameDepartment") ? "" : obj.getString("nameDepartment"));
                pfe.setDistance(obj.isNull("distance") ? "" : obj.getString("distance"));
                pfe.setAcceptTime(obj.isNull("timestamp") ? "" : obj.getString("timestamp"));
                pfe.setFlag(0);
                pfe.setFlyType("2");
                Date date = new Date();
                pfe.setSortTime(String.valueOf(date.getTime()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Saved to local storage before ArrivePaperPlaneActivity opens, and that activity
            // receives the same entity under the "pfe" extra.
            LocalDataManager.getInstance(CreatePaperPlaneActivity.this)
                    .getPaperFly().InsertPaperFlyData(pfe, 134);

            Intent intents = new Intent();
            intents.putExtra("pfe",pfe);
            intents.setClass(CreatePaperPlaneActivity.this, ArrivePaperPlaneActivity.class);
            startActivity(intents);
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

        }

    }
}
