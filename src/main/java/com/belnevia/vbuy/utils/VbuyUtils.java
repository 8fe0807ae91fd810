/*
 * Static helpers for the shopping screens. They turn an order error type into a user message that
 * embeds the shop or product name and an error code, format amounts to two decimals, and supply
 * the background drawable ids. They also decide by prefix whether a request URL belongs to these
 * services.
 */
package com.belnevia.vbuy.utils;

import com.belnevia.scc.api.center.open.ecom.order.TOrderErrorType;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

public class VbuyUtils {

	/**
	 * 处理下单错误
	 */
	public static String getError(TOrderErrorType errorType, String shopName,
			String productName) {

		String errorHint;
		// Shop-related types embed `shopName` and product-related types embed `productName`. The
		// explicitly listed remaining types and any unlisted type fall through to the generic
		// message.
		switch (errorType) {

		case SHOP_DELIVERY_TIME_BEYOND:
			errorHint = "【" + shopName + "】该时段配送额已满，暂时不能提供服务。请选择其他店铺购买或更改配送时间。（error:1）";
			break;
		case SHOP_DELIVERY_TIME_OUT:
			errorHint = "您选择的商品不在【" + shopName + "】配送时段内，请修改后重新购买。（error:2）";
			break;
		case SHOP_DELIVERY_NOT_REACHED:
			errorHint = "您选购的商品未达到【" + shopName + "】起送价，请再挑选一些。（error:3）";
			break;
		case SHOP_NOT_OPEN:
			errorHint = "【" + shopName + "】已暂停营业，暂时不能提供服务，请选择其他店铺购买。（error:11）";
			break;
			
		case PRODUCT_NOT_PUBLISHED:
			errorHint = "【" + productName + "】已过期下架或被删除，您可以选择购买其他同类商品。（error:5）";
			break;
		case PRODUCT_BUYNUM_OUT_RANG:
			errorHint = "【" + productName + "】已超出库存数量，请修改后重新购买。（error:6）";
			break;
		case PRODUCT_PRICE_CHANGE:
			errorHint = "【" + productName + "】价格已发生变化，请确认后购买。（error:8）";
			break;
		case PRODUCT_DELIVERY_CHANGE:
			errorHint = "【" + productName + "】配送方式或配送费已发生变化，请确认后购买。（error:9）";
			break;
		case PRODUCT_PAYMENT_CHANGE:
			errorHint = "";
			break;
			
		case SHOP_CLOSED:
		case PRODUCTS_NO_PERMISSION:
		case PRODUCT_USERNUM_OUT_RANG:
		default:
			errorHint = "其他错误";
			break;
		}

		return errorHint.trim();
	}

	/**
	 * 将double类型保留两位小数
	 */
	public static String getNumFormat(double d) {

		// The format call uses the default locale, so the decimal separator follows the device;
		// 3.456 becomes "3.46" and 12.5 becomes "12.50".
		String s = String.valueOf(d);
		
		try {
			s = String.format("%.2f", d);

		} catch (Exception e) {
			e.printStackTrace();
			// If formatting throws, the result becomes zero at two decimals rather than the
			// unformatted value.
			s = "0.00";
		}

		return s;
	}

	/**
	 * 返回背景图片资源id
	 */
	public static int[] getResourceImg() {
		// Builds a new array on each call, in the order yellow, red, green.
		return new int[] { R.drawable.com_bg_yellow, R.drawable.com_bg_red,
				R.drawable.com_bg_green };
	}

	/**
	 * 是否是微购服务的请求
	 */
	public static boolean isVbuyRequestUrl(String url) {

		// Null or empty input returns false without any prefix check.
		if (ManyUtils.isNotEmpty(url)) {

			LogUtil.getLogger().d("isVbuyRequestUrl===url==>" + url + "<==");

			// The match is by case-sensitive prefix, against either the absolute service base
			// address or a bare service name, so a relative path like
			// "oOrderService?_m=cancelOrder" counts.
			if (url.startsWith("http://ecom.scc.campus.example/service/")
					|| url.startsWith("oCartService")
					|| url.startsWith("oDomainService")
					|| url.startsWith("oIdentityService")
					|| url.startsWith("oOrderService")
					|| url.startsWith("oProductListService")
					|| url.startsWith("oProductService")
					|| url.startsWith("oReceivingService")
					|| url.startsWith("oShopIndexService")
					|| url.startsWith("oShopListService")
					|| url.startsWith("oShopService")
					|| url.startsWith("oTakeawayIndexService")) {

				return true;
			}

		}
		return false;
	}
}
