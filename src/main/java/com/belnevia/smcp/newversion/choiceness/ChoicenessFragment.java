/*
 * Container screen with four tabs in a ViewPager under a TabPageIndicator: headlines, hot circle,
 * daren and look-around fragments, which ManagementAdapter creates anew in each fillView. It also
 * runs the title bar, where one button toggles the host's SlidingMenu and the other calls
 * MainActivity.show, and a new-message badge. The static request-time fields are shared timestamps
 * that child fragments use to choose between cache and network; ChoicenessDarenFragment, for one,
 * reads and sets darenRequestTime. Reselecting a tab forces that tab to reload, and a page change
 * logs analytics events and allows the sliding-menu swipe only on the first tab.
 */
package com.belnevia.smcp.newversion.choiceness;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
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
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalFragment;

public class ChoicenessFragment extends FinalFragment {

	private ViewPager pager;
	private TabPageIndicator indicator;
	
	/** 左侧菜单栏 */
	private Button leftBtn;
	
	private Button rightBtn;
	
	private TextView middleText;
	
	private ImageView mNewTip;
	
	/**
	 * Reassigned each time a ManagementAdapter is built, so tab-reselect and refresh calls always
	 * reach the latest adapter's fragments.
	 */
	private ChoicenessHeadLinesFragment headlinesFragment;
	private ChoicenessHotCircleFragment hotcircleFragment;
	private ChoicenessDarenFragment darenFragment;
	private ChoicenessLookaroundFragment lookaroundFragment;
	

	/**
	 * Static, so the values outlive this fragment and are shared by every instance; 0 means no
	 * time has been stored.
	 */
	public static long headlinesRequestTime = 0 ;
	public static long hotcircleRequestTime = 0 ;
	public static long darenRequestTime = 0 ;
	public static long lookaroundRequestTime = 0 ;
	
	private ManagementAdapter adapter;
	
	/**
	 * Set by refresh and never cleared, so every later fillView calls headlinesFragment.refresh
	 * again.
	 */
	private boolean mRefresh = false;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			View mContentView = inflater.inflate(R.layout.fragment_choiceness, null);
			findVeiw(mContentView);


		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fillView();
		addListener();
	}

	private void findVeiw(View view) {
		pager = (ViewPager) view.findViewById(R.id.vp_group_management);
		indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		// Follow the view ids rather than the field names: leftBtn holds the right_btn view and
		// rightBtn holds the left_btn view. The menu toggle goes on leftBtn, and the shortcut
		// popup goes on rightBtn.
		leftBtn = (Button) view.findViewById(R.id.right_btn);
		rightBtn = (Button) view.findViewById(R.id.left_btn);
		middleText = (TextView) view.findViewById(R.id.module_name);
		mNewTip = (ImageView) view.findViewById(R.id.new_tip);
		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_option);
		rightBtn.setBackgroundResource(R.drawable.com_ic_shortcuton_ttb);
		middleText.setText(getResources().getString(R.string.main_choice));
	}

	private void fillView() {
		Log.v("test", "fillView:"+getActivity());
		if (getActivity() == null) {
			return;
		}
		// A new adapter with four new child fragments is built each time the activity is created,
		// and it replaces the fragment references held in the fields.
		adapter = new ManagementAdapter(getActivity());
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		if (mRefresh) {
			// headlinesFragment was just created by the new adapter, so the refresh reaches the
			// instance now in the pager.
			headlinesFragment.refresh();
		}
		
		if (MainActivity.badgeIsShow()) {
			showNew();
		}
	}

	private void addListener() {
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the analytics call or the popup throws, the button returns to its normal
				// background instead of keeping the pressed look.
				try {
					MobclickAgent.onEvent(getActivity(), "choiceness2shortcut");
					MainActivity.show(v,getActivity(),new PopupWindow.OnDismissListener() {
						
						@Override
						public void onDismiss() {
							rightBtn.setBackgroundResource(R.drawable.com_ic_shortcuton_ttb);
						}
					});
					// The pressed look is set after the popup opens; the dismiss listener restores
					// the normal one.
					rightBtn.setBackgroundResource(R.drawable.com_ic_shortcutoff_ttb_pressed);
				} catch (Exception e) {
					e.printStackTrace();
					rightBtn.setBackgroundResource(R.drawable.com_ic_shortcuton_ttb);
				}

			}
		});
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getActivity() == null) {
					return;
				}
				// Casts the host, so this fragment must live inside MainActivity.
				MainActivity main = (MainActivity)getActivity();
				SlidingMenu menu = main.getSlidingMenuInstance();
				if ( menu != null ) {
					menu.toggle();
				}
			}
		});
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int postion) {
				// The event is chosen from the pair of pager.getCurrentItem() and the selected
				// position. Any pair other than the four listed logs nothing.
				if (pager.getCurrentItem() == 0) {
					if (postion == 1) {
						MobclickAgent.onEvent(getActivity(), "headline2hotcircle");
					} else if (postion == 3) {
						MobclickAgent.onEvent(getActivity(), "headline2draparound");
					}
				} else if (pager.getCurrentItem() == 1) {
					if (postion == 2) {
						MobclickAgent.onEvent(getActivity(), "hotcircle2biggun");
					}
				} else if (pager.getCurrentItem() == 2) {
					if (postion == 3) {
						MobclickAgent.onEvent(getActivity(), "biggun2draparound");
					}
				}
				
				// The sliding menu opens on a full-screen swipe only on the first tab; on the
				// other tabs, swipes go to the pager.
				if (postion == 0) {
					((MainActivity)getActivity()).getSlidingMenuInstance().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				} else {
					((MainActivity)getActivity()).getSlidingMenuInstance().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
				}
			}
		});
		indicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
			
			@Override
			public void onTabReselected(int position) {
				LogUtil.getLogger().d("oldposition:"+position);
				// Reselecting a tab reloads it. For the daren tab, getDataForAction means a server
				// request with a progress dialog, whatever the time check would say.
				switch (position) {
				case 0:
					headlinesFragment.getDataForAction("");
					break;
				case 1:
					hotcircleFragment.getDataForAction();
					break;
				case 2:
					darenFragment.getDataForAction();
					break;
				case 3:
					lookaroundFragment.getData();
					break;
				default:
					break;
				}
			}
		});

	}
	
	public void showNew() {
		if (getActivity() == null) {
			return;
		} 
		mNewTip.setVisibility(View.VISIBLE);
	}
	
	public void hideNew() {
		if (getActivity() == null) {
			return;
		}
		mNewTip.setVisibility(View.GONE);
	}
	
	@Override
	public void onMessageReceivedNotify(int num) {
		LogUtil.getLogger().d("------num-------" + num);
		// A positive count shows the badge and zero hides it. A negative count uses the stored
		// NEW_FLAG preference, which defaults to false: with -1 and no flag stored, the badge is
		// hidden.
		if (num > 0) {
			showNew();
		} else if (num == 0) {
			hideNew();
		} else {
			IConfig config = BaseApplication.getInstance().getPreferenceConfig();
			boolean isNew = config.getBoolean("NEW_FLAG", false);
			LogUtil.getLogger().d("------isNew-------" + isNew);
			if (isNew) {
				showNew();
			} else {
				hideNew();
			}
		}
		
	}
	
	/**
	 * Only sets the flag; the headlines refresh happens at the next fillView.
	 */
	public void refresh() {
		mRefresh = true;
	}

	/**
	 * Holds four fixed fragments in tab order, with a parallel list of titles; a position indexes
	 * both lists.
	 */
	class ManagementAdapter extends FragmentStatePagerAdapter {
		public ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
		public List<String> tabs = new ArrayList<String>();
		FragmentActivity fm;

		public ManagementAdapter(FragmentActivity fm) {
			super(fm.getSupportFragmentManager());
			this.fm = fm;
			addFragment();
		}
		
		public void addFragment() {
			headlinesFragment = new ChoicenessHeadLinesFragment();
			hotcircleFragment = new ChoicenessHotCircleFragment();
			darenFragment = new ChoicenessDarenFragment();
			lookaroundFragment = new ChoicenessLookaroundFragment();
			addTab(headlinesFragment);
			addTab(hotcircleFragment);
			addTab(darenFragment);
			addTab(lookaroundFragment);
			tabs.add(getString(R.string.store));
			tabs.add(getString(R.string.choice_hot_circle));
			tabs.add(getString(R.string.choice_daren));
			tabs.add(getString(R.string.choice_lookaround));
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instance stored at construction instead of creating one when asked.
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

		public void addTab(Fragment f) {
			mFragments.add(f);
			notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every existing page as removed on
			// notifyDataSetChanged, so pages are rebuilt instead of kept.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				// Errors from the base removal are printed and ignored, so tearing down a page
				// cannot crash the screen.
				super.destroyItem(container, position, object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Parcelable saveState() {
			Log.v("test", "saveState:");
			Parcelable p;
			try {
				p = super.saveState();
			} catch (Exception e) {
				e.printStackTrace();
				// If saving fails, an empty Bundle is returned in place of the base state, so
				// nothing is restored for the pages later.
				p = new Bundle();
			}
			return p;
		}


		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			Log.v("test", "restoreState:");
			try {
				if (null != fm) {
					List<Fragment> fragments = fm.getSupportFragmentManager().getFragments();
					// The base restore runs only when the activity's support FragmentManager
					// returns a non-null fragment list; otherwise the saved state is skipped and
					// only logged.
					boolean bRestore = (null != fragments);
					if (!bRestore) {
						Log.v("test", "fragments:"+fragments);
					} else {
						super.restoreState(state,loader);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
