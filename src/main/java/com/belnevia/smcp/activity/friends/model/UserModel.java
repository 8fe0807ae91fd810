/*
 * Renders user or class messages, parse types "601" and "501", with a title, two count lines and
 * an avatar image. Type 601 shows a fan count with a boy avatar placeholder, and 501 shows a
 * member count with a circle placeholder. Both types show the posts count.
 */
package com.belnevia.smcp.activity.friends.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.FriendTalkMsgEntity;

/**
 * 用户及班级信息
 *
 */
public class UserModel extends MsgModel {

	private TextView subTitle, contentOne, contentTwo;
	private ImageView image;

	public UserModel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public UserModel(Context context)
	{
		super(context);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		subTitle = (TextView) findViewById(R.id.message_sub_title); 
		image = (ImageView) findViewById(R.id.message_image);
		contentOne = (TextView) findViewById(R.id.message_user_content_one);
		contentTwo = (TextView) findViewById(R.id.message_user_content_two);
	}


	@Override
	public void bindView()
	{
		subTitle.setText(entity.getExtension().getTitle());
		String type = entity.getExtension().getParseType();
		// When reached through setEntity, the type is 601 or 501, so one of the branches always
		// replaces this -1.
		int imageRes = -1;
		
		if ("601".equals(type)) {
			contentOne.setText(context.getString(R.string.user_fans, entity.getExtension().getFans()));
			imageRes = R.drawable.com_ic_defaultavatar_boy;
		}else if ("501".equals(type)) {
			contentOne.setText(context.getString(R.string.class_members, entity.getExtension().getMembers()));
			imageRes = R.drawable.circle_ic_defaultavatar_list_120;
		}
		// The posts line is set for both types. The image loader then shows the chosen placeholder
		// resource until the avatar URL loads.
		contentTwo.setText(context.getString(R.string.user_post, entity.getExtension().getPosts()));
		
		//显示用户图像
		imageLoader.displayImage(entity.getExtension().getImage(), image, imageRes,options);
	}
	
	@Override
	public boolean fitModel(FriendTalkMsgEntity entity)
	{
		try
		{
			String type = entity.getExtension().getParseType();

			// Any exception, such as a missing extension, is printed and leads to false.
			return "601".equals(type) || "501".equals(type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

}
