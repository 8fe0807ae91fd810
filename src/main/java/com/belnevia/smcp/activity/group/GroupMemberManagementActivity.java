/*
 * Shows a screen of three swipeable pages for one circle: its members, its blacklist and its muted
 * list. The adapter builds each page once as a fragment from the circle id and flags in the
 * launching intent. The page-change listener then calls setEditText and refresh on whichever
 * fragment became visible. The member page refreshes only when the shared static flag
 * Constants.refreshMember is set, and the listener clears that flag afterwards.
 */
package com.belnevia.smcp.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;
import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子成员管理
 */

public class GroupMemberManagementActivity extends UMActivity {

	private BaseApplication base;

	private Button titleLeft;
	private Button titleRight;
	private TextView title;
	private String idCircle = "";
	private String nextPage = "";
	private String numMember = "";
	private String memberState = "";
	private String flagChat = "";

	private List<GroupMemberEntity> moreMembers = new ArrayList<GroupMemberEntity>();

	private List<GroupMemberEntity> members = new ArrayList<GroupMemberEntity>();// 成员列表
	private List<GroupMemberEntity> blackListMembers = new ArrayList<GroupMemberEntity>();// 黑名单成员列表

	private MemberManagementAdapter adapter;

	private TabPageIndicator indicator;
	private ViewPager pager;

	private static final String[] CONTENT = new String[] { "成员列表", "黑名单", "禁言名单" };

	private GroupMemberFragment memberFragment;
	private GroupMemberBlackListFragment blackFragment;
	private GroupMemberNotalkListFragment notalkFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		disableGestureDetector();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_member_management);
		base = (BaseApplication) this.getApplicationContext();
		Intent intent = getIntent();
		// Unlike the next two extras, idCircle is not defaulted, so it stays null when the intent
		// lacks it.
		idCircle = intent.getStringExtra("idCircle");
		// A missing extra becomes an empty string, so the fragments are never given null for
		// memberState or flagChat.
		memberState = (intent.getStringExtra("memberState") == null) ? "" : intent.getStringExtra("memberState");
		flagChat = (intent.getStringExtra("flagChat") == null) ? "" : intent.getStringExtra("flagChat");

		// findView must come first because fillView uses the pager and indicator it finds.
		// Building the adapter in fillView also sets the fragment fields that the listener added
		// afterwards reads.
		findView();
		fillView();
		addListener();
	}

	private void findView() {
		titleLeft = (Button) findViewById(R.id.com_title_bt_left);
		titleRight = (Button) findViewById(R.id.com_title_bt_right);
		titleRight.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.com_title_bt_center);
		title.setText(getResources().getString(R.string.group_member_guanli));
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
	}

	private void fillView() {

		// The adapter's constructor creates all three fragments and assigns memberFragment,
		// blackFragment and notalkFragment.
		adapter = new MemberManagementAdapter(this);

		pager.setAdapter(adapter);

		// The indicator is bound only after the pager has an adapter, which TabPageIndicator needs
		// in order to read the tab titles.
		indicator.setViewPager(pager);
	}

	private void addListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The member page reloads only when the shared flag is set, while the blacklist
				// and muted pages reload on every selection. For example, swiping back to members
				// with the flag false only calls setEditText.
				if (position == 0) {
					memberFragment.setEditText();
					if (Constants.refreshMember) {
						memberFragment.refresh();
						Constants.refreshMember = false;
					}

				} else if (position == 1) {
					blackFragment.setEditText();
					blackFragment.refresh();
				} else if (position == 2) {
					notalkFragment.setEditText();
					notalkFragment.refresh();
				}
				// Because getItemPosition returns POSITION_NONE, this makes the pager drop and
				// re-add its pages after each switch.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	class MemberManagementAdapter extends FragmentStatePagerAdapter {

		public ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

		public List<String> tabs = new ArrayList<String>();

		public MemberManagementAdapter(FragmentActivity activity) {
			super(activity.getSupportFragmentManager());

			addFragment();
		}

		/**
		 * The order of the addTab calls fixes the positions (members 0, blacklist 1, muted 2) that
		 * onPageSelected and CONTENT both assume.
		 */
		public void addFragment() {

			memberFragment = new GroupMemberFragment(GroupMemberManagementActivity.this, idCircle, memberState, flagChat,
					imageLoader, roundOptions, options);

			addTab(memberFragment);

			blackFragment = new GroupMemberBlackListFragment(GroupMemberManagementActivity.this, idCircle, imageLoader,
					roundOptions, options);
			addTab(blackFragment);

			notalkFragment = new GroupMemberNotalkListFragment(GroupMemberManagementActivity.this, idCircle, imageLoader,
					roundOptions, options);
			addTab(notalkFragment);

			tabs.add("成员管理");
			tabs.add("黑名单");
			tabs.add("禁言名单");

		}

		@Override
		public Fragment getItem(int pos) {
			// Returns the stored instance, so a page the pager recreates is the same fragment
			// object the listener refreshes.
			return mFragments.get(pos);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles come from CONTENT, which has three entries matching the three fragments.
			return CONTENT[position];

		}

		@Override
		public int getCount() {
			return mFragments.size();

		}

		public void addTab(Fragment fragment) {

			mFragments.add(fragment);
			// This runs during construction, before the adapter is attached to the pager.
			notifyDataSetChanged();

		}

		// Forces the pager to recreate every page on notifyDataSetChanged()
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Delegates to FragmentStatePagerAdapter, which removes the fragment and keeps its
			// saved state for later.
			super.destroyItem(container, position, object);
		}

	}
}
