/*
 * Feeds a list view with group-home posts, one row per entry. It keeps two parallel lists: the
 * parent entries, which set the row count and the item returned by getItem, and the message
 * entities taken from them, which getView reads by the same index to fill each row. Whenever the
 * parent list is assigned, addItem rebuilds the message list so both stay aligned. getView reuses
 * rows through a holder, binds author, media, text, photos, participants, votes and circle, and
 * attaches click handlers that open detail, profile, circle, photo or participant screens; several
 * of these handlers cast the context to an Activity.
 */
package com.belnevia.smcp.activity.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.belnevia.smcp.activity.entity.DynamicMessageEntity;
import com.belnevia.smcp.activity.entity.DynamicParentEntity;
import com.belnevia.smcp.activity.live.LiveDetailActivity;
import com.belnevia.smcp.common.widget.AudioView;
import com.belnevia.smcp.common.widget.GroupHomeVisitorAdapter;
import com.belnevia.smcp.common.widget.HorizontalListView;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ExpressionUtil;
import com.belnevia.smcp.util.ListViewTool;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Rows are built from one layout; binding sets visibility for most optional parts on both branches
 * of each check, so a recycled row does not keep them from the entry it showed before.
 */
public class GroupHomeListAdapter extends BaseAdapter {
	/**
	 * Parent entries in display order; getCount and getItem read this list. The constructor copies
	 * the given entries, while addMoreItem and addNewItem keep the caller's list itself.
	 */
	private List<DynamicParentEntity> dpe = new ArrayList<DynamicParentEntity>();
	/**
	 * Message entities at the same indexes as dpe, rebuilt by addItem; getView, isTop and
	 * isEssence read only this list, so it has to be rebuilt after any change to dpe.
	 */
	private List<DynamicMessageEntity> dme = new ArrayList<DynamicMessageEntity>();
	private LayoutInflater mInflater = null;
	private DisplayImageOptions circularOptions;
	private DisplayImageOptions options;
	private DisplayImageOptions roundOptions;
	private ImageLoader imageLoader;
	/**
	 * Feed type code compared in getView when choosing the displayed author name; as an int field
	 * it starts at 0.
	 */
	private int mFeedType;
	private Context context;

	/**
	 * Copies the entries one by one, so later changes to the caller's list do not reach dpe;
	 * addItem then builds dme from the copy. prefs is kept for the login check in the participant
	 * click handler.
	 */
	public GroupHomeListAdapter(Context context, List<DynamicParentEntity> detail,
			ImageLoader imageLoader, DisplayImageOptions options,
			DisplayImageOptions circularOptions,
			DisplayImageOptions roundOptions, SharedPreferences prefs) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		for (int i = 0, dataSize = detail.size(); i < dataSize; i++) {
			dpe.add(detail.get(i));
		}
		addItem(dpe);
		this.imageLoader = imageLoader;
		this.options = options;
		this.circularOptions = circularOptions;
		this.roundOptions = roundOptions;
		this.prefs = prefs;
	}

	/**
	 * Nothing is appended: the given list becomes the whole data set and dme is rebuilt from it.
	 * The list view shows the new data only after notifyDataSetChanged, which is not called here.
	 */
	public void addMoreItem(List<DynamicParentEntity> alls) {
		dpe = alls;
		addItem(dpe);
	}

	/**
	 * Same replacement as addMoreItem: the given list becomes the full data set and dme is rebuilt
	 * from it.
	 */
	public void addNewItem(List<DynamicParentEntity> newItem) {
		dpe = newItem;
		addItem(dpe);
	}

	/**
	 * Clears dme and refills it with each entry's message entity in order, e.g. three entries give
	 * dme indexes 0 to 2 matching dpe 0 to 2. The parameter shadows the field, so the list read is
	 * the one passed in.
	 */
	private void addItem(List<DynamicParentEntity> dpe) {
		if (dme != null) {
			dme.clear();
		}
		for (int i = 0, dataSize = dpe.size(); i < dataSize; i++) {
			dme.add(dpe.get(i).getDynamicMessageEntity());
		}
	}

	@Override
	public int getCount() {
		// Row count comes from dpe while rows are filled from dme; the two sizes match because
		// addItem runs after each assignment of dpe.
		return dpe.size();
	}

	@Override
	public Object getItem(int position) {
		return dpe.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot, not an entry, and changes meaning
		// when the data is replaced.
		return position;
	}

	/**
	 * Preferences used only to check login state before opening the participant list.
	 */
	private SharedPreferences prefs;

	/**
	 * View holder stored as the row's tag, so findViewById runs only when a row is first inflated.
	 */
	public class MyView {
		public RelativeLayout postLayout; // 整块布局
		private ImageView userHeadImage; // 发帖人头像
		private ImageView userHeadV; // 发帖人头像的V图标
		private TextView userNameText; // 发帖人名字
		private TextView userSchool; // 发帖人学校，来自那个部门
		private TextView joinTimeText; // 发帖或参加活动的时间
		private Button dynamicTempBtn; // 3个状态：话题按钮、参加、结束
		private Button postTop; // 置顶标记图标
		private Button postBest; // 精华标记图标

		private ImageView iconProduct; // 来源类型图标：PC端、Android客户端、IPhone客户端
		private TextView locationText; // 发表或参与活动时的位置，地标
		private TextView circleText; // 圈子

		private TextView messageTitleText; // 帖子标题
		private TextView messageContentText; // 帖子内容

		private ImageView messagePhotoImage; // 帖子图片
		private TextView photoCountText; // 图片数量
		/**
		 * Spinner toggled by the photo load listener in getView.
		 */
		private ProgressBar progressBar;

		// 视频布局
		private LinearLayout videoLayout;

		private TextView voteTitleText; // 投票名称
		// 选项1
		private TextView voteTitleText1;
		private TextView votePointText1;
		private ProgressBar voteProgressBar1;
		private RelativeLayout voteLayout1;

		// 选项2
		private TextView voteTitleText2;
		private TextView votePointText2;
		private ProgressBar voteProgressBar2;
		private RelativeLayout voteLayout2;

		// 选项3
		private TextView voteTitleText3;
		private TextView votePointText3;
		private ProgressBar voteProgressBar3;
		private RelativeLayout voteLayout3;

		// 选项4
		private TextView voteTitleText4;
		private TextView votePointText4;
		private ProgressBar voteProgressBar4;
		private RelativeLayout voteLayout4;

		// 选项5
		private TextView voteTitleText5;
		private TextView votePointText5;
		private ProgressBar voteProgressBar5;
		private RelativeLayout voteLayout5;

		// 选项所在的整体布局
		private LinearLayout voteLayout;
		/**
		 * Wraps the photo and its count; hidden as a whole when the entry has no thumbnail.
		 */
		private RelativeLayout photoLayout;

		/**
		 * Found by the same id as postLayout, so it is the same view; getView hangs the row-wide
		 * click on it.
		 */
		private View bgBtn;

		// 评论数量
		private TextView countComments;

		/**
		 * Horizontal list of participants; hListView_empty is shown in its place when the entry
		 * has none.
		 */
		private HorizontalListView hListView;
		private TextView hListView_empty;
	}

	/**
	 * Sets nameLocation as the text and picks compound drawables: a non-empty nameLocation puts a
	 * location pin on the left, and a source equal to one of the three known platform labels adds
	 * its icon on the right. Example: source "iPhone客户端" with an empty location gives only the
	 * apple icon. An unknown source gives no right icon; nameLocation must not be null, as
	 * length() is called on it.
	 */
	public void setSource(TextView tv, String source, String nameLocation) {
		if (nameLocation.length() > 0) {
			if ("Android客户端".equals(source)) {
				// Arguments run left, top, right, bottom, so the pin sits left and the platform
				// icon right.
				tv.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.dynamic_ic_location, 0,
						R.drawable.circle_ic_android, 0);
			} else if ("iPhone客户端".equals(source)) {
				tv.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.dynamic_ic_location, 0,
						R.drawable.circle_ic_apple, 0);
			} else if ("网页版".equals(source)) {
				tv.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.dynamic_ic_location, 0,
						R.drawable.circle_ic_earth, 0);
			} else {
				tv.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.dynamic_ic_location, 0, 0, 0);
			}
		} else {
			if ("Android客户端".equals(source)) {
				tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.circle_ic_android, 0);
			} else if ("iPhone客户端".equals(source)) {
				tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.circle_ic_apple, 0);
			} else if ("网页版".equals(source)) {
				tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.circle_ic_earth, 0);
			} else {
				tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}
		tv.setText(nameLocation);
	}

	/***
	 * 判断是否置顶
	 * 
	 * @param position
	 */
	public String isTop(int position) {
		// Returns the raw flag string; getView treats "1" as shown and "0" as hidden. position
		// must be a valid dme index.
		return dme.get(position).getIsTop();
	}

	/***
	 * 判断是否加精华
	 * 
	 * @param position
	 */
	public String isEssence(int position) {
		// Same as isTop but for the essence flag, read from dme at the same index.
		return dme.get(position).getIsEssence();
	}

	/**
	 * Loads the platform icon from the URL and shows the view only for a non-empty URL; INVISIBLE
	 * keeps its space in the layout. iconProduct must not be null. getView hides this view again
	 * at the end of binding.
	 */
	public void setIconProduct(ImageView iconProductIV, String iconProduct) {
		// 设置平台标识
		imageLoader.displayImage(iconProduct, iconProductIV, -1, options);
		if (iconProduct.length() > 0) {
			iconProductIV.setVisibility(View.VISIBLE);
		} else {
			iconProductIV.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Inflates the row and builds the holder only when there is no view to reuse, otherwise takes
	 * the holder from the tag. The listeners set below capture pos and read dme when clicked, so a
	 * click sees whatever entry sits at that index at that moment; each bind replaces them, so a
	 * recycled row points at its current entry.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		MyView views;
		if (convertView == null) {
			views = new MyView();
			// With a null root, the layout_ attributes on the root element of the row layout are
			// ignored.
			convertView = mInflater.inflate(
					R.layout.group_home_fragment_listview_item, null);
			views.postLayout = (RelativeLayout) convertView
					.findViewById(R.id.group_home_listview_ll);

			// 设置用户信息
			views.userHeadImage = (ImageView) convertView
					.findViewById(R.id.user_head_iv);
			views.userHeadV = (ImageView) convertView
					.findViewById(R.id.v_user_image);
			views.userNameText = (TextView) convertView
					.findViewById(R.id.user_name_tv);
			views.userSchool = (TextView) convertView
					.findViewById(R.id.user_department_tv);// 学校部门信息
			views.joinTimeText = (TextView) convertView
					.findViewById(R.id.dynamic_first_view_time_tv);

			// 3个状态:话题、参加、结束
			views.dynamicTempBtn = (Button) convertView
					.findViewById(R.id.usetopic_btn);
			views.postTop = (Button) convertView
					.findViewById(R.id.dynamic_first_view_best_btn);
			views.postBest = (Button) convertView
					.findViewById(R.id.dynamic_first_view_top_btn);
			// Focusable buttons inside a list row block the row's own item click; making them
			// non-focusable keeps the row clickable.
			views.dynamicTempBtn.setFocusable(false);
			views.postTop.setFocusable(false);
			views.postBest.setFocusable(false);
			
			// 设置位置信息
			views.iconProduct = (ImageView) convertView
					.findViewById(R.id.iconproduct_image);
			views.locationText = (TextView) convertView
					.findViewById(R.id.location_tv);
			views.messageTitleText = (TextView) convertView
					.findViewById(R.id.message_title_tv);
			views.messageContentText = (TextView) convertView
					.findViewById(R.id.message_content_tv);

			// 设置图片信息
			views.messagePhotoImage = (ImageView) convertView
					.findViewById(R.id.photo_message_btn);
			views.photoCountText = (TextView) convertView
					.findViewById(R.id.picture_num_tv);
			views.progressBar = (ProgressBar) convertView
					.findViewById(R.id.loading_pb);

			views.voteTitleText = (TextView) convertView
					.findViewById(R.id.vote_title_tv);
			views.voteLayout = (LinearLayout) convertView
					.findViewById(R.id.three_select_ll);

			// 添加视频布局
			views.videoLayout = (LinearLayout) convertView
					.findViewById(R.id.video_ll);

			views.photoLayout = (RelativeLayout) convertView
					.findViewById(R.id.message_photo_rl);

			// 设置点击事件
			views.bgBtn = convertView
					.findViewById(R.id.group_home_listview_ll);
			// 所属圈子
			views.circleText = (TextView) convertView
					.findViewById(R.id.circle_tv);

			// 设置横向listView及其标题
			views.hListView = (HorizontalListView) convertView
					.findViewById(R.id.hListView);
			views.hListView_empty = (TextView) convertView.findViewById(R.id.hListView_empty);
			
			// 第5个选项
			views.voteTitleText5 = (TextView) convertView
					.findViewById(R.id.option5_tv);
			views.votePointText5 = (TextView) convertView
					.findViewById(R.id.PointText5_tv);
			views.voteProgressBar5 = (ProgressBar) convertView
					.findViewById(R.id.ProgressBar5_pb);
			views.voteLayout5 = (RelativeLayout) convertView
					.findViewById(R.id.option5_rl);

			// 第4个选项
			views.voteTitleText4 = (TextView) convertView
					.findViewById(R.id.option4_tv);
			views.votePointText4 = (TextView) convertView
					.findViewById(R.id.PointText4_tv);
			views.voteProgressBar4 = (ProgressBar) convertView
					.findViewById(R.id.ProgressBar4_pb);
			views.voteLayout4 = (RelativeLayout) convertView
					.findViewById(R.id.option4_rl);

			// 第三个选项
			views.voteTitleText3 = (TextView) convertView
					.findViewById(R.id.option3_tv);
			views.votePointText3 = (TextView) convertView
					.findViewById(R.id.PointText3_tv);
			views.voteProgressBar3 = (ProgressBar) convertView
					.findViewById(R.id.ProgressBar3_pb);
			views.voteLayout3 = (RelativeLayout) convertView
					.findViewById(R.id.option3_rl);

			// 第二个选项
			views.voteTitleText2 = (TextView) convertView
					.findViewById(R.id.option2_tv);
			views.votePointText2 = (TextView) convertView
					.findViewById(R.id.PointText2_tv);
			views.voteProgressBar2 = (ProgressBar) convertView
					.findViewById(R.id.ProgressBar2_pb);
			views.voteLayout2 = (RelativeLayout) convertView
					.findViewById(R.id.option2_rl);

			// 第一个选项
			views.voteTitleText1 = (TextView) convertView
					.findViewById(R.id.option1_tv);
			views.votePointText1 = (TextView) convertView
					.findViewById(R.id.PointText1_tv);
			views.voteProgressBar1 = (ProgressBar) convertView
					.findViewById(R.id.ProgressBar1_pb);
			views.voteLayout1 = (RelativeLayout) convertView
					.findViewById(R.id.option1_rl);

			views.countComments = (TextView) convertView
					.findViewById(R.id.dynamic_countcomments_tv);

			// Storing the holder as the tag is what lets the else branch skip all lookups for
			// recycled rows.
			convertView.setTag(views);
		} else {
			views = (MyView) convertView.getTag();
		}
		// getView is only asked for rows below getCount, so with entries present pos indexes both
		// lists.
		if (dpe != null && dpe.size() > 0) {
			views.postLayout.setVisibility(View.VISIBLE);

			// The avatar default depends on the gender code: "2" picks the girl placeholder, any
			// other value the boy one. An empty icon URL sets the placeholder directly instead of
			// loading. getCodeSex and getIconCreator must not return null.
			if (dme.get(pos).getCodeSex().equals("2")) {
				if (dme.get(pos).getIconCreator().length() > 0) {
					imageLoader.displayImage(dme.get(pos).getIconCreator(),
							views.userHeadImage,
							R.drawable.com_ic_defaultavatar_girl,
							circularOptions);
				} else {
					views.userHeadImage
							.setImageResource(R.drawable.com_ic_defaultavatar_girl);
				}
			} else {
				if (dme.get(pos).getIconCreator().length() > 0) {
					imageLoader.displayImage(dme.get(pos).getIconCreator(),
							views.userHeadImage,
							R.drawable.com_ic_defaultavatar_boy,
							circularOptions);
				} else {
					views.userHeadImage
							.setImageResource(R.drawable.com_ic_defaultavatar_boy);
				}
			}

			// The certification badge is shown and loaded only for a non-empty URL; otherwise
			// INVISIBLE keeps its space.
			String UserCertifyUrl = dme.get(pos).getUserCertifyUrl();
			if (UserCertifyUrl.length() > 0) {
				views.userHeadV.setVisibility(View.VISIBLE);
				imageLoader.displayImage(
						dme.get(pos).getUserCertifyUrl(),
						views.userHeadV,
						-1,
						options);
			} else {
				views.userHeadV.setVisibility(View.INVISIBLE);
			}
			views.userSchool.setText(dme.get(pos).getNameDepartment()); // 院系部门

			// Both marks start hidden so a recycled row drops the previous entry's marks; the
			// LiveDetailActivity branch below may show them again.
			views.postTop.setVisibility(View.GONE);
			views.postBest.setVisibility(View.GONE);

			// Any of audio, video or attachment yields a media block. removeAllViews drops the
			// AudioView added for the previous entry in a recycled row, so views do not pile up; a
			// new AudioView is built on every bind.
			if (ManyUtils.isNotEmpty(dme.get(pos).getAudioPost())
					|| ManyUtils.isNotEmpty(dme.get(pos).getVideoUrl())
					|| ManyUtils.isNotEmpty(dme.get(pos).getAttachName())) {
				views.videoLayout.removeAllViews();
				AudioView audio = new AudioView(context, null, dme.get(pos)
						.getAudioPost(), dme.get(pos).getAudioTime(), dme.get(
						pos).getVideoName(), dme.get(pos).getVideoUrl(), dme
						.get(pos).getAttachName(), false);
				views.videoLayout.addView(audio);
				views.videoLayout.setVisibility(View.VISIBLE);
			} else {
				views.videoLayout.setVisibility(View.GONE);
			}

			// 206、207 为匿名类型
			if (mFeedType == 206
					|| mFeedType == 207) {
				views.userNameText.setText(context
						.getString(R.string.anonymous_name));
			} else {
				views.userNameText.setText(dme.get(pos).getNameCreator());

			}

			// Top and essence marks are evaluated only when the context is a LiveDetailActivity;
			// flags other than "0" or "1" leave the marks hidden from above.
			if (context instanceof LiveDetailActivity) {
				if ("0".equals(isTop(pos))) {
					views.postTop.setVisibility(View.GONE);
				} else if ("1".equals(isTop(pos))) {
					views.postTop.setVisibility(View.VISIBLE);
				}

				if ("0".equals(isEssence(pos))) {
					views.postBest.setVisibility(View.GONE);
				} else if ("1".equals(isEssence(pos))) {
					views.postBest.setVisibility(View.VISIBLE);
				}
			} else {
				views.postTop.setVisibility(View.GONE);
				views.postBest.setVisibility(View.GONE);
			}

			views.joinTimeText
					.setText(Time.compareTime(dme.get(pos).getTimestamp()));// 议题时间
			// 设置“来自某个平台”
			setSource(views.locationText, dme.get(pos).getSource(), dme.get(pos)
					.getNameLocation());

			// 设置平台标识
			setIconProduct(views.iconProduct, dme.get(pos).getIconProduct());
			
			// The join count is written here, but this button is hidden again at the end of
			// binding.
			views.dynamicTempBtn.setText(dme.get(pos).getJoinNum());// 参与人数

			// 判断标题是否为空,如果不是,显示其中的内容
			if (dme.get(pos).getTitlePost().length() > 0) {
				// 设置表情
				SpannableString spannableMessageTitleText = new SpannableString(
						dme.get(pos).getTitlePost());
				// The pattern matches square brackets around one to four characters from the CJK
				// range 一 to 龥, ASCII letters or digits, so "[ok]" matches while "[hello]" (five
				// letters) does not; ExpressionUtil gets the match positions and decorates those
				// spans as face images.
				spannableMessageTitleText = ExpressionUtil
						.decorateFaceInStr(
								spannableMessageTitleText,
								ExpressionUtil.getStartAndEndIndex(
										dme.get(pos).getTitlePost(),
										Pattern.compile("\\[[一-龥a-zA-Z0-9]{1,4}\\]")),
								context.getResources(), context);

				views.messageTitleText.setText(spannableMessageTitleText);// 表情
				views.messageTitleText.setVisibility(View.VISIBLE);
			} else {
				views.messageTitleText.setVisibility(View.GONE);
			}
			// Content gets link highlighting for the at-list, and addLinks makes those spans
			// clickable; a plain click on the text opens the post details with the same extras as
			// the row click, so text and row taps lead to the same screen.
			if (dme.get(pos).getContentPost().length() > 0) {
				views.messageContentText.setText(ListViewTool
						.getJustHighLightLinks(context, dme.get(pos)
								.getContentPost(), dme.get(pos).getAtList(),
								false));
				ListViewTool.addLinks(context, views.messageContentText, dme
						.get(pos).getAtList(), false);
				views.messageContentText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(context, DynamicDetailsForListActivity.class);
						intent.putExtra("idName", "idPost");
						intent.putExtra("idPost", dme.get(pos).getIdPost());
						intent.putExtra("isCricle", true);
						intent.putExtra("postType", Constants.postType);
						// overridePendingTransition needs an Activity; the cast throws
						// ClassCastException if the adapter was built with any other Context.
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(
								R.anim.zoom_enter, R.anim.zoom_exit);
					}
				});
				views.messageContentText.setVisibility(View.VISIBLE);
			} else {
				views.messageContentText.setVisibility(View.GONE);
			}

			// The photo block is shown only when a thumbnail URL exists.
			if (dme.get(pos).getPosterMinURI().length() > 0) {
				LogUtil.getLogger().d(
						"dme.get(pos).getPosterMinURI() = "
								+ dme.get(pos).getPosterMinURI());
				if (dme.get(pos).getPosterMinURI().length() > 0) {
					// Copied into a final local so the anonymous listener can reach it; the bar
					// shows while loading and hides on completion, failure or cancel, so it does
					// not stay on after any of these ends a load.
					final ProgressBar progress = views.progressBar;
					imageLoader.displayImage(
							dme.get(pos).getPosterMinURI(),
							views.messagePhotoImage,
							R.drawable.com_addpicture_big,
							options,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
									progress.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									progress.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									progress.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									progress.setVisibility(View.GONE);
								}
							});
				}
				// 图片数量
				if (ManyUtils.strToLong(dme.get(pos).getPosterNum()) > 1) {
					// The count is shown only above one, e.g. "3" shows "3" while "1" hides it;
					// INVISIBLE keeps the text's space.
					views.photoCountText.setText(dme.get(pos).getPosterNum());
					views.photoCountText.setVisibility(View.VISIBLE);
				} else {
					views.photoCountText.setVisibility(View.INVISIBLE);
				}
				views.photoLayout.setVisibility(View.VISIBLE);
			} else {
				views.photoLayout.setVisibility(View.GONE);
			}

			// A new visitor adapter is built on each bind from the entry's join list.
			if (dme.get(pos).getJoinList().size() > 0) {
				views.hListView.setVisibility(View.VISIBLE);
				views.hListView_empty.setVisibility(View.GONE);
				// 添加 listview
				final GroupHomeVisitorAdapter visitorAdapter = new GroupHomeVisitorAdapter(
						context, dme.get(pos).getJoinList(), imageLoader, options, roundOptions);
				views.hListView.setAdapter(visitorAdapter);
				views.hListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								String codeUser = visitorAdapter
										.getVisitorId(arg2);
								// A non-empty visitor id opens that user's page; an empty id opens
								// the full participant list at the entry's moreJoin URL, directly
								// when logged in, otherwise through the login screen with the same
								// intent and target class.
								if (codeUser.length() > 0) {
									DynamicUtil.startActivity(context, codeUser);
								} else {
									Intent intent = new Intent(
											context,
											DynamicEntrantActivity.class);
									intent.putExtra("requestUrl", dme
											.get(pos).getMoreJoin());
									if (ManyUtils.isLogin(prefs)) {
										context.startActivity(intent);
										((Activity) context)
												.overridePendingTransition(
														R.anim.zoom_enter,
														R.anim.zoom_exit);
									}else{
										ManyUtils
										.toLoginActivity(
												intent,
												context,
												DynamicEntrantActivity.class);
									}
								}
							}
						});
			}else{
				views.hListView.setVisibility(View.GONE);
				views.hListView_empty.setVisibility(View.VISIBLE);
			}

			// Shows the value from getIdVote as the vote title, and hides the view when that value
			// is empty.
			if (dme.get(pos).getIdVote().length() > 0) {
				views.voteTitleText.setVisibility(View.VISIBLE);
				views.voteTitleText.setText(dme.get(pos).getIdVote());
			} else {
				views.voteTitleText.setVisibility(View.GONE);
			}

			if (dme.get(pos).getVoteList().size() > 0) {
				views.voteLayout.setVisibility(View.VISIBLE);
				int num = dme.get(pos).getVoteList().size();
				if (dme.get(pos).getVoteList().size() > 3) {
					num = 3;
				}
				// Vote rows are filled by deliberate fall-through: 3 shows rows 3, 2 and 1, 2
				// shows rows 2 and 1, and 1 shows row 1 only. Rows 4 and 5 are never filled here,
				// since num is capped at 3 above. Rows 1 to 3 are hidden first, so a recycled view
				// does not keep rows shown for an earlier item.
				views.voteLayout1.setVisibility(View.GONE);
				views.voteLayout2.setVisibility(View.GONE);
				views.voteLayout3.setVisibility(View.GONE);
				switch (num) {
				case 3:
					views.voteLayout3.setVisibility(View.VISIBLE);
					views.voteTitleText3.setText(dme.get(pos).getVoteList()
							.get(2).getVoteItem());
					// The label reads the percent text followed by the count in brackets, e.g.
					// "45%" and 12 give "45%(12)".
					views.votePointText3.setText(dme.get(pos).getVoteList()
							.get(2).getVotePercent()
							+ "("
							+ ManyUtils.intToStr(dme.get(pos).getVoteList()
									.get(2).getVoteNum()) + ")");
					// Progress comes from the percent text with each "%" removed, e.g. "45%"
					// becomes 45; what remains must be a whole number, or parseInt throws
					// NumberFormatException.
					views.voteProgressBar3.setProgress(Integer.parseInt(dme
							.get(pos).getVoteList().get(2).getVotePercent()
							.replaceAll("%", "")));
				case 2:
					views.voteLayout2.setVisibility(View.VISIBLE);
					views.voteTitleText2.setText(dme.get(pos).getVoteList()
							.get(1).getVoteItem());
					views.votePointText2.setText(dme.get(pos).getVoteList()
							.get(1).getVotePercent()
							+ "("
							+ ManyUtils.intToStr(dme.get(pos).getVoteList()
									.get(1).getVoteNum()) + ")");
					// Same as the third row, for the option at index 1.
					views.voteProgressBar2.setProgress(Integer.parseInt(dme
							.get(pos).getVoteList().get(1).getVotePercent()
							.replaceAll("%", "")));
				case 1:
					views.voteLayout1.setVisibility(View.VISIBLE);
					views.voteTitleText1.setText(dme.get(pos).getVoteList()
							.get(0).getVoteItem());
					views.votePointText1.setText(dme.get(pos).getVoteList()
							.get(0).getVotePercent()
							+ "("
							+ ManyUtils.intToStr(dme.get(pos).getVoteList()
									.get(0).getVoteNum()) + ")");
					// Same again for the first option at index 0, reached by every non-empty vote
					// list.
					views.voteProgressBar1.setProgress(Integer.parseInt(dme
							.get(pos).getVoteList().get(0).getVotePercent()
							.replaceAll("%", "")));
				}
			} else {
				views.voteLayout.setVisibility(View.GONE);
			}

			// A non-empty circle name shows the name with a circle icon and opens that circle by
			// id on tap; otherwise the icon is cleared and the view made INVISIBLE, keeping its
			// space.
			if (dme.get(pos).getNameCircle().length() > 0) {
				views.circleText.setText(dme.get(pos).getNameCircle());
				views.circleText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						DynamicUtil.startCircleActivity(context, dme.get(pos)
								.getIdCircle());
					}
				});
				views.circleText.setVisibility(View.VISIBLE);
				views.circleText
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.choiceness_ic_circle, 0, 0, 0);
			} else {
				views.circleText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						0, 0);
				views.circleText.setVisibility(View.INVISIBLE);
			}

			// Tapping the photo opens the photo screen for this post, passing 1 as the last
			// argument.
			views.messagePhotoImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DynamicUtil.startPhotoActivity(context, dme.get(pos)
							.getIdPost(), 1);
				}
			});

			// A tap anywhere on the row opens the post details; postType is read from Constants at
			// tap time, not at bind time.
			views.bgBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, DynamicDetailsForListActivity.class);
					intent.putExtra("idName", "idPost");
					intent.putExtra("idPost", dme.get(pos).getIdPost());
					intent.putExtra("isCricle", true);
					LogUtil.getLogger().d("GroupHomeListAdapter postType=" + Constants.postType);
					intent.putExtra("postType", Constants.postType);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.zoom_enter, R.anim.zoom_exit);
				}
			});
			// Tapping the avatar opens the creator's page by codeCreator.
			views.userHeadImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DynamicUtil.startActivity(context, dme.get(pos).getCodeCreator());
				}
			});

			// These run last, so they override earlier settings: the join button, location and
			// source line, platform icon and essence mark end hidden on every row, while postTop
			// keeps what the LiveDetailActivity check chose.
			views.dynamicTempBtn.setVisibility(View.GONE); // 话题标识：一些常量
			views.locationText.setVisibility(View.GONE); // 所在地点：一些常量
			views.iconProduct.setVisibility(View.GONE); // 平台标识
			views.postBest.setVisibility(View.GONE); // 精华图标标记
			// Appending an empty string turns the count into text; if the getter returns an int,
			// passing it straight to setText would be read as a string resource id.
			views.countComments.setText(dme.get(pos).getCountComments()
					+ ""); // 评论数量
			views.countComments.setVisibility(View.VISIBLE);
			// Logs the entry's feed type under tag "type" on each bind.
			Log.d("type", "type : " + dme.get(pos).getFeedType()); // 类型
		}
		return convertView;
	}
}
