/*
 * Shows the header of an order detail screen and lets the user cancel an order that is still
 * pending. The view inflates its own layout once, caches the child views, and then `initData`
 * fills them from a `TOrder`: order number, creation and predicted delivery times, delivery fee,
 * order total and a status button. For the three pending statuses the button opens a dialog
 * offering three fixed reasons. The chosen reason is posted with the order id to the order
 * service's cancel method. On a success reply the registered `IUpdateOrderDetails` callback is
 * told to refresh. `initData` must run before any click, because the cancel path reads the stored
 * order and callback.
 */
package com.belnevia.vbuy.order.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.scc.api.center.open.ecom.order.TOrder;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;
import com.belnevia.vbuy.buy.dialog.CommonDialog;
import com.belnevia.vbuy.utils.VbuyUtils;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class OrderDetailsHeadView extends RelativeLayout {

	public TextView orderDetailsNo;// 订单号
	public TextView orderDetailsTime;// 时间
	public TextView orderDetailsAmount;// 运费
	public TextView orderDetailsTicket;// 优惠券
	public TextView orderDetailsPrice;// 总价

	public Button orderDetailsStatus;// 状态
	public TextView orderDetailsHint;// 提示

	public TextView orderDeliveryTime;// 配送时间

	/**
	 * Guards against inflating twice: both constructors call `onFinishInflate` themselves, and the
	 * framework calls it again when this view comes from XML, which without the flag would add a
	 * second copy of the children.
	 */
	private boolean inflated;

	public IUpdateOrderDetails iUpdateOrderDetails;

	/**
	 * Set only by `initData`; `cancleOrder` reads its id, so a cancel before `initData` would
	 * dereference null.
	 */
	private TOrder tOrder;

	/**
	 * Indexes 0 to 2 map to dialog buttons 1 to 3, and the chosen text is sent as the cancel memo.
	 */
	private String[] cancelOrderReasonArr = { "不想买了", "信息填写错误，重新下订单",
			"其它原因" };

	public OrderDetailsHeadView(Context context) {
		super(context);
		// Calling it here gives a view built in code its children, since no XML inflation will
		// trigger it.
		onFinishInflate();
	}

	public OrderDetailsHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onFinishInflate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (inflated) {
			return;
		}
		inflated = true;
		LayoutInflater.from(getContext()).inflate(R.layout.vbuy_order_details_head_view,
				this);
		init();
	}

	/**
	 * Must run after the layout is inflated into this view, or every lookup returns null.
	 */
	private void init() {
		orderDetailsNo = (TextView) findViewById(R.id.order_details_no);
		orderDetailsTime = (TextView) findViewById(R.id.order_details_time);
		orderDetailsAmount = (TextView) findViewById(R.id.order_details_amount);
		orderDetailsTicket = (TextView) findViewById(R.id.order_details_ticket);
		orderDetailsPrice = (TextView) findViewById(R.id.order_details_price);

		orderDetailsStatus = (Button) findViewById(R.id.order_details_status);
		orderDetailsHint = (TextView) findViewById(R.id.order_details_hint);

		orderDeliveryTime = (TextView) findViewById(R.id.order_delivery_time);
	}

	/**
	 * The order and its base and delivery parts must be non-null, as each is dereferenced without
	 * a check.
	 */
	public void initData(TOrder t, IUpdateOrderDetails iUpdateOrderDetails) {

		this.iUpdateOrderDetails = iUpdateOrderDetails;
		this.tOrder = t;

		// The format resource is rendered as HTML, so any markup it contains styles the number.
		orderDetailsNo.setText(Html.fromHtml(getResources().getString(
				R.string.order_details_no_format, tOrder.getNo())));

		orderDetailsTime.setText("下单时间："
				+ Time.compareTimeForData(tOrder.getBase().getCreateTime()));
		orderDeliveryTime
				.setText("配送时间："
						+ Time.compareTimeForData(tOrder.getDelivery()
								.getPredictedArrivedTime()));

		// Amounts pass through `getNumFormat`, so a fee of 5.0 shows as "5.00".
		orderDetailsAmount.setText(Html.fromHtml(getResources().getString(
				R.string.order_details_delivery_amount_format, VbuyUtils.getNumFormat(tOrder
						.getBase().getDeliveryAmount()))));
		orderDetailsTicket.setVisibility(View.GONE);// 无优惠券
		orderDetailsPrice.setText(Html.fromHtml(getResources().getString(
				R.string.order_details_order_amount_format, VbuyUtils.getNumFormat(tOrder
						.getBase().getOrderAmount()))));

		orderDetailsHint.setText("");

		// Only waiting-for-payment, waiting-for-delivery and paid-for-delivery get a click
		// listener and the active white style. Closed, shipped and completed orders get the gray
		// background, and any other status leaves the button as it was.
		switch (tOrder.getBase().getStatus()) {

		// 订单关闭、订单退款：
		// 订单取消后，按钮显示交易关闭（呈灰色，不可点）
		case ABORT:
		case REFUND:
			orderDetailsStatus.setText("交易关闭");
			orderDetailsStatus.setBackgroundResource(R.drawable.com_bt_gray_pressed);
			break;
		case WAITING_FOR_PAYMENT:
		case WAITING_FOR_DELIVERY:
		case PAID_FOR_DELIVERY:
			orderDetailsStatus.setText("取消订单");
			orderDetailsStatus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog();
				}
			});
			orderDetailsStatus.setTextColor(Color.WHITE);
			orderDetailsStatus.setBackgroundResource(R.drawable.com_bt_addbuy);
			break;
		case SHIPPED:
			orderDetailsStatus.setText("配送中…");
			orderDetailsStatus.setBackgroundResource(R.drawable.com_bt_gray_pressed);
			break;
		case COMPLETED:
			orderDetailsStatus.setText("交易完成");
			orderDetailsStatus.setBackgroundResource(R.drawable.com_bt_gray_pressed);
			break;
		default:
			break;
		}

	}

	/**
	 * Checks the network first, then requires a non-empty memo, and only then sends the
	 * asynchronous request; each failed check shows a toast instead.
	 */
	private void cancleOrder(String memo) {

		if (ManyUtils.checkNetwork(getContext())) {
			if (ManyUtils.isNotEmpty(memo)) {

				LogUtil.getLogger().d("memo-------------" + memo);

				// Relative service path; the base address comes from the app's shared HTTP config.
				String url = "oOrderService?_m=cancelOrder";

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("orderId", tOrder.getId());
				params.put("memo", memo);

				FinalHttp fh = FinalHttp.create(BaseApplication.getInstance()
						.getVbuyHttpConfig());
				fh.postService(url, params, new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t, String url, String state,
							String status, String data, String msg) {
						super.onSuccess(t, url, state, status, data, msg);

						try {
							// A state of "0" counts as success: the host reloads and a
							// confirmation toast appears. Any other state shows the server's
							// message. Exceptions in the callback are printed and swallowed.
							if (state.equals("0")) {
								iUpdateOrderDetails.updateOrderDetails();

								Constants.showShortToast(getContext(),
										"您已成功取消订单");
							} else {
								Constants.showShortToast(getContext(), msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				Constants.showShortToast(getContext(), "请输入退单原因");
			}
		} else {
			Constants.showLongToast(getContext(),
					getContext().getString(R.string.vbuy_network_error_toast));
		}
	}

	/**
	 * Replaced on every `showDialog`; the button listeners dismiss whichever dialog this field
	 * currently holds.
	 */
	private CommonDialog commonDialog;

	/**
	 * Builds a new dialog on each click. Buttons 1 to 3 each cancel with their reason, buttons 4
	 * to 7 are hidden, and button 8 only dismisses the dialog.
	 */
	private void showDialog() {

		commonDialog = new CommonDialog(getContext());
		commonDialog.show();

		commonDialog.closedBtn.setVisibility(View.INVISIBLE);

		commonDialog.closedBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				commonDialog.dismiss();
			}
		});

		commonDialog.button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is asynchronous, so the dialog closes right away, before the server
				// replies.
				cancleOrder(cancelOrderReasonArr[0]);
				commonDialog.dismiss();
			}
		});
		commonDialog.button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancleOrder(cancelOrderReasonArr[1]);
				commonDialog.dismiss();
			}
		});
		commonDialog.button3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancleOrder(cancelOrderReasonArr[2]);
				commonDialog.dismiss();
			}
		});

		commonDialog.titleHint.setText("请选择一个取消原因");

		commonDialog.button1.setText(cancelOrderReasonArr[0]);
		commonDialog.button2.setText(cancelOrderReasonArr[1]);
		commonDialog.button3.setText(cancelOrderReasonArr[2]);

		commonDialog.button4.setVisibility(View.GONE);
		commonDialog.button5.setVisibility(View.GONE);
		commonDialog.button6.setVisibility(View.GONE);
		commonDialog.button7.setVisibility(View.GONE);
		commonDialog.button8.setVisibility(View.VISIBLE);

		commonDialog.button8.setText("取消");
		commonDialog.button8.setTextColor(Color.BLACK);
		commonDialog.button8.setBackgroundResource(R.drawable.com_bt_tip);
		commonDialog.button8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				commonDialog.dismiss();
			}
		});
	}

	/**
	 * Implemented by the host screen; called only after a successful cancel so it can reload the
	 * order.
	 */
	public interface IUpdateOrderDetails {

		public void updateOrderDetails();
	}
}
