/* Stand-in servers (see StubServer): the live events of the app's events area (details, cells, votes). */
package com.belnevia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

class EventsLive extends Area {

	private static final String SERVICE = "/sid/liveService/vid/";

	/** A live event of data.json: it runs from beginsInMinutes to endsInMinutes after the server started. */
	static class Live {
		final JsonObject data;
		final long begin;
		final long end;
		final Map<String, JsonObject> cells = new LinkedHashMap<String, JsonObject>();
		/** idLiveCell to the codeUsers that voted for it. */
		final Map<String, Set<String>> votes = new LinkedHashMap<String, Set<String>>();
		/** The event's circle, once opened (circleOf). */
		CirclesData.Circle circle;

		Live(JsonObject data, long started) {
			this.data = data;
			begin = started + data.get("beginsInMinutes").getAsLong() * 60000L;
			end = started + data.get("endsInMinutes").getAsLong() * 60000L;
			for (JsonElement cell : data.getAsJsonArray("cells")) {
				String id = cell.getAsJsonObject().get("idLiveCell").getAsString();
				cells.put(id, cell.getAsJsonObject());
				votes.put(id, new LinkedHashSet<String>());
			}
		}

		String field(String name) {
			JsonElement value = data.get(name);
			return value == null || value.isJsonNull() ? "" : value.getAsString();
		}

		int numMax() {
			return data.get("numMax").getAsInt();
		}

		int votesOf(String codeUser) {
			int n = 0;
			for (Set<String> voters : votes.values()) {
				n += voters.contains(codeUser) ? 1 : 0;
			}
			return n;
		}

		String numPull(String idLiveCell) {
			return String.valueOf(cells.get(idLiveCell).get("numPull").getAsInt() + votes.get(idLiveCell).size());
		}

		/** 2 voted for it; 1 may vote for it; 0 may not (not running, or no votes left). */
		String isPull(String idLiveCell, String codeUser, long now) {
			if (votes.get(idLiveCell).contains(codeUser)) {
				return "2";
			}
			return now > begin && now < end && votesOf(codeUser) < numMax() ? "1" : "0";
		}
	}

	private final Map<String, Live> lives = new LinkedHashMap<String, Live>();

	EventsLive(Store store) {
		super(store);
		long started = System.currentTimeMillis();
		for (JsonElement live : store.data.getAsJsonArray("lives")) {
			lives.put(live.getAsJsonObject().get("idLive").getAsString(), new Live(live.getAsJsonObject(), started));
		}
	}

	@Override
	void register(StubServer server) {
		server.on(SERVICE + "details", this::details);
		server.on(SERVICE + "getLiveCellList", this::cellList);
		server.on(SERVICE + "getLiveCellInfo", this::cellInfo);
		server.on(SERVICE + "vote", this::vote);
	}

	private Live live(Request r) throws StubServer.Fail {
		Live live = lives.get(required(r, "idLive"));
		if (live == null) {
			throw new StubServer.Fail("0", "直播不存在");
		}
		return live;
	}

	private String codeUser(Request r) {
		try {
			return store.signedIn(r).codeUser;
		} catch (StubServer.Fail notSignedIn) {
			return "";
		}
	}

	/** The introduction: times are numbers of ms (begin, end, and the server's now as timestamp). */
	private synchronized Object details(Request r) throws StubServer.Fail {
		Live live = live(r);
		JsonObject reply = new JsonObject();
		for (String name : new String[] { "titleLive", "posterLive", "descLive", "host", "idCircle", "nameCircle",
				"isVote", "latitude", "longitude", "nameLocation", "msgStaus", "isHasCurr", "rangeCircle", "canJoin" }) {
			reply.addProperty(name, live.field(name));
		}
		reply.addProperty("timeBegin", live.begin);
		reply.addProperty("timeEnd", live.end);
		reply.addProperty("timestamp", System.currentTimeMillis());
		// the event's circle (its interaction tab) and where the viewer stands in it
		CirclesData.Circle circle = circleOf(live);
		String memberState = "4";
		if (circle != null) {
			CirclesData circles = CirclesData.of(store);
			memberState = circles.memberState(circle, codeUser(r));
			reply.addProperty("idCircle", circle.id);
			reply.addProperty("nameCircle", circle.name);
			reply.addProperty("rangeCircle", circle.rangeCircle);
		}
		reply.addProperty("memberState", memberState);
		boolean member = "1".equals(memberState) || "2".equals(memberState) || "5".equals(memberState);
		reply.addProperty("canOperate", member && !circle.shutup.contains(codeUser(r)) ? "1" : "0");
		return reply;
	}

	/**
	 * The circle of an event that has one (data.json "circle"): the host keeps it, so it has no owner among the
	 * users; it is opened in the circles' state the first time the event is shown.
	 */
	private CirclesData.Circle circleOf(Live live) {
		if (!live.data.has("circle")) {
			return null;
		}
		CirclesData circles = CirclesData.of(store);
		synchronized (circles) {
			if (live.circle == null) {
				JsonObject c = live.data.getAsJsonObject("circle");
				CirclesData.Circle circle = new CirclesData.Circle();
				circle.id = store.nextId();
				circle.name = c.get("nameCircle").getAsString();
				circle.desc = c.get("descCircle").getAsString();
				circle.codeCat = c.get("codeCat").getAsString();
				circle.rangeCircle = c.get("rangeCircle").getAsString();
				circle.codeCreator = "";
				circle.created = circles.now();
				circles.circles.put(circle.id, circle);
				live.circle = circle;
			}
			return live.circle;
		}
	}

	private JsonObject cell(Live live, String id, String codeUser, long now) {
		JsonObject cell = live.cells.get(id).deepCopy();
		cell.remove("actorsList");
		cell.addProperty("numPull", live.numPull(id));
		cell.addProperty("isPull", live.isPull(id, codeUser, now));
		return cell;
	}

	/** The cells (acts) to vote for, in the order of the programme. */
	private synchronized Object cellList(Request r) throws StubServer.Fail {
		Live live = live(r);
		String me = codeUser(r);
		long now = System.currentTimeMillis();
		JsonArray list = new JsonArray();
		for (String id : live.cells.keySet()) {
			list.add(cell(live, id, me, now));
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("descPoll", live.field("descPoll"));
		reply.add("list", list);
		return reply;
	}

	/** One cell with its performers: the one asked for, else the one on stage now. */
	private synchronized Object cellInfo(Request r) throws StubServer.Fail {
		Live live = live(r);
		String id = r.param("idLiveCell") != null ? r.param("idLiveCell") : live.field("onStage");
		if (!live.cells.containsKey(id)) {
			throw new StubServer.Fail("0", "当前没有可投票的节目");
		}
		JsonObject cell = cell(live, id, codeUser(r), System.currentTimeMillis());
		cell.addProperty("numMax", String.valueOf(live.numMax()));
		cell.add("actorsList", live.cells.get(id).get("actorsList"));
		return cell;
	}

	/** A vote of the signed-in user: while the event runs, once a cell, numMax in all. */
	private synchronized Object vote(Request r) throws StubServer.Fail {
		String me = store.signedIn(r).codeUser;
		Live live = live(r);
		String id = required(r, "idLiveCell");
		long now = System.currentTimeMillis();
		if (!live.cells.containsKey(id)) {
			throw new StubServer.Fail("0", "节目不存在");
		}
		if (now < live.begin) {
			throw new StubServer.Fail("0", "投票尚未开始");
		}
		if (now > live.end) {
			throw new StubServer.Fail("0", "投票已结束");
		}
		if (live.votes.get(id).contains(me)) {
			throw new StubServer.Fail("0", "您已为该节目投过票");
		}
		if (live.votesOf(me) >= live.numMax()) {
			throw new StubServer.Fail("0", "您的票数已用完");
		}
		live.votes.get(id).add(me);
		JsonObject reply = new JsonObject();
		reply.addProperty("numPull", live.numPull(id));
		return new StubServer.Said("投票成功", reply);
	}
}
