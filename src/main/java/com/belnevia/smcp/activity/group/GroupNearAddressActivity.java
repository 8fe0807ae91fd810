/*
 * Lets the user pick a place near the stored device coordinates, or start creating a new one, and
 * returns the choice to the calling screen as an activity result. onCreate binds the views, sends
 * a GET for nearby positions built from Constants.LONGITUDE and Constants.LATITUDE, and adds a
 * hidden list footer. onHttpRequestSuccess parses the reply into nearAddress and shows it through
 * MyAdapter. Typing in the search box rebuilds the adapter over the entries whose names contain
 * the text, and reveals a footer offering to create that text as a new address. Tapping a row
 * returns its name and id; creating a new address goes through GroupCreateAddressActivity with
 * request code 2, and the name, id, latitude and longitude it returns are passed on.
 */
package com.belnevia.smcp.activity.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupNearAddressActivity extends UMActivity {
	private Button titleLeft, titleRight;
	private TextView titleMiddle, createAddress;
	private ListView listView;
	private MyAdapter myAdapter;
	private EditText edit;
	private LinearLayout listFooter;

	/**
	 * Used here only as a parser: getNearAddress(json) turns the server reply into the list held
	 * in nearAddress.
	 */
	private GroupNearAddress groupNearAddress = new GroupNearAddress();
	/**
	 * Full list from the last parsed reply; the search filter and isExist both read it, and it
	 * stays empty until a reply has been parsed.
	 */
	private List<GroupNearAddress> nearAddress = new ArrayList<GroupNearAddress>();
	private BaseApplication base;
	/**
	 * nameLocation mirrors the search box text; nameAddress is the caller's current address, used
	 * in getView to highlight the matching row.
	 */
	private String nameLocation = "", nameAddress = "";
	/**
	 * Holds the exact path that was sent, so the reply handler can pick out this request by
	 * comparing its url.
	 */
	private static String GET_NEAR_ADDRESS = "";

	/**
	 * When set to true by other code, this screen closes itself the next time it is restarted.
	 */
	public static boolean isClose = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_near_address);
		base = (BaseApplication) getApplication();
		// A missing extra becomes an empty string, so the equals call in getView is never made on
		// null.
		nameAddress = getIntent().getStringExtra("nameAddress") == null ? ""
				: getIntent().getStringExtra("nameAddress");
		LogUtil.getLogger().d(nameAddress);
		findView();
		getNearAddress();
		addListFooter();
		addListener();
	}

	private void getNearAddress() {
		base.showProgressDialog(this);
		// For example, longitude 116.4 and latitude 39.9 give
		// "...getPosition?longitude=116.4&latitude=39.9", and that string must match the url
		// passed to onHttpRequestSuccess.
		GET_NEAR_ADDRESS = "/sid/locationService/vid/getPosition?longitude="
				+ String.valueOf(Constants.LONGITUDE) + "&latitude="
				+ String.valueOf(Constants.LATITUDE);
		get(GET_NEAR_ADDRESS);
	}

	private void findView() {
		edit = (EditText) findViewById(R.id.group_address_edit);
		listView = (ListView) findViewById(R.id.group_address_listView);
		titleLeft = (Button) findViewById(R.id.com_tb_l_btn);
		titleRight = (Button) findViewById(R.id.com_tb_r_btn);
		titleMiddle = (TextView) findViewById(R.id.com_tb_m_tv);
		titleMiddle.setText(getResources().getString(R.string.text_select_address));

		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setVisibility(View.GONE);
		edit.setHint(getString(R.string.dynamic_edittext_hint));
	}

	private void addListFooter() {
		listFooter = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.group_near_address_list_footer, null);
		// Stays hidden until the user types, because it offers to create the typed text as a new
		// address.
		listFooter.setVisibility(View.GONE);
		listView.addFooterView(listFooter);
		createAddress = (TextView) listFooter.findViewById(R.id.group_near_create_address);
	}

	private void fillView() {
		myAdapter = new MyAdapter(this, nearAddress);
		listView.setAdapter(myAdapter);
	}

	private void addListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("nameLocation",
						myAdapter.getNameLocation(position));
				intent.putExtra("idLocation",
						myAdapter.getIdLocation(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		edit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filter example: with "Park Road" and "Parkside" loaded, typing "Park" keeps both
				// and "side" keeps only "Parkside"; the contains match is case-sensitive.
				nameLocation = edit.getText().toString();
				if (nameLocation.length() != 0) {
					List<GroupNearAddress> searchAddress = new ArrayList<GroupNearAddress>();
					int size = nearAddress.size();
					for (int i = 0; i < size; i++) {
						if (nearAddress.get(i).getNameLocation()
								.contains(nameLocation)) {
							searchAddress.add(nearAddress.get(i));
						}
					}
					// On each change the adapter is detached and a new one is built, over the
					// matches or, when the box is empty, over the full list.
					listView.setAdapter(null);
					myAdapter = new MyAdapter(GroupNearAddressActivity.this,
							searchAddress);
				} else {
					listView.setAdapter(null);
					myAdapter = new MyAdapter(GroupNearAddressActivity.this,
							nearAddress);
				}
				listView.setAdapter(myAdapter);
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				// Shown first and then hidden again if the box is empty, so the footer appears
				// only while there is text to create.
				listFooter.setVisibility(View.VISIBLE);
				createAddress.setText(getString(R.string.group_create_address)
						+ edit.getText().toString());
				if (edit.getText().toString().length() == 0)
					listFooter.setVisibility(View.GONE);
			}
		});

		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					// Done with text: an exact match among nearby places shows a toast instead of
					// creating a duplicate; otherwise the text goes to the create screen under
					// request code 2. Done with an empty box shows a prompt to enter an address.
					if (nameLocation != null && nameLocation.length() > 0) {
						if (isExist(nameLocation)) {
							String msg = getResources().getString(
									R.string.group_address_is_exist);
							CustomToast.ShowToast(
									GroupNearAddressActivity.this, msg,
									Gravity.BOTTOM, 0, 50);
						} else {
							Intent intent = new Intent(
									GroupNearAddressActivity.this,
									GroupCreateAddressActivity.class);
							intent.putExtra("nameLocation", nameLocation);
							startActivityForResult(intent, 2);
							overridePendingTransition(R.anim.com_translate_in_aaa, R.anim.com_translate_out_aaa);
						}
					} else {
						String msg = getResources().getString(
								R.string.group_enter_address);
						CustomToast.ShowToast(
								GroupNearAddressActivity.this, msg,
								Gravity.BOTTOM, 0, 50);
					}
					break;
				case EditorInfo.IME_ACTION_NEXT:
					break;
				default:
				}
				// Returning true consumes every editor action, including Next and any other.
				return true;
			}
		});
		listFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The footer is visible only while the box holds text, so nameLocation is normally
				// non-empty when this check runs.
				if (isExist(nameLocation)) {
					String msg = GroupNearAddressActivity.this.getResources()
							.getString(R.string.group_address_is_exist);
					CustomToast.ShowToast(GroupNearAddressActivity.this, msg,
							Gravity.BOTTOM, 0, 50);
				} else {
					Intent intent = new Intent(GroupNearAddressActivity.this,
							GroupCreateAddressActivity.class);
					intent.putExtra("nameLocation", nameLocation);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.com_translate_in_aaa, R.anim.com_translate_out_aaa);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.getLogger().d("requestCode---->" + requestCode);
		LogUtil.getLogger().d("resultCode---->" + resultCode);
		// Only a successful result for request code 2 is handled: the created place's extras
		// become this screen's result and this screen closes as well, so the caller receives the
		// new place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:
				Intent in = new Intent();
				in.putExtra("nameLocation",
						data.getStringExtra("nameLocation"));
				in.putExtra("idLocation",
						data.getStringExtra("idLocation"));
				in.putExtra("latitude", data.getStringExtra("latitude"));
				in.putExtra("longitude", data.getStringExtra("longitude"));
				setResult(RESULT_OK, in);
				finish();
				break;
			}
		}
	}

	/**
	 * Exact, case-sensitive comparison across the whole list, unlike the substring filter: with
	 * "Parkside" loaded, "Park" does not count as existing. The parameter hides the field of the
	 * same name.
	 */
	public boolean isExist(String nameLocation) {
		boolean flag = false;
		int size = nearAddress.size();
		for (int i = 0; i < size; i++) {
			if (nearAddress.get(i).getNameLocation().equals(nameLocation))
				flag = true;
		}
		return flag;
	}

	public void finishActivity(){
		finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (isClose) {
			// Cleared before finishing, since the flag is static and would otherwise close the
			// next instance as soon as it restarts.
			isClose = false;
			finishActivity();
		}
	}

	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,
			String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		if (url.equals(GET_NEAR_ADDRESS)) {
			// The progress dialog opened in getNearAddress is dismissed before parsing, so it
			// closes even if the reply cannot be parsed.
			base.dismissProgressDialog();
			try {
				JSONObject json = new JSONObject(data);
				// If parsing throws, nearAddress keeps its earlier contents and the error is only
				// printed.
				nearAddress = groupNearAddress.getNearAddress(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// State "1" shows the list; state "0" with a message, or any other state, leaves the
			// list as it was.
			if ("0".equals(state) && msg.length() > 0) {
			} else if ("1".equals(state)) {
				fillView();
			}
		}
	}

	/**
	 * Works over whichever list it is given, full or filtered, so the positions passed to
	 * getNameLocation and getIdLocation index that list.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private List<GroupNearAddress> all;

		private MyAdapter(Context context, List<GroupNearAddress> all) {
			mInflater = LayoutInflater.from(context);
			this.all = all;
		}

		public int getCount() {
			return all.size();
		}

		public Object getItem(int position) {
			return all.get(position);
		}

		/**
		 * Every row reports id 0; the click handler uses the position instead.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public String getIdLocation(int postion) {
			return all.get(postion).getIdLocation();
		}

		public String getNameLocation(int postion) {
			return all.get(postion).getNameLocation();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			MyView holder;
			// Rows are reused: a new row is inflated and its holder stored as the tag only when no
			// recycled view is offered.
			if (convertView == null) {
				holder = new MyView();
				convertView = mInflater.inflate(
						R.layout.group_near_address_list_item, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.group_near_address_item_img);
				holder.address = (TextView) convertView
						.findViewById(R.id.group_near_address_item_address);
				holder.distance = (TextView) convertView
						.findViewById(R.id.group_near_address_item_distance);
				convertView.setTag(holder);
			} else {
				holder = (MyView) convertView.getTag();
			}
			holder.address.setText(all.get(position).getNameLocation());
			holder.distance.setText(all.get(position).getDistance());

			// Rounded backgrounds by position: with three rows, 0 gets up, 1 middle and 2 down; a
			// single row is position 0 and gets up.
			if (position == 0)
				convertView
						.setBackgroundResource(R.drawable.com_list_up);
			else if (position == all.size() - 1)
				convertView
						.setBackgroundResource(R.drawable.com_list_down);
			else
				convertView
						.setBackgroundResource(R.drawable.com_list_middle);

			// The row whose name equals nameAddress gets the selected form of the same background.
			if(nameAddress.equals(all.get(position).getNameLocation())){
				if (position == 0)
					convertView
							.setBackgroundResource(R.drawable.com_list_up_select);
				else if (position == all.size() - 1)
					convertView
							.setBackgroundResource(R.drawable.com_list_down_select);
				else
					convertView
							.setBackgroundResource(R.drawable.com_list_middle_select);
			}

			return convertView;
		}
	}

	/**
	 * Holds a row's child views so they are looked up once per inflated row.
	 */
	static class MyView {
		ImageView img;
		TextView address, distance;
	}
}
