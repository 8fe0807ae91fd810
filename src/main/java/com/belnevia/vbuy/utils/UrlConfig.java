/*
 * Builds file-service addresses for shop images. Each public method fixes the type, and fileUrl
 * adds the id to the base url of the shop http config. The base is read on every call, so a
 * changed config applies at once.
 */
package com.belnevia.vbuy.utils;

import com.belnevia.smcp.util.BaseApplication;

/**
 * Addresses of the shop's images: the platform's file service on the shop server
 * ("oFileService?_m=download&type=kind&id=fileId"), whose base comes from the shop http config.
 */
public class UrlConfig {
	private static String fileUrl(String type, Object id) {
		String base = BaseApplication.getInstance().getVbuyHttpConfig().getBaseUrl();
		// A null base gives a relative address of just "oFileService…".
		if (base == null) {
			base = "";
		} else if (base.length() > 0 && !base.endsWith("/")) {
			base += "/";
		}
		// The id goes in through string concatenation without URL encoding, so a null id gives
		// "id=null".
		return base + "oFileService?_m=download&type=" + type + "&id=" + id;
	}

	public static String getEcomPosterUrl(Object idFile) {
		return fileUrl("poster", idFile);
	}

	public static String getProductIconUrl(Object iconId) {
		return fileUrl("productIcon", iconId);
	}

	public static String getProductDetailUrl(Object image) {
		return fileUrl("productImage", image);
	}

	public static String getShopIconUrl(Object logoId) {
		return fileUrl("shopLogo", logoId);
	}

	public static String getShopBgUrl(Object bgId) {
		return fileUrl("shopBg", bgId);
	}

	public static String getUserAvatarUrl(Object avatar) {
		return fileUrl("avatar", avatar);
	}
}
