/*
 * Shows one system message as a title bubble with an optional lower panel. setEntity sets the
 * title. If the entity has no extension, it uses the single-bubble background and hides the lower
 * panel. Otherwise it passes the entity to each of the four MsgModel children. Their parse-type
 * sets do not overlap, so at most one of them becomes visible. Tapping the lower panel opens the
 * target named by the extension's type and URL.
 */
package com.belnevia.smcp.activity.friends.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.FriendTalkMsgEntity;
import com.belnevia.smcp.activity.entity.MsgExtension;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

/**
 * 系统消息
 *
 */
public class SystemMessageContent extends LinearLayout implements View.OnClickListener {

	/**
	 * 消息实体
	 */
	private FriendTalkMsgEntity entity;
	/**
	 * 标题
	 */
	private TextView title;
	/**
	 * 正文容器
	 */
	private LinearLayout upLayout,downLayout;
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * The four children are located in onFinishInflate, so setEntity must not run before inflation
	 * has finished.
	 */
	private MsgModel postModel,movementModel,userModel,linkModel;

	public SystemMessageContent(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		init(context);
	}
	
	private void init(Context context)
	{
		this.context = context;
	}

	public SystemMessageContent(Context context)
	{
		this(context, null);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		title = (TextView) findViewById(R.id.message_system_message_title);
		upLayout = (LinearLayout) findViewById(R.id.upLayout);
		downLayout = (LinearLayout) findViewById(R.id.downLayout);
		downLayout.setOnClickListener(this);
		
		
		postModel = (MsgModel) findViewById(R.id.message_post_model);
		movementModel = (MsgModel) findViewById(R.id.message_movement_model);
		userModel = (MsgModel) findViewById(R.id.message_user_model);
		linkModel = (MsgModel) findViewById(R.id.message_link_model);
	}
	
	public void setEntity(FriendTalkMsgEntity friendTalkMsgEntity) {
		this.entity = friendTalkMsgEntity;
		title.setText(friendTalkMsgEntity.getMessage());
		
		// Without an extension, the title loses its bottom padding and the upper part takes the
		// full bubble background. With one, it gets 10 px of bottom padding and the top-half
		// background above the visible lower panel.
		if (friendTalkMsgEntity.getExtension() == null)
		{
			title.setPadding(0, 0, 0, 0);
			upLayout.setBackgroundResource(R.drawable.friends_dialogue_left);
			downLayout.setVisibility(View.GONE);
		}else {
			
			title.setPadding(0, 0, 0, 10);
			upLayout.setBackgroundResource(R.drawable.friends_dialogue_left_up_normal);
			downLayout.setVisibility(View.VISIBLE);
			
			postModel.setEntity(friendTalkMsgEntity);
			movementModel.setEntity(friendTalkMsgEntity);
			userModel.setEntity(friendTalkMsgEntity);
			linkModel.setEntity(friendTalkMsgEntity);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing when the current entity has no extension. Otherwise the extension's
		// type and URL choose the destination through ManyUtils.toActivity.
		MsgExtension msgExtension = entity.getExtension();
		if (msgExtension != null)
		{
			LogUtil.getLogger().d("extension.getType():" + msgExtension.getType());
			ManyUtils.toActivity(msgExtension.getType(), context, "", msgExtension.getUrl(),"");
		}
	}
}
