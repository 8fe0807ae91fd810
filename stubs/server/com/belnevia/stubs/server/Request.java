/* Stand-in servers (see StubServer): one request as the app sends it through FinalHttp. */
package com.belnevia.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {
	public final String path;
	/** Query and form fields (urlencoded or multipart) together. */
	public final Map<String, String> query = new HashMap<String, String>();
	public final Map<String, String> params = new HashMap<String, String>();
	/** Files of a multipart upload: field name to bytes. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** The JSON body of a service call (postService), else null. */
	public final JsonObject json;
	public final Map<String, String> cookies = new HashMap<String, String>();
	public final String token;
	/** http://host:port of this server as the app addressed it, for links the app opens. */
	public final String base;
	final List<String> setCookies = new ArrayList<String>();

	private Request(String path, JsonObject json, String token, String host) {
		this.path = path;
		this.json = json;
		this.token = token;
		this.base = "http://" + host;
	}

	static Request read(HttpExchange exchange) throws IOException {
		String raw = exchange.getRequestURI().getRawQuery();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(exchange.getRequestBody());
		JsonObject json = null;
		if (type != null && type.startsWith("application/json") && body.length > 0) {
			JsonElement parsed = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
			json = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
		}
		Request request = new Request(exchange.getRequestURI().getPath(), json,
				exchange.getRequestHeaders().getFirst("token"), exchange.getRequestHeaders().getFirst("Host"));
		decode(raw, request.query);
		request.params.putAll(request.query);
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			decode(new String(body, StandardCharsets.UTF_8), request.params);
		} else if (type != null && type.startsWith("multipart/form-data")) {
			request.multipart(body, type.substring(type.indexOf("boundary=") + 9));
		}
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String pair : cookie.split(";")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					request.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
				}
			}
		}
		return request;
	}

	public String param(String name) {
		return params.get(name);
	}

	public void setCookie(String name, String value) {
		setCookies.add(name + "=" + value + "; Path=/");
	}

	private static void decode(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private void multipart(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = field(head, "name");
			if (name == null) {
				continue;
			}
			if (field(head, "filename") != null) {
				files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String field(String head, String key) {
		Matcher m = Pattern.compile("(?<![a-z])" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
