/*
 * Carries push settings (XMPP domain, host and port, product credentials, notification flags, API
 * address and resource) so they can travel to a service inside an Intent as a Parcelable.
 * Instances come from Builder or, when unparcelled, from CREATOR. Builder holds defaults and lets
 * callers override domain, host and port. At build time it fills an empty product code, secret,
 * API URL, SCC_AT or resource from manifest meta-data, a "props" config map or a fixed name.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package org.elderen.push.config;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

public final class Configurations implements Parcelable, Serializable {
	/**
	 * 推送域名
	 */
	public String mXmppDomain;
	/**
	 * 推送主机地址
	 */
	public String mXmppHost;
	/**
	 * 推送端口
	 */
	public int mXmppPort;
	/**
	 * 产品代码
	 */
	public String mProductCode;
	/**
	 * 产品密钥
	 */
	public String mProductSecret;
	/**
	 * 是否允许通知声音
	 */
	public boolean mNoticeSound;
	/**
	 * Vibration flag; the builder's default is false.
	 */
	public boolean mNoticeVibrate;
	/**
	 * Copied from the builder, whose default is false.
	 */
	public boolean mEnableMd5;
	public String productType;
	/**
	 * 服务器访问地址api
	 */
	public String apiUrl;
	public String SCC_AT;
	public String resource;

	private Configurations() {
	}

	private Configurations(Builder builder) {
		this.mXmppDomain = builder.XMPP_DOMAIN;
		this.mXmppHost = builder.XMPP_HOST;
		this.mXmppPort = builder.XMPP_PORT;
		this.mProductCode = builder.productCode;
		this.mProductSecret = builder.productSecret;
		this.mEnableMd5 = builder.enableMd5;
		this.mNoticeSound = builder.noticeSounce;
		this.mNoticeVibrate = builder.noticeVibrate;
		this.productType = builder.productType;
		this.apiUrl = builder.apiUrl;
		this.SCC_AT = builder.SCC_AT;
		this.resource = builder.resource;
	}

	@Override
	public int describeContents() {
		// Zero declares that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the Parcel constructor exactly; moving productType ahead of
		// the boolean array, for example, would shift every later read.
		dest.writeString(mXmppDomain);
		dest.writeString(mXmppHost);
		dest.writeInt(mXmppPort);
		dest.writeString(mProductCode);
		dest.writeString(mProductSecret);
		// The three flags are packed into one array, and the reader must allocate the same length,
		// 3, for readBooleanArray to accept it.
		dest.writeBooleanArray(new boolean[] { mNoticeSound, mNoticeVibrate,
				mEnableMd5 });
		dest.writeString(productType);
		dest.writeString(apiUrl);
		dest.writeString(SCC_AT);
		dest.writeString(resource);
	}

	public static final Parcelable.Creator<Configurations> CREATOR = new Parcelable.Creator<Configurations>() {
		@Override
		public Configurations createFromParcel(Parcel in) {
			return new Configurations(in);
		}

		@Override
		public Configurations[] newArray(int size) {
			return new Configurations[size];
		}
	};

	private Configurations(Parcel in) {
		this.mXmppDomain = in.readString();
		this.mXmppHost = in.readString();
		this.mXmppPort = in.readInt();
		this.mProductCode = in.readString();
		this.mProductSecret = in.readString();
		// Index 0 is sound, 1 is vibrate and 2 is md5, mirroring the write order.
		boolean[] values = new boolean[3];
		in.readBooleanArray(values);
		this.mNoticeSound = values[0];
		this.mNoticeVibrate = values[1];
		this.mEnableMd5 = values[2];
		this.productType = in.readString();
		this.apiUrl = in.readString();
		this.SCC_AT = in.readString();
		this.resource = in.readString();
	}

	@Override
	public String toString() {
		return "Configuration mProductCode = " + mProductCode
				+ " mProductSecret = " + mProductSecret + " productType:"
				+ productType;
	}

	public static class Builder {
		/**
		 * Defaults used unless a setter overrides them; 5222 is the standard XMPP client port.
		 */
		private String XMPP_DOMAIN = "@push.vendor.example";
		private String XMPP_HOST = "172.18.33.54";
		private int XMPP_PORT = 5222;
		/**
		 * Meta-data key names that are looked up at build time when the matching field is empty.
		 */
		private final String ELDEREN_API_KEY = "ELDEREN_API_KEY";
		private final String ELDEREN_API_SECRET = "ELDEREN_API_SECRET";
		private final String API_URL = "apiUrl";

		private String productCode = null;
		private String productType = null;
		private String productSecret = null;
		private String apiUrl;
		private boolean enableMd5 = false;
		private boolean noticeSounce = true;
		private boolean noticeVibrate = false;
		private String SCC_AT;
		private String resource = null;
		private String packageName = null;

		private Context context;

		public Builder(Context context) {
			// Storing the application context keeps the builder from holding a shorter-lived
			// context such as an activity.
			this.context = context.getApplicationContext();
		}

		public Builder enableLogging() {
			// Turns on logging globally through the static logger, not just for this
			// configuration.
			L.enableLogging();
			return this;
		}

		/**
		 * 设置推送域名
		 */
		public Builder setPushDomain(String domain) {
			XMPP_DOMAIN = domain;
			return this;
		}

		public Builder setPushHost(String host) {
			XMPP_HOST = host;
			return this;
		}

		public Builder setPushPort(int port) {
			XMPP_PORT = port;
			return this;
		}

		public Configurations build() {
			// Filled values stay in the builder, so a second build reuses them instead of looking
			// them up again.
			initEmptyFiledsWithDefaultValues();
			return new Configurations(this);
		}

		/**
		 * Only empty fields are filled. Product code, secret and API URL come from manifest
		 * meta-data keys, SCC_AT from the "props" config map, and resource defaults to
		 * "ElderenClient".
		 */
		private void initEmptyFiledsWithDefaultValues() {
			packageName = context.getPackageName();
			if (TextUtils.isEmpty(productCode)) {
				productCode = AppUtils.getMetaString(context,
						ELDEREN_API_KEY);
			}
			if (TextUtils.isEmpty(productSecret)) {
				productSecret = AppUtils.getMetaString(context,
						ELDEREN_API_SECRET);
			}
			if (TextUtils.isEmpty(apiUrl)) {
				apiUrl = AppUtils.getMetaString(context, API_URL);
			}
			if (TextUtils.isEmpty(SCC_AT)) {
				Map<String, String> map = AppUtils.getConfigMap(context,
						"props");
				// Takes the value of the first entry whose key is exactly "SCC_AT"; if no entry
				// matches, SCC_AT is left as it was.
				for (Map.Entry<String, String> entry : map.entrySet()) {
					if ("SCC_AT".equals(entry.getKey())) {
						SCC_AT = entry.getValue();
						break;
					}
				}
			}
			if (TextUtils.isEmpty(resource)) {
				resource = "ElderenClient";
			}

		}
	}

}
