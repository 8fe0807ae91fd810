/*
 * Lets the user pick an app language from a list and apply it with the save button. Display names
 * and language codes come from two resource arrays read by the same index, and the saved choice is
 * that index stored under the "language" key. Tapping a row only moves the check mark; save
 * applies the locale through ManyUtils, passes the matching code to FinalHttp, stores the index,
 * resets Constants.currentTab to 0 and brings MainActivity back with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.belnevia.smcp.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.main.MainActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

import net.tsz.afinal.FinalHttp;

public class LanguageSettingActivity extends UMActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Button titleLeft;
	private Button titleRight;
	private TextView title;
	private ListView mListView;
	private String[] mLanguages;
	private String[] mLanguagesCode;
	private LanguageAdapter mLanguageAdapter;
	private int mOldPosition;
	/**
	 * Row picked in this session; -1 until any row is tapped.
	 */
	private int mPosition = -1;
	BaseApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.language_setting);
		// findView must run first: init reads mApplication and mListView, which findView assigns.
		findView();
		init();
	}
	

	private void init() {
		mLanguages = getResources().getStringArray(R.array.languages);
		// Indexed with the same position as the languages array, so the codes array needs at least
		// as many entries as the names array.
		mLanguagesCode = getResources().getStringArray(R.array.languagesCode);
		mLanguageAdapter = new LanguageAdapter(this, mLanguages);
		String code = mApplication.getData("language", "0");
		LogUtil.getLogger().d("code = " + code);
		// The stored value is parsed as an int; a missing key yields "0", the first row, and a
		// non-numeric value throws NumberFormatException.
		mOldPosition = Integer.valueOf(code);
		mLanguageAdapter.setCurrentFlag(mOldPosition);
		mListView.setAdapter(mLanguageAdapter);
	}

	private void findView() {
		mApplication = (BaseApplication) getApplication();
		titleLeft = (Button) findViewById(R.id.title_bar4_left);
		titleRight = (Button) findViewById(R.id.title_bar4_right);
		title = (TextView) findViewById(R.id.title_bar4_caption);
		mListView = (ListView) findViewById(R.id.language_setting_listview);
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setBackgroundResource(R.drawable.com_bt_ttb_save);
		title.setText(R.string.language_setting);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar4_left:
			finish();
			break;
		case R.id.title_bar4_right:
			// Example: saved index 0, user taps row 1, then save applies language 1; tapping row 0
			// again or never tapping leaves mPosition at 0 or -1 and nothing is saved.
			if (mPosition != -1 && mPosition != mOldPosition) {
				ManyUtils.updateLanguage(getBaseContext(),mPosition);
				FinalHttp.updateLanguage(mLanguagesCode[mPosition]);
				mApplication.saveData("language", String.valueOf(mPosition));
				Constants.currentTab = 0;
				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				// CLEAR_TOP finishes the activities above an existing MainActivity in the task,
				// this one included, and with the default launch mode MainActivity itself is
				// recreated.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				LogUtil.getLogger().e("the language position is not changed!!!");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> aView, View v, int position, long id) {
		mPosition = position;
		// Only the check mark moves here; nothing is applied until save.
		mLanguageAdapter.setCurrentFlag(position);
		mLanguageAdapter.notifyDataSetChanged();
	}

	static class LanguageAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private String[] mDatasource;
		/**
		 * Position whose row shows the check icon; every other row hides it.
		 */
		private int mCurrentFlag;

		public LanguageAdapter(Context context, String[] datasource) {
			mInflater = LayoutInflater.from(context);
			mDatasource = datasource;
		}

		@Override
		public int getCount() {
			return mDatasource.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the language name.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.language_setting_item, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.tv_language);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.remind_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(mDatasource[position]);
			if (position == 0) {
				convertView.setBackgroundResource(R.drawable.com_list_up);
			} else if (position == mDatasource.length - 1) {
				convertView.setBackgroundResource(R.drawable.com_list_down);
			} else {
				convertView.setBackgroundResource(R.drawable.com_list_middle);
			}

			if (position == mCurrentFlag) {
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				holder.icon.setVisibility(View.GONE);
			}
			return convertView;
		}

		static class ViewHolder {
			TextView text;
			ImageView icon;
		}

		public void setCurrentFlag(int mCurrentFlag) {
			this.mCurrentFlag = mCurrentFlag;
		}
	}
}
