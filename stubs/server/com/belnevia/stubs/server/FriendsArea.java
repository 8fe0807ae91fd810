/* Stand-in servers (see StubServer): the paths of the app's friends area. */
package com.belnevia.stubs.server;

class FriendsArea extends Area {

	FriendsArea(Store store) {
		super(store);
	}

	@Override
	void register(StubServer server) {
	}
}
