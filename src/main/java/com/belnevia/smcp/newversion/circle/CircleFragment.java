/*
 * Shows three tabbed pages (headlines, look-around and my circle) in a ViewPager with a tab
 * indicator under a title bar. onCreateView only finds the views; onActivityCreated then builds
 * the adapter, which creates the three page fragments and stores them in public fields so the
 * listeners can reach them. Reselecting a tab, or receiving the smcporgrefresh_circle broadcast
 * while started, reloads the visible page through the same position-to-fragment mapping. A
 * message-count callback shows or hides a new-item tip, and falls back to a stored preference flag
 * when the count is negative.
 */
package com.belnevia.smcp.newversion.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.wisedu.service.util.config.IConfig;
import com.belnevia.smcp.R;
import com.belnevia.smcp.newversion.MainActivity;
import com.belnevia.smcp.newversion.choiceness.ChoicenessHeadLinesFragment;
import com.belnevia.smcp.newversion.choiceness.ChoicenessLookaroundFragment;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalFragment;

public class CircleFragment extends FinalFragment {

	// view
	private ViewPager pager;
	private TabPageIndicator indicator;
	private Button leftBtn, rightBtn;
	private TextView middleText;

	// data
	private ManagementAdapter adapter;

	/**
	 * Its visibility is changed only through showNew and hideNew.
	 */
	private ImageView mNewTip;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mContentView = inflater.inflate(R.layout.fragment_management_main,
				null);

		pager = (ViewPager) mContentView.findViewById(R.id.manage_pager);
		indicator = (TabPageIndicator) mContentView
				.findViewById(R.id.manage_indicator);
		leftBtn = (Button) mContentView.findViewById(R.id.title_left_btn);
		rightBtn = (Button) mContentView.findViewById(R.id.title_right_btn);
		middleText = (TextView) mContentView.findViewById(R.id.title_middle);

		mNewTip = (ImageView) mContentView.findViewById(R.id.new_tip);

		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// fillView must run before addListener, because the tab and receiver code use page
		// fragments that only exist once the adapter constructor has run.
		fillView();
		addListener();
	}

	private void fillView() {
		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_option);
		// The left button stays hidden, although addListener still gives it a sliding-menu toggle.
		leftBtn.setVisibility(View.INVISIBLE);
		rightBtn.setBackgroundResource(R.drawable.com_ic_shortcuton_ttb);
		middleText.setText(getResources().getString(
				R.string.fragment_management_name));
		adapter = new ManagementAdapter(getActivity());
		pager.setAdapter(adapter);
		// The pager must already have its adapter here, since the indicator reads the page count
		// and titles from it.
		indicator.setViewPager(pager);
	}

	private void addListener() {

		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					MobclickAgent.onEvent(getActivity(),"choiceness2shortcut");
					// The icon switches to the off state once the popup is shown. The dismiss
					// listener and the catch block both restore the on icon, so a failed show does
					// not leave it off.
					MainActivity.show(v, getActivity(),
							new PopupWindow.OnDismissListener() {

								@Override
								public void onDismiss() {
									rightBtn.setBackgroundResource(R.drawable.com_ic_shortcuton_ttb);
								}
							});
					rightBtn.setBackgroundResource(R.drawable.com_ic_shortcutoff_ttb);
				} catch (Exception e) {
					e.printStackTrace();
					rightBtn.setBackgroundResource(R.drawable.com_ic_shortcuton_ttb);
				}
			}
		});

		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					// This assumes the host is MainActivity; any other host fails the cast.
					SlidingMenu smi = ((MainActivity) (getActivity()))
							.getSlidingMenuInstance();
					if (smi != null) {
						smi.toggle();
					}
				}
			}
		});

		indicator
				.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
					@Override
					public void onTabReselected(int position) {
						LogUtil.getLogger().d("oldposition:" + position);
						// Positions follow the order of addFragment: 0 headlines, 1 look-around, 2
						// my circle.
						switch (position) {
						case 0:
							choicenessHeadLinesFragment.getDataForAction(null);
							break;
						case 1:
							choicenessLookaroundFragment.getData();
							break;
						case 2:
							circleMyCircleFragment.getData(true);
							break;
						default:
							break;
						}
					}

				});

	}

	/**
	 * These stay null until fillView builds the adapter, and both the tab listener and the
	 * receiver dereference them.
	 */
	public ChoicenessHeadLinesFragment choicenessHeadLinesFragment;
	public ChoicenessLookaroundFragment choicenessLookaroundFragment;
	public CircleMyCircleFragment circleMyCircleFragment;

	class ManagementAdapter extends FragmentPagerAdapter {

		/**
		 * mFragments and tabs are parallel lists: title i belongs to fragment i, and getCount uses
		 * the size of mFragments.
		 */
		public ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
		public List<String> tabs = new ArrayList<String>();
		public FragmentActivity fm;

		public ManagementAdapter(FragmentActivity fm) {
			// The child fragment manager nests the pages inside this fragment. The activity passed
			// in is kept only for the check in restoreState.
			super(CircleFragment.this.getChildFragmentManager());
			this.fm = fm;
			addFragment();
		}

		public void addFragment() {

			choicenessHeadLinesFragment = new ChoicenessHeadLinesFragment();
			choicenessLookaroundFragment = new ChoicenessLookaroundFragment();
			circleMyCircleFragment = new CircleMyCircleFragment();

			addTab(choicenessHeadLinesFragment);
			addTab(choicenessLookaroundFragment);
			addTab(circleMyCircleFragment);

			tabs.add(getString(R.string.fragment_subscription_choiceness_headlines_name));
			tabs.add(getString(R.string.fragment_subscription_choiceness_lookaround_name));
			tabs.add(getString(R.string.fragment_circle_mycircle_name));
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabs.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		public void addTab(Fragment mContentFragment) {
			mFragments.add(mContentFragment);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Because super is not called, FragmentPagerAdapter never detaches a page, so all
			// three fragments stay attached while the pager scrolls.
			Log.d("adapter", "destroy" + position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			try {

				// Saved pager state is handed to super only when the host activity's support
				// fragment manager returns a non-null list; otherwise it is dropped. Exceptions
				// inside are printed, not rethrown.
				if (fm != null) {
					// Only restore when the fragment manager still holds fragments
					List<Fragment> fragments = fm.getSupportFragmentManager()
							.getFragments();
					if (fragments == null) {
						Log.v("test", "fragments:" + fragments);
					} else {
						super.restoreState(arg0, arg1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showNew() {
		// The check stops calls made while detached from touching the tip view.
		if (getActivity() != null) {
			mNewTip.setVisibility(View.VISIBLE);
		}
	}

	public void hideNew() {
		if (getActivity() != null) {
			mNewTip.setVisibility(View.GONE);
		}
	}

	@Override
	public void onMessageReceivedNotify(int num) {
		LogUtil.getLogger().d("------num-------" + num);
		// Example: num 3 shows the tip and 0 hides it. With -1, the NEW_FLAG preference decides,
		// and it defaults to false, which hides the tip.
		if (num > 0) {
			showNew();
		} else if (num == 0) {
			hideNew();
		} else {
			IConfig iConfig = BaseApplication.getInstance()
					.getPreferenceConfig();
			boolean isNew = iConfig.getBoolean("NEW_FLAG",
					false);
			LogUtil.getLogger().d("------isNew-------" + isNew);
			if (isNew) {
				showNew();
			} else {
				hideNew();
			}
		}
	}
	
	/**
	 * One receiver instance is created per fragment and reused across every start and stop cycle.
	 */
	private CircieBroadcastReceiver receiver = new CircieBroadcastReceiver();
	private class CircieBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("CircieBroadcastReceiver", "receive:"+action);
			// Only this action is handled. The current page index picks the fragment with the same
			// mapping as tab reselection.
			if(action.equals("smcporgrefresh_circle")){
				if (pager.getCurrentItem()==0) {
					choicenessHeadLinesFragment.getDataForAction(null);
				}else if (pager.getCurrentItem()==1) {
					choicenessLookaroundFragment.getData();
				}else if (pager.getCurrentItem()==2) {
					circleMyCircleFragment.getData(true);
				}
			}
		}
	}
	
	
	@Override
	public void onStart() {
		IntentFilter 	intentFilter = new IntentFilter();
		intentFilter.addAction("smcporgrefresh_circle");
		// Registration in onStart is paired with unregistration in onStop, so broadcasts only
		// refresh pages while the fragment is started. Keep the pair together, because
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		getActivity().registerReceiver(receiver, intentFilter);
		super.onStart();
	}

	@Override
	public void onStop() {
		getActivity().unregisterReceiver(receiver);
		super.onStop();
	}
}
