/*
 * Shows the extension content text of a message whose parse type is "901", as one of the MsgModel
 * variants that SystemMessageContent toggles.
 */
package com.belnevia.smcp.activity.friends.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.FriendTalkMsgEntity;

/**
 * 外链信息
 *
 */
public class LinkModel extends MsgModel {

	private TextView subTitle;

	public LinkModel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LinkModel(Context context)
	{
		super(context);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		subTitle = (TextView) findViewById(R.id.message_sub_title);
	}


	@Override
	public void bindView()
	{
		subTitle.setText(entity.getExtension().getContent());
	}


	@Override
	public boolean fitModel(FriendTalkMsgEntity entity)
	{
		try
		{
			// Any exception here, such as a missing extension, yields false, so the view is hidden
			// instead of crashing.
			String type = entity.getExtension().getParseType();

			return "901".equals(type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

}
