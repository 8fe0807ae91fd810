/*
 * Renders post-style messages with parse type 101, 801, 1001 or 1101. bindView fills the title,
 * the content, the price and an image. Each part is hidden when its value is empty, and the image
 * is hidden when its load produces no bitmap.
 */
package com.belnevia.smcp.activity.friends.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.FriendTalkMsgEntity;
import com.belnevia.smcp.util.ManyUtils;

/**
 * 发帖
 *
 */
public class PostModel extends MsgModel {

	private TextView subTitle;
	private ImageView image;
	private TextView content;
	private TextView price;
	/**
	 * This field hides MsgModel's context of the same name. It is assigned after super returns,
	 * and getString for the price label uses this field.
	 */
	private Context context;

	public PostModel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	public PostModel(Context context)
	{
		super(context);
		this.context = context;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		subTitle = (TextView) findViewById(R.id.message_sub_title); 
		image = (ImageView) findViewById(R.id.message_image);
		content = (TextView) findViewById(R.id.message_post_content);
		price=(TextView) findViewById(R.id.message_post_price);
	}


	@Override
	public void bindView()
	{
		// This first setText is repeated below; only the emptiness check that follows decides
		// visibility.
		subTitle.setText(entity.getExtension().getTitle());//标题
		String subTitleStr = entity.getExtension().getTitle();
		/**
		 * 放入新标题
		 */
		if(ManyUtils.isNotEmpty(subTitleStr)){
			
			subTitle.setVisibility(View.VISIBLE);
			subTitle.setText(subTitleStr);
		}else{
			
			subTitle.setVisibility(View.GONE);
		}
		
		String postContent = entity.getExtension().getContent();//发贴内容
		
		/**
		 * 放入发帖的信息
		 */
		if(TextUtils.isEmpty(postContent)){
			content.setVisibility(View.GONE);
		}else{
			
			content.setVisibility(View.VISIBLE);
			content.setText(postContent);
		}
		// The image stays hidden until a bitmap arrives, so an empty or failed URL leaves no blank
		// space.
		image.setVisibility(View.GONE);
		
		imageLoader.displayImage(entity.getExtension().getImage(), image, options, new SimpleImageLoadingListener(){
			
			@Override
			public void onLoadingStarted(String imageUri, View view)
			{
				image.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View arg1, Bitmap loadedImage) {
				if (loadedImage != null)
				{
					image.setVisibility(View.VISIBLE);
			
				}else{
					image.setVisibility(View.GONE);
				}
			}
		});
		
		// The extension's posts value is read as the price. It must be numeric text, or
		// Float.valueOf throws. Example: "12" is shown as the price label followed by "12.0".
		String postPrice = entity.getExtension().getPosts();
		
		if(ManyUtils.isNotEmpty(postPrice)){
			float b = Float.valueOf(postPrice).floatValue(); 
			price.setText(context.getString(R.string.price_text)+b);
			price.setVisibility(View.VISIBLE);
		}else
		{
			
			price.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean fitModel(FriendTalkMsgEntity entity)
	{
		try
		{
			// A thrown exception, for example from a null extension, is printed and the method
			// falls through to false.
			if ("101".equals(entity.getExtension().getParseType())
					||"801".equals(entity.getExtension().getParseType())
					 || "1101".equals(entity.getExtension().getParseType())
					|| "1001".equals(entity.getExtension().getParseType())
					)
			{
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
}
