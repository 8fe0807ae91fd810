/*
 * Adapts a two-level list of UserHomeTownEntity items for an ExpandableListView. group holds the
 * parent entries, and child is a parallel list where child.get(i) maps group.get(i).getPcode() to
 * that group's children. Child counts and child views both go through that lookup, and rows reuse
 * their views through small holder classes stored as view tags.
 */
package com.belnevia.smcp.activity.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.belnevia.smcp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	List<UserHomeTownEntity> group;
	/**
	 * Must have an entry at every group index, each map keyed by that group's pcode.
	 */
	List<Map<String, List<UserHomeTownEntity>>> child;
	private LayoutInflater mInflater;
	private Context context;

	public MyExpandableListAdapter(Context context,
			List<UserHomeTownEntity> group,
			List<Map<String, List<UserHomeTownEntity>>> child) {
		this.group = group;
		this.child = child;
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getUserHomeTownEntity(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Map<String, List<UserHomeTownEntity>> childMap = child
				.get(groupPosition);
		// Requires the group's map to hold a list under its pcode; the count is that list's size.
		return childMap.get((group.get(groupPosition)).getPcode()).size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildView nv;
		// Inflates and caches the child row only when no recycled view is offered.
		if (convertView == null) {
			nv = new ChildView();
			convertView = mInflater.inflate(R.layout.user_childcenter_item_sw,
					null);
			nv.tv1 = (TextView) convertView.findViewById(R.id.tv_child);
			convertView.setTag(nv);
		} else {
			nv = (ChildView) convertView.getTag();
		}

		if (getUserHomeTownEntity(groupPosition, childPosition) != null) {
			nv.tv1.setText(getUserHomeTownEntity(groupPosition, childPosition)
					.getName());
		}
		convertView.setTag(nv);
		return convertView;
	}

	/**
	 * Looks up the child list by the parent's pcode and returns null when the key is missing or
	 * childPosition is past its end, e.g. position 3 in a 3-item list.
	 */
	public UserHomeTownEntity getUserHomeTownEntity(int groupPosition,
			int childPosition) {
		UserHomeTownEntity parentUserHomeTownEntity = group.get(groupPosition);
		Map<String, List<UserHomeTownEntity>> childMap = child
				.get(groupPosition);
		List<UserHomeTownEntity> childList = new ArrayList<UserHomeTownEntity>();
		childList = childMap.get((parentUserHomeTownEntity.getPcode()));
		if (childList != null && childList.size() > childPosition) {
			return childList.get(childPosition);
		} else {
			return null;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ParentView nv;
		if (convertView == null) {
			nv = new ParentView();
			convertView = mInflater.inflate(R.layout.user_parentcenter_item_sw,
					null);
			nv.tv1 = (TextView) convertView.findViewById(R.id.tv_parent);
			convertView.setTag(nv);
		} else {
			nv = (ParentView) convertView.getTag();
		}

		// The first group header gets its own top bar drawable; all later headers share the
		// second.
		if (groupPosition == 0) {
			convertView.setBackgroundResource(R.drawable.com_list_1_topbar);
		} else {
			convertView.setBackgroundResource(R.drawable.com_list_2_topbar);
		}

		nv.tv1.setText(group.get(groupPosition).getName());
		convertView.setTag(nv);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * View holders caching the single TextView of a header or child row, stored in the row's tag.
	 */
	private static class ParentView {
		private TextView tv1;
	}

	private static class ChildView {
		private TextView tv1;
	}
}
