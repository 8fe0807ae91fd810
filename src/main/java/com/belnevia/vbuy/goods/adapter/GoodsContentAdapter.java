/*
 * Binds one product to a single-row detail screen. getView inflates the layout once, caches its
 * views in a ViewHolder kept in the row's tag, and fills them from the TProduct given at
 * construction. The remaining stock taken from an amount limit decides, together with product and
 * shop status, whether the buy-now and add-to-cart buttons get listeners. Poster indicator dots
 * live in the posterText field, which the pager's page-change listener reads to highlight the
 * current page. Add-to-cart goes through addItem, which posts a one-unit request and broadcasts a
 * cart-count update on success.
 */
package com.belnevia.vbuy.goods.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.scc.api.center.open.ecom.TDeliveryType;
import com.belnevia.scc.api.center.open.ecom.product.TProduct;
import com.belnevia.scc.api.center.open.ecom.product.TProductDelivery;
import com.belnevia.scc.api.center.open.ecom.product.TProductLimit;
import com.belnevia.scc.api.center.open.ecom.product.TProductLimitType;
import com.belnevia.scc.api.center.open.ecom.product.TProductStatus;
import com.belnevia.scc.api.center.open.ecom.shop.TShopStatus;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.chapman.ChapmanActivity;
import com.belnevia.vbuy.goods.GoodsBuyNowActivity;
import com.belnevia.vbuy.goods.GoodsDetailsIntroduceActivity;
import com.belnevia.vbuy.goods.LocationOverlay;
import com.belnevia.vbuy.goods.view.PosterViewPager;
import com.belnevia.vbuy.utils.VbuyContants;
import com.belnevia.vbuy.utils.VbuyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 商品详情的主体界面
 */
public class GoodsContentAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The product shown; when it is null the adapter reports no rows and getView binds nothing.
	 */
	private TProduct tProduct;

	private IBuyNow iBuyNow;
	/**
	 * Indicator views for the current posters, rebuilt on each bind; onPageSelected colours entry
	 * i blue when i is the selected page and white otherwise.
	 */
	private ArrayList<TextView> posterText = new ArrayList<TextView>();

	public GoodsContentAdapter(Context c, TProduct tProduct, IBuyNow iBuyNow) {
		this.mContext = c;
		this.tProduct = tProduct;
		this.iBuyNow = iBuyNow;
	}

	@Override
	public int getCount() {
		// The whole detail page is one row, so the count is 1 with a product and 0 without one.
		return tProduct != null ? 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// 初始化view对象
		if (convertView == null) {
			// Only a fresh row inflates and looks up views; a recycled row reuses the holder from
			// its tag, so every value below is set again on each call.
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.goodsdetail_content_layout, null);
			holder.posterViewPager = (PosterViewPager) convertView.findViewById(R.id.posterViewPager);
			holder.posterIndexLayout = (LinearLayout) convertView.findViewById(R.id.posterIndexLayout);
			holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
			holder.goodsIntroduce = (TextView) convertView.findViewById(R.id.goods_introduce);
			holder.goodsPromotionPrice = (TextView) convertView.findViewById(R.id.goods_promotion_price);
			holder.goodsCostPrice = (TextView) convertView.findViewById(R.id.goods_cost_price);
			holder.goodsPriceIntroduce = (TextView) convertView.findViewById(R.id.goods_price_introduce);
			holder.surplusCount = (TextView) convertView.findViewById(R.id.surplus_count);
			holder.freightPrice = (TextView) convertView.findViewById(R.id.freight_price);
			holder.saleCount = (TextView) convertView.findViewById(R.id.sale_count);
			holder.goodsShop = (TextView) convertView.findViewById(R.id.goods_shop);
			holder.shopAddress = (TextView) convertView.findViewById(R.id.shop_address);
			holder.shopPhone = (TextView) convertView.findViewById(R.id.shop_phone);
			holder.goodsPurchaseNotes = (TextView) convertView.findViewById(R.id.goods_buy_notes);
			holder.intarduceWebview = (TextView) convertView.findViewById(R.id.introduce_webview);
			holder.buyNowBtn = (Button) convertView.findViewById(R.id.buy_now_btn);
			holder.addCartBtn = (Button) convertView.findViewById(R.id.addCartBtn);
			holder.webviewLayout = (LinearLayout) convertView.findViewById(R.id.webview_layout);
			holder.phoneContentLayout = (LinearLayout) convertView.findViewById(R.id.shop_phone_content_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (tProduct != null) {
			// A new poster adapter is made on each bind, and its count also drives the indicator
			// dots further down.
			ShopPosterAdapter posterAdapter = new ShopPosterAdapter(mContext, tProduct.getImages());// 商品海报的adapter
			holder.posterViewPager.setAdapter(posterAdapter); // 商品海报
			holder.goodsName.setText(tProduct.getBase().getName());// 商品名称
			holder.goodsIntroduce.setText(tProduct.getBase().getTitle());// 商品介绍
			holder.goodsPromotionPrice.setText(VbuyUtils.getNumFormat(tProduct.getBase().getCurrentPrice()
					.doubleValue()));// 优惠价格
			holder.goodsCostPrice.setText("￥" + VbuyUtils.getNumFormat(tProduct.getBase().getOriginalPrice().doubleValue()));// 成本价格
			// setFlags replaces all the paint's flags with the strike-through flag, drawing a line
			// through the original price.
			holder.goodsCostPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中间划线的TextView
			// Long.MAX_VALUE means no stock cap; it stays so unless an AMOUNT limit exists, so
			// products without one are never blocked by stock.
			long amount = Long.MAX_VALUE;
			if (tProduct.getProductLimit() != null && tProduct.getProductLimit().size() > 0) {
				boolean isAmount = false;
				for (TProductLimit limit : tProduct.getProductLimit()) {
					if (limit.getType() == TProductLimitType.AMOUNT) {
						isAmount = true;
						// Remaining stock is the limit minus units already ordered, e.g. T1 of 50
						// with 12 ordered gives 38, shown as 38 followed by the unit; 0 or below
						// later greys out the buy buttons. With several AMOUNT limits the last one
						// wins.
						amount = limit.getT1() - tProduct.getOrderCount();
						holder.surplusCount.setText(limit.getT1() - tProduct.getOrderCount() + "" + tProduct.getBase().getUnit());// 剩余数量
					}
				}
				if (!isAmount) {
					holder.surplusCount.setText("不限");
				}
			} else {
				holder.surplusCount.setText("不限");
			}

			if (tProduct.getProductDelivery() != null && tProduct.getProductDelivery().size() > 0) {
				// Each delivery entry overwrites the freight text, so the last entry in the list
				// decides what is shown; SOCIAL and CAMPUS show their fee, any other type shows
				// zero.
				for (TProductDelivery itme : tProduct.getProductDelivery()) {// 运费
					if (itme.getDeliveryType() == TDeliveryType.NONE) {
						holder.freightPrice.setText("￥0.00");// 运费
					} else if (itme.getDeliveryType() == TDeliveryType.SOCIAL) {
						holder.freightPrice.setText("￥" + VbuyUtils.getNumFormat(itme.getFee().doubleValue()));// 运费
					} else if (itme.getDeliveryType() == TDeliveryType.CAMPUS) {
						holder.freightPrice.setText("￥" + VbuyUtils.getNumFormat(itme.getFee().doubleValue()));// 运费
					} else {
						holder.freightPrice.setText("￥0.00");// 运费
					}
				}
			} else {
				holder.freightPrice.setText("￥0.00");// 运费
			}

			if (tProduct.getBase() != null) {
				holder.saleCount.setText(tProduct.getBase().getSoldCount() + tProduct.getBase().getUnit());// 销售数量
			} else {
				holder.saleCount.setText("0" + tProduct.getBase().getUnit());// 销售数量
			}

			if (tProduct.getShop() != null) {
				holder.goodsShop.setText(tProduct.getShop().getName());// 商品店铺
				if (tProduct.getShop().getDetail() != null) {
					if (tProduct.getShop().getDetail().getAddress() == null) {
						holder.shopAddress.setVisibility(View.GONE);
					} else {
						holder.shopAddress.setVisibility(View.VISIBLE);
						holder.shopAddress.setText(tProduct.getShop().getDetail().getAddress());// 店铺地址
					}
					if (tProduct.getShop().getDetail().getTelephone() == null) {
						holder.shopPhone.setVisibility(View.GONE);
					} else {
						if (ManyUtils.isNotEmpty(tProduct.getShop().getDetail().getTelephone())) {
							// A comma-separated telephone field becomes one tappable line per
							// number, e.g. two numbers give two TextViews, each dialling its own
							// number.
							String[] phoneArr = tProduct.getShop().getDetail().getTelephone().split(",");
							// Cleared first because a recycled row would otherwise keep the
							// numbers from the previous bind.
							holder.phoneContentLayout.removeAllViews();
							for (final String phoneNo : phoneArr) {
								TextView tv = new TextView(mContext);
								tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_ic_telphone, 0, 0, 0);
								tv.setText(phoneNo);
								tv.setTextSize(14);
								tv.setPadding(0, 10, 5, 0);
								tv.setCompoundDrawablePadding(10);
								tv.setTextColor(mContext.getResources().getColor(R.color.blue));
								tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
								tv.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										try {
											// ACTION_CALL dials directly; any exception from
											// starting it is caught and printed instead of
											// propagating.
											Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo));
											mContext.startActivity(intent);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
								holder.phoneContentLayout.addView(tv);
							}
						}
						// The single-text phone view stays hidden here; the numbers are shown
						// through phoneContentLayout instead.
						holder.shopPhone.setVisibility(View.GONE);
						holder.shopPhone.setText(tProduct.getShop().getDetail().getTelephone());// 联系电话
					}
				} else {
					holder.shopAddress.setVisibility(View.GONE);
					holder.shopPhone.setVisibility(View.GONE);
				}
			}
			// The memo is parsed as HTML and shown as styled text.
			holder.goodsPurchaseNotes.setText(Html.fromHtml(tProduct.getMemo()));// 购买须知
			holder.intarduceWebview.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra(VbuyContants.getInstance().PRODUCT_ID, tProduct.getId());
					intent.setClass(mContext, GoodsDetailsIntroduceActivity.class);
					mContext.startActivity(intent);
				}
			});
			// Below API 11 the summary is cut by characters; from 11 on it is cut by laid-out
			// lines once the view has been measured.
			if (Build.VERSION.SDK_INT < 11) {
				String str = tProduct.getBase().getSummary();
				// Summaries longer than 130 characters keep their first 120 plus "...", so a
				// 200-character summary becomes 123 characters; 130 or fewer pass unchanged.
				if (ManyUtils.isNotEmpty(tProduct.getBase().getSummary()) && tProduct.getBase().getSummary().length() > 130) {
					str = tProduct.getBase().getSummary().toString().substring(0, 120);
					str += "...";
				}
				// The summary is inserted into the goods_detail_introduce string resource, and the
				// result is parsed as HTML.
				holder.intarduceWebview.setText(Html.fromHtml(mContext.getResources().getString(R.string.goods_detail_introduce, str)));
			} else {
				holder.intarduceWebview.setText(Html.fromHtml(mContext.getResources().getString(R.string.goods_detail_introduce,
						tProduct.getBase().getSummary())));
				final TextView mtv = holder.intarduceWebview;
				ViewTreeObserver observer = holder.intarduceWebview.getViewTreeObserver();
				// Line counts exist only after layout, hence the wait for a global layout pass.
				observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						ViewTreeObserver obs = mtv.getViewTreeObserver();
						// Removed before setText so the relayout caused by the shorter text does
						// not run this listener again.
						obs.removeGlobalOnLayoutListener(this);// 这个方法过期了
						if (mtv.getLineCount() >= 6) {
							// With six or more lines the text is cut at the end of the sixth line
							// (index 5), seven more characters are dropped, "..." is appended, and
							// the result is formatted through the same resource again.
							int lineEndIndex = mtv.getLayout().getLineEnd(5);
							String text = mtv.getText().subSequence(0, lineEndIndex - 7) + "...";
							mtv.setText(Html.fromHtml(mContext.getResources().getString(R.string.goods_detail_introduce, text)));
						}
					}
				});
			}

			// Buying is enabled only for a published product whose shop exists, has status OPEN or
			// CLOSE, and whose remaining stock from the limit loop is positive.
			if (tProduct.getStatus() == TProductStatus.PUBLISH && tProduct.getShop() != null && (tProduct.getShop().getStatus() == TShopStatus.OPEN || tProduct.getShop().getStatus() == TShopStatus.CLOSE)
					&& (amount > 0)) {// 在出售中
				holder.buyNowBtn.setOnClickListener(new OnClickListener() {// 立即购买
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(mContext, GoodsBuyNowActivity.class);
								// The whole product object travels to the buy-now screen as the
								// TPRODUCT extra.
								intent.putExtra("TPRODUCT", tProduct);
								mContext.startActivity(intent);
							}
						});
				holder.addCartBtn.setOnClickListener(new OnClickListener() { // 加入购物车
							@Override
							public void onClick(View v) {
								addItem();
							}
						});
				holder.buyNowBtn.setBackgroundResource(R.drawable.com_bt_payment);
				holder.addCartBtn.setBackgroundResource(R.drawable.com_bt_addbuy);
			} else {
				// Listeners are cleared as well as the buttons greyed, since a recycled row could
				// still carry listeners from an earlier bind.
				holder.buyNowBtn.setBackgroundResource(R.drawable.com_bt_gray_normal);
				holder.buyNowBtn.setOnClickListener(null);
				holder.addCartBtn.setBackgroundResource(R.drawable.com_bt_gray_normal);
				holder.addCartBtn.setOnClickListener(null);
			}

			if (posterAdapter != null && posterAdapter.getCount() > 0) {
				// Indicator views and posterText are rebuilt together, so list indexes match pager
				// page numbers.
				holder.posterIndexLayout.removeAllViews();
				posterText.clear();
				int size = posterAdapter.getCount();
				for (int i = 0; i < size; i++) {
					TextView tv = new TextView(mContext);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.vbuy_png_width),
							(int) mContext.getResources().getDimension(R.dimen.vbuy_png_height));
					lp.setMargins(5, 0, 0, 0);
					tv.setLayoutParams(lp);
					// The first dot starts highlighted, matching the pager's initial page 0.
					if (i == 0) {
						tv.setBackgroundColor(mContext.getResources().getColor(R.color.blue));
					} else {
						tv.setBackgroundColor(mContext.getResources().getColor(R.color.white));
					}
					holder.posterIndexLayout.addView(tv);
					posterText.add(tv);
				}
				holder.posterViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					// Only the dot at the selected position turns blue, e.g. with three posters
					// and page 2 selected, dots 0 and 1 turn white and dot 2 blue.
					public void onPageSelected(int position) {
						int size = posterText.size();
						for (int i = 0; i < size; i++) {
							if (i == position) {
								posterText.get(i).setBackgroundColor(mContext.getResources().getColor(R.color.blue));
							} else {
								posterText.get(i).setBackgroundColor(mContext.getResources().getColor(R.color.white));
							}
						}
					}

					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
			}
			holder.goodsShop.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, ChapmanActivity.class);
					// Opens the shop screen with the shop id under CHAPMAN_ID.
					intent.putExtra(VbuyContants.getInstance().CHAPMAN_ID, tProduct.getShop().getShopId());
					mContext.startActivity(intent);
				}
			});
			holder.shopAddress.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, LocationOverlay.class);
					// Coordinates go as strings under lat and lon, along with the shop name and
					// the raw telephone field.
					intent.putExtra("lat", String.valueOf(tProduct.getShop().getDetail().getLatitude()));
					intent.putExtra("lon", String.valueOf(tProduct.getShop().getDetail().getLongtitude()));
					intent.putExtra("title", tProduct.getShop().getName());
					intent.putExtra("phoneNum", tProduct.getShop().getDetail().getTelephone());
					mContext.startActivity(intent);
				}
			});

			holder.shopPhone.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Uses the whole telephone field, unsplit, as the tel: number.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tProduct.getShop().getDetail().getTelephone()));
					mContext.startActivity(intent);
				}
			});
			holder.webviewLayout.setBackgroundColor(Color.WHITE);
			// Tapping the summary area opens the same introduction screen as tapping its text,
			// keyed by the product id.
			holder.webviewLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra(VbuyContants.getInstance().PRODUCT_ID, tProduct.getId());
					intent.setClass(mContext, GoodsDetailsIntroduceActivity.class);
					mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	/**
	 * Holds the looked-up views in the row tag so a recycled row skips findViewById.
	 */
	class ViewHolder {
		private PosterViewPager posterViewPager;// 商品海报
		private LinearLayout posterIndexLayout;// 商品海报索引

		private TextView goodsName; // 商品名称
		private TextView goodsIntroduce; // 商品介绍
		private TextView goodsPromotionPrice; // 优惠价格
		private TextView goodsCostPrice; // 成本价格
		private TextView goodsPriceIntroduce; // 描述价格
		private TextView surplusCount; // 剩余数量
		private TextView freightPrice; // 运费
		private TextView saleCount; // 销售数量
		private TextView goodsShop; // 商品店铺
		private TextView shopAddress; // 商品地址
		private TextView shopPhone; // 联系电话
		private TextView goodsPurchaseNotes; // 购买须知
		private TextView intarduceWebview; // 商品介绍
		private Button buyNowBtn; // 立即购买
		private Button addCartBtn; // 加入购物车

		private LinearLayout webviewLayout;
		private LinearLayout phoneContentLayout;// 联系电话内容
	}

	/**
	 * Implemented by the product screen (toBuyNow); the adapter only stores it.
	 */
	public interface IBuyNow {
		void toBuyNow();
	}

	/**
	 * Adds one unit of this product to the server cart; without network only a toast is shown and
	 * no request or dialog starts.
	 */
	private void addItem() {
		if (!ManyUtils.checkNetwork(mContext)) {
			// 提示网络错误
			Constants.showLongToast(mContext, mContext.getResources().getString(R.string.network_error_msg));
		} else {
			// The progress dialog is dismissed when the request answers or fails.
			BaseApplication.getInstance().showProgressDialog(mContext);
			String url = "oCartService?_m=addItem";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("productId", tProduct.getId());
			params.put("quantity", 1);
			FinalHttp.create(BaseApplication.getInstance().getVbuyHttpConfig()).postService(url, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object data, String url, String returnType, String errorNo, String errorCode, String message) {
					super.onSuccess(data, url, returnType, errorNo, errorCode, message);
					BaseApplication.getInstance().dismissProgressDialog();
					try {
						// A returnType of "0" counts as success and any other value shows a
						// failure toast; the broadcast lets ACTION_INTENT_UPDATE_CART_COUNT
						// receivers refresh their cart count.
						if (returnType.equals("0")) {
							LogUtil.getLogger().e("--------加入购物车成功--------" + message);
							Constants.showShortToast(mContext, "成功加入购物车");
							Intent intent = new Intent();
							intent.setAction(VbuyContants.getInstance().ACTION_INTENT_UPDATE_CART_COUNT);
							mContext.sendBroadcast(intent);
						} else {
							Constants.showShortToast(mContext, "加入购物车失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Object tag, String url, Throwable t, int errorNo, String strMsg) {
					// On failure the dialog is closed and no message is shown.
					BaseApplication.getInstance().dismissProgressDialog();
				}
			});
		}

	}
}
