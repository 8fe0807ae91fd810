/*
 * Backs a list of receiving addresses where each row shows a school-and-campus name, looked up in
 * the supplied school page, followed by the stored address text. Each row also has a button, and a
 * click on it reports the row position to the caller's IDoCheck callback. The adapter keeps the
 * list reference it was given, so addMore appends into the caller's own list.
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

import com.belnevia.scc.api.center.open.ecom.domain.TCampus;
import com.belnevia.scc.api.center.open.ecom.domain.TSchool;
import com.belnevia.scc.api.center.open.ecom.domain.TSchoolPage;
import com.belnevia.scc.api.center.open.ecom.receiving.TReceivingAddress;
import com.belnevia.smcp.R;

import java.util.List;

public class AddressAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<TReceivingAddress> addressList;
	private TSchoolPage schoolPage;
	private IDoCheck iDoCheck;
	
	public AddressAdapter(Context context ,List<TReceivingAddress> mAddressList,TSchoolPage mschoolPage,IDoCheck mIDoCheck){
		this.mContext = context;
		this.addressList = mAddressList;
		this.schoolPage = mschoolPage;
		this.iDoCheck = mIDoCheck;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return addressList!=null?addressList.size():0;
	}

	@Override
	public Object getItem(int arg0) {
		// Always null; row data is read through getReceivingAddress, getAddress and getAddressId
		// instead.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	/**
	 * Appends without notifying the view, and needs a non-null list that supports add.
	 */
	public void addMore(List<TReceivingAddress> mAddressList){
		for(TReceivingAddress item:mAddressList){
			addressList.add(item);
		}
	}
	
	public TReceivingAddress getReceivingAddress(int position)
	{
	    return addressList.get(position);
	}

	/**
	 * 获取收货地址
	 * 
	 * */
	public String getAddress(int position)
	{
	    // Builds the same text a row shows, with no separator: school "A", campus "B" and address
	    // "C" give "ABC".
	    return getSchoolName(addressList.get(position).getSchoolId(), addressList.get(position).getCampusId())
	            + addressList.get(position).getAddress();
	}
	
	/**
	 * 返回收获地址本id
	 * 
	 * */
	public long getAddressId(int position)
	{
	    return addressList.get(position).getId();
	}
	
	class ViewHolder{
		private TextView addressText;
		private Button addressCheckBtn;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final int index = position;
		// A recycled row reuses the holder kept in its tag, so findViewById runs only when a row
		// is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.address_list_item, null);
			holder.addressText = (TextView)convertView.findViewById(R.id.address_text);
			holder.addressCheckBtn = (Button)convertView.findViewById(R.id.address_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.addressText.setText(getSchoolName(addressList.get(position).getSchoolId(),addressList.get(position).getCampusId())+addressList.get(position).getAddress());
		
		// The listener is replaced on every bind, so a recycled row reports the position it now
		// shows.
		holder.addressCheckBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iDoCheck.doCheck(index);
				
			}
		});
		return convertView;
	}
	
	/**
	 * Scans every school and campus, and a later match overwrites an earlier one. With no school
	 * page or no match it returns "", so the row shows the address alone.
	 */
	private String getSchoolName(long schoolId,long campusId){
		String string = "";
		if(schoolPage!=null){
			for(TSchool school:schoolPage.getItems()){
				if(school.getSchoolId() == schoolId){
					for(TCampus tTCampus:school.getCampus()){
						if(campusId == tTCampus.getCampusId()){
							string = school.getName()+tTCampus.getName();
						}
					}
				}
			}
		}
		
		return string;
	}
	
	public interface IDoCheck{
		void doCheck(int position);
	}

}
