/*
 * Stand-in for the share and third-party sign-in SDK (com.belnevia.share): the answer to a share:
 * complete with the service's response, error with a message, or cancel. Called on the main
 * thread.
 */
package com.belnevia.share.listener;

import com.belnevia.share.thirdparty.ThirdParty;

public interface OnShareListener {

	void onError(ThirdParty thirdParty, String message);

	void onComplete(ThirdParty thirdParty, Object response);

	void onCancel(ThirdParty thirdParty);
}
