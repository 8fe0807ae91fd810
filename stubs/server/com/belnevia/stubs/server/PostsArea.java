/* Stand-in servers (see StubServer): the paths of the app's posts area. */
package com.belnevia.stubs.server;

class PostsArea extends Area {

	PostsArea(Store store) {
		super(store);
	}

	@Override
	void register(StubServer server) {
	}
}
