/*
 * Feeds a ListView with a profile page. Row 0 hosts a shared header view, an optional comment view
 * and an optional no-data message. Every later row renders one feed entry from ldpe at index row
 * minus one. getView inflates one row layout that holds a sub-layout for every kind of entry,
 * caches its children in a ViewHolder and hides all the kinds. It then switches on the entry's
 * numeric feed type twice: once to fill the author strip on the left or right side, and once to
 * show and fill the matching body. Bodies open other screens through click listeners that capture
 * the entry's ids, some only after a login check against prefs; small helpers set the source
 * label, circle label, product icon and title text.
 */
package com.belnevia.smcp.activity.userdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.belnevia.smcp.activity.activities.DynamicDetailsForListActivity;
import com.belnevia.smcp.activity.activities.DynamicEntrantActivity;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.entity.DynamicAtEntity;
import com.belnevia.smcp.activity.entity.DynamicFriendRecommendEntity;
import com.belnevia.smcp.activity.entity.DynamicMessageEntity;
import com.belnevia.smcp.activity.entity.DynamicNestEntity;
import com.belnevia.smcp.activity.entity.DynamicParentEntity;
import com.belnevia.smcp.activity.movement.MovementDetailActivity;
import com.belnevia.smcp.activity.selected.SelectedTopicActivity;
import com.belnevia.smcp.common.widget.AudioView;
import com.belnevia.smcp.common.widget.CircleView;
import com.belnevia.smcp.common.widget.GroupHomeVisitorAdapter;
import com.belnevia.smcp.common.widget.HorizontalListView;
import com.belnevia.smcp.util.ListViewTool;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;
import com.belnevia.vbuy.goods.GoodsDetailsActivity;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.ArrayList;
import java.util.List;

/**
 * As a BaseAdapter, the list asks getCount for the row total and calls getView for each visible
 * row. Rows that scrolled away come back as convertView, so every bind has to reset whatever an
 * earlier entry may have turned on in that same view tree. Otherwise a row would show leftovers of
 * another entry.
 */
public class UserDetailListAdapter extends BaseAdapter {
	/**
	 * Feed entries in display order. List row n shows ldpe.get(n - 1) because row 0 is the header.
	 * The list is created here, so it is never null; addItem fills it in the constructor and
	 * addMoreItem appends to it.
	 */
	private List<DynamicParentEntity> ldpe = new ArrayList<DynamicParentEntity>();
	/**
	 * Loader for author avatars, certification badges, post photos, product icons, movement
	 * posters and the circle view. The goods body uses ImageLoader.getInstance() instead.
	 */
	private ImageLoader mLoader;
	private Context mContext;
	/**
	 * Three display profiles chosen per image kind. options serves badges, post photos, product
	 * icons, posters and the goods icon. circularOptions serves the author avatars in the header
	 * strip. roundOptions serves the recommended-friend avatar, the circle view and the visitor
	 * strip adapter.
	 */
	private DisplayImageOptions options, roundOptions, circularOptions;
	/**
	 * Read only by ManyUtils.isLogin before the common-friend list or the joiner list is opened.
	 * When that check fails, the prepared intent is passed to ManyUtils.toLoginActivity instead of
	 * being started.
	 */
	SharedPreferences prefs;
	/**
	 * A single view instance that is placed inside row 0's detailLayout on each bind of that row.
	 * It is detached from any previous parent first, because a view can belong to only one parent
	 * at a time.
	 */
	private UserDetailHeaderView headerView;
	/**
	 * Optional view for row 0's commentLayout. When it is null, row 0 shows an empty comment
	 * container.
	 */
	private UserDetailCommentView commentView;
	/**
	 * When true, row 0 also builds and shows a centered no-data message under the header.
	 */
	private boolean nodata;
	private String imageUrl;

	/**
	 * Copies the entries of mldpe into this adapter's own list through addItem, so later additions
	 * to or removals from the caller's list do not reach the adapter. mldpe must not be null,
	 * since addItem reads its size. Every other argument is stored as given and is read later by
	 * getView and its helpers.
	 */
	public UserDetailListAdapter(Context context, List<DynamicParentEntity> mldpe, UserDetailHeaderView headerView, UserDetailCommentView commentView,
			ImageLoader mImageLoader, DisplayImageOptions roundOptions, DisplayImageOptions circularOptions, DisplayImageOptions options, boolean nodata,
			String imageUrl, SharedPreferences prefs) {
		this.mContext = context;
		this.addItem(mldpe);
		this.mLoader = mImageLoader;
		this.prefs = prefs;
		this.roundOptions = roundOptions;
		this.circularOptions = circularOptions;
		this.options = options;
		this.headerView = headerView;
		this.commentView = commentView;
		this.nodata = nodata;
		this.imageUrl = imageUrl;
	}

	/**
	 * Returns one more than the number of entries, because row 0 is the header. An empty list
	 * still yields one row, so the header is always shown. Example: 12 entries give 13 rows, the
	 * last of which binds ldpe.get(11).
	 */
	@Override
	public int getCount() {
		return ldpe != null ? (ldpe.size() + 1) : 1;
	}

	@Override
	public Object getItem(int position) {
		return ldpe.get(position);
	}

	/**
	 * Uses the row position itself as the id, so ids are stable only while the list order stays
	 * the same.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends the given entries after the current ones, in their order. A null list leaves the
	 * data unchanged. Example: 10 current entries plus 5 new ones give 15 entries and 16 rows,
	 * with the new ones at list rows 11 to 15.
	 */
	public void addMoreItem(List<DynamicParentEntity> alls) {
		if (alls != null) {
			int size = alls.size();
			for (int i = 0; i < size; ++i) {
				ldpe.add((DynamicParentEntity) alls.get(i));
			}
			return;
		}
	}

	/**
	 * Replaces the contents of ldpe with the entries of dpe, in order. The constructor uses it for
	 * the initial data. dpe must be non-null because its size is read before the loop.
	 */
	private void addItem(List<DynamicParentEntity> dpe) {
		if (ldpe != null)
			ldpe.clear();
		int size = dpe.size();
		for (int i = 0; i < size; ++i)
			ldpe.add((DynamicParentEntity) dpe.get(i));
	}

	/**
	 * Sets one source line. nameLocation becomes the text, and a location pin is drawn on the left
	 * when nameLocation is non-empty. A platform icon on the right is chosen by an exact match of
	 * source against the three literal client strings. Example: source "iPhone客户端" with location
	 * "Hall A" gives the pin, the apple icon and a visible view. nameLocation must be non-null,
	 * since its length is read first.
	 */
	public void setSource(TextView textView, String source, String nameLocation) {
		if (nameLocation.length() > 0) {
			if ("Android客户端".equals(source)) {
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_ic_location, 0, R.drawable.circle_ic_android, 0);
			} else if ("iPhone客户端".equals(source)) {
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_ic_location, 0, R.drawable.circle_ic_apple, 0);
			} else if ("网页版".equals(source)) {
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_ic_location, 0, R.drawable.circle_ic_earth, 0);
			} else {
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_ic_location, 0, 0, 0);
			}
			textView.setVisibility(View.VISIBLE);
		} else {
			if ("Android客户端".equals(source)) {
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_ic_android, 0);
				textView.setVisibility(View.VISIBLE);
			} else if ("iPhone客户端".equals(source)) {
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_ic_apple, 0);
				textView.setVisibility(View.VISIBLE);
			} else if ("网页版".equals(source)) {
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_ic_earth, 0);
				textView.setVisibility(View.VISIBLE);
			} else {
				// With no location and an unrecognised source, all drawables are cleared but
				// setVisibility is not called. The view keeps whatever visibility it had from an
				// earlier bind.
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}
		// The text is written in every branch. An empty nameLocation therefore leaves only the
		// platform icon, or nothing at all when the source is unknown.
		textView.setText(nameLocation);
	}

	/**
	 * Shows nameCircle with a circle icon on its left and makes the view visible. An empty name
	 * clears the icon and sets the view to GONE, so it takes no space. The text is set first in
	 * both cases, and nameCircle must be non-null.
	 */
	public void setCircle(TextView textView, String nameCircle) {
		textView.setText(nameCircle);
		if (nameCircle.length() > 0) {
			textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.choiceness_ic_circle, 0, 0, 0);
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			textView.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks mLoader to load iconProduct into imageView with options, then sets visibility from the
	 * URL. A non-empty URL makes the view visible. An empty one makes it INVISIBLE, which keeps
	 * its space in the layout, unlike the GONE used by setCircle.
	 */
	public void setIconProduct(ImageView imageView, String iconProduct) {
		mLoader.displayImage(iconProduct, imageView, -1, options);
		if (iconProduct.length() > 0)
			imageView.setVisibility(View.VISIBLE);
		else
			imageView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Binds one list row. A fresh row inflates user_detail_list_item, looks up every child once
	 * and stores the ViewHolder as the view's tag; a recycled row reads that holder back. Row 0
	 * becomes the header. Every other row binds ldpe.get(position - 1) through two switches on the
	 * feed type, one for the author strip and one for the body, followed by common source-label
	 * and comment-count handling.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so layout_* attributes on the layout's root are not
			// applied. The ListView supplies default layout parameters for the row instead.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.user_detail_list_item, null);
			holder.detailLayout = (LinearLayout) convertView
					.findViewById(R.id.linearlayout);
			holder.commentLayout = (LinearLayout) convertView
					.findViewById(R.id.comment_list);
			holder.noDataLayout = (LinearLayout) convertView
					.findViewById(R.id.lin_no_data);
			// postLayout and publicBgBtn are looked up with the same id, so both fields hold the
			// same view. The code toggles that view's visibility through postLayout and attaches
			// the row-wide click listener through publicBgBtn.
			holder.postLayout = (RelativeLayout) convertView
					.findViewById(R.id.public_iteminfo);
			holder.goodsLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_goods);
			holder.publicBgBtn = convertView
					.findViewById(R.id.public_iteminfo);
			holder.dynamicLayout = (RelativeLayout) convertView
					.findViewById(R.id.pubilc_dynamic_message_item);
			holder.movementLayout = (LinearLayout) convertView
					.findViewById(R.id.public_dynamic_movement_item);
			holder.circleLayout = (RelativeLayout) convertView
					.findViewById(R.id.pubilc_dynamic_create_circle_item);
			holder.recommendLayout = (LinearLayout) convertView
					.findViewById(R.id.pubilc_dynamic_friend_recommend_item);
			holder.nestLayout = (RelativeLayout) convertView
					.findViewById(R.id.pubilc_dynamic_nest_item);
			holder.prohibitLayout = (RelativeLayout) convertView
					.findViewById(R.id.pubilc_dynamic_prohibit_item);
			holder.atLayout = (LinearLayout) convertView
					.findViewById(R.id.pubilc_dynamic_at_item);

			holder.publicHeadImgLeft = (ImageView) convertView
					.findViewById(R.id.public_user_img_left);
			holder.publicHeadVleft = (ImageView) convertView
					.findViewById(R.id.public_user_headv_left);
			holder.publicUserNameLeft = (TextView) convertView
					.findViewById(R.id.public_user_name_left);
			holder.publicJoinTimeLeft = (TextView) convertView
					.findViewById(R.id.public_user_jointime_left);
			holder.publicUserSchoolLeft = (TextView) convertView
					.findViewById(R.id.public_user_school_left);
			holder.publicTitleLayoutLeft = (RelativeLayout) convertView
					.findViewById(R.id.public_title_left);

			holder.publicHeadImgRight = (ImageView) convertView
					.findViewById(R.id.public_user_img_right);
			holder.publicHeadVRight = (ImageView) convertView
					.findViewById(R.id.public_user_headv_right);
			holder.publicUserNameRight = (TextView) convertView
					.findViewById(R.id.public_user_name_right);
			holder.publicJoinTimeRight = (TextView) convertView
					.findViewById(R.id.public_user_jointime_right);
			holder.publicUserSchoolRight = (TextView) convertView
					.findViewById(R.id.public_user_school_right);
			holder.publicTitleLayoutRight = (RelativeLayout) convertView
					.findViewById(R.id.public_title_right);

			// dynamicSrcText, circleSrcText, nestSrcText, prohibitSrcText and atSrcText all use
			// public_source_location. findViewById returns the first match in the row, so these
			// fields name one view. The same holds for the public_source_location_circle fields
			// and for the public_source_icon_product fields. Any change made through one name
			// shows under all of them.
			holder.dynamicSrcText = (TextView) convertView
					.findViewById(R.id.public_source_location);
			holder.dynamicCircleText = (TextView) convertView
					.findViewById(R.id.public_source_location_circle);
			holder.dynamicMessageTitleText = (TextView) convertView
					.findViewById(R.id.dynamic_message_title);
			holder.dynamicMessageContentText = (TextView) convertView
					.findViewById(R.id.dynamic_message_content);
			holder.dynamicMessagePhotoImage = (ImageView) convertView
					.findViewById(R.id.dynamic_photo);
			// progressBar follows the message photo load; the nest photo uses progressBar1 further
			// down.
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.photo_progresbar);
			holder.dynamicPhotoCountText = (TextView) convertView
					.findViewById(R.id.dynamic_photo_count);
			holder.dynamicVoteTitleText = (TextView) convertView
					.findViewById(R.id.dynamic_vote_title_text);
			holder.dynamicVoteLayout = (LinearLayout) convertView
					.findViewById(R.id.dynamic_vote_layout);
			holder.dynamicAudioLayout = (LinearLayout) convertView
					.findViewById(R.id.dynamic_audio_layout);
			holder.dynamicPhotoLayout = (RelativeLayout) convertView
					.findViewById(R.id.public_dynamic_photo_layout);
			holder.dynamicVoteTitle = (TextView) convertView
					.findViewById(R.id.dynamic_vote_title);
			holder.dynamicVoteTitleText1 = (TextView) convertView
					.findViewById(R.id.dynamic_vote_title_text1);
			holder.dynamicVoteTitleText2 = (TextView) convertView
					.findViewById(R.id.dynamic_vote_title_text2);
			holder.dynamicVoteTitleText3 = (TextView) convertView
					.findViewById(R.id.dynamic_vote_title_text3);
			holder.dynamicVotePointText1 = (TextView) convertView
					.findViewById(R.id.dynamic_vote_point_text1);
			holder.dynamicVotePointText2 = (TextView) convertView
					.findViewById(R.id.dynamic_vote_point_text2);
			holder.dynamicVotePointText3 = (TextView) convertView
					.findViewById(R.id.dynamic_vote_point_text3);
			holder.dynamicVoteProgressBar1 = (ProgressBar) convertView
					.findViewById(R.id.dynamic_vote_pb1);
			holder.dynamicVoteProgressBar2 = (ProgressBar) convertView
					.findViewById(R.id.dynamic_vote_pb2);
			holder.dynamicVoteProgressBar3 = (ProgressBar) convertView
					.findViewById(R.id.dynamic_vote_pb3);
			holder.dynamicVoteLayout1 = (RelativeLayout) convertView
					.findViewById(R.id.dynamic_vote_layout1);
			holder.dynamicVoteLayout2 = (RelativeLayout) convertView
					.findViewById(R.id.dynamic_vote_layout2);
			holder.dynamicVoteLayout3 = (RelativeLayout) convertView
					.findViewById(R.id.dynamic_vote_layout3);
			// Horizontal strip for a message entry's join list. hListView_empty is shown in its
			// place when that list is empty.
			holder.hListView = (HorizontalListView) convertView
					.findViewById(R.id.dynamic_hlistview);
			holder.hListView_empty = (TextView) convertView
					.findViewById(R.id.dynamic_hlistview_empty);

			// 推送的好友
			holder.recommendFriendHeadImage = (ImageView) convertView
					.findViewById(R.id.dynamic_friend_recommend_icon);
			holder.recommendFriendNameText = (TextView) convertView
					.findViewById(R.id.dynamic_friend_recommend_name);
			holder.recommendFriendSrcText = (TextView) convertView
					.findViewById(R.id.dynamic_friend_recommend_school);
			holder.recommendCommonFriendText = (TextView) convertView
					.findViewById(R.id.friend_recommend_common_friend_text);
			holder.recommendCommonFriendOneBtn = (Button) convertView
					.findViewById(R.id.friend_recommend_common_friend_one_btn);
			holder.recommendCommonFriendTwoBtn = (Button) convertView
					.findViewById(R.id.friend_recommend_common_friend_two_btn);
			holder.recommendCommonFriendThrBtn = (Button) convertView
					.findViewById(R.id.friend_recommend_common_friend_thr_btn);
			// recommendCommonFriendMoreBtn and recommendMoreLayout below are looked up with the
			// same id. Both fields name one button, which is why the more-friends code sets its
			// visibility and listener through both.
			holder.recommendCommonFriendMoreBtn = (Button) convertView
					.findViewById(R.id.friend_recommend_common_friend_more_btn);
			holder.recommendFriendLayout = (RelativeLayout) convertView
					.findViewById(R.id.friend_recommend_friend_layout);
			holder.recommendMoreLayout = (Button) convertView
					.findViewById(R.id.friend_recommend_common_friend_more_btn);
			holder.recommendMoreSplitLine = (ImageView) convertView
					.findViewById(R.id.friend_recommend_more_split_line);

			holder.movementSrcText = (TextView) convertView
					.findViewById(R.id.public_dynamic_movement_tag);
			holder.movementLogoImage = (ImageView) convertView
					.findViewById(R.id.public_dynamic_movement_logo);
			holder.movementNameText = (TextView) convertView
					.findViewById(R.id.public_dynamic_movement_contnet);
			holder.circleSrcText = (TextView) convertView
					.findViewById(R.id.public_source_location);
			holder.circleSrcCircle = (TextView) convertView
					.findViewById(R.id.public_source_location_circle);
			// Custom view that draws the circle's name and icon. Its initData receives the loader
			// and roundOptions on every circle bind.
			holder.createCircleView = (CircleView) convertView
					.findViewById(R.id.dynamic_create_circle_view);
			holder.circleTitleText = (TextView) convertView
					.findViewById(R.id.dynamic_create_circle_title);

			holder.nestMessageTitleText = (TextView) convertView
					.findViewById(R.id.dynamic_nest_message_title);
			holder.nestMessageContentText = (TextView) convertView
					.findViewById(R.id.dynamic_nest_message_content);
			holder.nestMessagePhotoImage = (ImageView) convertView
					.findViewById(R.id.dynamic_nest_photo);
			holder.progressBar1 = (ProgressBar) convertView
					.findViewById(R.id.photo_progresbar1);
			holder.nestPhotoCountText = (TextView) convertView
					.findViewById(R.id.dynamic_nest_photo_count);
			holder.nestVoteTitleText = (TextView) convertView
					.findViewById(R.id.dynamic_nest_vote_title_text);
			holder.nestVoteTitleText1 = (TextView) convertView
					.findViewById(R.id.dynamic_nest_vote_title_text1);
			holder.nestVoteTitleText2 = (TextView) convertView
					.findViewById(R.id.dynamic_nest_vote_title_text2);
			holder.nestVoteTitleText3 = (TextView) convertView
					.findViewById(R.id.dynamic_nest_vote_title_text3);
			holder.nestVotePointText1 = (TextView) convertView
					.findViewById(R.id.dynamic_nest_vote_point_text1);
			holder.nestVotePointText2 = (TextView) convertView
					.findViewById(R.id.dynamic_nest_vote_point_text2);
			holder.nestVotePointText3 = (TextView) convertView
					.findViewById(R.id.dynamic_nest_vote_point_text3);
			holder.nestVoteProgressBar1 = (ProgressBar) convertView
					.findViewById(R.id.dynamic_nest_vote_pb1);
			holder.nestVoteProgressBar2 = (ProgressBar) convertView
					.findViewById(R.id.dynamic_nest_vote_pb2);
			holder.nestVoteProgressBar3 = (ProgressBar) convertView
					.findViewById(R.id.dynamic_nest_vote_pb3);
			holder.nestVoteLayout1 = (RelativeLayout) convertView
					.findViewById(R.id.dynamic_nest_vote_layout1);
			holder.nestVoteLayout2 = (RelativeLayout) convertView
					.findViewById(R.id.dynamic_nest_vote_layout2);
			holder.nestVoteLayout3 = (RelativeLayout) convertView
					.findViewById(R.id.dynamic_nest_vote_layout3);
			holder.nestVoteTitle = (TextView) convertView
					.findViewById(R.id.dynamic_nest_vote_title);
			holder.nestVoteLayout = (LinearLayout) convertView
					.findViewById(R.id.dynamic_nest_vote_layout);
			holder.nestAudioLayout = (LinearLayout) convertView
					.findViewById(R.id.dynamic_nest_audio_layout);
			holder.nestPhotoLayout = (RelativeLayout) convertView
					.findViewById(R.id.public_dynamic_nest_photo_layout);
			holder.nestShareContentText = (TextView) convertView
					.findViewById(R.id.nest_share_content_text);
			holder.nestCreateName = (TextView) convertView
					.findViewById(R.id.nest_createname);
			holder.nestCreateTime = (TextView) convertView
					.findViewById(R.id.nest_createtime);
			holder.nestSrcText = (TextView) convertView
					.findViewById(R.id.public_source_location);
			holder.nestSrcCircle = (TextView) convertView
					.findViewById(R.id.public_source_location_circle);
			holder.nestIconProduct = (ImageView) convertView
					.findViewById(R.id.public_source_icon_product);
			holder.nestContentLayout = (LinearLayout) convertView
					.findViewById(R.id.public_dynamic_create_nest_content);

			holder.prohibitSrcText = (TextView) convertView
					.findViewById(R.id.public_source_location);
			holder.prohibitSrcCircle = (TextView) convertView
					.findViewById(R.id.public_source_location_circle);
			holder.prohibitIconProduct = (ImageView) convertView
					.findViewById(R.id.public_source_icon_product);

			holder.atTitleText = (TextView) convertView
					.findViewById(R.id.pubilc_dynamic_at_title_text);
			holder.atTitleContent = (TextView) convertView
					.findViewById(R.id.public_dynamic_at_title_content);
			holder.atContent = (TextView) convertView
					.findViewById(R.id.public_item_content);
			holder.atSrcText = (TextView) convertView
					.findViewById(R.id.public_source_location);
			holder.atSrcCircle = (TextView) convertView
					.findViewById(R.id.public_source_location_circle);
			holder.atIconProduct = (ImageView) convertView
					.findViewById(R.id.public_source_icon_product);

			// VBuy商品
			holder.goodsName = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			holder.goodsComment = (TextView) convertView
					.findViewById(R.id.tv_goods_comment);
			holder.goodsCurrentPrice = (TextView) convertView
					.findViewById(R.id.tv_current_price);
			holder.goodsOriginalPrice = (TextView) convertView
					.findViewById(R.id.tv_original_price);
			holder.goodsDiscount = (TextView) convertView
					.findViewById(R.id.tv_goods_discount);
			holder.goodsIcon = (ImageView) convertView
					.findViewById(R.id.iv_goods_icon);
			// 评论数量
			holder.countComments = (TextView) convertView
					.findViewById(R.id.comment_count);

			// Storing the holder in the tag is what lets the else branch skip every findViewById
			// on recycled rows. The tag must stay a ViewHolder built for this layout.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Row 0 is the header row. It hides the post container and shows the detail and comment
		// containers. The no-data container is shown or hidden by the nodata flag.
		if (position == 0) {
			holder.postLayout.setVisibility(View.GONE);
			holder.detailLayout.setVisibility(View.VISIBLE);
			holder.commentLayout.setVisibility(View.VISIBLE);
			// headerView is one shared instance. If another row or a previous bind still holds it,
			// it is removed from that parent first. Without this, addView throws
			// IllegalStateException for a child that already has a parent.
			if (headerView.getParent() != null)
				((ViewGroup) headerView.getParent()).removeView(headerView);
			holder.detailLayout.addView(headerView);

			// The comment view is optional and, like the header, is moved into this row rather
			// than copied. A null commentView leaves commentLayout visible but empty.
			if (commentView != null) {
				if (commentView.getParent() != null)
					((ViewGroup) commentView.getParent())
							.removeView(commentView);
				holder.commentLayout.addView(commentView);
			}

			if (nodata)// 没有数据
			{
				// A new TextView is built on every bind of row 0. setTextSize(16) is in scaled
				// pixels, while setPadding's top value of 40 is in raw pixels.
				TextView tv = new TextView(mContext);
				tv.setText(mContext.getString(R.string.user_detail_no_data));
				tv.setTextColor(mContext.getResources().getColor(
						R.color.user_detail_no_data_text));
				tv.setTextSize(16);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(0, 40, 0, 0);

				// Clearing noDataLayout before adding keeps repeated binds of row 0 from stacking
				// several messages inside it.
				holder.noDataLayout.removeAllViews();
				holder.noDataLayout.setVisibility(View.VISIBLE);
				holder.noDataLayout.addView(tv);
			} else {
				holder.noDataLayout.setVisibility(View.GONE);
			}
		} else {
			// Post rows show the post container and hide the header, comment and no-data
			// containers. A recycled view that last served as row 0 may still show them.
			holder.postLayout.setVisibility(View.VISIBLE);
			holder.detailLayout.setVisibility(View.GONE);
			holder.noDataLayout.setVisibility(View.GONE);
			holder.commentLayout.setVisibility(View.GONE);// 隐藏评论
			// Shifts the list row to a data index so that the header does not consume an entry.
			// List row 1 reads ldpe.get(0), and row 5 reads ldpe.get(4).
			position--;
			// Author code for the avatar click listener. It stays empty for any feed type the
			// author switch does not fill, such as 118.
			String mUserCode = "";
			// Every body layout is hidden before binding. A recycled row then shows only the one
			// body that the second switch turns on.
			holder.dynamicLayout.setVisibility(View.GONE);
			holder.movementLayout.setVisibility(View.GONE);
			holder.circleLayout.setVisibility(View.GONE);
			holder.recommendLayout.setVisibility(View.GONE);
			holder.nestLayout.setVisibility(View.GONE);
			holder.prohibitLayout.setVisibility(View.GONE);
			holder.atLayout.setVisibility(View.GONE);
			holder.goodsLayout.setVisibility(View.GONE);
			// A null entry skips both switches and the comment count. Only the post container,
			// with every body hidden, remains visible.
			if (ldpe.get(position) != null) {
				String userCertifyUrl;

				// First switch: fills the author strip. Each group picks the entity getter that
				// supplies the user code, badge URL, sex code, icon, name, timestamp and
				// department. It also decides whether the left or right strip is shown and sets
				// the other to GONE.
				switch (ldpe.get(position).getFeedType()) {
				case 101:
				case 102:
				case 103:
					mUserCode = ldpe.get(position).getDynamicCircleEntity()
							.getCodeUser();
					userCertifyUrl = ldpe.get(position)
							.getDynamicCircleEntity().getUserCertifyUrl();
					// A non-empty certification URL shows the badge and loads it with options. An
					// empty URL makes the badge INVISIBLE, so it keeps its space without showing a
					// stale image.
					if (userCertifyUrl.length() > 0) {
						holder.publicHeadVleft.setVisibility(View.VISIBLE);
						mLoader.displayImage(userCertifyUrl,
								holder.publicHeadVleft, -1, options);
					} else {
						holder.publicHeadVleft.setVisibility(View.INVISIBLE);
					}
					// A sex code of exactly "2" selects the girl default avatar, and any other
					// value selects the boy one. The default drawable is passed to the loader when
					// there is an icon URL and set directly when there is none. getCodeSex must
					// return non-null here, since equals is called on it.
					if (ldpe.get(position).getDynamicCircleEntity()
							.getCodeSex().equals("2")) {
						if (ldpe.get(position).getDynamicCircleEntity()
								.getIconUser().length() > 0) {
							mLoader.displayImage(
									ldpe.get(position)
											.getDynamicCircleEntity()
											.getIconUser(),
									holder.publicHeadImgLeft,
									R.drawable.com_ic_defaultavatar_girl,
									circularOptions);
						} else {
							holder.publicHeadImgLeft
									.setImageResource(R.drawable.com_ic_defaultavatar_girl);
						}
					} else {
						if (ldpe.get(position).getDynamicCircleEntity()
								.getIconUser().length() > 0) {
							mLoader.displayImage(
									ldpe.get(position)
											.getDynamicCircleEntity()
											.getIconUser(),
									holder.publicHeadImgLeft,
									R.drawable.com_ic_defaultavatar_boy,
									circularOptions);
						} else {
							holder.publicHeadImgLeft
									.setImageResource(R.drawable.com_ic_defaultavatar_boy);
						}
					}

					holder.publicUserNameLeft.setText(ldpe.get(position)
							.getDynamicCircleEntity().getNameUser());
					// Time.compareTime turns the entry's timestamp into the display text for the
					// time field of the strip.
					holder.publicJoinTimeLeft.setText(Time.compareTime(ldpe
							.get(position).getDynamicCircleEntity()
							.getTimestamp()));
					holder.publicUserSchoolLeft.setText(ldpe.get(position)
							.getDynamicCircleEntity().getNameDepartment());

					// This group uses the left strip. Hiding the right strip matters because a
					// recycled row may have last shown it.
					holder.publicTitleLayoutLeft.setVisibility(View.VISIBLE);
					holder.publicTitleLayoutRight.setVisibility(View.GONE);
					break;
				// 104 takes the same author fields from the friend-recommend entity and also uses
				// the left strip.
				case 104:
					mUserCode = ldpe.get(position).getDynamicFREntity()
							.getCodeUser();
					userCertifyUrl = ldpe.get(position).getDynamicFREntity()
							.getUserCertifyUrl();
					if (userCertifyUrl.length() > 0) {
						holder.publicHeadVleft.setVisibility(View.VISIBLE);
						mLoader.displayImage(userCertifyUrl,
								holder.publicHeadVleft, -1, options);
					} else {
						holder.publicHeadVleft.setVisibility(View.INVISIBLE);
					}

					if (ldpe.get(position).getDynamicFREntity().getCodeSex()
							.equals("2")) {
						if (ldpe.get(position).getDynamicFREntity()
								.getIconUser().length() > 0) {
							mLoader.displayImage(
									ldpe.get(position).getDynamicFREntity()
											.getIconUser(),
									holder.publicHeadImgLeft,
									R.drawable.com_ic_defaultavatar_girl,
									circularOptions);
						} else {
							holder.publicHeadImgLeft
									.setImageResource(R.drawable.com_ic_defaultavatar_girl);
						}
					} else {
						if (ldpe.get(position).getDynamicFREntity()
								.getIconUser().length() > 0) {
							mLoader.displayImage(
									ldpe.get(position).getDynamicFREntity()
											.getIconUser(),
									holder.publicHeadImgLeft,
									R.drawable.com_ic_defaultavatar_boy,
									circularOptions);
						} else {
							holder.publicHeadImgLeft
									.setImageResource(R.drawable.com_ic_defaultavatar_boy);
						}
					}

					holder.publicUserNameLeft.setText(ldpe.get(position)
							.getDynamicFREntity().getNameUser());
					holder.publicJoinTimeLeft.setText(Time.compareTime(ldpe
							.get(position).getDynamicFREntity().getTimestamp()));
					holder.publicUserSchoolLeft.setText(ldpe.get(position)
							.getDynamicFREntity().getNameDepartment());

					holder.publicTitleLayoutLeft.setVisibility(View.VISIBLE);
					holder.publicTitleLayoutRight.setVisibility(View.GONE);
					break;
				// 105 and 402 read the nest entity, whose author getters are named creator rather
				// than user.
				case 105:
				case 402:
					mUserCode = ldpe.get(position).getDynamicNestEntity()
							.getCodeCreator();
					userCertifyUrl = ldpe.get(position).getDynamicNestEntity()
							.getUserCertifyUrl();
					if (userCertifyUrl.length() > 0) {
						holder.publicHeadVleft.setVisibility(View.VISIBLE);
						mLoader.displayImage(userCertifyUrl,
								holder.publicHeadVleft, -1, options);
					} else {
						holder.publicHeadVleft.setVisibility(View.INVISIBLE);
					}
					// Only the avatar choice is wrapped. An exception there is printed and binding
					// continues with the name, time and department, while the avatar view keeps
					// whatever image it already held.
					try {
						if (ldpe.get(position).getDynamicNestEntity()
								.getCodeSex().equals("2")) {
							if (ldpe.get(position).getDynamicNestEntity()
									.getIconCreator().length() > 0) {
								mLoader.displayImage(
										ldpe.get(position)
												.getDynamicNestEntity()
												.getIconCreator(),
										holder.publicHeadImgLeft,
										R.drawable.com_ic_defaultavatar_girl,
										circularOptions);
							} else {
								holder.publicHeadImgLeft
										.setImageResource(R.drawable.com_ic_defaultavatar_girl);
							}
						} else {
							if (ldpe.get(position).getDynamicNestEntity()
									.getIconCreator().length() > 0) {
								mLoader.displayImage(
										ldpe.get(position)
												.getDynamicNestEntity()
												.getIconCreator(),
										holder.publicHeadImgLeft,
										R.drawable.com_ic_defaultavatar_boy,
										circularOptions);
							} else {
								holder.publicHeadImgLeft
										.setImageResource(R.drawable.com_ic_defaultavatar_boy);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					holder.publicUserNameLeft.setText(ldpe.get(position)
							.getDynamicNestEntity().getNameCreator());
					holder.publicJoinTimeLeft.setText(Time.compareTime(ldpe
							.get(position).getDynamicNestEntity()
							.getTimestamp()));
					holder.publicUserSchoolLeft.setText(ldpe.get(position)
							.getDynamicNestEntity().getNameDepartment());

					holder.publicTitleLayoutLeft.setVisibility(View.VISIBLE);
					holder.publicTitleLayoutRight.setVisibility(View.GONE);
					break;
				// 106, 107 and 401 read the message entity and, like 105, use the creator getters
				// for code, icon and name.
				case 106:
				case 107:
				case 401:
					mUserCode = ldpe.get(position).getDynamicMessageEntity()
							.getCodeCreator();
					userCertifyUrl = ldpe.get(position)
							.getDynamicMessageEntity().getUserCertifyUrl();
					if (userCertifyUrl.length() > 0) {
						holder.publicHeadVleft.setVisibility(View.VISIBLE);
						mLoader.displayImage(userCertifyUrl,
								holder.publicHeadVleft, -1, options);
					} else {
						holder.publicHeadVleft.setVisibility(View.INVISIBLE);
					}
					if (ldpe.get(position).getDynamicMessageEntity()
							.getCodeSex().equals("2")) {
						if (ldpe.get(position).getDynamicMessageEntity()
								.getIconCreator().length() > 0) {
							mLoader.displayImage(
									ldpe.get(position)
											.getDynamicMessageEntity()
											.getIconCreator(),
									holder.publicHeadImgLeft,
									R.drawable.com_ic_defaultavatar_girl,
									circularOptions);
						} else {
							holder.publicHeadImgLeft
									.setImageResource(R.drawable.com_ic_defaultavatar_girl);
						}
					} else {
						if (ldpe.get(position).getDynamicMessageEntity()
								.getIconCreator().length() > 0) {
							mLoader.displayImage(
									ldpe.get(position)
											.getDynamicMessageEntity()
											.getIconCreator(),
									holder.publicHeadImgLeft,
									R.drawable.com_ic_defaultavatar_boy,
									circularOptions);
						} else {
							holder.publicHeadImgLeft
									.setImageResource(R.drawable.com_ic_defaultavatar_boy);
						}
					}

					holder.publicUserNameLeft.setText(ldpe.get(position)
							.getDynamicMessageEntity().getNameCreator());
					holder.publicJoinTimeLeft.setText(Time.compareTime(ldpe
							.get(position).getDynamicMessageEntity()
							.getTimestamp()));
					holder.publicUserSchoolLeft.setText(ldpe.get(position)
							.getDynamicMessageEntity().getNameDepartment());

					holder.publicTitleLayoutLeft.setVisibility(View.VISIBLE);
					holder.publicTitleLayoutRight.setVisibility(View.GONE);
					break;
				// 108, 110 and 111 take code, badge, avatar, name and time from the movement
				// entity and show the left strip.
				case 108:
				case 110:
				case 111:
					mUserCode = ldpe.get(position).getDynamicMovementEntity()
							.getCodeUser();
					userCertifyUrl = ldpe.get(position)
							.getDynamicMovementEntity().getUserCertifyUrl();
					if (userCertifyUrl.length() > 0) {
						holder.publicHeadVleft.setVisibility(View.VISIBLE);
						mLoader.displayImage(userCertifyUrl,
								holder.publicHeadVleft, -1, options);
					} else {
						holder.publicHeadVleft.setVisibility(View.INVISIBLE);
					}

					if (ldpe.get(position).getDynamicMovementEntity()
							.getCodeSex().equals("2")) {
						if (ldpe.get(position).getDynamicMovementEntity()
								.getIconUser().length() > 0) {
							mLoader.displayImage(
									ldpe.get(position)
											.getDynamicMovementEntity()
											.getIconUser(),
									holder.publicHeadImgLeft,
									R.drawable.com_ic_defaultavatar_girl,
									circularOptions);
						} else {
							holder.publicHeadImgLeft
									.setImageResource(R.drawable.com_ic_defaultavatar_girl);
						}
					} else {
						if (ldpe.get(position).getDynamicMovementEntity()
								.getIconUser().length() > 0) {
							mLoader.displayImage(
									ldpe.get(position)
											.getDynamicMovementEntity()
											.getIconUser(),
									holder.publicHeadImgLeft,
									R.drawable.com_ic_defaultavatar_boy,
									circularOptions);
						} else {
							holder.publicHeadImgLeft
									.setImageResource(R.drawable.com_ic_defaultavatar_boy);
						}
					}

					holder.publicUserNameLeft.setText(ldpe.get(position)
							.getDynamicMovementEntity().getNameUser());
					holder.publicJoinTimeLeft.setText(Time.compareTime(ldpe
							.get(position).getDynamicMovementEntity()
							.getTimestamp()));

					holder.publicTitleLayoutLeft.setVisibility(View.VISIBLE);
					holder.publicTitleLayoutRight.setVisibility(View.GONE);
					break;

				// 118 sets nothing in the author strip and leaves mUserCode empty. Its goods body
				// is bound by the second switch.
				case 118:
					break;
				// 201 to 211 mirror the earlier groups but fill the right strip. 201 to 203, 206,
				// 207, 208, 210 and 211 show the fixed string user_detail_feed_author_label in the
				// name field. 204 and 205 show the entity's own name.
				case 201:
				case 202:
				case 203:
					mUserCode = ldpe.get(position).getDynamicCircleEntity()
							.getCodeUser();
					userCertifyUrl = ldpe.get(position)
							.getDynamicCircleEntity().getUserCertifyUrl();
					if (userCertifyUrl.length() > 0) {
						holder.publicHeadVRight.setVisibility(View.VISIBLE);
						mLoader.displayImage(userCertifyUrl,
								holder.publicHeadVRight, -1, options);
					} else {
						holder.publicHeadVRight.setVisibility(View.INVISIBLE);
					}
					if (ldpe.get(position).getDynamicCircleEntity()
							.getCodeSex().equals("2")) {
						if (ldpe.get(position).getDynamicCircleEntity()
								.getIconUser().length() > 0) {
							mLoader.displayImage(
									ldpe.get(position)
											.getDynamicCircleEntity()
											.getIconUser(),
									holder.publicHeadImgRight,
									R.drawable.com_ic_defaultavatar_girl,
									circularOptions);
						} else {
							holder.publicHeadImgRight
									.setImageResource(R.drawable.com_ic_defaultavatar_girl);
						}
					} else {
						if (ldpe.get(position).getDynamicCircleEntity()
								.getIconUser().length() > 0) {
							mLoader.displayImage(
									ldpe.get(position)
											.getDynamicCircleEntity()
											.getIconUser(),
									holder.publicHeadImgRight,
									R.drawable.com_ic_defaultavatar_boy,
									circularOptions);
						} else {
							holder.publicHeadImgRight
									.setImageResource(R.drawable.com_ic_defaultavatar_boy);
						}
					}

					// The name slot of the right strip gets the fixed author label resource
					// instead of the entity's user name.
					holder.publicUserNameRight.setText(mContext
							.getString(R.string.user_detail_feed_author_label));
					holder.publicJoinTimeRight.setText(Time.compareTime(ldpe
							.get(position).getDynamicCircleEntity()
							.getTimestamp()));
					holder.publicUserSchoolRight.setText(ldpe.get(position)
							.getDynamicCircleEntity().getNameDepartment());

					holder.publicTitleLayoutRight.setVisibility(View.VISIBLE);
					holder.publicTitleLayoutLeft.setVisibility(View.GONE);
					break;
				// 204 fills the right strip from the friend-recommend entity and shows that
				// entity's user name rather than the fixed label.
				case 204:
					mUserCode = ldpe.get(position).getDynamicFREntity()
							.getCodeUser();
					userCertifyUrl = ldpe.get(position).getDynamicFREntity()
							.getUserCertifyUrl();
					if (userCertifyUrl.length() > 0) {
						holder.publicHeadVRight.setVisibility(View.VISIBLE);
						mLoader.displayImage(userCertifyUrl,
								holder.publicHeadVRight, -1, options);
					} else {
						holder.publicHeadVRight.setVisibility(View.INVISIBLE);
					}
					if (ldpe.get(position).getDynamicFREntity().getCodeSex()
							.equals("2")) {
						if (ldpe.get(position).getDynamicFREntity()
								.getIconUser().length() > 0) {
							mLoader.displayImage(
									ldpe.get(position).getDynamicFREntity()
											.getIconUser(),
									holder.publicHeadImgRight,
									R.drawable.com_ic_defaultavatar_girl,
									circularOptions);
						} else {
							holder.publicHeadImgRight
									.setImageResource(R.drawable.com_ic_defaultavatar_girl);
						}
					} else {
						if (ldpe.get(position).getDynamicFREntity()
								.getIconUser().length() > 0) {
							mLoader.displayImage(
									ldpe.get(position).getDynamicFREntity()
											.getIconUser(),
									holder.publicHeadImgRight,
									R.drawable.com_ic_defaultavatar_boy,
									circularOptions);
						} else {
							holder.publicHeadImgRight
									.setImageResource(R.drawable.com_ic_defaultavatar_boy);
						}
					}
					holder.publicUserNameRight.setText(ldpe.get(position)
							.getDynamicFREntity().getNameUser());
					holder.publicJoinTimeRight.setText(Time.compareTime(ldpe
							.get(position).getDynamicFREntity().getTimestamp()));
					holder.publicUserSchoolRight.setText(ldpe.get(position)
							.getDynamicFREntity().getNameDepartment());

					holder.publicTitleLayoutRight.setVisibility(View.VISIBLE);
					holder.publicTitleLayoutLeft.setVisibility(View.GONE);
					break;
				// 205 fills the right strip from the nest entity, using the creator getters and
				// the creator's name.
				case 205:
					mUserCode = ldpe.get(position).getDynamicNestEntity()
							.getCodeCreator();
					userCertifyUrl = ldpe.get(position).getDynamicNestEntity()
							.getUserCertifyUrl();
					if (userCertifyUrl.length() > 0) {
						holder.publicHeadVRight.setVisibility(View.VISIBLE);
						mLoader.displayImage(userCertifyUrl,
								holder.publicHeadVRight, -1, options);
					} else {
						holder.publicHeadVRight.setVisibility(View.INVISIBLE);
					}
					if (ldpe.get(position).getDynamicNestEntity().getCodeSex()
							.equals("2")) {
						if (ldpe.get(position).getDynamicNestEntity()
								.getIconCreator().length() > 0) {
							mLoader.displayImage(
									ldpe.get(position).getDynamicNestEntity()
											.getIconCreator(),
									holder.publicHeadImgRight,
									R.drawable.com_ic_defaultavatar_girl,
									circularOptions);
						} else {
							holder.publicHeadImgRight
									.setImageResource(R.drawable.com_ic_defaultavatar_girl);
						}
					} else {
						if (ldpe.get(position).getDynamicNestEntity()
								.getIconCreator().length() > 0) {
							mLoader.displayImage(
									ldpe.get(position).getDynamicNestEntity()
											.getIconCreator(),
									holder.publicHeadImgRight,
									R.drawable.com_ic_defaultavatar_boy,
									circularOptions);
						} else {
							holder.publicHeadImgRight
									.setImageResource(R.drawable.com_ic_defaultavatar_boy);
						}
					}

					holder.publicUserNameRight.setText(ldpe.get(position)
							.getDynamicNestEntity().getNameCreator());
					holder.publicJoinTimeRight.setText(Time.compareTime(ldpe
							.get(position).getDynamicNestEntity()
							.getTimestamp()));
					holder.publicUserSchoolRight.setText(ldpe.get(position)
							.getDynamicNestEntity().getNameDepartment());

					holder.publicTitleLayoutRight.setVisibility(View.VISIBLE);
					holder.publicTitleLayoutLeft.setVisibility(View.GONE);
					break;
				// 206 and 207 fill the right strip from the message entity, with the fixed label
				// in the name slot.
				case 206:
				case 207:
					mUserCode = ldpe.get(position).getDynamicMessageEntity()
							.getCodeCreator();
					userCertifyUrl = ldpe.get(position)
							.getDynamicMessageEntity().getUserCertifyUrl();
					if (userCertifyUrl.length() > 0) {
						holder.publicHeadVRight.setVisibility(View.VISIBLE);
						mLoader.displayImage(userCertifyUrl,
								holder.publicHeadVRight, -1, options);
					} else {
						holder.publicHeadVRight.setVisibility(View.INVISIBLE);
					}
					if (ldpe.get(position).getDynamicMessageEntity()
							.getCodeSex().equals("2")) {
						if (ldpe.get(position).getDynamicMessageEntity()
								.getIconCreator().length() > 0) {
							mLoader.displayImage(
									ldpe.get(position)
											.getDynamicMessageEntity()
											.getIconCreator(),
									holder.publicHeadImgRight,
									R.drawable.com_ic_defaultavatar_girl,
									circularOptions);
						} else {
							holder.publicHeadImgRight
									.setImageResource(R.drawable.com_ic_defaultavatar_girl);
						}
					} else {
						if (ldpe.get(position).getDynamicMessageEntity()
								.getIconCreator().length() > 0) {
							mLoader.displayImage(
									ldpe.get(position)
											.getDynamicMessageEntity()
											.getIconCreator(),
									holder.publicHeadImgRight,
									R.drawable.com_ic_defaultavatar_boy,
									circularOptions);
						} else {
							holder.publicHeadImgRight
									.setImageResource(R.drawable.com_ic_defaultavatar_boy);
						}
					}

					holder.publicUserNameRight.setText(mContext
							.getString(R.string.user_detail_feed_author_label));
					holder.publicJoinTimeRight.setText(Time.compareTime(ldpe
							.get(position).getDynamicMessageEntity()
							.getTimestamp()));
					holder.publicUserSchoolRight.setText(ldpe.get(position)
							.getDynamicMessageEntity().getNameDepartment());

					holder.publicTitleLayoutLeft.setVisibility(View.GONE);
					holder.publicTitleLayoutRight.setVisibility(View.VISIBLE);
					break;
				// 208, 210 and 211 fill the right strip from the movement entity, with the fixed
				// label. Unlike the left-side movement group, they also set the department text.
				case 208:
				case 210:
				case 211:
					mUserCode = ldpe.get(position).getDynamicMovementEntity()
							.getCodeUser();
					userCertifyUrl = ldpe.get(position)
							.getDynamicMovementEntity().getUserCertifyUrl();
					if (userCertifyUrl.length() > 0) {
						holder.publicHeadVRight.setVisibility(View.VISIBLE);
						mLoader.displayImage(userCertifyUrl,
								holder.publicHeadVRight, -1, options);
					} else {
						holder.publicHeadVRight.setVisibility(View.INVISIBLE);
					}
					if (ldpe.get(position).getDynamicMovementEntity()
							.getCodeSex().equals("2")) {
						if (ldpe.get(position).getDynamicMovementEntity()
								.getIconUser().length() > 0) {
							mLoader.displayImage(
									ldpe.get(position)
											.getDynamicMovementEntity()
											.getIconUser(),
									holder.publicHeadImgRight,
									R.drawable.com_ic_defaultavatar_girl,
									circularOptions);
						} else {
							holder.publicHeadImgRight
									.setImageResource(R.drawable.com_ic_defaultavatar_girl);
						}
					} else {
						if (ldpe.get(position).getDynamicMovementEntity()
								.getIconUser().length() > 0) {
							mLoader.displayImage(
									ldpe.get(position)
											.getDynamicMovementEntity()
											.getIconUser(),
									holder.publicHeadImgRight,
									R.drawable.com_ic_defaultavatar_boy,
									circularOptions);
						} else {
							holder.publicHeadImgRight
									.setImageResource(R.drawable.com_ic_defaultavatar_boy);
						}
					}

					holder.publicUserNameRight.setText(mContext
							.getString(R.string.user_detail_feed_author_label));
					holder.publicJoinTimeRight.setText(Time.compareTime(ldpe
							.get(position).getDynamicMovementEntity()
							.getTimestamp()));
					holder.publicUserSchoolRight.setText(ldpe.get(position)
							.getDynamicMovementEntity().getNameDepartment());

					holder.publicTitleLayoutLeft.setVisibility(View.GONE);
					holder.publicTitleLayoutRight.setVisibility(View.VISIBLE);
					break;
				// 302 reads the comment entity, which exposes creator getters, and fills the left
				// strip.
				case 302:
					mUserCode = ldpe.get(position).getDynamicCommentEntity()
							.getCodeCreator();
					userCertifyUrl = ldpe.get(position)
							.getDynamicCommentEntity().getUserCertifyUrl();
					if (userCertifyUrl.length() > 0) {
						holder.publicHeadVleft.setVisibility(View.VISIBLE);
						mLoader.displayImage(userCertifyUrl,
								holder.publicHeadVleft, -1, options);
					} else {
						holder.publicHeadVleft.setVisibility(View.INVISIBLE);
					}
					if (ldpe.get(position).getDynamicCommentEntity()
							.getCodeSex().equals("2")) {
						if (ldpe.get(position).getDynamicCommentEntity()
								.getIconCreator().length() > 0) {
							mLoader.displayImage(
									ldpe.get(position)
											.getDynamicCommentEntity()
											.getIconCreator(),
									holder.publicHeadImgLeft,
									R.drawable.com_ic_defaultavatar_girl,
									circularOptions);
						} else {
							holder.publicHeadImgLeft
									.setImageResource(R.drawable.com_ic_defaultavatar_girl);
						}
					} else {
						if (ldpe.get(position).getDynamicCommentEntity()
								.getIconCreator().length() > 0) {
							mLoader.displayImage(
									ldpe.get(position)
											.getDynamicCommentEntity()
											.getIconCreator(),
									holder.publicHeadImgLeft,
									R.drawable.com_ic_defaultavatar_boy,
									circularOptions);
						} else {
							holder.publicHeadImgLeft
									.setImageResource(R.drawable.com_ic_defaultavatar_boy);
						}
					}

					holder.publicUserNameLeft.setText(ldpe.get(position)
							.getDynamicCommentEntity().getNameCreator());
					holder.publicJoinTimeLeft.setText(Time.compareTime(ldpe
							.get(position).getDynamicCommentEntity()
							.getTimestamp()));
					holder.publicUserSchoolLeft.setText(ldpe.get(position)
							.getDynamicCommentEntity().getNameDepartment());

					holder.publicTitleLayoutLeft.setVisibility(View.VISIBLE);
					holder.publicTitleLayoutRight.setVisibility(View.GONE);
					break;
				// 403 and 404 read the at entity for code, badge, avatar, name and time, and show
				// the left strip.
				case 403:
				case 404:
					mUserCode = ldpe.get(position).getDynamicAtEntity()
							.getCodeUser();
					userCertifyUrl = ldpe.get(position).getDynamicAtEntity()
							.getUserCertifyUrl();
					if (userCertifyUrl.length() > 0) {
						holder.publicHeadVleft.setVisibility(View.VISIBLE);
						mLoader.displayImage(userCertifyUrl,
								holder.publicHeadVleft, -1, options);
					} else {
						holder.publicHeadVleft.setVisibility(View.INVISIBLE);
					}

					if (ldpe.get(position).getDynamicAtEntity().getCodeSex()
							.equals("2")) {
						if (ldpe.get(position).getDynamicAtEntity()
								.getIconUser().length() > 0) {
							mLoader.displayImage(
									ldpe.get(position).getDynamicAtEntity()
											.getIconUser(),
									holder.publicHeadImgLeft,
									R.drawable.com_ic_defaultavatar_girl,
									circularOptions);
						} else {
							holder.publicHeadImgLeft
									.setImageResource(R.drawable.com_ic_defaultavatar_girl);
						}
					} else {
						if (ldpe.get(position).getDynamicAtEntity()
								.getIconUser().length() > 0) {
							mLoader.displayImage(
									ldpe.get(position).getDynamicAtEntity()
											.getIconUser(),
									holder.publicHeadImgLeft,
									R.drawable.com_ic_defaultavatar_boy,
									circularOptions);
						} else {
							holder.publicHeadImgLeft
									.setImageResource(R.drawable.com_ic_defaultavatar_boy);
						}
					}

					holder.publicUserNameLeft.setText(ldpe.get(position)
							.getDynamicAtEntity().getNameUser());
					holder.publicJoinTimeLeft.setText(Time.compareTime(ldpe
							.get(position).getDynamicAtEntity().getTimestamp()));

					holder.publicTitleLayoutLeft.setVisibility(View.VISIBLE);
					holder.publicTitleLayoutRight.setVisibility(View.GONE);
					break;
				}

				// mUserCode is copied into a final local because the anonymous listener can
				// capture only final locals. The code it opens is therefore fixed when the row is
				// bound.
				final String mUserCode_final = mUserCode;
				OnClickListener headClick = new OnClickListener() {

					@Override
					public void onClick(View v) {
						DynamicUtil.startActivity(mContext, mUserCode_final);
					}
				};

				// One listener serves both avatar images, so whichever strip is visible opens the
				// author's page through DynamicUtil.startActivity with the captured code.
				holder.publicHeadImgLeft.setOnClickListener(headClick);
				holder.publicHeadImgRight.setOnClickListener(headClick);

				// Second switch: shows and fills one body layout for the feed type. Each listed
				// case also installs its own row-wide click on publicBgBtn, so the row click
				// follows the current entry. Types not listed here leave every body hidden.
				switch (ldpe.get(position).getFeedType()) {
				case 101:// 加入或者创建了宿舍
				case 102:
				case 201:
				// The braces give this group's circleId its own scope. The 103 group declares
				// another circleId directly in the switch block, and the two declarations would
				// clash without these braces.
				case 202: {
					holder.circleLayout.setVisibility(View.VISIBLE);
					final String circleId = ldpe.get(position)
							.getDynamicCircleEntity().getIdCircle();
					holder.publicBgBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							DynamicUtil.startCircleActivity(mContext, circleId);
						}
					});

					// 标题

					holder.circleTitleText.setText(getTitle(ldpe.get(position)
							.getFeedType()));

					// 来源
					setSource(holder.circleSrcText, ldpe.get(position)
							.getDynamicCircleEntity().getCircleSrc(), "");
					// 所好友的关系
					setCircle(holder.circleSrcCircle, ldpe.get(position)
							.getDynamicCircleEntity().getNameCircle());

					// 头像
					holder.createCircleView.initData(
							ldpe.get(position).getDynamicCircleEntity()
									.getNameCircle(),
							ldpe.get(position).getDynamicCircleEntity()
									.getIconCircle(), ldpe.get(position)
									.getDynamicCircleEntity().getIdCircle(),
							mContext, mLoader, roundOptions);
				}
					break;
				// 103 and 203 bind the circle body exactly like the group above: row click by
				// circle id, title from getTitle, setSource with an empty location, setCircle with
				// the circle name, and initData for the circle view. Only getTitle's text differs.
				case 103:
				case 203:
					holder.circleLayout.setVisibility(View.VISIBLE);
					final String circleId = ldpe.get(position)
							.getDynamicCircleEntity().getIdCircle();
					holder.publicBgBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							DynamicUtil.startCircleActivity(mContext, circleId);
						}
					});

					// 标题

					holder.circleTitleText.setText(getTitle(ldpe.get(position)
							.getFeedType()));

					// 来源

					setSource(holder.circleSrcText, ldpe.get(position)
							.getDynamicCircleEntity().getCircleSrc(), "");
					// 所好友的关系
					setCircle(holder.circleSrcCircle, ldpe.get(position)
							.getDynamicCircleEntity().getNameCircle());

					// 头像
					holder.createCircleView.initData(
							ldpe.get(position).getDynamicCircleEntity()
									.getNameCircle(),
							ldpe.get(position).getDynamicCircleEntity()
									.getIconCircle(), ldpe.get(position)
									.getDynamicCircleEntity().getIdCircle(),
							mContext, mLoader, roundOptions);
					break;
				case 104:
				// Recommend body. Both the row click and the recommended user's avatar open that
				// user's page by getNewCodeUser, not by the author code used for the strip avatar.
				case 204: {
					holder.recommendLayout.setVisibility(View.VISIBLE);
					final DynamicFriendRecommendEntity dfre = ldpe.get(position)
							.getDynamicFREntity();
					holder.publicBgBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							DynamicUtil.startActivity(mContext,
									dfre.getNewCodeUser());
						}
					});

					// 标题
					Spanned spd = Html
							.fromHtml(String
									.format("我和  <font color='#cd951e'>%s</font> 的共同好友",
											dfre.getNewNameUser()));
					// The caption is HTML built by String.format, with the recommended name
					// wrapped in a colored font tag. Html.fromHtml turns it into styled text for
					// the common-friends label.
					holder.recommendCommonFriendText.setText(spd);

					// 推送的好友的名称
					holder.recommendFriendNameText.setText(dfre.getNewNameUser());

					// 推送的好友的城市及学校
					if (dfre.getCity() != null && dfre.getCity().length() > 0) {
						// City and school are joined with two spaces. City "CityA" and school
						// "SchoolB" give "CityA  SchoolB". A null or empty city shows the school
						// alone.
						holder.recommendFriendSrcText.setText(dfre.getCity()
								+ "  " + dfre.getSchool());
					} else {
						holder.recommendFriendSrcText.setText(dfre.getSchool());
					}

					// The sex test here uses "2".equals, so a null code falls through to the boy
					// avatar. This avatar is shaped by roundOptions, not circularOptions.
					if ("2".equals(dfre.getNewCodeSex())) {
						if (dfre.getNewIconUser().length() > 0) {
							mLoader.displayImage(dfre.getNewIconUser(),
									holder.recommendFriendHeadImage,
									R.drawable.com_ic_defaultavatar_girl,
									roundOptions);
						} else {
							holder.recommendFriendHeadImage
									.setImageResource(R.drawable.com_ic_defaultavatar_girl);
						}
					} else {
						if (dfre.getNewIconUser().length() > 0) {
							mLoader.displayImage(dfre.getNewIconUser(),
									holder.recommendFriendHeadImage,
									R.drawable.com_ic_defaultavatar_boy,
									roundOptions);
						} else {
							holder.recommendFriendHeadImage
									.setImageResource(R.drawable.com_ic_defaultavatar_boy);
						}
					}

					// 推送的好友头像监听
					holder.recommendFriendHeadImage
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									DynamicUtil.startActivity(mContext,
											dfre.getNewCodeUser());
								}
							});
					// 所有共同好友监听
					if (dfre.getMore().length() > 0) {
						holder.recommendCommonFriendMoreBtn
								.setVisibility(View.VISIBLE);
						holder.recommendMoreLayout.setVisibility(View.VISIBLE);
						holder.recommendMoreSplitLine
								.setVisibility(View.VISIBLE);
						View.OnClickListener moreFriendClick = new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The list screen receives the more URL as requestUrl and a fixed
								// title. It opens only when ManyUtils.isLogin(prefs) is true;
								// otherwise the same intent goes to ManyUtils.toLoginActivity.
								Intent intent = new Intent();
								intent.setClass(mContext,
										DynamicEntrantActivity.class);
								intent.putExtra("requestUrl", dfre.getMore());
								intent.putExtra("title", "共同好友");
								if (ManyUtils.isLogin(prefs)) {
									// mContext must be an Activity here, since it is cast for
									// overridePendingTransition right after startActivity. A plain
									// Context would throw ClassCastException on click.
									mContext.startActivity(intent);
									((Activity) mContext)
											.overridePendingTransition(
													R.anim.screen_open_enter,
													R.anim.screen_open_exit);
								} else {
									ManyUtils.toLoginActivity(intent, mContext,
											DynamicEntrantActivity.class);
								}
							}
						};
						holder.recommendCommonFriendMoreBtn
								.setOnClickListener(moreFriendClick);
						holder.recommendMoreLayout
								.setOnClickListener(moreFriendClick);
					} else {
						holder.recommendMoreLayout.setVisibility(View.GONE);
						holder.recommendCommonFriendMoreBtn
								.setVisibility(View.GONE);
						holder.recommendMoreSplitLine.setVisibility(View.GONE);
					}

					// 判断共同好友数量
					holder.recommendCommonFriendThrBtn
							.setVisibility(View.GONE);
					// All three name buttons are hidden before the switch. The fall-through below
					// then turns on only as many as the current list needs, and a recycled row
					// drops extra buttons.
					holder.recommendCommonFriendTwoBtn
							.setVisibility(View.GONE);
					holder.recommendCommonFriendOneBtn
							.setVisibility(View.GONE);
					if (dfre.getLue().size() > 0) {
						// The cases fall through on purpose, from the highest index down. Size 2
						// fills the second button from get(1), falls into case 1 for get(0), then
						// breaks. Sizes 3 and 4 both fill three buttons from get(2), get(1) and
						// get(0), so a fourth common friend gets no button.
						switch (dfre.getLue().size()) {
						case 4:
						case 3:
							holder.recommendCommonFriendThrBtn
									.setText(dfre.getLue().get(2)
											.getNameUser());
							holder.recommendCommonFriendThrBtn
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// Each button looks up its friend again through
											// getLue() when clicked, so it opens the code held by
											// the entry's list at that moment.
											DynamicUtil.startActivity(mContext,
													dfre.getLue().get(2)
															.getCodeUser());
										}
									});
							holder.recommendCommonFriendThrBtn
									.setVisibility(View.VISIBLE);
						case 2:
							holder.recommendCommonFriendTwoBtn
									.setText(dfre.getLue().get(1)
											.getNameUser());
							holder.recommendCommonFriendTwoBtn
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											DynamicUtil.startActivity(mContext,
													dfre.getLue().get(1)
															.getCodeUser());
										}
									});
							holder.recommendCommonFriendTwoBtn
									.setVisibility(View.VISIBLE);
						case 1:
							holder.recommendCommonFriendOneBtn
									.setText(dfre.getLue().get(0)
											.getNameUser());
							holder.recommendCommonFriendOneBtn
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											DynamicUtil.startActivity(mContext,
													dfre.getLue().get(0)
															.getCodeUser());

										}
									});
							holder.recommendCommonFriendOneBtn
									.setVisibility(View.VISIBLE);
							break;
						}
						// The common-friend area is shown only when at least one common friend
						// exists, and set to GONE otherwise.
						holder.recommendFriendLayout
								.setVisibility(View.VISIBLE);
					} else {
						holder.recommendFriendLayout.setVisibility(View.GONE);
					}
				}
					break;
				// Nest body for 105, 205 and 402. Locals declared directly in this switch share
				// one scope across all cases, so each case uses a distinct name: dne, dme, dmet,
				// dney, dae.
				case 105:
				case 205:
				case 402:
					final DynamicNestEntity dne = ldpe.get(position)
							.getDynamicNestEntity();
					// The row click opens the post details with only the idPost extra, unlike the
					// message cases, which also send idName and isCricle.
					holder.publicBgBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(mContext,
									DynamicDetailsForListActivity.class);
							intent.putExtra("idPost", dne.getIdPost());
							mContext.startActivity(intent);
							((Activity) mContext).overridePendingTransition(
									R.anim.screen_open_enter, R.anim.screen_open_exit);
						}
					});
					int type = ldpe.get(position).getFeedType();

					// A non-empty idPost shows the full nest layout. Otherwise the row falls back
					// to prohibitLayout with only source, circle and product icon from the same
					// entity.
					if (dne.getIdPost() != null && dne.getIdPost().length() > 0) {
						if (dne.getNamePostCreator() != null) {
							holder.nestCreateName
									.setText(dne.getNamePostCreator());
						}
						holder.nestCreateTime.setText(Time.compareTime(dne
								.getTimePost()));
						// 来源
						setSource(holder.nestSrcText, dne.getSource(),
								dne.getNameLocation());

						// 创建人与好友的关系
						setCircle(holder.nestSrcCircle, dne.getNameCircle());

						// 商品地址
						setIconProduct(holder.nestIconProduct,
								dne.getIconProduct());

						// 标题
						if (dne.getTitlePost().length() > 0) {
							// Text goes through ListViewTool twice. getJustHighLightLinks builds
							// the highlighted text from the title and the post's at-list, then
							// addLinks attaches link handling to the same TextView with the same
							// at-list.
							holder.nestMessageTitleText.setVisibility(View.VISIBLE);
							holder.nestMessageTitleText
									.setText(ListViewTool.getJustHighLightLinks(
											mContext, dne.getTitlePost(),dne.getAtList(),false));
							ListViewTool.addLinks(mContext,
									holder.nestMessageTitleText,dne.getAtList(), false);
						} else {
							holder.nestMessageTitleText.setVisibility(View.GONE);
						}
						// 内容
						if (dne.getContentPost().length() > 0) {
							holder.nestMessageContentText
									.setVisibility(View.VISIBLE);
							holder.nestMessageContentText.setText(ListViewTool
									.getJustHighLightLinks(mContext,
											dne.getContentPost(),dne.getAtList(),false));
							ListViewTool.addLinks(mContext,
									holder.nestMessageContentText,dne.getAtList(), false);
							// Tapping the content opens the same details screen as the row click,
							// with the same single idPost extra.
							holder.nestMessageContentText
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent();
											intent.setClass(
													mContext,
													DynamicDetailsForListActivity.class);
											intent.putExtra("idPost",
													dne.getIdPost());
											mContext.startActivity(intent);
											((Activity) mContext)
													.overridePendingTransition(
															R.anim.screen_open_enter,
															R.anim.screen_open_exit);
										}
									});
							switch (ldpe.get(position).getFeedType()) {
							case 103:
							case 203:
								break;
							default:
								break;
							}
						} else {
							holder.nestMessageContentText.setVisibility(View.GONE);
						}

						// 分享的内容
						if (dne.getShareComments().length() > 0) {
							// Shared comments are highlighted and linked against getCommentAtList
							// rather than the post's own at-list, and tapping them opens the post
							// details.
							holder.nestShareContentText.setVisibility(View.VISIBLE);
							holder.nestShareContentText
									.setText(ListViewTool.getJustHighLightLinks(
											mContext, dne.getShareComments(),dne.getCommentAtList(), false));
							ListViewTool.addLinks(mContext,
									holder.nestShareContentText,dne.getCommentAtList(), false);
							holder.nestShareContentText
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent();
											intent.setClass(
													mContext,
													DynamicDetailsForListActivity.class);
											intent.putExtra("idPost",
													dne.getIdPost());
											mContext.startActivity(intent);
											((Activity) mContext)
													.overridePendingTransition(
															R.anim.screen_open_enter,
															R.anim.screen_open_exit);
										}
									});
							switch (ldpe.get(position).getFeedType()) {
							case 103:
							case 203:
								break;
							default:
								break;
							}
						} else {
							holder.nestShareContentText.setVisibility(View.GONE);
						}
						// 照片
						if (dne.getPosterMinURI().length() > 0) {
							holder.nestPhotoLayout
									.setVisibility(View.VISIBLE);
							// The progress bar is copied into a final local so that the image
							// callbacks, which run after getView returns, can reach it. It shows
							// when loading starts and hides on failure, completion or cancel, so a
							// failed load never leaves it spinning.
							final ProgressBar progressBar = holder.progressBar1;
							mLoader.displayImage(dne.getPosterMinURI(),
									holder.nestMessagePhotoImage,
									R.drawable.com_addpicture_big, options,
									new SimpleImageLoadingListener() {
										@Override
										public void onLoadingStarted(
												String imageUri, View view) {
											progressBar
													.setVisibility(View.VISIBLE);
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											progressBar
													.setVisibility(View.GONE);
										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											progressBar
													.setVisibility(View.GONE);
										}

										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {
											progressBar
													.setVisibility(View.GONE);
										}
									});
							// The photo count shows only when the parsed number is above 1. "3"
							// shows "3" over the thumbnail, while "1" leaves the count INVISIBLE
							// so that it keeps its space.
							if (ManyUtils.strToLong(dne.getPosterNum()) > 1) {
								holder.nestPhotoCountText
										.setVisibility(View.VISIBLE);
								holder.nestPhotoCountText.setText(dne
										.getPosterNum());
							} else {
								holder.nestPhotoCountText
										.setVisibility(View.INVISIBLE);
							}
							// Tapping the thumbnail opens the photo screen through
							// DynamicUtil.startPhotoActivity with this post's id.
							holder.nestMessagePhotoImage
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											DynamicUtil.startPhotoActivity(
													mContext, dne.getIdPost(),
													1);
										}
									});
						} else {
							holder.nestPhotoLayout.setVisibility(View.GONE);
						}
						// The count text is written again here, whether or not the photo layout is
						// shown.
						holder.nestPhotoCountText.setText(dne.getPosterNum());

						// 投票
						if (dne.getIdVote().length() > 0) {
							holder.nestVoteTitleText.setVisibility(View.VISIBLE);
							// The vote title view shows the value of getIdVote directly as its
							// text.
							holder.nestVoteTitleText.setText(dne.getIdVote());
							holder.nestVoteTitle.setVisibility(View.VISIBLE);
						} else {
							holder.nestVoteTitleText.setVisibility(View.GONE);
						}
						// All three option rows are hidden before the fall-through, so an entry
						// with fewer options hides the rows left over from a longer vote bound
						// earlier.
						holder.nestVoteLayout1.setVisibility(View.GONE);
						holder.nestVoteLayout2.setVisibility(View.GONE);
						holder.nestVoteLayout3.setVisibility(View.GONE);
						if (dne.getVoteList().size() > 0) {
							holder.nestVoteLayout.setVisibility(View.VISIBLE);
							// At most three options are shown. A list of 5 gives voteCount 3, and
							// a list of 2 gives 2.
							int voteCount = dne.getVoteList().size() > 3 ? 3
									: dne.getVoteList().size();
							// The fall-through from case 3 to case 1 fills rows from the last
							// shown option down to the first. The default label only ends the
							// switch.
							switch (voteCount) {
							case 3:
								holder.nestVoteLayout3
										.setVisibility(View.VISIBLE);
								holder.nestVoteTitleText3.setText(dne
										.getVoteList().get(2).getVoteItem());
								// Each option line is the percent text followed by the count in
								// parentheses, with the count formatted by ManyUtils.intToStr.
								holder.nestVotePointText3
										.setText(dne
												.getVoteList()
												.get(2)
												.getVotePercent()
												+ "("
												+ ManyUtils.intToStr(dne
														.getVoteList()
														.get(2).getVoteNum())
												+ ")");
								// The bar takes the percent with every "%" removed and parsed as
								// an int, so "40%" becomes 40. The percent must be a whole number
								// apart from its "%" signs; otherwise parseInt throws
								// NumberFormatException and the bind stops.
								holder.nestVoteProgressBar3
										.setProgress(Integer.parseInt(dne
												.getVoteList().get(2)
												.getVotePercent()
												.replaceAll("%", "")));
							case 2:
								holder.nestVoteLayout2
										.setVisibility(View.VISIBLE);
								holder.nestVoteTitleText2.setText(dne
										.getVoteList().get(1).getVoteItem());
								holder.nestVotePointText2
										.setText(dne
												.getVoteList()
												.get(1)
												.getVotePercent()
												+ "("
												+ ManyUtils.intToStr(dne
														.getVoteList()
														.get(1).getVoteNum())
												+ ")");
								holder.nestVoteProgressBar2
										.setProgress(Integer.parseInt(dne
												.getVoteList().get(1)
												.getVotePercent()
												.replaceAll("%", "")));
							case 1:
								holder.nestVoteLayout1
										.setVisibility(View.VISIBLE);
								holder.nestVoteTitleText1.setText(dne
										.getVoteList().get(0).getVoteItem());
								holder.nestVotePointText1
										.setText(dne
												.getVoteList()
												.get(0)
												.getVotePercent()
												+ "("
												+ ManyUtils.intToStr(dne
														.getVoteList()
														.get(0).getVoteNum())
												+ ")");
								holder.nestVoteProgressBar1
										.setProgress(Integer.parseInt(dne
												.getVoteList().get(0)
												.getVotePercent()
												.replaceAll("%", "")));
							default:
								break;
							}

						} else {
							// The vote branch above re-shows nestVoteLayout, so a recycled row
							// recovers from an earlier GONE.
							holder.nestVoteLayout.setVisibility(View.GONE);
						}

						// 语音
						if (ManyUtils.isNotEmpty(dne.getAudioPost())
								|| ManyUtils.isNotEmpty(dne.getVideoName())
								|| ManyUtils.isNotEmpty(dne.getAttachName())) {
							// Any AudioView from an earlier bind is removed before a new one is
							// added, so a recycled row holds one player. The player is built when
							// audio, a video name or an attachment name is present.
							if (holder.nestAudioLayout.getChildCount() > 0)
								holder.nestAudioLayout.removeAllViews();

							holder.nestAudioLayout.setVisibility(View.VISIBLE);
							AudioView audioView = new AudioView(mContext,
									null, dne.getAudioPost(), dne.getAudioTime(),
									dne.getVideoName(), dne.getVideoUrl(), dne.getAttachName(), false);
							holder.nestAudioLayout.addView(audioView);
						} else {
							holder.nestAudioLayout.setVisibility(View.GONE);
						}

						// nestLayout is made visible only after its contents have been bound.
						holder.nestLayout.setVisibility(View.VISIBLE);
					} else {
						// Without a post id, prohibitLayout is shown and only source, circle and
						// product icon are set. nestLayout stays hidden from the reset above.
						holder.prohibitLayout.setVisibility(View.VISIBLE);
						// 来源
						setSource(holder.prohibitSrcText, dne.getSource(),
								dne.getNameLocation());

						// 创建人与好友的关系
						setCircle(holder.prohibitSrcCircle, dne.getNameCircle());

						// 商品地址
						setIconProduct(holder.prohibitIconProduct,
								dne.getIconProduct());
					}

					break;
				// Message body for 106, 206 and 401. The row click opens the details with idName
				// set to "idPost", the post id and isCricle false.
				case 106:
				case 206:
				case 401:
					final DynamicMessageEntity dme = ldpe.get(position)
							.getDynamicMessageEntity();
					holder.publicBgBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(mContext,
									DynamicDetailsForListActivity.class);
							intent.putExtra("idName", "idPost");
							intent.putExtra("idPost", dme.getIdPost());
							intent.putExtra("isCricle", false);
							mContext.startActivity(intent);
							((Activity) mContext).overridePendingTransition(
									R.anim.screen_open_enter, R.anim.screen_open_exit);
						}
					});
					// A non-empty idPost shows dynamicLayout and binds the full message. Otherwise
					// prohibitLayout is shown with source, circle and product icon only.
					if (dme.getIdPost() != null && dme.getIdPost().length() > 0) {
						holder.dynamicLayout.setVisibility(View.VISIBLE);
						// 来源
						setCircle(holder.dynamicCircleText, dme.getNameCircle());
						setSource(holder.dynamicSrcText, dme.getSource(),
								dme.getNameLocation());

						// The product icon goes to prohibitIconProduct, which shares its id with
						// nestIconProduct and atIconProduct.
						setIconProduct(holder.prohibitIconProduct,
								dme.getIconProduct());
						// Title and content are tested after trim(), so text made only of spaces
						// hides its view. The nest body tests the untrimmed length instead.
						if (dme.getTitlePost().trim().length() > 0) {
							holder.dynamicMessageTitleText
									.setText(ListViewTool
											.getJustHighLightLinks(mContext,
													dme.getTitlePost(),dme.getAtList(), false));
							ListViewTool.addLinks(mContext,
									holder.dynamicMessageTitleText,dme.getAtList(), false);
							holder.dynamicMessageTitleText
									.setVisibility(View.VISIBLE);
						} else {
							holder.dynamicMessageTitleText.setVisibility(View.GONE);
						}
						// 内容
						if (dme.getContentPost().trim().length() > 0) {
							holder.dynamicMessageContentText
									.setVisibility(View.VISIBLE);
							holder.dynamicMessageContentText
									.setText(ListViewTool
											.getJustHighLightLinks(mContext,
													dme.getContentPost(),dme.getAtList(), false));
							ListViewTool.addLinks(mContext,
									holder.dynamicMessageContentText,dme.getAtList(), false);
							// holder is copied into a final local for the two listeners below. The
							// click first makes publicBgBtn focusable, then opens the same details
							// screen as the row click.
							final ViewHolder holder1 = holder;
							holder.dynamicMessageContentText
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											holder1.publicBgBtn
													.setFocusable(true);
											Intent intent = new Intent();
											intent.setClass(
													mContext,
													DynamicDetailsForListActivity.class);
											intent.putExtra("idName", "idPost");
											intent.putExtra("idPost", dme.getIdPost());
											intent.putExtra("isCricle", false);

											mContext.startActivity(intent);
											((Activity) mContext)
													.overridePendingTransition(
															R.anim.screen_open_enter,
															R.anim.screen_open_exit);
										}
									});
							final int type1 = ldpe.get(position).getFeedType();
							// On every touch, the listener clears the text's highlight colour and
							// returns false. The event then still reaches the click listener and
							// the links set up by addLinks.
							holder.dynamicMessageContentText
									.setOnTouchListener(new OnTouchListener() {
										public boolean onTouch(View v,
												MotionEvent event) {
											holder1.dynamicMessageContentText
													.setHighlightColor(Color.TRANSPARENT);
											switch (type1) {
											default:
												break;
											}
											return false;
										}
									});
						} else {
							holder.dynamicMessageContentText.setVisibility(View.GONE);
						}

						// 语音
						if (ManyUtils.isNotEmpty(dme.getAudioPost())
								|| ManyUtils.isNotEmpty(dme.getVideoName())
								|| ManyUtils.isNotEmpty(dme.getAttachName())) {
							// The audio container is cleared every time before a new AudioView is
							// added and the container is shown.
							holder.dynamicAudioLayout.removeAllViews();

							AudioView audioView = new AudioView(mContext,
									null, dme.getAudioPost(), dme.getAudioTime(),
									dme.getVideoName(), dme.getVideoUrl(), dme.getAttachName(), false);
							holder.dynamicAudioLayout.addView(audioView);
							holder.dynamicAudioLayout.setVisibility(View.VISIBLE);
						} else {
							holder.dynamicAudioLayout.setVisibility(View.GONE);
						}

						// 照片
						if (dme.getPosterMinURI().length() > 0) {
							holder.dynamicPhotoLayout.setVisibility(View.VISIBLE);
							LogUtil.getLogger().d("dme.getPosterMinURI() = "+dme.getPosterMinURI());
							if (dme.getPosterMinURI().length() > 0) {
								// Same final-local pattern as the nest photo, but with
								// progressBar: shown at load start, hidden on failure, completion
								// or cancel.
								final ProgressBar progressBar = holder.progressBar;
								mLoader.displayImage(dme.getPosterMinURI(),
										holder.dynamicMessagePhotoImage,
										R.drawable.com_addpicture_big, options,
										new SimpleImageLoadingListener() {
											@Override
											public void onLoadingStarted(
													String imageUri, View view) {
												progressBar
														.setVisibility(View.VISIBLE);
											}

											@Override
											public void onLoadingFailed(
													String imageUri,
													View view,
													FailReason failReason) {
												progressBar
														.setVisibility(View.GONE);
											}

											@Override
											public void onLoadingComplete(
													String imageUri,
													View view,
													Bitmap loadedImage) {
												progressBar
														.setVisibility(View.GONE);
											}

											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {
												progressBar
														.setVisibility(View.GONE);
											}
										});
							}
							if (ManyUtils.strToLong(dme.getPosterNum()) > 1) {
								holder.dynamicPhotoCountText.setVisibility(View.VISIBLE);
								holder.dynamicPhotoCountText.setText(dme.getPosterNum());
							} else {
								holder.dynamicPhotoCountText.setVisibility(View.INVISIBLE);
							}
							holder.dynamicMessagePhotoImage
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											DynamicUtil.startPhotoActivity(
													mContext, dme.getIdPost(), 1);
										}
									});
						} else {
							holder.dynamicPhotoLayout.setVisibility(View.GONE);
						}

						// 水平列表
						if (dme.getJoinList().size() > 0) {
							// A non-empty join list shows the horizontal strip, hides the empty
							// label and gets a new GroupHomeVisitorAdapter on every bind. An empty
							// list hides the strip and shows hListView_empty.
							holder.hListView.setVisibility(View.VISIBLE);
							holder.hListView_empty.setVisibility(View.GONE);
							final GroupHomeVisitorAdapter visitorAdapter = new GroupHomeVisitorAdapter(
									mContext, dme.getJoinList(), mLoader,
									options, roundOptions);
							holder.hListView.setAdapter(visitorAdapter);
							holder.hListView
									.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int itemPosition,
												long id) {
											// A non-empty visitor id opens that user's page. An
											// empty one opens the joiner list from getMoreJoin,
											// behind the same login check used for the
											// common-friend list.
											final String codeUser = visitorAdapter
													.getVisitorId(itemPosition);
											if (codeUser.length() > 0) {
												DynamicUtil.startActivity(
														mContext, codeUser);
											} else {
												Intent intent = new Intent(
														mContext,
														DynamicEntrantActivity.class);
												intent.putExtra("requestUrl",
														dme.getMoreJoin());
												if (ManyUtils
														.isLogin(prefs)) {
													mContext.startActivity(intent);
													((Activity) mContext)
															.overridePendingTransition(
																	R.anim.screen_open_enter,
																	R.anim.screen_open_exit);
												} else {
													ManyUtils
															.toLoginActivity(
																	intent,
																	mContext,
																	DynamicEntrantActivity.class);
												}
											}
										}
									});
						} else {
							holder.hListView.setVisibility(View.GONE);
							holder.hListView_empty.setVisibility(View.VISIBLE);
						}

						// 投票
						if (dme.getIdVote().trim().length() > 0) {
							holder.dynamicVoteTitleText.setVisibility(View.VISIBLE);
							holder.dynamicVoteTitleText.setText(dme.getIdVote());
							holder.dynamicVoteTitle.setVisibility(View.VISIBLE);
						} else {
							// Unlike the nest body, both the vote title text and its label are
							// hidden when getIdVote is blank after trimming.
							holder.dynamicVoteTitleText.setVisibility(View.GONE);
							holder.dynamicVoteTitle.setVisibility(View.GONE);
						}
						holder.dynamicVoteLayout3.setVisibility(View.GONE);
						holder.dynamicVoteLayout2.setVisibility(View.GONE);
						holder.dynamicVoteLayout1.setVisibility(View.GONE);
						if (dme.getVoteList().size() > 0) {
							holder.dynamicVoteLayout.setVisibility(View.VISIBLE);
							// Caps the shown options at three, then falls through from case 3 to
							// case 1 exactly as in the nest vote: 4 options fill rows 3, 2 and 1.
							int voteCount = dme.getVoteList().size() > 3 ? 3
									: dme.getVoteList().size();
							switch (voteCount) {
							case 3:
								holder.dynamicVoteLayout3
										.setVisibility(View.VISIBLE);
								holder.dynamicVoteTitleText3.setText(dme
										.getVoteList().get(2).getVoteItem());
								holder.dynamicVotePointText3
										.setText(dme
												.getVoteList()
												.get(2)
												.getVotePercent()
												+ "("
												+ ManyUtils.intToStr(dme
														.getVoteList()
														.get(2).getVoteNum())
												+ ")");
								holder.dynamicVoteProgressBar3
										.setProgress(Integer.parseInt(dme
												.getVoteList().get(2)
												.getVotePercent()
												.replaceAll("%", "")));
							case 2:
								holder.dynamicVoteLayout2
										.setVisibility(View.VISIBLE);
								holder.dynamicVoteTitleText2.setText(dme
										.getVoteList().get(1).getVoteItem());
								holder.dynamicVotePointText2
										.setText(dme
												.getVoteList()
												.get(1)
												.getVotePercent()
												+ "("
												+ ManyUtils.intToStr(dme
														.getVoteList()
														.get(1).getVoteNum())
												+ ")");
								holder.dynamicVoteProgressBar2
										.setProgress(Integer.parseInt(dme
												.getVoteList().get(1)
												.getVotePercent()
												.replaceAll("%", "")));
							case 1:
								holder.dynamicVoteLayout1
										.setVisibility(View.VISIBLE);
								holder.dynamicVoteTitleText1.setText(dme
										.getVoteList().get(0).getVoteItem());
								holder.dynamicVotePointText1
										.setText(dme
												.getVoteList()
												.get(0)
												.getVotePercent()
												+ "("
												+ ManyUtils.intToStr(dme
														.getVoteList()
														.get(0).getVoteNum())
												+ ")");
								holder.dynamicVoteProgressBar1
										.setProgress(Integer.parseInt(dme
												.getVoteList().get(0)
												.getVotePercent()
												.replaceAll("%", "")));
							default:
								break;
							}

						} else {
							holder.dynamicVoteLayout.setVisibility(View.GONE);
						}
					} else {
						holder.prohibitLayout.setVisibility(View.VISIBLE);
						// 来源
						setSource(holder.prohibitSrcText, dme.getSource(),
								dme.getNameLocation());

						// 创建人与好友的关系
						setCircle(holder.prohibitSrcCircle, dme.getNameCircle());

						// 商品地址
						setIconProduct(holder.prohibitIconProduct,
								dme.getIconProduct());
					}

					break;
				// 107 and 207 repeat the 106 steps with dmet. They use the same extras, trimmed
				// checks, join list, audio, photo and vote handling, and the same fallback to
				// prohibitLayout when idPost is empty.
				case 107:
				case 207:
					final DynamicMessageEntity dmet = ldpe.get(position)
							.getDynamicMessageEntity();
					holder.publicBgBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(mContext,
									DynamicDetailsForListActivity.class);
							intent.putExtra("idName", "idPost");
							intent.putExtra("idPost", dmet.getIdPost());
							intent.putExtra("isCricle", false);
							mContext.startActivity(intent);
							((Activity) mContext).overridePendingTransition(
									R.anim.screen_open_enter, R.anim.screen_open_exit);
						}
					});
					// A non-empty idPost binds the full message into dynamicLayout. Otherwise only
					// the source parts of prohibitLayout are set.
					if (dmet.getIdPost() != null && dmet.getIdPost().length() > 0) {
						holder.dynamicLayout.setVisibility(View.VISIBLE);
						// 来源
						setCircle(holder.dynamicCircleText,
								dmet.getNameCircle());
						setSource(holder.dynamicSrcText, dmet.getSource(),
								dmet.getNameLocation());
						// 商品地址
						setIconProduct(holder.prohibitIconProduct,
								dmet.getIconProduct());
						// 标题
						if (dmet.getTitlePost().trim().length() > 0) {
							holder.dynamicMessageTitleText
									.setText(ListViewTool
											.getJustHighLightLinks(mContext,
													dmet.getTitlePost(),dmet.getAtList(), false));
							ListViewTool.addLinks(mContext,
									holder.dynamicMessageTitleText,dmet.getAtList(), false);
							holder.dynamicMessageTitleText
									.setVisibility(View.VISIBLE);
						} else {
							holder.dynamicMessageTitleText.setVisibility(View.GONE);
						}
						// 内容
						if (dmet.getContentPost().trim().length() > 0) {
							holder.dynamicMessageContentText
									.setVisibility(View.VISIBLE);
							holder.dynamicMessageContentText
									.setText(ListViewTool
											.getJustHighLightLinks(mContext,
													dmet.getContentPost(),dmet.getAtList(), false));
							ListViewTool.addLinks(mContext,
									holder.dynamicMessageContentText,dmet.getAtList(), false);
							final ViewHolder holder1 = holder;
							holder.dynamicMessageContentText
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											holder1.publicBgBtn
													.setFocusable(true);
											Intent intent = new Intent();
											intent.setClass(
													mContext,
													DynamicDetailsForListActivity.class);
											intent.putExtra("idName", "idPost");
											intent.putExtra("idPost",
													dmet.getIdPost());
											intent.putExtra("isCricle", false);
											mContext.startActivity(intent);
											((Activity) mContext)
													.overridePendingTransition(
															R.anim.screen_open_enter,
															R.anim.screen_open_exit);
										}
									});
							final int type1 = ldpe.get(position).getFeedType();
							holder.dynamicMessageContentText
									.setOnTouchListener(new OnTouchListener() {
										public boolean onTouch(View v,
												MotionEvent event) {
											holder1.dynamicMessageContentText
													.setHighlightColor(Color.TRANSPARENT);
											switch (type1) {
											default:
												break;
											}
											return false;
										}
									});
						} else {
							holder.dynamicMessageContentText.setVisibility(View.GONE);
						}

						// 语音
						if (ManyUtils.isNotEmpty(dmet.getAudioPost())
								|| ManyUtils.isNotEmpty(dmet.getVideoName())
								|| ManyUtils.isNotEmpty(dmet.getAttachName())) {
							// The audio container is cleared before the new AudioView for dmet is
							// added, keeping one player per row.
							holder.dynamicAudioLayout.removeAllViews();

							AudioView audioView = new AudioView(mContext,
									null, dmet.getAudioPost(),
									dmet.getAudioTime(),
									dmet.getVideoName(), dmet.getVideoUrl(), dmet.getAttachName(),false);
							holder.dynamicAudioLayout.addView(audioView);
							holder.dynamicAudioLayout.setVisibility(View.VISIBLE);
						} else {
							holder.dynamicAudioLayout.setVisibility(View.GONE);
						}
						// 照片
						if (dmet.getPosterMinURI().length() > 0) {
							holder.dynamicPhotoLayout
									.setVisibility(View.VISIBLE);
							LogUtil.getLogger().d("dme.getPosterMinURI() = "+dmet.getPosterMinURI());
							if (dmet.getPosterMinURI().length() > 0) {
								final ProgressBar progressBar = holder.progressBar;
								mLoader.displayImage(dmet.getPosterMinURI(),
										holder.dynamicMessagePhotoImage,
										R.drawable.com_addpicture_big, options,
										new SimpleImageLoadingListener() {
											@Override
											public void onLoadingStarted(
													String imageUri, View view) {
												progressBar
														.setVisibility(View.VISIBLE);
											}

											@Override
											public void onLoadingFailed(
													String imageUri,
													View view,
													FailReason failReason) {
												progressBar
														.setVisibility(View.GONE);
											}

											@Override
											public void onLoadingComplete(
													String imageUri,
													View view,
													Bitmap loadedImage) {
												progressBar
														.setVisibility(View.GONE);
											}

											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {
												progressBar
														.setVisibility(View.GONE);
											}
										});
							}
							if (ManyUtils.strToLong(dmet.getPosterNum()) > 1) {
								holder.dynamicPhotoCountText
										.setVisibility(View.VISIBLE);
								holder.dynamicPhotoCountText.setText(dmet
										.getPosterNum());
							} else {
								holder.dynamicPhotoCountText
										.setVisibility(View.INVISIBLE);
							}
							holder.dynamicMessagePhotoImage
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											DynamicUtil.startPhotoActivity(
													mContext, dmet.getIdPost(),
													1);
										}
									});
						} else {
							holder.dynamicPhotoLayout.setVisibility(View.GONE);
						}

						// 水平列表
						if (dmet.getJoinList().size() > 0) {
							// Same join-list handling as the 106 group, with dmet supplying both
							// the list and the more-joiners URL.
							holder.hListView.setVisibility(View.VISIBLE);
							holder.hListView_empty.setVisibility(View.GONE);
							final GroupHomeVisitorAdapter visitorAdapter = new GroupHomeVisitorAdapter(
									mContext, dmet.getJoinList(), mLoader,
									options, roundOptions);
							holder.hListView.setAdapter(visitorAdapter);
							holder.hListView
									.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int itemPosition,
												long id) {
											final String codeUser = visitorAdapter
													.getVisitorId(itemPosition);
											if (codeUser.length() > 0) {
												DynamicUtil.startActivity(
														mContext, codeUser);
											} else {
												Intent intent = new Intent(
														mContext,
														DynamicEntrantActivity.class);
												intent.putExtra("requestUrl",
														dmet.getMoreJoin());
												if (ManyUtils
														.isLogin(prefs)) {
													mContext.startActivity(intent);
													((Activity) mContext)
															.overridePendingTransition(
																	R.anim.screen_open_enter,
																	R.anim.screen_open_exit);
												} else {
													ManyUtils
															.toLoginActivity(
																	intent,
																	mContext,
																	DynamicEntrantActivity.class);
												}
											}
										}
									});
						} else {
							holder.hListView.setVisibility(View.GONE);
							holder.hListView_empty.setVisibility(View.VISIBLE);
						}

						// 投票
						if (dmet.getIdVote().trim().length() > 0) {
							holder.dynamicVoteTitleText.setVisibility(View.VISIBLE);
							holder.dynamicVoteTitleText.setText(dmet.getIdVote());
							holder.dynamicVoteTitle.setVisibility(View.VISIBLE);
						} else {
							holder.dynamicVoteTitleText.setVisibility(View.GONE);
							holder.dynamicVoteTitle.setVisibility(View.GONE);
						}
						holder.dynamicVoteLayout3.setVisibility(View.GONE);
						holder.dynamicVoteLayout2.setVisibility(View.GONE);
						holder.dynamicVoteLayout1.setVisibility(View.GONE);
						if (dmet.getVoteList().size() > 0) {
							holder.dynamicVoteLayout.setVisibility(View.VISIBLE);
							int voteCount = dmet.getVoteList().size() > 3 ? 3
									: dmet.getVoteList().size();
							switch (voteCount) {
							case 3:
								holder.dynamicVoteLayout3
										.setVisibility(View.VISIBLE);
								holder.dynamicVoteTitleText3.setText(dmet
										.getVoteList().get(2).getVoteItem());
								holder.dynamicVotePointText3
										.setText(dmet
												.getVoteList()
												.get(2)
												.getVotePercent()
												+ "("
												+ ManyUtils.intToStr(dmet
														.getVoteList()
														.get(2).getVoteNum())
												+ ")");
								holder.dynamicVoteProgressBar3
										.setProgress(Integer.parseInt(dmet
												.getVoteList().get(2)
												.getVotePercent()
												.replaceAll("%", "")));
							case 2:
								holder.dynamicVoteLayout2
										.setVisibility(View.VISIBLE);
								holder.dynamicVoteTitleText2.setText(dmet
										.getVoteList().get(1).getVoteItem());
								holder.dynamicVotePointText2
										.setText(dmet
												.getVoteList()
												.get(1)
												.getVotePercent()
												+ "("
												+ ManyUtils.intToStr(dmet
														.getVoteList()
														.get(1).getVoteNum())
												+ ")");
								holder.dynamicVoteProgressBar2
										.setProgress(Integer.parseInt(dmet
												.getVoteList().get(1)
												.getVotePercent()
												.replaceAll("%", "")));
							case 1:
								holder.dynamicVoteLayout1
										.setVisibility(View.VISIBLE);
								holder.dynamicVoteTitleText1.setText(dmet
										.getVoteList().get(0).getVoteItem());
								holder.dynamicVotePointText1
										.setText(dmet
												.getVoteList()
												.get(0)
												.getVotePercent()
												+ "("
												+ ManyUtils.intToStr(dmet
														.getVoteList()
														.get(0).getVoteNum())
												+ ")");
								holder.dynamicVoteProgressBar1
										.setProgress(Integer.parseInt(dmet
												.getVoteList().get(0)
												.getVotePercent()
												.replaceAll("%", "")));
							default:
								break;
							}

						} else {
							holder.dynamicVoteLayout.setVisibility(View.GONE);
						}
					} else {
						holder.prohibitLayout.setVisibility(View.VISIBLE);
						// 来源
						setSource(holder.prohibitSrcText, dmet.getSource(),
								dmet.getNameLocation());

						// 创建人与好友的关系
						setCircle(holder.prohibitSrcCircle,
								dmet.getNameCircle());

						// 商品地址
						setIconProduct(holder.prohibitIconProduct,
								dmet.getIconProduct());
					}

					break;
				case 108:
				case 110:
				case 208:
				case 210:
				case 111:
				case 211: {
					// Movement body for 108, 110, 111, 208, 210 and 211. The name line is
					// getTitle's text followed directly by the activity name, so type 110 gives
					// "加入了活动:" plus that name.
					holder.movementLayout.setVisibility(View.VISIBLE);
					final String idActivity = ldpe.get(position)
							.getDynamicMovementEntity().getIdActivity();
					OnClickListener movementClick = new OnClickListener() {
						@Override
						public void onClick(View v) {
							DynamicUtil.startMovementActivity(mContext,
									idActivity);
						}
					};
					// One listener opens the movement by idActivity from both the row background
					// and the logo image.
					holder.publicBgBtn.setOnClickListener(movementClick);
					holder.movementLogoImage.setOnClickListener(movementClick);

					// 来源
					setSource(holder.movementSrcText, ldpe.get(position)
							.getDynamicMovementEntity().getMovementSrc(), "");

					// 头像
					if (ldpe.get(position).getDynamicMovementEntity()
							.getPoster().length() > 0) {
						holder.movementLogoImage.setVisibility(View.VISIBLE);
						mLoader.displayImage(
								ldpe.get(position).getDynamicMovementEntity()
										.getPoster(), holder.movementLogoImage,
								-1, options);
					} else {
						// A missing poster hides the logo. The branch above shows it again when
						// a poster is present.
						holder.movementLogoImage.setVisibility(View.GONE);
					}

					// 标题

					holder.movementNameText.setText(getTitle(ldpe.get(position)
							.getFeedType())
							+ ldpe.get(position).getDynamicMovementEntity()
									.getNameActivity());
				}
					break;
				// Goods body for 118. Name, comment, current price, original price and discount
				// come straight from the goods entity as text.
				case 118: {
					holder.goodsLayout.setVisibility(View.VISIBLE);
					holder.goodsName.setText(ldpe.get(position)
							.getGoodsEntity().getNameObject());
					holder.goodsComment.setText(ldpe.get(position)
							.getGoodsEntity().getContent());
					holder.goodsCurrentPrice.setText(ldpe.get(position)
							.getGoodsEntity().getCurrentPrice());
					holder.goodsOriginalPrice.setText(ldpe.get(position)
							.getGoodsEntity().getOriginalPrice());

					// Strikes through the original price by setting STRIKE_THRU_TEXT_FLAG on the
					// text view's paint.
					holder.goodsOriginalPrice.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);

					holder.goodsDiscount.setText(ldpe.get(position)
							.getGoodsEntity().getDiscount());
					// The product icon is loaded through ImageLoader.getInstance() with
					// com_addpicture_normal and options.
					ImageLoader.getInstance().displayImage(
							ldpe.get(position).getGoodsEntity()
									.getIconProduct(), holder.goodsIcon,
							R.drawable.com_addpicture_normal, options);
					// getIdObject must hold a decimal long: "1024" gives 1024. Anything else makes
					// Long.parseLong throw NumberFormatException during the bind. The parsed id is
					// captured once for both listeners.
					final long productId = Long.parseLong(ldpe.get(position)
							.getGoodsEntity().getIdObject());
					// The goods panel and the row background both open GoodsDetailsActivity with
					// the id under VbuyContants' GOODS_ID key. Unlike the other screens opened
					// here, no transition animation is set.
					holder.goodsLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent();
							intent.setClass(mContext,
									GoodsDetailsActivity.class);
							intent.putExtra(VbuyContants.getInstance().GOODS_ID,
									productId);
							mContext.startActivity(intent);
						}
					});
					holder.publicBgBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(mContext,
									GoodsDetailsActivity.class);
							intent.putExtra(VbuyContants.getInstance().GOODS_ID,
									productId);
							mContext.startActivity(intent);
						}
					});
				}
					break;
				// 302 binds the nest layout from getDynamicCommentEntity, which is typed as
				// DynamicNestEntity. It follows the same steps as the 105 group: creator name,
				// time, source, highlighted title, content, shared comments, photo, vote and
				// audio.
				case 302:
					final DynamicNestEntity dney = ldpe.get(position)
							.getDynamicCommentEntity();
					holder.publicBgBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(mContext,
									DynamicDetailsForListActivity.class);
							intent.putExtra("idPost", dney.getIdPost());
							mContext.startActivity(intent);
							((Activity) mContext).overridePendingTransition(
									R.anim.screen_open_enter, R.anim.screen_open_exit);
						}
					});

					// A non-empty idPost binds the full nest layout. Otherwise prohibitLayout gets
					// only source, circle and product icon from dney.
					if (dney.getIdPost() != null
							&& dney.getIdPost().length() > 0) {
						if (dney.getNamePostCreator() != null) {
							holder.nestCreateName.setText(dney
									.getNamePostCreator());
						}
						holder.nestCreateTime.setText(Time.compareTime(dney
								.getTimePost()));
						// 来源
						setSource(holder.nestSrcText, dney.getSource(),
								dney.getNameLocation());

						// 创建人与好友的关系
						setCircle(holder.nestSrcCircle, dney.getNameCircle());

						// 商品地址
						setIconProduct(holder.nestIconProduct,
								dney.getIconProduct());

						// 标题
						if (dney.getTitlePost().length() > 0) {
							holder.nestMessageTitleText.setVisibility(View.VISIBLE);
							holder.nestMessageTitleText
									.setText(ListViewTool.getJustHighLightLinks(
											mContext, dney.getTitlePost(),dney.getAtList(),false));
							ListViewTool.addLinks(mContext,
									holder.nestMessageTitleText,dney.getAtList(), false);
						} else {
							holder.nestMessageTitleText.setVisibility(View.GONE);
						}
						// 内容
						if (dney.getContentPost().length() > 0) {
							holder.nestMessageContentText
									.setVisibility(View.VISIBLE);
							holder.nestMessageContentText
									.setText(ListViewTool.getJustHighLightLinks(
											mContext, dney.getContentPost(),dney.getAtList(),false));
							ListViewTool.addLinks(mContext,
									holder.nestMessageContentText,dney.getAtList(), false);
							holder.nestMessageContentText
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent();
											intent.setClass(
													mContext,
													DynamicDetailsForListActivity.class);
											intent.putExtra("idPost",
													dney.getIdPost());
											mContext.startActivity(intent);
											((Activity) mContext)
													.overridePendingTransition(
															R.anim.screen_open_enter,
															R.anim.screen_open_exit);
										}
									});
							switch (ldpe.get(position).getFeedType()) {
							case 103:
							case 203:
							case 302:
								break;
							default:
								break;
							}
						} else {
							holder.nestMessageContentText.setVisibility(View.GONE);
						}
						// 分享的内容
						if (dney.getShareComments().length() > 0) {
							holder.nestShareContentText.setVisibility(View.VISIBLE);
							holder.nestShareContentText.setText(ListViewTool
									.getJustHighLightLinks(mContext,
											dney.getShareComments(),dney.getCommentAtList(), false));
							ListViewTool.addLinks(mContext,
									holder.nestShareContentText,dney.getCommentAtList(), false);
							holder.nestShareContentText
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent();
											intent.setClass(
													mContext,
													DynamicDetailsForListActivity.class);
											intent.putExtra("idPost",
													dney.getIdPost());
											mContext.startActivity(intent);
											((Activity) mContext)
													.overridePendingTransition(
															R.anim.screen_open_enter,
															R.anim.screen_open_exit);
										}
									});
							switch (ldpe.get(position).getFeedType()) {
							case 103:
							case 203:
							case 302:
								break;
							default:
								break;
							}
						} else {
							holder.nestShareContentText.setVisibility(View.GONE);
						}
						// 照片
						if (dney.getPosterMinURI().length() > 0) {
							holder.nestPhotoLayout
									.setVisibility(View.VISIBLE);
							final ProgressBar progressBar = holder.progressBar1;
							mLoader.displayImage(dney.getPosterMinURI(),
									holder.nestMessagePhotoImage,
									R.drawable.com_addpicture_big, options,
									new SimpleImageLoadingListener() {
										@Override
										public void onLoadingStarted(
												String imageUri, View view) {
											progressBar
													.setVisibility(View.VISIBLE);
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											progressBar
													.setVisibility(View.GONE);
										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											progressBar
													.setVisibility(View.GONE);
										}

										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {
											progressBar
													.setVisibility(View.GONE);
										}
									});
							if (ManyUtils.strToLong(dney.getPosterNum()) > 1) {
								holder.nestPhotoCountText
										.setVisibility(View.VISIBLE);
								holder.nestPhotoCountText.setText(dney
										.getPosterNum());
							} else {
								holder.nestPhotoCountText
										.setVisibility(View.INVISIBLE);
							}
							holder.nestMessagePhotoImage
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											DynamicUtil.startPhotoActivity(
													mContext, dney.getIdPost(),
													1);
										}
									});
						} else {
							holder.nestPhotoLayout.setVisibility(View.GONE);
						}
						// The photo count text is set again here, whether or not the photo layout
						// is shown.
						holder.nestPhotoCountText.setText(dney.getPosterNum());
						// 投票
						if (dney.getIdVote().length() > 0) {
							holder.nestVoteTitleText.setVisibility(View.VISIBLE);
							holder.nestVoteTitleText.setText(dney.getIdVote());
							holder.nestVoteTitle.setVisibility(View.VISIBLE);
						} else {
							holder.nestVoteTitleText.setVisibility(View.GONE);
						}
						holder.nestVoteLayout1.setVisibility(View.GONE);
						holder.nestVoteLayout2.setVisibility(View.GONE);
						holder.nestVoteLayout3.setVisibility(View.GONE);
						if (dney.getVoteList().size() > 0) {
							holder.nestVoteLayout.setVisibility(View.VISIBLE);
							int voteCount = dney.getVoteList().size() > 3 ? 3
									: dney.getVoteList().size();
							switch (voteCount) {
							case 3:
								holder.nestVoteLayout3
										.setVisibility(View.VISIBLE);
								holder.nestVoteTitleText3.setText(dney
										.getVoteList().get(2).getVoteItem());
								holder.nestVotePointText3
										.setText(dney
												.getVoteList()
												.get(2)
												.getVotePercent()
												+ "("
												+ ManyUtils.intToStr(dney
														.getVoteList()
														.get(2).getVoteNum())
												+ ")");
								holder.nestVoteProgressBar3
										.setProgress(Integer.parseInt(dney
												.getVoteList().get(2)
												.getVotePercent()
												.replaceAll("%", "")));
							case 2:
								holder.nestVoteLayout2
										.setVisibility(View.VISIBLE);
								holder.nestVoteTitleText2.setText(dney
										.getVoteList().get(1).getVoteItem());
								holder.nestVotePointText2
										.setText(dney
												.getVoteList()
												.get(1)
												.getVotePercent()
												+ "("
												+ ManyUtils.intToStr(dney
														.getVoteList()
														.get(1).getVoteNum())
												+ ")");
								holder.nestVoteProgressBar2
										.setProgress(Integer.parseInt(dney
												.getVoteList().get(1)
												.getVotePercent()
												.replaceAll("%", "")));
							case 1:
								holder.nestVoteLayout1
										.setVisibility(View.VISIBLE);
								holder.nestVoteTitleText1.setText(dney
										.getVoteList().get(0).getVoteItem());
								holder.nestVotePointText1
										.setText(dney
												.getVoteList()
												.get(0)
												.getVotePercent()
												+ "("
												+ ManyUtils.intToStr(dney
														.getVoteList()
														.get(0).getVoteNum())
												+ ")");
								holder.nestVoteProgressBar1
										.setProgress(Integer.parseInt(dney
												.getVoteList().get(0)
												.getVotePercent()
												.replaceAll("%", "")));
							default:
								break;
							}
						} else {
							holder.nestVoteLayout.setVisibility(View.GONE);
						}

						// 语音
						if (ManyUtils.isNotEmpty(dney.getAudioPost())
								|| ManyUtils.isNotEmpty(dney.getVideoName())
								|| ManyUtils.isNotEmpty(dney.getAttachName())) {
							// Removes an earlier AudioView only when one is present, then adds a
							// fresh one, so the nest audio container holds one player.
							if (holder.nestAudioLayout.getChildCount() > 0)
								holder.nestAudioLayout.removeAllViews();

							holder.nestAudioLayout.setVisibility(View.VISIBLE);
							AudioView audioView = new AudioView(mContext,
									null, dney.getAudioPost(),
									dney.getAudioTime(), dney.getVideoName(), dney.getVideoUrl(), dney.getAttachName(), false);
							holder.nestAudioLayout.addView(audioView);
						} else {
							holder.nestAudioLayout.setVisibility(View.GONE);
						}
						holder.nestLayout.setVisibility(View.VISIBLE);
					} else {
						holder.prohibitLayout.setVisibility(View.VISIBLE);
						// 来源
						setSource(holder.prohibitSrcText, dney.getSource(),
								dney.getNameLocation());

						// 创建人与好友的关系
						setCircle(holder.prohibitSrcCircle, dney.getNameCircle());

						// 商品地址
						setIconProduct(holder.prohibitIconProduct,
								dney.getIconProduct());
					}
					break;
				// 403 and 404 show the at layout. The title is getTitle's text, and the title
				// content is the object name. Both the content click and the row click route by
				// feedType: 403 opens MovementDetailActivity with idActivity, and 404 opens
				// SelectedTopicActivity with idSubject. setCircle is given an empty name, which
				// hides the circle label.
				case 403:
				case 404:
					final DynamicAtEntity dae = ldpe.get(position)
							.getDynamicAtEntity();
					// feedType is captured as a final local so that both listeners can branch on
					// it when clicked.
					final int feedType = ldpe.get(position).getFeedType();
					holder.atLayout.setVisibility(View.VISIBLE);
					// 标题
					holder.atTitleText.setText(getTitle(ldpe.get(position)
							.getFeedType()));
					holder.atTitleContent.setText(dae.getNameObject());
					// 内容
					if (dae.getContent().length() > 0) {
						// The content gets highlighted links and a click listener only when it is
						// non-empty.
						holder.atContent.setText(ListViewTool
								.getJustHighLightLinks(mContext,
										dae.getContent(),dae.getAtList(), false));
						ListViewTool.addLinks(mContext, holder.atContent,dae.getAtList(), false);
						holder.atContent.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Any other value of feedType makes the click do nothing; only 403
								// and 404 can reach this listener.
								if (feedType == 403) {
									Intent intent = new Intent();
									intent.setClass(mContext,
											MovementDetailActivity.class);
									intent.putExtra("idActivity",
											dae.getIdObject());
									mContext.startActivity(intent);
									((Activity) mContext)
											.overridePendingTransition(
													R.anim.screen_open_enter,
													R.anim.screen_open_exit);
								} else if (feedType == 404) {
									Intent intent = new Intent();
									intent.setClass(mContext,
											SelectedTopicActivity.class);
									intent.putExtra("idSubject",
											dae.getIdObject());
									mContext.startActivity(intent);
									((Activity) mContext)
											.overridePendingTransition(
													R.anim.screen_open_enter,
													R.anim.screen_open_exit);
								}
							}
						});
					}

					holder.publicBgBtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (feedType == 403) {
								Intent intent = new Intent();
								intent.setClass(mContext,
										MovementDetailActivity.class);
								intent.putExtra("idActivity", dae.getIdObject());
								mContext.startActivity(intent);
								((Activity) mContext).overridePendingTransition(
										R.anim.screen_open_enter,
										R.anim.screen_open_exit);
							} else if (feedType == 404) {
								Intent intent = new Intent();
								intent.setClass(mContext,
										SelectedTopicActivity.class);
								intent.putExtra("idSubject", dae.getIdObject());
								mContext.startActivity(intent);
								((Activity) mContext).overridePendingTransition(
										R.anim.screen_open_enter,
										R.anim.screen_open_exit);
							}
						}
					});
					// 来源
					setSource(holder.atSrcText, dae.getSource(), "");

					// 创建人与好友的关系
					setCircle(holder.atSrcCircle, "");

					// 商品地址
					setIconProduct(holder.atIconProduct, dae.getIconProduct());
					break;
				// Feed types not matched above show no body, and publicBgBtn keeps whatever click
				// listener it already had.
				default:
					break;
				}

				// After the body switch, every source label and product icon alias is set to GONE,
				// so these views end up hidden whatever setSource and setIconProduct chose above.
				// The circle labels keep the state set by setCircle.
				holder.dynamicSrcText.setVisibility(View.GONE);
				holder.movementSrcText.setVisibility(View.GONE);
				holder.circleSrcText.setVisibility(View.GONE);
				holder.nestSrcText.setVisibility(View.GONE);
				holder.nestIconProduct.setVisibility(View.GONE);
				holder.prohibitSrcText.setVisibility(View.GONE);
				holder.prohibitIconProduct.setVisibility(View.GONE);
				holder.atSrcText.setVisibility(View.GONE);
				holder.atIconProduct.setVisibility(View.GONE);

				// 评论数量
				holder.countComments.setText(""
						+ ldpe.get(position).getDynamicMessageEntity()
								.getCountComments());
				// The comment count is read from the message entity for every feed type, so each
				// non-null entry reaching this point must carry one. Type 103 hides the count, and
				// every other type shows it.
				Log.d("type", "type : " + ldpe.get(position).getFeedType());

				if (ldpe.get(position).getFeedType() == 103) {

					holder.countComments.setVisibility(View.GONE);
					Log.d("type", "type : gone");
				} else {
					holder.countComments.setText(""
							+ ldpe.get(position).getDynamicMessageEntity()
									.getCountComments());
					holder.countComments.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}

	/**
	 * Maps a feed type to a fixed title string, and returns "" for unlisted types such as 104, 118
	 * and 302. Types in the 1xx and 2xx ranges often share a text: 108 and 208 both give "创建了活动:".
	 * Example: getTitle(203) returns "推荐了宿舍".
	 */
	private String getTitle(int mFeedType) {
		String mTitle = "";
		switch (mFeedType) {
		case 101:// 加入或者创建了宿舍
			mTitle = "创建了宿舍";
			break;
		case 102:
			mTitle = "加入了宿舍";
			break;
		case 201:
			mTitle = "创建了宿舍";
			break;
		case 202:
			mTitle = "加入了宿舍";
			break;
		case 103:// 推荐
			mTitle = "向您推荐了宿舍";
			break;
		case 203:
			mTitle = "推荐了宿舍";
			break;
		case 208:
		case 108:
			mTitle = "创建了活动:";
			break;
		case 109:
			mTitle = "邀请您一起参加活动:";
			break;
		case 209:
			mTitle = "邀请参加活动:";
			break;
		case 210:
		case 110:
			mTitle = "加入了活动:";
			break;
		case 211:
		case 111:
			mTitle = "推荐了活动:";
			break;
		case 403:
			mTitle = "在活动";
			break;
		case 404:
			mTitle = "在专题";
			break;
		default:
			break;
		}
		return mTitle;
	}

	/**
	 * Caches a row's child views so that binding a recycled row skips findViewById. The class is
	 * static, so it holds no reference to the adapter, and getView reads its private fields
	 * directly from the enclosing class. Several fields alias one view, as noted where they are
	 * filled.
	 */
	static class ViewHolder {
		private LinearLayout detailLayout, commentLayout, noDataLayout;
		private RelativeLayout postLayout, goodsLayout;
		/**
		 * Same view as postLayout. It carries the row-wide click listener that each body case
		 * replaces.
		 */
		private View publicBgBtn;
		private RelativeLayout dynamicLayout, circleLayout, nestLayout,
				prohibitLayout;
		private LinearLayout movementLayout, recommendLayout, atLayout,nestVoteLayout,nestAudioLayout ;

		private ImageView publicHeadImgLeft, publicHeadVleft, movementLogoImage,
				prohibitIconProduct, atIconProduct, dynamicMessagePhotoImage,
				nestIconProduct, nestMessagePhotoImage,
				goodsIcon;
		private CircleView createCircleView;
		private TextView publicUserNameLeft, publicJoinTimeLeft,
				publicUserSchoolLeft,nestVotePointText1,nestVotePointText2,nestVotePointText3,nestVoteTitleText1,nestVoteTitleText2,nestVoteTitleText3,nestVoteTitle;
		private RelativeLayout publicTitleLayoutLeft, publicTitleLayoutRight ,nestVoteLayout1,nestVoteLayout2,nestVoteLayout3,nestPhotoLayout;

		private ImageView publicHeadImgRight, publicHeadVRight;
		private TextView publicUserNameRight, publicJoinTimeRight,
				publicUserSchoolRight, dynamicSrcText, dynamicCircleText,
				dynamicMessageTitleText, dynamicMessageContentText,
				dynamicPhotoCountText;
		private TextView dynamicVoteTitleText, dynamicVoteTitle,dynamicVoteTitleText1,dynamicVoteTitleText2,dynamicVoteTitleText3,dynamicVotePointText1,dynamicVotePointText2,dynamicVotePointText3;
		private TextView recommendFriendSrcText, recommendFriendNameText,
				recommendCommonFriendText;
		/**
		 * recommendMoreLayout is typed as Button because it is the same view as
		 * recommendCommonFriendMoreBtn.
		 */
		private Button recommendCommonFriendOneBtn, recommendCommonFriendTwoBtn,
				recommendCommonFriendThrBtn, recommendCommonFriendMoreBtn,
				recommendMoreLayout;
		private RelativeLayout recommendFriendLayout;
		private ImageView recommendFriendHeadImage, recommendMoreSplitLine;
		private HorizontalListView hListView;
		private TextView hListView_empty;

		/**
		 * progressBar tracks the message photo, and progressBar1 the nest photo. The six vote bars
		 * take parsed percents through setProgress.
		 */
		private ProgressBar progressBar, progressBar1, nestVoteProgressBar1,nestVoteProgressBar2,nestVoteProgressBar3,dynamicVoteProgressBar1,dynamicVoteProgressBar2,dynamicVoteProgressBar3;
		private LinearLayout dynamicVoteLayout,dynamicAudioLayout;
		private RelativeLayout dynamicPhotoLayout,dynamicVoteLayout1,dynamicVoteLayout2,dynamicVoteLayout3;

		private TextView movementSrcText, movementNameText;
		private TextView circleSrcText, circleSrcCircle, circleTitleText;
		private TextView nestSrcText, nestSrcCircle, nestPhotoCountText,nestVoteTitleText,nestCreateName,
				nestCreateTime, nestShareContentText, nestMessageTitleText,
				nestMessageContentText;
		private TextView prohibitSrcText, prohibitSrcCircle, atSrcText,
				atSrcCircle, atTitleText, atTitleContent, atContent;
		private LinearLayout nestContentLayout;

		// VBuy商品
		private TextView goodsName, goodsComment, goodsCurrentPrice,
				goodsOriginalPrice, goodsDiscount;
		// 评论数量
		private TextView countComments;
	}
}
