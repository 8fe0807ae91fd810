/*
 * Shows another user's profile. onCreate binds the views, reads the user code from the launching
 * intent and requests that user's details. The success callback parses the reply into ui and, when
 * the state code is "1", fills every field. The remark (alias) row depends on three pieces of
 * state: the follow flag in ui, the remarkOpened flag set when the remark editor is launched, and
 * the static nameEdit value that onResume applies once and then resets.
 */
package com.belnevia.smcp.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.userdetail.UserNameEditActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ManyUtils;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 个人介绍页面
 * 
 */
public class UserInfoHisActivity extends UMActivity
{
	/**
	 * Pending remark text read by onResume; a non-blank value is shown as the remark and then
	 * reset to empty, so each value is applied only once. Being static, it is shared by every
	 * instance of this screen.
	 */
	public static String nameEdit = "";
	private Button titleLeft, titleRight, edit;
	private TextView title;
	private ImageView userPhoto, userV;
	private TextView userName, beizhu, userIntroduce, userAuth, userSchool,
			userYear, userObject, userHome, userAge, userSex, userQQ, userEmail,
			userPhone;
	private BaseApplication base;

	/**
	 * Parsed profile; null until the first reply is parsed, and onResume uses that null to reset
	 * the remark row.
	 */
	private UserInfoEntity ui;
	private String codeUser;
	/**
	 * True from the moment the remark editor is launched until the next onResume, so coming back
	 * from the editor without a new name in nameEdit clears the shown remark.
	 */
	private boolean remarkOpened;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_person_info);
		// 寻找控件
		findView();

		base = (BaseApplication) getApplication();

		// 其他用户CODE
		codeUser = getIntent().getStringExtra("codeUser");

		// 获取数据
		getData();
		// 监听
		addListener();
	}

	/**
	 * 获取数据
	 */
	private void getData()
	{
		// The dialog is dismissed in onHttpRequestSuccess, both after a parse failure and after
		// normal handling.
		base.showProgressDialog(this);
		AjaxParams params = new AjaxParams();
		params.put("codeUser", codeUser);
		get("/sid/userDetailService/vid/getUserDetail", params);
	}

	/**
	 * 寻找控件
	 */
	private void findView()
	{
		// 上方控件
		titleLeft = ((Button) findViewById(R.id.btn_tab_left));
		titleRight = ((Button) findViewById(R.id.btn_tab_right));
		title = ((TextView) findViewById(R.id.tab_context));

		// 左
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);

		// 详细信息
		// 头像
		userPhoto = (ImageView) findViewById(R.id.my_userface);
		// 名字
		userName = (TextView) findViewById(R.id.my_username);
		// 编辑id
		edit = ((Button) findViewById(R.id.sex_change));
		// 备注
		beizhu = ((TextView) findViewById(R.id.user_beizhu));
		// 简介
		userIntroduce = ((TextView) findViewById(R.id.user_introduce_data));
		// V图标
		userV = ((ImageView) findViewById(R.id.userv));
		// 认证信息
		userAuth = ((TextView) findViewById(R.id.user_change_introdece_data));
		// 学校
		userSchool = ((TextView) findViewById(R.id.user_school_data));
		// 年级
		userYear = ((TextView) findViewById(R.id.user_change_grade_data));
		// 专业
		userObject = ((TextView) findViewById(R.id.user_major_data));
		// 家乡
		userHome = ((TextView) findViewById(R.id.user_hometown_data));
		// 生日
		userAge = ((TextView) findViewById(R.id.user_birthday_data));
		// 性别
		userSex = ((TextView) findViewById(R.id.user_sex_write_data));
		// QQ
		userQQ = ((TextView) findViewById(R.id.user_qq_data));
		// email
		userEmail = ((TextView) findViewById(R.id.user_email_data));
		// 手机
		userPhone = ((TextView) findViewById(R.id.user_telephone_data));

		// The home button is shown only once the list of tracked activities has reached
		// ACTIVITY_LEVEL entries; below that it is invisible but keeps its click listener.
		if (Constants.activityList.size() < Constants.ACTIVITY_LEVEL)
		{
			titleRight.setVisibility(View.INVISIBLE);
		}
		else
		{
			titleRight.setVisibility(View.VISIBLE);
		}

		titleRight.setBackgroundResource(R.drawable.com_bt_ttb_home);
		titleRight.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ManyUtils.toHome();
				UserInfoHisActivity.this.finish();
			}
		});
		title.setText(getString(R.string.user_detail));
	}

	/**
	 * 填数据
	 */
	private void fillView()
	{
		userPhoto.setTag(ui.getPhotoUser());
		// 名字
		userName.setText(ui.getNameUser());
		// V图标
		if (ui.getUserCertifyUrl().length() > 0)
		{
			userV.setVisibility(View.VISIBLE);
			imageLoader.displayImage(ui.getUserCertifyUrl(), userV, -1, options);
		}
		else
		{
			userV.setVisibility(View.INVISIBLE);
		}
		// 认证信息
		userAuth.setText(ui.getUsercertifyinfo());
		// 简介
		userIntroduce.setText(ui.getIntroduce());
		// 学校
		userSchool.setText(ui.getNameDepartment());
		// 年级
		userYear.setText(ui.getSchoolYear());
		// 专业
		userObject.setText(ui.getSpecial());
		// 家乡
		userHome.setText(ui.getNameHometown());
		// 生日
		userAge.setText(ui.getDateBirth());
		// 性别
		String sex = ui.getCodeSex();
		// Sex code "1" and any code other than "2", null included, fall back to the boy avatar;
		// only "2" uses the girl avatar. The default drawable is passed to the loader and is also
		// set directly when the photo URL is null or empty.
		if ("1".equals(sex))
		{
			// 1 表示 男
			userSex.setText(getString(R.string.man));
			if (ui.getPhotoUser() != null && ui.getPhotoUser().length() > 0)
			{
				imageLoader
						.displayImage(ui.getPhotoUser(),
								userPhoto,
								R.drawable.com_ic_defaultavatar_boy, options);
			}
			else
			{
				userPhoto.setImageResource(R.drawable.com_ic_defaultavatar_boy);
			}
		}
		else if ("2".equals(sex))
		{// 2 表示 女
			userSex.setText(getString(R.string.woman));
			if (ui.getPhotoUser() != null && ui.getPhotoUser().length() > 0)
			{
				imageLoader
						.displayImage(ui.getPhotoUser(),
								userPhoto,
								R.drawable.com_ic_defaultavatar_girl, options);
			}
			else
			{
				userPhoto.setImageResource(R.drawable.com_ic_defaultavatar_girl);
			}
		}
		else
		{
			if (ui.getPhotoUser() != null && ui.getPhotoUser().length() > 0)
			{
				imageLoader
						.displayImage(ui.getPhotoUser(),
								userPhoto,
								R.drawable.com_ic_defaultavatar_boy, options);
			}
			else
			{
				userPhoto.setImageResource(R.drawable.com_ic_defaultavatar_boy);
			}
		}
		// 是否被关注
		String isAttention = ui.getIsAttention();
		// 备注
		if ("0".equals(isAttention))
		{
			// 0 表示未关注

		}
		else if ("1".equals(isAttention))
		{// 1 表示已经关注

			// Only a followed user ("1") gets the remark row set here: a non-empty alias replaces
			// the edit button, and an empty one shows the edit button instead. For "0" the row
			// keeps whatever onResume left.
			String aliasAttention = ui.getAliasAttention();
			if (aliasAttention.length() > 0)
			{
				beizhu.setText(aliasAttention);
				beizhu.setVisibility(View.VISIBLE);
				edit.setVisibility(View.GONE);
			}
			else
			{
				beizhu.setVisibility(View.GONE);
				edit.setVisibility(View.VISIBLE);
			}
		}
		// QQ
		userQQ.setText(ui.getQq());
		// email
		userEmail.setText(ui.getEmail());
		// 电话
		userPhone.setText(ui.getMoblie());
	}

	/**
	 * 监听
	 */
	private void addListener()
	{
		titleLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				UserInfoHisActivity.this.finish();
			}
		});
		beizhu.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				beizhu();
			}
		});
		// The follow flag is read at click time: "0" shows a toast saying a remark needs a follow,
		// "1" opens the editor, and any other value does nothing.
		edit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 是否被关注
				String isAttention1 = ui.getIsAttention();
				// 备注
				if ("0".equals(isAttention1))
				{
					// 0 表示未关注
					// 只有关注才能设置备注名
					CustomToast.ShowToast(UserInfoHisActivity.this,
							getString(R.string.add_concern_remarks), Gravity.BOTTOM, 0, 100);
				}
				else if ("1".equals(isAttention1))
				{// 1 表示已经关注
					beizhu();
				}
			}
		});
	}

	private void beizhu()
	{
		// Set before starting the editor so the next onResume knows the remark may have changed.
		remarkOpened = true;
		Intent intent = new Intent(UserInfoHisActivity.this,
				UserNameEditActivity.class);
		// The editor always gets the user code; the current remark text is passed as the alias, or
		// an empty string when there is none.
		if (beizhu.getText().toString().length() > 0)
		{
			intent.putExtra("aliasAttention", beizhu.getText().toString());
			// 要备注的用户CODE
			intent.putExtra("codeUser", codeUser);
		}
		else
		{
			intent.putExtra("aliasAttention", "");
			// 要备注的用户CODE
			intent.putExtra("codeUser", codeUser);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	protected void onResume()
	{
		// A fresh name takes priority. Otherwise the remark is cleared on a resume before any data
		// has arrived (ui is null) and after coming back from the editor without a new name.
		// remarkOpened is reset whichever branch ran.
		if (nameEdit.trim().length() > 0)
		{
			beizhu.setVisibility(View.VISIBLE);
			edit.setVisibility(View.GONE);
			beizhu.setText(nameEdit);
			nameEdit = "";
		}
		else if (ui == null || remarkOpened)
		{
			beizhu.setText("");
			beizhu.setVisibility(View.GONE);
			edit.setVisibility(View.VISIBLE);
		}
		remarkOpened = false;
		super.onResume();
	}

	/**
	 * 接收JSON
	 */
	@Override
	protected void onHttpRequestSuccess(Object t, String url,
			String stateCodeStr, String errcode, String json, String errmsg)
	{
		super.onHttpRequestSuccess(t, url, stateCodeStr, errcode, json, errmsg);

		/**
		 * 得到用户详细资料
		 */
		if (url.equals("/sid/userDetailService/vid/getUserDetail"))
		{
			try
			{
				// Parsing happens before the state code is checked, so a body that cannot be
				// parsed ends handling here with the dialog dismissed.
				JSONObject jo = new JSONObject(json);
				UserInfoEntity info = new UserInfoEntity();
				// If parsing throws, ui keeps its previous value (null on first load), and the
				// response is not used to fill the screen.
				ui = info.getUserInfo(jo);
			}
			catch (Exception e)
			{
				base.dismissProgressDialog();
				e.printStackTrace();
				return;
			}
			// 0为失败
			if ("0".equals(stateCodeStr))
			{
				if (errmsg.length() > 0)
				{
				}
			}
			// 1为成功
			else if ("1".equals(stateCodeStr))
			{
				// Only state "1" fills the views; "0" or any other code leaves the screen as it
				// was, and the dialog is dismissed either way.
				fillView();
			}
			base.dismissProgressDialog();
		}
	}
}
