/*
 * Lets the user pick a nearby place for a group or a dynamic post and hands the choice back by
 * writing static fields of GroupCreateActivity and CreateDynamicActivity instead of setting an
 * activity result. onCreate sends a GET for positions around the static longitude and latitude
 * strings, then binds the views; onHttpRequestSuccess parses the reply into nearAddress and shows
 * it through MyAdapter. Typing in the search box rebuilds the adapter over the entries whose names
 * contain the text. The title bar's right button opens GroupNearAddressActivity, and a place
 * chosen or created there is stored in the same static fields before this screen closes.
 */
package com.belnevia.smcp.activity.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.CreateDynamicActivity;
import com.belnevia.smcp.common.activity.UMActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupNewAddressActivity extends UMActivity {
	private Button titleLeft, titleRight;
	private TextView titleMiddle;
	private ListView listView;
	private MyAdapter myAdapter;
	private EditText edit;

	/**
	 * Used here only as a parser for the server reply.
	 */
	private GroupNearAddress groupNearAddress = new GroupNearAddress();
	private List<GroupNearAddress> nearAddress = new ArrayList<GroupNearAddress>();
	private String nameLocation = "";
	/**
	 * Holds the exact path that was sent, so the reply handler can match it by url.
	 */
	private static String GET_NEAR_ADDRESS = "";

	/**
	 * When set to true by other code, this screen closes itself on its next restart.
	 */
	public static boolean isClose = false;
	/**
	 * Read in onCreate to build the query, so they must be set before this screen starts; empty
	 * strings put empty values into the query.
	 */
	public static String longitude = "", latitude = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_near_address);
		// fillView, called from the reply handler, relies on listView, which findView sets.
		getNearAddress();
		findView();
		addListener();
	}

	private void getNearAddress() {
		GET_NEAR_ADDRESS = "/sid/locationService/vid/getPosition?longitude="
				+ longitude + "&latitude=" + latitude;
		get(GET_NEAR_ADDRESS);
	}

	private void findView() {
		edit = (EditText) findViewById(R.id.group_address_edit);
		listView = (ListView) findViewById(R.id.group_address_listView);
		titleLeft = (Button) findViewById(R.id.com_tb_l_btn);
		titleRight = (Button) findViewById(R.id.com_tb_r_btn);
		titleMiddle = (TextView) findViewById(R.id.com_tb_m_tv);
		titleMiddle.setText(getResources().getString(R.string.text_create_address));

		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setBackgroundResource(R.drawable.com_ic_backaround_ttb);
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
				// Both screens' static fields get the same name and id; no activity result is set
				// before finishing.
				GroupCreateActivity.nameLocation = myAdapter.getNameLocation(position);
				GroupCreateActivity.idLocation = myAdapter.getIdLocation(position);
				CreateDynamicActivity.nameLocation = myAdapter.getNameLocation(position);
				CreateDynamicActivity.idLocation = myAdapter.getIdLocation(position);
				finish();
			}
		});

		edit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same case-sensitive substring filter as the picker: with "Park Road" and
				// "Parkside" loaded, typing "side" keeps only "Parkside"; an empty box restores
				// the full list.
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
					listView.setAdapter(null);
					myAdapter = new MyAdapter(GroupNewAddressActivity.this,
							searchAddress);
				} else {
					listView.setAdapter(null);
					myAdapter = new MyAdapter(GroupNewAddressActivity.this,
							nearAddress);
				}
				listView.setAdapter(myAdapter);
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});

		titleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the nearby-address picker; the place chosen there comes back in
				// onActivityResult.
				Intent intent = new Intent(GroupNewAddressActivity.this,
						GroupNearAddressActivity.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.com_translate_in_aaa, R.anim.com_translate_out_aaa);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's choice is handed back the same way as a tap on this screen's list.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			// Only name and id are read; the latitude and longitude the picker returns for a newly
			// created place are not used here.
			GroupCreateActivity.nameLocation = data.getStringExtra("nameLocation");
			GroupCreateActivity.idLocation = data.getStringExtra("idLocation");
			CreateDynamicActivity.nameLocation = data.getStringExtra("nameLocation");
			CreateDynamicActivity.idLocation = data.getStringExtra("idLocation");
			finish();
		}
	}

	public void finishActivity(){
		finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (isClose) {
			// Cleared before finishing, since the static flag would otherwise close the next
			// instance on its restart.
			isClose = false;
			finishActivity();
		}
	}

	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,
			String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		if (url.equals(GET_NEAR_ADDRESS)) {
			try {
				JSONObject json = new JSONObject(data);
				// If parsing throws, nearAddress keeps its earlier contents and the error is only
				// printed.
				nearAddress = groupNearAddress.getNearAddress(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// State "1" shows the list; any other state leaves it unchanged.
			if ("0".equals(state) && msg.length() > 0) {
			} else if ("1".equals(state)) {
				fillView();
			}
		}
	}

	/**
	 * Same row layout and recycling as the picker's adapter, without the highlight for a current
	 * address.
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

		public long getItemId(int position) {
			// Every row reports id 0; the click handler uses the position instead.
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

			// With three rows, 0 gets the up background, 1 middle and 2 down; a single row gets
			// up.
			if (position == 0)
				convertView
						.setBackgroundResource(R.drawable.com_list_up);
			else if (position == all.size() - 1)
				convertView
						.setBackgroundResource(R.drawable.com_list_down);
			else
				convertView
						.setBackgroundResource(R.drawable.com_list_middle);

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
