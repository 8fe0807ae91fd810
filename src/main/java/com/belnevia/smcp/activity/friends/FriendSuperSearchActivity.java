/*
 * Collects friend-search criteria (course, class, sex, nationality, industry, name and company)
 * and starts FriendSearchActivity with them as intent extras. Course, class, nationality and
 * industry are picked in other activities started for a result. onActivityResult stores each
 * returned code and name in fields and shows the name on the matching row. Sex comes from a dialog
 * built on first use that sets a code of "1" or "2". A class can be picked only once a course is
 * set, because the course code is passed to the class picker, and choosing a different course
 * clears the class.
 */
package com.belnevia.smcp.activity.friends;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.registerAndlogin.ScienceListActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

public class FriendSuperSearchActivity extends UMActivity {
	private Button leftBtn;
	private Button rightBtn;
	private TextView middleText;
	/** 班级 */
	private TextView classNameBtn;
	/**
	 * These are request codes passed to startActivityForResult and matched in the onActivityResult
	 * switch, so the four values (19 to 22) must stay distinct.
	 */
	private final int TO_COURSE_RESULT_CODE = 19;
	private final int TO_CLASS_RESULT_CODE = 20;
	private final int TO_NATIONALITY_RESULT_CODE = 21;
	private final int TO_INDUSTRY_RESULT_CODE = 22;
	/** 专业 */
	private TextView courseNameBtn;
	private TextView sexBtn;
	private TextView countryBtn;
	private TextView tradeBtn;

	private EditText nameEdit;
	private EditText companyEdit;
	private Dialog sexDialog;
	private LinearLayout classNameLayout;
	private LinearLayout courseLayout;
	private LinearLayout sexLayout;
	private LinearLayout countryLayout;
	private LinearLayout tradeLayout;
	private LinearLayout nameLayout;
	private LinearLayout companyLayout;
	
	/**
	 * Stays null until the dialog sets "1" for male or "2" for female. Cancelling the dialog
	 * leaves the previous value, and nothing on this screen sets it back to null.
	 */
	private String codeSex = null;
	
	/**
	 * Only the code fields are sent with the search. The name fields just hold the text shown on
	 * each row. classCode and className are reset whenever the course code changes.
	 */
	private String classCode = null ;
	private String className = null ;
	private String courseCode = null;
	private String courseName = null;
	private String nationalityCode = null ;
	private String nationalityName = null;
	private String industryCode = null;
	private String industryName = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_super_search_activity);
		findView();
		setListener();
		setValue();
	}

	private void findView() {
		leftBtn = (Button) findViewById(R.id.com_btn_top_bar_left);
		rightBtn = (Button) findViewById(R.id.com_btn_top_bar_right);
		middleText = (TextView) findViewById(R.id.com_tv_name);

		classNameBtn = (TextView)findViewById(R.id.super_search_classname);
		courseNameBtn = (TextView)findViewById(R.id.super_search_course);
		sexBtn = (TextView)findViewById(R.id.super_search_sex);
		countryBtn = (TextView)findViewById(R.id.super_search_country);
		tradeBtn = (TextView)findViewById(R.id.super_search_trade);
		
		nameEdit = (EditText)findViewById(R.id.super_search_name);
		companyEdit = (EditText)findViewById(R.id.super_search_company);
		
		classNameLayout = (LinearLayout)findViewById(R.id.super_search_classname_layout);
		courseLayout = (LinearLayout)findViewById(R.id.super_search_course_layout);
		sexLayout = (LinearLayout)findViewById(R.id.super_search_sex_layout);
		countryLayout = (LinearLayout)findViewById(R.id.super_search_country_layout);
		tradeLayout = (LinearLayout)findViewById(R.id.super_search_trade_layout);
		nameLayout = (LinearLayout) findViewById(R.id.super_search_name_layout);
		companyLayout = (LinearLayout) findViewById(R.id.super_search_company_layout);
	}

	private void setValue() {
		// The shared top bar is reused here: the left button goes back and the right button runs
		// the search.
		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
		rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_search);
		middleText.setText(getString(R.string.super_search));
	}

	private void setListener() {
		leftBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				FriendSuperSearchActivity.this.finish();
			}
		});
		rightBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// True if any picked code is non-empty or either text field has text. For example,
				// with no picks and only "abc" typed in the company field, the search still goes
				// ahead.
				boolean isEdit= (ManyUtils.isNotEmpty(courseCode)||ManyUtils.isNotEmpty(classCode)
						||ManyUtils.isNotEmpty(codeSex)||ManyUtils.isNotEmpty(nameEdit.getText().toString())
						||ManyUtils.isNotEmpty(nationalityCode) || ManyUtils.isNotEmpty(industryCode)
						||ManyUtils.isNotEmpty(companyEdit.getText().toString()));
				if(!isEdit){
					Constants.showShortToast(FriendSuperSearchActivity.this, FriendSuperSearchActivity.this.getResources().getString(R.string.frined_please_input_search_info));
					return;
				}
				Intent intent = new Intent();
				intent.setClass(FriendSuperSearchActivity.this,FriendSearchActivity.class);
				// Criteria that were never picked go out as null extras, while name and company
				// always go as strings, which may be empty. The "className" key carries classCode,
				// not the display name.
				intent.putExtra("course",courseCode);
				intent.putExtra("className", classCode);
				intent.putExtra("sex",codeSex);
				intent.putExtra("name",nameEdit.getText().toString());
				intent.putExtra("country",nationalityCode);
				intent.putExtra("company",companyEdit.getText().toString());
				intent.putExtra("trade",industryCode);
				startActivity(intent);
			}
		});
		classNameLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The class list is filtered by the parent course, so without a course code the
				// picker is not opened and a toast asks for a course first.
				if (!ManyUtils.isNotEmpty(FriendSuperSearchActivity.this.courseCode)) {
					Constants.showShortToast(FriendSuperSearchActivity.this, FriendSuperSearchActivity.this.getString(R.string.please_choose_course_first));
					return;
				}
				Intent intent = new Intent();
				// The same ScienceListActivity serves both lists. Flag "2" with parentDerpt set to
				// the course code requests classes, and flag "1" with no parent requests courses.
				intent.putExtra("flag", "2");

				intent.putExtra("parentDerpt", courseCode);
				intent.setClass(FriendSuperSearchActivity.this, ScienceListActivity.class);
				startActivityForResult(intent, TO_CLASS_RESULT_CODE);
			}
		});
		courseLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				// Picking a course returns through TO_COURSE_RESULT_CODE, where a changed code
				// also clears any chosen class.
				intent.putExtra("flag", "1");
				intent.setClass(FriendSuperSearchActivity.this, ScienceListActivity.class);
				startActivityForResult(intent, TO_COURSE_RESULT_CODE);
			}
		});
		sexLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				createSexDialog();
			}
		});
		
		countryLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
				// Nationality and industry share SearchNationalityActivity and differ only in the
				// flag extra. The current code, or null if none is chosen yet, goes along with it.
				intent.setClass(FriendSuperSearchActivity.this, SearchNationalityActivity.class);
				intent.putExtra("flag", "nationality");
				intent.putExtra("code",nationalityCode);
				startActivityForResult(intent, TO_NATIONALITY_RESULT_CODE);
			}
		});
		
		tradeLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
				// Same picker as the country row, with flag "industry". Its result comes back
				// under TO_INDUSTRY_RESULT_CODE.
				intent.setClass(FriendSuperSearchActivity.this, SearchNationalityActivity.class);
				intent.putExtra("flag", "industry");
				intent.putExtra("code",industryCode);
				startActivityForResult(intent, TO_INDUSTRY_RESULT_CODE);
			}
		});
		
		nameLayout.setOnTouchListener(new OnTouchListener() {
			
			// Returning true consumes every touch on the row. Focus moves only on ACTION_UP, so a
			// tap focuses the name field once, when the finger lifts.
			public boolean onTouch(View v, MotionEvent event) {
				LogUtil.getLogger().d("---------event.getAction()=="+event.getAction());
				if(event.getAction()==MotionEvent.ACTION_UP ){
					FriendSuperSearchActivity.this.nameEditFocusable();
				}
				return true;
			}
		});
		// Sends a row click to the same focusing routine as the touch handler above.
		nameLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				LogUtil.getLogger().d("-----------nameLayout.setOnClickListener-----");
				FriendSuperSearchActivity.this.nameEditFocusable();
			}
		});
		
		companyLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				LogUtil.getLogger().d("-------------companyLayout.setOnClickListener-----------");
				FriendSuperSearchActivity.this.companyEditFocusable();
			}
		});
		
		// Mirrors the name row: all touches are consumed, and ACTION_UP focuses the company field.
		companyLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				LogUtil.getLogger().d("---------event.getAction()=="+event.getAction());
				if(event.getAction()==MotionEvent.ACTION_UP ){
					FriendSuperSearchActivity.this.companyEditFocusable();
				}
				return true;
			}
		});
	}

	private void createSexDialog() {
		// The dialog is built once and kept in sexDialog. Later calls skip construction and just
		// show the same instance, so its labels and listeners are set only here.
		if (sexDialog == null) {
			sexDialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(R.layout.com_dlg_item, null);
			// The shared three-option dialog layout is reused. The top button becomes male, the
			// middle becomes female, and both bottom buttons are hidden.
			Button violateLawBtn = (Button) view.findViewById(R.id.com_bt_dialog_top);
			violateLawBtn.setText(getResources().getString(R.string.male));
			violateLawBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					sexBtn.setText(getString(R.string.male));
					codeSex ="1";
					sexDialog.dismiss();
				}
			});
			Button wantonADBtn = (Button) view.findViewById(R.id.com_bt_dialog_mid);
			wantonADBtn.setText(getResources().getString(R.string.female));
			wantonADBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					sexBtn.setText(getString(R.string.female));
					codeSex ="2";
					sexDialog.dismiss();
				}
			});

			Button wantonPhotoBtn = (Button) view.findViewById(R.id.com_bt_dialog_bom);
			wantonPhotoBtn.setVisibility(View.GONE);
			Button othertBtn = (Button) view.findViewById(R.id.com_bt_dialog_bom_other);
			othertBtn.setVisibility(View.GONE);
			Button canceltBtn = (Button) view.findViewById(R.id.com_bt_dialog_cancel);
			// Cancel only dismisses the dialog, so codeSex and the shown text keep their earlier
			// values.
			canceltBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					sexDialog.dismiss();
				}
			});
			
			sexDialog.setContentView(view);
		}
		sexDialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each case reads the keys its picker returns: scienceCode/scienceName for course and
		// class, code/name for nationality and industry. Empty values are skipped, so an earlier
		// choice survives a pick that returns nothing.
		switch (requestCode) {
			case TO_COURSE_RESULT_CODE:
				// A pick with an empty code leaves the previous courseCode in place, so a new
				// course name can be shown next to an older code. Changing the course clears the
				// chosen class, which belongs to the earlier course.
				if(ManyUtils.isNotEmpty(data.getStringExtra("scienceCode"))){
					if(!data.getStringExtra("scienceCode").equals(this.courseCode)){
						this.classCode = null;
						this.className = null;
						this.classNameBtn.setText("");
					}
					this.courseCode= data.getStringExtra("scienceCode");
				}
				if(ManyUtils.isNotEmpty(data.getStringExtra("scienceName"))){
					this.courseName = data.getStringExtra("scienceName");
					this.courseNameBtn.setText(courseName);
				}
			break;
			case TO_CLASS_RESULT_CODE:
				// A class pick never touches the course fields. Only a course change, handled
				// above, resets the class.
				if(ManyUtils.isNotEmpty(data.getStringExtra("scienceCode"))){
					this.classCode= data.getStringExtra("scienceCode");
				}
				if(ManyUtils.isNotEmpty(data.getStringExtra("scienceName"))){
					this.className = data.getStringExtra("scienceName");
					this.classNameBtn.setText(this.className);
				}
			break;
			case TO_NATIONALITY_RESULT_CODE:
				// Code and name are checked separately, so one can update while the other keeps
				// its older value.
				if(ManyUtils.isNotEmpty(data.getStringExtra("code"))){
					this.nationalityCode= data.getStringExtra("code");
				}
				if(ManyUtils.isNotEmpty(data.getStringExtra("name"))){
					this.nationalityName = data.getStringExtra("name");
					this.countryBtn.setText(this.nationalityName);
				}
			break;
			case TO_INDUSTRY_RESULT_CODE:
				if(ManyUtils.isNotEmpty(data.getStringExtra("code"))){
					this.industryCode= data.getStringExtra("code");
				}
				if(ManyUtils.isNotEmpty(data.getStringExtra("name"))){
					this.industryName = data.getStringExtra("name");
					this.tradeBtn.setText(this.industryName);
				}
			break;
		default:
			break;
		}

	}
	private void nameEditFocusable() {
		// Focusability is switched on in both modes before requestFocus, because requestFocus does
		// nothing on a view that cannot take focus.
		nameEdit.setFocusable(true);
		nameEdit.setFocusableInTouchMode(true);
		nameEdit.requestFocus();
		// After the field gains focus, the input method service is asked, through the field's
		// window token, to show the soft keyboard with the SHOW_IMPLICIT flag.
		InputMethodManager im = (InputMethodManager) nameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		im.showSoftInputFromInputMethod(nameEdit.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
	}

	private void companyEditFocusable() {
		// Same steps as nameEditFocusable, applied to the company field so a tap anywhere on its
		// row focuses it and brings up the keyboard.
		companyEdit.setFocusable(true);
		companyEdit.setFocusableInTouchMode(true);
		companyEdit.requestFocus();
		InputMethodManager im = (InputMethodManager) companyEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		im.showSoftInputFromInputMethod(companyEdit.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
	}
}
