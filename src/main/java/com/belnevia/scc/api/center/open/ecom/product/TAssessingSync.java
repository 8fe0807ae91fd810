/*
 * Three constant sync targets, named for product assessments.
 */
package com.belnevia.scc.api.center.open.ecom.product;

public enum TAssessingSync {
	SNS_FEED, SINA_WEIBO, RENREN
}
