/* Stand-in servers (see StubServer): the paths of the app's circles area. */
package com.belnevia.stubs.server;

class CirclesArea extends Area {

	CirclesArea(Store store) {
		super(store);
	}

	@Override
	void register(StubServer server) {
	}
}
