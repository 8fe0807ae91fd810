/*
 * Screen that searches friends by keyword for an @ mention and hands the chosen name back.
 * onCreate wires the buttons and list, seeds the input from the key extra and runs a first search
 * at once; search writes the request URL to atFindUrl and sends it, and onHttpRequestSuccess
 * matches the reply by that URL, builds an AtListAdapter and lets a tap return atName with
 * RESULT_OK.
 */
package com.belnevia.smcp.activity.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.AtListEntity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * @某人：按关键字搜索好友，选中后以 atName 返回（请求码 120）。
 */
public class AtSearchActivity extends UMActivity {

	private EditText keyInput;
	private ListView listView;
	private AtListAdapter atAdapter;
	/**
	 * The URL of the latest search; replies are matched against it, so a late reply to an older
	 * search with a different key is ignored.
	 */
	private String atFindUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_search_activity);

		((Button) findViewById(R.id.com_btn_ttb_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		keyInput = (EditText) findViewById(R.id.at_search_input);
		// A missing key extra becomes an empty string, and the first search then runs with an
		// empty key.
		keyInput.setText(getIntent().getStringExtra("key") == null ? "" : getIntent().getStringExtra("key"));
		((Button) findViewById(R.id.at_search_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		listView = (ListView) findViewById(R.id.at_search_list);
		listView.setEmptyView(findViewById(R.id.at_search_empty));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// Rows exist only after a successful reply has set atAdapter, so a tap always
				// finds it.
				data.putExtra("atName", atAdapter.getAtName(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		search();
	}

	private void search() {
		// Drops every @ and trims spaces before encoding, so " @Ann " is sent as "Ann".
		String key = keyInput.getText().toString().replace("@", "").trim();
		try {
			atFindUrl = "/sid/atService/vid/atFind?key=" + URLEncoder.encode(key, "UTF-8");
		} catch (Exception e) {
			// If encoding throws, the raw key is sent unencoded.
			atFindUrl = "/sid/atService/vid/atFind?key=" + key;
		}
		BaseApplication.getInstance().showProgressDialog(this);
		get(atFindUrl);
	}

	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,
			String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		// The progress dialog is dismissed only for the matching reply; a state other than "1"
		// leaves the old list in place.
		if (url.equals(atFindUrl)) {
			BaseApplication.getInstance().dismissProgressDialog();
			if ("1".equals(state)) {
				try {
					atAdapter = new AtListAdapter(this, AtListEntity.getAllAtList(new JSONObject(data), "list"));
					listView.setAdapter(atAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
