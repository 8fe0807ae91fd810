/*
 * Rebuilds all of its rows on each setTerms call, so it always shows exactly the terms given last.
 * Both attributes are read once in the constructor and default to true when the layout leaves them
 * out. Each course row is a fresh inflation of mark_view, filled with the course's text fields as
 * received.
 */
package com.belnevia.mark.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.mark.R;
import com.belnevia.mark.entity.AllMark;

import java.util.List;

/**
 * The marks, one block (mark_view_container) per term with one row (mark_view) per course.
 * Attributes: showTitle adds a row of column names to each term, showfailed colours failed marks.
 */
public class MarkDetailContainer extends LinearLayout {
	private boolean mShowTitle;
	private boolean mShowFailed;

	public MarkDetailContainer(Context context) {
		this(context, null);
	}

	public MarkDetailContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarkViewContainer);
		mShowTitle = a.getBoolean(R.styleable.MarkViewContainer_showTitle, true);
		mShowFailed = a.getBoolean(R.styleable.MarkViewContainer_showfailed, true);
		a.recycle();
	}

	public void setAllMark(AllMark allMark) {
		setTerms(allMark.getTerms());
	}

	public void setTerms(List<AllMark.Term> terms) {
		// Old blocks are removed first, so a null list leaves the view empty.
		removeAllViews();
		if (terms == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (AllMark.Term term : terms) {
			// Inflated with this as parent only to get layout params; the block is added at the
			// end, once its rows are built.
			View block = inflater.inflate(R.layout.mark_view_container, this, false);
			((TextView) block.findViewById(R.id.title)).setText(term.getName());
			ViewGroup courses = (ViewGroup) block.findViewById(R.id.courseContainer);
			if (mShowTitle) {
				// The header row uses the same layout as the course rows, so its columns line up
				// with the marks.
				View row = inflater.inflate(R.layout.mark_view, courses, false);
				((TextView) row.findViewById(R.id.course)).setText(R.string.mark_course);
				((TextView) row.findViewById(R.id.type)).setText(R.string.mark_course_type);
				((TextView) row.findViewById(R.id.credit)).setText(R.string.mark_credit);
				((TextView) row.findViewById(R.id.mark)).setText(R.string.mark_mark);
				courses.addView(row);
			}
			if (term.getCourses() != null) {
				for (AllMark.Course course : term.getCourses()) {
					View row = inflater.inflate(R.layout.mark_view, courses, false);
					((TextView) row.findViewById(R.id.course)).setText(course.getCourse());
					((TextView) row.findViewById(R.id.type)).setText(course.getType());
					((TextView) row.findViewById(R.id.credit)).setText(course.getCredit());
					TextView mark = (TextView) row.findViewById(R.id.mark);
					mark.setText(course.getMark());
					// Only the mark cell is coloured. Rows are new on every call, so no colour
					// carries over from an earlier list.
					if (mShowFailed && course.isFailed()) {
						mark.setTextColor(getResources().getColor(R.color.mark_failed));
					}
					courses.addView(row);
				}
			}
			addView(block);
		}
	}
}
