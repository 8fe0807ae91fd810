/*
 * A layout block with twelve medal icon slots and an operation row holding the buttons mBtnGuanzhu
 * and mBtnShixin. Child views are looked up in onFinishInflate, so every setter must run after
 * inflation. addMedal first hides all slots, then shows the first min(list size, mMedalMaxNum)
 * medals that have a non-empty URL, loading them through ImageLoader. setUserDetail caps medals at
 * six and shows the operation row. Clicks on the two buttons are forwarded to an
 * OnContentListener.
 */
package com.belnevia.smcp.activity.usercenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.userdetail.MedalListEntity;
import com.belnevia.smcp.activity.userdetail.UserDetailEntity;
import com.belnevia.smcp.newversion.Define;
import com.belnevia.smcp.util.LogUtil;

import java.util.List;

/**
 * Acts as the click listener for its own two buttons, which are wired only in
 * setOnContentClickListener.
 */
public class UserCenterMedal extends RelativeLayout implements View.OnClickListener {
	/**
	 * Slot n (1 to 12) always shows medalList.get(n - 1).
	 */
	private ImageView iIvUserDetailMedal1;
	private ImageView iIvUserDetailMedal2;
	private ImageView iIvUserDetailMedal3;
	private ImageView iIvUserDetailMedal4;
	private ImageView iIvUserDetailMedal5;
	private ImageView iIvUserDetailMedal6;
	private ImageView iIvUserDetailMedal7;
	private ImageView iIvUserDetailMedal8;
	private ImageView iIvUserDetailMedal9;
	private ImageView iIvUserDetailMedal10;
	private ImageView iIvUserDetailMedal11;
	private ImageView iIvUserDetailMedal12;
	/**
	 * Stays in its layout-defined state until setOpertion makes it visible; nothing here hides it
	 * again.
	 */
	private ViewGroup mVgOperatioin;
	private Button mBtnGuanzhu;
	private Button mBtnShixin;

	private OnContentListener mOnContentListener;
	private Context mContext;
	private ImageLoader mImageLoader;
	/**
	 * Only values from 1 to 12 have a matching switch case. With a cap of 15 and 13 medals,
	 * medalSize is 13, which falls to default, so no icon is shown. setUserDetail sets it to 6 and
	 * nothing here restores 12, so a later setUserCenter on the same view also shows at most six.
	 */
	private int mMedalMaxNum = 12;

	public UserCenterMedal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public UserCenterMedal(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UserCenterMedal(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The context is kept for string lookups in setOpertion; the image loader is the library's
	 * shared singleton.
	 */
	private void init(Context context) {
		mContext = context;
		mImageLoader = ImageLoader.getInstance();
	}

	/**
	 * Child views are resolved here, after the layout's children exist; before this runs, every
	 * view field is null.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		iIvUserDetailMedal1 = (ImageView) findViewById(R.id.iv_user_detail_medal_1);
		iIvUserDetailMedal2 = (ImageView) findViewById(R.id.iv_user_detail_medal_2);
		iIvUserDetailMedal3 = (ImageView) findViewById(R.id.iv_user_detail_medal_3);
		iIvUserDetailMedal4 = (ImageView) findViewById(R.id.iv_user_detail_medal_4);
		iIvUserDetailMedal5 = (ImageView) findViewById(R.id.iv_user_detail_medal_5);
		iIvUserDetailMedal6 = (ImageView) findViewById(R.id.iv_user_detail_medal_6);
		iIvUserDetailMedal7 = (ImageView) findViewById(R.id.iv_user_detail_medal_7);
		iIvUserDetailMedal8 = (ImageView) findViewById(R.id.iv_user_detail_medal_8);
		iIvUserDetailMedal9 = (ImageView) findViewById(R.id.iv_user_detail_medal_9);
		iIvUserDetailMedal10 = (ImageView) findViewById(R.id.iv_user_detail_medal_10);
		iIvUserDetailMedal11 = (ImageView) findViewById(R.id.iv_user_detail_medal_11);
		iIvUserDetailMedal12 = (ImageView) findViewById(R.id.iv_user_detail_medal_12);
		mVgOperatioin = (ViewGroup) findViewById(R.id.ll_operation);
		mBtnGuanzhu = (Button) findViewById(R.id.btn_guanzhu);
		mBtnShixin = (Button) findViewById(R.id.btn_shixin);
	}

	public void setMedalMaxNum(int num) {
		mMedalMaxNum = num;
	}

	public void setUserCenter(UserCenterEntity userCenterEntity) {
		addMedal(userCenterEntity.getMedalList());
	}

	public void setUserDetail(UserDetailEntity userDetail) {
		// The cap must be set before addMedal, which reads mMedalMaxNum when choosing medalSize.
		setMedalMaxNum(6);
		addMedal(userDetail.getMedalList());
		setOpertion(userDetail);
	}

	public void setOpertion(UserDetailEntity userDetail) {
		this.setVisibility(VISIBLE);
		mVgOperatioin.setVisibility(VISIBLE);
		// A value of exactly "1" selects R.string.user_guanzhu; any other value selects
		// R.string.user_quxiao_guanzhu. getIsAttention must not return null, or this call throws.
		if (userDetail.getIsAttention().equals("1")) {
			mBtnGuanzhu.setText(mContext.getString(R.string.user_guanzhu));
		} else {
			mBtnGuanzhu.setText(mContext.getString(R.string.user_quxiao_guanzhu));
		}
	}

	public void addMedal(List<MedalListEntity> medalList) {
		// 初始化图标
		iIvUserDetailMedal12.setVisibility(View.GONE);
		iIvUserDetailMedal11.setVisibility(View.GONE);
		iIvUserDetailMedal10.setVisibility(View.GONE);
		iIvUserDetailMedal9.setVisibility(View.GONE);
		iIvUserDetailMedal8.setVisibility(View.GONE);
		iIvUserDetailMedal7.setVisibility(View.GONE);
		iIvUserDetailMedal6.setVisibility(View.GONE);
		iIvUserDetailMedal5.setVisibility(View.GONE);
		iIvUserDetailMedal4.setVisibility(View.GONE);
		iIvUserDetailMedal3.setVisibility(View.GONE);
		iIvUserDetailMedal2.setVisibility(View.GONE);
		iIvUserDetailMedal1.setVisibility(View.GONE);

		// A null or empty list hides the whole block, including the operation row inside it.
		if (null != medalList && medalList.size() > 0) {
			this.setVisibility(View.VISIBLE);
			LogUtil.getLogger().d("addMedal:" + medalList.size());
			int medalSize;
			// medalSize = min(size, cap). For example, 8 medals with a cap of 6 gives 6.
			if (medalList.size() > mMedalMaxNum) {
				medalSize = mMedalMaxNum;
			} else {
				medalSize = medalList.size();
			}
			// The cases have no breaks on purpose. Entry at medalSize runs every lower case down
			// to 1, so slots medalSize..1 are filled from indices medalSize-1..0. With medalSize
			// 6, cases 6 to 1 load indices 5 to 0.
			switch (medalSize) {
			case 12:
				// A medal with an empty URL leaves only its own slot hidden; the other slots are
				// still processed.
				if (medalList.get(11).getUrl().length() > 0) {
					mImageLoader.displayImage(medalList.get(11).getUrl(),
							iIvUserDetailMedal12, -1, Define.options);
					iIvUserDetailMedal12.setVisibility(View.VISIBLE);
				}
			case 11:
				if (medalList.get(10).getUrl().length() > 0) {
					mImageLoader.displayImage(medalList.get(10).getUrl(),
							iIvUserDetailMedal11, -1, Define.options);
					iIvUserDetailMedal11.setVisibility(View.VISIBLE);
				}
			case 10:
				if (medalList.get(9).getUrl().length() > 0) {
					mImageLoader.displayImage(medalList.get(9).getUrl(),
							iIvUserDetailMedal10, -1, Define.options);
					iIvUserDetailMedal10.setVisibility(View.VISIBLE);
				}
			case 9:
				if (medalList.get(8).getUrl().length() > 0) {
					mImageLoader.displayImage(medalList.get(8).getUrl(),
							iIvUserDetailMedal9, -1, Define.options);
					iIvUserDetailMedal9.setVisibility(View.VISIBLE);
				}
			case 8:
				if (medalList.get(7).getUrl().length() > 0) {
					mImageLoader.displayImage(medalList.get(7).getUrl(),
							iIvUserDetailMedal8, -1, Define.options);
					iIvUserDetailMedal8.setVisibility(View.VISIBLE);
				}
			case 7:
				if (medalList.get(6).getUrl().length() > 0) {
					mImageLoader.displayImage(medalList.get(6).getUrl(),
							iIvUserDetailMedal7, -1, Define.options);
					iIvUserDetailMedal7.setVisibility(View.VISIBLE);
				}
			case 6:
				if (medalList.get(5).getUrl().length() > 0) {
					mImageLoader.displayImage(medalList.get(5).getUrl(),
							iIvUserDetailMedal6, -1, Define.options);
					iIvUserDetailMedal6.setVisibility(View.VISIBLE);
				}
			case 5:
				if (medalList.get(4).getUrl().length() > 0) {
					mImageLoader.displayImage(medalList.get(4).getUrl(),
							iIvUserDetailMedal5, -1, Define.options);
					iIvUserDetailMedal5.setVisibility(View.VISIBLE);
				}
			case 4:
				if (medalList.get(3).getUrl().length() > 0) {
					mImageLoader.displayImage(medalList.get(3).getUrl(),
							iIvUserDetailMedal4, -1, Define.options);
					iIvUserDetailMedal4.setVisibility(View.VISIBLE);
				}
			case 3:
				if (medalList.get(2).getUrl().length() > 0) {
					mImageLoader.displayImage(medalList.get(2).getUrl(),
							iIvUserDetailMedal3, -1, Define.options);
					iIvUserDetailMedal3.setVisibility(View.VISIBLE);
				}
			case 2:
				if (medalList.get(1).getUrl().length() > 0) {
					mImageLoader.displayImage(medalList.get(1).getUrl(),
							iIvUserDetailMedal2, -1, Define.options);
					iIvUserDetailMedal2.setVisibility(View.VISIBLE);
				}
			case 1:
				if (medalList.get(0).getUrl().length() > 0) {
					mImageLoader.displayImage(medalList.get(0).getUrl(),
							iIvUserDetailMedal1, -1, Define.options);
					iIvUserDetailMedal1.setVisibility(View.VISIBLE);
				}
			// Reached after case 1 has run, or directly when medalSize is outside 1 to 12, in
			// which case no icon is shown even though the block was made visible.
			default:
				break;
			}
		} else {
			this.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the label chosen by setOpertion, for example after a tap changes the state. It
	 * needs onFinishInflate to have run.
	 */
	public void updateUserGuanzhuText(String text) {
		mBtnGuanzhu.setText(text);
	}

	/**
	 * Until this is called the buttons have no listener, so taps do nothing. It needs the buttons
	 * already inflated.
	 */
	public void setOnContentClickListener(
			OnContentListener onContentClickListener) {
		mOnContentListener = onContentClickListener;
		mBtnGuanzhu.setOnClickListener(this);
		mBtnShixin.setOnClickListener(this);
	}

	public interface OnContentListener {
		void onUserGuanzhuClickChanged();

		void onUserShixinClickChanged();
	}

	@Override
	public void onClick(View v) {
		// Taps are dispatched by view id; with no listener set, a tap is ignored.
		switch (v.getId()) {
		case R.id.btn_guanzhu:
			if (mOnContentListener != null) {
				mOnContentListener.onUserGuanzhuClickChanged();
			}
			break;
		case R.id.btn_shixin:
			if (mOnContentListener != null) {
				mOnContentListener.onUserShixinClickChanged();
			}
			break;
		}
	}
}
