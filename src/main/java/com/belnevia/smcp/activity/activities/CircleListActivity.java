/*
 * Screen for choosing one circle while posting. onCreate keeps the circle passed in, wires the
 * list and requests MY_CIRCLE_URL; onHttpRequestSuccess parses the reply into circleList, shows
 * the names as single-choice rows and checks the current one. Both a row tap and any back press
 * end in returnCircle, so the caller always gets RESULT_OK and never a cancelled result.
 */
package com.belnevia.smcp.activity.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.GroupHomeEntity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发帖时选择圈子：列出我的圈子，选中后以 schoolCode（圈子编号）、schoolName（圈子名）返回；
 * 返回键时原样返回传入的 circleId、nameCircle。
 */
public class CircleListActivity extends UMActivity {

	private static final String MY_CIRCLE_URL = "/sid/circleService/vid/newIndex";

	private ListView listView;
	private List<GroupHomeEntity> circleList = new ArrayList<GroupHomeEntity>();
	private String circleId = "";
	private String nameCircle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_list_activity);
		// Null extras become empty strings so onBackPressed never puts null into the result.
		circleId = getIntent().getStringExtra("circleId") == null ? "" : getIntent().getStringExtra("circleId");
		nameCircle = getIntent().getStringExtra("nameCircle") == null ? "" : getIntent().getStringExtra("nameCircle");

		Button back = (Button) findViewById(R.id.com_btn_ttb_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routed through onBackPressed so the on-screen back button behaves exactly like
				// the system back key.
				onBackPressed();
			}
		});
		listView = (ListView) findViewById(R.id.circle_list);
		listView.setEmptyView(findViewById(R.id.circle_list_empty));
		// Single-choice mode lets one row show as checked, which the loop after loading uses to
		// mark the current circle.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// circleList and the adapter's names are built in the same order, so the position
				// maps straight to its circle.
				GroupHomeEntity circle = circleList.get(position);
				returnCircle(circle.getIdCircle(), circle.getNameCircle());
			}
		});

		BaseApplication.getInstance().showProgressDialog(this);
		get(MY_CIRCLE_URL);
	}

	private void returnCircle(String id, String name) {
		Intent data = new Intent();
		data.putExtra("schoolCode", id);
		data.putExtra("schoolName", name);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Replaces the default finish so backing out still returns RESULT_OK with the circle
		// received at start, empty strings if none was given.
		returnCircle(circleId, nameCircle);
	}

	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,
			String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		if (MY_CIRCLE_URL.equals(url)) {
			BaseApplication.getInstance().dismissProgressDialog();
			if ("1".equals(state)) {
				try {
					// If parsing throws, circleList keeps its earlier contents, empty at first,
					// and those are listed.
					circleList = new GroupHomeEntity().getHomePageData("circleList", new JSONObject(data));
				} catch (Exception e) {
					e.printStackTrace();
				}
				List<String> names = new ArrayList<String>();
				for (GroupHomeEntity circle : circleList) {
					names.add(circle.getNameCircle());
				}
				listView.setAdapter(new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_single_choice, names));
				// Checks every row whose id equals circleId; with no match, for example an empty
				// circleId, no row is checked.
				for (int i = 0; i < circleList.size(); i++) {
					if (circleList.get(i).getIdCircle().equals(circleId)) {
						listView.setItemChecked(i, true);
					}
				}
			}
		}
	}
}
