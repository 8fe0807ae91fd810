/*
 * Makes one real round trip: a JDK HttpServer on a free loopback port records the posted body and
 * answers with a one-book JSON array. Meanwhile the test idles the main looper until BGTask's
 * callBack has stored the reply. UCACommon.phonehost is static, so the value set here holds for
 * the rest of the process.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import config.UCACommon;
import entity.BookTableEntity;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The school data job: BGTask posts the form to UCACommon.phonehost + page, the reply is read as the screens read it. */
@RunWith(RobolectricTestRunner.class)
public class BGTaskTest {

	@Test
	public void postsFormToSchoolServerAndHandsBodyToCallBack() throws Exception {
		final AtomicReference<String> form = new AtomicReference<String>();
		// Port 0 picks a free port, and a backlog of 0 takes the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/UCServer/book.aspx", exchange -> {
			form.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = "[{\"Name\":\"Algebra\",\"BDate\":\"2026-12-01\",\"RDate\":\"2027-01-01\"}]"
					.getBytes(StandardCharsets.UTF_8);
			// The length is given in bytes, as the header needs, not in characters.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			// Set after start, since only then is the port known.
			UCACommon.phonehost = "http://127.0.0.1:" + server.getAddress().getPort() + "/UCServer/";
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			final AtomicReference<String> reply = new AtomicReference<String>();
			new BGTask(activity, "getbooktable") {
				@Override
				public void callBack(String re) {
					reply.set(re);
				}
			}.execute(UCACommon.phonehost + "book.aspx", "account", "20261234");

			// Each pass idles the main looper so that any work BGTask posts there runs; the ten
			// seconds bound the wait if no reply comes.
			long deadline = System.currentTimeMillis() + 10000;
			while (reply.get() == null && System.currentTimeMillis() < deadline) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			// The one pair is sent as name=value with nothing else in the body.
			assertEquals("account=20261234", form.get());
			LinkedList<BookTableEntity> books = Gson2Object.GetBookTabelEntity(reply.get());
			assertEquals(1, books.size());
			assertEquals("Algebra", books.get(0).getName());
			assertEquals("2027-01-01", books.get(0).getRDate());
		} finally {
			// Inside finally, so the port is released even when an assertion fails.
			server.stop(0);
		}
	}
}
