/*
 * Backs a list view whose first row holds a shared group header and whose other rows each show one
 * post. Posts live in dpe, and dme holds each post's message entity at the same index; every
 * change rebuilds dme from dpe, so row code reads dme with the post index, which is the adapter
 * position minus one. getView recycles rows through the MyView holder, switches between the header
 * and post layouts, and fills avatar, badges, media, photo, joiners, votes and circle link.
 * Because rows are recycled, it resets most visibilities and click listeners on each bind. Clicks
 * start detail, photo, profile, circle or joiner screens, casting the context to an Activity for
 * the transition animation.
 */
package com.belnevia.smcp.common.widget;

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
import com.belnevia.smcp.activity.activities.VoteEntity;
import com.belnevia.smcp.activity.entity.DynamicMessageEntity;
import com.belnevia.smcp.activity.entity.DynamicParentEntity;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ExpressionUtil;
import com.belnevia.smcp.util.ListViewTool;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PublicPostAdapter extends BaseAdapter {
	/**
	 * Posts in display order; the post at index i appears at adapter position i + 1.
	 */
	private List<DynamicParentEntity> dpe = new ArrayList<DynamicParentEntity>();
	private List<DynamicParentEntity> detail;
	/**
	 * Parallel to dpe: dme.get(i) is dpe.get(i).getDynamicMessageEntity(), refilled by addItem
	 * after each change to dpe.
	 */
	private List<DynamicMessageEntity> dme = new ArrayList<DynamicMessageEntity>();
	private LayoutInflater mInflater = null;
	private Context context;
	/**
	 * One header view shared by every header row; getView moves it into whichever recycled row is
	 * showing position 0.
	 */
	private GroupDetailView detailView;
	private SharedPreferences prefs;
	/**
	 * Compared against 206 and 207 in getView to show the anonymous name instead of the creator's
	 * name.
	 */
	private int mFeedType;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private DisplayImageOptions circularOptions;
	private DisplayImageOptions roundOptions;
	/**
	 * When equal to "best", the header uses the essence-post count and filterView; any other
	 * value, null included, uses the full post count and updateView.
	 */
	private String mAction;
	/**
	 * circularOptions are used for the creators' avatars, roundOptions for the visitor icons.
	 */
	public PublicPostAdapter(Context context,List<DynamicParentEntity> all,GroupDetailView detailView,ImageLoader imageLoader,DisplayImageOptions options,
			DisplayImageOptions circularOptions,DisplayImageOptions roundOptions,SharedPreferences prefs,String action){
		mInflater = LayoutInflater.from(context);
		this.context = context;
		// Copies the caller's list element by element, so later pages are added to dpe only; the
		// caller's list itself is kept in detail.
		int size = all.size();
		for (int i = 0; i < size; i++) {
			dpe.add(all.get(i));
		}
		// Builds dme to match the copied posts before any row is drawn; all must not be null,
		// since size() is called on it above.
		addItem(dpe);
		this.detail = all;
		this.detailView = detailView;
		this.imageLoader = imageLoader;
		this.options = options;
		this.circularOptions = circularOptions;
		this.roundOptions = roundOptions;
		this.prefs = prefs;
		this.mAction = action;
	}
	/**
	 * Appends a page of posts and rebuilds dme over the whole list; null or empty input leaves
	 * both lists as they are. Nothing here calls notifyDataSetChanged, so the caller has to for
	 * the new rows to appear.
	 */
	public void addMoreItem(List<DynamicParentEntity> all){
		if (all == null || all.size()<=0) {
			return;
		}else{
			int size = all.size();
			for (int i = 0; i < size; i++) {
				dpe.add(all.get(i));
			}
			addItem(dpe);
		}
		
	}
	/**
	 * Clears dme and refills it from every element of the given list, so passing dpe keeps the two
	 * lists the same size and order. The whole list is walked again on each page added.
	 */
	private void addItem(List<DynamicParentEntity> all) {
		if(dme != null)
			dme.clear();
		int size = all.size();
		for (int i = 0; i < size; i++) {
			dme.add(all.get(i).getDynamicMessageEntity());
		}
	}
	/**
	 * One extra row for the header, so 10 posts give 11 rows and an empty post list still yields
	 * the header row.
	 */
	public int getCount() {
		if(dpe != null)
			return dpe.size() + 1;
		else
			return 1;
	}
	/**
	 * Takes an adapter position: position 0 is the header, which has no post, and position 1 is
	 * the first post.
	 */
	public Object getItem(int position) {
		return position == 0 ? null : dpe.get(position - 1);
	}
	/**
	 * The adapter position itself serves as the id, header included.
	 */
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Takes a post index into dme, not an adapter position; getView passes position minus one. The
	 * flag comes back as a string, and getView acts on "0" and "1".
	 */
	public String isTop(final int position){
		return dme.get(position).getIsTop();
	}
	/**
	 * Same indexing as isTop: a post index into dme, returning the essence flag string.
	 */
	public String isEssence(final int position){
		return dme.get(position).getIsEssence();
	}

	/**
	 * Sets the location text and the side icons of one view: the location icon goes on the left
	 * only when nameLocation is non-empty, and the right icon comes from an exact match of source
	 * against three client strings, paired with the android, apple and earth drawables; any other
	 * source, null included, gets no right icon. nameLocation must not be null, since length() is
	 * called on it.
	 */
	public void setSource(TextView t,String source,String nameLocation ){
		if(nameLocation.length() > 0 ){
			if("Android客户端".equals(source) )
				t.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_ic_location, 0,R.drawable.circle_ic_android, 0);
			else if("iPhone客户端".equals(source)) 
				t.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_ic_location, 0, R.drawable.circle_ic_apple, 0);
			else if("网页版".equals(source))
				t.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_ic_location, 0, R.drawable.circle_ic_earth, 0);
			else
				t.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_ic_location, 0, 0, 0);
		}else{
			if("Android客户端".equals(source) )
				t.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.circle_ic_android, 0);
			else if("iPhone客户端".equals(source)) 
				t.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_ic_apple, 0);
			else if("网页版".equals(source))
				t.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_ic_earth, 0);
			else
				t.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		t.setText( nameLocation );
	}
	public void setIconProduct(ImageView iv, String icon){
		// The load starts even for an empty icon string; the check below then hides an empty one
		// as INVISIBLE, which keeps its space in the layout instead of collapsing it.
		imageLoader.displayImage(icon, iv,-1,options);
		if( icon.length() > 0 ){
			 iv.setVisibility(View.VISIBLE);
		}else{
			 iv.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Binds one row. Position 0 shows the header and hides the post layout; any other position
	 * hides the header and binds post index position - 1 from dme.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyView mView;
		// First use of a row: inflate the layout once and cache every child view in a MyView tag,
		// so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			mView = new MyView();
			convertView = mInflater.inflate(R.layout.public_post, null);
			mView.detailLayout = (LinearLayout) convertView.findViewById(R.id.public_post_community_group);
			mView.noDataLayout = (Button)convertView.findViewById(R.id.community_group_home_button);
			mView.postLayout = (RelativeLayout) convertView.findViewById(R.id.public_post_layout);
			mView.userHeadImage = (ImageView)convertView.findViewById(R.id.comment_item_user_photo);
			mView.userHeadV = (ImageView)convertView.findViewById(R.id.public_post_user_head_v);
			mView.userNameText = (TextView)convertView.findViewById(R.id.public_post_user_name);
			mView.userSchool = (TextView)convertView.findViewById(R.id.public_post_website);
			mView.joinTimeText = (TextView)convertView.findViewById(R.id.circle_groups_hometime);
			mView.dynamicTempBtn = (Button)convertView.findViewById(R.id.dynamic_temp_btn);
			mView.postBest = (Button)convertView.findViewById(R.id.post_best);
			mView.postTop = (Button)convertView.findViewById(R.id.post_top);
			mView.iconProduct = (ImageView)convertView.findViewById(R.id.dynamic_iv_product);
			mView.locationText = (TextView)convertView.findViewById(R.id.dynamic_tv_addr);
			mView.messageTitleText = (TextView)convertView.findViewById(R.id.message_title_text);
			mView.messageContentText = (TextView)convertView.findViewById(R.id.message_content_text);
			mView.messagePhotoImage = (ImageView)convertView.findViewById(R.id.message_photo_image);
			mView.photoCountText = (TextView)convertView.findViewById(R.id.message_photo_count_text);
			mView.progressBar = (ProgressBar)convertView.findViewById(R.id.progressbar);
			mView.voteTitleText = (TextView)convertView.findViewById(R.id.vote_title_text);
			mView.voteLayout = (LinearLayout)convertView.findViewById(R.id.vote_layout);
			mView.videoLayout = (LinearLayout)convertView.findViewById(R.id.video_layout);
			mView.photoLayout = (RelativeLayout)convertView.findViewById(R.id.message_photo_layout);
			// bgBtn and postLayout are found by the same id, so the click listener later set on
			// bgBtn covers the whole post layout.
			mView.bgBtn = convertView.findViewById(R.id.public_post_layout);
			mView.hListView = (HorizontalListView)convertView.findViewById(R.id.hListView);
			mView.hListView_empty = (TextView)convertView.findViewById(R.id.hListView_empty);
			mView.circleText = (TextView)convertView.findViewById(R.id.circle_text);
			mView.voteTitleText5 = (TextView)convertView.findViewById(R.id.vote_item_text5);
			mView.votePointText5 = (TextView)convertView.findViewById(R.id.vote_item_point5);
			mView.voteProgressBar5 = (ProgressBar)convertView.findViewById(R.id.vote_item_progressbar5);
			mView.voteLayout5 = (RelativeLayout)convertView.findViewById(R.id.vote_item_layout5);
			mView.voteTitleText4 = (TextView)convertView.findViewById(R.id.vote_item_text4);
			mView.votePointText4 = (TextView)convertView.findViewById(R.id.vote_item_point4);
			mView.voteProgressBar4 = (ProgressBar)convertView.findViewById(R.id.vote_item_progressbar4);
			mView.voteLayout4 = (RelativeLayout)convertView.findViewById(R.id.vote_item_layout4);
			mView.voteTitleText3 = (TextView)convertView.findViewById(R.id.vote_item_text3);
			mView.votePointText3 = (TextView)convertView.findViewById(R.id.vote_item_point3);
			mView.voteProgressBar3 = (ProgressBar)convertView.findViewById(R.id.vote_item_progressbar3);
			mView.voteLayout3 = (RelativeLayout)convertView.findViewById(R.id.vote_item_layout3);
			mView.voteTitleText2 = (TextView)convertView.findViewById(R.id.vote_item_text2);
			mView.votePointText2 = (TextView)convertView.findViewById(R.id.vote_item_point2);
			mView.voteProgressBar2 = (ProgressBar)convertView.findViewById(R.id.vote_item_progressbar2);
			mView.voteLayout2 = (RelativeLayout)convertView.findViewById(R.id.vote_item_layout2);
			mView.voteTitleText1 = (TextView)convertView.findViewById(R.id.vote_item_text1);
			mView.votePointText1 = (TextView)convertView.findViewById(R.id.vote_item_point1);
			mView.voteProgressBar1 = (ProgressBar)convertView.findViewById(R.id.vote_item_progressbar1);
			mView.voteLayout1 = (RelativeLayout)convertView.findViewById(R.id.vote_item_layout1);
			mView.countComments = (TextView)convertView.findViewById(R.id.public_post_comment_content);
			convertView.setTag(mView);
		} else {
			mView = (MyView) convertView.getTag();
		}
		if (position == 0) {
			mView.postLayout.setVisibility(View.GONE);
			mView.detailLayout.setVisibility(View.VISIBLE);
			// A view can have only one parent, and Android throws when a view that still has one
			// is added again, so the shared header is first detached from the row that held it
			// before.
			if(detailView.getParent() != null){
		    	((ViewGroup)detailView.getParent()).removeView(detailView);
		    }
			mView.detailLayout.addView(detailView);
			int num=0;
			if("best".equals(mAction)){
				num = detailView.essencePostNum;
				detailView.filterView();
			}else{
				num = detailView.postNum;
				detailView.updateView();
			}
			// A count of zero shows the no-data button under the header; any other count hides it.
			if(num == 0){
				mView.noDataLayout.setVisibility(View.VISIBLE);
			}else{
				mView.noDataLayout.setVisibility(View.GONE);
			}
		} else {
			// Example: adapter position 3 binds post index 2, the third post.
			final int pos = position-1;
			mView.detailLayout.setVisibility(View.GONE);
			// With no posts getCount is 1, so only position 0 is normally requested; this guard
			// keeps an empty list from being indexed.
			if(dpe != null && dpe.size()>0 ){
				mView.postLayout.setVisibility(View.VISIBLE);
				mView.noDataLayout.setVisibility(View.GONE);
				// A code of "2" picks the girl default avatar and anything else the boy one; an
				// empty icon URL sets that default directly instead of starting a load. getCodeSex
				// must not return null, since equals is called on it.
				if(dme.get(pos).getCodeSex().equals("2")){
					if(dme.get(pos).getIconCreator().length() > 0)
						imageLoader.displayImage(dme.get(pos).getIconCreator(), mView.userHeadImage,R.drawable.com_ic_defaultavatar_girl,circularOptions );
					else
						mView.userHeadImage.setImageResource(R.drawable.com_ic_defaultavatar_girl);
				}else{
					if(dme.get(pos).getIconCreator().length() > 0)
						imageLoader.displayImage(dme.get(pos).getIconCreator(), mView.userHeadImage,R.drawable.com_ic_defaultavatar_boy,circularOptions );
					else
						mView.userHeadImage.setImageResource(R.drawable.com_ic_defaultavatar_boy);
				}
				// Certification badge: loaded and shown when a URL is present, otherwise made
				// INVISIBLE so the space it takes stays in place.
				final String iconv = dme.get(pos).getUserCertifyUrl();
				if(iconv.length() > 0){
					mView.userHeadV.setVisibility(View.VISIBLE);
					imageLoader.displayImage(iconv, mView.userHeadV,-1,options );
				}else
					mView.userHeadV.setVisibility(View.INVISIBLE);
				
				mView.userSchool.setText(dme.get(pos).getNameDepartment());
				if("0".equals(isTop(pos)))
					mView.postTop.setVisibility(View.GONE);
				else if("1".equals(isTop(pos)))
					mView.postTop.setVisibility(View.VISIBLE);
				if("0".equals(isEssence(pos)))
					mView.postBest.setVisibility(View.GONE);
				else if("1".equals(isEssence(pos)))
					mView.postBest.setVisibility(View.VISIBLE);
				
				// If any of audio, video or attachment name is present, the media area is rebuilt:
				// old children are removed first because the row may be recycled, then one
				// AudioView is given all three.
				if(ManyUtils.isNotEmpty(dme.get(pos).getAudioPost())
						|| ManyUtils.isNotEmpty(dme.get(pos).getVideoName())
						|| ManyUtils.isNotEmpty(dme.get(pos).getAttachName())){
					mView.videoLayout.removeAllViews();
					AudioView av = new AudioView(context, null, dme.get(pos).getAudioPost(), dme.get(pos).getAudioTime(), dme.get(pos).getVideoName(), dme.get(pos).getVideoUrl(),dme.get(pos).getAttachName(),false);
					mView.videoLayout.addView(av);
					mView.videoLayout.setVisibility(View.VISIBLE);
				}else{
					mView.videoLayout.setVisibility(View.GONE);
				}
				
				// Feed types 206 and 207 replace the creator name with the anonymous-name string
				// resource.
				if(mFeedType == 206 || mFeedType == 207){
					mView.userNameText.setText(context.getString(R.string.anonymity_name));
				}else{
					mView.userNameText.setText(dme.get(pos).getNameCreator());
				}
				mView.joinTimeText.setText(Time.compareTime(dme.get(pos).getTimestamp()));
				mView.dynamicTempBtn.setText( dme.get(pos).getJoinNum() );
				setSource(mView.locationText,dme.get(pos).getSource() ,dme.get(pos).getNameLocation());
				setIconProduct(mView.iconProduct,dme.get(pos).getIconProduct());
				// The title is scanned for bracketed tokens of one to four characters from a CJK
				// range, Latin letters or digits, such as [ab12], and ExpressionUtil decorates the
				// matched ranges inside the SpannableString before it is shown.
				if(dme.get(pos).getTitlePost().length() > 0){
					SpannableString spannable = new SpannableString(dme.get(pos).getTitlePost());
					Pattern pattern=Pattern.compile("\\[[一-龥a-zA-Z0-9]{1,4}\\]");
					spannable = ExpressionUtil.decorateFaceInStr(spannable,ExpressionUtil.getStartAndEndIndex(dme.get(pos).getTitlePost(), pattern),context.getResources(),context);
					mView.messageTitleText.setText(spannable);
					Log.d("title", dme.get(pos).getTitlePost());
					mView.messageTitleText.setVisibility(View.VISIBLE);
				}else
					mView.messageTitleText.setVisibility(View.GONE);
				
				if(dme.get(pos).getContentPost().length() > 0){
					Log.d("title", dme.get(pos).getContentPost());
					mView.messageContentText.setVisibility(View.VISIBLE);
					// The content is first set with highlighted links for the at-list, then given
					// link handling on the same view.
					mView.messageContentText.setText(ListViewTool.getJustHighLightLinks(context, dme.get(pos).getContentPost(),dme.get(pos).getAtList(),false));
					ListViewTool.addLinks(context, mView.messageContentText,dme.get(pos).getAtList(),false );
					// Opens the post details with the same extras as the row click below; pos is
					// final and captured, so the listener targets the post bound now, and a fresh
					// listener replaces it on each rebind.
					mView.messageContentText.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(context, DynamicDetailsForListActivity.class);
							intent.putExtra("idName", "idPost");
							intent.putExtra("idPost", dme.get(pos).getIdPost());
							intent.putExtra("isCricle", true);
							intent.putExtra("postType", Constants.postType);
							context.startActivity(intent);
							((Activity) context).overridePendingTransition(R.anim.activitymain_enter_from_right,R.anim.activitymain_exit_to_left);
						}
					});
				}else
					mView.messageContentText.setVisibility(View.GONE);
				// The photo block appears only when a thumbnail URI exists. The progress bar is
				// held in a local so the listener toggles this row's bar: shown on start, hidden
				// on failure, completion or cancel.
				if (dme.get(pos).getPosterMinURI().length() > 0) {
					LogUtil.getLogger().d("dme.get(pos).getPosterMinURI() = "+dme.get(pos).getPosterMinURI());
					if (dme.get(pos).getPosterMinURI().length() > 0) {
						final ProgressBar progress = mView.progressBar;
						imageLoader.displayImage(dme.get(pos).getPosterMinURI(), mView.messagePhotoImage,R.drawable.com_addpicture_big,options, new SimpleImageLoadingListener(){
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
					// The count label shows only for more than one photo: "3" displays "3", while
					// "1" or "0" hide it as INVISIBLE.
					if (ManyUtils.strToLong(dme.get(pos).getPosterNum())> 1) {
						mView.photoCountText.setText(dme.get(pos).getPosterNum());
						mView.photoCountText.setVisibility(View.VISIBLE);
					}else{
						mView.photoCountText.setVisibility(View.INVISIBLE);
					}
					mView.photoLayout.setVisibility(View.VISIBLE);
				}else{
					mView.photoLayout.setVisibility(View.GONE);
				}
				
				// Joiners: a new visitor adapter is built on each bind; an empty join list hides
				// the strip and shows the empty label instead. getJoinList must not return null.
				if(dme.get(pos).getJoinList().size() > 0){
					mView.hListView.setVisibility(View.VISIBLE);
					mView.hListView_empty.setVisibility(View.GONE);
					final GroupHomeVisitorAdapter visitorAdapter = new GroupHomeVisitorAdapter(context, dme.get(pos).getJoinList(),imageLoader,options,roundOptions);
					mView.hListView.setAdapter(visitorAdapter);  
					mView.hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int city, long id) {
							// The third argument, named city here, is the clicked item position. A
							// non-empty visitor id opens that user; an empty id with a moreJoin
							// URL opens the full joiner list, going through the login screen first
							// when the user is not logged in.
							String code = visitorAdapter.getVisitorId(city);
							if(code.length() > 0)
								DynamicUtil.startActivity(context, code);
							else if(dme.get(pos).getMoreJoin().length() > 0){
								Intent intent = new Intent(context,DynamicEntrantActivity.class);
								intent.putExtra("requestUrl", dme.get(pos).getMoreJoin());
								if(ManyUtils.isLogin(prefs)){
									context.startActivity(intent);
									((Activity) context).overridePendingTransition(R.anim.activitymain_enter_from_right,R.anim.activitymain_exit_to_left);
								}else{
									ManyUtils.toLoginActivity(intent, context, DynamicEntrantActivity.class);
								}
							}
							
						}
					});  
				}else{
					mView.hListView.setVisibility(View.GONE);
					mView.hListView_empty.setVisibility(View.VISIBLE);
				}
				// The vote title view is filled from getIdVote and hidden when that string is
				// empty.
				if(dme.get(pos).getIdVote().length() > 0){
					mView.voteTitleText.setVisibility(View.VISIBLE);
					mView.voteTitleText.setText(dme.get(pos).getIdVote());
				}else{
					mView.voteTitleText.setVisibility(View.GONE);
				}
				// Shows at most three vote options
				if(dme.get(pos).getVoteList().size() > 0){
					// itemCount is the smaller of the list size and 3: five options give 3, two
					// give 2.
					int itemCount = dme.get(pos).getVoteList().size() > 3? 3:dme.get(pos).getVoteList().size();
					mView.voteLayout.setVisibility(View.VISIBLE);
					// Slots 1 to 3 are hidden first, so a recycled row does not keep slots that
					// this post lacks.
					mView.voteLayout3.setVisibility(View.GONE);
					mView.voteLayout2.setVisibility(View.GONE);
					mView.voteLayout1.setVisibility(View.GONE);
					
					// Cases fall through with no break until case 1: itemCount 3 fills slot 3 from
					// index 2, then slot 2 from index 1, then slot 1 from index 0, while itemCount
					// 2 fills only slots 2 and 1. Each percent string must be an integer followed
					// by %, since "40%" becomes 40 for the progress bar and a form like "40.5%"
					// makes parseInt throw.
					switch(itemCount){
					case 3:
						mView.voteLayout3.setVisibility(View.VISIBLE);
						mView.voteTitleText3.setText(((VoteEntity) dme.get(pos).getVoteList().get(2)).getVoteItem());
						mView.votePointText3.setText(((VoteEntity) dme.get(pos).getVoteList().get(2)).getVotePercent()+"("+ManyUtils.intToStr(((VoteEntity) dme.get(pos).getVoteList().get(2)).getVoteNum())+")");
						mView.voteProgressBar3.setProgress(Integer.parseInt(((VoteEntity) dme.get(pos).getVoteList().get(2)).getVotePercent().replaceAll("%", "")));
					case 2:
						mView.voteLayout2.setVisibility(View.VISIBLE);
						mView.voteTitleText2.setText(((VoteEntity) dme.get(pos).getVoteList().get(1)).getVoteItem());
						mView.votePointText2.setText(((VoteEntity) dme.get(pos).getVoteList().get(1)).getVotePercent()+"("+ManyUtils.intToStr(((VoteEntity) dme.get(pos).getVoteList().get(1)).getVoteNum())+")");
						mView.voteProgressBar2.setProgress(Integer.parseInt(((VoteEntity) dme.get(pos).getVoteList().get(1)).getVotePercent().replaceAll("%", "")));
					case 1:
						mView.voteLayout1.setVisibility(View.VISIBLE);
						mView.voteTitleText1.setText(((VoteEntity) dme.get(pos).getVoteList().get(0)).getVoteItem());
						mView.votePointText1.setText(((VoteEntity) dme.get(pos).getVoteList().get(0)).getVotePercent()+"("+ManyUtils.intToStr(((VoteEntity) dme.get(pos).getVoteList().get(0)).getVoteNum())+")");
						mView.voteProgressBar1.setProgress(Integer.parseInt(((VoteEntity) dme.get(pos).getVoteList().get(0)).getVotePercent().replaceAll("%", "")));
						break;
					default:break;
					}
				}else{
					mView.voteLayout.setVisibility(View.GONE);
				}
					

				
				// Circle label: with a circle name it gets the text, a listener opening the circle
				// by id, and a left icon; without one the icon is cleared and the label hidden as
				// INVISIBLE.
				if(dme.get(pos).getNameCircle().length() > 0){
					mView.circleText.setText(dme.get(pos).getNameCircle());
					mView.circleText.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							DynamicUtil.startCircleActivity(context, dme.get(pos).getIdCircle());
						}
					});
					mView.circleText.setVisibility(View.VISIBLE);
					mView.circleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.choiceness_ic_circle, 0, 0, 0);
				}else{
					mView.circleText.setCompoundDrawablesWithIntrinsicBounds(0 ,0, 0, 0);
					mView.circleText.setVisibility(View.INVISIBLE);
				}
				
				// Tapping the photo opens the photo screen for this post id, passing 1 as the
				// third argument.
				mView.messagePhotoImage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						DynamicUtil.startPhotoActivity(context, dme.get(pos).getIdPost(), 1);
					}
	
				});
				// Tapping anywhere on the post layout opens its details with the same extras as
				// the content click.
				mView.bgBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, DynamicDetailsForListActivity.class);
						intent.putExtra("idName", "idPost");
						intent.putExtra("idPost", dme.get(pos).getIdPost());
						intent.putExtra("isCricle", true);
						intent.putExtra("postType", Constants.postType);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(R.anim.activitymain_enter_from_right,R.anim.activitymain_exit_to_left);
					}
				});
				// Tapping the avatar opens the creator's page by creator code.
				mView.userHeadImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DynamicUtil.startActivity(context, dme.get(pos).getCodeCreator());
					}
				});
				// After binding, the product icon, join-count button and location text are hidden
				// for every post row, so the values set on them above are not displayed.
				mView.iconProduct.setVisibility(View.GONE);
				mView.dynamicTempBtn.setVisibility(View.GONE);
				mView.locationText.setVisibility(View.GONE);
				// If the count is an int, String.valueOf keeps setText from treating it as a
				// string resource id.
				mView.countComments.setText(String.valueOf(dme.get(pos).getCountComments()));
				mView.countComments.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Per-row holder stored as the row's tag; its fields cache children found once at inflate time
	 * and are rebound on every getView call.
	 */
	public class MyView {
		public RelativeLayout postLayout;
		private ImageView messagePhotoImage,userHeadImage,userHeadV,iconProduct;
		private Button postBest,postTop,dynamicTempBtn,noDataLayout;
		private TextView messageTitleText,messageContentText,voteTitleText,userSchool,photoCountText,circleText,joinTimeText;
		private TextView voteTitleText1,voteTitleText2,voteTitleText3,voteTitleText4,voteTitleText5;
		private TextView votePointText1,votePointText2,votePointText3,votePointText4,votePointText5;
		private TextView countComments;
		private ProgressBar progressBar,voteProgressBar1,voteProgressBar2,voteProgressBar3,
		voteProgressBar4,voteProgressBar5;
		private TextView  userNameText,locationText,hListView_empty;
		private LinearLayout detailLayout,voteLayout,videoLayout;
		private RelativeLayout photoLayout,voteLayout5,voteLayout4,voteLayout3,voteLayout2,voteLayout1;
		private HorizontalListView hListView;
		private View bgBtn;
	}
}
