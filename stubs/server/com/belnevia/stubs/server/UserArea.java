/* Stand-in servers (see StubServer): the paths of the app's user area. */
package com.belnevia.stubs.server;

class UserArea extends Area {

	UserArea(Store store) {
		super(store);
	}

	@Override
	void register(StubServer server) {
	}
}
