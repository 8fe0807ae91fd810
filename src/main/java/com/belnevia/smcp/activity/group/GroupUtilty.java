/*
 * Static helpers that open club screens from a GroupHomeEntity: each builds an explicit Intent,
 * copies the needed fields as extras, starts the activity, then applies a slide-in-from-right
 * transition.
 */
package com.belnevia.smcp.activity.group;

import android.app.Activity;
import android.content.Intent;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.GroupHomeEntity;

/**
 * @function {针对社团的
 */
public class GroupUtilty {

	/**
	 * 成员管理跳转{传入社团首页的信息}
	 */
	public static void toGroupMemberManager(Activity activity,
			GroupHomeEntity intent) {
		Intent intent2 = new Intent(activity,
				GroupMemberManagementActivity.class);
		intent2.putExtra("memberState", intent.getMemberState());
		intent2.putExtra("flagChat", intent.getFlagChat());
		intent2.putExtra("idCircle", intent.getIdCircle());
		activity.startActivity(intent2);
		// overridePendingTransition only affects the transition when it is called right after
		// startActivity, so it must stay after that call.
		activity.overridePendingTransition(R.anim.wb_slide_from_right,
				R.anim.wb_slide_order_no_anim);
	}

	/**
	 * 社团介绍页跳转{传入社团首页点击的信息}
	 */
	public static void toGroupIntroduce(Activity activity,
			GroupHomeEntity intent) {
		// Only idCircle is passed to the introduction screen.
		Intent intent2 = new Intent(activity, GroupIntroduceActivity.class);
		intent2.putExtra("idCircle", intent.getIdCircle());
		activity.startActivity(intent2);
		activity.overridePendingTransition(R.anim.wb_slide_from_right,
				R.anim.wb_slide_order_no_anim);
	}
}
