/*
 * Lets the user pick a school in two steps: a province list loaded from the local database, then
 * the schools of the tapped province. Typing in the search box instead lists schools whose names
 * start with the typed text. The chosen school's name and code, plus the current province code, go
 * back with RESULT_OK before the activity finishes. The adapters share provinceCode, codeSchool
 * (the preselected school), the two old-index fields and each School's gone flag, where false
 * marks the selected row. onCreate runs findView before setListener and setValue because both use
 * the views, and onDestroy closes the database that setValue opened.
 */
package com.belnevia.smcp.activity.registerAndlogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.School;
import com.belnevia.smcp.common.activity.UMActivity;

import java.util.List;

public class SchoolList2Activity extends UMActivity {

	
	ListView schoolList;
	private Button leftBtn, rightBtn;
	private TextView middleText;
	SchoolLocaDataUtil sldu;
	String codeSchool = "", provinceCode = "";
	CAdapter schoolAdapter, provinceAdapter;
	ListView provinceList;
	/**
	 * Index of the province row last marked selected, so its mark can be cleared when another row
	 * is tapped; it starts at the first row.
	 */
	int provinceOldIndex = 0;
	/**
	 * Does the same job as provinceOldIndex, for whichever school list is showing.
	 */
	int schoolOldIndex = 0;
	private EditText searchEdit;
	
	InputMethodManager im;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_list_layout);
		// Missing extras become "", so later comparisons and queries work on empty strings rather
		// than null.
		codeSchool = getIntent().getStringExtra("codeSchool") == null ? "" : getIntent().getStringExtra("codeSchool");
		provinceCode = getIntent().getStringExtra("provinceCode") == null ? "" : getIntent().getStringExtra(
				"provinceCode");
		findView();
		setListener();
		setValue();
		im = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
		// Hides the soft keyboard through mHandler, so the hiding runs in a later pass of the main
		// loop, after onCreate returns.
		Message msg=new Message();
		msg.what=22;
		mHandler.sendMessage(msg);
	}

	private void findView() {
		schoolList = (ListView) findViewById(R.id.school_list);
		leftBtn = (Button) findViewById(R.id.top_b_left);
		rightBtn = (Button) findViewById(R.id.top_b_right);
		middleText = (TextView) findViewById(R.id.top_b_center_title);
		searchEdit = (EditText) findViewById(R.id.txt_search);
		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
		rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_release);
		middleText.setText(getResources().getString(R.string.please_select_school));
		rightBtn.setVisibility(View.INVISIBLE);
		provinceList = (ListView) findViewById(R.id.province_list);
	}

	private void setListener() {
		leftBtn.setOnClickListener(exitListener);
		searchEdit.addTextChangedListener(tw);
	}

	private void setValue() {
		sldu = new SchoolLocaDataUtil(SchoolList2Activity.this);
		// Rows come back gone except the one matching the incoming provinceCode, which shows its
		// select button.
		provinceAdapter = new CAdapter(sldu.queryProvince(provinceCode), SchoolList2Activity.this, false);
		provinceList.setAdapter(provinceAdapter);
		provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on the row outside its name text only records and marks the province;
				// loading its schools happens in the adapter's name click listener.
				provinceCode = ((School) provinceAdapter.getItem(position)).getCodeSchool();
				((School) provinceAdapter.getItem(position)).setGone(false);
				provinceAdapter.notifyDataSetChanged();

			}
		});
	}

	View.OnClickListener exitListener = new View.OnClickListener() {
		public void onClick(View v) {
			// While the school list is showing (province list gone), this returns to the province
			// view with the search box; otherwise it closes the activity, as onBackPressed does.
			if (provinceList.getVisibility() == View.GONE) {
				searchEdit.setVisibility(View.VISIBLE);
				provinceList.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
		}
	};

	TextWatcher tw = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Blank text, or a generic keyword that isSearch rejects, leaves the province list
			// showing; any other text runs a prefix search that replaces it.
			if (searchEdit.getText().toString().trim().length() > 0) {
				if (isSearch(searchEdit.getText().toString())) {
					upUI(searchEdit.getText().toString());
				} else {
					provinceList.setVisibility(View.VISIBLE);
				}
			} else {
				provinceList.setVisibility(View.VISIBLE);
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Returns false only when the whole keyword is exactly one of these generic words; for example
	 * "大学" gives false, while "大学城" matches none of them and gives true.
	 */
	private boolean isSearch(String keyword) {
		if (keyword.equals("大") || keyword.equals("学") || keyword.equals("大学") || keyword.equals("学院")
				|| keyword.equals("院")) {
			return false;
		} else {
			return true;
		}
	}

	private void upUI(final String keyword) {

		runOnUiThread(new Runnable() {
			public void run() {
				// Lists schools whose names begin with keyword; passing codeSchool keeps the
				// preselected school marked.
				schoolAdapter = new CAdapter(sldu.querySchoolByStr(keyword, codeSchool), SchoolList2Activity.this, true);
				schoolList.setAdapter(schoolAdapter);
				schoolList.setVisibility(View.VISIBLE);
				provinceList.setVisibility(View.GONE);
			}
		});

	};

	public void onBackPressed() {
		if (provinceList.getVisibility() == View.GONE) {
			searchEdit.setVisibility(View.VISIBLE);
			provinceList.setVisibility(View.VISIBLE);
		} else {
			finish();

		}
	}

	/** 用于封装视图内控件信息 */
	static class SchoolViewHolder {
		TextView schoolBtn;
		Button selectBtn;
	}

	/**
	 * Serves both lists: misSetClick true means tapping a name returns that school, false means it
	 * opens that province's schools.
	 */
	class CAdapter extends BaseAdapter {

		List<School> mls;
		LayoutInflater mInflater;
		boolean misSetClick = false;

		public CAdapter(List<School> ls, Context context, boolean isSetClick) {
			this.mls = ls;
			this.mInflater = LayoutInflater.from(context);
			this.misSetClick = isSetClick;
		}

		public int getCount() {
			return mls != null ? mls.size() : 0;
		}

		public Object getItem(int position) {
			return mls.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final int index = position;
			SchoolViewHolder svHolder;
			if (convertView == null) {
				svHolder = new SchoolViewHolder();
				convertView = mInflater.inflate(R.layout.school_list_item, null);
				svHolder.schoolBtn = (TextView) convertView.findViewById(R.id.school_btn);
				svHolder.selectBtn = (Button) convertView.findViewById(R.id.select_btn);

			} else {
				// The holder was attached by setTag further down, during the earlier getView call
				// that inflated this view.
				svHolder = (SchoolViewHolder) convertView.getTag();
			}
			// Recycled views keep their old visibility, so it is reset on every call from the
			// row's gone flag.
			if (mls.get(position).isGone()) {
				svHolder.selectBtn.setVisibility(View.GONE);
			} else {
				svHolder.selectBtn.setVisibility(View.VISIBLE);
			}
			svHolder.schoolBtn.setText(mls.get(position).getNameSchool());
			svHolder.schoolBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Every tap on a name hides the keyboard first.
					im.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
					if (misSetClick) {
						// Clears the mark on the previously selected school before marking this
						// one, so one row shows selected; index is the position captured for this
						// row.
						if (schoolOldIndex != -1) {
							((School) schoolAdapter.getItem(schoolOldIndex)).setGone(true);
						}

						((School) schoolAdapter.getItem(index)).setGone(false);
						schoolOldIndex = index;
						schoolAdapter.notifyDataSetChanged();

						// The caller reads these extras: schoolName, schoolCode and provinceCode.
						Intent intent = new Intent();
						intent.putExtra("schoolName", mls.get(index).getNameSchool());
						intent.putExtra("schoolCode", mls.get(index).getCodeSchool());
						intent.putExtra("provinceCode", provinceCode);
						setResult(RESULT_OK, intent);
						SchoolList2Activity.this.finish();

					} else {
						// Uses the same single-mark bookkeeping for provinces, and the tapped
						// province's code becomes the provinceCode returned later with the school.
						if (provinceOldIndex != -1) {
							((School) provinceAdapter.getItem(provinceOldIndex)).setGone(true);
						}

						((School) provinceAdapter.getItem(index)).setGone(false);
						provinceCode = ((School) provinceAdapter.getItem(index)).getCodeSchool();
						provinceOldIndex = index;
						provinceAdapter.notifyDataSetChanged();

						// Loads the tapped province's schools, then hides the search box and
						// province list so only the school list shows; back restores them.
						schoolAdapter = new CAdapter(sldu.querySchool(mls.get(index).getCodeSchool(), codeSchool),
								SchoolList2Activity.this, true);
						schoolList.setAdapter(schoolAdapter);
						searchEdit.setVisibility(View.GONE);
						provinceList.setVisibility(View.GONE);
					}
				}
			});

			convertView.setTag(svHolder);
			// Gone rows get the com_list_school_select background; the rest get com_list_school.
			if (mls.get(position).isGone()) {
				convertView.setBackgroundResource(R.drawable.com_list_school_select);
			} else {
				convertView.setBackgroundResource(R.drawable.com_list_school);
			}
			return convertView;
		}

	}

	@Override
	protected void onDestroy() {
		// Closes the database that setValue opened through SchoolLocaDataUtil.
		sldu.closeDB();
		super.onDestroy();
	}
	
	Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 22 is the what value that onCreate sends.
			case 22:
				im.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				break;
			default:
				break;
			}
		}
	};
	
}
