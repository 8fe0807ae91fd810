package com.belnevia.smcp.newversion.friends.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.entity.FriendTalkListEntity;
import com.belnevia.smcp.activity.friends.paperplane.CreatePaperPlaneActivity;
import com.belnevia.smcp.newversion.Define;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	Context mContext;
	/**
	 * The constructor overwrites this default with the caller's list, so a null argument makes
	 * getCount throw.
	 */
	public List<FriendTalkListEntity> lfe = new ArrayList<FriendTalkListEntity>();
	public FriendsAdapter(Context context, List<FriendTalkListEntity> lfte) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.lfe = lfte;
	}

	@Override
	public int getCount() {
		return lfe.size();
	}

	@Override
	public FriendTalkListEntity getItem(int position) {
		return lfe.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change whenever removeChat shifts the rows.
		return position;
	}
	public FriendTalkListEntity getFT(int location){
		return lfe.get(location);
	}
	/**
	 * Clears the unread count of one conversation. The caller must refresh the list to update the
	 * badge.
	 */
	public void setFT(int location){
		lfe.get(location).setNoReadCount(0);
	}

	/**
	 * Removes by index and shifts later rows up. The caller must call notifyDataSetChanged.
	 */
	public void removeChat(int location){
		lfe.remove(location);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ffl_listview_item_v320, null);
			holder.headIamge = (ImageView) convertView.findViewById(R.id.headphoto);
			holder.headV = (ImageView) convertView.findViewById(R.id.imageViewV);
			holder.nickText = (TextView) convertView.findViewById(R.id.nameuser);
			holder.lastTalkText = (TextView) convertView.findViewById(R.id.textView2);
			holder.talkTimeText = (TextView) convertView.findViewById(R.id.datetime);
			holder.talkCountText = (TextView) convertView.findViewById(R.id.count);
			holder.tipNewImageView = (ImageView) convertView.findViewById(R.id.imageView3);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		holder.nickText.setText(lfe.get(position).getTalkName());
		// getType must not be null. Types 2 and 3 show a fixed friend-request text in place of the
		// raw message.
		if(lfe.get(position).getType().equals("2")){
			if(ManyUtils.isNotEmpty(lfe.get(position).getMessage())){
					holder.lastTalkText.setText(mContext.getResources().getString(R.string.apply_add_friends));
			}
		}else if(lfe.get(position).getType().equals("3")){
			if(ManyUtils.isNotEmpty(lfe.get(position).getMessage())){
					holder.lastTalkText.setText(mContext.getResources().getString(R.string.apply_conform_friends));
			}
		}else{
			holder.lastTalkText.setText(lfe.get(position).getMessage());
		}
		
		
		// The time is shown only when the preview text is non-empty. For types 2 and 3 with an
		// empty message, the text left from a recycled row decides this.
		if(ManyUtils.isNotEmpty(holder.lastTalkText.getText().toString())&&lfe.get(position).getTimestamp()!=null&&lfe.get(position).getTimestamp().length()>0){
			holder.talkTimeText.setText(Time.compareFriendTime(lfe.get(position).getTimestamp()));
		}else{
			holder.talkTimeText.setText("");
		}
		
		
		String sex = lfe.get(position).getSex();
		String headeImageUrl = lfe.get(position).getTalkIcon();
		LogUtil.getLogger().d("lfe.get(position).getTalkName()=="+lfe.get(position).getTalkName()+"----headeImageUrl====="+headeImageUrl+"----holder.headIamge.getWidth()="+
				holder.headIamge.getWidth()+"--------------holder.headIamge.getHeight()----"+holder.headIamge.getHeight());
		// Here sex also marks special senders: 5, 4 and 3 get their own placeholder icons, 2 gets
		// the girl avatar, and anything else the boy avatar.
		if ("5".equals(sex)){
			ImageLoader.getInstance().displayImage(headeImageUrl, holder.headIamge, R.drawable.friends_ic_paperplane, Define.roundOptions);
		} else if ("4".equals(sex)){
			ImageLoader.getInstance().displayImage(headeImageUrl, holder.headIamge, R.drawable.friends_ic_systemmessages, Define.roundOptions);
		} else if ("3".equals(sex)){
			ImageLoader.getInstance().displayImage(headeImageUrl, holder.headIamge, R.drawable.friends_ic_feedback, Define.roundOptions);
		} else if ("2".equals(sex)){
			ImageLoader.getInstance().displayImage(headeImageUrl, holder.headIamge, R.drawable.com_ic_defaultavatar_girl, Define.roundOptions);
		}else{
			ImageLoader.getInstance().displayImage(headeImageUrl, holder.headIamge, R.drawable.com_ic_defaultavatar_boy, Define.roundOptions);
		}
		
		if(lfe.get(position).getUserCertifyUrl()!=null&&lfe.get(position).getUserCertifyUrl().length()>0){
			holder.headV.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(lfe.get(position).getUserCertifyUrl(), holder.headV, -1,Define.options);
		}else{
			holder.headV.setVisibility(View.INVISIBLE);
		}
		
		// getTalkCode must not be null, because equals is called on it before the null check in
		// the click handler.
		final String mUserCode = lfe.get(position).getTalkCode();
		// Codes -1 and -2 are fixed entries. They show a new-item dot in place of a numeric unread
		// count and get no avatar click listener.
		if (mUserCode.equals("-1")) {
			// This replaces the image requested from ImageLoader above for these entries.
			holder.headIamge.setImageResource(R.drawable.find_ic_friend);
			holder.talkCountText.setVisibility(View.INVISIBLE);
			if (lfe.get(position).getNoReadCount() > 0)
				holder.tipNewImageView.setVisibility(View.VISIBLE);
			else
				holder.tipNewImageView.setVisibility(View.INVISIBLE);
		} else if (mUserCode.equals("-2")) {
			holder.headIamge.setImageResource(R.drawable.find_ic_relevance);
			holder.talkCountText.setVisibility(View.INVISIBLE);
			if (lfe.get(position).getNoReadCount() > 0)
				holder.tipNewImageView.setVisibility(View.VISIBLE);
			else
				holder.tipNewImageView.setVisibility(View.INVISIBLE);
		} else {
			holder.tipNewImageView.setVisibility(View.INVISIBLE);
			if (lfe.get(position).getNoReadCount() > 0) {
				holder.talkCountText.setVisibility(View.VISIBLE);
				holder.talkCountText.setText(String.valueOf(lfe.get(position).getNoReadCount()));
			} else
				holder.talkCountText.setVisibility(View.INVISIBLE);
			// A recycled view keeps this listener even if it is later bound to a -1 or -2 row,
			// because only this branch sets it.
			holder.headIamge.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Codes 100 and 101 open nothing on an avatar tap.
					if (mUserCode == null || mUserCode.equals("100") || mUserCode.equals("101")){
						// no profile to open for these codes
					}else
					if (mUserCode.equals("99")) {// 纸飞机
						Intent intent = new Intent();
						intent.setClass(mContext, CreatePaperPlaneActivity.class);
						mContext.startActivity(intent);
					} else {
						DynamicUtil.startActivity(mContext, mUserCode);
					}

				}
			});

		}
		
			convertView.setBackgroundResource(R.drawable.item_list_white_gray);
		
		return convertView;
	}

	static class ViewHolder {
		private ImageView headIamge, tipNewImageView, headV;
		private TextView nickText, lastTalkText, talkTimeText, talkCountText;
	}

}
