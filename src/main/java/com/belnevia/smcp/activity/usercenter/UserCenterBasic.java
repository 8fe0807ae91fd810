/*
 * Custom RelativeLayout header for a user profile that fills its child views from one of two
 * entities. A UserCenterEntity is shown as the user's own profile, with the edit icon visible; a
 * UserDetailEntity is shown as another user's profile, with the edit icon hidden and the
 * background and online state loaded. Child views are looked up once in onFinishInflate, so every
 * update and listener method must run after inflation. The background comes from the shared
 * ImageLoader, is sized by displayBitmap to screen width by half that height, and after
 * enableSaveBg is saved to and restored from the private file "mybg". Clicks on the wired views
 * are routed by id in onClick to the nested OnContentListener.
 */
package com.belnevia.smcp.activity.usercenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.userdetail.UserDetailEntity;
import com.belnevia.smcp.newversion.Define;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.ScreenUtil;

import java.io.File;

/**
 * 个人中心信息Basic
 */
public class UserCenterBasic extends RelativeLayout implements View.OnClickListener{

    /**
     * Context from construction, used for resources, string formatting and the app's private files
     * directory.
     */
    private Context mContext;
    private ImageLoader mImageLoader;
    private ImageView mIvUserDefaultbackground;
    private ViewGroup mVgUserBasicDesc;
    private TextView mTvUserBasicDescname;
    private ImageView mIvUserBasicDescLevel;
    private TextView mTvUserBasicDescVerify;
    private TextView mTvUserBasicDescSchool;
    private ImageView mIvUserBasicDescEdit;

    private ImageView mIvUserBasicHeadIcon;
    private ImageView mIvUserBasicImgLevel;
    private TextView mIvUserBasicHeadLevel;

    private TextView mIvUserBasicDescBeizu;
    private TextView mIvUserBasicDescOnline;
    private TextView mTvUserBasicDescYear;

    /**
     * Receiver of click callbacks; it stays null until one of the setOn...Listener methods runs,
     * and onClick checks it before every call.
     */
    private OnContentListener mOnContentListener;
    /**
     * Screen metrics read once in init; displayBitmap uses widthPixels from it to size the
     * background.
     */
    private DisplayMetrics mDisplayMetrics;

    /**
     * Controls both restoring the cached background and writing new downloads to it; it stays
     * false until enableSaveBg runs.
     */
    private boolean mSaveBg = false;

    public UserCenterBasic(Context context) {
        super(context);
        init(context);
    }

    public UserCenterBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserCenterBasic(Context context, AttributeSet
            attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors, so the loader singleton and metrics are set whether the
     * view is created in code or inflated from XML.
     */
    private void init(Context context){
        mContext = context;
        mImageLoader = ImageLoader.getInstance();
        mDisplayMetrics = getResources().getDisplayMetrics();
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIvUserDefaultbackground = (ImageView) findViewById(R.id.user_defaultbackground);
        mVgUserBasicDesc = (ViewGroup) findViewById(R.id.user_basic_desc);
        mTvUserBasicDescname = (TextView) findViewById(R.id.user_basic_desc_name);
        mIvUserBasicDescLevel = (ImageView) findViewById(R.id.user_basic_desc_level);
        mTvUserBasicDescVerify = (TextView) findViewById(R.id.user_basic_desc_verify);
        mTvUserBasicDescSchool = (TextView) findViewById(R.id.user_basic_desc_school);
        mIvUserBasicDescEdit = (ImageView) findViewById(R.id.user_basic_desc_edit);
        mIvUserBasicHeadIcon = (ImageView) findViewById(R.id.user_basic_head_icon);
        mIvUserBasicImgLevel = (ImageView) findViewById(R.id.user_basic_head_level);
        mIvUserBasicHeadLevel = (TextView) findViewById(R.id.user_basic_username_textview_level);
        mIvUserBasicDescBeizu = (TextView) findViewById(R.id.user_basic_desc_beizu);
        mIvUserBasicDescOnline = (TextView) findViewById(R.id.user_basic_desc_online);
        mTvUserBasicDescYear = (TextView) findViewById(R.id.user_basic_desc_year);
    }

    /**
     * Shows the cached background only when caching is on and the file exists; the decode runs on
     * the calling thread, and this is only reached through enableSaveBg.
     */
    private void restoreBg(){
        File file = new File(mContext.getFilesDir(), "mybg");
        if (file != null && file.exists() && mSaveBg) {
            Log.v("ddd", "restoreBg:" + file);
            mIvUserDefaultbackground.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        }
    }

    public void updateBackGround(String imageUrl){
        LogUtil.getLogger().d("updateBackGround imageUrl:" + imageUrl);
        if (TextUtils.isEmpty(imageUrl)){
            imageUrl = "drawable://2130838957";
        }
        mImageLoader.loadImage(imageUrl, Define.options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                try{
                    Bitmap defaultBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.user_defaultbackground_2);
                            displayBitmap(defaultBmp, false);
                }catch (Exception e){
                    e.printStackTrace();
                }catch (OutOfMemoryError e){
                    e.printStackTrace();
                    System.gc();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null){
                    LogUtil.getLogger().d("onLoadingComplete w:" + loadedImage.getWidth());
                    LogUtil.getLogger().d("onLoadingComplete h:" + loadedImage.getHeight());
                    displayBitmap(loadedImage, true);
                }
            }
        });
    }

    /**
     * Turns caching on and immediately shows any saved file. Called before updateBackGround, this
     * lets the cached image appear while the download runs. Called after a load has already been
     * displayed, it replaces that image with the file's contents.
     */
    public void enableSaveBg(){
        Log.v("ddd", "enableSaveBg(:");
        mSaveBg = true;
        restoreBg();
    }

    /**
     * Asks ScreenUtil for a bitmap sized to full screen width by half that width. For example, a
     * 1080 px wide screen gives (int)(1080 / 2.0) = 540, so the target is 1080 x 540. Saving needs
     * both savePic from the caller and mSaveBg, and it writes the sized bitmap rather than the
     * original.
     */
    private void displayBitmap(Bitmap bitmap, boolean savePic){
        int bitmapHeight = (int)(mDisplayMetrics.widthPixels / 2.0);
        Bitmap cutBitmap = ScreenUtil.getScreenBitmap(mContext, bitmap, mDisplayMetrics.widthPixels, bitmapHeight);
        Log.v("ddd", "displayBitmap cutBitmap:" + cutBitmap);
        if (cutBitmap != null){
            mIvUserDefaultbackground.setImageBitmap(cutBitmap);
            if (savePic && mSaveBg){
                ManyUtils.saveMyBitmap(mContext, cutBitmap, "mybg");
            }
        }else{
            mIvUserDefaultbackground.setBackgroundResource(R.drawable.user_defaultbackground_2);
        }
    }

    //更新头像
    public void updateUseCenterHeadIcon(String imageUrl){
        // An empty or null URL leaves the current avatar untouched; avatars in this class are
        // always loaded with circularOptions.
        if (!TextUtils.isEmpty(imageUrl)){
            mImageLoader.displayImage(imageUrl, mIvUserBasicHeadIcon, Define.circularOptions);
        }
    }

    //更新用户名称
    public void updateUserCenterUsername(String username){
        // An empty name is ignored, so an existing name is never blanked.
        if (!TextUtils.isEmpty(username)){
            mTvUserBasicDescname.setText(username);
        }
    }

    //更新备注
    public void updateUseCenterBeizhu(String beizhu){
        // Formats the remark through the user_center_mark string resource and then makes the view
        // visible; an empty value neither hides nor clears it.
        if (!TextUtils.isEmpty(beizhu)){
            mIvUserBasicDescBeizu.setText(mContext.getString(R.string.user_center_mark, beizhu));
            mIvUserBasicDescBeizu.setVisibility(View.VISIBLE);
        }
    }
    //更新学校
    public void updateUserCenterSchool(String schoolname){
        // An empty value leaves the previous text and visibility as they were.
        if (!TextUtils.isEmpty(schoolname)){
            mTvUserBasicDescSchool.setText(schoolname);
            mTvUserBasicDescSchool.setVisibility(View.VISIBLE);
        }
    }
    //更新用户入学时间
    public void updateUserCenterYear(String year){
        // Formats the year through user_info_year; an empty year leaves the view unchanged.
        if (!TextUtils.isEmpty(year)){
            mTvUserBasicDescYear.setText(mContext.getString(R.string.user_info_year, year));
            mTvUserBasicDescYear.setVisibility(VISIBLE);
        }
    }
    //更新用户性别
    public void updateUserCenterSex(String usersex){
        // The icon choice compares the male_value string with Constants.USERSEX; the usersex
        // argument only decides whether the icon is set at all.
        if (!TextUtils.isEmpty(usersex)){
            if (mContext.getString(R.string.male_value).equals(Constants.USERSEX)) {
                mIvUserBasicDescLevel.setBackgroundResource(R.drawable.user_ic_boy);
            } else {
                mIvUserBasicDescLevel.setBackgroundResource(R.drawable.user_ic_girl);
            }
        }

    }

    /**
     * Fills the header for the user's own profile; background and online state are left untouched.
     * getUserCertifyUrl, getUsercertifyinfo, getNameDepartment, getCodeSex and getUserPhoto are
     * dereferenced directly, so each must be non-null.
     */
    public void setUserCenter(UserCenterEntity entity){
        //自己  编辑
        mIvUserBasicDescEdit.setVisibility(VISIBLE);
        mTvUserBasicDescname.setText(entity.getNameUser());
        mIvUserBasicHeadLevel.setText(mContext.getString(R.string.user_info_level, entity.getGrade()));
        //判断为空
        if (entity.getUserCertifyUrl().length() >0){
            mIvUserBasicImgLevel.setVisibility(VISIBLE);
            mImageLoader.displayImage(entity.getUserCertifyUrl(), mIvUserBasicImgLevel, -1, Define.options);
        }else{
            mIvUserBasicImgLevel.setVisibility(GONE);
        }
        //判断认证内容是否为空
        if(entity.getUsercertifyinfo().length()>0){
            mTvUserBasicDescVerify.setText(entity.getUsercertifyinfo());
            mTvUserBasicDescVerify.setVisibility(View.VISIBLE);
        }else{
            mTvUserBasicDescVerify.setVisibility(View.GONE);
        }
        //判断为空
        if(entity.getUsercertifyinfo().length() >0){
            mTvUserBasicDescVerify.setText(entity.getUsercertifyinfo());
            mTvUserBasicDescVerify.setVisibility(View.VISIBLE);
        }else{
            mTvUserBasicDescVerify.setVisibility(View.GONE);
        }
        //判断为空
        if(entity.getNameDepartment().length()>0){
                   mTvUserBasicDescSchool.setText(entity.getNameDepartment());
            mTvUserBasicDescSchool.setVisibility(View.VISIBLE);
        }else{
            mTvUserBasicDescSchool.setVisibility(GONE);
        }
        // Codes "0" and "1" both select the boy icon and boy default avatar, and "2" selects the
        // girl ones. Any other code leaves both icon and avatar unchanged. A non-empty photo URL
        // is loaded with the matching default avatar passed alongside it.
        if (entity.getCodeSex().equals("0")) {
            mIvUserBasicDescLevel.setBackgroundResource(R.drawable.user_ic_boy);
            if (entity.getUserPhoto().length() > 0) {
                mImageLoader.displayImage(entity.getUserPhoto(), mIvUserBasicHeadIcon, R.drawable.com_ic_defaultavatar_boy_2, Define.circularOptions);
            } else {
                mIvUserBasicHeadIcon.setImageResource(R.drawable.com_ic_defaultavatar_boy_2);
            }
        } else if (entity.getCodeSex().equals("1")) {
            mIvUserBasicDescLevel.setBackgroundResource(R.drawable.user_ic_boy);
            if (entity.getUserPhoto().length() > 0) {
                mImageLoader.displayImage(entity.getUserPhoto(), mIvUserBasicHeadIcon, R.drawable.com_ic_defaultavatar_boy_2, Define.circularOptions);
            } else {
                mIvUserBasicHeadIcon.setImageResource(R.drawable.com_ic_defaultavatar_boy_2);
            }
        } else if (entity.getCodeSex().equals("2")) {
            mIvUserBasicDescLevel.setBackgroundResource(R.drawable.user_ic_girl);

            if (entity.getUserPhoto().length() > 0) {
                mImageLoader.displayImage(entity.getUserPhoto(), mIvUserBasicHeadIcon, R.drawable.com_ic_defaultavatar_girl_2, Define.circularOptions);
            } else {
                mIvUserBasicHeadIcon.setImageResource(R.drawable.com_ic_defaultavatar_girl_2);
            }
        }
        //入学年份不为空
        if(ManyUtils.isNotEmpty(entity.getSchoolYear()))
        {
            // Only the text is set here; visibility is not changed, unlike updateUserCenterYear,
            // and an empty year keeps the previous text.
            mTvUserBasicDescYear.setText(mContext.getString(R.string.user_info_year,entity.getSchoolYear()));
        }
    }

    /**
     * 个人中心的详情
     * @param entity
     */

    public void setUserDetail(UserDetailEntity entity){
        // Starts the background load first because it completes asynchronously, then fills the
        // fields for another user with the edit icon hidden. Unlike setUserCenter, the remark and
        // online views are shown or hidden on every call, so values from a previously shown user
        // do not linger there.
        updateBackGround(entity.getBgImg());
        //查看他人时，隐藏编辑按钮
        mIvUserBasicDescEdit.setVisibility(View.GONE);
        mTvUserBasicDescname.setText(entity.getNameUser());
        mIvUserBasicHeadLevel.setText(mContext.getString(R.string.user_info_level, entity.getGrade()));
        if (!TextUtils.isEmpty(entity.getYear())){
            mTvUserBasicDescYear.setText(mContext.getString(R.string.user_info_year, entity.getYear()));
        }
        if (entity.getUserCertifyUrl().length() >0){
            mIvUserBasicImgLevel.setVisibility(VISIBLE);
            mImageLoader.displayImage(entity.getUserCertifyUrl(), mIvUserBasicImgLevel, -1, Define.options);
        }else{
            mIvUserBasicImgLevel.setVisibility(GONE);
        }
        if (entity.getAliasAttention().length()>0){
            mIvUserBasicDescBeizu.setText(mContext.getString(R.string.user_center_mark,entity.getAliasAttention()));
            mIvUserBasicDescBeizu.setVisibility(View.VISIBLE);
        }else{
            mIvUserBasicDescBeizu.setVisibility(View.GONE);
        }

        if(entity.getUsercertifyinfo().length()>0){
            mTvUserBasicDescVerify.setText(entity.getUsercertifyinfo());
            mTvUserBasicDescVerify.setVisibility(View.VISIBLE);
        }else{
            mTvUserBasicDescVerify.setVisibility(View.GONE);
        }
        if(entity.getNameDepartment().length()>0){
            mTvUserBasicDescSchool.setText(entity.getNameDepartment());
            mTvUserBasicDescSchool.setVisibility(View.VISIBLE);
        }else{
            mTvUserBasicDescSchool.setVisibility(GONE);
        }
        Log.v("ddd", "entity.getPhotoUser():"+entity.getPhotoUser());
        if (entity.getCodeSex().equals("0")) {
            mIvUserBasicDescLevel.setBackgroundResource(R.drawable.user_ic_boy);
            if (entity.getPhotoUser().length() > 0) {
                mImageLoader.displayImage(entity.getPhotoUser(), mIvUserBasicHeadIcon, R.drawable.com_ic_defaultavatar_boy_2, Define.circularOptions);
            } else {
                mIvUserBasicHeadIcon.setImageResource(R.drawable.com_ic_defaultavatar_boy_2);
            }

        } else if (entity.getCodeSex().equals("1")) {
            mIvUserBasicDescLevel.setBackgroundResource(R.drawable.user_ic_boy);
            if (entity.getPhotoUser().length() > 0) {
                mImageLoader.displayImage(entity.getPhotoUser(), mIvUserBasicHeadIcon, R.drawable.com_ic_defaultavatar_boy_2,Define.circularOptions);
            } else {
                mIvUserBasicHeadIcon.setImageResource(R.drawable.com_ic_defaultavatar_boy_2);
            }

        } else if (entity.getCodeSex().equals("2")) {
            mIvUserBasicDescLevel.setBackgroundResource(R.drawable.user_ic_girl);
            if (entity.getPhotoUser().length() > 0) {
                mImageLoader.displayImage(entity.getPhotoUser(), mIvUserBasicHeadIcon, R.drawable.com_ic_defaultavatar_girl_2, Define.circularOptions);
            } else {
                mIvUserBasicHeadIcon.setImageResource(R.drawable.com_ic_defaultavatar_girl_2);
            }
        }
        // The constant is compared first, so a null online flag simply takes the else branch. That
        // branch shows the last-online string if it is non-empty and hides the view otherwise.
        if("1".equals(entity.getIsOnline())){
            mIvUserBasicDescOnline.setText("在线");
            mIvUserBasicDescOnline.setVisibility(VISIBLE);
        }else{
            if(entity.getOnlineTimeStr().length()>0){
                mIvUserBasicDescOnline.setText(entity.getOnlineTimeStr());
                mIvUserBasicDescOnline.setVisibility(VISIBLE);
            }else{
                mIvUserBasicDescOnline.setVisibility(GONE);
            }

        }
    }

    /**
     * Makes the head icon, description block, background and level text call onClick; it must run
     * after inflation because those fields are set in onFinishInflate.
     */
    public void setOnContentClickListener(OnContentListener onContentListener){
        mOnContentListener = onContentListener;
        mIvUserBasicHeadIcon.setOnClickListener(this);
        mVgUserBasicDesc.setOnClickListener(this);
        mIvUserDefaultbackground.setOnClickListener(this);
        mIvUserBasicHeadLevel.setOnClickListener(this);
    }

    /**
     * Wires only the avatar, so when this is used on its own, onUserAvatarClickChanged is the only
     * callback a tap can fire.
     */
    public void setOnDetailContentClickListener(OnContentListener onContentListener){
        mOnContentListener = onContentListener;
        mIvUserBasicHeadIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id and drops taps while no listener is set; the name
        // and remark ids both map to onUserUsernameClickChanged.
        switch (v.getId()){
            case R.id.user_defaultbackground:
                if (mOnContentListener != null){
                    mOnContentListener.onUserBackGroundClickChanged();
                }
                break;
            case R.id.user_basic_desc:
                if (mOnContentListener != null){
                    mOnContentListener.onUserBasicClickChanged();
                }
                break;
            case R.id.user_basic_desc_name:
                if (mOnContentListener != null){
                    mOnContentListener.onUserUsernameClickChanged();
                }
                break;
            case R.id.user_basic_desc_beizu:
                if (mOnContentListener != null){
                    mOnContentListener.onUserUsernameClickChanged();
                }
                break;
            case R.id.user_basic_head_icon:
                if (mOnContentListener != null){
                    mOnContentListener.onUserAvatarClickChanged();
                }
                break;
        }
    }

    /**
     * Callbacks fired from onClick, one for each tappable area of the header.
     */
    public interface OnContentListener{
        void onUserBackGroundClickChanged();
        void onUserUsernameClickChanged();
        void onUserBasicClickChanged();
        void onUserAvatarClickChanged();

    }
}
