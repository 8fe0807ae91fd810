/*
 * Binds a list of DynamicMessageEntity posts to ListView rows, each inflated from
 * dynamic_list_adapter_v2 and cached in a MyView holder kept as the row's tag. Posts come in
 * either as entities directly or unwrapped from DynamicParentEntity objects: addMoreItem appends
 * them at the end, and addNewItem puts them in front of the current ones. getFirstTime and
 * getLastTime report the timestamps at the two ends of the list. getView fills the avatar, name,
 * text, media, photo, vote and circle parts of a row, hides each part whose data is empty, and
 * wires click handlers that open detail, photo, circle or creator screens. The click handlers read
 * the shared list when tapped, not when the row is bound, and none of the add methods calls
 * notifyDataSetChanged, so refreshing the ListView is left to the caller.
 */
package com.belnevia.smcp.newversion.circle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.umeng.analytics.MobclickAgent;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicDetailsForListActivity;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.entity.DynamicMessageEntity;
import com.belnevia.smcp.activity.entity.DynamicParentEntity;
import com.belnevia.smcp.common.widget.AudioView;
import com.belnevia.smcp.common.widget.GroupHomeVisitorAdapter;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ExpressionUtil;
import com.belnevia.smcp.util.ListViewTool;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TopicListAdapter extends BaseAdapter {

    /**
     * Backing list for every row. The first constructor assigns the caller's list here without
     * copying it, so both share one list until addNewItem replaces the reference with a new list.
     */
    private List<DynamicMessageEntity> dme = new ArrayList<DynamicMessageEntity>();
    private LayoutInflater mInflater = null;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions circularOptions;
    private DisplayImageOptions roundOptions;

    /**
     * Display options passed to the image loader for the certification badge, the product icon and
     * the poster thumbnail. The avatar calls use a placeholder drawable id instead.
     */
    private DisplayImageOptions options;

    /**
     * Read only by getView: values 206 and 207 swap the creator name for the quitcircle string.
     */
    private int mFeedType;

    /**
     * Uses detail itself as the row list, so later changes the caller makes to that list show up
     * here.
     */
    public TopicListAdapter(Context context, List<DynamicMessageEntity> detail, ImageLoader imageLoader,
            DisplayImageOptions options, DisplayImageOptions circularOptions, DisplayImageOptions roundOptions) {

        mInflater = LayoutInflater.from(context);
        this.context = context;
        dme = detail;
        this.imageLoader = imageLoader;

        this.circularOptions = circularOptions;
        this.roundOptions = roundOptions;

        this.options = options;
    }

    /**
     * Unwraps each parent entity into the field's initial empty ArrayList through addItem, so this
     * adapter owns its list, unlike the other constructor.
     */
    public TopicListAdapter(Context context, List<DynamicParentEntity> detail, ImageLoader imageLoader,
            DisplayImageOptions options, DisplayImageOptions circularOptions, DisplayImageOptions roundOptions,
            SharedPreferences prefs) {

        mInflater = LayoutInflater.from(context);
        this.context = context;
        addItem(detail);
        this.imageLoader = imageLoader;

        this.circularOptions = circularOptions;
        this.roundOptions = roundOptions;

        this.options = options;

    }

    /**
     * Returns the live list, not a copy. After addNewItem runs, a list fetched earlier no longer
     * reflects the adapter.
     */
    public List<DynamicMessageEntity> getList() {
        return dme;
    }

    /**
     * Appends in place, keeping the incoming order after the existing rows. For example, [A,B]
     * plus [C,D] gives [A,B,C,D].
     */
    public void addMoreItem(List<DynamicParentEntity> alls) {
        int size = alls.size();
        for (int i = 0; i < size; i++) {
            dme.add(alls.get(i).getDynamicMessageEntity());
        }

    }

    /**
     * Builds a fresh list holding the new items first and then the old ones, and swaps it in. For
     * example, [A,B] plus new [X] gives [X,A,B], so every old row's position shifts by the count
     * of new items.
     */
    public void addNewItem(List<DynamicParentEntity> newItem) {
        List<DynamicMessageEntity> mdme = new ArrayList<DynamicMessageEntity>();
        for (int i = 0, size = newItem.size(); i < size; i++) {
            mdme.add(newItem.get(i).getDynamicMessageEntity());
        }
        for (int i = 0, size = dme.size(); i < size; i++) {
            mdme.add(dme.get(i));
        }
        dme = mdme;

    }

    /**
     * Used only by the second constructor. An empty input leaves the list empty, and a null input
     * throws on size().
     */
    private void addItem(List<DynamicParentEntity> dpe) {
        int size = dpe.size();
        for (int i = 0; i < size; i++) {
            dme.add(dpe.get(i).getDynamicMessageEntity());
        }
    }

    /**
     * Logs the size on every call, and the ListView calls this often during layout.
     */
    public int getCount() {
        LogUtil.getLogger().d("dme.size():" + dme.size());
        return dme.size();
    }

    /**
     * Any exception, such as IndexOutOfBoundsException on an empty list or NullPointerException on
     * a null one, is caught and gives "0".
     */
    public String getFirstTime() {

        String s;
        try {
            s = String.valueOf(dme.get(0).getTimestamp());
        } catch (Exception e) {
            e.printStackTrace();
            s = "0";
        }

        return s;
    }

    /**
     * Same fallback as getFirstTime but for the last element. On a one-item list both methods
     * return the same timestamp.
     */
    public String getLastTime() {
        String s;
        try {
            s = String.valueOf(dme.get(dme.size() - 1).getTimestamp());
        } catch (Exception e) {
            e.printStackTrace();
            s = "0";
        }

        return s;
    }

    public Object getItem(int position) {
        return dme.get(position);
    }

    /**
     * The position is the id, so ids are not stable when addNewItem prepends rows.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the raw flag string. getView treats "1" as shown and "0" as hidden.
     */
    public String isEssence(int position) {
        return dme.get(position).getIsEssence();
    }

    /**
     * The left drawable (location icon) appears only when nameLocation is non-empty. The right
     * drawable is chosen by matching source against three fixed labels, and an unmatched source
     * gets no right icon. A null nameLocation would throw on length().
     */
    public void setSource(TextView textView, String source, String nameLocation) {
        if (nameLocation.length() > 0) {

            // The literal is placed first in equals, so a null source falls through to the no-icon
            // branch instead of throwing.
            if ("Android客户端".equals(source)) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_ic_location, 0,
                        R.drawable.circle_ic_android, 0);
            } else if ("iPhone客户端".equals(source)) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_ic_location, 0,
                        R.drawable.circle_ic_apple, 0);
            } else if ("网页版".equals(source)) {

                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_ic_location, 0,
                        R.drawable.circle_ic_earth, 0);

            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_ic_location, 0, 0, 0);
            }

        } else {
            if ("Android客户端".equals(source)) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_ic_android, 0);
            } else if ("iPhone客户端".equals(source)) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_ic_apple, 0);
            } else if ("网页版".equals(source)) {

                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_ic_earth, 0);

            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

        }
        textView.setText(nameLocation);
    }

    /**
     * The load is started even for an empty URL, and visibility only decides whether the result is
     * shown.
     */
    public void setIconProduct(ImageView imageView, String iconProduct) {
        imageLoader.displayImage(iconProduct, imageView, -1, options);
        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        if (iconProduct.length() > 0)
            imageView.setVisibility(View.VISIBLE);
        else
            imageView.setVisibility(View.INVISIBLE);
    }

    /**
     * View holder filled once per inflated row and stored as its tag, so recycled rows skip the
     * findViewById lookups.
     */
    public class MyView {
        private ImageView userHeadImage;
        private ImageView userHeadV;
        private TextView userNameText;
        private Button dynamicTempBtn;
        private TextView joinTimeText;
        private Button postBest;
        private Button postTop;

        private TextView locationText;
        private ImageView iconProduct;
        private TextView messageTitleText;
        private TextView messageContentText;
        private ImageView messagePhotoImage;
        private TextView photoCountText;
        private TextView userSchool;

        private LinearLayout voteLayout;
        private TextView voteTitleText;

        private RelativeLayout voteLayout1;
        private TextView voteTitleText1;
        private TextView votePointText1;

        private RelativeLayout voteLayout2;
        private TextView voteTitleText2;
        private TextView votePointText2;
        /**
         * Progress bars for vote options one to five. getView sets only bars one to three, as
         * percentages parsed from the vote list.
         */
        private ProgressBar voteProgressBar1;
        private ProgressBar voteProgressBar2;
        private ProgressBar voteProgressBar3;
        private ProgressBar voteProgressBar4;
        private ProgressBar voteProgressBar5;

        private RelativeLayout voteLayout3;
        private TextView voteTitleText3;
        private TextView votePointText3;

        private RelativeLayout voteLayout4;
        private TextView voteTitleText4;
        private TextView votePointText4;

        private RelativeLayout voteLayout5;
        private TextView voteTitleText5;
        private TextView votePointText5;

        private TextView circleText;
        private LinearLayout videoLayout;
        private RelativeLayout photoLayout;
        private ProgressBar progressBar;
        private View bgBtn;

        private TextView countComments;
    }

    /**
     * Binds one row. It reuses convertView's holder when there is one, then sets each section's
     * content and visibility on every call. This matters because a recycled row still carries the
     * previous post's state, and any view not reset here would show stale data.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int pos = position;
        MyView holder;
        // A null convertView means the ListView has no row to recycle, so a new one is inflated
        // and its holder is built.
        if (convertView == null) {
            holder = new MyView();
            // Inflates with a null parent, so the root's layout params from XML are not applied.
            convertView = mInflater.inflate(R.layout.dynamic_list_adapter_v2, null);
            holder.userHeadImage = (ImageView) convertView.findViewById(R.id.dynamic_userhead_image);
            holder.userHeadV = (ImageView) convertView.findViewById(R.id.dynamic_head_v_image);
            holder.userNameText = (TextView) convertView.findViewById(R.id.dynamic_username_text);
            holder.userSchool = (TextView) convertView.findViewById(R.id.dynamic_userschool_text);

            holder.joinTimeText = (TextView) convertView.findViewById(R.id.dynamic_temp_text);
            holder.dynamicTempBtn = (Button) convertView.findViewById(R.id.dynamic_temp_btn);
            holder.postBest = (Button) convertView.findViewById(R.id.dynamic_post_best);
            holder.postTop = (Button) convertView.findViewById(R.id.dynamic_post_top);
            // Focusable buttons inside a list row take focus and stop the row's own click from
            // firing, so all three are made non-focusable.
            holder.dynamicTempBtn.setFocusable(false);
            holder.postTop.setFocusable(false);
            holder.postBest.setFocusable(false);
            holder.iconProduct = (ImageView) convertView.findViewById(R.id.circle_icon_product);

            holder.locationText = (TextView) convertView.findViewById(R.id.circle_location_text);
            holder.messageTitleText = (TextView) convertView.findViewById(R.id.dynamic_message_title);
            holder.messageContentText = (TextView) convertView.findViewById(R.id.dynamic_message_content);
            holder.messagePhotoImage = (ImageView) convertView.findViewById(R.id.dynamic_display_img);
            holder.photoCountText = (TextView) convertView.findViewById(R.id.dynamic_photo_count);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.dynamic_loadpro_progress);

            holder.voteTitleText = (TextView) convertView.findViewById(R.id.dynamic_vote_title);
            holder.voteLayout = (LinearLayout) convertView.findViewById(R.id.vote_layout);

            holder.videoLayout = (LinearLayout) convertView.findViewById(R.id.circle_video_layout);
            holder.photoLayout = (RelativeLayout) convertView.findViewById(R.id.dynamic_photo_layout);
            holder.bgBtn = convertView.findViewById(R.id.dynamic_bg_btn);
            holder.circleText = (TextView) convertView.findViewById(R.id.circle_text);

            holder.voteTitleText5 = (TextView) convertView.findViewById(R.id.vote_title_text5);
            holder.votePointText5 = (TextView) convertView.findViewById(R.id.vote_point_text5);
            holder.voteProgressBar5 = (ProgressBar) convertView.findViewById(R.id.vote_progressbar5);
            holder.voteLayout5 = (RelativeLayout) convertView.findViewById(R.id.dynamic_vote_layout5);

            holder.voteTitleText4 = (TextView) convertView.findViewById(R.id.vote_title_text4);
            holder.votePointText4 = (TextView) convertView.findViewById(R.id.vote_point_text4);
            holder.voteProgressBar4 = (ProgressBar) convertView.findViewById(R.id.vote_progressbar4);
            holder.voteLayout4 = (RelativeLayout) convertView.findViewById(R.id.dynamic_vote_layout4);

            holder.voteTitleText3 = (TextView) convertView.findViewById(R.id.vote_title_text3);
            holder.votePointText3 = (TextView) convertView.findViewById(R.id.vote_point_text3);
            holder.voteProgressBar3 = (ProgressBar) convertView.findViewById(R.id.vote_progressbar3);
            holder.voteLayout3 = (RelativeLayout) convertView.findViewById(R.id.dynamic_vote_layout3);

            holder.voteTitleText2 = (TextView) convertView.findViewById(R.id.vote_title_text2);
            holder.votePointText2 = (TextView) convertView.findViewById(R.id.vote_point_text2);
            holder.voteProgressBar2 = (ProgressBar) convertView.findViewById(R.id.vote_progressbar2);
            holder.voteLayout2 = (RelativeLayout) convertView.findViewById(R.id.dynamic_vote_layout2);

            holder.voteTitleText1 = (TextView) convertView.findViewById(R.id.vote_title_text1);
            holder.votePointText1 = (TextView) convertView.findViewById(R.id.vote_point_text1);
            holder.voteProgressBar1 = (ProgressBar) convertView.findViewById(R.id.vote_progressbar1);
            holder.voteLayout1 = (RelativeLayout) convertView.findViewById(R.id.dynamic_vote_layout1);

            holder.countComments = (TextView) convertView.findViewById(R.id.circle_count_comments_text);

            convertView.setTag(holder);

        } else {
            holder = (MyView) convertView.getTag();
        }
        // An empty or null list returns the row unbound. This guards the dme.get(pos) calls below.
        if (dme == null || dme.size() <= 0)
            return convertView;

        // A codeSex of "2" picks the girl placeholder and anything else the boy placeholder. The
        // placeholder is shown while a non-empty icon URL loads, or alone when the URL is empty.
        if (dme.get(pos).getCodeSex().equals("2")) {
            if (dme.get(pos).getIconCreator().length() > 0) {
                imageLoader.displayImage(dme.get(pos).getIconCreator(), holder.userHeadImage,
                        R.drawable.com_ic_defaultavatar_girl);
            } else {
                holder.userHeadImage.setImageResource(R.drawable.com_ic_defaultavatar_girl);
            }
        } else {
            if (dme.get(pos).getIconCreator().length() > 0) {
                imageLoader.displayImage(dme.get(pos).getIconCreator(), holder.userHeadImage,
                        R.drawable.com_ic_defaultavatar_boy);
            } else {
                holder.userHeadImage.setImageResource(R.drawable.com_ic_defaultavatar_boy);
            }
        }
        // The certification badge is shown and loaded only for a non-empty URL. Otherwise it is
        // made INVISIBLE, so a recycled row drops the previous post's badge.
        String UserCertifyUrl = dme.get(pos).getUserCertifyUrl();
        if (UserCertifyUrl.length() > 0) {
            holder.userHeadV.setVisibility(View.VISIBLE);
            imageLoader.displayImage(UserCertifyUrl, holder.userHeadV, -1, options);
        } else {
            holder.userHeadV.setVisibility(View.INVISIBLE);
        }

        holder.userSchool.setText(dme.get(pos).getNameDepartment());
        // Both badges start hidden here. postBest may be shown again by the essence check below.
        holder.postTop.setVisibility(View.GONE);
        holder.postBest.setVisibility(View.GONE);

        if (ManyUtils.isNotEmpty(dme.get(pos).getAudioPost()) || ManyUtils.isNotEmpty(dme.get(pos).getVideoUrl())
                || ManyUtils.isNotEmpty(dme.get(pos).getAttachName())) {

            // Clears the old child first, because a recycled row would otherwise stack one
            // AudioView per binding.
            holder.videoLayout.removeAllViews();
            AudioView audioView = new AudioView(context, null, dme.get(pos).getAudioPost(), dme.get(pos)
                    .getAudioTime(), dme.get(pos).getVideoName(), dme.get(pos).getVideoUrl(), dme.get(pos)
                    .getAttachName(), false);
            holder.videoLayout.addView(audioView);
            holder.videoLayout.setVisibility(View.VISIBLE);

        } else {
            holder.videoLayout.setVisibility(View.GONE);
        }

        // For example, with mFeedType 206 the name field shows the quitcircle resource text
        // instead of getNameCreator().
        if ((mFeedType == 206 || mFeedType == 207)) {
            holder.userNameText.setText(context.getString(R.string.quitcircle));
        } else {
            holder.userNameText.setText(dme.get(pos).getNameCreator());
        }

        holder.postTop.setVisibility(View.GONE);
        // A flag other than "0" or "1" leaves postBest hidden by the earlier GONE. Either way, the
        // block at the end of getView hides it again.
        if ("0".equals(isEssence(pos))) {
            holder.postBest.setVisibility(View.GONE);
        } else if ("1".equals(isEssence(pos))) {
            holder.postBest.setVisibility(View.VISIBLE);
        }

        // Time.compareTime turns the raw timestamp into the row's time text.
        holder.joinTimeText.setText(Time.compareTime(dme.get(pos).getTimestamp()));
        setSource(holder.locationText, dme.get(pos).getSource(), dme.get(pos).getNameLocation());
        setIconProduct(holder.iconProduct, dme.get(pos).getIconProduct());

        // Sets the join count text. The button is later set to GONE at the end of getView, so the
        // text is not visible.
        holder.dynamicTempBtn.setText(dme.get(pos).getJoinNum());

        if (dme.get(pos).getTitlePost().length() > 0) {

            SpannableString spannable = new SpannableString(dme.get(pos).getTitlePost());
            // The pattern matches square-bracketed tokens of one to four characters from a CJK
            // range, letters or digits, such as "[ab12]". Their start and end indices go to
            // ExpressionUtil.decorateFaceInStr, whose returned spannable becomes the title.
            spannable = ExpressionUtil.decorateFaceInStr(spannable, ExpressionUtil.getStartAndEndIndex(
                    dme.get(pos).getTitlePost(), Pattern.compile("\\[[一-龥a-zA-Z0-9]{1,4}\\]")),
                    context.getResources(), context);
            holder.messageTitleText.setText(spannable);
            holder.messageTitleText.setVisibility(View.VISIBLE);
        } else {
            holder.messageTitleText.setVisibility(View.GONE);
        }

        if (dme.get(pos).getContentPost().length() > 0) {

            // The content text is built by ListViewTool from the post body and its at-list, and
            // links are then attached to the same TextView.
            holder.messageContentText.setText(ListViewTool.getJustHighLightLinks(context, dme.get(pos)
                    .getContentPost(), dme.get(pos).getAtList(), false));
            ListViewTool.addLinks(context, holder.messageContentText, dme.get(pos).getAtList(), false);
            // Tapping the body records an analytics event and then opens the detail screen for
            // this post in the circle context, using the shared Constants.postType and a custom
            // enter/exit animation. The cast to Activity assumes the adapter's context is an
            // Activity.
            holder.messageContentText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "draparound2postdetail");
                    Intent resultIntent = new Intent();
                    resultIntent.setClass(context, DynamicDetailsForListActivity.class);
                    resultIntent.putExtra("idName", "idPost");
                    // dme.get(pos) runs at tap time, so it reads the list as it is then, not as it
                    // was when the row was bound.
                    resultIntent.putExtra("idPost", dme.get(pos).getIdPost());
                    resultIntent.putExtra("isCricle", true);
                    resultIntent.putExtra("postType", Constants.postType);
                    context.startActivity(resultIntent);
                    ((Activity) context).overridePendingTransition(R.anim.dynamic_activity_new_action_anim,
                            R.anim.dynamic_activity_finish_exit_anim);
                }
            });
            // Captures the holder in a final local so the anonymous listener can reach the
            // TextView.
            final MyView touchedHolder = holder;
            holder.messageContentText.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 0x000000 has zero alpha, so the link highlight is fully transparent while
                    // touching.
                    touchedHolder.messageContentText.setHighlightColor(0x000000);
                    // Returning false leaves the event unconsumed, so link handling and the click
                    // listener above still run.
                    return false;
                }
            });
            holder.messageContentText.setVisibility(View.VISIBLE);
        } else {
            holder.messageContentText.setVisibility(View.GONE);
        }

        if (dme.get(pos).getPosterMinURI().length() > 0) {
            LogUtil.getLogger().d("dme.get(pos).getPosterMinURI() = " + dme.get(pos).getPosterMinURI());
            if (dme.get(pos).getPosterMinURI().length() > 0) {
                // Final local so the loading listener can reach this row's progress bar. The
                // spinner is shown when loading starts and hidden on failure, completion or
                // cancellation.
                final ProgressBar progress = holder.progressBar;
                imageLoader.displayImage(dme.get(pos).getPosterMinURI(), holder.messagePhotoImage,
                        R.drawable.com_addpicture_big, options, new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                progress.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                progress.setVisibility(View.GONE);
                            }
                        });

            }
            // The count badge appears only when the parsed poster count is above 1. For example,
            // "3" shows "3", while "1" hides the badge but keeps its space (INVISIBLE).
            if (ManyUtils.strToLong(dme.get(pos).getPosterNum()) > 1) {
                holder.photoCountText.setText(dme.get(pos).getPosterNum());
                holder.photoCountText.setVisibility(View.VISIBLE);
            } else {
                holder.photoCountText.setVisibility(View.INVISIBLE);
            }
            // The photo section is shown only when a thumbnail URI exists, and a post with an
            // empty URI collapses it entirely (GONE).
            holder.photoLayout.setVisibility(View.VISIBLE);
        } else {
            holder.photoLayout.setVisibility(View.GONE);
        }

        if (dme.get(pos).getJoinList().size() > 0) {
            new GroupHomeVisitorAdapter(context, dme.get(pos).getJoinList(),
                    imageLoader, options, roundOptions);
        }

        // Shows the getIdVote() string itself as the vote title text when it is non-empty.
        if (dme.get(pos).getIdVote().length() > 0) {
            holder.voteTitleText.setVisibility(View.VISIBLE);
            holder.voteTitleText.setText(dme.get(pos).getIdVote());

        } else {
            holder.voteTitleText.setVisibility(View.GONE);
        }

        // A non-empty vote list shows the vote block. Rows 3 and 2 are reset to GONE before the
        // fall-through switch, so a recycled row that showed three options hides the extra ones.
        if (dme.get(pos).getVoteList().size() > 0) {
            holder.voteLayout.setVisibility(View.VISIBLE);
            // at most three vote items are shown; each case falls through to fill the lower ones
            int maxVote = dme.get(pos).getVoteList().size() > 3 ? 3 : dme.get(pos).getVoteList().size();
            // With maxVote of 2, case 2 runs and then case 1, so option rows 2 and 1 are filled
            // and row 3 stays hidden.
            holder.voteLayout3.setVisibility(View.GONE);
            holder.voteLayout2.setVisibility(View.GONE);
            switch (maxVote) {
            case 3:
                holder.voteLayout3.setVisibility(View.VISIBLE);
                holder.voteTitleText3.setText(dme.get(pos).getVoteList().get(2).getVoteItem());

                holder.votePointText3.setText(new StringBuilder().append(dme.get(pos).getVoteList().get(2).getVotePercent())
                        .append("(").append(ManyUtils.intToStr(dme.get(pos).getVoteList().get(2).getVoteNum()))
                        .append(")").toString());

                // Strips every "%" and parses the rest as an int, so "45%" sets the bar to 45. A
                // percent string without a parsable integer throws NumberFormatException out of
                // getView.
                holder.voteProgressBar3.setProgress(Integer.parseInt(dme.get(pos).getVoteList().get(2)
                        .getVotePercent().replaceAll("%", "")));
            // No break after each case, so binding row 3 continues into rows 2 and 1.
            case 2:
                holder.voteLayout2.setVisibility(View.VISIBLE);
                holder.voteTitleText2.setText(dme.get(pos).getVoteList().get(1).getVoteItem());

                holder.votePointText2.setText(new StringBuilder().append(dme.get(pos).getVoteList().get(1).getVotePercent())
                        .append("(").append(ManyUtils.intToStr(dme.get(pos).getVoteList().get(1).getVoteNum()))
                        .append(")").toString());

                holder.voteProgressBar2.setProgress(Integer.parseInt(dme.get(pos).getVoteList().get(1)
                        .getVotePercent().replaceAll("%", "")));
            case 1:
                holder.voteLayout1.setVisibility(View.VISIBLE);
                holder.voteTitleText1.setText(dme.get(pos).getVoteList().get(0).getVoteItem());

                holder.votePointText1.setText(new StringBuilder().append(dme.get(pos).getVoteList().get(0).getVotePercent())
                        .append("(").append(ManyUtils.intToStr(dme.get(pos).getVoteList().get(0).getVoteNum()))
                        .append(")").toString());

                holder.voteProgressBar1.setProgress(Integer.parseInt(dme.get(pos).getVoteList().get(0)
                        .getVotePercent().replaceAll("%", "")));
            }
        } else {
            holder.voteLayout.setVisibility(View.GONE);
        }

        // A non-empty circle name shows the label with the circle icon, and a tap opens that
        // circle by its id. An empty name hides the label but keeps its space, and clears the
        // icon.
        if (dme.get(pos).getNameCircle().length() > 0) {
            holder.circleText.setText(dme.get(pos).getNameCircle());
            holder.circleText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DynamicUtil.startCircleActivity(context, dme.get(pos).getIdCircle());

                }
            });
            holder.circleText.setVisibility(View.VISIBLE);
            holder.circleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.choiceness_ic_circle, 0, 0, 0);
        } else {
            holder.circleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.circleText.setVisibility(View.INVISIBLE);
        }

        // Tapping the thumbnail opens the photo screen for this post's id, starting at 1.
        holder.messagePhotoImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DynamicUtil.startPhotoActivity(context, dme.get(pos).getIdPost(), 1);
            }
        });

        // The row background opens the same detail screen as the body text, but without the
        // analytics event, and it logs the postType it sends.
        holder.bgBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                resultIntent.setClass(context, DynamicDetailsForListActivity.class);
                resultIntent.putExtra("idName", "idPost");
                resultIntent.putExtra("idPost", dme.get(pos).getIdPost());
                resultIntent.putExtra("isCricle", true);
                LogUtil.getLogger().d("GroupHomeListAdapter postType=" + Constants.postType);
                resultIntent.putExtra("postType", Constants.postType);
                context.startActivity(resultIntent);
                ((Activity) context).overridePendingTransition(R.anim.dynamic_activity_new_action_anim,
                        R.anim.dynamic_activity_finish_exit_anim);
            }
        });

        holder.userHeadImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses position, which equals pos, to open the creator's screen by
                // getCodeCreator().
                DynamicUtil.startActivity(context, dme.get(position).getCodeCreator());
            }
        });

        // Returns false, so the touch is not consumed and the background's click listener above
        // still fires.
        holder.bgBtn.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Applied last, these override the visibility set earlier. The join button, location line,
        // product icon and essence badge end up hidden on every row, even though their text and
        // drawables were filled.
        holder.dynamicTempBtn.setVisibility(View.GONE);
        holder.locationText.setVisibility(View.GONE);
        holder.iconProduct.setVisibility(View.GONE);
        holder.postBest.setVisibility(View.GONE);

        // The StringBuilder turns whatever getCountComments returns into its string form for the
        // label.
        holder.countComments.setText(new StringBuilder().append(dme.get(position).getCountComments()).toString());
        holder.countComments.setVisibility(View.VISIBLE);

        return convertView;
    }
}
