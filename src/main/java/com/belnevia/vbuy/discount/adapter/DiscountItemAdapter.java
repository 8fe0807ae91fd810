/*
 * Binds each Discount to a row that shows its title. getView inflates a row only when no recycled
 * view is passed, stores a holder with the title TextView as the view's tag, and on reuse reads
 * that holder back instead of looking the view up again.
 */
package com.belnevia.vbuy.discount.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.vbuy.base.BaseListAdapter;
import com.belnevia.vbuy.discount.bean.Discount;

public class DiscountItemAdapter extends BaseListAdapter<Discount> {

    private int mItemViewRes = R.layout.d_discount_item;
    /**
     * Reassigned on every getView call; it only refers to the row currently being bound.
     */
    private ViewHolder mHolder;
    
    public DiscountItemAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mItemViewRes, null);

            mHolder = new ViewHolder();
            mHolder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        Discount discount = getItem(position);
        mHolder.title.setText(discount.getTitle());

        return convertView;
    }

    private class ViewHolder {
        TextView title;
    }
}
