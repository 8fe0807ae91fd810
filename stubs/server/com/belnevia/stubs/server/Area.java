/* Stand-in servers (see StubServer): one area of the app registers the paths its screens call. */
package com.belnevia.stubs.server;

import java.util.Arrays;
import java.util.List;

public abstract class Area {
	protected final Store store;

	protected Area(Store store) {
		this.store = store;
	}

	abstract void register(StubServer server);

	static List<Area> all(Store store) {
		return Arrays.asList(new StartArea(store), new PostsArea(store), new CirclesArea(store),
				new FriendsArea(store), new UserArea(store), new EventsArea(store), new ShopArea(store));
	}

	/** A required field of a request, else a reply of state 0 with msg. */
	protected static String required(Request request, String name) throws StubServer.Fail {
		String value = request.param(name);
		if (value == null || value.trim().isEmpty()) {
			throw new StubServer.Fail("0", name + " is required");
		}
		return value;
	}
}
