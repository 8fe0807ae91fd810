/*
 * Accepts a friend-talk message only when its talk code equals "100". Any other code, including
 * null, is logged and rejected.
 */
package com.belnevia.smcp.activity.friends.model;

import android.util.Log;

import com.belnevia.smcp.activity.entity.FriendTalkMsgEntity;

/**
 * 信息类型和view映射工具
 *
 */
public class ModelMapping
{

	/**
	 * 是否适合该模型
	 * 
	 * @param entity
	 * @return
	 */
	public static boolean isFitModel(FriendTalkMsgEntity entity)
	{
		// 只有系统消息适合
		if (!"100".equals(entity.getTalkCode()))
		{
			Log.e("ModelFactory", "createModel failed because of not SYSTEM_MESSAGE_CODE " + entity.getTalkCode());
			return false;
		}

		return true;
	}
}
