/*
 * Holder for three ImageView references and an int flag that starts at -1.
 */
package com.belnevia.smcp.activity.usercenter;

import android.widget.ImageView;

class MyView2 {
	ImageView iv; // 个人头像
	ImageView userV; // 认证
	ImageView iv2; // 性别

	int flag= -1;
	
}
