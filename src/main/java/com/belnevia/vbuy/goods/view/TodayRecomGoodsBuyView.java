/*
 * A product card showing image, name, struck-through original price, current price, HTML
 * description, rating, number sold and an action button. The XML constructor calls onFinishInflate
 * at once, and the framework calls it again later; the goodsBuyBtn check lets only the first call
 * inflate and wire the listener, while every call refreshes the content. initData stores the
 * product and mode and redraws. In recommend mode the button opens GoodsBuyNowActivity with the
 * product; otherwise it posts a one-unit add-to-cart request and, on success, broadcasts a
 * cart-count update.
 */
package com.belnevia.vbuy.goods.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.scc.api.center.open.ecom.product.TProduct;
import com.belnevia.smcp.R;
import com.belnevia.smcp.newversion.Define;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.goods.GoodsBuyNowActivity;
import com.belnevia.vbuy.utils.UrlConfig;
import com.belnevia.vbuy.utils.VbuyContants;
import com.belnevia.vbuy.utils.VbuyUtils;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * @info 购买
 * 
 */
public class TodayRecomGoodsBuyView extends RelativeLayout {
	private ImageView img;
	private ImageView goodsImg;// 商家图片
	private TextView goodsName;// 商家名字；
	private TextView originalPrice;
	private TextView promotionPrice;
	private TextView goodsRecomInfo;
	private TextView purchaserCount;// 多少人购买；
	private RatingBar goodsRating;
	private Button goodsBuyBtn;
	private boolean isRecommend = false;
	private TProduct tProduct;

	public TodayRecomGoodsBuyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calling onFinishInflate here makes the child views usable as soon as the constructor
		// returns.
		onFinishInflate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// goodsBuyBtn is set only by init, so it marks whether the layout was already inflated;
		// without this check the framework's second call would inflate a second copy and leave
		// listeners on the first.
		if (goodsBuyBtn == null) {
			LayoutInflater.from(getContext()).inflate(
					R.layout.vbuy_goods_entry_today_view, this);
			init();
			setListener();
		}
		fillView();
	}

	private void init() {
		img = (ImageView) findViewById(R.id.goods_buy_img);
		goodsImg = (ImageView) findViewById(R.id.goods_buy_userImg);
		goodsName = (TextView) findViewById(R.id.goods_buy_goodsName);
		originalPrice = (TextView) findViewById(R.id.goods_buy_price);
		promotionPrice = (TextView) findViewById(R.id.goods_buy_discountPrice);
		goodsRecomInfo = (TextView) findViewById(R.id.goods_buy_info);
		purchaserCount = (TextView) findViewById(R.id.goods_buy_number);
		goodsRating = (RatingBar) findViewById(R.id.vbuy_details_buynumber);
		goodsBuyBtn = (Button) findViewById(R.id.goods_buy_btn);
	}

	private void fillView() {
		// The top image background is reset on each refresh, even before a product is bound.
		img.setBackgroundResource(R.drawable.com_ic_currency_normal);
		// Until initData supplies a product, nothing but the image background is filled.
		if (tProduct != null) {

			if (ManyUtils.isNotEmpty(tProduct.getDescription())) {
				goodsRecomInfo.setText(Html
						.fromHtml(tProduct.getDescription()));
			} else {
				goodsRecomInfo.setText("");
			}
			// Name, prices, rating and icon all come from the base record; without it only the
			// default image is shown and the earlier text stays.
			if (tProduct.getBase() != null) {
				goodsName.setText(tProduct.getBase().getName());
				originalPrice
						.setText("￥"
								+ VbuyUtils
										.getNumFormat(tProduct.getBase()
												.getOriginalPrice()
												.doubleValue()));
				// 中划线；
				originalPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);

				promotionPrice.setText(VbuyUtils.getNumFormat(tProduct.getBase()
						.getCurrentPrice().doubleValue()));
				goodsRating.setRating(tProduct.getBase().getRatingScore()
						.floatValue());
				// 加载；
				ImageLoader
						.getInstance()
						.displayImage(
								UrlConfig.getProductIconUrl(tProduct.getBase()
										.getIconId().longValue()), goodsImg,
								R.drawable.com_bg_default, Define.options);
			} else {
				goodsImg.setBackgroundResource(R.drawable.com_bg_default);
			}
			// Number sold e.g. 25 shows "25人购买"; zero or a missing base clears the text.
			if (tProduct.getBase() != null
					&& tProduct.getBase().getSoldCount() > 0) {
				purchaserCount.setText(tProduct.getBase().getSoldCount()
						+ "人购买");
			} else {
				purchaserCount.setText("");
			}
			// Recommend mode shows a labelled payment button; otherwise the button has no text and
			// a cart background.
			if (isRecommend) {
				goodsBuyBtn.setText("立即购买");
				goodsBuyBtn.setBackgroundResource(R.drawable.com_bt_payment);
			} else {
				goodsBuyBtn.setText("");
				goodsBuyBtn.setBackgroundResource(R.drawable.com_ic_bg_shoping);
			}
		}
	}

	/**
	 * Binds the product; isRecommend also decides what a tap on the button does.
	 */
	public void initData(TProduct tProduct, boolean isRecommend) {
		this.tProduct = tProduct;
		this.isRecommend = isRecommend;
		fillView();
	}

	private void setListener() {

		goodsBuyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isRecommend is read when the button is tapped, so the latest initData call
				// decides the action.
				if (isRecommend) {
					Intent intent = new Intent();
					intent.setClass(getContext(), GoodsBuyNowActivity.class);
					intent.putExtra("TPRODUCT", tProduct);
					getContext().startActivity(intent);
				} else {
					addItem(1);
				}
			}
		});
	}

	/**
	 * 添加购物车
	 */
	private void addItem(int qty) {
		// With no network only a toast is shown; no dialog opens and no request is sent.
		if (!ManyUtils.checkNetwork(getContext())) {
			Constants.showLongToast(getContext(),
					getContext().getString(R.string.net_please));
		} else {
			// The progress dialog opens before the request is sent.
			BaseApplication.getInstance().showProgressDialog(getContext());
			String url = "oCartService?_m=addItem";
			Map<String, Object> params = new HashMap<String, Object>();
			// Each tap adds one unit, because the listener passes qty as 1.
			params.put("productId", tProduct.getId());
			params.put("quantity", qty);
			FinalHttp fh = FinalHttp.create(BaseApplication.getInstance()
					.getVbuyHttpConfig());
			fh.postService(url, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object obj, String url,
						String state, String status, String data, String msg) {
					super.onSuccess(obj, url, state, status,
							data, msg);
					try {
						// Only state "0" counts as success; any other state dismisses the dialog
						// and shows a failure toast.
						if (state.equals("0")) {
							LogUtil.getLogger().e("--------加入购物车成功--------" + msg);
							Constants.showShortToast(getContext(), "成功加入购物车");

							Intent intent = new Intent();
							// The broadcast lets receivers of this action refresh the cart count
							// without this view knowing them.
							intent.setAction(VbuyContants.getInstance().ACTION_INTENT_UPDATE_CART_COUNT);
							getContext().sendBroadcast(intent);

							// Both branches dismiss the progress dialog; onFailure dismisses it
							// for a failed request.
							BaseApplication.getInstance().dismissProgressDialog();
						} else {
							BaseApplication.getInstance().dismissProgressDialog();
							Constants.showShortToast(getContext(),
							"加入购物车失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Object tag, String url, Throwable t, int errorNo, String strMsg) {
					// A failed request only closes the dialog and shows no message.
					BaseApplication.getInstance().dismissProgressDialog();
				}
			});
		}

	}

}
