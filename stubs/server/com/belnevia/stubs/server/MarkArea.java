/* Stand-in servers (see StubServer): the grade system (the app's mark sub-app), a service on the shop host. */
package com.belnevia.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * oMarkService: a user of the shop (token header) signs in with a student number and password (data.json marks)
 * and then reads that student's marks. Error codes as the app reads them: 3604 unknown student, 3606 wrong
 * password, 3607 captcha wrong or missing (asked for after three wrong passwords), 3605 not signed in.
 */
class MarkArea extends Area {

	private static final int TRIES_BEFORE_CAPTCHA = 3;

	/** codeUser to the student number it signed in with. */
	private final Map<String, String> signedIn = new LinkedHashMap<String, String>();
	/** Student number to its wrong passwords in a row. */
	private final Map<String, Integer> failures = new LinkedHashMap<String, Integer>();
	/** codeUser to the text of the captcha it was shown last. */
	private final Map<String, String> captchas = new LinkedHashMap<String, String>();

	MarkArea(Store store) {
		super(store);
	}

	@Override
	void register(StubServer server) {
		server.on("/shop/oMarkService.login", this::login);
		server.on("/shop/oMarkService.getCaptcha", this::captcha);
		server.on("/shop/oMarkService.getAllMark", this::allMark);
		server.on("/shop/oMarkService.refresh", this::allMark);
		server.on("/shop/oMarkService.unlogin", r -> {
			synchronized (this) {
				signedIn.remove(store.serviceUser(r).codeUser);
			}
			return null;
		});
	}

	private static String text(Request r, String key) {
		return r.json.has(key) && !r.json.get(key).isJsonNull() ? r.json.get(key).getAsString() : "";
	}

	private JsonObject student(String name) {
		for (JsonElement s : store.data.getAsJsonArray("marks")) {
			if (s.getAsJsonObject().get("name").getAsString().equals(name)) {
				return s.getAsJsonObject();
			}
		}
		return null;
	}

	private synchronized Object login(Request r) throws StubServer.Fail {
		Store.User user = store.serviceUser(r);
		String name = text(r, "name").trim();
		JsonObject student = student(name);
		if (student == null) {
			throw new StubServer.Fail("3604", "学号不存在");
		}
		int failed = failures.getOrDefault(name, 0);
		if (failed >= TRIES_BEFORE_CAPTCHA) {
			String expected = captchas.remove(user.codeUser);
			if (expected == null || !expected.equalsIgnoreCase(text(r, "captcha").trim())) {
				throw new StubServer.Fail("3607", "验证码错误");
			}
		}
		if (!student.get("password").getAsString().equals(text(r, "password"))) {
			failures.put(name, failed + 1);
			throw new StubServer.Fail("3606", "密码错误");
		}
		failures.remove(name);
		signedIn.put(user.codeUser, name);
		return null;
	}

	/** A new captcha for the user: its text drawn in a PNG, as Base64. */
	private synchronized Object captcha(Request r) throws StubServer.Fail {
		Store.User user = store.serviceUser(r);
		String code = String.format("%04d", new Random().nextInt(10000));
		captchas.put(user.codeUser, code);
		BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 80, 30);
		g.setColor(Color.DARK_GRAY);
		g.drawString(code, 20, 20);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			throw new StubServer.Fail("3608", "验证码获取失败");
		}
		return Base64.getEncoder().encodeToString(png.toByteArray());
	}

	private Object allMark(Request r) throws StubServer.Fail {
		String name;
		synchronized (this) {
			name = signedIn.get(store.serviceUser(r).codeUser);
		}
		if (name == null) {
			throw new StubServer.Fail("3605", "请重新登录");
		}
		return student(name).get("allMark");
	}
}
