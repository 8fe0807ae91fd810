/*
 * Receives the result of a third-party share (error, completion or cancel) and does nothing for
 * any of them.
 */
package com.belnevia.smcp.activity.registerAndlogin;

import com.belnevia.share.listener.OnShareListener;
import com.belnevia.share.thirdparty.ThirdParty;

public class ThirdPartyOnShareListener implements OnShareListener {

	@Override
	public void onError(ThirdParty thirdParty, String message) {
		
	}

	@Override
	public void onComplete(ThirdParty thirdParty, Object response) {
		
	}

	@Override
	public void onCancel(ThirdParty thirdParty) {
		
	}
}
