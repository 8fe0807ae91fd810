/*
 * Holds the fields of an app-version answer: upgrade type, version name, package size, download
 * address, change description and a new-version flag. Every field is a plain getter/setter pair
 * with no checks.
 */
package com.belnevia.smcp.activity.main;

/**
 * 
 * @类描述：获取新版本信息并返回 <br/>
 */
public class VersionEntity {

	/**
	 * 版本更新类型
	 */
	private String upgradeType;
	/**
	 * 版本号
	 */
	private String versionName;
	/**
	 * 安装包大小
	 */
	private String apkSize;
	/**
	 * 下载链接
	 */
	private String upgradeURI;
	/**
	 * 变更内容
	 */
	private String upgradeDesc;
	/**
	 * 是否是新版本
	 */
	private int isNewVersion = 0;

	public String getUpgradeType() {
		return upgradeType;
	}

	public void setUpgradeType(String upgradeType) {
		this.upgradeType = upgradeType;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getApkSize() {
		return apkSize;
	}

	public void setApkSize(String apkSize) {
		this.apkSize = apkSize;
	}

	public String getUpgradeURI() {
		return upgradeURI;
	}

	public void setUpgradeURI(String upgradeURI) {
		this.upgradeURI = upgradeURI;
	}

	public String getUpgradeDesc() {
		return upgradeDesc;
	}

	public void setUpgradeDesc(String upgradeDesc) {
		this.upgradeDesc = upgradeDesc;
	}

	/**
	 * Defaults to 0 when never set; the class itself gives no meaning to any value.
	 */
	public int getIsNewVersion() {
		return isNewVersion;
	}

	public void setIsNewVersion(int isNewVersion) {
		this.isNewVersion = isNewVersion;
	}
}
