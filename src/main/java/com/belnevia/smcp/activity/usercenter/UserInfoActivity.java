/*
 * Shows the current user's profile, lets each field be changed, and posts the whole profile back
 * to the user-center service. onCreate binds the rows and requests the profile;
 * onHttpRequestSuccess parses it into a UserInfoEntity, and fillView copies each value into its
 * row, into a static copy and into a baseline field. Text rows are edited in UserInfoEditActivity
 * and the school in ScienceListActivity, with results returned through onActivityResult; the
 * hometown comes back through the static nameHometown, read in onRestart. Sex, birthday and school
 * year are picked in dialogs on this screen. Saving posts every row; on success it refreshes the
 * baselines and Constants, and when dialogToExit is set it closes the screen.
 */
package com.belnevia.smcp.activity.usercenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.registerAndlogin.IAdapter;
import com.belnevia.smcp.activity.registerAndlogin.ScienceListActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;

import java.util.Calendar;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 用户信息页面，查看与修改信息
 * 
 */
public class UserInfoActivity extends UMActivity {

	// service
	private TextView userName, userIntroduce, userSchool, userYear, userObject,
			userHome, userBirthday, userSex, userQQ, userEmail, userPhone;
	/**
	 * Clickable rows that open the editor, picker or dialog for the matching text field above.
	 */
	private LinearLayout name, note, school, year, object, hometown, birth,
			sex, QQ, email, phone;
	/**
	 * Public static copies of the text rows, written by fillView and onActivityResult. onRestart
	 * writes them back into the rows, so each row shows the last value recorded here.
	 */
	public static String userNameStr, userNoteStr, userObjectStr, userQQStr,
			userEmailStr, userPhoneStr;
	/**
	 * Baselines that exitShowDialog compares the rows against; a null baseline never counts as a
	 * change.
	 */
	private String userNameS, userNoteS, userObjectS, userSchoolS, userYearS,
			userBirthdayS, userQQS, userEmailS, userPhoneS, userHomeS,
			userSexS;
	// end service

	DatePicker datePicker;
	/**
	 * Date text built by the birthday dialog as year-MM-dd, with month and day zero-padded; it
	 * reaches the birthday row only when OK is pressed.
	 */
	private String birthday = "";
	/**
	 * Copies of row text taken in fillView and again after a successful save. The save branch
	 * publishes the school, year and sex copies into Constants.
	 */
	private String userSexStr, userBirthdayStr, userYearStr, userSchoolStr,
			userHomeStr;

	private Button titleLeft, titleRight;
	private TextView title;

	/**
	 * Sex picker, built on first use and then reused.
	 */
	Dialog accuseDialog = null;
	/**
	 * Profile parsed from the getUserInfo response; fillView reads every value from it.
	 */
	private UserInfoEntity ui;
	private BaseApplication base;
	/**
	 * District code sent as districtCode on save. fillView sets it from the loaded profile; it is
	 * public static so it can be read and changed from outside this class.
	 */
	public static String codeHometown = "";
	/**
	 * Hometown name that onRestart copies into the hometown row when it is non-empty; this class
	 * only reads it.
	 */
	public static String nameHometown = "";
	/**
	 * Department code sent as codeDepartment; it is sent only when non-empty, and set by fillView
	 * or by a ScienceListActivity result.
	 */
	private String codeSchool = "";
	/**
	 * Sex code sent on save: "1" male, "2" female, or "" when neither the profile nor the picker
	 * has set one.
	 */
	private String codeSex = "";

	private SharedPreferences prefs;
	/**
	 * Set when a save is sent with the intent to leave. While it is set, exitShowDialog reports no
	 * changes, and a successful save response finishes the screen.
	 */
	private boolean dialogToExit = false;

	/**
	 * Feeds the school-year list dialog; it is created together with instituteDialog on the first
	 * click of the year row.
	 */
	private IAdapter iAdapter;// 学年适配器
	private Dialog instituteDialog;

	/**
	 * Order matters here: views are bound and base is assigned before getData, because the request
	 * shows a progress dialog through base and its response fills the bound rows.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_total_edit);
		acceptCommentShowAble();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		findView();
		base = (BaseApplication) getApplication();
		getData();
		addListener();
	}

	/**
	 * service get curUser information
	 */
	private void getData() {
		// The progress dialog stays up until the getUserInfo response arrives in
		// onHttpRequestSuccess.
		base.showProgressDialog(this);
		get("/sid/userCenterService/vid/getUserInfo");
	}

	/**
	 * 修改用户信息
	 */
	private void getDataUpdate() {
		// Posts every row as shown. Empty rows are sent as empty strings, except the department
		// code and school year, which are left out when empty.
		base.showProgressDialog(this);
		AjaxParams params = new AjaxParams();
		params.put("introduction", userIntroduce.getText().toString());
		// Department code is left out when empty, so the server is not sent a blank department.
		if (codeSchool.length() > 0)
			params.put("codeDepartment", codeSchool);
		params.put("nameUser", userName.getText().toString());
		params.put("major", userObject.getText().toString());
		// codeHometown is sent even when empty.
		params.put("districtCode", codeHometown);
		params.put("birthday", userBirthday.getText().toString());
		params.put("codeSex", codeSex);
		params.put("qq", userQQ.getText().toString());
		params.put("mail", userEmail.getText().toString());
		params.put("mobile", userPhone.getText().toString());
		// School year is sent only when the year row has text.
		if (ManyUtils.isNotEmpty(userYear.getText().toString())) {
			params.put("schoolYear", userYear.getText().toString());
		}

		post("/sid/userCenterService/vid/saveUserInfo", params);
	}

	/**
	 * 获取界面控件对象
	 */
	private void findView() {
		titleLeft = (Button) findViewById(R.id.title_btn_left);
		titleRight = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		// The title bar is shared layout, so its back and save images and the title text are set
		// here.
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);

		userName = (TextView) findViewById(R.id.user_name_name);
		userIntroduce = (TextView) findViewById(R.id.user_note_name);
		userSchool = (TextView) findViewById(R.id.user_school_name);
		userYear = (TextView) findViewById(R.id.user_year_name);
		userObject = (TextView) findViewById(R.id.user_object_name);
		userHome = (TextView) findViewById(R.id.user_home_name);
		userBirthday = (TextView) findViewById(R.id.user_birth_name);
		userSex = (TextView) findViewById(R.id.user_sex_name);
		userQQ = (TextView) findViewById(R.id.user_QQ_name);
		userEmail = (TextView) findViewById(R.id.user_email_name);
		userPhone = (TextView) findViewById(R.id.user_phone_name);

		school = (LinearLayout) findViewById(R.id.user_school);
		hometown = (LinearLayout) findViewById(R.id.user_home);
		birth = (LinearLayout) findViewById(R.id.user_birth);
		year = (LinearLayout) findViewById(R.id.user_year);
		sex = (LinearLayout) findViewById(R.id.user_sex);

		name = (LinearLayout) findViewById(R.id.user_name);
		note = (LinearLayout) findViewById(R.id.user_note);
		object = (LinearLayout) findViewById(R.id.user_object);
		QQ = (LinearLayout) findViewById(R.id.user_QQ);
		email = (LinearLayout) findViewById(R.id.user_email);
		phone = (LinearLayout) findViewById(R.id.user_phone);

		titleRight.setBackgroundResource(R.drawable.com_bt_ttb_save);
		title.setText(getString(R.string.user_info));
	}

	/**
	 * show user_info
	 */
	private void fillView() {
		// Each value goes three ways: into the row, into the static copy read by onRestart, and
		// into the S baseline used by exitShowDialog.
		userName.setText(ui.getNameUser());
		userNameS = ui.getNameUser();
		userNameStr = ui.getNameUser();
		userNoteStr = ui.getIntroduce();
		userNoteS = ui.getIntroduce();
		userYearS = ui.getSchoolYear();
		// An empty introduction shows a hint in place of text, so the row's text stays empty and
		// still matches the empty baseline.
		if (userNoteStr.length() > 0) {
			userIntroduce.setText(ui.getIntroduce());
		} else {
			userIntroduce.setHint(getString(R.string.welcom_new_edition_24));
		}

		userSchool.setText(ui.getNameDepartment());
		userYear.setText(ui.getSchoolYear());
		userObject.setText(ui.getSpecial());
		userObjectStr = ui.getSpecial();
		userObjectS = ui.getSpecial();
		userHome.setText(ui.getNameHometown());
		userBirthday.setText(ui.getDateBirth());

		codeHometown = ui.getCodeHometown();
		codeSchool = ui.getCodeDepartment();

		userQQ.setText(ui.getQq());
		userQQStr = ui.getQq();
		userQQS = ui.getQq();
		userEmail.setText(ui.getEmail());
		userEmailStr = ui.getEmail();
		userEmailS = ui.getEmail();
		userPhone.setText(ui.getMoblie());
		userPhoneStr = ui.getMoblie();
		userPhoneS = ui.getMoblie();

		userSchoolStr = ui.getNameDepartment();
		userSchoolS = ui.getNameDepartment();

		userHomeStr = ui.getNameHometown();
		userHomeS = ui.getNameHometown();
		userBirthdayStr = ui.getDateBirth();
		userBirthdayS = ui.getDateBirth();

		String sex = ui.getCodeSex();
		// Maps the code to a label. Any value other than "1" or "2" leaves the sex row's text
		// untouched, sets the baseline to "", and keeps codeSex as it was.
		if ("1".equals(sex)) {
			userSex.setText(getString(R.string.male));
			userSexStr = getString(R.string.male);
			userSexS = getString(R.string.male);
			codeSex = "1";
		} else if ("2".equals(sex)) {
			userSex.setText(getString(R.string.female));
			userSexStr = getString(R.string.female);
			userSexS = getString(R.string.female);
			codeSex = "2";
		} else {
			userSexStr = "";
			userSexS = "";
		}
	}

	/**
	 * Returns true when any shown field differs from the baseline captured by fillView() or by the
	 * last successful save, so leaving should ask first. A field whose baseline is null is never
	 * counted as changed. While dialogToExit is set by a pending save request, this returns false;
	 * a failed save clears it.
	 */
	private boolean exitShowDialog() {
		boolean toDialog = false;
		// The if/else chain stops at the first row that differs from its baseline; the order of
		// the checks does not change the result.
		if (!dialogToExit) {
			if (!userName.getText().toString().equals(userNameS)
					&& userNameS != null)
				toDialog = true;
			else if (!userIntroduce.getText().toString().equals(userNoteS)
					&& userNoteS != null)
				toDialog = true;
			else if (!userSchool.getText().toString().equals(userSchoolS)
					&& userSchoolS != null)
				toDialog = true;
			else if (!userYear.getText().toString().equals(userYearS)
					&& userYearS != null)
				toDialog = true;
			else if (!userObject.getText().toString().equals(userObjectS)
					&& userObjectS != null)
				toDialog = true;
			else if (!userHome.getText().toString().equals(userHomeS)
					&& userHomeS != null)
				toDialog = true;
			else if (!userBirthday.getText().toString().equals(userBirthdayS)
					&& userBirthdayS != null)
				toDialog = true;
			else if (!userSex.getText().toString().equals(userSexS)
					&& userSexS != null)
				toDialog = true;
			else if (!userQQ.getText().toString().equals(userQQS)
					&& userQQS != null)
				toDialog = true;
			else if (!userEmail.getText().toString().equals(userEmailS)
					&& userEmailS != null)
				toDialog = true;
			else if (!userPhone.getText().toString().equals(userPhoneS)
					&& userPhoneS != null)
				toDialog = true;
		}
		// Stays false when dialogToExit is set or when every row matches its baseline.
		return toDialog;

	}

	// 弹出框选择学年
	private void schoolYearListener() {
		final OnItemClickListener oc = new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List rows count back from the adapter's current year: if currentYear() returns
				// Y, position 0 gives Y and position 2 gives Y-2.
				userYear.setText(String.valueOf(iAdapter.currentYear() - position));
				instituteDialog.dismiss();
			}
		};
		final OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The radio label carries a 年 suffix, which is stripped so the row holds only the
				// number.
				userYear.setText(((RadioButton) v).getText().toString().replace(
						"年", ""));
				instituteDialog.dismiss();
			}
		};
		// This listener replaces the empty one that addListener sets on the year row earlier, so
		// schoolYearListener must be called after that point.
		year.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The adapter and dialog are built once and reused, so a later pick from the list
				// still uses the same adapter.
				if (instituteDialog == null) {
					iAdapter = new IAdapter(UserInfoActivity.this,
							clickListener);
					instituteDialog = Constants.getInstituteDialog(
							UserInfoActivity.this, oc, iAdapter);
				}
				instituteDialog.show();
			}
		});
	}

	private void addListener() {
		titleLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (exitShowDialog()) {
					// Managed dialog 0 is built in onCreateDialog(int) and asks whether to save
					// before leaving.
					showDialog(0);
				} else
					finish();
			}
		});
		titleRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before saving, so a successful save from the title button also closes the
				// screen.
				dialogToExit = true;
				getDataUpdate();
			}
		});

		school.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog shown here is dismissed in onRestart when this screen comes
				// back.
				base.showProgressDialog(UserInfoActivity.this);
				Intent i = new Intent();
				i.setClass(UserInfoActivity.this, ScienceListActivity.class);
				// Request code 9 is matched in onActivityResult, which reads scienceCode and
				// scienceName from the result.
				startActivityForResult(i, 9);
				overridePendingTransition(R.anim.enter, R.anim.exit);
			}
		});
		hometown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this,
						UserHometownActivity.class);
				// Started without a result; the chosen name comes back through nameHometown in
				// onRestart.
				startActivity(intent);
				overridePendingTransition(R.anim.enter, R.anim.exit);
			}
		});
		birth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onCreateDialog();
			}
		});
		sex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createAccuseDialog();
			}
		});
		// Empty placeholder; schoolYearListener, called at the end of this method, replaces it.
		year.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this,
						UserInfoEditActivity.class);
				// whichItem selects the field the editor works on (1 name through 6 phone), and
				// request codes 11 to 16 map the result back in onActivityResult.
				intent.putExtra("whichItem", 1);
				startActivityForResult(intent, 11);
				overridePendingTransition(R.anim.enter, R.anim.exit);
			}
		});
		note.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this,
						UserInfoEditActivity.class);
				intent.putExtra("whichItem", 2);
				startActivityForResult(intent, 12);
				overridePendingTransition(R.anim.enter, R.anim.exit);
			}
		});
		object.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this,
						UserInfoEditActivity.class);
				intent.putExtra("whichItem", 3);
				startActivityForResult(intent, 13);
				overridePendingTransition(R.anim.enter, R.anim.exit);
			}
		});
		QQ.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this,
						UserInfoEditActivity.class);
				intent.putExtra("whichItem", 4);
				startActivityForResult(intent, 14);
				overridePendingTransition(R.anim.enter, R.anim.exit);
			}
		});
		email.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this,
						UserInfoEditActivity.class);
				intent.putExtra("whichItem", 5);
				startActivityForResult(intent, 15);
				overridePendingTransition(R.anim.enter, R.anim.exit);
			}
		});
		phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this,
						UserInfoEditActivity.class);
				intent.putExtra("whichItem", 6);
				startActivityForResult(intent, 16);
				overridePendingTransition(R.anim.enter, R.anim.exit);
			}
		});
		
		// Must stay last so that its year listener overrides the placeholder set above.
		schoolYearListener();
	}

	// 性别选择弹出框
	private void createAccuseDialog() {
		if (accuseDialog == null) {
			// Reuses the group_accuse layout: the first two buttons are relabelled male and
			// female, and the other two option buttons are hidden.
			accuseDialog = new Dialog(UserInfoActivity.this, R.style.menu_dialog);
			View view = LayoutInflater.from(UserInfoActivity.this).inflate(
					R.layout.group_accuse, null);
			Button violateLawBtn = (Button) view.findViewById(R.id.violateLaw);
			violateLawBtn.setText(getResources().getString(R.string.male));
			violateLawBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					userSex.setText(getString(R.string.male));
					// codeSex changes together with the label, so the next save sends the picked
					// value.
					codeSex = "1";
					accuseDialog.dismiss();
				}
			});
			Button wantonADBtn = (Button) view.findViewById(R.id.wantonAD);
			wantonADBtn
					.setText(getResources().getString(R.string.female));
			wantonADBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					userSex.setText(getString(R.string.female));
					codeSex = "2";
					accuseDialog.dismiss();
				}
			});
			Button wantonPhotoBtn = (Button) view.findViewById(R.id.wantonPhoto);
			wantonPhotoBtn.setVisibility(View.GONE);
			// 其他
			Button othertBtn = (Button) view.findViewById(R.id.other);
			othertBtn.setVisibility(View.GONE);
			Button canceltBtn = (Button) view.findViewById(R.id.other_cancel);
			canceltBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					accuseDialog.dismiss();
				}
			});
			accuseDialog.setContentView(view);
		}
		accuseDialog.show();
	}

	// /点击生日事件弹出框
	protected Dialog onCreateDialog() {
		// A new dialog is built on every click, and the picker starts at today's date rather than
		// at the stored birthday.
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.birthday_dialog, null);
		datePicker = (DatePicker) textEntryView.findViewById(R.id.date_picker);
		Calendar cal = Calendar.getInstance();
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
				.get(Calendar.DAY_OF_MONTH), new DateChangedListener());
		String tempMonth, tempDay;
		// Calendar months start at 0, so 1 is added before padding; month index 2 on day 5 of year
		// Y yields Y-03-05.
		if (cal.get(Calendar.MONTH) + 1 < 10) {
			tempMonth = "0" + (cal.get(Calendar.MONTH) + 1);
		} else {
			tempMonth = String.valueOf(cal.get(Calendar.MONTH) + 1);
		}

		if (cal.get(Calendar.DAY_OF_MONTH) < 10)
			tempDay = "0" + cal.get(Calendar.DAY_OF_MONTH);
		else
			tempDay = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
		// birthday is preset to today, so pressing OK without moving the picker stores today's
		// date.
		birthday = String.valueOf(cal.get(Calendar.YEAR)) + "-" + tempMonth
				+ "-" + tempDay;

		AlertDialog alert = new AlertDialog.Builder(this).setTitle(
				getString(R.string.birthday)).setView(textEntryView)
				.setNegativeButton(getString(com.wisedu.service.R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Only the positive button copies the date into the row; Cancel
								// keeps the row but leaves birthday at the last picked value.
								userBirthday.setText(birthday);
							}
						}).show();
		return alert;
	}

	/**
	 * 生日时间监听
	 */
	private class DateChangedListener implements DatePicker.OnDateChangedListener {
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String tempMonth, tempDay;
			// Same padding as in onCreateDialog(): monthOfYear is 0-based, so 11 becomes "12" and
			// 0 becomes "01".
			if (monthOfYear + 1 < 10) {
				tempMonth = "0" + (monthOfYear + 1);
			} else {
				tempMonth = String.valueOf(monthOfYear + 1);
			}

			if (dayOfMonth < 10)
				tempDay = "0" + dayOfMonth;
			else
				tempDay = String.valueOf(dayOfMonth);
			birthday = String.valueOf(year) + "-" + tempMonth + "-" + tempDay;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the row keeps its old text.
		if (resultCode == RESULT_OK) {
			String text;
			switch (requestCode) {
			case 11:
				text = data.getStringExtra("text");
				Log.d("UserInfoActivity", text);
				// Each text result updates both the static copy and the row, so onRestart repaints
				// the same value.
				userNameStr = text;
				userName.setText(text);
				break;
			case 12:
				text = data.getStringExtra("text");
				Log.d("UserInfoActivity", text);
				userNoteStr = text;
				userIntroduce.setText(text);
				break;
			case 13:
				text = data.getStringExtra("text");
				Log.d("UserInfoActivity", text);
				userObjectStr = text;
				userObject.setText(text);
				break;
			case 14:
				text = data.getStringExtra("text");
				Log.d("UserInfoActivity", text);
				userQQStr = text;
				userQQ.setText(text);
				break;
			case 15:
				text = data.getStringExtra("text");
				Log.d("UserInfoActivity", text);
				userEmailStr = text;
				userEmail.setText(text);
				break;
			case 16:
				text = data.getStringExtra("text");
				Log.d("UserInfoActivity", text);
				userPhoneStr = text;
				userPhone.setText(text);
				break;
			case 9:
				// The school result brings both the code to send on save and the name to display.
				codeSchool = data.getStringExtra("scienceCode");
				userSchoolStr = data.getStringExtra("scienceName");
				LogUtil.getLogger().d("codeSchool=" + codeSchool);
				userSchool.setText(userSchoolStr);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			CustomDialog.Builder mydl = new CustomDialog.Builder(this);
			mydl.setTitle(getResources().getString(R.string.title_dlg));
			mydl.setMessage(getResources().getString(R.string.welcom_new_edition_17));
			mydl.setPositiveButton(
					getResources().getString(R.string.sure),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dismissDialog(0);
							// Confirming saves with the intent to leave, so the screen closes only
							// after the save succeeds.
							dialogToExit = true;
							getDataUpdate();
						}
					});
			mydl.setNegativeButton(
					getResources().getString(com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dismissDialog(0);
							// Declining leaves without saving, discarding any changed rows.
							finish();
						}
					});
			dialog = mydl.create();
			break;

		}
		return dialog;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Closes the progress dialog opened before ScienceListActivity was started.
		base.dismissProgressDialog();
		// An empty nameHometown leaves the hometown row as loaded.
		if (nameHometown.length() > 0) {
			userHome.setText(nameHometown);
		}
		userName.setText(userNameStr);
		userIntroduce.setText(userNoteStr);
		userObject.setText(userObjectStr);
		userQQ.setText(userQQStr);
		userEmail.setText(userEmailStr);
		userPhone.setText(userPhoneStr);
	}

	/**
	 * The back key either asks first or finishes, and is consumed here. Other keys are passed on
	 * to the superclass.
	 */
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (exitShowDialog())
				showDialog(0);
			else
				this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * service calls back and show result to show
	 */
	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,
			String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		// The same callback handles both requests, told apart by URL.
		if (url.equals("/sid/userCenterService/vid/getUserInfo")) {
			try {
				JSONObject json = new JSONObject(data);
				UserInfoEntity info = new UserInfoEntity();
				// A parse error is caught here; ui then keeps its previous value.
				ui = info.getUserInfo(json);
			} catch (Exception e) {
				base.dismissProgressDialog();
				e.printStackTrace();
			}
			// The view is filled only when the server reports state "1".
			if ("1".equals(state)) {
				fillView();
			}

			// Dismissed on every getUserInfo outcome, even after the catch has already dismissed
			// it.
			base.dismissProgressDialog();
		} else if (url.equals("/sid/userCenterService/vid/saveUserInfo")) {
			base.dismissProgressDialog();
			if ("1".equals(state)) {
				if (msg.length() > 0) {
					CustomToast.ShowToast(this, msg, 80, 0, 50);
				}

				// Refreshes the name, introduction, major, QQ, e-mail and phone baselines from the
				// saved rows, so exitShowDialog treats those values as unchanged.
				userNameS = userName.getText().toString();
				userNoteS = userIntroduce.getText().toString();
				userSchoolStr = userSchool.getText().toString();
				userYearStr = userYear.getText().toString();

				// Publishes the saved values through Constants for the rest of the app.
				Constants.USERNAME = userNameS;
				Constants.USERNOTE = userNoteS;
				Constants.USERSCHOOL = userSchoolStr;
				Constants.USERYEAR = userYearStr;
				// The name is stored in preferences only when it is non-empty.
				if (ManyUtils.isNotEmpty(userNameS)) {
					PreferencesUtil.saveUserName(prefs, userNameS);
				}
				userObjectS = userObject.getText().toString();
				userBirthdayStr = userBirthday.getText().toString();

				userQQS = userQQ.getText().toString();
				userEmailS = userEmail.getText().toString();
				userPhoneS = userPhone.getText().toString();

				userHomeStr = userHome.getText().toString();
				userSexStr = userSex.getText().toString();
				Constants.USERSEX = userSexStr;
				// dialogToExit is set both by the title save button and by confirming the leave
				// prompt, so either path closes the screen here.
				if (dialogToExit) {
					finish();
				}
			} else if (!mUrlQueue.contains(url)) {
				dialogToExit = false;
			}
		}

	}

}
