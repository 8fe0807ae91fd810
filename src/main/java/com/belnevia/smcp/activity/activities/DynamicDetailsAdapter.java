/*
 * Builds the rows of a post-detail list: row 0 is a header that shows the post itself, and every
 * later row shows one comment from dde.getLce(). The header covers the author, the title and body
 * text, up to three photos, participants, a vote, audio or attachments, and the circle and
 * location. All rows read the single DynamicDetailsEntity held in dde; replaceData, addMoreComment
 * and removeComment change it without calling notifyDataSetChanged, so the caller must refresh the
 * list afterwards. Vote selection lives in the VoteEntity objects of dde.getLve(): click handlers
 * change it, and the vote button later reads it back. Results go to the host through mHandler
 * messages with codes 121, 128 and 132.
 */
package com.belnevia.smcp.activity.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.umeng.analytics.MobclickAgent;
import com.wisedu.service.R;
import com.belnevia.smcp.activity.entity.CommentEntity;
import com.belnevia.smcp.activity.entity.PhotoList;
import com.belnevia.smcp.activity.entity.PosterEntity;
import com.belnevia.smcp.common.activity.GalleryActivity;
import com.belnevia.smcp.common.widget.AudioView;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.common.widget.GroupHomeVisitorAdapter;
import com.belnevia.smcp.common.widget.HorizontalListView;
import com.belnevia.smcp.util.ExpressionUtil;
import com.belnevia.smcp.util.ListViewTool;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * getView inflates a fresh row on every call and never reuses convertView, so the holders below
 * exist only so that the listeners created in the same call can reach their views.
 */
public class DynamicDetailsAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	Context mContext; 
	/**
	 * Source of every row; positions map to it as header at 0 and comment index position-1 for the
	 * rest.
	 */
	DynamicDetailsEntity dde;
	ImageLoader imageLoader;
	/**
	 * circularOptions is used for the header author avatar, roundOptions for commenter avatars and
	 * the participant strip, and options for badges, photos and the product icon.
	 */
	DisplayImageOptions circularOptions,options,roundOptions;
    /**
     * Receives message 121 with the chosen vote ids, 128 on the first completed load of each
     * header photo, and 132 on each vote item tap.
     */
    Handler mHandler;
    /**
     * Supplied by the caller and attached unchanged to the header's join-circle button.
     */
    View.OnClickListener joinCircelListener;
    /**
     * Read only through ManyUtils.isLogin to decide between opening a screen directly or going
     * through the login redirect.
     */
    SharedPreferences prefs;
    /**
     * Each flag starts false and is set once for this adapter's lifetime, so message 128 goes out
     * at most once per photo slot even when the header is rebuilt and the image loads again.
     * replaceData does not reset them.
     */
    boolean photo1Loaded = false;
    boolean photo2Loaded = false;
    boolean photo3Loaded = false;

    /**
     * Created on the first CopyDialog call and kept afterwards; its copy listener keeps the text
     * it was created with.
     */
    Dialog accuseDialog = null;//复制对话框
    
    /**
     * Forwarded unchanged as the "isComment" extra when the reply screen opens; the constructor
     * and upCommendState overwrite this default.
     */
    private String isComment = "0";
	/**
	 * Only stores references; mInflater is derived from the given context and is used for all row
	 * inflation.
	 */
	public DynamicDetailsAdapter(Context c, DynamicDetailsEntity mdde, ImageLoader imageLoader,
			DisplayImageOptions mcircularOptions,
			DisplayImageOptions options, DisplayImageOptions roundOptions,
			Handler mHandler, View.OnClickListener joinCircelListener,
			SharedPreferences prefs, String isComment){
		super();
        this.mContext = c;
        this.dde = mdde;
        this.imageLoader = imageLoader;
        this.circularOptions = mcircularOptions;
        this.options = options;
        this.roundOptions = roundOptions;
        this.mHandler = mHandler;
        this.joinCircelListener = joinCircelListener;
        this.prefs = prefs;
        mInflater=LayoutInflater.from(mContext);
        this.isComment = isComment;
     }

	@Override
	public int getCount() {
		// One header row plus one row per comment, e.g. 3 comments give 4 rows. A null comment
		// list still yields the header alone.
		return dde.getLce()!= null ? dde.getLce().size()+1: 1;
	}

	/**
	 * Swaps the whole entity. Rows already on screen keep their old bindings until the list
	 * redraws.
	 */
	public void replaceData(DynamicDetailsEntity mdde){
		this.dde = mdde;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns null and getItemId returns 0 for every position, so item-click callbacks on the
		// hosting list cannot tell rows apart through item or id.
		return null;
	}

	public void addMoreComment(List<CommentEntity> lce){
		// Replaces the comment list with lce rather than appending to it, so callers pass the full
		// combined list.
		dde.setLce(lce);
	}
	
	/**
	 * Takes a list position, not a comment index: position 3 removes comment index 2. Callers pass
	 * positions of 1 or more, because the header at 0 has no comment behind it.
	 */
	public void removeComment(int position){
		if(dde.getLce().size() > position-1){
			dde.getLce().remove(position-1);
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Only changes the value sent with later reply taps; rows need no redraw for it.
	 */
	public void upCommendState(String isComment){
		this.isComment = isComment;
	}
	
	/**
	 * Reuses the shared bottom-sheet layout and hides four of its buttons. The violate-law button
	 * is relabelled as the copy action, leaving only copy and cancel.
	 */
	public Dialog CopyDialog(final String copyText) {
        if (accuseDialog == null) {
            accuseDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
            View view = LayoutInflater.from(mContext).inflate(R.layout.com_composition_bottom_dialog, null);

            Button setBackgroundBtn = (Button) view.findViewById(R.id.choose_background_bt);
            setBackgroundBtn.setVisibility(View.GONE);
            Button violateLawBtn = (Button) view.findViewById(R.id.choose_violate_law_bt);
            Button wantonADBtn = (Button) view.findViewById(R.id.choose_wanton_ad_bt);
            wantonADBtn.setVisibility(View.GONE);
            Button wantonPhotoBtn = (Button) view.findViewById(R.id.choose_wanton_ptoto_bt);
            wantonPhotoBtn.setVisibility(View.GONE);
            Button othertBtn = (Button) view.findViewById(R.id.choose_other_bt);
            othertBtn.setVisibility(View.GONE);
            violateLawBtn.setText(mContext.getResources().getString(R.string.act_copy));
            // Copies the text through the android.text ClipboardManager, shows a confirmation
            // toast near the bottom of the screen and closes the dialog.
            violateLawBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(copyText);
                    CustomToast.ShowToast(mContext, mContext.getResources().getString(R.string.act_copyed), Gravity.BOTTOM,
                            0, 62);
                    accuseDialog.dismiss();
                }
            });

            Button canceltBtn = (Button) view.findViewById(R.id.cancelt_bt);
            canceltBtn.setText(mContext.getResources().getString(R.string.cancel));
            canceltBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    accuseDialog.dismiss();
                }
            });

            accuseDialog.setContentView(view);
        }
        return accuseDialog;
    }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The header branch; everything from here to the else binds the post fields of dde.
		if(position == 0) {
			// Declared final so the anonymous listeners and image-loading callbacks below can
			// reach these views after getView returns.
			final ContentHolder cHolder = new ContentHolder();
			convertView = mInflater.inflate(R.layout.dynamic_details_header,null);
			cHolder.userHeadImage =(ImageView) convertView.findViewById(R.id.friendHeadImage);
			cHolder.userHeadV =(ImageView) convertView.findViewById(R.id.user_headv_image);
			cHolder.userNameText=(TextView) convertView.findViewById(R.id.friendNameText);
			cHolder.userSchool=(TextView) convertView.findViewById(R.id.user_school);
			cHolder.circleName=(Button) convertView.findViewById(R.id.sourceText);
			cHolder.circleJoin=(Button) convertView.findViewById(R.id.circel_join);
			cHolder.circleLayout=(RelativeLayout) convertView.findViewById(R.id.circel_layout);
			cHolder.joinTimeText=(TextView) convertView.findViewById(R.id.dateText);
			cHolder.dynamicSrcText=(ImageView) convertView.findViewById(R.id.dynamic_src);
			cHolder.locationText=(TextView) convertView.findViewById(R.id.location_text);
			cHolder.messageTitleText=(TextView) convertView.findViewById(R.id.messageTitleText);
			cHolder.messageContentText=(TextView) convertView.findViewById(R.id.messageContentText);
			cHolder.messagePhotoImage=(ImageView) convertView.findViewById(R.id.messagePhotoImage);
			cHolder.messagePhotoImage2=(ImageView) convertView.findViewById(R.id.messagePhotoImage2);
			cHolder.messagePhotoImage3=(ImageView) convertView.findViewById(R.id.messagePhotoImage3);
			cHolder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progress1);
			cHolder.progressBar2 = (ProgressBar) convertView.findViewById(R.id.progress2);
			cHolder.progressBar3 = (ProgressBar) convertView.findViewById(R.id.progress3);
			cHolder.voteBtn =(Button) convertView.findViewById(R.id.vote_btn);//投票
			cHolder.gifImage=(ImageView) convertView.findViewById(R.id.isGifImage);
			cHolder.gifImage2=(ImageView) convertView.findViewById(R.id.isGifImage2);
			cHolder.gifImage3=(ImageView) convertView.findViewById(R.id.isGifImage3);
			cHolder.dynamicCommendCountText = (TextView) convertView.findViewById(R.id.dynamic_commend_count_text);
			cHolder.dynamicCommendLayout = (LinearLayout) convertView.findViewById(R.id.dynamic_commend_count_layout);
			cHolder.photoLayout = (LinearLayout) convertView.findViewById(R.id.photo_layout);
			cHolder.audioLayout = (LinearLayout) convertView.findViewById(R.id.audio_layout);
			cHolder.voteLayout = (LinearLayout) convertView.findViewById(R.id.vote_layout);
			cHolder.entrantText = (TextView) convertView.findViewById(R.id.entrant_text);
			cHolder.spline=(TextView) convertView.findViewById(R.id.textView5);
			cHolder.voteTitle=(TextView) convertView.findViewById(R.id.vote_title);
			cHolder.commendDetailsText = (TextView) convertView.findViewById(R.id.commend_details_text);
			cHolder.voteLayoutContent = (LinearLayout) convertView.findViewById(R.id.vote_layout_content);
			cHolder.locationImage = (ImageView) convertView.findViewById(R.id.location_image);
			cHolder.circleText=(TextView) convertView.findViewById(R.id.circle_text);
			cHolder.gradeText=(TextView) convertView.findViewById(R.id.gradeText);
			cHolder.iconProduct = (ImageView) convertView.findViewById(R.id.icon_product);
			cHolder.hListView = (HorizontalListView) convertView.findViewById(R.id.hListView);
			cHolder.hListView_empty = (TextView) convertView.findViewById(R.id.hListView_empty);
			cHolder.lineView = convertView.findViewById(R.id.line_view);
			
			// setTextIsSelectable exists only from API 11 on, so older devices get plain,
			// non-selectable text.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				cHolder.messageTitleText.setTextIsSelectable(true);
				cHolder.messageContentText.setTextIsSelectable(true);
			}
			
			
			// Offers the copy dialog for the body text. Returning false leaves the long press
			// unconsumed, so default handling such as selectable-text behaviour can still run.
			cHolder.messageContentText.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					CopyDialog(cHolder.messageContentText.getText().toString()).show();
					return false;
				}
			});
			
			// Any exception thrown while opening the author's page is caught and printed, so a tap
			// on the avatar cannot crash the list.
			cHolder.userHeadImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						DynamicUtil.startActivity(mContext, dde.getCodeCreator());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Photo slots pass 1, 2 and 3 together with the post id, so the opened screen knows
			// which of the post's photos was tapped.
			cHolder.messagePhotoImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DynamicUtil.startPhotoActivity(mContext, dde.getIdPost(), 1);
				}
			});
			cHolder.messagePhotoImage2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DynamicUtil.startPhotoActivity(mContext, dde.getIdPost(), 2);
				}
			});
			cHolder.messagePhotoImage3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DynamicUtil.startPhotoActivity(mContext, dde.getIdPost(), 3);
				}
			});
			cHolder.circleJoin.setOnClickListener(joinCircelListener);
			// Joins the ids of all selected VoteEntity items with commas, e.g. selected ids 7 and
			// 9 give "7,9". For vote type "1" the loop stops at the first selected item, giving
			// "7". If nothing is selected, the empty string is sent.
			cHolder.voteBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 发送投票请求
					String idVoteItem = "";
					// dde.getLve() is used without a null check here, so this button must only be
					// reachable when a vote list exists.
					for (int i = 0,size = dde.getLve().size(); i < size; i++) {
						if (((VoteEntity) dde.getLve().get(i)).isSelected()) {
							if (idVoteItem.length()>0) {
								idVoteItem+=","+((VoteEntity) dde.getLve().get(i)).getIdVoteItem();
							}else {
								idVoteItem=((VoteEntity) dde.getLve().get(i)).getIdVoteItem();
							}
							//投票类型 0 多选 1单选
							if ("1".equals(dde.getVoteType())) 
								break;
						}
					}
					// Message 121 carries the joined ids under the key "idVoteItem"; the handler
					// owner performs the actual vote request.
					Message msg = new Message();
					msg.what = 121;
					Bundle b = new Bundle();
					b.putString("idVoteItem", idVoteItem.toString());
					msg.setData(b);
					mHandler.sendMessage(msg);
				}
			});
			 

			
			// The map screen opens only when both coordinates are non-empty strings; the location
			// name travels along as its title.
			cHolder.locationText.setOnClickListener(new OnClickListener() {  //地图
		           @Override
				   public void onClick(View v) {
		        	   if(dde.getLatitude().length()>0 && dde.getLongitude().length()>0){
							Intent intent = new Intent();
							intent.putExtra("lat", dde.getLatitude());
							intent.putExtra("lon", dde.getLongitude());
							intent.putExtra("title", dde.getNameLocation());
							intent.setClass(mContext, LocationOverlay.class);
							mContext.startActivity(intent);
		        	   }
		            
		           }  
		        });
			
			

			// The header avatar is chosen by sex code: "2" selects the girl placeholder and any
			// other value the boy placeholder. An empty icon URL sets the placeholder directly
			// instead of starting a load.
			cHolder.gradeText.setText(dde.getGrade());
			//用户头像
			if(dde.getCodeSex().equals("2")){
			   if(dde.getIconCreator().length()>0){
				   imageLoader.displayImage(dde.getIconCreator(), cHolder.userHeadImage, com.belnevia.smcp.R.drawable.com_ic_defaultavatar_girl, circularOptions);
			   }else{
				   cHolder.userHeadImage.setImageResource(com.belnevia.smcp.R.drawable.com_ic_defaultavatar_girl); 
			   }
			}else{
			   if(dde.getIconCreator().length()>0){
				    imageLoader.displayImage(dde.getIconCreator(), cHolder.userHeadImage, com.belnevia.smcp.R.drawable.com_ic_defaultavatar_boy, circularOptions);
			   }else{
				   cHolder.userHeadImage.setImageResource(com.belnevia.smcp.R.drawable.com_ic_defaultavatar_boy); 
			   }
			}
			
			// INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
			// between users with and without a certification badge.
			if(dde.getUserCertifyUrl().length()>0){
				cHolder.userHeadV.setVisibility(View.VISIBLE);
				imageLoader.displayImage(dde.getUserCertifyUrl(), cHolder.userHeadV, -1, options); 
			}else{
				cHolder.userHeadV.setVisibility(View.INVISIBLE);
			}
			cHolder.userNameText.setText(dde.getNameCreator());
			
			//专业
    		cHolder.userSchool.setText(dde.getNameDepartment());

			//来源
			cHolder.joinTimeText.setText(Time.compareTime(dde.getTimestamp()));
			// The source string is compared with three fixed labels, each mapped to its own icon;
			// any other value leaves the icon the layout defines.
			String source = dde.getSource();
			if("Android\u5ba2\u6237\u7aef".equals(source)){
				cHolder.dynamicSrcText.setImageResource(com.belnevia.smcp.R.drawable.circle_ic_android);
			}else if("iPhone\u5ba2\u6237\u7aef".equals(source)){
				cHolder.dynamicSrcText.setImageResource(com.belnevia.smcp.R.drawable.circle_ic_apple);
			}else if("\u7f51\u9875\u7248".equals(source)){
				cHolder.dynamicSrcText.setImageResource(com.belnevia.smcp.R.drawable.circle_ic_earth);
			}
			
			//评价
			imageLoader.displayImage(dde.getIconProduct(), cHolder.iconProduct, -1, options);
			if(dde.getIconProduct().length()>0){
	    		cHolder.iconProduct.setVisibility(View.VISIBLE);
	    	}else{
	    		cHolder.iconProduct.setVisibility(View.INVISIBLE);
	    	}
	    	
			
				
			
			
			// The circle row shows only when a circle name exists. isJoin "0" gives the not-joined
			// background with clicks disabled, and "1", "2" or "3" leave the button as the layout
			// defines it. Any other value hides both the join button and its divider line.
			if(dde.getNameCircle().length()>0){
				cHolder.circleName.setText(dde.getNameCircle());
				//是否成员
				String isJoin = dde.getIsJoin();
				if("0".equals(isJoin)){
					cHolder.circleJoin.setBackgroundResource(com.belnevia.smcp.R.drawable.dynamic_bt_join_no);
					cHolder.circleJoin.setClickable(false);
				}else if("1".equals(isJoin) || "3".equals(isJoin) || "2".equals(isJoin)){	
				}else{
					cHolder.lineView.setVisibility(View.GONE);
					cHolder.circleJoin.setVisibility(View.GONE);
				}
				cHolder.circleLayout.setVisibility(View.VISIBLE);
			}else{
				cHolder.circleLayout.setVisibility(View.GONE);
			}
			// The circle name and the whole circle row both log the same analytics event and open
			// the same circle page.
			cHolder.circleName.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "DynamicDetailToCircle");
					DynamicUtil.startCircleActivity(mContext, dde.getIdCircle());
				}
			});
			cHolder.circleLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "DynamicDetailToCircle");
					DynamicUtil.startCircleActivity(mContext, dde.getIdCircle());
				}
			});
			


			
			// The pin icon shows only for a non-null, non-empty location name; INVISIBLE keeps its
			// space.
			cHolder.locationText.setText(dde.getNameLocation());
			if(dde.getNameLocation()!=null && !(dde.getNameLocation().length()==0)){
				cHolder.locationImage.setVisibility(View.VISIBLE);}
			else {
				cHolder.locationImage.setVisibility(View.INVISIBLE);	
			}
			
			// The title is scanned for bracketed face tokens of one to four CJK characters,
			// letters or digits, e.g. "[ab12]" matches and "[abcde]" does not; each match is
			// decorated in place before display.
			if(dde.getTitlePost().length()>0){
				SpannableString spannable = new SpannableString(dde.getTitlePost());

                spannable = ExpressionUtil.decorateFaceInStr(spannable, ExpressionUtil.getStartAndEndIndex(dde.getTitlePost(),
                        Pattern.compile("\\[[\u4e00-\u9fa5a-zA-Z0-9]{1,4}\\]")), mContext.getResources(), mContext);
				cHolder.messageTitleText.setText(spannable);
				cHolder.messageTitleText.setVisibility(View.VISIBLE);
			}else{
				cHolder.messageTitleText.setVisibility(View.GONE);
			}
			// Link and mention highlighting is applied to the text first, and addLinks then makes
			// those spans clickable using the same at-list.
			if(dde.getContentPost().length()>0){
				cHolder.messageContentText.setText(ListViewTool.getJustHighLightLinks(mContext, dde.getContentPost(),dde.getAtList(),true));
				//获取文字中的链接
				ListViewTool.addLinks(mContext, cHolder.messageContentText, dde.getAtList(),true);
				cHolder.messageContentText.setVisibility(View.VISIBLE);
			}else{
				cHolder.messageContentText.setVisibility(View.GONE);
			}
		
			
			// All three slots are hidden first, then the switch falls through on purpose: a size
			// of 3 shows slots 3, 2 and 1, a size of 2 shows slots 2 and 1, and a size of 1 shows
			// slot 1.
			if(dde.getLpe()!=null && dde.getLpe().size()>0){
				//先隐藏，加载哪个
				cHolder.messagePhotoImage3.setVisibility(View.GONE);
				cHolder.messagePhotoImage2.setVisibility(View.GONE);
				cHolder.messagePhotoImage.setVisibility(View.GONE);
				switch(dde.getLpe().size()){
				case 3:
					cHolder.messagePhotoImage3.setVisibility(View.VISIBLE);
					// With an empty URI the slot stays visible but no load starts, so it keeps
					// whatever image the layout gives it.
					if(((PosterEntity) dde.getLpe().get(2)).getPosterMidURI().length()>0){
					imageLoader.displayImage(((PosterEntity) dde.getLpe().get(2)).getPosterMidURI(), cHolder.messagePhotoImage3, com.belnevia.smcp.R.drawable.com_addpicture_big, options, new SimpleImageLoadingListener() {
									 
										@Override
										public void onLoadingStarted(String imageUri, View view) {
											cHolder.progressBar3.setVisibility(View.VISIBLE);
										}
										
										@Override
										public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {	  
											cHolder.progressBar3.setVisibility(View.GONE);
										}
									 
										@Override
										public void onLoadingComplete(String imageUri, View view,
												Bitmap loadedImage) {
											// A successful load plays the circle_show fade-in and
											// shows the GIF marker when ManyUtils.isGif accepts
											// the URI.
											cHolder.progressBar3.setVisibility(View.GONE);
											Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.circle_show);  
											cHolder.messagePhotoImage3.setAnimation(anim);  
											anim.start();
											if(ManyUtils.isGif(((PosterEntity) dde.getLpe().get(2)).getPosterMidURI())){
												cHolder.gifImage3.setVisibility(View.VISIBLE);
											}
											LogUtil.getLogger().d("------2-----onLoadingComplete--------");
											// Only the first successful load of this slot notifies
											// the handler with message 128.
											if(!photo3Loaded){
												photo3Loaded = true;
												Message msg = new Message();
												msg.what =  128;
												mHandler.sendMessage(msg);
											}
										}
										@Override
										public void onLoadingCancelled(String imageUri, View view) {
											cHolder.progressBar3.setVisibility(View.GONE);
										}
									});  
					}
				// Reached both directly for two photos and by falling through from case 3.
				case 2:
					cHolder.messagePhotoImage2.setVisibility(View.VISIBLE);
					if(((PosterEntity) dde.getLpe().get(1)).getPosterMidURI().length()>0){
					imageLoader.displayImage(((PosterEntity) dde.getLpe().get(1)).getPosterMidURI(), cHolder.messagePhotoImage2, com.belnevia.smcp.R.drawable.com_addpicture_big, options, new SimpleImageLoadingListener() {
						 
										@Override
										public void onLoadingStarted(String imageUri, View view) {
											cHolder.progressBar2.setVisibility(View.VISIBLE);
										}
										
										@Override
										public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {	  
											cHolder.progressBar2.setVisibility(View.GONE);
										}
										@Override
										public void onLoadingComplete(String imageUri, View view,
												Bitmap loadedImage) {
											cHolder.progressBar2.setVisibility(View.GONE);
											Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.circle_show);  
											cHolder.messagePhotoImage2.setAnimation(anim);  
											anim.start();
											if(ManyUtils.isGif(((PosterEntity) dde.getLpe().get(1)).getPosterMidURI())){
												cHolder.gifImage2.setVisibility(View.VISIBLE);
											}
											LogUtil.getLogger().d("------1-----onLoadingComplete--------");
											if(!photo2Loaded){
												photo2Loaded = true;
												Message msg = new Message();
												msg.what =  128;
												mHandler.sendMessage(msg);
											}
										}
										@Override
										public void onLoadingCancelled(String imageUri, View view) {
											cHolder.progressBar2.setVisibility(View.GONE);
										}

									});
					}
				// Reached for one photo and by falling through from cases 2 and 3; binds the first
				// entry of dde.getLpe().
				case 1:
					cHolder.messagePhotoImage.setVisibility(View.VISIBLE);		
					if(((PosterEntity) dde.getLpe().get(0)).getPosterMidURI().length()>0){
					imageLoader.displayImage(((PosterEntity) dde.getLpe().get(0)).getPosterMidURI(), cHolder.messagePhotoImage, com.belnevia.smcp.R.drawable.com_addpicture_big, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							cHolder.progressBar1.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							cHolder.progressBar1.setVisibility(View.GONE);
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							cHolder.progressBar1.setVisibility(View.GONE);
							Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.circle_show);  
							cHolder.messagePhotoImage.setAnimation(anim);  
							anim.start();
							if(ManyUtils.isGif(((PosterEntity) dde.getLpe().get(0)).getPosterMidURI())){
								cHolder.gifImage.setVisibility(View.VISIBLE);
							}
							LogUtil.getLogger().d("------0-----onLoadingComplete--------");
							if(!photo1Loaded){
								photo1Loaded = true;
								Message msg = new Message();
								msg.what =  128;
								mHandler.sendMessage(msg);
								
							}
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							cHolder.progressBar1.setVisibility(View.GONE);
						}
					});  		
					}
				}
				cHolder.photoLayout.setVisibility(View.VISIBLE);
			}else{
				cHolder.photoLayout.setVisibility(View.GONE);
			}
			
			//参与人
			if(dde.getLue().size()>0 && "2".equals(dde.getTypePost()) ){
				cHolder.entrantText.setVisibility(View.VISIBLE);
				cHolder.hListView.setVisibility(View.VISIBLE);
				cHolder.spline.setVisibility(View.GONE);
				cHolder.hListView_empty.setVisibility(View.GONE);
				final GroupHomeVisitorAdapter visitorAdapter = new GroupHomeVisitorAdapter(mContext, dde.getLue(), imageLoader, options, roundOptions);
				cHolder.hListView.setAdapter(visitorAdapter);
				cHolder.hListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
							// A non-empty visitor id opens that user's page. An empty id opens the
							// full participant list from dde.getMoreJoin(), and without a login
							// that goes through the login redirect.
							String codeUser = visitorAdapter.getVisitorId(arg2);
							if(codeUser.length()>0){
								DynamicUtil.startActivity(mContext, codeUser);
							}else{
								Intent intent = new Intent(mContext, DynamicEntrantActivity.class);
								intent.putExtra("requestUrl", dde.getMoreJoin());
								if (ManyUtils.isLogin(prefs)) {
									mContext.startActivity(intent);
								} else {
									ManyUtils.toLoginActivity(intent, mContext, DynamicEntrantActivity.class);
								}
								
							}
					}
				});
			}else{
				cHolder.entrantText.setVisibility(View.GONE);
				cHolder.hListView.setVisibility(View.GONE);
				// The empty placeholder is requested only for type "2" posts that have no
				// participants.
				if("2".equals(dde.getTypePost())){
					cHolder.hListView_empty.setVisibility(View.VISIBLE);
				}else{
					 cHolder.hListView_empty.setVisibility(View.GONE);
				}
				cHolder.spline.setVisibility(View.GONE);
			}
			 
			
			// This overrides the placeholder visibility just set above: in the end it shows
			// whenever the comment list is null or empty, whatever the post type.
			if(dde.getLce()!=null && dde.getLce().size()>0){
				cHolder.hListView_empty.setVisibility(View.GONE);
			}else{
				cHolder.hListView_empty.setVisibility(View.VISIBLE);
			} 	
			//投票
			if(dde.getLve()!=null && dde.getLve().size() >0){
				cHolder.voteLayout.setVisibility(View.VISIBLE);
			}else{
				cHolder.voteLayout.setVisibility(View.GONE);
			}
			
			 
			
			// Any one of audio, video name or attachment name is enough to build the media view.
			// The layout is cleared first so that exactly one AudioView ends up inside it.
			if(ManyUtils.isNotEmpty(dde.getAudioPost()) || ManyUtils.isNotEmpty(dde.getVideoName()) || ManyUtils.isNotEmpty(dde.getAttachName())){
				cHolder.audioLayout.removeAllViews();
				final AudioView audioView 
				= new AudioView(mContext, null, 
						 dde.getAudioPost(), dde.getAudioTime(), dde.getVideoName(), dde.getVideoUrl(), dde.getAttachName(), true);
				cHolder.audioLayout.addView(audioView);
				cHolder.audioLayout.setVisibility(View.VISIBLE);
			}else{
				cHolder.audioLayout.setVisibility(View.GONE);
			}
			 
			// A null comment list counts as zero comments.
			final int commendSize = dde.getLce() != null ? dde.getLce().size() : 0;
			// The count text uses dde.getCountComments(), not the loaded list size, so it can show
			// more comments than are currently rows. Without loaded comments the whole count row
			// is hidden.
			if(dde.getLce()!=null && commendSize > 0){
				//评论：
				cHolder.dynamicCommendCountText.setText(String.format(mContext.getResources().getString(R.string.com_dynamic_commend_count), dde.getCountComments()));
				cHolder.commendDetailsText.setVisibility(View.VISIBLE);
			}else{
				cHolder.dynamicCommendLayout.setVisibility(View.GONE);	
			}
			
			// A non-empty getMyVoteItem means the user has already voted: the vote button is
			// hidden, and the titles of the chosen items are listed, joined with "、".
			if (dde.getMyVoteItem() != null && dde.getMyVoteItem().length() > 0) {
				String mVoteTitle="";
				cHolder.voteBtn.setVisibility(View.GONE);
				cHolder.voteTitle.setVisibility(View.VISIBLE);
				for (int i = 0,size = dde.getLve().size(); i < size; i++) {
					// A substring test on the stored vote string, e.g. "3,7" matches the items
					// with ids "3" and "7" and skips "5".
					if (dde.getMyVoteItem().indexOf(((VoteEntity) dde.getLve().get(i)).getIdVoteItem())!=-1) {
						if (mVoteTitle.length()>0) mVoteTitle+="、"+((VoteEntity) dde.getLve().get(i)).getVoteItem();
						else mVoteTitle=((VoteEntity) dde.getLve().get(i)).getVoteItem();
					}
				}
				cHolder.voteTitle.setText(String.format(mContext.getString(R.string.activity_details_mvote_title), mVoteTitle));
				// Passing false hides every checkbox, so the results display as read-only.
				setVoteMsg(dde.getLve(), false, cHolder.voteLayoutContent);
			} else {
				// Without an earlier vote the rows are built as selectable, and only when a vote
				// list exists; the vote button is shown either way.
				if (dde.getLve() != null)
					setVoteMsg(dde.getLve(), true, cHolder.voteLayoutContent);
				cHolder.voteBtn.setVisibility(View.VISIBLE);
				cHolder.voteTitle.setVisibility(View.GONE);
			}


			// The second circle label gets its text and listener only when a name exists;
			// otherwise it keeps its layout state.
			if (dde.getNameCircle().length()>0 ) {
				cHolder.circleText.setText(dde.getNameCircle());
				cHolder.circleText.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(mContext, "DynamicDetailToCircle");
						DynamicUtil.startCircleActivity(mContext, dde.getIdCircle());
					}
				});
			}
		}   else {
			LogUtil.getLogger().d("-position=="+position);
			// The holder is attached as the tag, but the next getView call inflates again rather
			// than reading it back.
			final CommentHolder mHolder = new CommentHolder();
			convertView = mInflater.inflate(R.layout.dynamic_details_commend_item,null);
			mHolder.userHeadImage=(ImageView) convertView.findViewById(R.id.userHeadImage);
			mHolder.userV = (ImageView) convertView.findViewById(R.id.user_headv_image);
			mHolder.userNameText=(TextView) convertView.findViewById(R.id.userNameText);
			mHolder.userSchoolText=(TextView) convertView.findViewById(R.id.userSchool);
			mHolder.joinTimeText=(TextView) convertView.findViewById(R.id.date);
			mHolder.messageContentText=(TextView) convertView.findViewById(R.id.messageContentText);
			// SDK level 11 is Honeycomb, so this matches the header's check for selectable text.
			if (Build.VERSION.SDK_INT > 10){
				mHolder.messageContentText.setTextIsSelectable(true);
			}
			mHolder.splitlineTop=(TextView) convertView.findViewById(R.id.splitline_top_text);
			mHolder.messagePhotoImage=(ImageView) convertView.findViewById(R.id.messagePhotoImage);
			mHolder.photoCountText=(TextView) convertView.findViewById(R.id.photoCountText);
			mHolder.photoCountText.setVisibility(View.GONE);
			mHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
			mHolder.commendBtn=(Button) convertView.findViewById(R.id.reply);
			mHolder.commendDelBtn=(Button) convertView.findViewById(R.id.commend_del);
			mHolder.audioLayout = (LinearLayout) convertView.findViewById(R.id.audio_layout);
			mHolder.audioLayout.setVisibility(View.GONE);
			mHolder.gradeText=(TextView) convertView.findViewById(R.id.gradeText);
			mHolder.floorText=(TextView) convertView.findViewById(R.id.floor_text);
			convertView.setTag(mHolder);
			
			// The first comment row sits directly under the header and hides its top separator;
			// every later row shows it.
			if(position == 1){
				mHolder.splitlineTop.setVisibility(View.GONE);
			}else{
				mHolder.splitlineTop.setVisibility(View.VISIBLE);
			}
			// Comment rows are offset by one for the header, e.g. position 1 binds comment index
			// 0.
			final CommentEntity cEntity = (CommentEntity) dde.getLce().get(position-1);
			mHolder.floorText.setText(mContext.getResources().getString(R.string.com_commend_floor, cEntity.getFloor()));
			if(cEntity.getGrade()!=null){
				mHolder.gradeText.setText(cEntity.getGrade());
			}
			
			if(cEntity.getNameDepartment().length()>0){
				mHolder.userSchoolText.setText(cEntity.getNameDepartment());
				mHolder.userSchoolText.setVisibility(View.VISIBLE);
			}else{
				mHolder.userSchoolText.setVisibility(View.GONE);
			}
			
			//用户头像
			if(cEntity.getCodeSex().equals("2")){
			   if(cEntity.getIconUser().length()>0){
				   imageLoader.displayImage(cEntity.getIconUser(), mHolder.userHeadImage, com.belnevia.smcp.R.drawable.com_ic_defaultavatar_girl, roundOptions);  
			   }else{
				   mHolder.userHeadImage.setImageResource(com.belnevia.smcp.R.drawable.com_ic_defaultavatar_girl); 
			   }
			}else{
			   if(cEntity.getIconUser().length()>0){
				   imageLoader.displayImage(cEntity.getIconUser(), mHolder.userHeadImage, com.belnevia.smcp.R.drawable.com_ic_defaultavatar_boy, roundOptions);  
			   }else{
				   mHolder.userHeadImage.setImageResource(com.belnevia.smcp.R.drawable.com_ic_defaultavatar_boy); 
			   }
			}
			
			System.out.println("-cEntity.getUserCertifyUrl()="+cEntity.getUserCertifyUrl());
			// The badge stays INVISIBLE rather than GONE, keeping the row's alignment.
			if(cEntity.getUserCertifyUrl().length()>0){
				mHolder.userV.setVisibility(View.VISIBLE);
				imageLoader.displayImage(cEntity.getUserCertifyUrl(), mHolder.userV, -1, options); 
			}else{
				mHolder.userV.setVisibility(View.INVISIBLE);
			}
			
			if( cEntity.getNameUser()!=null){
				mHolder.userNameText.setText(cEntity.getNameUser());
			}
			if(cEntity.getTimestamp()!=null){
					mHolder.joinTimeText.setText(Time.compareTime(cEntity.getTimestamp()));
			}

			
			//判断是否为回复的评论。
			if(cEntity.getReplyNameUser().length()>0){
				String idCommentStr="";
				if (cEntity.getReplyNameUser() != null && cEntity.getReplyNameUser().length() > 0) {
					idCommentStr = String.format(mContext.getString(R.string.act_comment_reply2), cEntity.getReplyNameUser());
				}
				mHolder.messageContentText.setText(ListViewTool.getJustHighLightLinks(mContext, idCommentStr+cEntity.getCommContent(),cEntity.getAtList(),true));
				//获取文字中的链接
				ListViewTool.addLinks(mContext, mHolder.messageContentText, cEntity.getAtList(),true);
				mHolder.messageContentText.setVisibility(View.VISIBLE);	
			}else{
				// A plain comment with empty text hides the text view completely.
				if(cEntity.getCommContent().length()>0){
					mHolder.messageContentText.setText(ListViewTool.getJustHighLightLinks(mContext, cEntity.getCommContent(),cEntity.getAtList(),true));
					//获取文字中的链接
					ListViewTool.addLinks(mContext, mHolder.messageContentText, cEntity.getAtList(),true);
					mHolder.messageContentText.setVisibility(View.VISIBLE);	
				}else{
					mHolder.messageContentText.setVisibility(View.GONE);
				}
			}
			LogUtil.getLogger().d("AtList="+cEntity.getAtList());
			 
			
			// The thumbnail load only toggles the progress bar; unlike the header photos it sends
			// no message and plays no animation.
			if(cEntity.getMinPoster().length()>0){
				imageLoader.displayImage(cEntity.getMinPoster(), mHolder.messagePhotoImage, com.belnevia.smcp.R.drawable.com_addpicture_big, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						mHolder.progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						mHolder.progressBar.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						mHolder.progressBar.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						mHolder.progressBar.setVisibility(View.GONE);
					}
				});  
			}else{
				
				// Hiding the image also removes its tap target, so the gallery listener below is
				// never reachable for comments without an image.
				mHolder.messagePhotoImage.setVisibility(View.GONE);
			}
			
			//添加附加体到录音组件
			if(cEntity.getCommAudio()!=null && cEntity.getCommAudio().length() >0 ){
				mHolder.audioLayout.removeAllViews();
				AudioView audioView 
				= new AudioView(mContext, null, cEntity.getCommAudio(), cEntity.getCommAudioTime(), "", "", "", true);
				mHolder.audioLayout.addView(audioView);
				mHolder.audioLayout.setVisibility(View.VISIBLE);
			}else{
				
				mHolder.audioLayout.setVisibility(View.GONE);
			}
			    	
			
			
		
	    	// Sends each id under two keys (idPost and idActivity, idComments and idActComment)
	    	// together with a fixed request path, so the reply screen receives the ids under both
	    	// key names.
	    	mHolder.commendBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("idPost", cEntity.getIdPost());
					intent.putExtra("idActivity", cEntity.getIdPost());

					intent.putExtra("idComments", cEntity.getIdComments());
					intent.putExtra("idActComment", cEntity.getIdComments());

					intent.putExtra("requestUrl", "/sid/postService/vid/commentPost");
					intent.putExtra("idName", "idPost");
					intent.putExtra("isComment", isComment);
					intent.putExtra("idComment", cEntity.getIdComment());
					// Logged-in users open the reply screen directly; others go through the login
					// redirect, which gets the same intent and target.
					if (ManyUtils.isLogin(prefs)) {
						intent.setClass(mContext,ActivitiesCommentActivity.class);
						mContext.startActivity(intent);
					} else {
						ManyUtils.toLoginActivity(intent, mContext, ActivitiesCommentActivity.class);
					}
					((Activity)mContext).overridePendingTransition(R.anim.jump_in,R.anim.jump_out);
				}
			});
	    	
	    //查看用户详细页面	
	    mHolder.userHeadImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DynamicUtil.startActivity(mContext, cEntity.getCodeUser());
			}
		});
	    
	    
	    // Opens the gallery with a one-item list holding the large and small image URLs; the small
	    // URL also serves as the photo id.
	    mHolder.messagePhotoImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GalleryActivity.class);
				List<PhotoList> lpl = new ArrayList<PhotoList>();
				PhotoList pl = new PhotoList();
				pl.setLargePhotoUrl(cEntity.getMaxPoster());
				pl.setPhotoUrl(cEntity.getMinPoster());
				pl.setPhotoId(cEntity.getMinPoster());
				lpl.add(pl);
				// The list is passed as a Serializable extra, which GalleryActivity reads back
				// under the key "photoList".
				intent.putExtra("photoList", (Serializable)lpl);
				mContext.startActivity(intent);
				((Activity)mContext).overridePendingTransition(R.anim.jump_in,R.anim.jump_out);
			}
		});
		// Returning false leaves long presses on the comment row unconsumed.
		convertView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});

		}
		return convertView;
	}
	/**
	 * Views of one comment row; filled in the else branch of getView.
	 */
	class CommentHolder {
		private ImageView userHeadImage;//用户头像
		private ImageView userV;//用户V
		private TextView userNameText;//用户名字
		private TextView joinTimeText;//评论时间
		private TextView gradeText;//用户年级

		private TextView userSchoolText;//用户所属院系
		private TextView floorText;//用户楼层 1,2,3...
		

		private TextView splitlineTop;//楼层分隔线
		private TextView messageContentText;//回复内容
		private TextView photoCountText;//图片张数
		private ImageView messagePhotoImage;//一张图片
		private Button commendBtn;//回复按钮
		private Button commendDelBtn;//删除按钮
		private LinearLayout audioLayout;//录音
		private ProgressBar progressBar;
	}
	/**
	 * Views of the header row; only the listeners and image callbacks created in the same getView
	 * call use it.
	 */
	class ContentHolder {
		private ImageView userHeadImage;//用户头像
		private ImageView userHeadV;//用户V
		private ImageView gifImage;
		private ImageView gifImage2;
		private ImageView gifImage3;
		private TextView userNameText;//用户名字
		private TextView userSchool;//所属院系
		
		private TextView joinTimeText;//用户发送时间
		private TextView gradeText;//用户年级

		private TextView messageTitleText;//动态摘要
		private TextView messageContentText;//动态内容

		private ImageView messagePhotoImage;//一张图片
		private ImageView messagePhotoImage2;//一张图片
		private ImageView messagePhotoImage3;//一张图片

		private ProgressBar progressBar1;
		private ProgressBar progressBar2;
		private ProgressBar progressBar3;
		
		private LinearLayout audioLayout;//录音

		private RelativeLayout circleLayout;
		private Button circleName;//圈子名字
		private Button circleJoin;//加入圈子按钮
		
		private TextView locationText;//发送位置
		private ImageView dynamicSrcText;//动态来源图标
		
		private TextView entrantText;//参与人
		private HorizontalListView hListView;//参与人
		private TextView hListView_empty;//参与人
		
		private TextView spline;
		private LinearLayout dynamicCommendLayout;//评论数量布局
		private LinearLayout photoLayout;//多图片
		private TextView dynamicCommendCountText;//评论数量	
		private LinearLayout voteLayout;//投票布局
		
		private Button voteBtn;//投票按钮
		private TextView voteTitle;//已投票标题
		private LinearLayout voteLayoutContent;//投票内容容器
		private TextView commendDetailsText;//评论详情
		private ImageView locationImage;
		private TextView circleText;
		
		private ImageView iconProduct;//评价小图标
		
		private View lineView;
	}

	/**
	 * @param lve
	 *            设置投票信息
	 */
	private void setVoteMsg(final List<VoteEntity> lve, boolean isShowVoteBtn,
			final LinearLayout voteLayoutContent) {
		// Clears earlier rows so repeated calls do not stack duplicate vote items.
		if (voteLayoutContent.getChildCount() > 0)
			voteLayoutContent.removeAllViews();
		final int voteSize = lve.size();
		for (int i = 0; i < voteSize; i++) {
			View view;
			// Rows cycle through five templates: indexes 0 to 4 use their own layout, and later
			// ones use i % 5, e.g. index 7 uses the third layout. The default branch is never
			// reached, because i % 5 is always 0 to 4.
			switch (i < 5 ? i : i % 5) {
			case 0:
				view = LayoutInflater.from(mContext).inflate(R.layout.dynamic_vote_item1, null);
				break;
			case 1:
				view = LayoutInflater.from(mContext).inflate(R.layout.dynamic_vote_item2, null);
				break;
			case 2:
				view = LayoutInflater.from(mContext).inflate(R.layout.dynamic_vote_item3, null);
				break;
			case 3:
				view = LayoutInflater.from(mContext).inflate(R.layout.dynamic_vote_item4, null);
				break;
			case 4:
				view = LayoutInflater.from(mContext).inflate(R.layout.dynamic_vote_item5, null);
				break;
			default:
				view = LayoutInflater.from(mContext).inflate(R.layout.dynamic_vote_item1, null);
				break;
			}
			final int index = i;
			final TextView voteTitleText = (TextView) view
					.findViewById(R.id.vote_title_text);
			final TextView votePointText = (TextView) view
					.findViewById(R.id.vote_point_text);
			final ProgressBar voteProgressBar = (ProgressBar) view
					.findViewById(R.id.vote_point);
			final Button voteCheckBox = (Button) view
					.findViewById(R.id.vote_item_checkbox);
			
			// In selectable mode, single-choice votes (type "1") switch the checkbox to the radio
			// drawable while multi-choice keeps the layout's default. In read-only mode the
			// checkbox is INVISIBLE but keeps its space.
			if (isShowVoteBtn) {
				if ("1".equals(dde.getVoteType()))//单选
					voteCheckBox.setBackgroundResource(com.belnevia.smcp.R.drawable.com_checkradio_vote);
			}else {
				voteCheckBox.setVisibility(View.INVISIBLE);
			}
			// Each checkbox's state comes back from the entity, so selections survive a rebuild of
			// the header.
			if (((VoteEntity) dde.getLve().get(index)).isSelected()) {
				voteCheckBox.setSelected(true);
			} else {
				voteCheckBox.setSelected(false);
			}
			voteTitleText.setText(lve.get(i).getVoteItem());
			votePointText
					.setText(lve.get(i).getVotePercent() + "("+ ManyUtils.intToStr(lve.get(i).getVoteNum())+")");
			// The percent text must be an integer with an optional percent sign, e.g. "45%" gives
			// progress 45.
			voteProgressBar.setProgress(Integer.parseInt(lve
					.get(i).getVotePercent().replace("%", "")));

			
			// Every tap sends message 132. When a selection is made, the bundle holds
			// vote_item_isselected=true and the tapped entity; deselecting in multi-choice sends
			// false; deselecting in single-choice sends an empty bundle.
			OnClickListener voteClick = new OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 132;
					Bundle data = new Bundle();
					if ("1".equals(dde.getVoteType())) {//单选
						if (!voteCheckBox.isSelected()) {
							data.putBoolean("vote_item_isselected", true);
							voteCheckBox.setSelected(true);
							data.putSerializable("vote_entitiy", (Serializable) dde.getLve().get(index));
							((VoteEntity) dde.getLve().get(index)).setSelected(true);
							// Single-choice clears every other row's checkbox by walking the view
							// tree: each row's child 1 is a RelativeLayout whose child 2 is the
							// checkbox. All five templates must keep that structure.
							for (int p = 0; p < voteSize; p++) {
								if (p == index) {
								} else {
									RelativeLayout ll = (RelativeLayout) voteLayoutContent.getChildAt(p);
									Button voteBtn = (Button) ((RelativeLayout) ll.getChildAt(1)).getChildAt(2);
									voteBtn.setSelected(false);
								}
							}
							// Also clears every other entity's flag, so the vote button's loop
							// finds at most this one selected item.
							for (int m = 0; m < dde.getLve().size(); m++) {
								if (index == m) {
								} else {
									((VoteEntity) dde.getLve().get(m)).setSelected(false);
								}
							}

						} else {//取消刚选择的
							voteCheckBox.setSelected(false);
							((VoteEntity) dde.getLve().get(index)).setSelected(false);
						}
					} else {//多选
						if (!voteCheckBox.isSelected()) {
							data.putBoolean("vote_item_isselected", true);
							voteCheckBox.setSelected(true);
							data.putSerializable("vote_entitiy", (Serializable) dde.getLve().get(index));
							((VoteEntity) dde.getLve().get(index)).setSelected(true);
						} else {
							data.putBoolean("vote_item_isselected", false);
							voteCheckBox.setSelected(false);
							((VoteEntity) dde.getLve().get(index)).setSelected(false);
						}
					}

					msg.setData(data);
					mHandler.sendMessage(msg);

				}
			};
			// The checkbox and the whole row share one handler, so tapping anywhere on the item
			// toggles it.
			voteCheckBox.setOnClickListener(voteClick);
			view.setOnClickListener(voteClick);
			voteLayoutContent.addView(view);
		}
	}
}
