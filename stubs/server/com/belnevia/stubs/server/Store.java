/* Stand-in servers (see StubServer): the state that every area shares, kept in memory. */
package com.belnevia.stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

	/** A user of the social backend, with the fields its replies name. */
	public static class User {
		public String codeUser;
		public String mail;
		public String password;
		public String nameUser = "";
		public String codeSex = "1";
		public String iconUser = "";
		public String schoolYear = "";
		public String codeSchool = "";
		public String codeDepartment = "";
		public String nameDepartment = "";
		public String token;
		public String key;
	}

	/** data.json: what no screen of the app creates (schools, departments, posters, catalogue...). */
	public final JsonObject data;
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** idSession cookie to codeUser. */
	private final Map<String, String> sessions = new LinkedHashMap<String, String>();
	/** codeUser to the codeUsers that user follows. */
	public final Map<String, Set<String>> following = new LinkedHashMap<String, Set<String>>();
	/** shop/platform token to codeUser. */
	private final Map<String, String> serviceSessions = new LinkedHashMap<String, String>();
	/** Uploaded files by fileId. */
	public final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	private int next = 1000;

	Store(JsonObject data) {
		this.data = data;
	}

	public synchronized String nextId() {
		return String.valueOf(++next);
	}

	public synchronized User register(String mail, String password) throws StubServer.Fail {
		if (userByMail(mail) != null) {
			throw new StubServer.Fail("0", "该邮箱已注册");
		}
		User user = new User();
		user.codeUser = nextId();
		user.mail = mail;
		user.password = password;
		user.token = UUID.randomUUID().toString();
		user.key = UUID.randomUUID().toString();
		users.put(user.codeUser, user);
		return user;
	}

	public synchronized User userByMail(String mail) {
		for (User user : users.values()) {
			if (user.mail != null && user.mail.equalsIgnoreCase(mail)) {
				return user;
			}
		}
		return null;
	}

	/** Starts a session for the user: the reply sets its idSession cookie. */
	public synchronized void startSession(Request request, User user) {
		String session = UUID.randomUUID().toString();
		sessions.put(session, user.codeUser);
		request.setCookie("idSession", session);
	}

	/** The signed-in user of a request (its idSession cookie), or a reply of state -1 (log in again). */
	public synchronized User signedIn(Request request) throws StubServer.Fail {
		String code = sessions.get(request.cookies.get("idSession"));
		if (code == null) {
			throw new StubServer.Fail("-1", "请先登录");
		}
		return users.get(code);
	}

	public synchronized void endSession(Request request) {
		sessions.remove(request.cookies.get("idSession"));
	}

	/** The user of a social session id (the shop's single sign-on hands it over), or null. */
	public synchronized User userOfSession(String session) {
		String code = sessions.get(session);
		return code == null ? null : users.get(code);
	}

	/** Starts a shop/platform session: its token goes back in the "token" header of later calls. */
	public synchronized String startServiceSession(User user) {
		String token = UUID.randomUUID().toString();
		serviceSessions.put(token, user.codeUser);
		return token;
	}

	/** The user of a shop/platform call (its token header), or a reply of code 202 (sign in again). */
	public synchronized User serviceUser(Request request) throws StubServer.Fail {
		String code = request.token == null ? null : serviceSessions.get(request.token);
		if (code == null) {
			throw new StubServer.Fail("202", "请先登录");
		}
		return users.get(code);
	}

	/** Ends the shop/platform session of a call's token header. */
	public synchronized void endServiceSession(Request request) {
		if (request.token != null) {
			serviceSessions.remove(request.token);
		}
	}

	public synchronized List<User> allUsers() {
		return new ArrayList<User>(users.values());
	}
}
