/*
 * Mutable holder of tracker settings whose defaults apply unless a setter is called before the
 * object is handed to Etk.init; UmsEventTracker.init reads each value once there.
 */
package com.belnevia.scc.android.sdk.track;

/**
 * 配置类，提供设置需要的配置方法
 */
public class TrackerConfig {

	/**
	 * UmsEventTracker passes this to setSessionContinueMillis, so it is in milliseconds; the
	 * default 60000 is one minute.
	 */
	private int sessionExpire = 60000;
	private boolean autoLocation = true;
	private boolean updateOnlyWifi = true;
	private int reportPolicy = 1;
	private boolean debug = false;

	public int getSessionExpire() {
		return sessionExpire;
	}

	public void setSessionExpire(int sessionExpire) {
		this.sessionExpire = sessionExpire;
	}

	public boolean isAutoLocation() {
		return autoLocation;
	}

	public void setAutoLocation(boolean autoLocation) {
		this.autoLocation = autoLocation;
	}

	public boolean isUpdateOnlyWifi() {
		return updateOnlyWifi;
	}

	public void setUpdateOnlyWifi(boolean updateOnlyWifi) {
		this.updateOnlyWifi = updateOnlyWifi;
	}

	public int getReportPolicy() {
		return reportPolicy;
	}

	public void setReportPolicy(int reportPolicy) {
		this.reportPolicy = reportPolicy;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

}
