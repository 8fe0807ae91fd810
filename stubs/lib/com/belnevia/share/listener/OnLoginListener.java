/*
 * Stand-in for the share and third-party sign-in SDK (com.belnevia.share): the answer to a
 * sign-in (ShareManager.login): complete with the signed-in account's profile (a ThirdUser; its
 * id is thirdParty.getUid()), error with a message, or cancel. Called on the main thread.
 */
package com.belnevia.share.listener;

import com.belnevia.share.thirdparty.ThirdParty;

public interface OnLoginListener {

	void onComplete(ThirdParty thirdParty, Object response);

	void onError(ThirdParty thirdParty, String message);

	void onCancel(ThirdParty thirdParty);
}
