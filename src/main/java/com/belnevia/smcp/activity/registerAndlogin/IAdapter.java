/*
 * Lists one radio button per year, counting down from the year given by Time.comparedYear() to
 * 1970. Every button reports its clicks to the single listener passed to the constructor.
 */
package com.belnevia.smcp.activity.registerAndlogin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.belnevia.smcp.R;
import com.belnevia.smcp.util.Time;

public class IAdapter extends BaseAdapter{

	Context mContext;
	LayoutInflater mInflater;
	View.OnClickListener oc;
	int year = 0;
	int lastYear = 0;
	public IAdapter(Context context,View.OnClickListener oc) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.oc = oc;
		year = Time.comparedYear();
		if(year <= 1970){
			lastYear = 0;
		}else{
			lastYear = year - 1970;
		}
	}

	@Override
	public int getCount() {
		// A year of 1970 or earlier gives a single row. Otherwise there is one row per year down
		// to 1970, so 2000 gives 31 rows.
		return year <= 1970?1:year - 1970 + 1 ;
	}
	
	public int currentYear(){
		return year;
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.uniti_date_item, null);
			vHolder = new ViewHolder();
			vHolder.itemText = (RadioButton)convertView.findViewById(R.id.uniti_data_item_text);
			convertView.setTag(vHolder);
		}else{
			vHolder = (ViewHolder)convertView.getTag();
		}
		// Row index counts back from the current year, so with 2000 index 0 reads 2000 plus the
		// year suffix and index 30 reads 1970.
		vHolder.itemText.setText((year-index)+mContext.getResources().getString(R.string.dynamic_list_dialog_year));
		// The shared listener receives the clicked RadioButton as its view, with no row index.
		vHolder.itemText.setOnClickListener(oc);
		return convertView;
	}
	
	class ViewHolder{
		RadioButton itemText;
	}
}
