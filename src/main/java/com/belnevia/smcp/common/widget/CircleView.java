/*
 * Shows one circle row. It inflates a circle list item when created from XML, binds a circle's
 * name and icon through initData, and makes the icon and name open that circle through DynamicUtil
 * with its id. initData must follow inflation, since findView sets the view fields it uses.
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
import com.belnevia.smcp.activity.entity.CircleEntity;
import com.belnevia.smcp.util.LogUtil;

public class CircleView extends RelativeLayout{
	Context mContext;
	CircleEntity ce;
	private ImageLoader mLoader;	
	private DisplayImageOptions roundOptions;

	public CircleView(Context context) {
        super(context);
	}

	public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
	}
	
	public void initData(CircleEntity mce, Context c, ImageLoader mLoader, DisplayImageOptions roundOptions){
		ce = mce;
		mContext = c;
		this.mLoader = mLoader;
		this.roundOptions = roundOptions;
		setListener();
		setValue();
	}
	
	/**
	 * Builds a CircleEntity from a separate name, icon and id, so the shared listener and setValue
	 * work as with the entity overload.
	 */
	public void initData(String circleName, String circleIcon, String circleId, Context c, ImageLoader mLoader, DisplayImageOptions roundOptions){
		ce = new CircleEntity();
		ce.setCircleId(circleId);
		ce.setCircleName(circleName);
		ce.setImageCircle(circleIcon);
		mContext = c;
		this.mLoader = mLoader;
		this.roundOptions = roundOptions;
		setListener();
		setValue();
	}
	
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.my_circle_list_item, this);
        findView();
    }
    
    private ImageView headImg;
    private TextView circleNameTxt;
    private void findView(){
    	// This layout reuses the friend_head_img and friend_name_txt ids for the circle icon and
    	// name.
    	headImg = (ImageView)findViewById(R.id.friend_head_img);
    	circleNameTxt = (TextView)findViewById(R.id.friend_name_txt);
    }
    
    OnClickListener clickLis = new OnClickListener(){

		@Override
		public void onClick(View v) {
			DynamicUtil.startCircleActivity(mContext, ce.getCircleId());
		}
    	
    };
    
    private void setListener(){
    	headImg.setOnClickListener(clickLis);
    	circleNameTxt.setOnClickListener(clickLis);
    }
    
    private void setValue(){
    	circleNameTxt.setText(ce.getCircleName());
    	LogUtil.getLogger().d("--------ce.getImageCircle()---------"+ce.getImageCircle());
    	// An empty icon URL sets the circle_ic_defaultavatar_list_120 drawable directly. Otherwise
    	// the loader shows that drawable as placeholder while fetching. A null icon string makes
    	// length throw NullPointerException.
    	if(ce.getImageCircle().length()>0){    		
    		mLoader.displayImage(ce.getImageCircle(), headImg, R.drawable.circle_ic_defaultavatar_list_120,roundOptions);
    	}else{
    		headImg.setImageResource(R.drawable.circle_ic_defaultavatar_list_120);
    	}
    }

}
