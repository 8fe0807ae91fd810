/*
 * Shows the user's level, experience progress and medal wall, and hands the level back to the
 * calling screen when closed. onCreate shows a progress dialog and requests grade data, binds the
 * views and wires the buttons. The response arrives in onHttpRequestSuccess, which parses it into
 * uge and, on status "1", calls fillView. fillView takes its values from uge when parsing produced
 * one, and otherwise from the Intent extras the caller sent. The grade it stores is what both the
 * title back button and the back key return through setResult.
 */
package com.belnevia.smcp.activity.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.userdetail.MedalListEntity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.common.widget.MyGridView;
import com.belnevia.smcp.util.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @function 等级/勋章界面
 * 
 */
public class UserGradeActivity extends UMActivity {

	private BaseApplication base;

	private Button titleLeft;
	private Button titleRight;
	private TextView title;

	private Button gradeIntroduce;// 等级介绍
	private Button getGrade;// 怎样获得经验
	private Button gradeLv;// 等级
	private Button medalIntroduce;// 勋章介绍
	private Button vIntroduce;// vip介绍

	private ProgressBar progressBar;// 等级进度条
	private TextView gradePrecent;// 进度百分比
	private TextView medalGridViewText;// 勋章墙标题
	private MyGridView medalGridView;// 勋章列表

	/**
	 * These start as "" and are set only by fillView; the two URLs decide whether the intro
	 * buttons open a page or show a toast.
	 */
	private String gradeUrl = "";// 等级介绍url
	private String pointUrl = "";// 经验介绍url
	private String point = "";// 积分
	private String nextPoint = "";// 下一级积分
	private String grade = "";// 等级

	/**
	 * Stays null until a response with a non-empty, parseable value arrives; fillView branches on
	 * it.
	 */
	private UserGradeEntity uge;

	/**
	 * Relative request path, also used in onHttpRequestSuccess to pick out this request's response
	 * by string equality.
	 */
	private static String GET_USER_GRADE = "/sid/userCenterService/vid/myGrade";// 获取

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_grade_layout);
		base = (BaseApplication) this.getApplication();
		getGrade();
		findView();
		addListener();
	}

	/**
	 * 获取等级信息
	 */
	private void getGrade() {
		base.showProgressDialog(this);
		get(GET_USER_GRADE);
	}

	private void findView() {
		titleLeft = (Button) findViewById(R.id.titleLeft);
		titleRight = (Button) findViewById(R.id.titleRight);
		title = (TextView) findViewById(R.id.title);

		titleRight.setVisibility(View.GONE);
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		title.setText(getString(R.string.user_grade));

		gradeIntroduce = (Button) findViewById(R.id.gradeIntroduce);// 等级介绍
		getGrade = (Button) findViewById(R.id.getGrade);// 怎样获得经验
		gradeLv = (Button) findViewById(R.id.gradeLv);// 等级
		medalIntroduce = (Button) findViewById(R.id.medalIntroduce);// 勋章介绍
		vIntroduce = (Button) findViewById(R.id.vIntroduce);// vip介绍

		progressBar = (ProgressBar) findViewById(R.id.progressBar);// 等级进度条
		gradePrecent = (TextView) findViewById(R.id.gradePrecent);// 进度百分比
		medalGridViewText = (TextView) findViewById(R.id.medalGridViewText);// 勋章墙标题
		medalGridView = (MyGridView) findViewById(R.id.medalGridView);// 勋章列表
		medalGridView.setExpanded(true);

		// The medal wall stays hidden until fillView finds at least one medal.
		medalGridViewText.setVisibility(View.GONE);// 勋章墙标题
		medalGridView.setVisibility(View.GONE);// 勋章列表
	}

	/**
	 * 填充界面
	 */
	private void fillView() {

		if (uge != null) {
			grade = uge.getGrade();
			// getData never stores null, so length() here cannot hit null; an empty point or
			// nextPoint becomes "0" so the parseInt calls below get a number.
			point = uge.getPoint().length() == 0 ? "0" : uge.getPoint();
			nextPoint = uge.getNextPoint().length() == 0 ? "0" : uge
					.getNextPoint();
			gradeUrl = uge.getGradeIntro();
			pointUrl = uge.getPointIntro();
		} else {
			// Fallback when no parsed data exists, such as an empty response value or a parse
			// exception; missing extras get the same defaults as the parsed path.
			Intent intent = getIntent();
			grade = intent.getStringExtra("grade") == null ? "" : intent
					.getStringExtra("grade");
			point = intent.getStringExtra("point") == null ? "0" : intent
					.getStringExtra("point");
			point = point.length() == 0 ? "0" : point;
			nextPoint = intent.getStringExtra("nextPoint") == null ? "0"
					: intent.getStringExtra("nextPoint");
			nextPoint = nextPoint.length() == 0 ? "0" : nextPoint;
			gradeUrl = intent.getStringExtra("gradeIntro") == null ? ""
					: intent.getStringExtra("gradeIntro");
			pointUrl = intent.getStringExtra("pointIntro") == null ? ""
					: intent.getStringExtra("pointIntro");
		}

		// Removes the character 级, so a grade of "3级" is shown as "LV:3".
		String gradeStr = grade.replace("级", "");
		gradeLv.setText("LV:" + gradeStr);

		// Guards the division; with nextPoint "0" the bar is set to 0. For point 50 and nextPoint
		// 100 the bar gets 50 * 190 / 100 = 95, and doing the multiplication before the integer
		// division keeps the result from truncating to 0.
		if (Integer.parseInt(nextPoint) > 0) {
			progressBar.setProgress(Integer.parseInt(point) * 190
					/ Integer.parseInt(nextPoint));
		} else {
			progressBar.setProgress(0);
		}
		// Renders point and nextPoint in two colours on one line, for example "50" followed by
		// "/100".
		Spanned gradeNum = Html
				.fromHtml(String
						.format("<font color='#03a3d2'>%s</font><font color='#9fa5aa'>/%s</font>",
								point, nextPoint));// 改变同一行文字的颜色

		gradePrecent.setText(gradeNum);

		// Only server data can show medals; the Intent fallback carries no medal list.
		if (uge != null && uge.getMedalList() != null
				&& uge.getMedalList().size() > 0) {
			MedalListAdapter gAdapter = new MedalListAdapter(this,
					uge.getMedalList());
			medalGridView.setAdapter(gAdapter);

			medalGridViewText.setVisibility(View.VISIBLE);// 勋章墙标题
			medalGridView.setVisibility(View.VISIBLE);// 勋章列表
		}

	}

	/**
	 * 添加监听
	 */
	private void addListener() {
		// Returning the current grade lets the calling screen update; onKeyDown sends the same
		// result for the back key.
		titleLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("grade", grade);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		gradeIntroduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// gradeUrl is a path that UserGradeIntroduceActivity appends to the server base
				// URL; when it is empty a toast is shown instead.
				if (gradeUrl.length() > 0) {
					Intent intent = new Intent(UserGradeActivity.this,
							UserGradeIntroduceActivity.class);
					intent.putExtra("url", gradeUrl);
					intent.putExtra("title",
							getString(R.string.personal_userGrade));
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				} else {
					CustomToast.ShowToast(
							UserGradeActivity.this,
							getString(R.string.personal_userGradeIntroducingEmptyToast),
							Gravity.BOTTOM, 0, 50);
				}

			}
		});

		getGrade.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pointUrl.length() > 0) {
					Intent intent = new Intent(UserGradeActivity.this,
							UserGradeIntroduceActivity.class);
					intent.putExtra("url", pointUrl);
					intent.putExtra("title",
							getString(R.string.personal_userGetGrade));
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				} else {
					CustomToast
							.ShowToast(
									UserGradeActivity.this,
									getString(R.string.personal_userGetGradeIntroducingEmptyToast),
									Gravity.BOTTOM, 0, 50);
				}

			}
		});

		medalIntroduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both medal buttons open UserMedalActivity and differ only in the "which" extra.
				Intent intent = new Intent(UserGradeActivity.this,UserMedalActivity.class);
				intent.putExtra("which", "medalIntroduce");
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});

		vIntroduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserGradeActivity.this,UserMedalActivity.class);
				intent.putExtra("which", "vIntroduce");
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});

	}

	/**
	 * 适配器
	 * 
	 */
	private class MedalListAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private List<MedalListEntity> medalList = new ArrayList<MedalListEntity>();

		/**
		 * Keeps the passed list itself, replacing the empty list the field was initialised with.
		 */
		public MedalListAdapter(Context context, List<MedalListEntity> list) {
			mInflater = LayoutInflater.from(context);
			medalList = list;
		}

		@Override
		public int getCount() { // return view size
			return medalList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MyView holder;
			// Reuses recycled cells: a new cell is inflated with its ImageView cached in a MyView
			// tag, and later calls read that holder instead of searching the view again.
			if (convertView == null) {
				holder = new MyView();
				convertView = mInflater.inflate(
						R.layout.user_grade_medal_item, null);
				holder.groupImage = (ImageView) convertView
						.findViewById(R.id.image);// 勋章图片

				convertView.setTag(holder);
			} else {
				holder = (MyView) convertView.getTag();
			}

			// Loads this position's medal image URL into the cached ImageView through the
			// inherited imageLoader.
			imageLoader.displayImage(medalList.get(position).getUrl(),
					holder.groupImage, -1, options);

			return convertView;
		}

	}

	static class MyView {
		ImageView groupImage;
	}

	/**
	 * 按下返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the result before finish so the caller receives the grade; every key code is still
		// passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("grade", grade);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onHttpRequestSuccess(Object object, String url,
			String status, String code, String value, String message) {
		super.onHttpRequestSuccess(object, url, status, code, value, message);
		// Only the grade request is handled here; other responses reach only the superclass.
		if (url.equals(GET_USER_GRADE)) {
			try {
				// An empty value leaves uge unchanged, so fillView falls back to the Intent
				// extras.
				if (value.length() > 0) {
					JSONObject jsonObject = new JSONObject(value);
					uge = UserGradeEntity.getData(jsonObject);
				}
			} catch (Exception e) {
				base.dismissProgressDialog();
				e.printStackTrace();
			}
			if ("0".equals(status)) {
				if (message.length() > 0) {
				}
			} else if ("1".equals(status)) {
				// Only status "1" fills the view; any other status leaves the texts unset and the
				// medal wall hidden.
				fillView();
			}
			// Dismisses the dialog shown in getGrade whatever the status.
			base.dismissProgressDialog();
		}
	}

}
