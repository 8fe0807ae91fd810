/* Stand-in servers (see StubServer): the paths of the app's shop area. */
package com.belnevia.stubs.server;

class ShopArea extends Area {

	ShopArea(Store store) {
		super(store);
	}

	@Override
	void register(StubServer server) {
	}
}
