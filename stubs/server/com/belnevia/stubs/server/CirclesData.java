/* Stand-in servers (see StubServer): the circles area's state (circles, members, join requests, places), kept in memory. */
package com.belnevia.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class CirclesData {

	/** Roles in a circle, as isCircleCreator2 names them. */
	public static final String MEMBER = "0", OWNER = "1", ADMIN = "2";

	/** A request to join a circle that needs approval. */
	public static class Application {
		public String codeUser;
		public String message = "";
		public long time;
	}

	public static class Circle {
		public String id;
		public String name = "";
		public String desc = "";
		public String idImage = "";
		public String imageCircle = "";
		/** "1" open to all, "2" joining needs the managers' approval. */
		public String rangeCircle = "1";
		public String idLocation = "";
		public String nameLocation = "";
		public String longitude = "";
		public String latitude = "";
		public String codeCat = "";
		public String codeCreator;
		public long created;
		/** codeUser to role (MEMBER, OWNER, ADMIN), in the order they joined. */
		public final Map<String, String> members = new LinkedHashMap<String, String>();
		public final Map<String, Application> applications = new LinkedHashMap<String, Application>();
		public final Set<String> blacklist = new LinkedHashSet<String>();
		public final Set<String> shutup = new LinkedHashSet<String>();
		public final Set<String> shares = new LinkedHashSet<String>();
		public String notice = "";
		public String isShowNotice = "0";
		public String timeBegin = "";
		public String timeEnd = "";
	}

	/** A place a user created on the map (postCreatePosition). */
	public static class Place {
		public String idLocation;
		public String nameLocation;
		public double longitude;
		public double latitude;
	}

	private static final Map<Store, CirclesData> ALL = new WeakHashMap<Store, CirclesData>();

	/** The circles state of one server's store. */
	public static synchronized CirclesData of(Store store) {
		CirclesData data = ALL.get(store);
		if (data == null) {
			data = new CirclesData(store);
			ALL.put(store, data);
		}
		return data;
	}

	private final Store store;
	/** By id, in the order they were created. */
	public final Map<String, Circle> circles = new LinkedHashMap<String, Circle>();
	public final List<Place> places = new ArrayList<Place>();
	/** codeUser + "/" + idCircle to the time the user last opened the circle's page. */
	final Map<String, Long> viewed = new LinkedHashMap<String, Long>();
	private long lastTime;

	private CirclesData(Store store) {
		this.store = store;
	}

	synchronized long now() {
		lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
		return lastTime;
	}

	/** A new circle owned by its creator. */
	public synchronized Circle create(String codeCreator, String name, String codeCat, String rangeCircle) {
		Circle circle = new Circle();
		circle.id = store.nextId();
		circle.codeCreator = codeCreator;
		circle.name = name;
		circle.codeCat = codeCat;
		circle.rangeCircle = rangeCircle;
		circle.created = now();
		circle.members.put(codeCreator, OWNER);
		circles.put(circle.id, circle);
		return circle;
	}

	public synchronized Circle circle(String id) throws StubServer.Fail {
		Circle circle = id == null ? null : circles.get(id);
		if (circle == null) {
			throw new StubServer.Fail("0", "圈子不存在");
		}
		return circle;
	}

	/** memberState2 of a user in a circle: 1 owner, 5 admin, 2 member, 3 applied, 4 none. */
	public synchronized String memberState(Circle circle, String codeUser) {
		String role = circle.members.get(codeUser);
		if (OWNER.equals(role)) {
			return "1";
		}
		if (ADMIN.equals(role)) {
			return "5";
		}
		if (role != null) {
			return "2";
		}
		return circle.applications.containsKey(codeUser) ? "3" : "4";
	}

	/** The owner and the admins manage a circle. */
	public synchronized boolean manages(Circle circle, String codeUser) {
		String role = circle.members.get(codeUser);
		return OWNER.equals(role) || ADMIN.equals(role);
	}

	public synchronized int createdBy(String codeUser) {
		int n = 0;
		for (Circle circle : circles.values()) {
			if (circle.codeCreator.equals(codeUser)) {
				n++;
			}
		}
		return n;
	}
}
