/*
 * Custom LinearLayout that shows four counters from a UserDetailEntity (attention, fans, posts and
 * circles) and a personal-info entry. Taps on these are forwarded to its own OnContentListener.
 * Child views are bound in onFinishInflate, so setUserDetail and setOnContentClickListener must be
 * called after inflation. setUserDetail only writes the counters, and click wiring happens
 * separately when a listener is registered.
 */
package com.belnevia.smcp.activity.usercenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.userdetail.UserDetailEntity;

/**
 * 个人中心信息Detail
 */
public class UserCenterDetail extends LinearLayout implements View.OnClickListener{

    private Context mContext;

    private TextView mTvPersonalInfo;

    private TextView mTvGuanzhuNo;
    private TextView mTvFensiNo;
    private TextView mTvTieziNo;
    private TextView mTvGroupNo;

    private ViewGroup mVgGuanzhu;
    private ViewGroup mVgFensi;
    private ViewGroup mVgTiezi;
    private ViewGroup mVgGroup;

    /**
     * Stays null until setOnContentClickListener runs; onClick checks it before every callback.
     */
    private OnContentListener mOnContentListener;


    public UserCenterDetail(Context context, AttributeSet attrs, int
            defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public UserCenterDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserCenterDetail(Context context) {
        super(context);
        init(context);
    }

    /**
     * Shared by all three constructors; it only stores the context.
     */
    private void init(Context context){
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvPersonalInfo = (TextView) findViewById(R.id.user_detail_personal_info);

        mTvGuanzhuNo = (TextView) findViewById(R.id.user_detail_attention_num);
        mTvFensiNo = (TextView) findViewById(R.id.user_detail_funs_num);
        mTvTieziNo = (TextView) findViewById(R.id.user_detail_post_num);
        mTvGroupNo = (TextView) findViewById(R.id.user_detail_group_num);

        mVgGuanzhu = (ViewGroup) findViewById(R.id.user_detail_attention);
        mVgFensi = (ViewGroup) findViewById(R.id.user_detail_funs);
        mVgTiezi = (ViewGroup) findViewById(R.id.user_detail_post);
        mVgGroup = (ViewGroup) findViewById(R.id.user_detail_group);
    }

    /**
     * Writes the four counts exactly as the entity returns them, with no formatting or empty
     * check; click wiring and the personal-info text are not touched.
     */
    public void setUserDetail(UserDetailEntity entity){
        mTvGuanzhuNo.setText(entity.getNumAttention());
        mTvFensiNo.setText(entity.getNumFuns());
        mTvTieziNo.setText(entity.getNumPost());
        mTvGroupNo.setText(entity.getNumCircle());
    }

    /**
     * Registers this view as the click handler of the personal-info text and all four containers,
     * so every case in onClick can be reached.
     */
    public void setOnContentClickListener(OnContentListener onContentListener){
        mOnContentListener = onContentListener;
        mTvPersonalInfo.setOnClickListener(this);
        mVgGuanzhu.setOnClickListener(this);
        mVgFensi.setOnClickListener(this);
        mVgTiezi.setOnClickListener(this);
        mVgGroup.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // Maps each id to its own callback and ignores taps while no listener is set.
        switch (v.getId()){
            case R.id.user_detail_personal_info:
                if (mOnContentListener != null){
                    mOnContentListener.onUserPersonalClickChanged();
                }
                break;
            case R.id.user_detail_attention:
                if (mOnContentListener != null){
                    mOnContentListener.onUserGuanzhuClickChanged();
                }
                break;
            case R.id.user_detail_funs:
                if (mOnContentListener != null){
                    mOnContentListener.onUserFensiClickChanged();
                }
                break;
            case R.id.user_detail_post:
                if (mOnContentListener != null){
                    mOnContentListener.onUserTieziClickChanged();
                }
                break;
            case R.id.user_detail_group:
                if (mOnContentListener != null){
                    mOnContentListener.onUserGroupClickChanged();
                }
                break;
        }
    }



    /**
     * Callbacks fired from onClick, one for each tappable area.
     */
    public interface OnContentListener{
        void onUserPersonalClickChanged();
        void onUserGuanzhuClickChanged();
        void onUserFensiClickChanged();
        void onUserTieziClickChanged();
        void onUserGroupClickChanged();
    }
}
