/*
 * Lists found users, each row showing an avatar, a sex icon, a name, a department line, a grade,
 * an optional certification badge and a message button. When isShowTopLayout is set, getCount
 * reserves one extra leading position and getView shifts back by one to find the user. Images load
 * through the shared ImageLoader instance, and the message button opens a chat screen for that
 * user. More results can be appended with addMore.
 */
package com.belnevia.smcp.newversion.friends.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.SearchFriendEntity;
import com.belnevia.smcp.activity.friends.FriendTalkForListActivity;
import com.belnevia.smcp.newversion.Define;
import com.belnevia.smcp.util.ManyUtils;

import java.util.ArrayList;
import java.util.List;

public class LAdapter extends BaseAdapter{
	
	LayoutInflater mInflater;
	Context mContext;
	List<SearchFriendEntity> lsfe;
	/**
	 * When this is true, one extra position comes before the users in the count.
	 */
	boolean isShowTopLayout =false;
	
	
	public LAdapter(Context context ,List<SearchFriendEntity> ml ,boolean isShowTopLayout){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.lsfe = ml;
		this.isShowTopLayout = isShowTopLayout;
		// A null list becomes an empty one, so getCount and addMore can use it without null
		// checks.
		if(lsfe==null){
			lsfe = new ArrayList<SearchFriendEntity>();
		}
	}
	
	
	
	@Override
	public int getCount() {
		// With isShowTopLayout set, an empty list counts 1 and five users count 6; without it, the
		// counts are 0 and 5.
		if(lsfe==null||lsfe.size()==0){
			return isShowTopLayout ? 1 :0;
		}else{
			return isShowTopLayout ? lsfe.size() + 1 : lsfe.size(); 
		}
	}

	@Override
	public Object getItem(int position) {
		try{
			return isShowTopLayout ? lsfe.get(position - 2) : lsfe.get(position - 1);  
		}catch(Exception e){
			e.printStackTrace();
			return lsfe.get(position - 1); 
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Appends each entry in order to the held list, which may be the caller's own list. No view
	 * refresh is triggered here.
	 */
	public void addMore(List<SearchFriendEntity> ml){
		int ii = ml.size();
		for(int i=0; i<ii; i++){
			lsfe.add(ml.get(i));
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int index;
		
		// with the top layout shown, list rows are shifted by one
		if(this.isShowTopLayout){
			index = position - 1;
		}else{
			index = position;
		}

			// A fresh row is inflated on every call and convertView is not reused, so no view
			// state carries over from an earlier user.
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ffl_item_1, null);
			holder.headImage = (ImageView) convertView.findViewById(R.id.headphoto);
			holder.userNameText = (TextView) convertView.findViewById(R.id.nameuser);
			holder.gradeTxt = (TextView) convertView.findViewById(R.id.textViewgrade);
			holder.schoolFriendText = (TextView) convertView.findViewById(R.id.textView2);
			holder.sexImage = (ImageView) convertView.findViewById(R.id.imageViewsex);
			holder.medalImage = (ImageView) convertView.findViewById(R.id.imageViewV);
			holder.msgBtn = (Button) convertView.findViewById(R.id.imageViewMess);
			
			convertView.setTag(holder);
			
		 // Sex code "2" selects the girl default avatar and icon, and any other code uses the boy
		 // ones. An empty icon URL sets the default drawable directly; otherwise the URL loads
		 // with that drawable as its placeholder.
		 if(lsfe.get(index).getCodeSex().equals("2")){
			 if(lsfe.get(index).getIconUser().length()>0){
				 ImageLoader.getInstance().displayImage(lsfe.get(index).getIconUser(), holder.headImage, R.drawable.com_ic_defaultavatar_girl,Define.roundOptions);
			 }else{
				 holder.headImage.setImageResource(R.drawable.com_ic_defaultavatar_girl);
			 }
			 holder.sexImage.setBackgroundResource(R.drawable.circle_ic_girl);
		 }else{
			 try {
				
			 
			 if(lsfe.get(index).getIconUser().length()>0 ){
				 ImageLoader.getInstance().displayImage(lsfe.get(index).getIconUser(), holder.headImage, R.drawable.com_ic_defaultavatar_boy,Define.roundOptions);
			 }else{
				 holder.headImage.setImageResource(R.drawable.com_ic_defaultavatar_boy);
			 }
			 holder.sexImage.setBackgroundResource(R.drawable.circle_ic_boy);
		 
			 } catch (Exception e) {
					e.printStackTrace();
				}
		 }
		holder.userNameText.setText(lsfe.get(index).getNameUser());
		// The fans text is appended after a "、" separator only when both school and fans are
		// non-empty; otherwise only the department shows.
		if(lsfe.get(index).getSchool().length()>0){
			if(lsfe.get(index).getFans().length()>0){
				holder.schoolFriendText.setText(lsfe.get(index).getNameDepartment() + "、" +lsfe.get(index).getFans());
			}else{
				holder.schoolFriendText.setText(lsfe.get(index).getNameDepartment());
			}
		}else{
			holder.schoolFriendText.setText(lsfe.get(index).getNameDepartment());
		}
		
		
		// INVISIBLE rather than GONE keeps the badge's space in the row layout.
		if(lsfe.get(index).getUserCertifyUrl().length()>0){
			holder.medalImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(lsfe.get(index).getUserCertifyUrl(), holder.medalImage,-1,Define.options);
		}else{
			holder.medalImage.setVisibility(View.INVISIBLE);
		}
		// This is captured as final so the click handler opens the chat for this row's user.
		final SearchFriendEntity sfe = lsfe.get(index);
		holder.msgBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, FriendTalkForListActivity.class);
				intent.putExtra("sex", sfe.getCodeSex());
				intent.putExtra("talkCode", sfe.getCodeUser());
				intent.putExtra("talkName", sfe.getNameUser());
				intent.putExtra("talkIcon", sfe.getIconUser());
				intent.putExtra("userCertifyUrl",sfe.getUserCertifyUrl());
					mContext.startActivity(intent);
			}
		});
		// Grade text is set only when it is non-empty; because the row is newly inflated, the
		// layout's default text remains otherwise.
		if(ManyUtils.isNotEmpty(lsfe.get(index).getGrade())){
			holder.gradeTxt.setText(lsfe.get(index).getGrade());
		}
		// add background-----
		if (index == 0) {
			convertView.setBackgroundResource(R.drawable.com_list_up);
		} else if (index == (lsfe.size() - 1)) {
			convertView.setBackgroundResource(R.drawable.com_list_down);
		} else {
			 convertView.setBackgroundResource(R.drawable.com_list_middle);
		 }
		
		return convertView;
	}
	
	static class ViewHolder {
		private ImageView headImage,  sexImage, medalImage;
		private TextView userNameText, schoolFriendText, gradeTxt;
		private Button msgBtn;
	  }
}
