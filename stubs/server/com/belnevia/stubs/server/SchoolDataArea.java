/* Stand-in servers (see StubServer): the school data server of the uapp screens (UCACommon.phonehost = /UCServer/). */
package com.belnevia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * timetable.aspx, book.aspx, payment.aspx: form posts of a school account (Account, and Week for the timetable)
 * answered with plain JSON (data.json timetable, books, payments); an unknown account or day gets an empty reply.
 */
class SchoolDataArea extends Area {

	SchoolDataArea(Store store) {
		super(store);
	}

	@Override
	void register(StubServer server) {
		server.on("/UCServer/timetable.aspx", r -> {
			JsonObject days = of("timetable", r);
			JsonElement day = days == null ? null : days.getAsJsonObject("days").get(String.valueOf(r.param("Week")));
			return new StubServer.Raw(day == null ? "" : day.toString());
		});
		server.on("/UCServer/book.aspx", r -> items("books", r));
		server.on("/UCServer/payment.aspx", r -> items("payments", r));
	}

	/** The data.json entry of the request's account under key, or null. */
	private JsonObject of(String key, Request r) {
		for (JsonElement e : store.data.getAsJsonArray(key)) {
			if (e.getAsJsonObject().get("account").getAsString().equals(r.param("Account"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private Object items(String key, Request r) {
		JsonObject entry = of(key, r);
		JsonArray items = entry == null ? null : entry.getAsJsonArray("items");
		return new StubServer.Raw(items == null ? "" : items.toString());
	}
}
