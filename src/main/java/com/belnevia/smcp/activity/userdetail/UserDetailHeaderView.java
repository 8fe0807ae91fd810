/*
 * Builds the header of a user detail screen from a UserDetailEntity passed in at construction. The
 * constructor calls onFinishInflate itself. That method inflates the header layout into this view,
 * then runs findView, fillView and addListener in that order, because the last two use the child
 * views that findView looks up. fillView hands the entity to four profile sub-views and shows the
 * photo wall only when the entity has photos. addListener wires photo taps and sub-view callbacks
 * to other screens, most of which receive the user's codeUser. The three public methods forward to
 * sub-views and do nothing if findView never assigned them.
 */
package com.belnevia.smcp.activity.userdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.PhotoList;
import com.belnevia.smcp.activity.usercenter.UserCenterBasic;
import com.belnevia.smcp.activity.usercenter.UserCenterDetail;
import com.belnevia.smcp.activity.usercenter.UserCenterMedal;
import com.belnevia.smcp.activity.usercenter.UserCenterSign;
import com.belnevia.smcp.activity.usercenter.UserCircleActivity;
import com.belnevia.smcp.activity.usercenter.UserFansActivity;
import com.belnevia.smcp.activity.usercenter.UserInfoHisActivity;
import com.belnevia.smcp.activity.usercenter.UserPostActivity;
import com.belnevia.smcp.common.activity.BackgroundGalleryActivity;
import com.belnevia.smcp.common.activity.GalleryActivity;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户详情页的头部视图
 */
public class UserDetailHeaderView extends LinearLayout {

    private GridView photoWallGridView;
    private RelativeLayout photoWallLayout;
    private UserDetailPhotoWallAdapter photoWallAdapter;
    /**
     * Replaced in fillView by the entity's own list; the grid click handler sends this same list
     * to the gallery.
     */
    private List<PhotoList> photoList = new ArrayList<PhotoList>();
    private UserCenterBasic mUserCenterBasic;
    private UserCenterMedal mUserCenterMedal;
    private UserCenterSign mUserCenterSign;
    private UserCenterDetail mUserCenterDetail;

    /**
     * Cast to Activity in every click handler to set the transition animation, so the view must be
     * created with an Activity context.
     */
    private Context context;
    private UserDetailEntity ude;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Built in code with the entity already loaded; ude must not be null, since fillView
     * dereferences it right away.
     */
    public UserDetailHeaderView(Context context, AttributeSet attrs, UserDetailEntity ude,
                                ImageLoader imageLoader, DisplayImageOptions options) {
        super(context, attrs);
        this.context = context;
        this.ude = ude;
        this.imageLoader = imageLoader;
        this.options = options;
        // The fields above must be assigned before this call, because fillView and the photo
        // adapter read ude, imageLoader and options.
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Any exception, including OutOfMemoryError, is printed and swallowed. A failure in an
        // early step skips the later ones, for example leaving the header filled but with no click
        // listeners.
        try {
            LayoutInflater.from(getContext()).inflate(R.layout.header_user_detail, this);
            findView();
            fillView();
            addListener();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        photoWallGridView = (GridView) findViewById(R.id.photowall_gridview);
        photoWallLayout = (RelativeLayout) findViewById(R.id.photowall_layout);
        mUserCenterBasic = (UserCenterBasic) findViewById(R.id.user_detail_basic);
        mUserCenterMedal = (UserCenterMedal) findViewById(R.id.user_detail_medal);
        mUserCenterSign = (UserCenterSign) findViewById(R.id.user_detail_sign);
        mUserCenterDetail = (UserCenterDetail) findViewById(R.id.user_detail_content);
    }

    private void fillView() {
        // Writes the alias into a shared static, so other code reading it sees the alias from the
        // most recently built header.
        Constants.USERNAMEREMARK = ude.getAliasAttention();
        mUserCenterBasic.setUserDetail(ude);
        mUserCenterMedal.setUserDetail(ude);
        mUserCenterSign.setUserDetail(ude);
        mUserCenterDetail.setUserDetail(ude);

        photoList = ude.getPhotoList();
        // A null or empty list hides the whole photo-wall layout, and no adapter is created.
        if (photoList != null && photoList.size() > 0) {
            photoWallAdapter = new UserDetailPhotoWallAdapter(context, photoList, imageLoader, options);
            photoWallGridView.setAdapter(photoWallAdapter);
            photoWallLayout.setVisibility(View.VISIBLE);
        } else {
            photoWallLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The null check covers a header whose inflation failed before findView assigned the sub-view.
     */
    public void updateUserBeizhu(String beizhu) {
        if (mUserCenterBasic != null)
            mUserCenterBasic.updateUseCenterBeizhu(beizhu);
    }

    public void updateUserGuanzhu(String guanzhu) {
        if (mUserCenterMedal != null)
            mUserCenterMedal.updateUserGuanzhuText(guanzhu);
    }

    /**
     * Forwards the hosting screen's listener to the medal sub-view; if that sub-view was never
     * found, the call is ignored.
     */
    public void setUserOperationListener(UserCenterMedal.OnContentListener listener) {
        if (mUserCenterMedal != null)
            mUserCenterMedal.setOnContentClickListener(listener);
    }

    private void addListener() {
        // Opens the gallery with the full photo list, not just the four shown cells, and a 1-based
        // index: tapping the third cell gives arg2 = 2 and sends index 3.
        photoWallGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(context, GalleryActivity.class);
                intent.putExtra("photoList", (Serializable) photoList);
                intent.putExtra("index", arg2+1);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            }
        });

        // A username tap opens the personal info screen for this user, and an avatar tap opens the
        // image viewer on the large avatar.
        mUserCenterBasic.setOnDetailContentClickListener(new UserCenterBasic.OnContentListener() {

            @Override
            public void onUserUsernameClickChanged() {
                // 跳转至个人详细页面
                Intent i = new Intent(context, UserInfoHisActivity.class);
                i.putExtra("codeUser", ude.getCodeUser());
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }

            // Taps on the basic info and the background are received but do nothing.
            @Override
            public void onUserBasicClickChanged() {
            }

            @Override
            public void onUserBackGroundClickChanged() {

            }

            // detailsPhoto = 1 is sent along with the large avatar URL taken from maxPhotoUser.
            @Override
            public void onUserAvatarClickChanged() {
                Intent i = new Intent(context, BackgroundGalleryActivity.class);
                i.putExtra("backgroundurl", ude.getMaxPhotoUser());
                LogUtil.getLogger().d("ude.getMaxPhotoUser()=" + ude.getMaxPhotoUser());
                i.putExtra("detailsPhoto", 1);
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        // Each counter in the detail sub-view opens its own list screen for this user.
        mUserCenterDetail.setOnContentClickListener(new UserCenterDetail.OnContentListener() {

            @Override
            public void onUserTieziClickChanged() {
                Intent i = new Intent(context, UserPostActivity.class);
                i.putExtra("formWhere", "formDetailPost");
                i.putExtra("codeUser", ude.getCodeUser());
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }

            // The follow and fan lists open the same UserFansActivity and differ only in the
            // "formWhere" extra.
            @Override
            public void onUserGuanzhuClickChanged() {
                Intent i = new Intent(context, UserFansActivity.class);
                i.putExtra("formWhere", "formDetailAttention");
                i.putExtra("codeUser", ude.getCodeUser());
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }

            @Override
            public void onUserGroupClickChanged() {
                Intent i = new Intent(context, UserCircleActivity.class);
                i.putExtra("codeUser", ude.getCodeUser());
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }

            @Override
            public void onUserFensiClickChanged() {
                Intent i = new Intent(context, UserFansActivity.class);
                i.putExtra("formWhere", "formDetailFans");
                i.putExtra("codeUser", ude.getCodeUser());
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }

            // Leads to the same screen and extra as the username tap above.
            @Override
            public void onUserPersonalClickChanged() {
                Intent i = new Intent(context, UserInfoHisActivity.class);
                i.putExtra("codeUser", ude.getCodeUser());
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

    }


}
