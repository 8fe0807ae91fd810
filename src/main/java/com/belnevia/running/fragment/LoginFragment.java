/*
 * Shows the login form and passes its input to RunningService. A login attempt first hides the
 * keyboard and checks that both fields are filled; it then shows the application's progress dialog
 * and calls the service. On success, both fields are cleared and the host MainActivity switches to
 * the main fragment. On failure, a toast is shown, with two known service messages mapped to fixed
 * text.
 */
package com.belnevia.running.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.wisedu.service.R;
import com.belnevia.running.MainActivity;
import com.belnevia.running.service.RunningService;
import com.belnevia.smcp.util.BaseApplication;

import net.tsz.afinal.FinalFragment;

public class LoginFragment extends FinalFragment{

	private EditText mAccountET, mPasswordET;
	
	private Button mLoginBtn;
	
	private BaseApplication base;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are looked up here, not in onCreate, because getView() returns the inflated layout
		// only after onCreateView has run.
		findView();
		initData();
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.running_fragment_login, null);
	}
		
	
	private void findView(){
		mAccountET = (EditText) getView().findViewById(R.id.et_account);
		mPasswordET = (EditText) getView().findViewById(R.id.et_password);
		mLoginBtn = (Button) getView().findViewById(R.id.btn_login);
	}
	
	private void initData(){
		// The progress dialog used during login is owned by the application object, which is
		// assumed to be a BaseApplication.
		base = (BaseApplication) getActivity().getApplication();
		
		mLoginBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				login();
			}			
		});
	}
	
	@Override
	public void onResume(){
		// Refills the account field from the service on every resume. Only the password has to be
		// typed again after returning.
		mAccountET.setText(RunningService.getInstance(getActivity()).getAccount());
		super.onResume();
	}
	
	private void login(){
		// The keyboard is hidden only when a view has focus, because hiding it needs that view's
		// window token.
		if(getActivity() != null && getActivity().getCurrentFocus() != null){
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity()
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}				
		String account = mAccountET.getText().toString();
		String password = mPasswordET.getText().toString();
		// Checks stop at the first empty field, so only one toast appears. Whitespace-only input
		// is not empty and passes.
		if(account.isEmpty()){
			Toast.makeText(getActivity(), "账号不能为空", 
					Toast.LENGTH_SHORT).show();
		}
		else if(password.isEmpty()){
			Toast.makeText(getActivity(), "密码不能为空", 
					Toast.LENGTH_SHORT).show();
		}else{
			base.showProgressDialog(getActivity());
			RunningService.getInstance(getActivity()).login(account, password,
					new RunningService.RunningCallBack(){
						@Override
						public void onSuccess(String msg) {
							// The service may answer after the fragment has left its activity; in
							// that case the callback returns before touching any views.
							if(getActivity() == null)
								return;
							base.dismissProgressDialog();
							mAccountET.setText("");
							mPasswordET.setText("");
							Log.d("LoginFragment", msg);
							if(getActivity() != null)
								toMainFragment();																						
						}					
						@Override
						public void onFailuer(String msg) {
							if(getActivity() == null)
								return;
							base.dismissProgressDialog();
							Log.d("LoginFragment", msg);
							// A null failure message produces no toast. "Account Error" and
							// "Server Error" get fixed messages, and any other text is shown as
							// received.
							if(msg != null){
								if(msg.equals("Account Error"))
									Toast.makeText(getActivity(), "您的卡号或密码错误",  Toast.LENGTH_SHORT).show();
								else if(msg.equals("Server Error"))
									Toast.makeText(getActivity(), "无法连接体育系统服务器", Toast.LENGTH_SHORT).show();
								else
									Toast.makeText(getActivity(), msg,  Toast.LENGTH_SHORT).show();
							}																		
						}					
					});
		}
	}
	
	/**
	 * The cast requires that the host activity is MainActivity.
	 */
	private void toMainFragment(){
		((MainActivity)getActivity()).toMainFragment();
	}
}
