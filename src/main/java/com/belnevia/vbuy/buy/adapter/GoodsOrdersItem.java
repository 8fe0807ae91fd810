/*
 * Shows one checkout row per prepared shop order and builds, in the constructor, a parallel
 * orderCreateList entry for each one. Each entry starts from the shop's last-used address and
 * contact, with offline payment, campus delivery and a predicted arrival time of 0. Row
 * interactions edit those entries by position. Remark typing writes the memo, and address or
 * contact taps go out through IUpdateOrderMsg so the caller can answer with updateAddress or
 * updatePerson. A time tap fetches the shop's delivery slots over the network, then shows a picker
 * whose choice is stored. Index i of orderPrepare and of orderCreateList must describe the same
 * shop for all of this to line up.
 */
package com.belnevia.vbuy.buy.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belnevia.scc.api.center.open.ecom.TDeliveryType;
import com.belnevia.scc.api.center.open.ecom.TPaymentType;
import com.belnevia.scc.api.center.open.ecom.order.TOrderCreate;
import com.belnevia.scc.api.center.open.ecom.order.TOrderItem;
import com.belnevia.scc.api.center.open.ecom.order.TOrderPrepare;
import com.belnevia.scc.api.center.open.ecom.order.TProductItem;
import com.belnevia.scc.api.center.open.ecom.receiving.TReceivingPerson;
import com.belnevia.scc.api.center.open.ecom.shop.TDeliveryTime;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.ScreenUtil;
import com.belnevia.smcp.util.Time;
import com.belnevia.vbuy.buy.MyDeliveryTimeEntity;
import com.belnevia.vbuy.buy.dialog.CommonTimeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GoodsOrdersItem extends BaseAdapter {

    private Context mContext;
    private List<TOrderPrepare> orderPrepare;

    private IUpdateOrderMsg iUpdateOrderMsg;

    /**
     * Public, so outside code can read the orders as edited; entry i always belongs to
     * orderPrepare entry i.
     */
    public List<TOrderCreate> orderCreateList = new ArrayList<TOrderCreate>();

    /**
     * Chosen delivery text keyed by row position, kept so a rebuilt row shows the time already
     * picked; a missing key shows blank.
     */
    private Map<Integer, String> deliveryTimeList = new HashMap<Integer, String>();

    public GoodsOrdersItem(Context context, List<TOrderPrepare> orderPrepareList, IUpdateOrderMsg iIUpdateOrderMsg)
    {
        this.mContext = context;
        this.orderPrepare = orderPrepareList;
        this.iUpdateOrderMsg = iIUpdateOrderMsg;
        // With a null list nothing is built, and getCount reports zero rows.
        if (orderPrepare != null)
        {
            for (TOrderPrepare item : orderPrepareList)
            {
                TOrderCreate orderCreate = new TOrderCreate();
                orderCreate.setShopId(item.getShopId());
                orderCreate.setMemo("");
                orderCreate.setRecipientAddressId(item.getLastAddressId());
                orderCreate.setRecipientUserId(item.getLastContacterId());
                orderCreate.setRecipientName(item.getLastContacter());
                orderCreate.setRecipientAddress(item.getLastAddress());
                orderCreate.setRecipientTel(item.getLastTel());
                orderCreate.setPaymentType(TPaymentType.OFFLINE);
                // 0 stands until a slot is chosen in the time dialog.
                orderCreate.setPredictedArrivedTime(0L);
                orderCreate.setDeliveryType(TDeliveryType.CAMPUS);

                List<TProductItem> productItems = new ArrayList<TProductItem>();
                // Each product line is reduced to its product id, snapshot id and quantity.
                for (TOrderItem orderItem : item.getOrderItems())
                {
                    TProductItem productItem = new TProductItem();
                    productItem.setProductId(orderItem.getProduct().getId());
                    productItem.setSnapshotId(orderItem.getProduct().getSnapshotId());
                    productItem.setQuantity(orderItem.getQuantity());
                    productItems.add(productItem);
                }
                orderCreate.setProductItems(productItems);
                orderCreateList.add(orderCreate);
            }
        }
    }

    @Override
    public int getCount() {
        return orderPrepare != null ? orderPrepare.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    public void updatePerson(TReceivingPerson person, int position)
    {
        // A null person is ignored, leaving the earlier contact in place.
        if (person != null)
        {
            orderCreateList.get(position).setRecipientUserId(person.getId());
            orderCreateList.get(position).setRecipientName(person.getName());
            orderCreateList.get(position).setRecipientTel(person.getTelephone());
        }
    }

    /**
     * Unlike updatePerson there is no null check; the address text and id are stored as given.
     */
    public void updateAddress(String address, int position, long addressId)
    {
        orderCreateList.get(position).setRecipientAddress(address);
        orderCreateList.get(position).setRecipientAddressId(addressId);
    }

    class ViewHolder {
        private TextView shopName;
        private ListView productList;
        private TextView deliveryAddress;
        private TextView deliveryAddressHint;
        private TextView deliveryPay;
        private TextView deliveryTime;
        private TextView deliveryPayHint;
        private TextView deliveryTimeHint;
        private EditText deliveryRemark;
        private TextView deliveryMode;
        private RelativeLayout deliveryAddressLayout;
        private RelativeLayout deliveryPayLayout;
        private RelativeLayout deliveryTimeLayout;
    }

    /**
     * Shop headers cycle through these three backgrounds: position 4 gives 4 % 3 = 1, the yellow
     * one.
     */
    int[] resArr = new int[] { R.drawable.com_bg_green, R.drawable.com_bg_yellow, R.drawable.com_bg_red };
    /**
     * Row whose remark field was last touched or clicked, -1 for none; getView uses it to give
     * focus back after a rebuild.
     */
    int isOnclickIndex = -1;

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        final ViewHolder holder = new ViewHolder();
        final int index = position;
        // Every call inflates a new row and ignores convertView, so listeners and the TextWatcher
        // below are never stacked on a reused view.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.order_item, null);
        holder.shopName = (TextView) convertView.findViewById(R.id.order_shop_name);
        holder.productList = (ListView) convertView.findViewById(R.id.order_content_list);
        holder.deliveryAddress = (TextView) convertView.findViewById(R.id.delivery_address);
        holder.deliveryAddressHint = (TextView) convertView.findViewById(R.id.delivery_address_hint);
        holder.deliveryPay = (TextView) convertView.findViewById(R.id.delivery_pay);
        holder.deliveryTime = (TextView) convertView.findViewById(R.id.delivery_time);
        holder.deliveryPayHint = (TextView) convertView.findViewById(R.id.delivery_pay_hint);
        holder.deliveryTimeHint = (TextView) convertView.findViewById(R.id.delivery_time_hint);
        holder.deliveryMode = (TextView) convertView.findViewById(R.id.delivery_mode);
        holder.deliveryRemark = (EditText) convertView.findViewById(R.id.delivery_content_remark);
        holder.deliveryAddressLayout = (RelativeLayout) convertView.findViewById(R.id.delivery_address_layout);
        holder.deliveryPayLayout = (RelativeLayout) convertView.findViewById(R.id.delivery_pay_layout);
        holder.deliveryTimeLayout = (RelativeLayout) convertView.findViewById(R.id.delivery_time_layout);

        holder.shopName.setText(mContext.getResources().getString(R.string.shop_msg_item, orderPrepare.get(position)
                .getShop().getName()));
        holder.shopName.setBackgroundResource(resArr[position % 3]);
        holder.deliveryAddress.setText(orderCreateList.get(position).getRecipientAddress());
        holder.deliveryPay.setText(orderCreateList.get(position).getRecipientName());
        // The memo is set before the TextWatcher is added, so this setText does not write back
        // into the order.
        holder.deliveryRemark.setText(orderCreateList.get(position).getMemo());

        GoodsOrdersMoreGoodsItem moreItemAdapter = new GoodsOrdersMoreGoodsItem(mContext, orderPrepare.get(position));
        holder.productList.setAdapter(moreItemAdapter);
        // Height is fixed from the product count: 3 products give dip2px(414).
        holder.productList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ScreenUtil.dip2px(moreItemAdapter.getCount()*138)));

        holder.deliveryAddress.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only reports the row; the chosen address comes back through
                // updateAddress(String, int, long).
                iUpdateOrderMsg.updateAddress(index);

            }
        });
        holder.deliveryAddressHint.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                iUpdateOrderMsg.updateAddress(index);

            }
        });

        // Restores a previously chosen time for this row, or clears the field.
        if (ManyUtils.isNotEmpty(deliveryTimeList.get(position)))
        {
            holder.deliveryTime.setText(deliveryTimeList.get(position));
        }
        else
        {
            holder.deliveryTime.setText("");
        }
        // Returns false so the press highlight does not consume the touch and the click listeners
        // still fire; UP or MOVE restores the normal background.
        OnTouchListener payOnTouch = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    holder.deliveryPayLayout.setBackgroundResource(R.drawable.com_bg_list_2_pressed);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    holder.deliveryPayLayout.setBackgroundResource(R.drawable.com_bg_list_2_normal);
                }
                return false;
            }
        };

        holder.deliveryPay.setOnTouchListener(payOnTouch);
        holder.deliveryPayHint.setOnTouchListener(payOnTouch);

        OnTouchListener addressOnTouch = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    holder.deliveryAddressLayout.setBackgroundResource(R.drawable.com_bg_list_2_pressed);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    holder.deliveryAddressLayout.setBackgroundResource(R.drawable.com_bg_list_2_normal);
                }
                return false;
            }
        };

        holder.deliveryAddress.setOnTouchListener(addressOnTouch);
        holder.deliveryAddressHint.setOnTouchListener(addressOnTouch);

        OnTouchListener timeOnTouch = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    holder.deliveryTimeLayout.setBackgroundResource(R.drawable.com_bg_list_2_pressed);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    holder.deliveryTimeLayout.setBackgroundResource(R.drawable.com_bg_list_2_normal);
                }
                return false;
            }
        };

        holder.deliveryTime.setOnTouchListener(timeOnTouch);
        holder.deliveryTimeHint.setOnTouchListener(timeOnTouch);

        holder.deliveryPay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only reports the row; the picked contact comes back through
                // updatePerson(TReceivingPerson, int).
                iUpdateOrderMsg.updatePerson(index);

            }
        });
        holder.deliveryPayHint.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                iUpdateOrderMsg.updatePerson(index);

            }
        });

        holder.deliveryTime.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tapped view is passed on and later receives the chosen time text itself.
                getTDeliveryTimeById(orderCreateList.get(index).getShopId(), v, index);
            }
        });
        holder.deliveryTimeHint.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getTDeliveryTimeById(orderCreateList.get(index).getShopId(), v, index);
            }
        });

        holder.deliveryRemark.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records which row's remark is active so focus can be restored when the list
                // rebuilds its rows.
                v.requestFocus();
                v.setFocusable(true);
                isOnclickIndex = index;
            }
        });
        holder.deliveryRemark.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocus();
                v.setFocusable(true);
                isOnclickIndex = index;
                return false;
            }
        });
        holder.deliveryRemark.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit copies the whole text into the memo of this row's order.
                orderCreateList.get(index).setMemo(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        LogUtil.getLogger().d("isOnclickIndex==" + isOnclickIndex);
        // Gives focus back to the active remark after a rebuild and puts the cursor at the end of
        // any existing text.
        if (isOnclickIndex == position)
        {
            holder.deliveryRemark.setFocusableInTouchMode(true);
            holder.deliveryRemark.requestFocus();
            if(ManyUtils.isNotEmpty(holder.deliveryRemark.getText().toString())){
                holder.deliveryRemark.setSelection(holder.deliveryRemark.getText().toString().length());
            }
            
        }
        return convertView;
    }

    /**
     * 获取配送时间段
     * */
    private void getTDeliveryTimeById(final long shopId, final View view, final int position)
    {
        // With no network a toast is shown and no request is sent.
        if (!ManyUtils.checkNetwork(mContext))
        {
            Constants.showLongToast(mContext, mContext.getResources().getString(R.string.network_tips));
            return;
        }
        // The progress dialog is dismissed when the request answers or fails.
        BaseApplication.getInstance().showProgressDialog(mContext);
        String url = "oShopService?_m=getShopDeliveryTime";
        Map<String, Object> params = new HashMap<String, Object>();
        // The shop id is the only parameter; the answer is handled asynchronously in the callback
        // below.
        params.put("shopId", shopId);
        FinalHttp fh = FinalHttp.create(BaseApplication.getInstance().getVbuyHttpConfig());
        fh.postService(url, params, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t, String url, String cd, String msg, String data, String error) {
                super.onSuccess(t, url, cd, msg, data, error);
                BaseApplication.getInstance().dismissProgressDialog();
                try
                {
                    // Only code "0" with non-empty data leads to the picker; any other answer
                    // shows the server's error text as a toast.
                    if (cd.equals("0") && ManyUtils.isNotEmpty(data))
                    {
                        try
                        {
                            Gson gson = new Gson();
                            TDeliveryTime tDeliveryTime = gson.fromJson(data, TDeliveryTime.class);
                            resloveTime(tDeliveryTime, view, position);
                        }
                        catch (JsonSyntaxException e)
                        {
                            // Unparseable data is only logged, so no picker appears.
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        Constants.showShortToast(mContext, error);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object tag, String url, Throwable t, int errorNo, String strMsg)
            {
                // A failure shows no message; the tap simply has no effect.
                BaseApplication.getInstance().dismissProgressDialog();
            }

        });
    }

    /**
     * Builds one picker entry per key of the date-name map, pairing its label with the slot list
     * stored under the same key in the delivery-times map; entry order follows the key set's
     * iteration.
     */
    private void resloveTime(TDeliveryTime tDeliveryTime, final View view, final int position)
    {
        List<MyDeliveryTimeEntity> timeList = new ArrayList<MyDeliveryTimeEntity>();
        Set<Integer> keySet = tDeliveryTime.getDateNames().keySet();
        for (Integer currentDay : keySet)
        {
            MyDeliveryTimeEntity tEntity = new MyDeliveryTimeEntity();
            tEntity.setCurrentDay(currentDay);
            tEntity.setCurrentDayStr(tDeliveryTime.getDateNames().get(currentDay));
            tEntity.setCurrentDayTime(tDeliveryTime.getDeliveryTimes().get(currentDay));
            timeList.add(tEntity);
        }
        final CommonTimeDialog timeDialog = new CommonTimeDialog(mContext);
        timeDialog.show();
        timeDialog.titleHint.setText("选择配送时间");
        timeDialog.initData(timeList);
        // The close button is hidden, so the dialog is left through OK or by other means the
        // dialog offers.
        timeDialog.closedBtn.setVisibility(View.INVISIBLE);
        timeDialog.closedBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                timeDialog.dismiss();
            }
        });
        timeDialog.okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the day and slot indexes currently selected in the dialog.
                String currentDay = timeDialog.tDeliveryTime.get(timeDialog.daySelected).getCurrentDayStr();
                String currentTime = timeDialog.tDeliveryTime.get(timeDialog.daySelected).getCurrentDayTime()
                        .get(timeDialog.timeSelected);
                ((TextView) view).setText(currentDay + " " + currentTime);
                // The same "day time" text is shown, saved for rebinds and converted by
                // Time.dataToTime into the long stored as the predicted arrival time.
                deliveryTimeList.put(position, currentDay + " " + currentTime);
                long time = Time.dataToTime(currentDay + " " + currentTime);
                orderCreateList.get(position).setPredictedArrivedTime(time);
                timeDialog.dismiss();
            }
        });

    }

    /**
     * Implemented by the screen hosting the list, which picks a contact or address for the given
     * row.
     */
    public interface IUpdateOrderMsg {
        void updatePerson(int index);

        void updateAddress(int index);
    }

}
