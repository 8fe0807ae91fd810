/*
 * Stand-in for the share and third-party sign-in SDK (com.belnevia.share): a listener for the
 * signed-in account's profile (the ThirdUser a completed sign-in hands over).
 */
package com.belnevia.share.listener;

import com.belnevia.share.ThirdUser;
import com.belnevia.share.thirdparty.ThirdParty;

public interface OnRetriveUserListener {

	void onComplete(ThirdParty thirdParty, ThirdUser user);

	void onError(ThirdParty thirdParty, String message);
}
