/*
 * Shows one cell of a live event and lets the user vote for it by shaking the phone. initValue
 * posts getLiveCellInfo with the live id, and the cell id if one was passed in. On success the
 * JSON goes through Gson into a LiveCell, and fillView shows either the voted badge or the shake
 * area; the shake area also starts shake listening. A detected shake vibrates, plays a sound and
 * starts mYaoYiYao. When that reports action 1, a vote is posted, and its reply either switches to
 * the voted badge with the new count or shows the shake area again.
 */
package com.belnevia.smcp.activity.live;

import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.LiveCell;
import com.belnevia.smcp.activity.entity.LiveCellVote;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.common.widget.PeopleContainer;
import com.belnevia.smcp.common.widget.ShakeDetector;
import com.belnevia.smcp.common.widget.YaoYiYao;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

import net.tsz.afinal.http.AjaxParams;

/**
 * The activity is its own click, shake and action listener, so every callback below runs on this
 * instance and shares its fields.
 */
public class LiveVoteActivity extends UMActivity implements View.OnClickListener,
        ShakeDetector.Listener, YaoYiYao.OnActionListener {
    private Button titleLeft;
    private Button titleRight;
    private TextView title;

    private ViewGroup mVoteContent;
    private ImageView mVotePoster;
    private TextView mVoteNum;
    private TextView mVoteName;
    private TextView mCollege;
    private PeopleContainer mPeopleContent;
    private ViewGroup mSenorContent;
    private TextView mMaxNum;
    private Button mIsVoted;

    private YaoYiYao mYaoYiYao;

    private Vibrator mVib = null;
    private MediaPlayer mStartYaoYiYao = null;

    /**
     * mIdCell may be null here from the intent, but fillView overwrites it with the id the server
     * returns, so the vote request always names a loaded cell.
     */
    private String mIdLive;
    private String mIdCell;
    /**
     * Stays null until the info request succeeds; onResume and the poster click both check it
     * before using it.
     */
    private LiveCell mLiveCell;

    private SensorManager mSensorManager;
    private ShakeDetector mShakeDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.livevote_layout);
        findView();
        initValue();
    }

    private void findView() {
        titleLeft = (Button) findViewById(R.id.titlebutton_left);
        titleRight = (Button) findViewById(R.id.titlebutton_right);
        title = (TextView) findViewById(R.id.title_name);
        mVoteContent = (ViewGroup) findViewById(R.id.live_vote_content);
        mVotePoster = (ImageView) findViewById(R.id.live_vote_poster);
        mVoteNum = (TextView) findViewById(R.id.live_voted_num);
        mVoteName = (TextView) findViewById(R.id.live_vote_name);
        mCollege = (TextView) findViewById(R.id.live_vote_college);
        mPeopleContent = (PeopleContainer) findViewById(R.id.live_peop_content);
        mSenorContent = (ViewGroup) findViewById(R.id.live_vote_senor_content);
        mMaxNum = (TextView) findViewById(R.id.live_vote_max_num);
        mIsVoted = (Button) findViewById(R.id.live_vote_is_voted);
        mYaoYiYao = (YaoYiYao) findViewById(R.id.live_vote_yao);
    }

    private void initValue() {
        mVib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);// 震动设置
        // Created once per activity and released in onDestroy; hearShake replays this same player
        // on every shake.
        mStartYaoYiYao = MediaPlayer.create(this, R.raw.shake_match);

        titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
        titleLeft.setOnClickListener(this);
        mVoteContent.setOnClickListener(this);
        titleRight.setVisibility(View.GONE);
        title.setText(R.string.live_vote);

        mYaoYiYao.setOnActionListener(this);

        mIdLive = getIntent().getStringExtra(
                "EXTRA_LIVE_ID");
        mIdCell = getIntent().getStringExtra(
                "EXTRA_LIVE_CELL");

        // The detector is built here but not started: listening waits until fillView finds the
        // cell unvoted.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mShakeDetector = new ShakeDetector(this);

        AjaxParams params = new AjaxParams();
        params.put("idLive", mIdLive);
        // Without the cell extra, only idLive is sent and the reply decides which cell is shown,
        // which is why fillView copies its id back.
        if (ManyUtils.isNotEmpty(mIdCell)) {
            params.put("idLiveCell", mIdCell);
        }
        post("/sid/liveService/vid/getLiveCellInfo", params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both checks are needed: before the first reply mLiveCell is null, and after a vote the
        // shake area is GONE, so coming back to the screen does not restart listening on a voted
        // cell.
        if (null != mLiveCell && mSenorContent.getVisibility() == View.VISIBLE) {
            startShake();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing always stops the sensor listener; stopShake tolerates a detector that was never
        // created.
        stopShake();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopShake();
        // The player is stopped, then released, and the field cleared, so its native resources are
        // freed once the screen is gone.
        mStartYaoYiYao.stop();
        mStartYaoYiYao.release();
        mStartYaoYiYao = null;
    }

    private void startShake() {
        // Shake listening starts from fillView when the cell is not yet voted, and again from
        // onResume while the cell is still unvoted; it is stopped in onPause.
        mShakeDetector.start(mSensorManager);
    }

    private void stopShake() {
        if (mShakeDetector != null) {
            mShakeDetector.stop();
        }
    }

    @Override
    public void hearShake() {

        // Vibrates for 1000 ms, then starts the sound and mYaoYiYao together; the vote itself is
        // only posted later, from onActionChanged.
        mVib.vibrate(1000);
        mStartYaoYiYao.start();
        mYaoYiYao.start();
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.titlebutton_left:
            onBackPressed();
            break;
        case R.id.live_vote_content:
            LogUtil.getLogger().d("----------:" + mLiveCell);
            // Taps on the poster area before the cell has loaded are ignored.
            if (null != mLiveCell) {
                ManyUtils.toActivity(mLiveCell.getTypeJump(), LiveVoteActivity.this, "", mLiveCell.getUrl(), "");
            }
            break;
        }
    }

    @Override
    protected void onHttpRequestStart(Object object, String url) {
        super.onHttpRequestStart(object, url);

        // Only the info request shows the progress dialog; vote requests run without one.
        if ("/sid/liveService/vid/getLiveCellInfo".equals(url)) {
            baseApplication.showProgressDialog(this);
        }
    }

    @Override
    protected void onHttpRequestSuccess(Object object, String url,
            String state, String status, String data, String msg) {
        super.onHttpRequestSuccess(object, url, state, status, data, msg);

        if ("/sid/liveService/vid/getLiveCellInfo".equals(url)) {
            baseApplication.dismissProgressDialog();
            // State "1" is success; any other state only dismisses the dialog and leaves the views
            // in their layout defaults.
            if ("1".equals(state)) {
                Gson gson = new Gson();
                LiveCell liveCell = gson.fromJson(data, LiveCell.class);
                fillView(liveCell);
            }
        } else if ("/sid/liveService/vid/vote".equals(url)) {
            // A successful vote stops listening, swaps the shake area for the voted badge, takes
            // the new count from the LiveCellVote reply and shows the server's message as a toast.
            if ("1".equals(state)) {
                stopShake();
                mSenorContent.setVisibility(View.GONE);
                mIsVoted.setVisibility(View.VISIBLE);
                Gson gson = new Gson();
                LiveCellVote vote = gson.fromJson(data, LiveCellVote.class);
                mVoteNum.setText(getString(R.string.live_vote_num,
                        vote.getNumPull()));
                CustomToast.ShowToast(LiveVoteActivity.this, msg,
                        Gravity.BOTTOM, Toast.LENGTH_LONG, 50);
            } else {
                // On failure the shake area is shown again and detection is left as it was, so the
                // user can shake again.
                mSenorContent.setVisibility(View.VISIBLE);
                mIsVoted.setVisibility(View.GONE);
            }
            // Runs for success and failure alike, so the mYaoYiYao started in hearShake is always
            // stopped once the vote reply arrives.
            mYaoYiYao.stop();
        }
    }

    private void fillView(LiveCell liveCell) {
        // A null cell, for example from empty data, leaves every view and field untouched.
        if (null != liveCell) {
            mLiveCell = liveCell;
            mIdCell = liveCell.getIdLiveCell();
            if (ManyUtils.isNotEmpty(liveCell.getPosterLiveCell())) {
                imageLoader.loadImage(liveCell.getPosterLiveCell(), options,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri,
                                    View view, Bitmap loadedImage) {
                                if (null != loadedImage) {
                                    int width = getWindowManager()
                                            .getDefaultDisplay().getWidth();
                                    // The poster is scaled to screen width, keeping its aspect
                                    // ratio: a 600x400 bitmap on a 1080-pixel-wide screen gives
                                    // prop 0.667 and a height of 720.
                                    float prop = (float) loadedImage
                                            .getHeight()
                                            / (float) loadedImage.getWidth();
                                    float height = width * prop;
                                    mVotePoster
                                            .setLayoutParams(new RelativeLayout.LayoutParams(
                                                    width, (int) height));
                                    mVotePoster.setImageBitmap(loadedImage);
                                }
                            }
                        });
            }
            mVoteNum.setText(getString(R.string.live_vote_num,
                    liveCell.getNumPull()));
            mVoteNum.setVisibility(View.VISIBLE);
            mVoteName.setText(liveCell.getNameLiveCell());
            mCollege.setText(liveCell.getSource());
            mPeopleContent.setUserEntities(liveCell.getActorsList());
            mMaxNum.setText(getString(R.string.live_vote_max_num,
                    liveCell.getNumMax()));
            // 2已投，显示已投图标
            if ("2".equals(liveCell.getIsPull())) {
                mSenorContent.setVisibility(View.GONE);
                mIsVoted.setVisibility(View.VISIBLE);
            }
            // 未投票，显示摇一摇
            else {
                mSenorContent.setVisibility(View.VISIBLE);
                mIsVoted.setVisibility(View.GONE);
                startShake();
            }
        }
    }

    @Override
    public void onActionChanged(int action) {
        // Only action 1 starts a vote; each report of it posts a new request for the current
        // mIdLive and mIdCell.
        if (action == 1) {
            AjaxParams params = new AjaxParams();
            params.put("idLive", mIdLive);
            params.put("idLiveCell", mIdCell);
            post("/sid/liveService/vid/vote", params);
        }
    }

}
