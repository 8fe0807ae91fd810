/*
 * Shows one line of user signature text, hiding itself when the text is empty. setUserCenter reads
 * getIntroduction and setUserDetail reads getIntroduce; both set visibility both ways.
 */
package com.belnevia.smcp.activity.usercenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.userdetail.UserDetailEntity;

public class UserCenterSign extends RelativeLayout {
	private TextView mTvUserDetailNoteTxt;

	public UserCenterSign(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public UserCenterSign(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UserCenterSign(Context context) {
		super(context);
		init(context);
	}

	/**
	 * No setup is needed; the only view is resolved in onFinishInflate.
	 */
	private void init(Context context) {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTvUserDetailNoteTxt = (TextView) findViewById(R.id.tv_user_detail_note_txt);
	}

	/**
	 * Unlike the setters below, an empty or null note changes nothing, so the previous text and
	 * visibility stay.
	 */
	public void updateUserCenterNote(String note) {
		if (!TextUtils.isEmpty(note)) {
			mTvUserDetailNoteTxt.setText(note);
			this.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The text is applied only when non-empty; otherwise the block is hidden and its old text is
	 * left in place.
	 */
	public void setUserCenter(UserCenterEntity userCenterEntity) {
		if (TextUtils.isEmpty(userCenterEntity.getIntroduction())) {
			this.setVisibility(View.GONE);
		} else {
			mTvUserDetailNoteTxt.setText(userCenterEntity.getIntroduction());
			this.setVisibility(View.VISIBLE);
		}
	}

	public void setUserDetail(UserDetailEntity userDetail) {
		if (TextUtils.isEmpty(userDetail.getIntroduce())) {
			this.setVisibility(View.GONE);
		} else {
			mTvUserDetailNoteTxt.setText(userDetail.getIntroduce());
			this.setVisibility(View.VISIBLE);
		}
	}
}
