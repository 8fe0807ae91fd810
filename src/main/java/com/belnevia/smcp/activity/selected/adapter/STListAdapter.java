/*
 * Feeds a list with one topic page: row 0 holds a supplied header view for the topic itself, and
 * each later row shows one comment from the topic entity's comment list, shifted by one. Rows are
 * recycled through a MyView holder kept as the row's tag, so every bind must reset whatever an
 * earlier comment may have left on the row. Taps on a comment row open the reply screen (or the
 * login flow first), the commenter's page, or a gallery with the comment's photo. The refresh
 * methods only swap the stored entity, list and header view, so the caller has to trigger the
 * redraw itself.
 */
package com.belnevia.smcp.activity.selected.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.ActivitiesCommentActivity;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.entity.CommentEntity;
import com.belnevia.smcp.activity.entity.PhotoList;
import com.belnevia.smcp.activity.selected.SelectedTopicView;
import com.belnevia.smcp.activity.selected.domain.SelectedTopicEntity;
import com.belnevia.smcp.common.activity.GalleryActivity;
import com.belnevia.smcp.common.widget.AudioView;
import com.belnevia.smcp.util.ListViewTool;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class STListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Replaced in the constructor and on each refresh by whatever the entity's getCommentList
     * returns; a row at position n greater than 0 reads index n - 1 of it.
     */
    private List<CommentEntity> comments = new ArrayList<CommentEntity>();
    private LayoutInflater mInflater = null;
    /**
     * Topic entity; only its comment list and its isComment flag are used here, and the flag is
     * read at click time when the reply screen is opened.
     */
    private SelectedTopicEntity ste;
    private ImageLoader imageLoader;
    private DisplayImageOptions roundOptions;
    private DisplayImageOptions options;
    private SharedPreferences prefs;
    /**
     * View placed into row 0 on every bind of that row; it is detached from any earlier parent
     * first.
     */
    private SelectedTopicView detailView;
    /**
     * Passed unchanged as the "idSubject" extra to the reply screen.
     */
    private String idSubject;

    /**
     * ste1 must not be null, since its comment list is read at once; roundOptions is used for
     * avatars, options for the certification badge and the comment photo.
     */
    public STListAdapter(Context context, SelectedTopicEntity ste1,
            SelectedTopicView detailView1, String idSub,
            ImageLoader imageLoader, DisplayImageOptions options,
            DisplayImageOptions roundOptions, SharedPreferences prefs) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.ste = ste1;
        this.comments = ste1.getCommentList();
        this.detailView = detailView1;
        this.imageLoader = imageLoader;
        this.roundOptions = roundOptions;
        this.options = options;
        this.prefs = prefs;
        this.idSubject = idSub;
    }

    // 刷新数据
    public void refreshData(SelectedTopicEntity ste1,
            SelectedTopicView detailView1) {
        // The header view is swapped too, so row 0 shows the new detailView the next time it is
        // bound.
        this.ste = ste1;
        this.comments = ste1.getCommentList();
        this.detailView = detailView1;
    }

    // 刷新单条数据
    public void refreshItem(SelectedTopicEntity ste1) {
        // Unlike refreshData, the current header view is kept.
        this.ste = ste1;
        this.comments = ste1.getCommentList();
    }

    // 标记为已评论
    public void refreshIsComment() {
        // Later reply taps read this flag when clicked, so they pass "1" from now on; the log line
        // prints the new value.
        ste.setIsComment("1");
        LogUtil.getLogger().d(ste.getIsComment());
    }

    @Override
    public int getCount() {
        // One extra row for the header: 3 comments give 4 rows, and a null list still gives 1 row
        // with only the header.
        return comments != null ? comments.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is just the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyView myView;
        // First use of a row: inflate, look up each child once into a MyView and store it as the
        // tag; a recycled row gets its holder back from the tag in the else branch.
        if (convertView == null) {
            myView = new MyView();
            convertView = mInflater.inflate(R.layout.topic_comment_list_item,
                    null);
            myView.detailLayout = (LinearLayout) convertView
                    .findViewById(R.id.detail_layout);
            myView.postLayout = (RelativeLayout) convertView
                    .findViewById(R.id.discuss_post_layout);
            // Only starting states; both branches below set postLayout and detailLayout, so a
            // recycled row always ends with the correct one shown.
            myView.postLayout.setVisibility(View.GONE);
            myView.userHeadImage = (ImageView) convertView
                    .findViewById(R.id.userHeadImage);
            myView.userV = (ImageView) convertView.findViewById(R.id.user_v);
            myView.userNameText = (TextView) convertView
                    .findViewById(R.id.userNameText);
            myView.userSchoolText = (TextView) convertView
                    .findViewById(R.id.userSchoolText);
            myView.joinTimeText = (TextView) convertView
                    .findViewById(R.id.joinTimeText);
            myView.messageContentText = (TextView) convertView
                    .findViewById(R.id.smcp_activities_content);
            myView.splitlineDown = (TextView) convertView
                    .findViewById(R.id.splitline_down);
            myView.splitlineDown.setVisibility(View.VISIBLE);
            myView.splitlineTop = (TextView) convertView
                    .findViewById(R.id.splitline_top);
            myView.messagePhotoImage = (ImageView) convertView
                    .findViewById(R.id.message_photo_image);
            myView.photoCountText = (TextView) convertView
                    .findViewById(R.id.photo_count_text);
            // Hidden here and never shown in this class.
            myView.photoCountText.setVisibility(View.GONE);
            myView.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.progress_load);

            myView.commendBtn = (Button) convertView
                    .findViewById(R.id.discuss_commend_btn);
            myView.commentFloor = (TextView) convertView
                    .findViewById(R.id.comment_floor);
            myView.audioLayout = (LinearLayout) convertView
                    .findViewById(R.id.audio_layout);
            myView.audioLayout.setVisibility(View.GONE);
            myView.gradeText = (TextView) convertView
                    .findViewById(R.id.gradeText);

            convertView.setTag(myView);
        } else {
            myView = (MyView) convertView.getTag();
        }

        // 第一个item,显示发起帖子，而非评论
        if (position == 0) {
            myView.postLayout.setVisibility(View.GONE);
            myView.detailLayout.setVisibility(View.VISIBLE);

            // A view can have only one parent and addView throws IllegalStateException if
            // detailView is still attached elsewhere, for example to a different row that held it
            // before, so it is removed from there and the container cleared.
            if (detailView.getParent() != null) {
                ((ViewGroup) detailView.getParent()).removeView(detailView);
            }
            myView.detailLayout.removeAllViews();
            myView.detailLayout.addView(detailView);

        } else {
            myView.detailLayout.setVisibility(View.GONE);

            // Shifts past the header: row 1 shows comment 0, row 5 shows comment 4; final so the
            // click listeners below capture it.
            final int pos = position - 1;

            myView.postLayout.setVisibility(View.VISIBLE);

            // With a null grade the text view is left as it is, so it keeps whatever the row
            // showed before.
            if (comments.get(pos).getGrade() != null) {
                myView.gradeText.setText(comments.get(pos).getGrade());
            }

            // 用户头像、机构名称、用户昵称、用户类型
            if (comments.get(pos).getNameDepartment().length() > 0) {
                myView.userSchoolText.setText(comments.get(pos)
                        .getNameDepartment());
                myView.userSchoolText.setVisibility(View.VISIBLE);
            } else {
                myView.userSchoolText.setVisibility(View.GONE);
            }
            // Floor number with an "L" suffix, for example 12 becomes "12L".
            myView.commentFloor.setText(comments.get(pos).getFloor() + "L");

            // Code "2" picks the girl default avatar and any other code the boy one; the default
            // is the loader's placeholder while loading, or is set directly when the icon URL is
            // empty.
            if (comments.get(pos).getCodeSex().equals("2")) { // 女
                if (comments.get(pos).getIconUser().length() > 0) {
                    imageLoader.displayImage(comments.get(pos).getIconUser(),
                            myView.userHeadImage,
                            R.drawable.com_ic_defaultavatar_girl, roundOptions);
                } else {
                    myView.userHeadImage
                            .setImageResource(R.drawable.com_ic_defaultavatar_girl);
                }

            } else { // 默认男
                if (comments.get(pos).getIconUser().length() > 0) {
                    imageLoader.displayImage(comments.get(pos).getIconUser(),
                            myView.userHeadImage,
                            R.drawable.com_ic_defaultavatar_boy, roundOptions);
                } else {
                    myView.userHeadImage
                            .setImageResource(R.drawable.com_ic_defaultavatar_boy);
                }
            }

            // An empty badge URL uses INVISIBLE rather than GONE, so the badge's space stays in
            // the layout; -1 is passed in the loader's placeholder slot.
            if (comments.get(pos).getUserCertifyUrl().length() > 0) {
                myView.userV.setVisibility(View.VISIBLE);
                imageLoader.displayImage(comments.get(pos).getUserCertifyUrl(),
                        myView.userV, -1, options);
            } else {
                myView.userV.setVisibility(View.INVISIBLE);
            }

            if (comments.get(pos).getNameUser() != null) {
                myView.userNameText.setText(comments.get(pos).getNameUser());
            }

            // 发布评论的时间 , 应该是 num天前 或 ...
            if (comments.get(pos).getTimestamp() != null) {
                myView.joinTimeText.setText(Time.compareTime(comments.get(pos)
                        .getTimestamp()));
            }

            // 评论的评论的内容
            if (comments.get(pos).getReplyNameUser().length() > 0) { // 拼接回复内容
                String idCommentStr = "";
                if (comments.get(pos).getReplyNameUser() != null
                        && comments.get(pos).getReplyNameUser().length() > 0) {
                    idCommentStr = mContext
                            .getString(R.string.activity_name_reply)
                            + comments.get(pos).getReplyNameUser()
                            + " : ";
                }
                myView.messageContentText.setText(ListViewTool
                        .getJustHighLightLinks(mContext, idCommentStr
                                + comments.get(pos).getCommContent(),
                                comments.get(pos).getAtList(), true));
                ListViewTool.addLinks(mContext, myView.messageContentText,
                        comments.get(pos).getAtList(), true);
                myView.messageContentText.setVisibility(View.VISIBLE);
            } else if (comments.get(pos).getCommContent().length() > 0) {
                myView.messageContentText.setText(ListViewTool
                        .getJustHighLightLinks(mContext, comments.get(pos)
                                .getCommContent(), comments.get(pos)
                                .getAtList(), true));
                ListViewTool.addLinks(mContext, myView.messageContentText,
                        comments.get(pos).getAtList(), true);
                myView.messageContentText.setVisibility(View.VISIBLE);
            } else {
                myView.messageContentText.setVisibility(View.GONE);
            }

            // 评论的图片
            if (comments.get(pos).getMinPoster().length() > 0) {
                myView.messagePhotoImage.setVisibility(View.VISIBLE);
                final MyView photoHolder = myView;
                imageLoader.displayImage(comments.get(pos).getMinPoster(),
                        myView.messagePhotoImage,
                        R.drawable.com_addpicture_big, options,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri,
                                    View view) {
                                photoHolder.progressBar
                                        .setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                    View view, FailReason failReason) {
                                photoHolder.progressBar
                                        .setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                    View view, Bitmap loadedImage) {
                                photoHolder.progressBar
                                        .setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                    View view) {
                                photoHolder.progressBar
                                        .setVisibility(View.GONE);
                            }
                        });
            } else {
                myView.messagePhotoImage.setVisibility(View.GONE);
            }

            // 语音
            if (comments.get(pos).getCommAudio() != null
                    && comments.get(pos).getCommAudio().length() > 0) {
                myView.audioLayout.removeAllViews();

                // 加载完数据之后将语音内容传给语音播放界面
                AudioView tip = new AudioView(mContext, null, comments
                        .get(pos).getCommAudio(), comments.get(pos)
                        .getCommAudioTime(), "", "", "", true);
                myView.audioLayout.addView(tip);
                myView.audioLayout.setVisibility(View.VISIBLE);
            } else {
                myView.audioLayout.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind, replacing those from an earlier use of the
            // row, so each tap uses the current pos.
            myView.commendBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // 点击评论按钮跳转到评论详情页面
                    Intent intent = new Intent();
                    // idPost is sent under both "idPost" and "idActivity", and idComments under
                    // both "idComments" and "idActComment".
                    intent.putExtra("idPost", comments.get(pos).getIdPost());
                    intent.putExtra("idActivity", comments.get(pos).getIdPost());
                    intent.putExtra("idComments",
                            comments.get(pos).getIdComments());
                    intent.putExtra("idActComment",
                            comments.get(pos).getIdComments());
                    LogUtil.getLogger().d(ste.getIsComment());
                    intent.putExtra("isComment", ste.getIsComment());
                    intent.putExtra("requestUrl",
                            "/sid/subjectService/vid/comment"); // 评论完之后需要请求的列表地址
                    intent.putExtra("idSubject", idSubject);
                    intent.putExtra("idName", "idSelectedTopic");
                    intent.putExtra("idComment", comments.get(pos)
                            .getIdComment());
                    intent.setClass(mContext, ActivitiesCommentActivity.class);
                    // mContext must be an Activity for these casts; logged in, the reply screen
                    // starts with request code 123 for the host's onActivityResult, otherwise
                    // ManyUtils.toLoginActivity receives the intent and the target class.
                    if (ManyUtils.isLogin(prefs)) {
                        ((Activity) mContext)
                                .startActivityForResult(intent, 123);
                    } else {
                        ManyUtils.toLoginActivity(intent, mContext,
                                ActivitiesCommentActivity.class);
                    }
                    ((Activity) mContext).overridePendingTransition(
                            R.anim.push_up_in, R.anim.push_up_out);
                }
            });

            // Tapping the avatar hands the commenter's codeUser to DynamicUtil.
            myView.userHeadImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    DynamicUtil.startActivity(mContext,
                            comments.get(pos).getCodeUser());
                }
            });
            myView.messagePhotoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gallery gets a one-item list: maxPoster as the large URL, and minPoster
                    // as both the thumbnail URL and the photo id; the ArrayList is passed as a
                    // Serializable extra.
                    Intent intent = new Intent(mContext, GalleryActivity.class);
                    List<PhotoList> lpl = new ArrayList<PhotoList>();
                    PhotoList pl = new PhotoList();
                    pl.setLargePhotoUrl(comments.get(pos).getMaxPoster());
                    pl.setPhotoUrl(comments.get(pos).getMinPoster());
                    pl.setPhotoId(comments.get(pos).getMinPoster());
                    lpl.add(pl);
                    intent.putExtra("photoList", (Serializable) lpl);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(
                            R.anim.push_up_in, R.anim.push_up_out);
                }
            });

            // Returning false leaves the long press unconsumed.
            myView.postLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    return false;
                }
            });
        }

        return convertView;
    }

    /**
     * Holder for one inflated row's child views, filled once when the row is created and reused on
     * every later bind.
     */
    public class MyView {
        public RelativeLayout postLayout;
        private ImageView userHeadImage;
        private ImageView userV;
        private TextView userNameText;
        private TextView userSchoolText;
        private TextView joinTimeText;
        private TextView messageContentText;
        TextView splitlineDown;
        /**
         * Looked up but never changed in this class.
         */
        TextView splitlineTop;
        private ImageView messagePhotoImage;
        private TextView photoCountText;
        private ProgressBar progressBar;
        private Button commendBtn;
        private TextView commentFloor;
        private LinearLayout audioLayout; // 语音
        private LinearLayout detailLayout; // 发起者的话题内容
        private TextView gradeText;
    }

}
