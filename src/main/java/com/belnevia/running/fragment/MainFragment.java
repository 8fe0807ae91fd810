/*
 * Shows the logged-in account and the run count from RunningService, along with a logout link and
 * pull-to-refresh. The count comes from the service's cached value or from a fresh request. It is
 * then animated upward by a Handler that re-posts itself every 50 ms until it reaches mTargetNum.
 * Logging out through the confirmation dialog clears the service session and asks the host
 * MainActivity to show the login fragment.
 */
package com.belnevia.running.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.wisedu.service.R;
import com.belnevia.running.MainActivity;
import com.belnevia.running.service.RunningService;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.util.BaseApplication;

import net.tsz.afinal.FinalFragment;

public class MainFragment extends FinalFragment{

	private TextView mMsgTV, mNumTV, mAccountMsgTV, mLogoutTV;
	
	private PullToRefreshScrollView mPullToRefreshScrollView;
	
	private BaseApplication base;
	
	/**
	 * The count that the counting animation stops at; showNum sets it.
	 */
	private int mTargetNum;
	
	// 每50毫秒加一，逐步显示到目标次数
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each message carries in arg1 the number to display, then posts the next number. For
			// example, a target of 3 shows 0, 1, 2, 3 over about 150 ms. The target is read again
			// at each step, so changing it mid-run moves the end point.
			int num = msg.arg1;
			mNumTV.setText(String.valueOf(num));
			if (num < mTargetNum) {
				Message m = new Message();
				m.arg1 = num + 1;
				handler.sendMessageDelayed(m, 50);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		findView();
		initData();
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.running_fragment_main, null);
	}
		
	
	private void findView(){		
		mMsgTV = (TextView) getView().findViewById(R.id.tv_msg);
		mNumTV = (TextView) getView().findViewById(R.id.tv_num);
		mAccountMsgTV = (TextView) getView().findViewById(R.id.tv_account_message);
		mLogoutTV = (TextView) getView().findViewById(R.id.tv_logout);
		mPullToRefreshScrollView = (PullToRefreshScrollView) getView().findViewById(R.id.pull_refresh_scrollview);		
	}
	
	private void initData(){
		base = (BaseApplication) getActivity().getApplication();
		String account = RunningService.getInstance(getActivity()).getAccount();
		// The string resource is a format string that takes the account as its argument.
		String currentAccount = getActivity().getResources()
				.getString(R.string.running_current_account, account);
		mAccountMsgTV.setText(currentAccount);
		
		mLogoutTV.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showLogoutDialog();
			}						
			
		});
		
		// Pulling the scroll view down requests the count again from the service.
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getRunningNum();
			}			
		});		
		
		// If the service already holds a count, it is shown without a request. This happens, for
		// example, when the fragment is recreated after switching.
		if(RunningService.getInstance(getActivity()).hasGetNum()){
			showNum(RunningService.getInstance(getActivity()).getNum());
		}else{
			getRunningNum();
		}
		
	}
	
	private void showLogoutDialog() {
		CustomDialog.Builder build = new CustomDialog.Builder(getActivity());
		build.setTitle(getResources().getString(R.string.title));
		build.setMessage(getResources().getString(R.string.running_login_out_msg));
		build.setPositiveButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						
						// The service session is cleared before switching, so the login fragment
						// finds no active login.
						RunningService.getInstance(getActivity()).logout();
						
						toLoginFragment();
					}

				});

		build.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		build.create().show();
	}
	
	private void toLoginFragment(){
		((MainActivity)getActivity()).toLoginFragment();
	}
	
	private void showNum(int num){
		// Each display picks a random message from the service alongside the count.
		mMsgTV.setText(RunningService.getInstance(getActivity()).getRandomText());
		mTargetNum = num;
		Message msg = new Message();
		// Starting from zero replays the count-up animation from the beginning every time a count
		// is shown.
		msg.arg1 = 0;
		handler.sendMessage(msg);			
	}
	
	private void getRunningNum() {
		// The same request serves the first load and pull-to-refresh. Both callbacks dismiss the
		// dialog and end the refresh indicator.
		base.showProgressDialog(getActivity());
		RunningService.getInstance(getActivity()).getRunningNum(
				new RunningService.RunningCallBack() {

					@Override
					public void onSuccess(String msg) {
						if (getActivity() == null)
							return;
						mPullToRefreshScrollView.onRefreshComplete();
						base.dismissProgressDialog();
						// The callback carries only a message, so the new count is read back from
						// the service, which stores it.
						showNum(RunningService.getInstance(getActivity())
								.getNum());
					}

					@Override
					public void onFailuer(String msg) {
						if(getActivity() == null)
							return;
						mPullToRefreshScrollView.onRefreshComplete();
						base.dismissProgressDialog();
						// Error display is left to the service, which receives the raw failure
						// message.
						RunningService.getInstance(getActivity()).showErrorMessage(msg);
					}

				});
	}
	
}
