/*
 * Builds a circle's header entirely in code: a clickable head row, a chat row whose red dot starts
 * hidden, a radio group of three equal tabs, a post-count line, and a hidden container of pinned
 * posts. The views the screen needs are public fields, so it can attach click and check listeners
 * and toggle the dot. setDetail fills the texts and stores both counts. filterView and updateView
 * then switch the pinned list's filter and show the matching count in the single mPostCount line.
 */
package com.belnevia.smcp.common.widget;

import java.util.List;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.GroupHomeEntity;
import com.belnevia.smcp.newversion.PeekEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The head of a circle's page (first row of its post list): the circle's picture, name and
 * description (userPhotoLayout), the member line (groupPostNo), the chat room row with its
 * unread dot (chatBg, chatLayout, chatRoom, groupChat), the three sort tabs (replayTime by last
 * reply, createTime by posting time, members = essence posts), the post count and the pinned
 * posts. The screen sets the listeners; postNum and essencePostNum are the counts shown.
 */
public class GroupDetailView extends LinearLayout {
	public View userPhotoLayout;
	public ImageView userPhoto;
	public TextView groupPostNo;
	public View chatBg;
	public View chatLayout;
	public View chatRoom;
	public View groupChat;
	/**
	 * Radio buttons in one group, so checking one unchecks the others; typed as CompoundButton so
	 * the screen can listen for check changes.
	 */
	public CompoundButton createTime;
	public CompoundButton replayTime;
	public CompoundButton members;
	/**
	 * The text shows these counts only through bindPostNum or bindEssencePostNum; writing the
	 * field alone does not refresh it, while the update methods do both.
	 */
	public int postNum = 0;
	public int essencePostNum = 0;

	private final ImageLoader mImageLoader;
	private final DisplayImageOptions mOptions;
	private final TextView mName;
	private final TextView mDesc;
	private final TextView mPostCount;
	/**
	 * Starts GONE; checkPeeks and setFilter are handed on to it.
	 */
	private final VerticalContainer mPeeks;

	public GroupDetailView(Context context, AttributeSet attrs, ImageLoader imageLoader,
			DisplayImageOptions options) {
		super(context, attrs);
		mImageLoader = imageLoader;
		mOptions = options;
		setOrientation(VERTICAL);
		int pad = dip(8);

		// The circle: picture, name, description, members.
		LinearLayout head = new LinearLayout(context);
		head.setOrientation(HORIZONTAL);
		head.setPadding(pad, pad, pad, pad);
		head.setClickable(true);
		// The whole head row is the clickable area the screen listens on, not only the picture.
		userPhotoLayout = head;
		userPhoto = new ImageView(context);
		userPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
		head.addView(userPhoto, new LayoutParams(dip(64), dip(64)));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(pad, 0, 0, 0);
		mName = new TextView(context);
		mName.setTextSize(17);
		mName.setTypeface(Typeface.DEFAULT_BOLD);
		texts.addView(mName);
		mDesc = new TextView(context);
		mDesc.setMaxLines(2);
		texts.addView(mDesc);
		groupPostNo = new TextView(context);
		texts.addView(groupPostNo);
		head.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(head, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// The chat room row with its unread dot.
		FrameLayout chatFrame = new FrameLayout(context);
		chatFrame.setBackgroundColor(0xFFEFEFEF);
		chatBg = chatFrame;
		LinearLayout chatRow = new LinearLayout(context);
		chatRow.setOrientation(HORIZONTAL);
		chatRow.setGravity(Gravity.CENTER_VERTICAL);
		chatRow.setPadding(pad, pad, pad, pad);
		chatRow.setClickable(true);
		chatLayout = chatRow;
		TextView room = new TextView(context);
		room.setText(R.string.core_group_chat_room);
		room.setTextSize(16);
		room.setFocusable(true);
		room.setFocusableInTouchMode(true);
		chatRoom = room;
		chatRow.addView(room, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		View dot = new View(context);
		GradientDrawable red = new GradientDrawable();
		red.setShape(GradientDrawable.OVAL);
		red.setColor(0xFFE53935);
		ViewCompat.setBackground(dot, red);
		// The unread dot starts hidden; the screen shows it through groupChat.
		dot.setVisibility(GONE);
		groupChat = dot;
		chatRow.addView(dot, new LayoutParams(dip(10), dip(10)));
		chatFrame.addView(chatRow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		addView(chatFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Sort tabs.
		RadioGroup tabs = new RadioGroup(context);
		tabs.setOrientation(HORIZONTAL);
		tabs.setPadding(pad, pad, pad, 0);
		replayTime = addTab(tabs, R.string.core_group_sort_reply);
		createTime = addTab(tabs, R.string.core_group_sort_create);
		members = addTab(tabs, R.string.core_group_sort_essence);
		// Reply time is the sort checked at start; check() finds the tab by the id given in
		// addTab.
		tabs.check(replayTime.getId());
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mPostCount = new TextView(context);
		// Integer division halves the padding, rounded down: 12 px gives 6.
		mPostCount.setPadding(pad, pad / 2, pad, pad / 2);
		addView(mPostCount, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mPeeks = new VerticalContainer(context);
		mPeeks.setOrientation(VERTICAL);
		mPeeks.setVisibility(GONE);
		addView(mPeeks, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private RadioButton addTab(RadioGroup tabs, int textRes) {
		RadioButton tab = new RadioButton(getContext());
		// RadioGroup tracks its checked button by id, so each tab needs a unique one;
		// generateViewId avoids clashing with resource ids.
		tab.setId(ViewCompat.generateViewId());
		tab.setText(textRes);
		// Width 0 with weight 1 makes the three tabs split the row evenly.
		tabs.addView(tab, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
		return tab;
	}

	/** Shows the circle and takes its post and essence counts. */
	public void setDetail(GroupHomeEntity detail) {
		mName.setText(detail.getNameCircle());
		mDesc.setText(detail.getDescCircle());
		String image = detail.getImageCircle();
		// Without a picture url the image view keeps whatever it showed before.
		if (image != null && image.length() > 0) {
			mImageLoader.displayImage(image, userPhoto, mOptions);
		}
		// Counts arrive as strings; toInt turns a missing or unparseable one into 0.
		postNum = toInt(detail.getNumPost());
		essencePostNum = toInt(detail.getNumEssence());
	}

	public void bindPostNum() {
		// Both counts share one core_group_post_num format and one line, so only the number
		// changes between modes.
		mPostCount.setText(getContext().getString(R.string.core_group_post_num, postNum));
	}

	public void bindEssencePostNum() {
		mPostCount.setText(getContext().getString(R.string.core_group_post_num, essencePostNum));
	}

	public void updatePostNum(int num) {
		// Stores and shows at once; use this rather than writing postNum when the total changes.
		postNum = num;
		bindPostNum();
	}

	public void updateEssencePostNum(int num) {
		essencePostNum = num;
		bindEssencePostNum();
	}

	/** The pinned posts. */
	public void checkPeeks(List<PeekEntity> peeks) {
		mPeeks.checkPeeks(peeks);
	}

	/** Essence mode: only the essence pinned posts and the essence count. */
	public void filterView() {
		mPeeks.setFilter(true);
		bindEssencePostNum();
	}

	/** All posts: every pinned post and the post count. */
	public void updateView() {
		mPeeks.setFilter(false);
		bindPostNum();
	}

	private static int toInt(String s) {
		try {
			// Whitespace is trimmed first: " 12 " gives 12, while "12a" or null gives 0.
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Converts dp to whole pixels, rounded to nearest: 8 dp at density 1.5 is 12.0, plus 0.5,
	 * truncated to 12.
	 */
	private int dip(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
