/* Stand-in servers (see StubServer): the paths of the app's events area. */
package com.belnevia.stubs.server;

class EventsArea extends Area {

	EventsArea(Store store) {
		super(store);
	}

	@Override
	void register(StubServer server) {
	}
}
