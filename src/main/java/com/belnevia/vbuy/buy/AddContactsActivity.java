/*
 * Screen for creating or editing a receiving contact made of a name and a mobile number. If the
 * launching intent carries an existing person, the form is prefilled and the title switches to
 * update; otherwise a verification code is required. Requesting a code starts a 30-second
 * countdown on a Timer whose ticks run on the UI thread, and the shared countDownTime field also
 * marks whether a countdown is running (value 30 means none). Saving validates the input, stops
 * any countdown and posts the person to the save service. On success the activity finishes with
 * RESULT_OK, while back or the left title button asks for confirmation before discarding filled
 * fields.
 */
package com.belnevia.vbuy.buy;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.scc.api.center.open.ecom.receiving.TReceivingPerson;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.StringStyleCheck;
import com.belnevia.vbuy.VbuyBaseActivity;
import com.belnevia.vbuy.buy.dialog.VbuyFinishActivityDialog;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;

public class AddContactsActivity extends VbuyBaseActivity implements
		View.OnClickListener {

	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText verifyCodeEdit;
	private TextView verifyCodeText;
	private Button verifyCodeBtn;
	private Button createAddressBtn;
	private Button leftBtn, rightBtn, rightBtn2;
	private TextView titleText;
	private BaseApplication base;

	/**
	 * In edit mode phoneStr first holds the stored number, which the text watcher compares
	 * against; checkInput later overwrites both fields with the current edit-box text.
	 */
	private String nameStr;
	private String phoneStr;

	/**
	 * Non-null only while a countdown is running; set back to null when the countdown reaches zero
	 * or a save starts.
	 */
	private Timer countTimer;
	/**
	 * Seconds left on the verify button; it drops by one per tick and returns to 30 when it
	 * reaches 0 or a save starts.
	 */
	private long countDownTime = 30;
	/**
	 * Both the initial delay and the period of the countdown in milliseconds, so the first tick
	 * comes one second after the tap.
	 */
	private long spaceTime = 1000;

	/**
	 * Null means a new contact is being created; otherwise it is the person being edited, whose id
	 * is sent back when saving.
	 */
	private TReceivingPerson receivingPerson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contacts_activity);
		base = (BaseApplication) getApplication();
		// The extra is read twice; a missing extra leaves receivingPerson null, otherwise it is
		// cast to TReceivingPerson.
		receivingPerson = getIntent().getSerializableExtra(
				VbuyContants.getInstance().DELIVERY_PERSON_ENTITY) == null ? null
				: (TReceivingPerson) getIntent().getSerializableExtra(
						VbuyContants.getInstance().DELIVERY_PERSON_ENTITY);

		init();
		setListener();
	}

	private void init() {
		nameEdit = (EditText) findViewById(R.id.name_edit);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		verifyCodeEdit = (EditText) findViewById(R.id.verify_code_edit);
		verifyCodeText = (TextView) findViewById(R.id.verify_code_text);
		verifyCodeBtn = (Button) findViewById(R.id.verify_code_btn);
		createAddressBtn = (Button) findViewById(R.id.create_address_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		leftBtn = (Button) findViewById(R.id.left_title_requet);
		rightBtn = (Button) findViewById(R.id.right_title_requet);
		rightBtn2 = (Button) findViewById(R.id.right_title_requet2);

		if (receivingPerson == null) {
			titleText.setText(getString(R.string.vbuy_create_address));
		} else {
			titleText.setText(getString(R.string.vbuy_update_address));
			fillView();
		}
		
		leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_back, 0, 0, 0);
		
		rightBtn.setVisibility(View.INVISIBLE);
		rightBtn2.setVisibility(View.INVISIBLE);
	}

	private void fillView() {
		nameStr = receivingPerson.getName();
		phoneStr = receivingPerson.getTelephone();

		nameEdit.setText(nameStr);
		phoneEdit.setText(phoneStr);
					
		// The verification row is hidden only when the stored phone is non-empty; otherwise it
		// keeps the visibility defined in the layout.
		if (ManyUtils.isNotEmpty(phoneStr)) {
			isShowVerify(false);
			// Verification is only needed once the stored phone number is changed
			phoneEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Example: with the stored number 13800000000, changing any digit shows the
					// row, and typing the exact original back hides it again.
					if (phoneStr.equals(phoneEdit.getText().toString())) {
						isShowVerify(false);
					} else {
						isShowVerify(true);
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {	
				}
				
				@Override
				public void afterTextChanged(Editable s) {	
				}
			});
		}
	}
			

	private void setListener() {
		verifyCodeBtn.setOnClickListener(this);
		createAddressBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
	}

	private void isShowVerify(boolean isShow) {
		if (isShow) {
			verifyCodeEdit.setVisibility(View.VISIBLE);
			verifyCodeText.setVisibility(View.VISIBLE);
			verifyCodeBtn.setVisibility(View.VISIBLE);
		} else {
			verifyCodeEdit.setVisibility(View.GONE);
			verifyCodeText.setVisibility(View.GONE);
			verifyCodeBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_address_btn:
			createPerson();
			break;
		case R.id.left_title_requet:
			finishAcitivty();
			break;
		case R.id.verify_code_btn:
			// With an empty phone field the user only gets a toast, and no countdown or request
			// starts.
			if (!ManyUtils.isNotEmpty(phoneEdit.getText().toString())) {
				Constants.showShortToast(getBaseContext(),
						getString(R.string.pleace_cion_phone_num_toast));
				return;
			}

			// Only start a new request when no countdown is running
			if (countDownTime == 30) {
				// The countdown starts before requestVerifyCode runs, so it keeps running even if
				// that method stops early for lack of network.
				verifyCountDownTimer();
				requestVerifyCode();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order: network, required fields, name length, name characters, then phone
	 * format. The first failure shows its toast and stops the save.
	 */
	private void createPerson() {
		if (!ManyUtils.checkNetwork(this)) {
			Constants.showLongToast(this, getString(R.string.no_network_toast));
			return;
		}
		if (!checkInput()) {
			Constants.showShortToast(getBaseContext(),
					getString(R.string.vbuy_check_address));
			return;
		} else if (ManyUtils.count(nameStr, 5) >= 31) {
			Constants.showShortToast(getBaseContext(),
					getString(R.string.vbuy_name_too_long));
			return;
		} else if (!StringStyleCheck.checkStringStyle(nameStr, "^[\u4e00-\u9fa5a-zA-Z0-9_\\.\\s]+$")){
			Constants.showShortToast(getBaseContext(),
					getString(R.string.vbuy_name_invalid));
			return;
		} else if (!StringStyleCheck.checkStringStyle(phoneStr, "^(13[0-9]|15[0-9]|18[0-9])\\d{8}$")) {
			Constants.showShortToast(getBaseContext(), "请输入正确的手机号码");
			return;
		}
		// Stops any running countdown and resets countDownTime to 30, so the verify button is
		// usable again after this save attempt.
		if (countTimer != null) {
			countDownTime = 30;
			countTimer.cancel();
			countTimer = null;
			verifyCodeBtn.setText(getResources().getString(R.string.buy_btn_receive_vertify_code,"") );
		}	
		base.showProgressDialog(this);

		TReceivingPerson person = new TReceivingPerson();
		person.setName(nameStr);
		person.setTelephone(phoneStr);

		// The request carries the existing id only when editing; a new contact is sent without an
		// id.
		if (receivingPerson != null) {
			person.setId((receivingPerson.getId()));
		}
		
		String url = "oReceivingService?_m=savePerson";
		Map<String, Object> params = new HashMap<String, Object>();
		// The code is sent only when one was typed, which is the usual edit case when the phone
		// number is unchanged.
		if (ManyUtils.isNotEmpty(verifyCodeEdit.getText().toString())) {
			params.put("code", verifyCodeEdit.getText().toString());
		} 
		params.put("person", person);
		postService(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object obj, String url, String state,
					String status, String data, String msg) {
				super.onSuccess(obj, url, state, status, data, msg);
				// The progress dialog is dismissed before the result is checked, so it closes on
				// both outcomes.
				base.dismissProgressDialog();
				try {
					// Success needs state "0" and non-empty data; any other response shows the
					// server's msg and keeps the form open.
					if (state.equals("0")
							&& ManyUtils.isNotEmpty(data)) {
						Constants.showShortToast(AddContactsActivity.this,
								"创建成功");
						finishActivity(true);
					} else {
						Constants.showShortToast(AddContactsActivity.this,
								msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * The TimerTask runs on the Timer's background thread and hands each tick to runOnUiThread, so
	 * countDownTime and the button are only changed on the main thread. Trace: ticks 1 to 29 show
	 * "(29)" down to "(1)" on a gray background, and tick 30 hits 0, restores the label and
	 * background, resets to 30 and cancels the timer.
	 */
	private void verifyCountDownTimer() {
		countTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						countDownTime--;
						if (countDownTime == 0) {
							countDownTime = 30;
							verifyCodeBtn
									.setText(getResources()
											.getString(
													R.string.buy_btn_receive_vertify_code,"") );
							verifyCodeBtn.setBackgroundResource(R.drawable.com_bt_addbuy);
							countTimer.cancel();
							countTimer = null;
						} else {
							verifyCodeBtn.setBackgroundResource(R.drawable.com_bt_gray_normal);
							verifyCodeBtn.setText(getResources().getString(
									R.string.buy_btn_receive_vertify_code,
									"("
											+ String.valueOf(countDownTime)
											+ ")"));
						}
					}
				});
			}
		};
		countTimer.schedule(timerTask, spaceTime, spaceTime);
	}

	private void requestVerifyCode() {
		if (!ManyUtils.checkNetwork(this)) {
			Constants.showLongToast(this, getString(R.string.no_network_toast));
			return;
		}

		String url = "oReceivingService?_m=sendVerificationCode";
		Map<String, Object> params = new HashMap<String, Object>();
		// The mobile number is read from the field at request time, not from phoneStr.
		params.put("mobile", phoneEdit.getText().toString());
		
		postService(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object obj, String url, String state,
					String status, String data, String msg) {
				super.onSuccess(obj, url, state, status, data, msg);
				if (state.equals("0")) {
					Constants.showShortToast(AddContactsActivity.this,
							"验证码发送成功");
				} else {
					Constants.showShortToast(AddContactsActivity.this,
							"验证码发送失败");
				}
			}
		});
	}

	/**
	 * Besides validating, this copies the edit boxes into nameStr and phoneStr, which createPerson
	 * then checks and sends. A new contact needs name, phone and code, while an edit needs only
	 * name and phone.
	 */
	private boolean checkInput() {
		nameStr = nameEdit.getText().toString();
		phoneStr = phoneEdit.getText().toString();

		if (receivingPerson == null) {
			String verifyCodeStr = verifyCodeEdit.getText().toString();
			if (ManyUtils.isNotEmpty(nameStr)
					&& ManyUtils.isNotEmpty(phoneStr)
					&& ManyUtils.isNotEmpty(verifyCodeStr)) {
				return true;
			} else {
				return false;
			}
		} else {
			if (ManyUtils.isNotEmpty(nameStr)
					&& ManyUtils.isNotEmpty(phoneStr)) {
				return true;
			} else
				return false;
		}
	}

	/**
	 * RESULT_OK is set only after a successful save; every discard path passes false.
	 */
	private void finishActivity(boolean isOK) {
		if (isOK) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}

		finish();
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same discard confirmation as the left title button.
		finishAcitivty();
	}
	
	private void finishAcitivty() {

		// The dialog appears when either name or phone holds text; its negative button does
		// nothing, leaving the user on the form.
		if (ManyUtils.isNotEmpty(phoneEdit.getText().toString())
				|| ManyUtils.isNotEmpty(nameEdit.getText().toString())) {

			VbuyFinishActivityDialog.getInstance()
					.getVbuyFinishActivityDialog(this, "温馨提示", "您确定放弃已填写的信息吗？", new VbuyFinishActivityDialog.IVbuyFinishDialog() {
								@Override
								public void doPositive() {
									finishActivity(false);
								}

								@Override
								public void doNegative() {
								}
							}).show();
		} else {
			finishActivity(false);
		}

	}

	/**
	 * These lifecycle overrides only call the superclass, and the countdown timer is not touched
	 * here.
	 */
	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
