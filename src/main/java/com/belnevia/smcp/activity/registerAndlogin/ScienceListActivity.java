/*
 * Builds a two-level picker from one department array fetched in onCreate. Each level is a filter
 * of that cached array through RegisterAndLoginUtil.resolveDepartment, so moving between levels
 * never sends a new request. The field parent is the only state that tells the levels apart: null
 * means the top list is shown, and non-null means the sub-list of that entry is shown. Both the
 * item click and back() branch on it. Choosing a final entry ends the screen with RESULT_OK.
 */
package com.belnevia.smcp.activity.registerAndlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.School;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 选择院系: the department picker of registration. The first list shows the school's
 * departments (levelDepartment 1); a department with courses under it (levelDepartment 2,
 * codeParent = its code) opens them as a second list. The chosen entry goes back to
 * RegisterActivity as scienceCode and scienceName.
 */
public class ScienceListActivity extends UMActivity {

	private static final String DEPARTMENT_URL = "/sid/registerTokenService/vid/getDepartment";

	private ListView listView;
	private TextView titleText;
	private Button leftBtn;
	private BaseApplication base;
	private JSONArray departments;
	/**
	 * Always replaced together with the adapter in showList, so a clicked row position indexes
	 * straight into it.
	 */
	private List<School> shown = new ArrayList<School>();
	/**
	 * Null while the top list is shown; set to the clicked entry while its sub-list is shown.
	 */
	private School parent;
	/**
	 * Saved so back() can restore the layout's header after it was replaced by a department name.
	 */
	private CharSequence title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.science_list);
		base = (BaseApplication) getApplication();
		listView = (ListView) findViewById(R.id.science_list_view);
		titleText = (TextView) findViewById(R.id.science_list_title);
		leftBtn = (Button) findViewById(R.id.science_list_left_btn);
		// Read before anything changes the header, so it holds the layout's original text.
		title = titleText.getText();
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				School school = shown.get(position);
				// Sub-entries are looked up only at the top level; in the sub-list every click is
				// final, so the picker never goes deeper than two levels.
				if (parent == null) {
					List<School> courses = RegisterAndLoginUtil.resolveDepartment(departments, "2",
							school.getCodeSchool());
					// An empty sub-list means the department itself is the choice, and control
					// falls through to return it.
					if (courses.size() > 0) {
						parent = school;
						titleText.setText(school.getNameSchool());
						showList(courses);
						return;
					}
				}
				Intent data = new Intent();
				data.putExtra("scienceCode", school.getCodeSchool());
				data.putExtra("scienceName", school.getNameSchool());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// A dialog still open is closed before a new one is shown; the reply handler closes it
		// again.
		base.dismissProgressDialog();
		base.showProgressDialog(this);
		AjaxParams params = new AjaxParams();
		params.put("codeSchool", "10270");
		get(DEPARTMENT_URL, params);
	}

	private void showList(List<School> list) {
		shown = list;
		List<String> names = new ArrayList<String>();
		for (School school : list) {
			names.add(school.getNameSchool());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	/** In the course list, back returns to the departments; otherwise nothing is chosen. */
	private void back() {
		if (parent != null) {
			parent = null;
			titleText.setText(title);
			// The top list is rebuilt from the cached array rather than fetched again.
			showList(RegisterAndLoginUtil.resolveDepartment(departments, "1", null));
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is taken over only in the sub-list; at the top level the default handling
		// finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && parent != null) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onHttpRequestSuccess(Object object, String url, String state, String status,
			String data, String msg) {
		super.onHttpRequestSuccess(object, url, state, status, data, msg);
		// Only this screen's request is handled; other replies pass through the base class alone.
		if (DEPARTMENT_URL.equals(url)) {
			base.dismissProgressDialog();
			// On any other state the dialog closes and the list stays empty.
			if ("1".equals(state)) {
				try {
					departments = new JSONArray(data);
				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed data becomes an empty array, so resolveDepartment still gets a
					// non-null array and the list shows nothing.
					departments = new JSONArray();
				}
				showList(RegisterAndLoginUtil.resolveDepartment(departments, "1", null));
			}
		}
	}
}
