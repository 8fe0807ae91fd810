/*
 * Renders activity-style messages with parse type 201, 301, 401 or 701, showing the extension
 * title and a remotely loaded image. bindView sizes the image by type and shows a placeholder
 * first. When the image loader delivers a bitmap, it replaces the placeholder only if the view
 * still belongs to the same request.
 */
package com.belnevia.smcp.activity.friends.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.FriendTalkMsgEntity;

/**
 * 活动信息
 *
 */
public class MovementModel extends MsgModel {

	private TextView subTitle;
	private ImageView image;

	public MovementModel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MovementModel(Context context)
	{
		super(context);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		subTitle = (TextView) findViewById(R.id.message_sub_title); 
		image = (ImageView) findViewById(R.id.message_image);
	}


	@Override
	public void bindView()
	{
		subTitle.setText(entity.getExtension().getTitle());
		
		LinearLayout.LayoutParams layParams = (LinearLayout.LayoutParams) image.getLayoutParams();
		
		String type = entity.getExtension().getParseType();
		
		Resources res = getResources();
		 
		// Types 201 and 401 use the small image size; 301 and 701 use the big one.
		if("201".equals(type) || "401".equals(type)) {
			layParams.width = (int) res.getDimension(R.dimen.com_frienddot_infoimage_width_small);
			layParams.height = (int) res.getDimension(R.dimen.com_frienddot_infoimage_hight_small);
			
		} else {
			layParams.width = (int) res.getDimension(R.dimen.com_frienddot_infoimage_width_big);
			layParams.height = (int) res.getDimension(R.dimen.com_frienddot_infoimage_hight_big);

		}
		
		// The placeholder is centred unscaled, and only a loaded bitmap switches the scale type to
		// FIT_CENTER.
		image.setScaleType(ImageView.ScaleType.CENTER);
		image.setLayoutParams(layParams);
		
		image.setImageResource(R.drawable.com_addpicture_big);
		
		final String url = entity.getExtension().getImage();
		// The URL tag guards against reused views. The callback compares the tag by reference with
		// this call's string, so a load started for an earlier entity is dropped.
		image.setTag(url);
		
		imageLoader.loadImage(url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				Log.v("ddd", " imageUri:"+imageUri+"loadedImage:"+loadedImage);
				if (loadedImage != null && image.getTag() == url)
				{
					image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
					image.setImageBitmap(loadedImage);
				}
			}
		});
	}
	
	@Override
	public boolean fitModel(FriendTalkMsgEntity entity)
	{
		try
		{
			String type = entity.getExtension().getParseType();

			return "201".equals(type) ||
					"301".equals(type) ||
					"401".equals(type) ||
					"701".equals(type);
			
		} catch (Exception e) {
			// Any failure reading the type, such as a null extension, counts as not matching.
			return false;
		}
	}
}
