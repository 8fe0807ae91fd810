/*
 * Shows one user row. It inflates a friend-list item into itself when created from XML. initData
 * then binds a UserEntity: it loads the avatar and an optional verification badge through the
 * supplied ImageLoader, and makes the avatar, name and department open that user's page. findView
 * sets the view fields in onFinishInflate, so initData must come after inflation.
 */
package com.belnevia.smcp.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.entity.UserEntity;

public class ActentionView extends RelativeLayout{
	Context mContext;
	UserEntity ue;
	private ImageLoader mLoader;
	private DisplayImageOptions roundOptions;
	
	public ActentionView(Context context) {
        super(context);
	}

	public ActentionView(Context context, AttributeSet attrs) {
        super(context, attrs);
	}
	
	/**
	 * The fields are stored before setListener and setValue run, since both read them.
	 */
	public void initData(UserEntity mue, Context c, ImageLoader mLoader, DisplayImageOptions roundOptions){
		ue = mue;
		mContext = c;
		this.mLoader = mLoader;
		this.roundOptions = roundOptions;
		setListener();
		setValue();
	}
	
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.friend_list_item, this);
        findView();
    }
    
    private ImageView headImg, headImgV;
    private TextView friendNameTxt, friendSchoolTxt;
    private void findView(){
    	headImg = (ImageView)findViewById(R.id.friend_head_img);
    	headImgV = (ImageView)findViewById(R.id.friend_head_v);
    	friendNameTxt = (TextView)findViewById(R.id.friend_name_txt);
    	friendSchoolTxt = (TextView)findViewById(R.id.friend_school_txt);
    }
    
    /**
     * The avatar, name and department share this listener, so a tap on any of them passes the
     * user's code and the initData context to DynamicUtil.startActivity.
     */
    OnClickListener clickLis = new OnClickListener(){

		@Override
		public void onClick(View v) {
			DynamicUtil.startActivity(mContext, ue.getCodeUser());
		}
    	
    };
    
    private void setListener(){
    	headImg.setOnClickListener(clickLis);
    	friendNameTxt.setOnClickListener(clickLis);
    	friendSchoolTxt.setOnClickListener(clickLis);
    }
    
    private void setValue(){
    	friendNameTxt.setText(ue.getNameUser());
    	friendSchoolTxt.setText(ue.getNameDepartment());
    	// Sex code "2" picks the com_ic_defaultavatar_girl drawable as placeholder, and any other
    	// code picks the _boy one. An empty icon URL sets that drawable directly, without the
    	// loader. These getters must return non-null strings, or equals and length throw
    	// NullPointerException.
    	if(ue.getCodeSex().equals("2")){
    		if(ue.getIconUser().length() > 0){
    			mLoader.displayImage(ue.getIconUser(), headImg, R.drawable.com_ic_defaultavatar_girl,roundOptions);
    		}else{
    			headImg.setImageResource(R.drawable.com_ic_defaultavatar_girl);
    		}
    	}else{
    		if(ue.getIconUser().length() > 0){
    			mLoader.displayImage(ue.getIconUser(), headImg, R.drawable.com_ic_defaultavatar_boy,roundOptions);
    		}else{
    			headImg.setImageResource(R.drawable.com_ic_defaultavatar_boy);
    		}
    	}
    	// With no badge URL the badge goes INVISIBLE rather than GONE, so it still keeps its
    	// layout space.
    	if(ue.getUserCertifyUrl().length()>0){
    		headImgV.setVisibility(View.VISIBLE);
    		mLoader.displayImage(ue.getUserCertifyUrl(), headImgV, -1,roundOptions);
    	}else{
    		headImgV.setVisibility(View.INVISIBLE);
    	}
    }

}
