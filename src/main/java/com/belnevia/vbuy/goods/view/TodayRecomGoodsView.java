/*
 * Renders one product card (image, name, prices, rating, sales count, shop name and a buy or cart
 * button) from a TProduct and makes the button either open the buy-now screen or add one unit to
 * the cart. Both construction paths end in onFinishInflate, which inflates a layout, looks up the
 * child views in init and then binds data in fillView. initData can rebind later with a new
 * product and the recommend flag. The isRecommend field is read both when the button is styled and
 * again at click time, so it decides which action a click performs.
 */
package com.belnevia.vbuy.goods.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.belnevia.scc.api.center.open.ecom.product.TProductStatus;
import com.belnevia.scc.api.center.open.ecom.shop.TShopStatus;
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
 * 今日推荐商品项
 */
public class TodayRecomGoodsView extends RelativeLayout {
	/**
	 * Null when built from XML until initData supplies a product; while it is null, fillView only
	 * sets the small icon.
	 */
	private TProduct tProduct;
	private ImageView img, goodsImg;
	private TextView goodsName, originalPrice, promotionPrice, goodsRecomInfo,
			purchaserCount, shopName;
	private RatingBar goodsRating;
	private Button goodsBuyBtn;
	/**
	 * Chooses the layout and is fixed once set, because only the programmatic constructor assigns
	 * it before the layout is inflated.
	 */
	private boolean isSearch = false;
	private boolean isRecommend = false;

	public TodayRecomGoodsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The flags must be assigned before onFinishInflate runs, since that call picks the layout and
	 * binds the product at once.
	 */
	public TodayRecomGoodsView(Context context, TProduct tProduct,
			boolean isSearch) {
		super(context);
		this.tProduct = tProduct;
		this.isSearch = isSearch;
		// The framework calls onFinishInflate only after inflating from XML, so this path calls it
		// directly to inflate the layout and bind the product.
		onFinishInflate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// On the XML path isSearch is still false, so those instances always use the
		// today-recommend layout.
		if (isSearch) {
			LayoutInflater.from(getContext()).inflate(
					R.layout.vbuy_item_recom_goods_layout, this);
		} else {
			LayoutInflater.from(getContext()).inflate(
					R.layout.vbuy_item_today_recom, this);
		}

		init();
		fillView();
	}

	private void init() {
		img = (ImageView) findViewById(R.id.img);
		goodsImg = (ImageView) findViewById(R.id.goods_img);
		goodsName = (TextView) findViewById(R.id.goods_name);
		originalPrice = (TextView) findViewById(R.id.original_price);
		promotionPrice = (TextView) findViewById(R.id.promotion_price);
		goodsRecomInfo = (TextView) findViewById(R.id.goods_recom_info);
		purchaserCount = (TextView) findViewById(R.id.purchaser_count);
		shopName = (TextView) findViewById(R.id.shop_name);
		goodsRating = (RatingBar) findViewById(R.id.ratingbar);
		goodsBuyBtn = (Button) findViewById(R.id.goods_buy_btn);
	}

	private void fillView() {

		img.setBackgroundResource(R.drawable.com_ic_currency_normal);
		if (null != tProduct) {

			// The title is rendered as HTML; a missing base or an empty title clears the text, so
			// a reused view shows no stale value.
			if (null != tProduct.getBase()
					&& ManyUtils.isNotEmpty(tProduct.getBase().getTitle())) {
				goodsRecomInfo.setText(Html.fromHtml(tProduct.getBase().getTitle()));
			} else {
				goodsRecomInfo.setText("");
			}

			if (null != tProduct.getBase()) {
				goodsName.setText(tProduct.getBase().getName());
				originalPrice.setText("￥"
						+ VbuyUtils.getNumFormat(tProduct.getBase()
								.getOriginalPrice().doubleValue()));
				// The strike-through flag marks the original price as superseded by the promotion
				// price shown next to it.
				originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				promotionPrice.setText(VbuyUtils.getNumFormat(tProduct.getBase()
						.getCurrentPrice().doubleValue()));
				goodsRating.setRating(tProduct.getBase().getRatingScore()
						.floatValue());
				ImageLoader.getInstance().displayImage(
						UrlConfig.getProductIconUrl(tProduct.getBase()
								.getIconId()), goodsImg, R.drawable.com_bg_default,Define.options
	);
			} else {
				goodsImg.setBackgroundResource(R.drawable.com_bg_default);
			}

			// Only a positive count is shown, so 35 becomes "35人购买", while 0 or a missing base
			// clears the field.
			if (null != tProduct.getBase()
					&& tProduct.getBase().getSoldOrderCount() > 0) {
				purchaserCount.setText(tProduct.getBase()
						.getSoldOrderCount() + "人购买");
			} else {
				purchaserCount.setText("");
			}

			if (null != tProduct.getShop()) {
				// Recommended items get the payment style and a listener that opens the buy-now
				// screen on click, and the shop name is left unset.
				if (isRecommend) {
					setListener();
					goodsBuyBtn.setVisibility(View.INVISIBLE);
					goodsBuyBtn.setText("购买");
					goodsBuyBtn.setTextColor(Color.WHITE);
					goodsBuyBtn
							.setBackgroundResource(R.drawable.com_bt_payment);
				} else {
					goodsBuyBtn.setVisibility(View.VISIBLE);
					goodsBuyBtn.setText("");
					goodsBuyBtn
							.setBackgroundResource(R.drawable.com_ic_bg_shoping);
					// Clicks are wired only when the shop is OPEN and the product is PUBLISH;
					// otherwise the button gets the not-pressed background and no new listener.
					if (tProduct.getShop().getStatus() == TShopStatus.OPEN
							&& tProduct.getStatus() == TProductStatus.PUBLISH) {
						goodsBuyBtn
								.setBackgroundResource(R.drawable.com_ic_bg_shoping);
						setListener();
					} else {
						goodsBuyBtn
								.setBackgroundResource(R.drawable.com_ic_bg_shoping_nopressed);
					}
					shopName.setText(tProduct.getShop().getName());
				}
			} else {
				// With no shop data the cart button is shown and wired without any status check.
				goodsBuyBtn.setBackgroundResource(R.drawable.com_ic_bg_shoping);
				setListener();
			}
		}
	}

	/**
	 * Rebinds this view, which is how a parent sets up an instance inflated from XML.
	 */
	public void initData(TProduct tProduct, boolean isRecommend) {
		this.tProduct = tProduct;
		this.isRecommend = isRecommend;
		fillView();
	}

	/**
	 * Each call replaces any earlier click listener, and the listener reads isRecommend and
	 * tProduct when the click happens, not when it is attached.
	 */
	private void setListener() {
		goodsBuyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRecommend) {
					Intent intent = new Intent();
					intent.setClass(getContext(), GoodsBuyNowActivity.class);
					// The product goes into the intent as an extra, so TProduct must be
					// serializable or parcelable for this call to work.
					intent.putExtra("TPRODUCT", tProduct);
					getContext().startActivity(intent);
				} else {
					addItem(1);
				}
			}
		});
	}

	/**
	 * 加入购物车
	 */
	private void addItem(int count) {
		// With no network only a toast is shown and no request is made.
		if (!ManyUtils.checkNetwork(getContext())) {
			Constants.showLongToast(getContext(),
					getContext().getString(R.string.net_wrong));
		} else {
			// The dialog is dismissed in every branch of the callbacks below, so each request path
			// must keep one dismiss.
			BaseApplication.getInstance().showProgressDialog(getContext());
			String url = "oCartService?_m=addItem";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("productId", tProduct.getId());
			params.put("quantity", count);
			FinalHttp fh = FinalHttp.create(BaseApplication.getInstance()
					.getVbuyHttpConfig());
			fh.postService(url, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t, String uri, String state,
						String status, String msg, String string) {
					super.onSuccess(t, uri, state, status, msg, string);
					try {
						// State "0" means success; the broadcast then lets other components
						// refresh the cart item count.
						if (state.equals("0")) {
							LogUtil.getLogger().e("--------加入购物车成功--------"
									+ string);
							Constants
									.showShortToast(getContext(), "成功加入购物车");
							Intent i = new Intent();
							i.setAction(VbuyContants.getInstance().ACTION_INTENT_UPDATE_CART_COUNT);
							getContext().sendBroadcast(i);

							BaseApplication.getInstance().dismissProgressDialog();
						} else {
							BaseApplication.getInstance().dismissProgressDialog();
							Constants.showShortToast(getContext(), "加入购物车失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Object tag, String url, Throwable t, int errorNo, String strMsg) {
					BaseApplication.getInstance().dismissProgressDialog();
				}
			});
		}
	}
}
