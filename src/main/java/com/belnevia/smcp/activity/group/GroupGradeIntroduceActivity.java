/*
 * Shows a read-only page about a group's level. The description comes from the circleLevelDesc
 * intent extra and a fixed note comes from resources, and a back button closes the screen.
 */
package com.belnevia.smcp.activity.group;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;

public class GroupGradeIntroduceActivity extends UMActivity {
	private Button titleLeft, titleRight;
	private TextView title;
	private TextView levelDesc, levelNote;
	private String levelDescStr = "";
	private String levelNoteStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_grade_introduce);
		findView();
		fillView();
		addListener();
	}

	private void findView() {
		// The right title button is hidden, so only the back button remains in the title bar.
		titleLeft = (Button) findViewById(R.id.title_left);
		titleRight = (Button) findViewById(R.id.title_right);
		title = (TextView) findViewById(R.id.ticket_list_title);
		title.setText(R.string.group_grade_introduce);
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setVisibility(View.GONE);

		levelDesc = (TextView) findViewById(R.id.group_level_desc);
		levelNote = (TextView) findViewById(R.id.group_level_note);
	}

	private void fillView() {
		// A missing or empty extra hides the description view rather than leaving a blank line;
		// the note below it is always set.
		levelDescStr = (getIntent().getStringExtra("circleLevelDesc") == null ? ""
				: getIntent().getStringExtra("circleLevelDesc"));
		if (levelDescStr.length() > 0) {
			levelDesc.setText(levelDescStr);
		} else {
			levelDesc.setVisibility(View.GONE);
		}
		levelNote.setText(getString(R.string.group_newer_level_not_allowed));
	}

	private void addListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
