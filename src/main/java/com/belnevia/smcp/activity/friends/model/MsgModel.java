/*
 * Base layout for the message sub-views under a system message. setEntity asks the subclass's
 * fitModel whether the entity matches. On a match, the view becomes visible, stores the entity and
 * calls bindView; otherwise it is hidden. All subclasses share one ImageLoader instance and the
 * same display options.
 */
package com.belnevia.smcp.activity.friends.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.belnevia.smcp.activity.entity.FriendTalkMsgEntity;

/**
 * 消息模型
 *
 */
public abstract class MsgModel extends LinearLayout {

	/**
	 * 实体
	 */
	protected FriendTalkMsgEntity entity;
	/**
	 * 图片加载工具
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * 加载显示规则
	 */
	protected DisplayImageOptions options;
	/**
	 * 上下文
	 */
	protected Context context;

	public MsgModel(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init(context);
	}

	public MsgModel(Context context)
	{
		this(context, null);
	}

	private void init(Context context)
	{
		this.context = context;
		
		// Images decode as RGB_565, are cached on disc, fade in over 300 ms and clear the view
		// before each load.
		options = new DisplayImageOptions.Builder()
									.bitmapConfig(Bitmap.Config.RGB_565)
									.cacheOnDisc(true)
									.displayer(new FadeInBitmapDisplayer(300))
									.resetViewBeforeLoading(true)
									.build();
	}

	public void setEntity(FriendTalkMsgEntity entity)
	{
		// The entity is stored only on a match, so bindView can read it. On a mismatch, the
		// previously stored entity is kept while the view is hidden.
		if (fitModel(entity))
		{
			setVisibility(VISIBLE);
			this.entity = entity;

			bindView();
		} else
		{
			
			setVisibility(GONE);
		}
	}

	public abstract boolean fitModel(FriendTalkMsgEntity entity);

	public abstract void bindView();
}
