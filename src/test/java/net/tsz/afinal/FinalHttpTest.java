/*
 * Runs FinalHttp against a JDK HttpServer bound to a free loopback port. Each path answers with a
 * fixed status, body and optional Set-Cookie, and records the request it received. Tests send
 * requests through FinalHttp or a FinalActivity and poll the main looper in await until the
 * callback sets its result. They then compare the parsed fields and the recorded request line.
 */
package net.tsz.afinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.cookie.Cookie;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** FinalHttp against a loopback server: the reply parsed by JsonParams, reported on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FinalHttpTest {

	private HttpServer server;
	private String base;
	/**
	 * Written on the server's handler thread and read on the test thread, with puts synchronized
	 * on the map. Keyed by path, so a later request to the same path replaces the earlier record.
	 */
	private final Map<String, String> requests = new HashMap<String, String>();

	/**
	 * Must be called before server.start(). The handler sends headers before it writes the body.
	 */
	private void answer(String path, final int code, final String body, final String cookie) {
		server.createContext(path, (HttpExchange exchange) -> {
			String query = exchange.getRequestURI().getRawQuery();
			synchronized (requests) {
				// The record is the method, the raw query plus a space if present, the body, then
				// the token and Cookie headers, with null for an absent header. A GET /sns/me with
				// query codeUser=u1 and no body gives GET codeUser=u1  token=null
				// cookie=idSession=s42, where the double space comes from the query's space and
				// the empty body.
				requests.put(exchange.getRequestURI().getPath(), exchange.getRequestMethod() + " "
						+ (query != null ? query + " " : "")
						+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
						+ " token=" + exchange.getRequestHeaders().getFirst("token")
						+ " cookie=" + exchange.getRequestHeaders().getFirst("Cookie"));
			}
			if (cookie != null) {
				exchange.getResponseHeaders().add("Set-Cookie", cookie);
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// A positive length makes the response fixed-length, so it must equal the number of
			// bytes written below.
			exchange.sendResponseHeaders(code, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
	}

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which the next line reads back to build base.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// This reply has status, state, msg and data at the top level.
		answer("/sns/login", 200, "{\"status\":\"1\",\"state\":\"1\",\"msg\":\"ok\",\"data\":{\"token\":\"t1\"}}",
				"idSession=s42; Path=/");
		// The same fields wrapped in a json object, with state -1 and empty data.
		answer("/sns/me", 200, "{\"json\":{\"status\":\"1\",\"state\":\"-1\",\"msg\":\"login\",\"data\":\"\"}}", null);
		// This reply uses code, ret and msg instead.
		answer("/service/oCartService", 200, "{\"code\":\"202\",\"ret\":[1,2],\"msg\":\"no cart\"}", null);
		// A 500 with a non-JSON body.
		answer("/broken", 500, "oops", null);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Robolectric runs main-looper tasks only when told to, so the loop idles the looper until a
	 * result appears or 10 s pass. On timeout it returns quietly and the caller's assertEquals
	 * sees null.
	 */
	private static void await(AtomicReference<?> result) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (result.get() == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Collects the six-argument reply, checking it comes on the main thread. */
	private static class Reply extends AjaxCallBack<Object> {
		final AtomicReference<String> result = new AtomicReference<String>();

		@Override
		public void onSuccess(Object tag, String url, String state, String status, String data, String msg) {
			assertTrue(Looper.myLooper() == Looper.getMainLooper());
			// Fields are joined with | in the order url, state, status, data, msg, which the
			// expected strings follow.
			result.set(url + "|" + state + "|" + status + "|" + data + "|" + msg);
		}

		@Override
		public void onFailure(Object tag, String url, Throwable t, int errorNo, String strMsg) {
			// Only errorNo is kept, so a failure reads as failure followed by that number.
			result.set("failure " + errorNo);
		}
	}

	@Test
	public void snsReplyIsParsedAndTheSessionCookieStaysWithTheConfig() throws Exception {
		FinalHttp.HttpConfig config = new FinalHttp.HttpConfig(base + "/");
		AjaxParams params = new AjaxParams();
		params.put("name", "zhang san");
		params.put("password", "p&w");
		Reply login = new Reply();
		FinalHttp.create(config).post("/sns/login", params, login);
		await(login.result);
		// data arrives as the JSON text of the data object, not a parsed value.
		assertEquals("/sns/login|1|1|{\"token\":\"t1\"}|ok", login.result.get());
		// Form encoding turns the space into + and & into %26. No token is set and no cookie is
		// held yet.
		assertEquals("POST name=zhang+san&password=p%26w token=null cookie=null", requests.get("/sns/login"));

		// a FinalHttp made later for the same config holds the cookie and sends it back
		List<Cookie> cookies = FinalHttp.create(config).getDefaultHttpClient().getCookieStore().getCookies();
		assertEquals("idSession", cookies.get(0).getName());
		assertEquals("s42", cookies.get(0).getValue());
		AjaxParams query = new AjaxParams();
		query.put("codeUser", "u1");
		Reply me = new Reply();
		FinalHttp.create(config).get("/sns/me", query, me);
		await(me.result);
		// The wrapped reply still yields state -1 and status 1, and the empty data shows as
		// nothing between the bars.
		assertEquals("/sns/me|-1|1||login", me.result.get());
		assertEquals("GET codeUser=u1  token=null cookie=idSession=s42", requests.get("/sns/me"));
	}

	@Test
	public void serviceCallSendsJsonWithTheTokenAndReadsTheCodeShape() throws Exception {
		// The base ends in /service/. The path's _m=total reaches the server as the raw query,
		// which leaves oCartService as the recorded path.
		FinalHttp.HttpConfig config = new FinalHttp.HttpConfig(base + "/service/");
		config.setToken("vbuy-token");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shopId", 7L);
		Reply reply = new Reply();
		FinalHttp.create(config).postService("oCartService?_m=total", params, reply);
		await(reply.result);
		// The reply's code 202 comes back as state, status as 0, and ret as data.
		assertEquals("oCartService?_m=total|202|0|[1,2]|no cart", reply.result.get());
		// postService sends the map as a JSON body and the configured token as a token header.
		assertEquals("POST _m=total {\"shopId\":7} token=vbuy-token cookie=null", requests.get("/service/oCartService"));
	}

	/**
	 * A FinalActivity whose onHttpConfig returns whatever config the test assigns. It overrides
	 * only the success hook.
	 */
	public static class HostActivity extends FinalActivity {
		FinalHttp.HttpConfig config;
		final AtomicReference<String> result = new AtomicReference<String>();

		@Override
		protected FinalHttp.HttpConfig onHttpConfig() {
			return config;
		}

		@Override
		protected void onHttpRequestSuccess(Object tag, String url, String state, String status, String data,
				String msg) {
			result.set(tag + "|" + url + "|" + state + "|" + status + "|" + data + "|" + msg);
		}
	}

	@Test
	public void screenWithoutCallbackGetsAnHttpFailureAsStateZero() throws Exception {
		HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		// Assigned after setup; the config only has to be in place by the time postObj runs.
		activity.config = new FinalHttp.HttpConfig(base);
		activity.postObj("tag", "/broken");
		await(activity.result);
		// The HTTP 500 still reaches onHttpRequestSuccess, with state and status 0, empty data and
		// the reason phrase as msg.
		assertEquals("tag|/broken|0|0||Internal Server Error", activity.result.get());
	}
}
