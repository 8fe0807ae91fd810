/*
 * Holds the rows of a list view as a List and answers the adapter's count, item and id questions
 * from it; subclasses only supply getView.
 */
package com.belnevia.vbuy.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over a List of T; subclasses build the rows. */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    private List<T> mList = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setList(List<T> list) {
        // A null list becomes an empty one, so getCount never meets null. The caller's list is
        // kept, not copied, so changes made to it show after the next notifyDataSetChanged.
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow positions rather than items when the list
        // changes.
        return position;
    }
}
