/*
 * Backs a list of receiving contacts, showing each contact's name and telephone with a button
 * whose click passes the row position to the caller's IDoCheck callback. Rows are recycled through
 * a tagged ViewHolder, and addMore appends into the list passed to the constructor.
 */
package com.belnevia.vbuy.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belnevia.scc.api.center.open.ecom.receiving.TReceivingPerson;
import com.belnevia.smcp.R;

import java.util.List;

public class ContactsAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<TReceivingPerson> personList;
	private IDoCheck iDoCheck;
	
	public ContactsAdapter(Context context ,List<TReceivingPerson> mPersonList,IDoCheck mIDoCheck){
		this.mContext = context;
		this.personList = mPersonList;
		this.iDoCheck = mIDoCheck;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return personList!=null?personList.size():0;
	}

	@Override
	public Object getItem(int arg0) {
		// Always null; the contact is read through getReceivingPerson.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	/**
	 * Does not notify the view; the constructor's list must be non-null and support add.
	 */
	public void addMore(List<TReceivingPerson> mPersonList){
		for(TReceivingPerson item:mPersonList){
			personList.add(item);
		}
	}
	
	public TReceivingPerson getReceivingPerson(int position)
	{
        return personList.get(position);
	}

	class ViewHolder{
		private TextView personNameText;
		private TextView personPhoneText;
		private Button checkBtn;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final int index = position;
		// findViewById runs only for a freshly inflated row; a recycled one takes its holder from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.contact_person_item, null);
			holder.personNameText = (TextView)convertView.findViewById(R.id.contact_person_name);
			holder.personPhoneText = (TextView)convertView.findViewById(R.id.contact_person_phone);
			holder.checkBtn = (Button)convertView.findViewById(R.id.contact_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.personPhoneText.setText(personList.get(position).getTelephone());
		holder.personNameText.setText(personList.get(position).getName());
		// Rebinding replaces the listener, so the button reports the row's current position rather
		// than the one it was first built for.
		holder.checkBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iDoCheck.doCheck(index);
				
			}
		});
		return convertView;
	}
	
	public interface IDoCheck{
		void doCheck(int position);
	}

}
