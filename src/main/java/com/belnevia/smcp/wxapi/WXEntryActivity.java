/*
 * Empty subclass that takes all of its behaviour from WechatHandlerActivity.
 */
package com.belnevia.smcp.wxapi;

import com.belnevia.share.wchat.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity{
}
