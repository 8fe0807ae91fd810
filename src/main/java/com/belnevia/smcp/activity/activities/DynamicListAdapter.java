/*
 * Binds a list of DynamicParentEntity feed items to ListView rows that all come from one layout
 * holding a section for every kind of item. getView inflates or recycles the row, caches its views
 * in a ViewHolder and hides every section. It then switches twice on getFeedType: first to fill a
 * left or right user header from the entity that type carries, then to fill and show one body
 * section and set its click targets. The item list ldpe is shared state; addMore, addHead and
 * replaceData swap or clear it, but none of them calls notifyDataSetChanged, so callers must.
 * Exceptions during binding are caught and the row is returned partly filled.
 */
package com.belnevia.smcp.activity.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.DynamicAtEntity;
import com.belnevia.smcp.activity.entity.DynamicFriendRecommendEntity;
import com.belnevia.smcp.activity.entity.DynamicMessageEntity;
import com.belnevia.smcp.activity.entity.DynamicNestEntity;
import com.belnevia.smcp.activity.entity.DynamicParentEntity;
import com.belnevia.smcp.activity.movement.MovementDetailActivity;
import com.belnevia.smcp.activity.registerAndlogin.IntentEntity;
import com.belnevia.smcp.activity.selected.SelectedTopicActivity;
import com.belnevia.smcp.common.widget.ActentionView;
import com.belnevia.smcp.common.widget.AudioView;
import com.belnevia.smcp.common.widget.CircleView;
import com.belnevia.smcp.util.ListViewTool;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;
import com.belnevia.vbuy.goods.GoodsDetailsActivity;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.ArrayList;
import java.util.List;

/**
 * Has a single view type, since getViewTypeCount and getItemViewType are not overridden. Every
 * convertView handed back was inflated from R.layout.dynamic_list_main_layout and holds every
 * section. getView must therefore undo whatever the row's previous item made visible, bound or
 * attached before it shows the new item.
 */
public class DynamicListAdapter extends BaseAdapter{

    /**
     * Format text for the friend-recommendation line, loaded from
     * R.string.mine_changeperson_othred in the constructor. It is static, so every instance shares
     * it and the adapter constructed last decides its value. It is read only in the 104/204 branch
     * of getView, where String.format fills it with the recommended user's name before
     * Html.fromHtml renders it.
     */
    public static String TEXT_ADDFRD_FORMAT_WITHFROM = "";
   
    /**
     * Items in row order; getCount, getItem and getView all read it by position. It is public and
     * the add methods assign a new list to it, so a reference taken from outside earlier can stop
     * matching what the adapter shows.
     */
    public List<DynamicParentEntity> ldpe;
    /**
     * Used for inflation, resource strings, analytics events and starting activities. Many click
     * handlers cast it to Activity to call overridePendingTransition, so it has to be an Activity
     * for those taps to work.
     */
    private Context mContext;
    /**
     * Image loader passed in by the caller; every image in the row goes through it except the
     * goods icon, which uses ImageLoader.getInstance().
     */
    private ImageLoader mLoader;
    /**
     * Display options for certification badges, post and message photos, at-item posters, the
     * 405/406 logo and the goods icon.
     */
    private DisplayImageOptions options;
    /**
     * Options handed to CircleView.initData and ActentionView.initData, and used for the
     * recommended friend's avatar.
     */
    private DisplayImageOptions roundOptions;
    /**
     * Used only for the right-header avatars of types 201, 202, 203 and 213.
     */
    private DisplayImageOptions circularOptions;
    SharedPreferences sharePre ;
    /**
     * Keeps the passed list, loader and option objects by reference and loads nothing itself. It
     * also overwrites the static TEXT_ADDFRD_FORMAT_WITHFROM from this context's resources, which
     * changes that text for every other instance too.
     */
    public DynamicListAdapter(Context context, List<DynamicParentEntity> mldpe, ImageLoader loader, DisplayImageOptions subOptions, DisplayImageOptions tempCircularOptions,
            DisplayImageOptions imageOptions, SharedPreferences sharePref) {
        mContext = context;
        ldpe = mldpe;
        mLoader = loader;
        roundOptions = subOptions;
        circularOptions = tempCircularOptions;
        options = imageOptions;
        sharePre = sharePref;
        TEXT_ADDFRD_FORMAT_WITHFROM = mContext.getResources().getString(R.string.mine_changeperson_othred);
        Log.d("DynamicListAdapter", "new");
    }

    /**
     * Reports 0 for a null list. Any exception from size() is printed and also becomes 0, so the
     * ListView shows no rows instead of failing.
     */
    @Override
    public int getCount() {
        try {
            return ldpe == null ? 0 : ldpe.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the entity itself with no bounds check. A position outside 0..size-1 throws
     * IndexOutOfBoundsException, and a null list throws NullPointerException.
     */
    @Override
    public Object getItem(int position) {

        return ldpe.get(position);
    }

    /**
     * Uses the position as the id, so ids move with the items. After addHead puts 3 items in
     * front, the item that had id 0 has id 3.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the live list the adapter reads, not a copy, so changes made through it appear on
     * the next getView.
     */
    public List<DynamicParentEntity> getList() {
        return ldpe;
    }

    // 加载更多
    public void addMore(List<DynamicParentEntity> mldpe) {
        // A null or empty page returns here before ldpe is touched. ldpe must be non-null, because
        // its size is read below without a check.
        if(mldpe == null || mldpe.size()<=0){
            return;
        }
        // A fresh list is built and swapped in rather than appending to ldpe, so neither the old
        // list object nor mldpe is modified. Example: 20 current items and a page of 10 give 30;
        // the old items keep positions 0 to 19 and the new ones take 20 to 29.
        List<DynamicParentEntity> lp = new ArrayList<DynamicParentEntity>();
        for (int i = 0, size = ldpe.size(); i < size; i++) {
            lp.add(ldpe.get(i));
        }
        
        for (int i = 0, size = mldpe.size(); i < size; i++) {
            lp.add(mldpe.get(i));
        }
        ldpe = lp;
    }

    /**
     * Clears the current list in place, then adopts mldpe by reference. Any other holder of the
     * old list object, such as the list first passed to the constructor, sees it emptied. A null
     * or empty mldpe leaves the adapter on its old, now empty, list. ldpe must be non-null. mldpe
     * must be a different object from ldpe, because clear() runs before the assignment and would
     * empty mldpe as well.
     */
    public void replaceData(List<DynamicParentEntity> mldpe) {
        if(mldpe == null || mldpe.size()<=0){
            ldpe.clear();
            return;
        }
        ldpe.clear();
        ldpe = mldpe;
    }

    /**
     * Puts mldpe in front of the current items in a new list. Example: 3 new items and 20 current
     * ones give 23; the new items sit at 0 to 2 and the old ones shift to 3 to 22. A null or empty
     * mldpe returns with nothing changed.
     */
    public void addHead(List<DynamicParentEntity> mldpe) {
        if(mldpe == null || mldpe.size()<=0){
            return;
        }
        List<DynamicParentEntity> lp = new ArrayList<DynamicParentEntity>();
        for (int i = 0, size = mldpe.size(); i < size; i++) {
            lp.add(mldpe.get(i));
        }
         // Unlike addMore, a null current list is accepted: it becomes an empty one, so the copy
         // loop below adds nothing and the result is just the new items.
         if(ldpe==null){
             ldpe = new ArrayList<DynamicParentEntity>();
         }
        for (int i = 0, size = ldpe.size(); i < size; i++) {
            lp.add(ldpe.get(i));
        }
        ldpe = lp;
    }

    /**
     * Returns the row for ldpe at position. It reuses convertView when one is given, hides all ten
     * sections, and then fills the header and one section according to the feed type. The whole
     * fill runs inside one try, so a failure at any step leaves the rest of the row unbound, but
     * the row is still returned.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so layout params from the root element's layout_*
            // attributes are not applied to the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_list_main_layout,null);
            // Every branch that uses this background sets a new listener on it, because a recycled
            // row still carries the previous item's listener. Types 104, 112 and 113 set an empty
            // listener, which replaces the old one with one that does nothing.
            holder.publicBgBtn = convertView.findViewById(R.id.dynamic_public_bg);// 每个类型布局的点击事件都设置到这个背景上
            // The ten section containers found here are hidden at the start of every bind. The
            // body switch then shows at most one of them.
            holder.dynamicLayout = (RelativeLayout) convertView.findViewById(R.id.dynamic_item_layout);
            holder.movementLayout = (LinearLayout) convertView.findViewById(R.id.dynamic_movement_layout);
            holder.circleLayout = (RelativeLayout) convertView.findViewById(R.id.dynamic_circle_layout);
            holder.recommendLayout = (LinearLayout) convertView.findViewById(R.id.recommend_friend_layout);
            holder.nestLayout = (RelativeLayout) convertView.findViewById(R.id.dynamic_nest_layout);
            holder.prohibitLayout = (RelativeLayout) convertView.findViewById(R.id.dynamic_prohibit_layout);
            holder.atLayout = (LinearLayout) convertView.findViewById(R.id.dynamic_movement_at_layout);
            holder.newAddCircleLayout = (RelativeLayout) convertView.findViewById(R.id.new_add_circle);
            holder.newActentionLayout = (RelativeLayout) convertView.findViewById(R.id.new_actention_layout);
            holder.goodsLayout = (RelativeLayout) convertView.findViewById(R.id.goods_layout);// 商品layout

            // 公共
            holder.publicHeadImgLeft = (ImageView) convertView.findViewById(R.id.dynamic_head_left);
            holder.publicHeadVleft = (ImageView) convertView.findViewById(R.id.dynamic_head_v_left);
            holder.publicUserNameLeft = (TextView) convertView.findViewById(R.id.dynamic_id_1_left);
            holder.publicJoinTimeLeft = (TextView) convertView.findViewById(R.id.dynamic_join_time_left);
            holder.publicUserSchoolLeft = (TextView) convertView.findViewById(R.id.dynamic_user_school_left);
            holder.publicTitleLayoutLeft = (RelativeLayout) convertView.findViewById(R.id.dynamic_user_title_layout_1);

            holder.publicHeadImgRight = (ImageView) convertView.findViewById(R.id.dynamic_head_right);
            holder.publicHeadVRight = (ImageView) convertView.findViewById(R.id.dynamic_head_v_right);
            holder.publicUserNameRight = (TextView) convertView.findViewById(R.id.dynamic_id_1_right);
            holder.publicJoinTimeRight = (TextView) convertView.findViewById(R.id.dynamic_join_time_right);
            holder.publicUserSchoolRight = (TextView) convertView.findViewById(R.id.dynamic_user_school_right);
            holder.publicTitleLayoutRight = (RelativeLayout) convertView.findViewById(R.id.dynamic_user_title_layout_2);

            // 官方信息
            holder.dynamicSrcText = (TextView) convertView.findViewById(R.id.src_kind);
            // dynamicCircleText, circleSrcCircle, nestSrcCircle, prohibitSrcCircle and atSrcCircle
            // all look up R.id.src_circle, and the matching Src fields all look up R.id.src_kind.
            // findViewById returns the first match in the tree, so each group of fields holds one
            // and the same view, and a write through any of them shows through all of them.
            holder.dynamicCircleText = (TextView) convertView.findViewById(R.id.src_circle);
            holder.dynamicMessageTitleText = (TextView) convertView.findViewById(R.id.dynamic_message_title);
            holder.dynamicMessageContentText = (TextView) convertView.findViewById(R.id.dynamic_message_content);
            holder.dynamicMessagePhotoImage = (ImageView) convertView.findViewById(R.id.dynamic_message_photo);
            // Spinner over the message photo, shown and hidden by the loading listener in the
            // message branch.
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            holder.dynamicPhotoCountText = (TextView) convertView.findViewById(R.id.dynamic_message_photo_count);
            // Shows the text returned by getIdVote in the message branch; dynamicVoteTitle is
            // shown or hidden together with it.
            holder.dynamicVoteTitleText = (TextView) convertView.findViewById(R.id.dynamic_vote_bg);
            holder.dynamicVoteLayout = (LinearLayout) convertView.findViewById(R.id.dynamic_vote_layout);
            holder.dynamicAudioLayout = (LinearLayout) convertView.findViewById(R.id.dynamic_audio_layout);
            holder.dynamicPhotoLayout = (RelativeLayout) convertView.findViewById(R.id.dynamic_nest_message_photo_layout);
            // 官方投票
            holder.dynamicVoteTitle = (TextView) convertView.findViewById(R.id.dynamic_message_vote);
            holder.dynamicVoteTitleText1 = (TextView) convertView.findViewById(R.id.dynamic_vote_title_1);
            holder.dynamicVoteTitleText2 = (TextView) convertView.findViewById(R.id.dynamic_vote_title_2);
            holder.dynamicVoteTitleText3 = (TextView) convertView.findViewById(R.id.dynamic_vote_title_3);
            holder.dynamicVotePointText1 = (TextView) convertView.findViewById(R.id.dynamic_vote_point1);
            holder.dynamicVotePointText2 = (TextView) convertView.findViewById(R.id.dynamic_vote_point2);
            holder.dynamicVotePointText3 = (TextView) convertView.findViewById(R.id.dynamic_vote_point3);
            holder.dynamicVoteProgressBar1 = (ProgressBar) convertView.findViewById(R.id.dynamic_vote1);
            holder.dynamicVoteProgressBar2 = (ProgressBar) convertView.findViewById(R.id.dynamic_vote2);
            holder.dynamicVoteProgressBar3 = (ProgressBar) convertView.findViewById(R.id.dynamic_vote3);
            holder.dynamicVoteLayout1 = (RelativeLayout) convertView.findViewById(R.id.dynamic_vote_layout1);
            holder.dynamicVoteLayout2 = (RelativeLayout) convertView.findViewById(R.id.dynamic_vote_layout2);
            holder.dynamicVoteLayout3 = (RelativeLayout) convertView.findViewById(R.id.dynamic_vote_layout3);

            // 好友推荐动态
            holder.recommendFriendHeadImage = (ImageView) convertView.findViewById(R.id.friend_headImage);
            holder.recommendFriendNameText = (TextView) convertView.findViewById(R.id.friend_name);
            holder.recommendFriendSrcText = (TextView) convertView.findViewById(R.id.friend_source);
            holder.recommendCommonFriendText = (TextView) convertView.findViewById(R.id.common_friend_name);
            holder.recommendCommonFriendOneBtn = (Button) convertView.findViewById(R.id.common_friend_one);
            holder.recommendCommonFriendTwoBtn = (Button) convertView.findViewById(R.id.common_friend_two);
            holder.recommendCommonFriendThrBtn = (Button) convertView.findViewById(R.id.common_friend_three);
            holder.recommendCommonFriendMoreBtn = (Button) convertView.findViewById(R.id.more_friend);
            holder.recommendFriendLayout = (RelativeLayout) convertView.findViewById(R.id.common_friend_info);
            holder.recommendMoreLayout = (RelativeLayout) convertView.findViewById(R.id.more_friend_layout);
            holder.recommendMoreSplitLine = (ImageView) convertView.findViewById(R.id.recommend_split_line);

            // 活动内容动态
            holder.movementSrcText = (TextView) convertView.findViewById(R.id.movement_src);
            holder.movementLogoImage = (ImageView) convertView.findViewById(R.id.movement_logo);
            holder.movementNameText = (TextView) convertView.findViewById(R.id.movement_content);

            // 圈子相关动态
            holder.circleSrcText = (TextView) convertView.findViewById(R.id.src_kind);
            // These resolve to the same views as dynamicSrcText and dynamicCircleText, because the
            // ids repeat.
            holder.circleSrcCircle = (TextView) convertView.findViewById(R.id.src_circle);
            holder.circleTitleText = (TextView) convertView.findViewById(R.id.circle_title);
            holder.createCircleView = (CircleView) convertView.findViewById(R.id.add_circle_layout);

            // 喜好圈动态

            holder.nestMessageTitleText = (TextView) convertView.findViewById(R.id.dynamic_message_title_not);
            holder.nestMessageContentText = (TextView) convertView.findViewById(R.id.dynamic_message_content_not);
            holder.nestMessagePhotoImage = (ImageView) convertView.findViewById(R.id.dynamic_message_photo_not);
            // Spinner over the nest photo; both the nest branch and the 302 branch drive it.
            holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressbar_not);
            holder.nestPhotoCountText = (TextView) convertView.findViewById(R.id.dynamic_message_photo_count_not);
            holder.nestVoteTitleText = (TextView) convertView.findViewById(R.id.dynamic_vote_title_not);
            holder.nestVoteTitleText1 = (TextView) convertView.findViewById(R.id.dynamic_vote_title_1_not);
            holder.nestVoteTitleText2 = (TextView) convertView.findViewById(R.id.dynamic_vote_title_2_not);
            holder.nestVoteTitleText3 = (TextView) convertView.findViewById(R.id.dynamic_vote_title_3_not);
            holder.nestVotePointText1 = (TextView) convertView.findViewById(R.id.dynamic_vote_point1_not);
            holder.nestVotePointText2 = (TextView) convertView.findViewById(R.id.dynamic_vote_point2_not);
            holder.nestVotePointText3 = (TextView) convertView.findViewById(R.id.dynamic_vote_point3_not);
            holder.nestVoteProgressBar1 = (ProgressBar) convertView.findViewById(R.id.dynamic_vote1_not);
            holder.nestVoteProgressBar2 = (ProgressBar) convertView.findViewById(R.id.dynamic_vote2_not);
            holder.nestVoteProgressBar3 = (ProgressBar) convertView.findViewById(R.id.dynamic_vote3_not);
            holder.nestVoteLayout1 = (RelativeLayout) convertView.findViewById(R.id.dynamic_vote_layout1_not);
            holder.nestVoteLayout2 = (RelativeLayout) convertView.findViewById(R.id.dynamic_vote_layout2_not);
            holder.nestVoteLayout3 = (RelativeLayout) convertView.findViewById(R.id.dynamic_vote_layout3_not);
            holder.nestVoteTitle = (TextView) convertView.findViewById(R.id.dynamic_message_vote_not);
            holder.nestVoteLayout = (LinearLayout) convertView.findViewById(R.id.dynamic_vote_layout_not);
            holder.nestAudioLayout = (LinearLayout) convertView.findViewById(R.id.dynamic_audio_layout_not);
            holder.nestPhotoLayout = (RelativeLayout) convertView.findViewById(R.id.dynamic_message_photo_layout_not);
            // Shows the share-comment text, which is highlighted against getCommentAtList rather
            // than the post's own at-list.
            holder.nestShareContentText = (TextView) convertView.findViewById(R.id.share_message_text_not);
            holder.nestCreateName = (TextView) convertView.findViewById(R.id.nest_create_name);
            holder.nestCreateTime = (TextView) convertView.findViewById(R.id.nest_create_time);
            holder.nestSrcText = (TextView) convertView.findViewById(R.id.src_kind);
            holder.nestSrcCircle = (TextView) convertView.findViewById(R.id.src_circle);
            holder.nestContentLayout = (LinearLayout) convertView.findViewById(R.id.dynamic_nest_content_layout);
            holder.nestIconProduct = (ImageView) convertView.findViewById(R.id.src_iconproduct);
            // 被屏蔽布局
            holder.prohibitSrcText = (TextView) convertView.findViewById(R.id.src_kind);
            // prohibitSrcText, prohibitIconProduct, nestIconProduct and atIconProduct resolve to
            // the same src_kind and src_iconproduct views as the other sections' source fields.
            // Hiding one of these fields therefore hides the single shared view.
            holder.prohibitSrcCircle = (TextView) convertView.findViewById(R.id.src_circle);
            holder.prohibitIconProduct = (ImageView) convertView.findViewById(R.id.src_iconproduct);

            // At官方动态
            holder.atTitleText = (TextView) convertView.findViewById(R.id.at_dynamic_at);
            holder.atTitleContent = (TextView) convertView.findViewById(R.id.at_title_content);
            holder.atContent = (TextView) convertView.findViewById(R.id.at_content);
            holder.atSrcText = (TextView) convertView.findViewById(R.id.src_kind);
            holder.atSrcCircle = (TextView) convertView.findViewById(R.id.src_circle);
            holder.atIconProduct = (ImageView) convertView.findViewById(R.id.src_iconproduct);
            // Spinner over the at-item poster, driven by the listener in the 115/116/403/404
            // branch.
            holder.atMovementPhotoBar = (ProgressBar) convertView.findViewById(R.id.at_movement_photo_bar);
            holder.atMovementPhotoLayout = (RelativeLayout) convertView.findViewById(R.id.at_dynamic_movement_photo_layout);
            holder.atMovementPhotoImg = (ImageView) convertView.findViewById(R.id.at_dynamic_movement_photo);

            // new circle dynamic
            holder.addCircelView1 = (CircleView) convertView.findViewById(R.id.add_circel_1);
            // Five CircleView slots used only by type 113. The fall-through switch fills them from
            // the highest slot needed down to slot 1.
            holder.addCircelView2 = (CircleView) convertView.findViewById(R.id.add_circel_2);
            holder.addCircelView3 = (CircleView) convertView.findViewById(R.id.add_circel_3);
            holder.addCircelView4 = (CircleView) convertView.findViewById(R.id.add_circel_4);
            holder.addCircelView5 = (CircleView) convertView.findViewById(R.id.add_circel_5);
            // actention friend dynamic
            holder.actentionView1 = (ActentionView) convertView.findViewById(R.id.actention_1);
            // Five ActentionView slots used only by type 112, filled the same way as the circle
            // slots.
            holder.actentionView2 = (ActentionView) convertView.findViewById(R.id.actention_2);
            holder.actentionView3 = (ActentionView) convertView.findViewById(R.id.actention_3);
            holder.actentionView4 = (ActentionView) convertView.findViewById(R.id.actention_4);
            holder.actentionView5 = (ActentionView) convertView.findViewById(R.id.actention_5);

            // Goods section fields, filled only by type 118.
            holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
            holder.goodsComment = (TextView) convertView.findViewById(R.id.goods_comments);
            holder.goodsCurrentPrice = (TextView) convertView.findViewById(R.id.goods_current_price);
            holder.goodsOriginalPrice = (TextView) convertView.findViewById(R.id.goods_original_price);
            holder.goodsDiscount = (TextView) convertView.findViewById(R.id.goods_discount);
            holder.goodsIcon = (ImageView) convertView.findViewById(R.id.goods_icon);

            // 评论数
            holder.countComments = (TextView) convertView.findViewById(R.id.dynamic_countComments);

            // The holder is stored as the row's tag, so a recycled row skips the long run of
            // findViewById calls above.
            convertView.setTag(holder);
        } else {
            // The tag is the holder created when this row was first inflated. With a single view
            // type, it has every field the binding below uses.
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row may still show the section of whatever item it displayed last, so all ten
        // sections are hidden before binding. Because this happens before the try, a row whose
        // binding fails partway shows no section rather than a stale one.
        holder.dynamicLayout.setVisibility(View.GONE);
        holder.movementLayout.setVisibility(View.GONE);
        holder.circleLayout.setVisibility(View.GONE);
        holder.recommendLayout.setVisibility(View.GONE);
        holder.nestLayout.setVisibility(View.GONE);
        holder.prohibitLayout.setVisibility(View.GONE);
        holder.atLayout.setVisibility(View.GONE);
        holder.newAddCircleLayout.setVisibility(View.GONE);
        holder.newActentionLayout.setVisibility(View.GONE);
        holder.goodsLayout.setVisibility(View.GONE);
        // Everything from here on runs in one try. A null entity, a null string field, a bad
        // number in parseInt or parseLong, or an index past a list's end abandons the rest of the
        // binding. The row is then returned with whatever was already set.
        try {
            // 设置所有组件信息
            // 公共
            if (ldpe.get(position) != null) {
                // A null item skips everything below. The row keeps every section hidden and
                // leaves its header views as they were, which on a recycled row means the previous
                // item's.
                Log.d("DynamicListAdapter", position+" - "+ldpe.get(position).getFeedType());
                // Stays empty for feed types with no case in the header switch, and the avatar
                // click below then passes an empty user code.
                String mUserCode = "";
                // Header switch. Each group reads the same fields from the entity its feed type
                // carries (circle, FR, nest, message, movement, at, goods or comment) and writes
                // them to the left header. The exceptions are types 201 to 208, 210, 211 and 213,
                // which write to the right header. Feed types with no case leave the header
                // untouched.
                switch (ldpe.get(position).getFeedType()) {
                case 101:
                case 102:
                case 103:
                case 113:
                    // The user code read here becomes the target of the avatar click that is set
                    // up after this switch.
                    mUserCode = ldpe.get(position).getDynamicCircleEntity().getCodeUser();                  
                    
                    //认证
                    String certify = ldpe.get(position).getDynamicCircleEntity().getUserCertifyUrl();
                    // A non-empty certification URL is loaded into the badge, which is then shown.
                    // An empty URL makes the badge INVISIBLE, which keeps its space in the header.
                    // The URL must not be null, since length() is called on it; a null ends the
                    // binding through the outer catch.
                    if(certify.length()>0){
                        mLoader.displayImage(certify, holder.publicHeadVleft, -1, options);
                        holder.publicHeadVleft.setVisibility(View.VISIBLE);
                    }else{
                        holder.publicHeadVleft.setVisibility(View.INVISIBLE);
                    }
                    
                    // A codeSex of "2" picks the girl placeholder and any other value picks the
                    // boy one. A non-empty icon URL is loaded with that placeholder. An empty URL
                    // sets the placeholder directly, which also replaces an avatar left by a
                    // recycled row. equals is called on the sex code, so it must not be null.
                    if (ldpe.get(position).getDynamicCircleEntity().getCodeSex().equals("2")) {// 女
                        if (ldpe.get(position).getDynamicCircleEntity().getIconUser().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getDynamicCircleEntity().getIconUser(), holder.publicHeadImgLeft,
                                    R.drawable.com_ic_defaultavatar_girl);
                        } else {
                            holder.publicHeadImgLeft.setImageResource(R.drawable.com_ic_defaultavatar_girl);
                        }
                    } else {
                        if (ldpe.get(position).getDynamicCircleEntity().getIconUser().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getDynamicCircleEntity().getIconUser(), holder.publicHeadImgLeft,
                                    R.drawable.com_ic_defaultavatar_boy);
                        } else {
                            holder.publicHeadImgLeft.setImageResource(R.drawable.com_ic_defaultavatar_boy);
                        }
                    }
                    holder.publicUserNameLeft.setText(ldpe.get(position).getDynamicCircleEntity().getNameUser());
                    // Time.compareTime turns the entity's timestamp into the text shown as the
                    // item's time.
                    holder.publicJoinTimeLeft.setText(Time.compareTime(ldpe.get(position).getDynamicCircleEntity().getTimestamp()));
                    holder.publicUserSchoolLeft.setText(ldpe.get(position).getDynamicCircleEntity().getNameDepartment());
                    // Each group shows its own title side and hides the other, because the
                    // recycled row may have shown the opposite side.
                    holder.publicTitleLayoutLeft.setVisibility(View.VISIBLE);
                    holder.publicTitleLayoutRight.setVisibility(View.GONE);
                    break;
                case 104:
                case 112:
                    // Types 104 and 112 take the header from getDynamicFREntity, the same entity
                    // their body branches read.
                    mUserCode = ldpe.get(position).getDynamicFREntity().getCodeUser();
                    //认证
                    String certify1 = ldpe.get(position).getDynamicFREntity().getUserCertifyUrl();
                    if(certify1.length()>0){
                        mLoader.displayImage(certify1, holder.publicHeadVleft, -1, options);
                        holder.publicHeadVleft.setVisibility(View.VISIBLE);
                    }else{
                        holder.publicHeadVleft.setVisibility(View.INVISIBLE);
                    }
                    
                    if (ldpe.get(position).getDynamicFREntity().getCodeSex().equals("2")) {// 女
                        if (ldpe.get(position).getDynamicFREntity().getIconUser().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getDynamicFREntity().getIconUser(), holder.publicHeadImgLeft,
                                    R.drawable.com_ic_defaultavatar_girl);
                        } else {
                            holder.publicHeadImgLeft.setImageResource(R.drawable.com_ic_defaultavatar_girl);
                        }
                    } else {
                        if (ldpe.get(position).getDynamicFREntity().getIconUser().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getDynamicFREntity().getIconUser(), holder.publicHeadImgLeft,
                                    R.drawable.com_ic_defaultavatar_boy);
                        } else {
                            holder.publicHeadImgLeft.setImageResource(R.drawable.com_ic_defaultavatar_boy);
                        }
                    }
                    holder.publicUserNameLeft.setText(ldpe.get(position).getDynamicFREntity().getNameUser());
                    holder.publicJoinTimeLeft.setText(Time.compareTime(ldpe.get(position).getDynamicFREntity().getTimestamp()));
                    holder.publicUserSchoolLeft.setText(ldpe.get(position).getDynamicFREntity().getNameDepartment());
                    holder.publicTitleLayoutLeft.setVisibility(View.VISIBLE);
                    holder.publicTitleLayoutRight.setVisibility(View.GONE);
                    break;
                case 105:
                case 212:
                case 402:
                    // Types 105, 212 and 402 read the nest entity's creator fields
                    // (getCodeCreator, getIconCreator, getNameCreator) instead of user fields.
                    mUserCode = ldpe.get(position).getDynamicNestEntity().getCodeCreator();
                    
                    //认证
                    String certify3 = ldpe.get(position).getDynamicNestEntity().getUserCertifyUrl();
                    if(certify3.length()>0){
                        mLoader.displayImage(certify3, holder.publicHeadVleft, -1, options);
                        holder.publicHeadVleft.setVisibility(View.VISIBLE);
                    }else{
                        holder.publicHeadVleft.setVisibility(View.INVISIBLE);
                    }
                    // Only the avatar is guarded here. A null sex code or icon is printed and
                    // skipped, and the name, time and department below are still set. The badge
                    // lookup above sits outside this try and is not covered by it.
                    try {
                        if (ldpe.get(position).getDynamicNestEntity().getCodeSex().equals("2")) {// 女
                            if (ldpe.get(position).getDynamicNestEntity().getIconCreator().length() > 0) {
                                mLoader.displayImage(ldpe.get(position).getDynamicNestEntity().getIconCreator(), holder.publicHeadImgLeft,
                                        R.drawable.com_ic_defaultavatar_girl);
                            } else {
                                holder.publicHeadImgLeft.setImageResource(R.drawable.com_ic_defaultavatar_girl);
                            }
                        } else {
                            if (ldpe.get(position).getDynamicNestEntity().getIconCreator().length() > 0) {
                                mLoader.displayImage(ldpe.get(position).getDynamicNestEntity().getIconCreator(), holder.publicHeadImgLeft,
                                        R.drawable.com_ic_defaultavatar_boy);
                            } else {
                                holder.publicHeadImgLeft.setImageResource(R.drawable.com_ic_defaultavatar_boy);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.publicUserNameLeft.setText(ldpe.get(position).getDynamicNestEntity().getNameCreator());
                    holder.publicJoinTimeLeft.setText(Time.compareTime(ldpe.get(position).getDynamicNestEntity().getTimestamp()));
                    holder.publicUserSchoolLeft.setText(ldpe.get(position).getDynamicNestEntity().getNameDepartment());
                    holder.publicTitleLayoutLeft.setVisibility(View.VISIBLE);
                    holder.publicTitleLayoutRight.setVisibility(View.GONE);
                    break;
                case 106:
                case 107:
                case 401:
                    // Message types 106, 107 and 401 also use the creator fields, taken from
                    // getDynamicMessageEntity.
                    mUserCode = ldpe.get(position).getDynamicMessageEntity().getCodeCreator();
                    
                    //认证
                    String certify4 = ldpe.get(position).getDynamicMessageEntity().getUserCertifyUrl();
                    if(certify4.length()>0){
                        mLoader.displayImage(certify4, holder.publicHeadVleft, -1, options);
                        holder.publicHeadVleft.setVisibility(View.VISIBLE);
                    }else{
                        holder.publicHeadVleft.setVisibility(View.INVISIBLE);
                    }
                    
                    if (ldpe.get(position).getDynamicMessageEntity().getCodeSex().equals("2")) {// 女
                        if (ldpe.get(position).getDynamicMessageEntity().getIconCreator().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getDynamicMessageEntity().getIconCreator(), holder.publicHeadImgLeft,
                                    R.drawable.com_ic_defaultavatar_girl);
                        } else {
                            holder.publicHeadImgLeft.setImageResource(R.drawable.com_ic_defaultavatar_girl);
                        }
                    } else {
                        if (ldpe.get(position).getDynamicMessageEntity().getIconCreator().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getDynamicMessageEntity().getIconCreator(), holder.publicHeadImgLeft,
                                    R.drawable.com_ic_defaultavatar_boy);
                        } else {
                            holder.publicHeadImgLeft.setImageResource(R.drawable.com_ic_defaultavatar_boy);
                        }
                    }
                    holder.publicUserNameLeft.setText(ldpe.get(position).getDynamicMessageEntity().getNameCreator());
                    holder.publicJoinTimeLeft.setText(Time.compareTime(ldpe.get(position).getDynamicMessageEntity().getTimestamp()));
                    holder.publicUserSchoolLeft.setText(ldpe.get(position).getDynamicMessageEntity().getNameDepartment());
                    holder.publicTitleLayoutLeft.setVisibility(View.VISIBLE);
                    holder.publicTitleLayoutRight.setVisibility(View.GONE);
                    break;
                case 108:
                case 110:
                case 111:
                case 117:
                    // Movement types 108, 110, 111 and 117 fill the left header from
                    // getDynamicMovementEntity.
                    mUserCode = ldpe.get(position).getDynamicMovementEntity().getCodeUser();

                  //认证
                    String certify5 = ldpe.get(position).getDynamicMovementEntity().getUserCertifyUrl();
                    if(certify5.length()>0){
                        mLoader.displayImage(certify5, holder.publicHeadVleft, -1, options);
                        holder.publicHeadVleft.setVisibility(View.VISIBLE);
                    }else{
                        holder.publicHeadVleft.setVisibility(View.INVISIBLE);
                    }
                    
                    if (ldpe.get(position).getDynamicMovementEntity().getCodeSex().equals("2")) {// 女
                        if (ldpe.get(position).getDynamicMovementEntity().getIconUser().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getDynamicMovementEntity().getIconUser(), holder.publicHeadImgLeft,
                                    R.drawable.com_ic_defaultavatar_girl);
                        } else {
                            holder.publicHeadImgLeft.setImageResource(R.drawable.com_ic_defaultavatar_girl);
                        }
                    } else {
                        if (ldpe.get(position).getDynamicMovementEntity().getIconUser().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getDynamicMovementEntity().getIconUser(), holder.publicHeadImgLeft,
                                    R.drawable.com_ic_defaultavatar_boy);
                        } else {
                            holder.publicHeadImgLeft.setImageResource(R.drawable.com_ic_defaultavatar_boy);
                        }
                    }
                    holder.publicUserNameLeft.setText(ldpe.get(position).getDynamicMovementEntity().getNameUser());
                    holder.publicJoinTimeLeft.setText(Time.compareTime(ldpe.get(position).getDynamicMovementEntity().getTimestamp()));
                    holder.publicUserSchoolLeft.setText(ldpe.get(position).getDynamicMovementEntity().getNameDepartment());
                    holder.publicTitleLayoutLeft.setVisibility(View.VISIBLE);
                    holder.publicTitleLayoutRight.setVisibility(View.GONE);
                    break;
                case 115:
                case 116:
                case 403:
                case 404:
                case 405:
                case 406:
                    // The at types 115, 116 and 403 to 406 all share this header, although their
                    // bodies split into two different sections below.
                    mUserCode = ldpe.get(position).getDynamicAtEntity().getCodeUser();
                    
                    //认证
                    String certify6 = ldpe.get(position).getDynamicAtEntity().getUserCertifyUrl();
                    if(certify6.length()>0){
                        mLoader.displayImage(certify6, holder.publicHeadVleft, -1, options);
                        holder.publicHeadVleft.setVisibility(View.VISIBLE);
                    }else{
                        holder.publicHeadVleft.setVisibility(View.INVISIBLE);
                    }
                    
                    if (ldpe.get(position).getDynamicAtEntity().getCodeSex().equals("2")) {// 女
                        if (ldpe.get(position).getDynamicAtEntity().getIconUser().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getDynamicAtEntity().getIconUser(), holder.publicHeadImgLeft,
                                    R.drawable.com_ic_defaultavatar_girl);
                        } else {
                            holder.publicHeadImgLeft.setImageResource(R.drawable.com_ic_defaultavatar_girl);
                        }
                    } else {
                        if (ldpe.get(position).getDynamicAtEntity().getIconUser().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getDynamicAtEntity().getIconUser(), holder.publicHeadImgLeft,
                                    R.drawable.com_ic_defaultavatar_boy);
                        } else {
                            holder.publicHeadImgLeft.setImageResource(R.drawable.com_ic_defaultavatar_boy);
                        }
                    }
                    holder.publicUserNameLeft.setText(ldpe.get(position).getDynamicAtEntity().getNameUser());
                    holder.publicJoinTimeLeft.setText(Time.compareTime(ldpe.get(position).getDynamicAtEntity().getTimestamp()));
                    holder.publicUserSchoolLeft.setText(ldpe.get(position).getDynamicAtEntity().getNameDepartment());
                    holder.publicTitleLayoutLeft.setVisibility(View.VISIBLE);
                    holder.publicTitleLayoutRight.setVisibility(View.GONE);
                    break;
                case 118:
                    // Type 118 fills the left header from getGoodsEntity, which also feeds the
                    // goods section.
                    mUserCode = ldpe.get(position).getGoodsEntity().getCodeUser();
                    
                    //认证
                    String certify7 = ldpe.get(position).getGoodsEntity().getUserCertifyUrl();
                    if(certify7.length()>0){
                        mLoader.displayImage(certify7, holder.publicHeadVleft, -1, options);
                        holder.publicHeadVleft.setVisibility(View.VISIBLE);
                    }else{
                        holder.publicHeadVleft.setVisibility(View.INVISIBLE);
                    }
                    
                    if (ldpe.get(position).getGoodsEntity().getCodeSex().equals("2")) {// 女
                        if (ldpe.get(position).getGoodsEntity().getIconUser().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getGoodsEntity().getIconUser(), holder.publicHeadImgLeft,
                                    R.drawable.com_ic_defaultavatar_girl);
                        } else {
                            holder.publicHeadImgLeft.setImageResource(R.drawable.com_ic_defaultavatar_girl);
                        }
                    } else {
                        if (ldpe.get(position).getGoodsEntity().getIconUser().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getGoodsEntity().getIconUser(), holder.publicHeadImgLeft,
                                    R.drawable.com_ic_defaultavatar_boy);
                        } else {
                            holder.publicHeadImgLeft.setImageResource(R.drawable.com_ic_defaultavatar_boy);
                        }
                    }
                    holder.publicUserNameLeft.setText(ldpe.get(position).getGoodsEntity().getNameUser());
                    holder.publicJoinTimeLeft.setText(Time.compareTime(ldpe.get(position).getGoodsEntity().getTimestamp()));
                    holder.publicUserSchoolLeft.setText(ldpe.get(position).getGoodsEntity().getNameDepartment());
                    holder.publicTitleLayoutLeft.setVisibility(View.VISIBLE);
                    holder.publicTitleLayoutRight.setVisibility(View.GONE);
                    break;
                case 201:
                case 202:
                case 203:
                    // Types 201 to 203 fill the right header from the circle entity. The avatar is
                    // loaded with circularOptions, and the name line shows R.string.system_str
                    // rather than the user's name.
                    mUserCode = ldpe.get(position).getDynamicCircleEntity().getCodeUser();
                    //认证
                    String certify8 = ldpe.get(position).getDynamicCircleEntity().getUserCertifyUrl();
                    if(certify8.length()>0){
                        mLoader.displayImage(certify8, holder.publicHeadVRight, -1, options);
                        holder.publicHeadVRight.setVisibility(View.VISIBLE);
                    }else{
                        holder.publicHeadVRight.setVisibility(View.INVISIBLE);
                    }
                    if (ldpe.get(position).getDynamicCircleEntity().getCodeSex().equals("2")) {// 女
                        
                        if (ldpe.get(position).getDynamicCircleEntity().getIconUser().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getDynamicCircleEntity().getIconUser(), holder.publicHeadImgRight,
                                    R.drawable.com_ic_defaultavatar_girl,circularOptions);
                        } else {
                            holder.publicHeadImgRight.setImageResource(R.drawable.com_ic_defaultavatar_girl);
                        }
                    } else {
                        if (ldpe.get(position).getDynamicCircleEntity().getIconUser().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getDynamicCircleEntity().getIconUser(), holder.publicHeadImgRight,
                                    R.drawable.com_ic_defaultavatar_boy,circularOptions);
                        } else {
                            holder.publicHeadImgRight.setImageResource(R.drawable.com_ic_defaultavatar_boy);
                        }
                    }
                    holder.publicUserNameRight.setText(mContext.getString(R.string.system_str));
                    holder.publicJoinTimeRight.setText(Time.compareTime(ldpe.get(position).getDynamicCircleEntity().getTimestamp()));
                    holder.publicUserSchoolRight.setText(ldpe.get(position).getDynamicCircleEntity().getNameDepartment());
                    // The right title is shown and the left one hidden, mirroring the left-side
                    // groups.
                    holder.publicTitleLayoutRight.setVisibility(View.VISIBLE);
                    holder.publicTitleLayoutLeft.setVisibility(View.GONE);
                    break;
                case 204:
                    // Type 204 uses the right header but shows the FR entity's real user name, and
                    // loads the avatar without circularOptions.
                    mUserCode = ldpe.get(position).getDynamicFREntity().getCodeUser();

                    //认证
                    String certify9 = ldpe.get(position).getDynamicFREntity().getUserCertifyUrl();
                    if(certify9.length()>0){
                        mLoader.displayImage(certify9, holder.publicHeadVRight, -1, options);
                        holder.publicHeadVRight.setVisibility(View.VISIBLE);
                    }else{
                        holder.publicHeadVRight.setVisibility(View.INVISIBLE);
                    }
                    
                    if (ldpe.get(position).getDynamicFREntity().getCodeSex().equals("2")) {// 女
                        if (ldpe.get(position).getDynamicFREntity().getIconUser().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getDynamicFREntity().getIconUser(), holder.publicHeadImgRight,
                                    R.drawable.com_ic_defaultavatar_girl);
                        } else {
                            holder.publicHeadImgRight.setImageResource(R.drawable.com_ic_defaultavatar_girl);
                        }
                    } else {
                        if (ldpe.get(position).getDynamicFREntity().getIconUser().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getDynamicFREntity().getIconUser(), holder.publicHeadImgRight,
                                    R.drawable.com_ic_defaultavatar_boy);
                        } else {
                            holder.publicHeadImgRight.setImageResource(R.drawable.com_ic_defaultavatar_boy);
                        }
                    }
                    holder.publicUserNameRight.setText(ldpe.get(position).getDynamicFREntity().getNameUser());
                    holder.publicJoinTimeRight.setText(Time.compareTime(ldpe.get(position).getDynamicFREntity().getTimestamp()));
                    holder.publicUserSchoolRight.setText(ldpe.get(position).getDynamicFREntity().getNameDepartment());
                    holder.publicTitleLayoutRight.setVisibility(View.VISIBLE);
                    holder.publicTitleLayoutLeft.setVisibility(View.GONE);
                    break;
                case 205:
                    // Type 205 mirrors the 105 group on the right side, with the nest creator's
                    // own name and no circularOptions.
                    mUserCode = ldpe.get(position).getDynamicNestEntity().getCodeCreator();

                    //认证
                    String certify10 = ldpe.get(position).getDynamicNestEntity().getUserCertifyUrl();
                    if(certify10.length()>0){
                        mLoader.displayImage(certify10, holder.publicHeadVRight, -1, options);
                        holder.publicHeadVRight.setVisibility(View.VISIBLE);
                    }else{
                        holder.publicHeadVRight.setVisibility(View.INVISIBLE);
                    }
                    
                    if (ldpe.get(position).getDynamicNestEntity().getCodeSex().equals("2")) {// 女
                        if (ldpe.get(position).getDynamicNestEntity().getIconCreator().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getDynamicNestEntity().getIconCreator(), holder.publicHeadImgRight,
                                    R.drawable.com_ic_defaultavatar_girl);
                        } else {
                            holder.publicHeadImgRight.setImageResource(R.drawable.com_ic_defaultavatar_girl);
                        }
                    } else {
                        if (ldpe.get(position).getDynamicNestEntity().getIconCreator().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getDynamicNestEntity().getIconCreator(), holder.publicHeadImgRight,
                                    R.drawable.com_ic_defaultavatar_boy);
                        } else {
                            holder.publicHeadImgRight.setImageResource(R.drawable.com_ic_defaultavatar_boy);
                        }
                    }
                    holder.publicUserNameRight.setText(ldpe.get(position).getDynamicNestEntity().getNameCreator());
                    holder.publicJoinTimeRight.setText(Time.compareTime(ldpe.get(position).getDynamicNestEntity().getTimestamp()));
                    holder.publicUserSchoolRight.setText(ldpe.get(position).getDynamicNestEntity().getNameDepartment());
                    holder.publicTitleLayoutRight.setVisibility(View.VISIBLE);
                    holder.publicTitleLayoutLeft.setVisibility(View.GONE);
                    break;
                case 206:
                case 207:
                    // Types 206 and 207 use the message creator's avatar and time but show
                    // R.string.system_str as the name.
                    mUserCode = ldpe.get(position).getDynamicMessageEntity().getCodeCreator();

                  //认证
                    String certify11 = ldpe.get(position).getDynamicMessageEntity().getUserCertifyUrl();
                    if(certify11.length()>0){
                        mLoader.displayImage(certify11, holder.publicHeadVRight, -1, options);
                        holder.publicHeadVRight.setVisibility(View.VISIBLE);
                    }else{
                        holder.publicHeadVRight.setVisibility(View.INVISIBLE);
                    }
                    
                    if (ldpe.get(position).getDynamicMessageEntity().getCodeSex().equals("2")) {// 女
                        if (ldpe.get(position).getDynamicMessageEntity().getIconCreator().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getDynamicMessageEntity().getIconCreator(), holder.publicHeadImgRight,
                                    R.drawable.com_ic_defaultavatar_girl);
                        } else {
                            holder.publicHeadImgRight.setImageResource(R.drawable.com_ic_defaultavatar_girl);
                        }
                    } else {
                        if (ldpe.get(position).getDynamicMessageEntity().getIconCreator().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getDynamicMessageEntity().getIconCreator(), holder.publicHeadImgRight,
                                    R.drawable.com_ic_defaultavatar_boy);
                        } else {
                            holder.publicHeadImgRight.setImageResource(R.drawable.com_ic_defaultavatar_boy);
                        }
                    }
                    holder.publicUserNameRight.setText(mContext.getString(R.string.system_str));
                    holder.publicJoinTimeRight.setText(Time.compareTime(ldpe.get(position).getDynamicMessageEntity().getTimestamp()));
                    holder.publicUserSchoolRight.setText(ldpe.get(position).getDynamicMessageEntity().getNameDepartment());
                    holder.publicTitleLayoutLeft.setVisibility(View.GONE);
                    holder.publicTitleLayoutRight.setVisibility(View.VISIBLE);
                    break;
                case 208:
                case 210:
                case 211:
                    // Types 208, 210 and 211 do the same with the movement entity.
                    mUserCode = ldpe.get(position).getDynamicMovementEntity().getCodeUser();

                    //认证
                    String certify12 = ldpe.get(position).getDynamicMovementEntity().getUserCertifyUrl();
                    if(certify12.length()>0){
                        mLoader.displayImage(certify12, holder.publicHeadVRight, -1, options);
                        holder.publicHeadVRight.setVisibility(View.VISIBLE);
                    }else{
                        holder.publicHeadVRight.setVisibility(View.INVISIBLE);
                    }
                    
                    if (ldpe.get(position).getDynamicMovementEntity().getCodeSex().equals("2")) {// 女
                        if (ldpe.get(position).getDynamicMovementEntity().getIconUser().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getDynamicMovementEntity().getIconUser(), holder.publicHeadImgRight,
                                    R.drawable.com_ic_defaultavatar_girl);
                        } else {
                            holder.publicHeadImgRight.setImageResource(R.drawable.com_ic_defaultavatar_girl);
                        }
                    } else {
                        if (ldpe.get(position).getDynamicMovementEntity().getIconUser().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getDynamicMovementEntity().getIconUser(), holder.publicHeadImgRight,
                                    R.drawable.com_ic_defaultavatar_boy);
                        } else {
                            holder.publicHeadImgRight.setImageResource(R.drawable.com_ic_defaultavatar_boy);
                        }
                    }
                    holder.publicUserNameRight.setText(mContext.getString(R.string.system_str));
                    holder.publicJoinTimeRight.setText(Time.compareTime(ldpe.get(position).getDynamicMovementEntity().getTimestamp()));
                    holder.publicUserSchoolRight.setText(ldpe.get(position).getDynamicMovementEntity().getNameDepartment());
                    holder.publicTitleLayoutLeft.setVisibility(View.GONE);
                    holder.publicTitleLayoutRight.setVisibility(View.VISIBLE);
                    break;
                case 213:
                    // Type 213 matches the 208 group except that the avatar goes through
                    // circularOptions.
                    mUserCode = ldpe.get(position).getDynamicMovementEntity().getCodeUser();

                    //认证
                    String certify14 = ldpe.get(position).getDynamicMovementEntity().getUserCertifyUrl();
                    if(certify14.length()>0){
                        mLoader.displayImage(certify14, holder.publicHeadVRight, -1, options);
                        holder.publicHeadVRight.setVisibility(View.VISIBLE);
                    }else{
                        holder.publicHeadVRight.setVisibility(View.INVISIBLE);
                    }

                    if (ldpe.get(position).getDynamicMovementEntity().getCodeSex().equals("2")) {// 女
                        if (ldpe.get(position).getDynamicMovementEntity().getIconUser().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getDynamicMovementEntity().getIconUser(), holder.publicHeadImgRight,
                                    R.drawable.com_ic_defaultavatar_girl,circularOptions);
                        } else {
                            holder.publicHeadImgRight.setImageResource(R.drawable.com_ic_defaultavatar_girl);
                        }
                    } else {
                        if (ldpe.get(position).getDynamicMovementEntity().getIconUser().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getDynamicMovementEntity().getIconUser(), holder.publicHeadImgRight,
                                    R.drawable.com_ic_defaultavatar_boy,circularOptions);
                        } else {
                            holder.publicHeadImgRight.setImageResource(R.drawable.com_ic_defaultavatar_boy);
                        }
                    }
                    holder.publicUserNameRight.setText(mContext.getString(R.string.system_str));
                    holder.publicJoinTimeRight.setText(Time.compareTime(ldpe.get(position).getDynamicMovementEntity().getTimestamp()));
                    holder.publicUserSchoolRight.setText(ldpe.get(position).getDynamicMovementEntity().getNameDepartment());
                    holder.publicTitleLayoutRight.setVisibility(View.VISIBLE);
                    holder.publicTitleLayoutLeft.setVisibility(View.GONE);
                    break;
                case 302:
                    // Type 302 reads getDynamicCommentEntity, and its creator fields fill the left
                    // header.
                    mUserCode = ldpe.get(position).getDynamicCommentEntity().getCodeCreator();

                    //认证
                    String certify13 = ldpe.get(position).getDynamicCommentEntity().getUserCertifyUrl();
                    if(certify13.length()>0){
                        mLoader.displayImage(certify13, holder.publicHeadVleft, -1, options);
                        holder.publicHeadVleft.setVisibility(View.VISIBLE);
                    }else{
                        holder.publicHeadVleft.setVisibility(View.INVISIBLE);
                    }
                    
                    if (ldpe.get(position).getDynamicCommentEntity().getCodeSex().equals("2")) {// 女
                        if (ldpe.get(position).getDynamicCommentEntity().getIconCreator().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getDynamicCommentEntity().getIconCreator(), holder.publicHeadImgLeft,
                                    R.drawable.com_ic_defaultavatar_girl);
                        } else {
                            holder.publicHeadImgLeft.setImageResource(R.drawable.com_ic_defaultavatar_girl);
                        }
                    } else {
                        if (ldpe.get(position).getDynamicCommentEntity().getIconCreator().length() > 0) {
                            mLoader.displayImage(ldpe.get(position).getDynamicCommentEntity().getIconCreator(), holder.publicHeadImgLeft,
                                    R.drawable.com_ic_defaultavatar_boy);
                        } else {
                            holder.publicHeadImgLeft.setImageResource(R.drawable.com_ic_defaultavatar_boy);
                        }
                    }
                    holder.publicUserNameLeft.setText(ldpe.get(position).getDynamicCommentEntity().getNameCreator());
                    holder.publicJoinTimeLeft.setText(Time.compareTime(ldpe.get(position).getDynamicCommentEntity().getTimestamp()));
                    holder.publicUserSchoolLeft.setText(ldpe.get(position).getDynamicCommentEntity().getNameDepartment());
                    holder.publicTitleLayoutLeft.setVisibility(View.VISIBLE);
                    holder.publicTitleLayoutRight.setVisibility(View.GONE);
                    break;
               // Any other type, for example 209, leaves badge, avatar, name and both title
               // layouts exactly as the recycled row had them.
               default:
                    break;
                }

                // A final copy is needed so the anonymous listener can capture the value.
                // Capturing it here fixes the click target at bind time, so later changes to ldpe
                // do not redirect the tap.
                final String mUserCode_1 = mUserCode;
                OnClickListener headClick = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the profile for the captured user code through
                        // DynamicUtil.startActivity; for unlisted types that code is the empty
                        // string.
                        DynamicUtil.startActivity(mContext, mUserCode_1);
                    }
                };
                // The same listener goes on both avatars. Only the header chosen above is visible,
                // so only one avatar can be tapped.
                holder.publicHeadImgLeft.setOnClickListener(headClick);
                holder.publicHeadImgRight.setOnClickListener(headClick);

                // 路由
                LogUtil.getLogger().d("ldpe.get(" + position + ").getFeedType()===========" + ldpe.get(position).getFeedType());
                // This outer switch has only a default label, so control always enters it and
                // reaches the inner switch. Its one other effect is that the break at the end
                // exits here.
                switch (ldpe.get(position).getFeedType()) {
                default:

                    // Body switch. It shows one section for the feed type, fills it and assigns
                    // listeners. Types with no case fall to default and show no section, but the
                    // source-view and comment-count handling after this switch still runs for
                    // them.
                    switch (ldpe.get(position).getFeedType()) {

                    case 101:
                    case 102:
                    case 103:
                    case 201:
                    case 202:
                    case 203:

                        // 圈子活动
                        holder.circleLayout.setVisibility(View.VISIBLE);
                        // The circle id is read once at bind time, so the tap opens the circle
                        // this row showed when it was bound.
                        final String circleId = ldpe.get(position).getDynamicCircleEntity().getIdCircle();
                        holder.publicBgBtn.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Each tap logs two analytics events before opening the circle.
                                MobclickAgent.onEvent(mContext, "dynamicToDetail");
                                MobclickAgent.onEvent(mContext, "dynamicToCircle");
                                DynamicUtil.startCircleActivity(mContext, circleId);
                            }
                        });
                        
                        // The circle's name, icon and id are passed to the CircleView together
                        // with the loader and roundOptions, which it uses for its own image.
                        holder.createCircleView.initData(ldpe.get(position).getDynamicCircleEntity().getNameCircle(), ldpe
                                .get(position).getDynamicCircleEntity().getIconCircle(), ldpe.get(position).getDynamicCircleEntity()
                                .getIdCircle(), mContext, mLoader, roundOptions);

                        // DynamicUtil.getTitle maps the feed type to the title text, so 101 and
                        // 201 can show different wording with the same layout.
                        holder.circleTitleText.setText(DynamicUtil.getTitle(ldpe.get(position).getFeedType(), mContext));
                        // Circle items pass an empty location to setSource.
                        DynamicUtil.setSource(holder.circleSrcText, ldpe.get(position).getDynamicCircleEntity().getCircleSrc(), "");
                        DynamicUtil.setCircle(holder.circleSrcCircle, ldpe.get(position).getDynamicCircleEntity().getNameCircle());
                        break;
                    // Friend recommendation. dfre is captured by every listener in this block, so
                    // each tap reads that entity's data at the moment of the tap.
                    case 104:
                    case 204:
                        // 推荐好友
                        holder.recommendLayout.setVisibility(View.VISIBLE);
                        final DynamicFriendRecommendEntity dfre = ldpe.get(position).getDynamicFREntity();
                        // An empty listener replaces one left by a recycled row, so tapping the
                        // background does nothing for this type.
                        holder.publicBgBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                        // String.format fills the resource format with the new user's name.
                        // Html.fromHtml then turns any markup in the result into styled spans.
                        Spanned spd = Html.fromHtml(String.format(TEXT_ADDFRD_FORMAT_WITHFROM, dfre.getNewNameUser()));

                        holder.recommendCommonFriendText.setText(spd);
                        holder.recommendFriendNameText.setText(dfre.getNewNameUser());
                        // Example: city "A" and department "B" give "A  B", with two spaces. A
                        // null or empty city shows the department alone.
                        if (dfre.getCity() != null && dfre.getCity().length() > 0) {
                            holder.recommendFriendSrcText.setText(dfre.getCity() + "  " + dfre.getNameDepartment());
                        } else {
                            holder.recommendFriendSrcText.setText(dfre.getNameDepartment());
                        }
                        // Here the comparison is written "2".equals(...), so a null sex code
                        // simply selects the boy placeholder instead of throwing.
                        if ("2".equals(dfre.getNewCodeSex())) {
                            if (dfre.getNewIconUser().length() > 0) {
                                mLoader.displayImage(dfre.getNewIconUser(), holder.recommendFriendHeadImage,
                                        R.drawable.com_ic_defaultavatar_girl, roundOptions);
                            } else {
                                holder.recommendFriendHeadImage.setImageResource(R.drawable.com_ic_defaultavatar_girl);
                            }
                        } else {
                            if (dfre.getNewIconUser().length() > 0) {
                                mLoader.displayImage(dfre.getNewIconUser(), holder.recommendFriendHeadImage,
                                        R.drawable.com_ic_defaultavatar_boy, roundOptions);
                            } else {
                                holder.recommendFriendHeadImage.setImageResource(R.drawable.com_ic_defaultavatar_boy);
                            }

                        }

                        // The recommended friend's avatar opens that friend's profile
                        // (getNewCodeUser), not the header user's.
                        holder.recommendFriendHeadImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DynamicUtil.startActivity(mContext, dfre.getNewCodeUser());
                            }
                        });

                        // A non-empty more-URL shows the More button, its layout and the split
                        // line, and both views share one listener. That listener opens
                        // DynamicEntrantActivity with the URL as requestUrl and the list title
                        // string as title. An empty URL hides all three.
                        if (dfre.getMore().length() > 0) {
                            holder.recommendCommonFriendMoreBtn.setVisibility(View.VISIBLE);
                            holder.recommendMoreLayout.setVisibility(View.VISIBLE);
                            holder.recommendMoreSplitLine.setVisibility(View.VISIBLE);
                            OnClickListener moreFriendClick = new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, DynamicEntrantActivity.class);
                                    intent.putExtra("requestUrl", dfre.getMore());
                                    intent.putExtra("title", mContext.getString(R.string.dynamic_list_title));
                                    // The cast below runs at tap time, outside getView's try.
                                    // mContext must be an Activity for the transition call, or the
                                    // tap throws ClassCastException.
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                }
                            };
                            holder.recommendCommonFriendMoreBtn.setOnClickListener(moreFriendClick);
                            holder.recommendMoreLayout.setOnClickListener(moreFriendClick);
                        } else {
                            holder.recommendMoreLayout.setVisibility(View.GONE);
                            holder.recommendCommonFriendMoreBtn.setVisibility(View.GONE);
                            holder.recommendMoreSplitLine.setVisibility(View.GONE);

                        }
                        // All three name buttons are hidden first, because the fall-through below
                        // only ever turns buttons on. Without this, a recycled row would keep
                        // buttons from an item with more common friends.
                        holder.recommendCommonFriendThrBtn.setVisibility(View.GONE);
                        holder.recommendCommonFriendTwoBtn.setVisibility(View.GONE);
                        holder.recommendCommonFriendOneBtn.setVisibility(View.GONE);

                        if (dfre.getLue().size() > 0) {
                            // The cases fall through. Size 2 enters at case 2 and shows buttons
                            // Two and One; size 3 or 4 also fills Three from index 2, so a fourth
                            // friend's name is never shown. A size of 5 or more matches no case,
                            // so all three buttons stay hidden while recommendFriendLayout below
                            // is still made visible.
                            switch (dfre.getLue().size()) {
                            case 4:
                            case 3:
                                holder.recommendCommonFriendThrBtn.setText(dfre.getLue().get(2).getNameUser());
                                holder.recommendCommonFriendThrBtn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The name's list entry is read again at tap time, so each
                                        // button opens the user whose name it shows.
                                        DynamicUtil.startActivity(mContext, dfre.getLue().get(2).getCodeUser());
                                    }
                                });
                                holder.recommendCommonFriendThrBtn.setVisibility(View.VISIBLE);
                            case 2:
                                holder.recommendCommonFriendTwoBtn.setText(dfre.getLue().get(1).getNameUser());
                                holder.recommendCommonFriendTwoBtn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DynamicUtil.startActivity(mContext, dfre.getLue().get(1).getCodeUser());
                                    }
                                });
                                holder.recommendCommonFriendTwoBtn.setVisibility(View.VISIBLE);
                            case 1:
                                holder.recommendCommonFriendOneBtn.setText(dfre.getLue().get(0).getNameUser());
                                holder.recommendCommonFriendOneBtn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DynamicUtil.startActivity(mContext, dfre.getLue().get(0).getCodeUser());
                                    }
                                });
                                holder.recommendCommonFriendOneBtn.setVisibility(View.VISIBLE);
                                break;
                            }
                            // The common-friend area is shown whenever the list is non-empty and
                            // hidden for an empty list.
                            holder.recommendFriendLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.recommendFriendLayout.setVisibility(View.GONE);
                        }
                        break;
                    // Nest posts of types 105, 205, 212 and 402 share this branch with type 302,
                    // which fills the same views from getDynamicCommentEntity.
                    case 105:
                    case 205:
                    case 212:
                    case 402:
                        // 喜好圈
                        final DynamicNestEntity dne = ldpe.get(position).getDynamicNestEntity();
                        // Opens DynamicDetailsForListActivity with idPost after an analytics
                        // event. Unlike the content and share-comment taps, it sets no slide
                        // transition.
                        holder.publicBgBtn.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(mContext, "dynamicToDetail");
                                Intent intent = new Intent();
                                intent.setClass(mContext, DynamicDetailsForListActivity.class);
                                intent.putExtra("idPost", dne.getIdPost());
                                mContext.startActivity(intent);
                            }
                        });
                        // A post with a non-empty idPost is shown in full in nestLayout; a null or
                        // empty idPost shows only the prohibit layout's source line.
                        if (dne.getIdPost() != null && dne.getIdPost().length() > 0) {

                            // 创建
                            if (dne.getNamePostCreator() != null) {
                                // A null creator name leaves this view's earlier text in place
                                // rather than clearing it.
                                holder.nestCreateName.setText(dne.getNamePostCreator());
                            }
                            // getTimePost, not the header timestamp, supplies the time shown next
                            // to the post creator's name.
                            holder.nestCreateTime.setText(Time.compareTime(dne.getTimePost()));

                            // Source, circle and product icon all go to the views shared through
                            // the repeated ids; the source and icon views are hidden again after
                            // the body switch.
                            DynamicUtil.setSource(holder.nestSrcText, dne.getSource(), dne.getNameLocation());
                            DynamicUtil.setCircle(holder.nestSrcCircle, dne.getNameCircle());
                            DynamicUtil.setIconProduct(holder.nestIconProduct, dne.getIconProduct());
                            // 标题

                            if (dne.getTitlePost().length() > 0) {
                                // The title test uses length() alone, so a title of spaces is
                                // still shown. The text comes from
                                // ListViewTool.getJustHighLightLinks with the post's at-list, and
                                // ListViewTool.addLinks is then applied to the same view with the
                                // same list.
                                holder.nestMessageTitleText.setVisibility(View.VISIBLE);
                                holder.nestMessageTitleText.setText(ListViewTool.getJustHighLightLinks(mContext, dne.getTitlePost(),dne.getAtList(), false));
                                ListViewTool.addLinks(mContext, holder.nestMessageTitleText, dne.getAtList(),false);
                            } else {
                                holder.nestMessageTitleText.setVisibility(View.GONE);
                            }

                            // 内容

                            if (dne.getContentPost().length() > 0) {
                                holder.nestMessageContentText.setVisibility(View.VISIBLE);
                                holder.nestMessageContentText.setText(ListViewTool.getJustHighLightLinks(mContext, dne.getContentPost(),dne.getAtList(),false));
                                ListViewTool.addLinks(mContext, holder.nestMessageContentText, dne.getAtList(),false);
                                // Tapping the content opens the same detail screen as the
                                // background, but with the left-slide transition.
                                holder.nestMessageContentText.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, DynamicDetailsForListActivity.class);
                                        intent.putExtra("idPost", dne.getIdPost());
                                        mContext.startActivity(intent);
                                        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    }
                                });
                            } else {
                                holder.nestMessageContentText.setVisibility(View.GONE);
                            }
                            
                            // 分享评论

                            if (dne.getShareComments().length() > 0) {
                                // Share comments use getCommentAtList for both highlighting and
                                // links, and tapping them opens the post details like the content
                                // does.
                                holder.nestShareContentText.setVisibility(View.VISIBLE);
                                holder.nestShareContentText.setText(ListViewTool.getJustHighLightLinks(mContext, dne.getShareComments(),dne.getCommentAtList(),false));
                                ListViewTool.addLinks(mContext, holder.nestShareContentText, dne.getCommentAtList(),false);
                                holder.nestShareContentText.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, DynamicDetailsForListActivity.class);
                                        intent.putExtra("idPost", dne.getIdPost());
                                        mContext.startActivity(intent);
                                        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    }
                                });

                                // A final copy of the holder, which the touch listener below
                                // captures.
                                final ViewHolder holder1 = holder;
                                // 触摸时去掉点击高亮
                                holder.nestShareContentText.setOnTouchListener(new OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        // Making the highlight transparent on touch hides the tap
                                        // highlight on the linked text. Returning false leaves the
                                        // event unconsumed, so the click and link handling still
                                        // receive it.
                                        holder1.nestShareContentText.setHighlightColor(Color.TRANSPARENT);
                                        return false;
                                    }
                                });

                            } else {
                                holder.nestShareContentText.setVisibility(View.GONE);
                            }

                            // 图片
                            if (dne.getPosterMinURI().length() > 0) {
                                
                                // The photo layout is shown only for a non-empty small-poster URI;
                                // without one the whole photo area, count included, is hidden.
                                holder.nestPhotoLayout.setVisibility(View.VISIBLE);
                                // The spinner is captured here because the callbacks arrive after
                                // getView returns. It is shown on start and hidden on failure,
                                // completion or cancellation, so it never stays up once loading
                                // ends.
                                final ProgressBar progressBar1 = holder.progressBar1;
                                mLoader.displayImage(dne.getPosterMinURI(), holder.nestMessagePhotoImage, R.drawable.com_addpicture_big,
                                        options, new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {
                                                progressBar1.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                progressBar1.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                progressBar1.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {
                                                progressBar1.setVisibility(View.GONE);
                                            }
                                        });

                                // ManyUtils.strToLong reads the photo count. Example: "3" shows
                                // the count view with "3"; "1" makes it INVISIBLE, keeping its
                                // space over the photo.
                                if (ManyUtils.strToLong(dne.getPosterNum()) > 1) {
                                    holder.nestPhotoCountText.setVisibility(View.VISIBLE);
                                    holder.nestPhotoCountText.setText(dne.getPosterNum());
                                } else {
                                    holder.nestPhotoCountText.setVisibility(View.INVISIBLE);
                                }
                                // Tapping the photo opens DynamicUtil.startPhotoActivity for this
                                // idPost, with 1 as the last argument.
                                holder.nestMessagePhotoImage.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DynamicUtil.startPhotoActivity(mContext, dne.getIdPost(), 1);
                                    }
                                });
                            } else {
                                holder.nestPhotoLayout.setVisibility(View.GONE);
                            }

                            // The count text is set again whatever the branch above chose; only
                            // its visibility depends on the photo.
                            holder.nestPhotoCountText.setText(dne.getPosterNum());
                            // 圈子投票

                            if (dne.getIdVote().length() > 0) {
                                // The vote title view shows the text returned by getIdVote.
                                holder.nestVoteTitleText.setVisibility(View.VISIBLE);
                                holder.nestVoteTitleText.setText(dne.getIdVote());
                                holder.nestVoteTitle.setVisibility(View.VISIBLE);
                            } else {
                                holder.nestVoteTitleText.setVisibility(View.GONE);
                            }

                            // 投票

                            holder.nestVoteLayout1.setVisibility(View.GONE);
                            // The three option rows are hidden first, because the fall-through
                            // below only turns rows on.
                            holder.nestVoteLayout2.setVisibility(View.GONE);
                            holder.nestVoteLayout3.setVisibility(View.GONE);

                            // The vote list is null-checked here, so a missing list simply hides
                            // the vote area.
                            if (dne.getVoteList() != null && dne.getVoteList().size() > 0) {
                                holder.nestVoteLayout.setVisibility(View.VISIBLE);
                                // Only the first three options are shown. Example: five options
                                // give num 3, showing rows 3, 2 and 1, and options 4 and 5 do not
                                // appear.
                                int num = dne.getVoteList().size();
                                if (num > 3) {
                                    num = 3;
                                }
                                // The cases fall through, so num 3 fills rows 3, 2 and 1 and num 2
                                // fills rows 2 and 1.
                                switch (num) {
                                case 3:
                                    holder.nestVoteLayout3.setVisibility(View.VISIBLE);
                                    holder.nestVoteTitleText3.setText(dne.getVoteList().get(2).getVoteItem());
                                    holder.nestVotePointText3.setText(dne.getVoteList().get(2).getVotePercent() + "("
                                            + ManyUtils.intToStr(dne.getVoteList().get(2).getVoteNum()) + ")");
                                    // The percent text loses its % signs and is parsed as an int
                                    // for the bar. Example: "45%" gives setProgress(45), and the
                                    // row text reads "45%(" followed by ManyUtils.intToStr of the
                                    // vote count and ")". A value such as "45.5%" throws
                                    // NumberFormatException and ends the binding through the outer
                                    // catch.
                                    holder.nestVoteProgressBar3.setProgress(Integer.parseInt(dne.getVoteList().get(2).getVotePercent()
                                            .replaceAll("%", "")));
                                case 2:
                                    holder.nestVoteLayout2.setVisibility(View.VISIBLE);
                                    holder.nestVoteTitleText2.setText(dne.getVoteList().get(1).getVoteItem());
                                    holder.nestVotePointText2.setText(dne.getVoteList().get(1).getVotePercent() + "("
                                            + ManyUtils.intToStr(dne.getVoteList().get(1).getVoteNum()) + ")");
                                    holder.nestVoteProgressBar2.setProgress(Integer.parseInt(dne.getVoteList().get(1).getVotePercent()
                                            .replaceAll("%", "")));
                                case 1:
                                    holder.nestVoteLayout1.setVisibility(View.VISIBLE);
                                    holder.nestVoteTitleText1.setText(dne.getVoteList().get(0).getVoteItem());
                                    holder.nestVotePointText1.setText(dne.getVoteList().get(0).getVotePercent() + "("
                                            + ManyUtils.intToStr(dne.getVoteList().get(0).getVoteNum()) + ")");
                                    holder.nestVoteProgressBar1.setProgress(Integer.parseInt(dne.getVoteList().get(0).getVotePercent()
                                            .replaceAll("%", "")));
                                    break;
                                }

                            } else {
                                // The empty-list case hides the outer vote layout, and the
                                // non-empty path shows it again.
                                holder.nestVoteLayout.setVisibility(View.GONE);
                            }

                            // 附件处理（音视频附件）

                            if (ManyUtils.isNotEmpty(dne.getAudioPost()) || ManyUtils.isNotEmpty(dne.getVideoName())
                                    || ManyUtils.isNotEmpty(dne.getAttachName())) {
                                // 存在附件
                                if (holder.nestAudioLayout.getChildCount() > 0) {
                                    // A recycled row may already hold an AudioView from an earlier
                                    // item, so old children are removed before the new one is
                                    // added. Without this, each rebind would stack another view.
                                    holder.nestAudioLayout.removeAllViews();
                                }
                                holder.nestAudioLayout.setVisibility(View.VISIBLE);
                                // A new AudioView is built on every bind from the audio, audio
                                // time, video name, video URL and attachment name.
                                AudioView audioView = new AudioView(mContext, null, dne.getAudioPost(), dne.getAudioTime(), dne
                                        .getVideoName(), dne.getVideoUrl(), dne.getAttachName(), false);
                                holder.nestAudioLayout.addView(audioView);
                            } else {
                                // 不存在附件
                                holder.nestAudioLayout.setVisibility(View.GONE);
                            }

                            // nestLayout is made visible only after all of its parts are filled.
                            holder.nestLayout.setVisibility(View.VISIBLE);

                        } else {
                            // 屏蔽的喜好圈
                            holder.prohibitLayout.setVisibility(View.VISIBLE);
                            // The prohibit layout shows only the source, circle name and product
                            // icon of the post, through the shared source views.
                            DynamicUtil.setSource(holder.prohibitSrcText, dne.getSource(), dne.getNameLocation());
                            DynamicUtil.setCircle(holder.prohibitSrcCircle, dne.getNameCircle());
                            DynamicUtil.setIconProduct(holder.prohibitIconProduct, dne.getIconProduct());
                        }
                        break;
                    // Official message types 106, 107, 206, 207 and 401 all bind through dme.
                    case 106:
                    case 107:
                    case 206:
                    case 207:
                    case 401:
                        // 官方信息
                        final DynamicMessageEntity dme = ldpe.get(position).getDynamicMessageEntity();
                        // The background tap sends an IntentEntity listing
                        // DynamicDetailsForListActivity as className, plus "idName" naming the
                        // extra that carries the id. It also sends idPost, isCricle set to false
                        // and the slide transition.
                        holder.publicBgBtn.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(mContext, "dynamicToDetail");
                                Intent intent = new Intent();
                                intent.setClass(mContext, DynamicDetailsForListActivity.class);
                                IntentEntity ie = new IntentEntity();
                                List<Class> la = new ArrayList<Class>();
                                la.add(DynamicDetailsForListActivity.class);
                                ie.setActivityList(la);

                                intent.putExtra("className", ie);
                                intent.putExtra("idName", "idPost");
                                intent.putExtra("idPost", dme.getIdPost());
                                // The key is read as "isCricle" exactly as written here, and the
                                // content tap below uses the same key.
                                intent.putExtra("isCricle", false);
                                mContext.startActivity(intent);
                                ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                        });
                        // 正常的官方信息
                        if (dme.getIdPost() != null && dme.getIdPost().length() > 0) {
                            // A message with a non-empty idPost fills dynamicLayout; otherwise the
                            // prohibit layout is shown with only its source line.
                            holder.dynamicLayout.setVisibility(View.VISIBLE);
                            DynamicUtil.setCircle(holder.dynamicCircleText, dme.getNameCircle());
                            // 来源和地点
                            DynamicUtil.setSource(holder.dynamicSrcText, dme.getSource(), dme.getNameLocation());
                            DynamicUtil.setIconProduct(holder.prohibitIconProduct, dme.getIconProduct());

                            // 标题
                            if (dme.getTitlePost().trim().length() > 0) {
                                // Reached only when the title has a non-blank character. Because
                                // trim() is applied, a title of spaces takes the GONE branch,
                                // unlike the nest branch, which tests length alone.
                                holder.dynamicMessageTitleText.setText(ListViewTool.getJustHighLightLinks(mContext, dme.getTitlePost(),dme.getAtList(),false));
                                ListViewTool.addLinks(mContext, holder.dynamicMessageTitleText, dme.getAtList(),false);
                                holder.dynamicMessageTitleText.setVisibility(View.VISIBLE);
                            } else {
                                holder.dynamicMessageTitleText.setVisibility(View.GONE);
                            }

                            // 内容
                            if (dme.getContentPost().trim().length() > 0) {
                                // Content also uses a trimmed test. Its tap opens the detail
                                // screen with idName, idPost and isCricle but, unlike the
                                // background tap, sends no className extra.
                                holder.dynamicMessageContentText.setVisibility(View.VISIBLE);
                                holder.dynamicMessageContentText.setText(ListViewTool.getJustHighLightLinks(mContext, dme.getContentPost(),dme.getAtList(),false));
                                ListViewTool.addLinks(mContext, holder.dynamicMessageContentText, dme.getAtList(),false);
                                final ViewHolder holder1 = holder;
                                holder.dynamicMessageContentText.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MobclickAgent.onEvent(mContext, "dynamicToDetail");
                                        holder1.publicBgBtn.setFocusable(true);
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, DynamicDetailsForListActivity.class);
                                        intent.putExtra("idName", "idPost");
                                        intent.putExtra("idPost", dme.getIdPost());
                                        intent.putExtra("isCricle", false);
                                        mContext.startActivity(intent);
                                        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    }
                                });
                                // 触摸时去掉点击高亮
                                holder.dynamicMessageContentText.setOnTouchListener(new OnTouchListener() {
                                    // As in the nest branch, touching the content clears its
                                    // highlight colour and returns false, so taps and links keep
                                    // working.
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        holder1.dynamicMessageContentText.setHighlightColor(Color.TRANSPARENT);
                                        return false;
                                    }
                                });
                            } else {
                                holder.dynamicMessageContentText.setVisibility(View.GONE);
                            }

                            // 音视频附件        

                            if (ManyUtils.isNotEmpty(dme.getAudioPost()) || ManyUtils.isNotEmpty(dme.getVideoName())
                                    || ManyUtils.isNotEmpty(dme.getAttachName())) {
                                // 存在附件
                                holder.dynamicAudioLayout.removeAllViews();
                                
                                // Old children are cleared first, because a recycled row may still
                                // hold an AudioView. The new view is then added and the layout
                                // shown.
                                AudioView audioView = new AudioView(mContext, null, dme.getAudioPost(), dme.getAudioTime(), dme
                                        .getVideoName(), dme.getVideoUrl(), dme.getAttachName(), false);
                                holder.dynamicAudioLayout.addView(audioView);
                                holder.dynamicAudioLayout.setVisibility(View.VISIBLE);

                            } else {
                                // 不存在附件
                                holder.dynamicAudioLayout.setVisibility(View.GONE);
                            }

                            // 图片
                            if (dme.getPosterMinURI().length() > 0) {
                                // The photo area is shown only for a non-empty small-poster URI,
                                // and the spinner follows the loader's callbacks.
                                holder.dynamicPhotoLayout.setVisibility(View.VISIBLE);
                                LogUtil.getLogger().d("dme.getPosterMinURI() = " + dme.getPosterMinURI());
                                if (dme.getPosterMinURI().length() > 0) {
                                    final ProgressBar progressbar = holder.progressBar;
                                    mLoader.displayImage(dme.getPosterMinURI(), holder.dynamicMessagePhotoImage, R.drawable.com_addpicture_big,
                                            options, new SimpleImageLoadingListener() {
                                                @Override
                                                public void onLoadingStarted(String imageUri, View view) {
                                                    progressbar.setVisibility(View.VISIBLE);
                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                    progressbar.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                    progressbar.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onLoadingCancelled(String imageUri, View view) {
                                                    progressbar.setVisibility(View.GONE);
                                                }
                                            });

                                }

                                // Same count rule as the nest photo: more than one photo shows the
                                // number, otherwise the count view is INVISIBLE.
                                if (ManyUtils.strToLong(dme.getPosterNum()) > 1) {
                                    holder.dynamicPhotoCountText.setVisibility(View.VISIBLE);
                                    holder.dynamicPhotoCountText.setText(dme.getPosterNum());
                                } else {
                                    holder.dynamicPhotoCountText.setVisibility(View.INVISIBLE);
                                }
                                // Tapping the message photo opens startPhotoActivity with this
                                // idPost and 1.
                                holder.dynamicMessagePhotoImage.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DynamicUtil.startPhotoActivity(mContext, dme.getIdPost(), 1);
                                    }
                                });
                            } else {
                                holder.dynamicPhotoLayout.setVisibility(View.GONE);
                            }

                            // 投票
                            if (dme.getIdVote().trim().length() > 0) {
                                // Here both the vote title and its companion view are shown or
                                // hidden together, based on a trimmed getIdVote.
                                holder.dynamicVoteTitleText.setVisibility(View.VISIBLE);
                                holder.dynamicVoteTitleText.setText(dme.getIdVote());
                                holder.dynamicVoteTitle.setVisibility(View.VISIBLE);
                            } else {
                                holder.dynamicVoteTitleText.setVisibility(View.GONE);
                                holder.dynamicVoteTitle.setVisibility(View.GONE);
                            }
                            // Rows are hidden before the fall-through fills them, as in the nest
                            // branch. Up to three options are shown and percents are parsed the
                            // same way.
                            holder.dynamicVoteLayout3.setVisibility(View.GONE);
                            holder.dynamicVoteLayout2.setVisibility(View.GONE);
                            holder.dynamicVoteLayout1.setVisibility(View.GONE);
                            if (dme.getVoteList() != null && dme.getVoteList().size() > 0) {
                                holder.dynamicVoteLayout.setVisibility(View.VISIBLE);
                                int num = dme.getVoteList().size();
                                if (num > 3) {
                                    num = 3;
                                }
                                switch (num) {
                                case 3:
                                    holder.dynamicVoteLayout3.setVisibility(View.VISIBLE);
                                    holder.dynamicVoteTitleText3.setText(dme.getVoteList().get(2).getVoteItem());
                                    holder.dynamicVotePointText3.setText(dme.getVoteList().get(2).getVotePercent() + "("
                                            + ManyUtils.intToStr(dme.getVoteList().get(2).getVoteNum()) + ")");
                                    holder.dynamicVoteProgressBar3.setProgress(Integer.parseInt(dme.getVoteList().get(2).getVotePercent()
                                            .replaceAll("%", "")));
                                case 2:
                                    holder.dynamicVoteLayout2.setVisibility(View.VISIBLE);
                                    holder.dynamicVoteTitleText2.setText(dme.getVoteList().get(1).getVoteItem());
                                    holder.dynamicVotePointText2.setText(dme.getVoteList().get(1).getVotePercent() + "("
                                            + ManyUtils.intToStr(dme.getVoteList().get(1).getVoteNum()) + ")");
                                    holder.dynamicVoteProgressBar2.setProgress(Integer.parseInt(dme.getVoteList().get(1).getVotePercent()
                                            .replaceAll("%", "")));
                                case 1:
                                    holder.dynamicVoteLayout1.setVisibility(View.VISIBLE);
                                    holder.dynamicVoteTitleText1.setText(dme.getVoteList().get(0).getVoteItem());
                                    holder.dynamicVotePointText1.setText(dme.getVoteList().get(0).getVotePercent() + "("
                                            + ManyUtils.intToStr(dme.getVoteList().get(0).getVoteNum()) + ")");
                                    holder.dynamicVoteProgressBar1.setProgress(Integer.parseInt(dme.getVoteList().get(0).getVotePercent()
                                            .replaceAll("%", "")));
                                    break;
                                }

                            } else {
                                holder.dynamicVoteLayout.setVisibility(View.GONE);
                            }

                        } else {
                            // 屏蔽的官方信息
                            holder.prohibitLayout.setVisibility(View.VISIBLE);
                            // The blocked message shows only its source, circle and product icon.
                            DynamicUtil.setSource(holder.prohibitSrcText, dme.getSource(), dme.getNameLocation());
                            DynamicUtil.setCircle(holder.prohibitSrcCircle, dme.getNameCircle());
                            DynamicUtil.setIconProduct(holder.prohibitIconProduct, dme.getIconProduct());
                        }
                        break;
                    case 108:
                    case 110:
                    case 111:
                    case 117:
                    case 208:
                    case 210:
                    case 211:
                    case 213:
                        // 活动内容
                        holder.movementLayout.setVisibility(View.VISIBLE);
                        // The activity id and feed type are read at bind time and captured, so the
                        // listener routes by the values this row was bound with.
                        final String idActivity = ldpe.get(position).getDynamicMovementEntity().getIdActivity();
                        final int type2 = ldpe.get(position).getFeedType();
                        OnClickListener movementClick = new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(mContext, "dynamicToDetail");
                                // Types 117 and 213 go through ManyUtils.toActivity with "7" and
                                // the activity id as its fourth argument. Every other movement
                                // type opens DynamicUtil.startMovementActivity.
                                if(type2 == 117||type2==213){
                                    ManyUtils.toActivity("7", mContext, "", idActivity, "");
                                }else{
                                    DynamicUtil.startMovementActivity(mContext, idActivity);
                                }
                            }
                        };
                        // One listener serves both the background and the logo, so tapping either
                        // goes to the same place.
                        holder.publicBgBtn.setOnClickListener(movementClick);
                        holder.movementLogoImage.setOnClickListener(movementClick);
                        // The movement source goes to movementSrcText, which has its own id and is
                        // hidden again after the body switch.
                        DynamicUtil.setSource(holder.movementSrcText, ldpe.get(position).getDynamicMovementEntity().getMovementSrc(), "");
                        if (ldpe.get(position).getDynamicMovementEntity().getPoster().length() > 0) {
                            final ViewHolder holder1 = holder;
                            holder.movementLogoImage.setVisibility(View.VISIBLE);
                            holder.movementLogoImage.setTag(ldpe.get(position).getDynamicMovementEntity().getPoster());
                            // loadImage is used instead of displayImage, and the bitmap is set as
                            // the background rather than the source. The logo's tag holds the
                            // poster of the current item, so a late result for an earlier item
                            // on a recycled row is ignored.
                            mLoader.loadImage(ldpe.get(position).getDynamicMovementEntity().getPoster(), new ImageLoadingListener() {
                                
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }
                                
                                @Override
                                public void onLoadingRegionComplete(String imageUri, View view, Object decoder) {
                                }
                                
                                // Failure and cancellation do nothing here, so the logo keeps
                                // whatever background it already had when a load does not
                                // complete.
                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                }
                                
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    
                                    if (imageUri.equals(holder1.movementLogoImage.getTag())) {
                                        holder1.movementLogoImage.setBackgroundDrawable( new BitmapDrawable(mContext.getResources(), loadedImage));
                                    }
                                    
                                }
                                
                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });
                           
                        } else {
                            // Without a poster the logo is hidden. The poster branch shows it
                            // again.
                            holder.movementLogoImage.setTag(null);
                            holder.movementLogoImage.setVisibility(View.GONE);
                        }
                        // The title is DynamicUtil.getTitle for the feed type followed directly by
                        // the activity name, with nothing added between them.
                        holder.movementNameText.setText(DynamicUtil.getTitle(ldpe.get(position).getFeedType(), mContext)
                                + ldpe.get(position).getDynamicMovementEntity().getNameActivity());

                        break;
                    case 112:
                        // Followed-user list for type 112. All five slots are hidden first, and
                        // the background gets an empty listener that replaces any listener left by
                        // a recycled row.
                        holder.newActentionLayout.setVisibility(View.VISIBLE);
                        holder.actentionView1.setVisibility(View.GONE);
                        holder.actentionView2.setVisibility(View.GONE);
                        holder.actentionView3.setVisibility(View.GONE);
                        holder.actentionView4.setVisibility(View.GONE);
                        holder.actentionView5.setVisibility(View.GONE);
                        holder.publicBgBtn.setOnClickListener(new OnClickListener() {    
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        // The cases fall through from the list size. Example: size 3 shows and
                        // fills slots 3, 2 and 1 from indexes 2, 1 and 0. A size of 0, or of more
                        // than 5, matches no case, so the section shows with no slots.
                        switch (ldpe.get(position).getDynamicFREntity().getLue().size()) {
                        case 5:
                            holder.actentionView5.setVisibility(View.VISIBLE);
                            holder.actentionView5.initData(ldpe.get(position).getDynamicFREntity().getLue().get(4),mContext,mLoader,roundOptions);
                        case 4:
                            holder.actentionView4.setVisibility(View.VISIBLE);
                            holder.actentionView4.initData(ldpe.get(position).getDynamicFREntity().getLue().get(3),mContext,mLoader,roundOptions);
                        case 3:
                            holder.actentionView3.setVisibility(View.VISIBLE);
                            holder.actentionView3.initData(ldpe.get(position).getDynamicFREntity().getLue().get(2),mContext,mLoader,roundOptions);
                        case 2:
                            holder.actentionView2.setVisibility(View.VISIBLE);
                            holder.actentionView2.initData(ldpe.get(position).getDynamicFREntity().getLue().get(1),mContext,mLoader,roundOptions);
                        case 1:
                            holder.actentionView1.setVisibility(View.VISIBLE);
                            holder.actentionView1.initData(ldpe.get(position).getDynamicFREntity().getLue().get(0),mContext,mLoader,roundOptions);
                            break;
                        }
                            
                        break;
                    case 113:
                        // Joined-circle list for type 113, with the same hide-then-fall-through
                        // pattern as type 112.
                        holder.newAddCircleLayout.setVisibility(View.VISIBLE);
                        holder.addCircelView1.setVisibility(View.GONE);
                        holder.addCircelView2.setVisibility(View.GONE);
                        holder.addCircelView3.setVisibility(View.GONE);
                        holder.addCircelView4.setVisibility(View.GONE);
                        holder.addCircelView5.setVisibility(View.GONE);
                        holder.publicBgBtn.setOnClickListener(new OnClickListener() {    
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        // The position is captured rather than the entity. Each slot's tap looks
                        // the circle up again in ldpe at tap time, so it follows whatever item
                        // sits at that position by then.
                        final int circlePosition = position;
                        // The size of getLce() picks the first case, and the cases fall through.
                        // Example: size 2 fills slots 2 and 1 and gives each a tap that opens that
                        // circle by its getCircleId.
                        switch (ldpe.get(position).getDynamicCircleEntity().getLce().size()) {
                          case 5:
                              holder.addCircelView5.setVisibility(View.VISIBLE);
                              holder.addCircelView5.initData(ldpe.get(position).getDynamicCircleEntity().getLce().get(4),mContext,mLoader,roundOptions);
                              holder.addCircelView5.setOnClickListener(new OnClickListener() {
                                
                                @Override
                                public void onClick(View v) {
                                  DynamicUtil.startCircleActivity(mContext, ldpe.get(circlePosition).getDynamicCircleEntity().getLce().get(4).getCircleId());
                                }
                              });
                          case 4:
                              holder.addCircelView4.setVisibility(View.VISIBLE);
                              holder.addCircelView4.initData(ldpe.get(position).getDynamicCircleEntity().getLce().get(3),mContext,mLoader,roundOptions);
                              holder.addCircelView4.setOnClickListener(new OnClickListener() {
                                
                                @Override
                                public void onClick(View v) {
                                   DynamicUtil.startCircleActivity(mContext, ldpe.get(circlePosition).getDynamicCircleEntity().getLce().get(3).getCircleId());
                                }
                              });
                          case 3:
                              holder.addCircelView3.setVisibility(View.VISIBLE);
                              holder.addCircelView3.initData(ldpe.get(position).getDynamicCircleEntity().getLce().get(2),mContext,mLoader,roundOptions);
                              holder.addCircelView3.setOnClickListener(new OnClickListener() {
                                
                                @Override
                                public void onClick(View v) {
                                  DynamicUtil.startCircleActivity(mContext, ldpe.get(circlePosition).getDynamicCircleEntity().getLce().get(2).getCircleId());
                                }
                              });
                          case 2:
                              holder.addCircelView2.setVisibility(View.VISIBLE);
                              holder.addCircelView2.initData(ldpe.get(position).getDynamicCircleEntity().getLce().get(1),mContext,mLoader,roundOptions);
                              holder.addCircelView2.setOnClickListener(new OnClickListener() {
                                
                                @Override
                                public void onClick(View v) {
                                  DynamicUtil.startCircleActivity(mContext, ldpe.get(circlePosition).getDynamicCircleEntity().getLce().get(1).getCircleId());
                                }
                              });
                          case 1:
                              holder.addCircelView1.setVisibility(View.VISIBLE);
                              holder.addCircelView1.initData(ldpe.get(position).getDynamicCircleEntity().getLce().get(0),mContext,mLoader,roundOptions);
                              holder.addCircelView1.setOnClickListener(new OnClickListener() {
                                
                                @Override
                                public void onClick(View v) {
                                  DynamicUtil.startCircleActivity(mContext, ldpe.get(circlePosition).getDynamicCircleEntity().getLce().get(0).getCircleId());
                                }
                              });
                              break;
                            
                      }
                        break;
                   
                    case 115:
                    case 116:
                      case 403:
                      case 404:
                        // AT活动
                        final DynamicAtEntity dae = ldpe.get(position).getDynamicAtEntity();
                        // Types 115 and 403 open MovementDetailActivity with the object id as
                        // idActivity. Types 116 and 404 open SelectedTopicActivity with it as
                        // idSubject. The feed type is captured so the taps route by it.
                        final int feedType1 = ldpe.get(position).getFeedType();
                        holder.atLayout.setVisibility(View.VISIBLE);
                        
                        // The title text comes from DynamicUtil.getTitle for the feed type; the
                        // object's name goes to the separate title-content view.
                        holder.atTitleText.setText(DynamicUtil.getTitle(ldpe.get(position).getFeedType(), mContext));
                        
                                //图片
                        if (ManyUtils.isNotEmpty(dae.getImagePoster())) {
                            // A non-empty poster URL shows the photo with its spinner; otherwise
                            // the whole photo area is hidden.
                            holder.atMovementPhotoLayout.setVisibility(View.VISIBLE);
                            final ProgressBar progressBar = holder.atMovementPhotoBar;
                            mLoader.displayImage(dae.getImagePoster(), holder.atMovementPhotoImg, R.drawable.com_addpicture_big, options,
                                    new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                            progressBar.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            progressBar.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            progressBar.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    });
                        } else {
                            holder.atMovementPhotoLayout.setVisibility(View.GONE);
                        }
                                //标题
                        holder.atTitleContent.setText(dae.getNameObject());
                                //内容
                        if (dae.getContent().length() > 0) {
                            // Non-empty content is highlighted and linked against the at-list. Its
                            // tap routes by feed type, using the same targets as the background
                            // tap below.
                            holder.atContent.setText(ListViewTool.getJustHighLightLinks(mContext, dae.getContent(),dae.getAtList(),false));
                            ListViewTool.addLinks(mContext, holder.atContent, dae.getAtList(),false);
                            holder.atContent.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (feedType1 == 403  || feedType1 == 115) {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, MovementDetailActivity.class);
                                        intent.putExtra("idActivity", dae.getIdObject());
                                        mContext.startActivity(intent);
                                        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    } else if (feedType1 == 404 || feedType1 == 116) {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, SelectedTopicActivity.class);
                                        intent.putExtra("idSubject", dae.getIdObject());
                                        mContext.startActivity(intent);
                                        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    }else if (feedType1 == 405){
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, SelectedTopicActivity.class);
                                        intent.putExtra("idSubject", dae.getIdObject());
                                        mContext.startActivity(intent);
                                        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);       
                                    }else if (feedType1 == 406){
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, SelectedTopicActivity.class);
                                        intent.putExtra("idSubject", dae.getIdObject());
                                        mContext.startActivity(intent);
                                        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    }
                                }
                            });
                        }
                        // The background tap logs the analytics event and then routes exactly as
                        // the content tap does, both with the slide transition.
                        holder.publicBgBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(mContext, "dynamicToDetail");
                                if (feedType1 == 403 || feedType1 == 115) {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MovementDetailActivity.class);
                                    intent.putExtra("idActivity", dae.getIdObject());
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                } else if (feedType1 == 404|| feedType1 == 116) {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, SelectedTopicActivity.class);
                                    intent.putExtra("idSubject", dae.getIdObject());
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                }else if(feedType1 == 405){
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, SelectedTopicActivity.class);
                                    intent.putExtra("idSubject", dae.getIdObject());
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                }else if(feedType1 == 406){
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, SelectedTopicActivity.class);
                                    intent.putExtra("idSubject", dae.getIdObject());
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                }
                            }
                        });
                                // 来源以及图标
                        DynamicUtil.setSource(holder.atSrcText, dae.getSource(), "");
                        // At items pass an empty circle name to setCircle.
                        DynamicUtil.setCircle(holder.atSrcCircle,"");
                        DynamicUtil.setIconProduct(holder.atIconProduct, dae.getIconProduct());
                        break;
                    case 118:
                        // Goods row. The name, comment, current price, original price and discount
                        // strings are set as the entity returns them.
                        holder.goodsLayout.setVisibility(View.VISIBLE);
                        holder.goodsName.setText(ldpe.get(position).getGoodsEntity().getNameObject());
                        holder.goodsComment.setText(ldpe.get(position).getGoodsEntity().getContent());
                        holder.goodsCurrentPrice.setText(ldpe.get(position).getGoodsEntity().getCurrentPrice());
                        holder.goodsOriginalPrice.setText(ldpe.get(position).getGoodsEntity().getOriginalPrice());
                        // setFlags replaces the paint's whole flag set with STRIKE_THRU_TEXT_FLAG,
                        // which strikes through the original price.
                        holder.goodsOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.goodsDiscount.setText(ldpe.get(position).getGoodsEntity().getDiscount());
                        // The goods icon goes through the loader singleton, with
                        // com_addpicture_normal as its placeholder.
                        ImageLoader.getInstance().displayImage(ldpe.get(position).getGoodsEntity().getIconProduct(),holder.goodsIcon,R.drawable.com_addpicture_normal,options);

                        // The goods id is parsed once at bind time. A null or non-numeric id
                        // throws NumberFormatException, which ends the binding through the outer
                        // catch before either listener is set.
                        final long goodsId = Long.parseLong(ldpe.get(position).getGoodsEntity().getIdObject());
                        // The goods layout and the background both open GoodsDetailsActivity with
                        // the parsed id under the GOODS_ID key from VbuyContants.
                        holder.goodsLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                              Intent intent = new Intent();
                              intent.setClass(mContext, GoodsDetailsActivity.class);
                              intent.putExtra(VbuyContants.getInstance().GOODS_ID, goodsId);
                              mContext.startActivity(intent);   
                            }
                        });
                        
                        
                        holder.publicBgBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, GoodsDetailsActivity.class);
                                intent.putExtra(VbuyContants.getInstance().GOODS_ID, goodsId);
                                mContext.startActivity(intent);
                            }
                        });
                        break;
                 
                    case 302:
                        // 喜好圈
                        final DynamicNestEntity dney = ldpe.get(position).getDynamicCommentEntity();
                        // Type 302 binds getDynamicCommentEntity into the nest views with the same
                        // rules as the nest branch. Its background tap adds the slide transition,
                        // which the nest branch's background tap does not.
                        holder.publicBgBtn.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(mContext, "dynamicToDetail");
                                Intent intent = new Intent();
                                intent.setClass(mContext, DynamicDetailsForListActivity.class);
                                intent.putExtra("idPost", dney.getIdPost());
                                mContext.startActivity(intent);
                                ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                        });
                        // A comment entity with no idPost shows the prohibit layout instead of the
                        // nest layout.
                        if (dney.getIdPost() != null && dney.getIdPost().length() > 0) {
                            // 创建
                            if (dney.getNamePostCreator() != null) {
                                holder.nestCreateName.setText(dney.getNamePostCreator());
                            }
                            holder.nestCreateTime.setText(Time.compareTime(dney.getTimePost()));

                            DynamicUtil.setSource(holder.nestSrcText, dney.getSource(), dney.getNameLocation());
                            DynamicUtil.setCircle(holder.nestSrcCircle, dney.getNameCircle());
                            DynamicUtil.setIconProduct(holder.nestIconProduct, dney.getIconProduct());
                            // 标题
                            if (dney.getTitlePost().length() > 0) {
                                holder.nestMessageTitleText.setVisibility(View.VISIBLE);
                                holder.nestMessageTitleText.setText(ListViewTool.getJustHighLightLinks(mContext, dney.getTitlePost(),dney.getAtList(),false));
                                ListViewTool.addLinks(mContext, holder.nestMessageTitleText, dney.getAtList(),false);
                            } else {
                                holder.nestMessageTitleText.setVisibility(View.GONE);
                            }
                            // 内容
                            if (dney.getContentPost().length() > 0) {
                                holder.nestMessageContentText.setVisibility(View.VISIBLE);
                                holder.nestMessageContentText.setText(ListViewTool.getJustHighLightLinks(mContext, dney.getContentPost(),dney.getAtList(),false));
                                ListViewTool.addLinks(mContext, holder.nestMessageContentText, dney.getAtList(),false);
                                holder.nestMessageContentText.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, DynamicDetailsForListActivity.class);
                                        intent.putExtra("idPost", dney.getIdPost());
                                        mContext.startActivity(intent);
                                        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    }
                                });

                                // A final holder copy for the touch listener, which clears the
                                // content highlight on touch and returns false.
                                final ViewHolder holder1 = holder ;
                                // 触摸时去掉点击高亮
                                holder.nestMessageContentText.setOnTouchListener(new OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        holder1.nestMessageContentText.setHighlightColor(Color.TRANSPARENT);
                                        return false;
                                    }
                                });
                            } else {
                                holder.nestMessageContentText.setVisibility(View.GONE);
                            }
                            // 分享评论
                            if (dney.getShareComments().length() > 0) {
                                holder.nestShareContentText.setVisibility(View.VISIBLE);
                                holder.nestShareContentText.setText(ListViewTool.getJustHighLightLinks(mContext, dney.getShareComments(),dney.getCommentAtList(),false));
                                ListViewTool.addLinks(mContext, holder.nestShareContentText, dney.getCommentAtList(),false);
                                holder.nestShareContentText.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, DynamicDetailsForListActivity.class);
                                        intent.putExtra("idPost", dney.getIdPost());
                                        mContext.startActivity(intent);
                                        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    }
                                });
                            } else {
                                holder.nestShareContentText.setVisibility(View.GONE);
                            }
                            // 图片

                            if (dney.getPosterMinURI().length() > 0) {
                                holder.nestPhotoLayout.setVisibility(View.VISIBLE);
                                final ProgressBar progressBar11 = holder.progressBar1;
                                mLoader.displayImage(dney.getPosterMinURI(), holder.nestMessagePhotoImage, R.drawable.com_addpicture_big,
                                        options, new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {
                                                progressBar11.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                progressBar11.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                progressBar11.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {
                                                progressBar11.setVisibility(View.GONE);
                                            }
                                        });
                                // Same photo-count rule as the nest branch: only counts above 1
                                // are shown.
                                if (ManyUtils.strToLong(dney.getPosterNum()) > 1) {
                                    holder.nestPhotoCountText.setVisibility(View.VISIBLE);
                                    holder.nestPhotoCountText.setText(dney.getPosterNum());
                                } else {
                                    holder.nestPhotoCountText.setVisibility(View.INVISIBLE);
                                }
                                holder.nestMessagePhotoImage.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DynamicUtil.startPhotoActivity(mContext, dney.getIdPost(), 1);
                                    }
                                });
                            } else {
                                holder.nestPhotoLayout.setVisibility(View.GONE);
                            }

                            // The count text is set regardless of the photo, as in the nest
                            // branch.
                            holder.nestPhotoCountText.setText(dney.getPosterNum());
                            // 圈子投票
                            if (dney.getIdVote().length() > 0) {
                                holder.nestVoteTitleText.setVisibility(View.VISIBLE);
                                holder.nestVoteTitleText.setText(dney.getIdVote());
                                holder.nestVoteTitle.setVisibility(View.VISIBLE);
                            } else {
                                holder.nestVoteTitleText.setVisibility(View.GONE);
                            }

                            // 投票
                            holder.nestVoteLayout1.setVisibility(View.GONE);
                            holder.nestVoteLayout2.setVisibility(View.GONE);
                            holder.nestVoteLayout3.setVisibility(View.GONE);
                            // getVoteList() must be non-null here, because size() is called on it
                            // without a check; a null ends the binding through the outer catch.
                            if (dney.getVoteList().size() > 0) {
                                holder.nestVoteLayout.setVisibility(View.VISIBLE);
                                int num = dney.getVoteList().size();
                                if (num > 3) {
                                    num = 3;
                                }
                                switch (num) {
                                case 3:
                                    holder.nestVoteLayout3.setVisibility(View.VISIBLE);
                                    holder.nestVoteTitleText3.setText(dney.getVoteList().get(2).getVoteItem());
                                    holder.nestVotePointText3.setText(dney.getVoteList().get(2).getVotePercent() + "("
                                            + ManyUtils.intToStr(dney.getVoteList().get(2).getVoteNum()) + ")");
                                    holder.nestVoteProgressBar3.setProgress(Integer.parseInt(dney.getVoteList().get(2).getVotePercent()
                                            .replaceAll("%", "")));
                                case 2:
                                    holder.nestVoteLayout2.setVisibility(View.VISIBLE);
                                    holder.nestVoteTitleText2.setText(dney.getVoteList().get(1).getVoteItem());
                                    holder.nestVotePointText2.setText(dney.getVoteList().get(1).getVotePercent() + "("
                                            + ManyUtils.intToStr(dney.getVoteList().get(1).getVoteNum()) + ")");
                                    holder.nestVoteProgressBar2.setProgress(Integer.parseInt(dney.getVoteList().get(1).getVotePercent()
                                            .replaceAll("%", "")));
                                case 1:
                                    holder.nestVoteLayout1.setVisibility(View.VISIBLE);
                                    holder.nestVoteTitleText1.setText(dney.getVoteList().get(0).getVoteItem());
                                    holder.nestVotePointText1.setText(dney.getVoteList().get(0).getVotePercent() + "("
                                            + ManyUtils.intToStr(dney.getVoteList().get(0).getVoteNum()) + ")");
                                    holder.nestVoteProgressBar1.setProgress(Integer.parseInt(dney.getVoteList().get(0).getVotePercent()
                                            .replaceAll("%", "")));
                                    break;
                                }

                            } else {
                                holder.nestVoteLayout.setVisibility(View.GONE);
                            }

                            // 附件处理（音视频附件）
                            if (ManyUtils.isNotEmpty(dney.getAudioPost()) || ManyUtils.isNotEmpty(dney.getVideoName())
                                    || ManyUtils.isNotEmpty(dney.getAttachName())) {
                                // 存在附件
                                if (holder.nestAudioLayout.getChildCount() > 0) {
                                    // Old AudioView children are removed before the new one is
                                    // added, so recycled rows do not stack attachments.
                                    holder.nestAudioLayout.removeAllViews();
                                }
                                holder.nestAudioLayout.setVisibility(View.VISIBLE);
                                AudioView audioView = new AudioView(mContext, null, dney.getAudioPost(), dney.getAudioTime(), dney
                                        .getVideoName(), dney.getVideoUrl(), dney.getAttachName(), false);
                                holder.nestAudioLayout.addView(audioView);
                            } else {
                                // 不存在附件
                                holder.nestAudioLayout.setVisibility(View.GONE);
                            }
                            holder.nestLayout.setVisibility(View.VISIBLE);
                        } else {
                            // 屏蔽的喜好圈
                            holder.prohibitLayout.setVisibility(View.VISIBLE);
                            DynamicUtil.setSource(holder.prohibitSrcText, dney.getSource(), dney.getNameLocation());
                            DynamicUtil.setCircle(holder.prohibitSrcCircle, dney.getNameCircle());
                            DynamicUtil.setIconProduct(holder.prohibitIconProduct, dney.getIconProduct());
                        }
                        
                        break;
                    case 405: //@活动
                    case 406: // @话题
                        // The @activity and @topic types reuse the movement section, taking the
                        // source, poster and name from the at entity.
                        holder.movementLayout.setVisibility(View.VISIBLE);
                        final String idObject = ldpe.get(position).getDynamicAtEntity().getIdObject();
                        DynamicUtil.setSource(holder.movementSrcText, ldpe.get(position).getDynamicAtEntity().getSource(), "");
                        // Clearing the tag means a late loadImage result from an earlier
                        // movement-type binding of this row fails its imageUri.equals check and is
                        // ignored. Without it, that result could still set a background on the
                        // logo now showing this item.
                        holder.movementLogoImage.setTag(null);
                        if (ldpe.get(position).getDynamicAtEntity().getImagePoster().length() > 0) {
                            holder.movementLogoImage.setVisibility(View.VISIBLE);
                            //小图
                            mLoader.displayImage(ldpe.get(position).getDynamicAtEntity().getImagePoster(), holder.movementLogoImage,-1, options);
                        } else {
                            holder.movementLogoImage.setVisibility(View.GONE);
                        }
                        
                        // Type 405 builds its name with DynamicUtil.getMovementTitle and opens the
                        // movement through startMovementActivity. Type 406 uses getSelectTitle and
                        // opens SelectedTopicActivity with idSubject. Both render through
                        // Html.fromHtml and share one listener between background and logo.
                        if(ldpe.get(position).getFeedType()== 405){
                            // 内容
                            holder.movementNameText.setText(Html.fromHtml(DynamicUtil.getMovementTitle(ldpe.get(position)
                                    .getDynamicAtEntity().getAtPersonalList(), ldpe.get(position).getDynamicAtEntity()
                                    .getNameObject())));
                            OnClickListener objectClick = new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MobclickAgent.onEvent(mContext, "dynamicToDetail");
                                    DynamicUtil.startMovementActivity(mContext, idObject);
                                }
                            };
                            holder.publicBgBtn.setOnClickListener(objectClick);
                            holder.movementLogoImage.setOnClickListener(objectClick);
                        }else if(ldpe.get(position).getFeedType() == 406){
                            // 内容
                            holder.movementNameText.setText(Html.fromHtml(DynamicUtil.getSelectTitle(ldpe.get(position)
                                    .getDynamicAtEntity().getAtPersonalList(), ldpe.get(position).getDynamicAtEntity()
                                    .getNameObject())));
                            OnClickListener objectClick = new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MobclickAgent.onEvent(mContext, "dynamicToDetail");
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, SelectedTopicActivity.class);
                                    intent.putExtra("idSubject", idObject);
                                    mContext.startActivity(intent);
                                }
                            };
                            holder.publicBgBtn.setOnClickListener(objectClick);
                            holder.movementLogoImage.setOnClickListener(objectClick);
                        }

                        break;
                    default:
                        break;
                    }

                    // 设置不同类型的位置
                    holder.dynamicSrcText.setVisibility(View.GONE);
                    // Runs for every type that reaches this point, including types with no body
                    // case. Because the Src fields share ids, these calls hide the single src_kind
                    // view and the single src_iconproduct view whatever setSource and
                    // setIconProduct did above, and movement_src is hidden as well. The src_circle
                    // view is not touched here.
                    holder.movementSrcText.setVisibility(View.GONE);
                    holder.circleSrcText.setVisibility(View.GONE);
                    holder.nestSrcText.setVisibility(View.GONE);
                    holder.nestIconProduct.setVisibility(View.GONE);
                    holder.prohibitSrcText.setVisibility(View.GONE);
                    holder.prohibitIconProduct.setVisibility(View.GONE);
                    holder.atSrcText.setVisibility(View.GONE);
                    holder.atIconProduct.setVisibility(View.GONE);
                   
                    
                    Log.d("type", "type : "+ldpe.get(position).getFeedType());
                    // Type 103 hides the comment count. Every other type reads it from
                    // getDynamicMessageEntity(). If that returns null for an item, the call throws
                    // and the outer catch leaves countComments with its earlier text and
                    // visibility.
                    if (ldpe.get(position).getFeedType() == 103) {
                        holder.countComments.setVisibility(View.GONE);
                        Log.d("type", "type : gone");
                    } else {
                        // Appending "" makes the argument a String, so setText(CharSequence) is
                        // chosen. setText(int) would treat a numeric count as a resource id.
                        holder.countComments.setText(ldpe.get(position).getDynamicMessageEntity().getCountComments()+"");
                        holder.countComments.setVisibility(View.VISIBLE);
                    }
                 
                    // Ends the outer switch; the inner switch's own breaks only leave the inner
                    // one.
                    break;
                }
            }
        } catch (Exception e) {
            // The stack trace is printed and the row is returned as far as it was bound; sections
            // hidden at the start stay hidden unless a branch had already shown one.
            e.printStackTrace();
        }

        // Never null here: it is either the recycled view or the one just inflated.
        return convertView;
    }

    /**
     * Static nested class, so a holder keeps no reference to the adapter. Its private fields are
     * still reachable from getView, because an enclosing class may use a nested class's private
     * members. One holder is made per inflated row and kept in that row's tag.
     */
    static class ViewHolder {
        // 预备的点击事件背景
        private View publicBgBtn;
        // path左边
        private RelativeLayout publicTitleLayoutLeft;
        private ImageView publicHeadImgLeft;
        /**
         * Certification badge for the left header; it is made INVISIBLE when the entity has no
         * certification URL.
         */
        private ImageView publicHeadVleft;
        private TextView publicUserNameLeft;
        private TextView publicJoinTimeLeft;
        private TextView publicUserSchoolLeft;
        // path 右边
        private RelativeLayout publicTitleLayoutRight;
        private ImageView publicHeadImgRight;
        /**
         * Certification badge for the right header, with the same visibility rule as the left one.
         */
        private ImageView publicHeadVRight;
        private TextView publicUserNameRight;
        private TextView publicJoinTimeRight;
        private TextView publicUserSchoolRight;
        // 官方信息 dynamicListContent
        private RelativeLayout dynamicLayout;

        /**
         * Refers to the same src_kind view as circleSrcText, nestSrcText, prohibitSrcText and
         * atSrcText.
         */
        private TextView dynamicSrcText;
        private TextView dynamicCircleText;
        private TextView dynamicMessageTitleText;
        private TextView dynamicMessageContentText;
        private ImageView dynamicMessagePhotoImage;
        private ProgressBar progressBar;
        private TextView dynamicPhotoCountText;

        private LinearLayout dynamicAudioLayout;
        private RelativeLayout dynamicPhotoLayout;
        /**
         * Shows the getIdVote text of a message; dynamicVoteTitle is toggled with it.
         */
        private TextView dynamicVoteTitleText;
        private LinearLayout dynamicVoteLayout;
        private TextView dynamicVoteTitle;
        private TextView dynamicVoteTitleText1;
        private TextView dynamicVoteTitleText2;
        private TextView dynamicVoteTitleText3;
        private TextView dynamicVotePointText1;
        private TextView dynamicVotePointText2;
        private TextView dynamicVotePointText3;
        private ProgressBar dynamicVoteProgressBar1;
        private ProgressBar dynamicVoteProgressBar2;
        private ProgressBar dynamicVoteProgressBar3;
        private RelativeLayout dynamicVoteLayout1;
        private RelativeLayout dynamicVoteLayout2;
        private RelativeLayout dynamicVoteLayout3;

        // 好友推荐动态 recommandLayout
        private LinearLayout recommendLayout;

        private ImageView recommendFriendHeadImage;
        private TextView recommendFriendNameText;
        private TextView recommendFriendSrcText;
        private RelativeLayout recommendFriendLayout;
        private TextView recommendCommonFriendText;
        private Button recommendCommonFriendOneBtn;
        private Button recommendCommonFriendTwoBtn;
        private Button recommendCommonFriendThrBtn;
        private Button recommendCommonFriendMoreBtn;
        private RelativeLayout recommendMoreLayout;
        private ImageView recommendMoreSplitLine;
        // 活动信息相关 movementContentLayout
        private LinearLayout movementLayout;

        /**
         * Its tag holds the poster URI of the movement item being loaded, or null, so loadImage
         * results can be matched to the current item.
         */
        private ImageView movementLogoImage;
        private TextView movementSrcText;
        private TextView movementNameText;
        // 圈子相关动态 circleContentLayout
        private RelativeLayout circleLayout;

        private CircleView createCircleView;
        private TextView circleSrcText;
        private TextView circleSrcCircle;
        private TextView circleTitleText;

        // 喜好圈动态 nestContentLayout
        private RelativeLayout nestLayout;
        private TextView nestMessageTitleText;
        private TextView nestMessageContentText;
        private ImageView nestMessagePhotoImage;
        private ProgressBar progressBar1;
        private TextView nestPhotoCountText;
        /**
         * Holds at most the one AudioView added on the latest bind, because earlier children are
         * removed first.
         */
        private LinearLayout nestAudioLayout;
        private RelativeLayout nestPhotoLayout;
        private TextView nestSrcText;
        private TextView nestSrcCircle;
        private TextView nestCreateName;
        private TextView nestCreateTime;
        private LinearLayout nestContentLayout;

        private ImageView nestIconProduct;
        private TextView nestShareContentText;

        // 投票
        private TextView nestVoteTitle;
        private TextView nestVoteTitleText;
        private TextView nestVoteTitleText1;
        private TextView nestVoteTitleText2;
        private TextView nestVoteTitleText3;
        private TextView nestVotePointText1;
        private TextView nestVotePointText2;
        private TextView nestVotePointText3;
        private ProgressBar nestVoteProgressBar1;
        private ProgressBar nestVoteProgressBar2;
        private ProgressBar nestVoteProgressBar3;
        private RelativeLayout nestVoteLayout1;
        private RelativeLayout nestVoteLayout2;
        private RelativeLayout nestVoteLayout3;
        private LinearLayout nestVoteLayout;
        // 屏蔽的信息 prohibitContentLayout
        private RelativeLayout prohibitLayout;
        private TextView prohibitSrcText;
        private TextView prohibitSrcCircle;
        private ImageView prohibitIconProduct;
        // At官方动态 atContentLayout
        private LinearLayout atLayout;
        private TextView atTitleText;
        private TextView atTitleContent;
        private TextView atContent;
        private TextView atSrcText;
        private TextView atSrcCircle;
        private ImageView atIconProduct;
        private ProgressBar atMovementPhotoBar;
        private RelativeLayout atMovementPhotoLayout;
        private ImageView atMovementPhotoImg;

        // new ADD CIRCLE dynamic
        private RelativeLayout newAddCircleLayout;
        
        /**
         * Filled by the type 113 fall-through from the highest slot needed down to slot 1.
         */
        private CircleView addCircelView1;
        private CircleView addCircelView2;
        private CircleView addCircelView3;
        private CircleView addCircelView4;
        private CircleView addCircelView5;
        
        //new actention dynamic
        private RelativeLayout newActentionLayout;
        
        /**
         * Filled by the type 112 fall-through the same way.
         */
        private ActentionView actentionView1;
        private ActentionView actentionView2;
        private ActentionView actentionView3;
        private ActentionView actentionView4;
        private ActentionView actentionView5;
        
        private RelativeLayout goodsLayout;
        private TextView goodsName;
        private TextView goodsComment;
        private TextView goodsCurrentPrice;
        /**
         * Its paint flags are set to strike-through when a goods item is bound.
         */
        private TextView goodsOriginalPrice;
        private TextView goodsDiscount;
        private ImageView goodsIcon;
        
        //评论数
        private TextView countComments;
    }

}
