/*
 * Builds a card that shows a user's avatar, name and department, followed by at most two of their
 * comments, and routes taps on those comments to the pages they belong to. The constructor stores
 * the user entity, the image loader and its options, then calls onFinishInflate itself. That call
 * inflates the layout and runs findView, fillView and addListener in that order, so widgets are
 * looked up before they are filled and before listeners are set. The comment list, the two lazily
 * created audio players and the context are shared between the display code and the click
 * handlers.
 */
package com.belnevia.smcp.activity.userdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicDetailsForListActivity;
import com.belnevia.smcp.activity.movement.MovementDetailActivity;
import com.belnevia.smcp.activity.selected.SelectedTopicActivity;
import com.belnevia.smcp.activity.usercenter.UserCommentActivity;
import com.belnevia.smcp.activity.usercenter.UserCommentEntity;
import com.belnevia.smcp.common.widget.AudioView;
import com.belnevia.smcp.util.ExpressionUtil;
import com.belnevia.smcp.util.Time;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A LinearLayout that inflates its own children rather than being filled from XML, so it is built
 * with the user entity and image settings passed in.
 */
public class UserDetailCommentView extends LinearLayout{
	private Context context;
	private UserDetailEntity ude;
	private DisplayImageOptions circularOptions;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private RelativeLayout publicTitleLayoutLeft;
	private ImageView publicHeadImgLeft;
	private ImageView publicHeadVleft;
	private TextView publicUserNameLeft;
	private TextView publicUserSchoolLeft;
	
	public TextView userNameText;
	public TextView joinTimeText;
	public TextView messageContentText;
	public ImageView messagePhotoImage;
	public TextView photoCountText;
	public TextView userNameText2;
	public TextView joinTimeText2;
	public TextView messageContentText2;
	public ImageView messagePhotoImage2;
	public TextView photoCountText2;
	
	public LinearLayout commentLayout;
	public LinearLayout commentLayout2;
	private TextView commentMore;
	LinearLayout audioLayout;
	LinearLayout audioLayout2;
	private RelativeLayout userComment1;
	private RelativeLayout userComment2;
	private RelativeLayout photoLayout;
	private ImageView splitline1;
	private ImageView splitline2;
	private View bg;
	
	/**
	 * Replaced in the constructor by the entity's shared comment list; display and click handlers
	 * both read positions 0 and 1 from it.
	 */
	private List<UserCommentEntity> comment = new ArrayList<UserCommentEntity>();
	/**
	 * Created at most once per slot; a non-null player is kept and reused by later addComment
	 * calls instead of being rebuilt.
	 */
	private AudioView audioView;
	private AudioView audioView2;
	
	boolean isPause = false;
	

	
	/**
	 * Every argument is stored before onFinishInflate runs, because fillView reads ude,
	 * imageLoader and both option sets straight away.
	 */
	public UserDetailCommentView(Context context,AttributeSet attrs,UserDetailEntity ude,ImageLoader imageLoader,DisplayImageOptions options,DisplayImageOptions circularOptions) {
		super(context,attrs);
		this.context = context;
		this.ude = ude;
		this.imageLoader = imageLoader;
		this.options = options;
		this.circularOptions = circularOptions;
		// This list is what addComment indexes and what both comment click handlers read when
		// tapped.
		this.comment = ude.getSharedFeedCmtList();
		onFinishInflate();
	}
	/**
	 * Called from the constructor, so the layout is inflated into this view there; ude must
	 * already be set, since fillView reads it on this path.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.user_detail_comment_view, this);
		this.findView();
		this.fillView();
		this.addListener();
		
	}
	/**
	 * Every ID must exist in user_detail_comment_view; a missing one leaves a null field, and the
	 * setVisibility calls here or in fillView would then throw.
	 */
	private void findView(){
		publicHeadImgLeft = (ImageView)findViewById(R.id.public_head_img);
		publicHeadVleft = (ImageView)findViewById(R.id.public_head_vleft);
		publicUserNameLeft = (TextView)findViewById(R.id.public_user_name);
		publicUserSchoolLeft = (TextView)findViewById(R.id.public_user_school);
		publicTitleLayoutLeft = (RelativeLayout)findViewById(R.id.public_title_layout);
		userNameText = (TextView)findViewById(R.id.user_name_text);
		joinTimeText = (TextView)findViewById(R.id.join_time_text);
		messageContentText = (TextView)findViewById(R.id.message_content_text);
		messagePhotoImage = (ImageView)findViewById(R.id.photo_text);
		photoCountText = (TextView)findViewById(R.id.photo_count_text);
		// Photo counts are never filled in this class, so both count labels are hidden as soon as
		// they are found.
		photoCountText.setVisibility(View.GONE);
		commentLayout = (LinearLayout) findViewById(R.id.linear_layout);
		audioLayout = (LinearLayout)findViewById(R.id.audio_layout);
		splitline1 = (ImageView)findViewById(R.id.img_splitline1);
		userComment1 = (RelativeLayout)findViewById(R.id.user_comment1);
		
		userNameText2 = (TextView)findViewById(R.id.user_name_text2);
		joinTimeText2 = (TextView)findViewById(R.id.join_time_text2);
		messageContentText2 = (TextView)findViewById(R.id.message_content_text2);
		messagePhotoImage2 = (ImageView)findViewById(R.id.photo_text2);
		photoCountText2 = (TextView)findViewById(R.id.photo_count_text2);
		photoCountText2.setVisibility(View.GONE);
		photoLayout = (RelativeLayout)findViewById(R.id.photo_layout2);
		commentLayout2 = (LinearLayout) findViewById(R.id.linear_layout2);
		audioLayout2 = (LinearLayout)findViewById(R.id.audio_layout2);
		splitline2 = (ImageView)findViewById(R.id.img_splitline2);
		userComment2 = (RelativeLayout)findViewById(R.id.user_comment2);
		
		commentMore = (TextView)findViewById(R.id.comment_more);
		bg = findViewById(R.id.comment_bg);
	}
	/**
	 * The user entity's URL, sex code, photo and name getters must return non-null strings,
	 * because length() and equals() are called on them directly.
	 */
	private void fillView(){
		//认证用户的图标
		if(ude.getUserCertifyUrl().length()>0){
			// The certification badge is shown only for a non-empty URL; an empty one makes it
			// INVISIBLE rather than GONE, so the header keeps its spacing.
			publicHeadVleft.setVisibility(View.VISIBLE);
			imageLoader.displayImage(ude.getUserCertifyUrl(), publicHeadVleft,-1, options);
		}else{
			publicHeadVleft.setVisibility(View.INVISIBLE);
		}
		//加载人的头像大图
		Log.v("ddd", "ude.getPhotoUser():"+ude.getPhotoUser());
		// A sex code of "2" selects the girl placeholder, and any other value, including an empty
		// one, selects the boy placeholder. The placeholder is used as the loading image when a
		// photo URL exists, or set directly when it is empty.
		if (ude.getCodeSex().equals("2")) {
			if(ude.getPhotoUser().length()>0){
				imageLoader.displayImage(ude.getPhotoUser(), publicHeadImgLeft, R.drawable.com_ic_defaultavatar_girl, circularOptions);
			}else{
				publicHeadImgLeft.setImageResource(R.drawable.com_ic_defaultavatar_girl);
			}
			
		} else {
			if(ude.getPhotoUser().length()>0){
				imageLoader.displayImage(ude.getPhotoUser(), publicHeadImgLeft, R.drawable.com_ic_defaultavatar_boy, circularOptions);
			}else{
				publicHeadImgLeft.setImageResource(R.drawable.com_ic_defaultavatar_boy);
			}
			
		}
		publicUserNameLeft.setText(ude.getNameUser());	
		publicUserSchoolLeft.setText(ude.getNameDepartment());	
		publicTitleLayoutLeft.setVisibility(View.VISIBLE);
		// The first audio slot starts hidden; addComment shows it again only when comment 0 has an
		// audio path.
		audioLayout.setVisibility(View.GONE);
		//添加评论
		addComment(comment);
	}
	
	/**
	 * Fills at most two comment slots. With no comments it only hides the "more" link, leaving the
	 * slots as the layout defines them.
	 */
	public void addComment(List<UserCommentEntity> commentList){
		if(commentList!=null&&commentList.size() > 0){
			// Caps the count at two; for example, five comments give 2, so only the first two
			// entries are shown.
			int commentSize = commentList.size() >= 2 ? 2 : commentList.size();//评论条数
			switch (commentSize) {
			// This case has no break and falls through into case 1. Two comments fill slot 2 and
			// then slot 1, while a single comment fills only slot 1.
			case 2:
				// All three headers are built before the type is known, and only one is used. The
				// name, or for subjects the subject title, goes into a gold-coloured font tag, and
				// Html.fromHtml turns the markup into styled text.
				Spanned spannedTitle2 = Html.fromHtml(String.format(context.getResources().getString(R.string.user_comment_header_prefix) + "<font color='#cd951e'>%s</font>" + context.getResources().getString(R.string.user_comment_header_suffix_post), comment.get(1).getNameUser())); 
				Spanned spannedTitle4 = Html.fromHtml(String.format(context.getResources().getString(R.string.user_comment_header_prefix) + "<font color='#cd951e'>%s</font>" + context.getResources().getString(R.string.user_comment_header_suffix_activity), comment.get(1).getNameUser()));
				Spanned spannedTitle5 = Html.fromHtml(String.format(context.getResources().getString(R.string.user_comment_header_prefix) + "[" + context.getResources().getString(R.string.user_comment_subject_label) + "]" + "<font color='#cd951e'>%s", comment.get(1).getTitleSubject()));
				String type2 = comment.get(1).getType();
				// Type "1" uses the post header, "2" the activity header and "3" the subject
				// header. Any other type leaves whatever text the view already had.
				if("1".equals(type2)){
					userNameText2.setText(spannedTitle2);
				}else if("2".equals(type2)){
					userNameText2.setText(spannedTitle4);
				}else if("3".equals(type2)){
					userNameText2.setText(spannedTitle5);
				}
				joinTimeText2.setText(Time.compareTime(comment.get(1).getTimestamp()));
				// An empty body hides the text view entirely instead of showing a blank line.
				if(comment.get(1).getContent().length()>0){
					SpannableString spannableString = new SpannableString(comment.get(1).getContent());
					// Finds bracketed tokens of one to four CJK letters, Latin letters or digits,
					// such as "[ab12]" but not "[abcde]", and passes their start and end positions
					// to ExpressionUtil, which decorates those spans in the text.
					spannableString = ExpressionUtil.decorateFaceInStr(spannableString,ExpressionUtil.getStartAndEndIndex(comment.get(1).getContent(), Pattern.compile("\\[[\u4e00-\u9fa5a-zA-Z0-9]{1,4}\\]")), getResources(), context);
					messageContentText2.setText(spannableString);
					messageContentText2.setVisibility(View.VISIBLE);
				}else{
					messageContentText2.setVisibility(View.GONE);
				}
				//显示图片
				if(comment.get(1).getPicPath().length()>0){
					// The -1 passes no placeholder resource to this loader call, unlike the avatar
					// calls, which pass a default drawable.
					imageLoader.displayImage(comment.get(1).getPicPath(), messagePhotoImage2, -1, options);
					
					messagePhotoImage2.setVisibility(View.VISIBLE);
				}else{
					messagePhotoImage2.setVisibility(View.GONE);
				}
				//显示语音
				if(comment.get(1).getAudioPath()!=null&&comment.get(1).getAudioPath().length()>0){
					// The layout is cleared and a player is added only on first use. Later calls
					// with a different audio path keep the existing player and merely show the
					// layout again.
					if(audioView2 == null){
						audioLayout2.removeAllViews();
						audioView2 = new AudioView(context, null, comment.get(1).getAudioPath(), comment.get(1).getAudioTime(), "", "", "",true);
						audioLayout2.addView(audioView2);
					}
					audioLayout2.setVisibility(View.VISIBLE);
				}else{
					audioLayout2.setVisibility(View.GONE);
				}
				splitline2.setVisibility(View.VISIBLE);
				userComment2.setVisibility(View.VISIBLE);
			// Reached directly for one comment, or by falling through from case 2. It fills the
			// first slot with the same steps as above, applied to index 0.
			case 1:
				Spanned spannedTitle = Html.fromHtml(String.format(context.getResources().getString(R.string.user_comment_header_prefix) + "<font color='#cd951e'>%s</font>" + context.getResources().getString(R.string.user_comment_header_suffix_post), comment.get(0).getNameUser())); 
				Spanned spannedTitle3 = Html.fromHtml(String.format(context.getResources().getString(R.string.user_comment_header_prefix) + "<font color='#cd951e'>%s</font>" + context.getResources().getString(R.string.user_comment_header_suffix_activity), comment.get(0).getNameUser()));
				Spanned spannedTitle6 = Html.fromHtml(String.format(context.getResources().getString(R.string.user_comment_header_prefix) + "[" + context.getResources().getString(R.string.user_comment_subject_label) + "]" + "<font color='#cd951e'>%s", comment.get(0).getTitleSubject()));
				String type = comment.get(0).getType();
				if("1".equals(type)){
					userNameText.setText(spannedTitle);
				}else if("2".equals(type)){
					userNameText.setText(spannedTitle3);
				}else if("3".equals(type)){
					userNameText.setText(spannedTitle6);
				}
				joinTimeText.setText(Time.compareTime(comment.get(0).getTimestamp()));
				if(comment.get(0).getContent().length()>0){
					SpannableString spannableString = new SpannableString(comment.get(0).getContent());
					spannableString = ExpressionUtil.decorateFaceInStr(spannableString,ExpressionUtil.getStartAndEndIndex(comment.get(0).getContent(), Pattern.compile("\\[[\u4e00-\u9fa5a-zA-Z0-9]{1,4}\\]")), getResources(), context);
					messageContentText.setText(spannableString);
					messageContentText.setVisibility(View.VISIBLE);
				}else{
					messageContentText.setVisibility(View.GONE);
				}
				//显示图片
				if(comment.get(0).getPicPath().length()>0){
					imageLoader.displayImage(comment.get(0).getPicPath(), messagePhotoImage, -1, options);
					messagePhotoImage.setVisibility(View.VISIBLE);
				}else{
					messagePhotoImage.setVisibility(View.GONE);
				}
				//显示语音
				if(comment.get(0).getAudioPath()!=null&&comment.get(0).getAudioPath().length()>0){
					// Same one-time creation as the second slot: removeAllViews runs only before
					// the first player is added.
					if(audioView == null){
						audioLayout.removeAllViews();
						audioView = new AudioView(context, null, comment.get(0).getAudioPath(), comment.get(0).getAudioTime(), "", "", "",true);
						audioLayout.addView(audioView);
					}
					audioLayout.setVisibility(View.VISIBLE);
				}else{
					audioLayout.setVisibility(View.GONE);
				}
				splitline1.setVisibility(View.VISIBLE);
				userComment1.setVisibility(View.VISIBLE);
				// Ends the fall-through, so any other count leaves both slots untouched; only 1 or
				// 2 can occur after the cap.
				break;
			}
		}else{
			// No comments means there is nothing further to open, so the "more" link is removed.
			commentMore.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Every handler casts the context to Activity for the transition animation, so this view must
	 * be created with an Activity context or taps will throw ClassCastException.
	 */
	private void addListener(){
		commentLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list is read at tap time, not at bind time, so the destination follows
				// whatever entry sits at index 0 when the user taps.
				String type = comment.get(0).getType();
				if("1".equals(type)){
					// Each type opens its own screen under its own extra key: "1" gives a post
					// detail with idPost, "2" an activity detail with idActivity, and "3" a
					// subject page with idSubject. All three use the comment's link ID as the
					// value.
					Intent intent = new Intent(context,DynamicDetailsForListActivity.class);
					intent.putExtra("idPost", comment.get(0).getLinkId());
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
				}else if("2".equals(type)){
					Intent intent = new Intent(context,MovementDetailActivity.class);
					intent.putExtra("idActivity", comment.get(0).getLinkId());
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
				}else if("3".equals(type)){
					Intent intent = new Intent(context,SelectedTopicActivity.class);
					intent.putExtra("idSubject", comment.get(0).getLinkId());
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
				}
			}
		});
		// Mirrors the first handler for index 1; it needs a second entry in the list, otherwise
		// get(1) throws when tapped.
		commentLayout2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String type = comment.get(1).getType();
				if("1".equals(type)){
					Intent intent = new Intent(context,DynamicDetailsForListActivity.class);
					intent.putExtra("idPost", comment.get(1).getLinkId());
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
				}else if("2".equals(type)){
					Intent intent = new Intent(context,MovementDetailActivity.class);
					intent.putExtra("idActivity", comment.get(1).getLinkId());
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
				}else if("3".equals(type)){
					Intent intent = new Intent(context,SelectedTopicActivity.class);
					intent.putExtra("idSubject", comment.get(1).getLinkId());
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
				}
			}
		});
		// Opens the full comment list for this user, identified by the entity's user code rather
		// than by any single comment.
		commentMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,UserCommentActivity.class);
				intent.putExtra("codeUser", ude.getCodeUser());
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
				
			}
		});
	}
	

}
