/*
 * Stand-in servers (see StubServer, XmppServer): paper planes. A plane thrown (flyType "1") or passed on ("2") to
 * "paperplane@<domain>" flies to a random other user who is online: the catcher gets {"kind":"arrive", the author's
 * fields}, the thrower {"kind":"feedback","ok":true, the catcher's fields}. With nobody online it stays in the sky
 * (the thrower is told so), where a user may intercept it (GET /sid/imService/vid/interceptPlane); its author then
 * hears who caught it.
 */
package com.belnevia.stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class FriendsPlanes {

	static final String NOBODY = "你的纸飞机还在天上飞，暂时没有人接到";

	private static final class Plane {
		String id;
		String author;
		String content;
		String flyTime;
		String time;
		/** Everyone who has had it (the author, catchers, passers): it doesn't come back to them. */
		final Set<String> seen = new HashSet<String>();
	}

	private final XmppServer xmpp;
	private final Map<String, Plane> planes = new LinkedHashMap<String, Plane>();
	/** Planes nobody has caught yet, oldest first. */
	private final List<Plane> sky = new ArrayList<Plane>();

	FriendsPlanes(XmppServer xmpp) {
		this.xmpp = xmpp;
	}

	/** A plane from a user: thrown (flyType "1": content, flyTime) or passed on ("2": idPaperPlane). */
	void fly(String from, JsonObject body) {
		Plane plane;
		boolean thrown = !"2".equals(string(body, "flyType"));
		synchronized (this) {
			if (thrown) {
				plane = new Plane();
				plane.id = xmpp.store.nextId();
				plane.author = from;
				plane.content = string(body, "content");
				plane.flyTime = string(body, "flyTime");
				plane.time = String.valueOf(System.currentTimeMillis());
				planes.put(plane.id, plane);
			} else {
				plane = planes.get(string(body, "idPaperPlane"));
				if (plane == null) {
					return;
				}
			}
			plane.seen.add(from);
		}
		List<String> catchers = new ArrayList<String>(xmpp.online());
		catchers.removeAll(plane.seen);
		if (catchers.isEmpty()) {
			synchronized (this) {
				sky.add(plane);
			}
			if (thrown) {
				JsonObject feedback = new JsonObject();
				feedback.addProperty("kind", "feedback");
				feedback.addProperty("ok", false);
				feedback.addProperty("msg", NOBODY);
				xmpp.notice("paperplane", from, feedback);
			}
			return;
		}
		Collections.shuffle(catchers);
		caught(plane, catchers.get(0), true);
	}

	/** A plane from the sky for the user (not one of theirs, nor one they had), or null. */
	JsonObject intercept(String catcher) {
		Plane plane = null;
		synchronized (this) {
			for (Plane p : sky) {
				if (!p.seen.contains(catcher)) {
					plane = p;
					break;
				}
			}
			if (plane == null) {
				return null;
			}
			sky.remove(plane);
		}
		return caught(plane, catcher, false);
	}

	/** The plane reaches the catcher: delivered to them (or answered, when intercepted); its author hears who. */
	private JsonObject caught(Plane plane, String catcher, boolean deliver) {
		synchronized (this) {
			plane.seen.add(catcher);
		}
		JsonObject arrive = fields(plane.author);
		arrive.addProperty("idPaperPlane", plane.id);
		arrive.addProperty("content", plane.content);
		arrive.addProperty("flyTime", plane.flyTime);
		arrive.addProperty("timestamp", plane.time);
		if (deliver) {
			JsonObject notice = arrive.deepCopy();
			notice.addProperty("kind", "arrive");
			xmpp.notice("paperplane", catcher, notice);
		}
		JsonObject feedback = fields(catcher);
		feedback.addProperty("kind", "feedback");
		feedback.addProperty("ok", true);
		feedback.addProperty("idPaperPlane", plane.id);
		feedback.addProperty("content", plane.content);
		xmpp.notice("paperplane", plane.author, feedback);
		return arrive;
	}

	private JsonObject fields(String codeUser) {
		Store.User user = xmpp.store.users.get(codeUser);
		JsonObject o = new JsonObject();
		o.addProperty("codeUser", codeUser);
		o.addProperty("nameUser", user == null ? "" : user.nameUser);
		o.addProperty("iconUser", user == null ? "" : user.iconUser);
		o.addProperty("codeSex", user == null ? "" : user.codeSex);
		o.addProperty("nameSchool", "");
		o.addProperty("nameDepartment", user == null ? "" : user.nameDepartment);
		o.addProperty("distance", "");
		return o;
	}


	private static String string(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
	}
}
