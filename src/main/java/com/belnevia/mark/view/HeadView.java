/*
 * Builds its rows from mark_head_bar and fills them in one call. Both the wording and the counting
 * rule depend on whether the view sits in a LastMarkActivity, which is checked through the context
 * it was inflated with. The count adds up course list sizes, so it matches the rows
 * MarkDetailContainer shows for the same terms.
 */
package com.belnevia.mark.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.mark.R;
import com.belnevia.mark.entity.AllMark;
import com.belnevia.mark.ui.LastMarkActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Head of the grade screens: "prefix count suffix" (the courses of the latest term on
 * LastMarkActivity, of all terms elsewhere) and the summary line of the marks.
 */
public class HeadView extends LinearLayout {
	private TextView mPrefix;
	private TextView mName;
	private TextView mSuffix;
	private TextView mComment;

	public HeadView(Context context) {
		this(context, null);
	}

	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.mark_head_bar, this, true);
		mPrefix = (TextView) findViewById(R.id.headPrefix);
		mName = (TextView) findViewById(R.id.headName);
		mSuffix = (TextView) findViewById(R.id.headSuffix);
		mComment = (TextView) findViewById(R.id.headComment);
	}

	public void setAllMark(AllMark allMark) {
		setAllMark(allMark, false);
	}

	/** refreshed: the marks were just read again, so the time of that is shown too. */
	public void setAllMark(AllMark allMark, boolean refreshed) {
		// The instanceof check means a subclass of LastMarkActivity also counts only the latest
		// term.
		boolean last = getContext() instanceof LastMarkActivity;
		mPrefix.setText(last ? R.string.mark_head_last_prefix : R.string.mark_head_detail_prefix);
		mSuffix.setText(last ? R.string.mark_head_last_suffix : R.string.mark_head_detail_suffix);
		int count = 0;
		if (allMark.getTerms() != null) {
			// With last, the loop stops after the first term: terms with 6 and 5 courses give 6
			// here and 11 elsewhere. A term without courses counts 0.
			for (AllMark.Term term : allMark.getTerms()) {
				count += term.getCourses() == null ? 0 : term.getCourses().size();
				if (last) {
					break;
				}
			}
		}
		mName.setText(String.valueOf(count));
		// A missing comment shows as empty text; with refreshed, the current time in brackets is
		// appended to it.
		String comment = allMark.getComment() == null ? "" : allMark.getComment();
		if (refreshed) {
			comment += " (" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) + ")";
		}
		mComment.setText(comment);
	}
}
