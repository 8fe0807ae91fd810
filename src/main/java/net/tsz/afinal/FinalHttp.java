/*
 * Runs HTTP calls on worker threads and delivers their results on the main thread. Each request
 * method builds an Apache HttpGet or HttpPost. execute() adds the headers and timeouts, posts
 * onStart, then runs the call on a pool of five daemon threads; read() copies the body while
 * posting progress, and succeed() or fail() post the outcome. The HttpClient, and with it the
 * cookie store, belongs to the HttpConfig and is shared by every FinalHttp made for that config,
 * while the language header is static and shared by all.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.JsonParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP client of the app. Each request runs on a worker thread and reports to its
 * {@link AjaxCallBack} on the main thread. A url is a path resolved against the base url of the
 * {@link HttpConfig} (an url starting with http:// or https:// is used as it is); the callback is
 * handed back the url exactly as the caller gave it.
 * <p>
 * Every request carries the config's token (header "token", when set) and the
 * language set by {@link #updateLanguage(String)} (header "Accept-Language"). Cookies that a
 * server sets are kept per config and sent back on that config's later requests.
 */
public class FinalHttp {

	/** Where and how one server is called: base url and token; it keeps that server's cookies. */
	public static class HttpConfig {
		/**
		 * May be null, in which case resolve() uses paths as they are.
		 */
		private final String baseUrl;
		/**
		 * volatile, so a token set on one thread is seen by requests started on another.
		 */
		private volatile String token;
		/**
		 * Made lazily under the config's lock. Its cookie store is what keeps cookies between
		 * requests and what removeHeaderCookie() clears.
		 */
		private DefaultHttpClient httpClient;

		public HttpConfig(String baseUrl) {
			this.baseUrl = baseUrl;
		}

		public String getBaseUrl() {
			return baseUrl;
		}

		String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		synchronized DefaultHttpClient getHttpClient() {
			if (httpClient == null) {
				PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
				// Allows up to ten pooled connections in all and per host. The five threads of
				// EXECUTOR use at most five at once through execute().
				manager.setMaxTotal(10);
				manager.setDefaultMaxPerRoute(10);
				httpClient = new DefaultHttpClient(manager);
				HttpParams params = httpClient.getParams();
				// Defaults of 15 s to connect and to wait for data. configTimeout overrides them
				// per request.
				HttpConnectionParams.setConnectionTimeout(params, DEFAULT_TIMEOUT);
				HttpConnectionParams.setSoTimeout(params, DEFAULT_TIMEOUT);
			}
			return httpClient;
		}
	}

	private static final int DEFAULT_TIMEOUT = 15 * 1000;

	/**
	 * Five daemon threads shared by all FinalHttp instances. Extra requests wait in the queue, and
	 * daemon threads do not keep the process alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(5, new ThreadFactory() {
		private int count;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "FinalHttp #" + (++count));
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * Made on first use in post().
	 */
	private static Handler mainHandler;
	private static volatile String language;

	private final HttpConfig config;
	/**
	 * 0 leaves the client's defaults in force.
	 */
	private int timeout;

	private FinalHttp(HttpConfig config) {
		this.config = config;
	}

	public static FinalHttp create(HttpConfig config) {
		return new FinalHttp(config);
	}

	/** The language code sent with every later request. */
	public static void updateLanguage(String code) {
		language = code;
	}

	/** This FinalHttp's requests wait up to timeout ms to connect and for the reply. */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** The client of this config, with its cookie store. */
	public DefaultHttpClient getDefaultHttpClient() {
		return config.getHttpClient();
	}

	/** Forgets the cookies of this config (a logout). */
	public void removeHeaderCookie() {
		// Works on the shared client, so every FinalHttp of this config loses the cookies.
		config.getHttpClient().getCookieStore().clear();
	}

	public void get(String url, AjaxCallBack<?> callBack) {
		getObj(null, url, null, callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<?> callBack) {
		getObj(null, url, params, callBack);
	}

	/** A GET whose callback is handed tag; params go in the query string. */
	public void getObj(Object tag, String url, AjaxParams params, AjaxCallBack<?> callBack) {
		String full = resolve(url);
		if (params != null) {
			String query = params.getParamString();
			if (query.length() > 0) {
				// Joins with & when the url already has a query. For example, list?page=2 plus
				// size=10 gives list?page=2&size=10.
				full += (full.indexOf('?') >= 0 ? "&" : "?") + query;
			}
		}
		// The callback gets url as the caller gave it, not the full address with the query.
		execute(tag, url, new HttpGet(full), callBack, null);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<?> callBack) {
		postObj(null, url, params, callBack);
	}

	/** A POST whose callback is handed tag; params are the body (a form, or multipart with files). */
	public void postObj(Object tag, String url, AjaxParams params, AjaxCallBack<?> callBack) {
		HttpPost post = new HttpPost(resolve(url));
		// Null params send the entity of an empty AjaxParams rather than no body.
		post.setEntity((params != null ? params : new AjaxParams()).getEntity());
		execute(tag, url, post, callBack, null);
	}

	/**
	 * A call of a service method (url "oXxxService?_m=name"): params, objects included, are sent
	 * as one JSON object in the body (Gson; null params send {}).
	 */
	public void postService(String url, Map<String, Object> params, AjaxCallBack<?> callBack) {
		HttpPost post = new HttpPost(resolve(url));
		String json = new Gson().toJson(params != null ? params : new LinkedHashMap<String, Object>());
		StringEntity entity = new StringEntity(json, "UTF-8");
		entity.setContentType("application/json; charset=UTF-8");
		post.setEntity(entity);
		// The call is made without a tag.
		execute(null, url, post, callBack, null);
	}

	/** GET url into the file target (its folder is made); the File arrives in onSuccess(tag, url, File). */
	public void download(String url, String target, AjaxCallBack<File> callBack) {
		// A non-null target makes execute() write the body to a file instead of parsing it.
		execute(null, url, new HttpGet(resolve(url)), callBack, target);
	}

	private String resolve(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		String base = config.getBaseUrl() != null ? config.getBaseUrl() : "";
		if (base.endsWith("/") && url.startsWith("/")) {
			return base + url.substring(1);
		}
		if (base.length() > 0 && !base.endsWith("/") && !url.startsWith("/")) {
			return base + "/" + url;
		}
		return base + url;
	}

	private void execute(final Object tag, final String url, final HttpRequestBase request,
			final AjaxCallBack<?> callBack, final String target) {
		// Headers are set on the caller's thread before the request is queued, so a later change
		// of token or language does not affect it.
		String token = config.getToken();
		if (token != null && token.length() > 0) {
			request.setHeader("token", token);
		}
		if (language != null) {
			request.setHeader("Accept-Language", language);
		}
		// Only a positive value from configTimeout overrides the client's 15 s defaults, and only
		// for this request.
		if (timeout > 0) {
			HttpConnectionParams.setConnectionTimeout(request.getParams(), timeout);
			HttpConnectionParams.setSoTimeout(request.getParams(), timeout);
		}
		// onStart is posted before the work is queued. The main Looper runs posts in order, so
		// onStart comes before any loading, success or failure.
		post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.onStart(tag, url);
				}
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpResponse response = config.getHttpClient().execute(request);
					int code = response.getStatusLine().getStatusCode();
					HttpEntity entity = response.getEntity();
					// A non-2xx status fails with the code as errorNo and the reason phrase as the
					// message. The body is consumed and dropped so the connection returns to the
					// pool.
					if (code < 200 || code >= 300) {
						EntityUtils.consumeQuietly(entity);
						String reason = response.getStatusLine().getReasonPhrase();
						fail(tag, url, callBack, new HttpResponseException(code, reason), code, reason);
						return;
					}
					if (target != null) {
						File file = new File(target);
						// The target's folder is made first, so new FileOutputStream can create
						// the file.
						if (file.getParentFile() != null) {
							file.getParentFile().mkdirs();
						}
						OutputStream out = new FileOutputStream(file);
						try {
							read(entity, out, tag, url, callBack);
						} finally {
							out.close();
						}
						succeed(tag, url, callBack, file);
					} else {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						read(entity, out, tag, url, callBack);
						// The whole body is decoded as UTF-8 and handed to JsonParams. Any
						// exception while reading or parsing falls to the catch below.
						JsonParams reply = JsonParams.fromJson(new String(out.toByteArray(), "UTF-8"));
						succeed(tag, url, callBack, reply.getState(), reply.getStatus(), reply.getData(), reply.getMsg());
					}
				} catch (Throwable e) {
					// abort() gives up the connection of a request that failed midway. Every
					// throwable, Errors included, ends as onFailure with errorNo 0.
					request.abort();
					fail(tag, url, callBack, e, 0, e.getMessage() != null ? e.getMessage() : e.toString());
				}
			}
		});
	}

	/** Copies the body to out, reporting onLoading at most once a second and at the end. */
	private void read(HttpEntity entity, OutputStream out, final Object tag, final String url,
			final AjaxCallBack<?> callBack) throws IOException {
		// HttpEntity reports -1 when the server gives no length, and with no entity the count is
		// 0.
		final long count = entity != null ? entity.getContentLength() : 0;
		long current = 0;
		long reported = System.currentTimeMillis();
		if (entity != null) {
			InputStream in = entity.getContent();
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					// Progress is reported at most once a second, however small the reads.
					if (System.currentTimeMillis() - reported >= 1000) {
						reported = System.currentTimeMillis();
						loading(tag, url, callBack, count, current);
					}
				}
			} finally {
				in.close();
			}
		}
		// The final report always comes. When the length was unknown, count is set to the bytes
		// read, so an unsized body of 3000 bytes ends with a count of 3000 and current of 3000.
		loading(tag, url, callBack, count < 0 ? current : count, current);
	}

	private void loading(final Object tag, final String url, final AjaxCallBack<?> callBack, final long count,
			final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.onLoading(tag, url, count, current);
				}
			}
		});
	}

	private void succeed(final Object tag, final String url, final AjaxCallBack<?> callBack, final String state,
			final String status, final String data, final String msg) {
		post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.onSuccess(tag, url, state, status, data, msg);
				}
			}
		});
	}

	/**
	 * The cast is unchecked. Only the download path calls this, and download() takes an
	 * AjaxCallBack<File>.
	 */
	@SuppressWarnings("unchecked")
	private void succeed(final Object tag, final String url, final AjaxCallBack<?> callBack, final File file) {
		post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					((AjaxCallBack<File>) callBack).onSuccess(tag, url, file);
				}
			}
		});
	}

	private void fail(final Object tag, final String url, final AjaxCallBack<?> callBack, final Throwable t,
			final int errorNo, final String strMsg) {
		post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.onFailure(tag, url, t, errorNo, strMsg);
				}
			}
		});
	}

	/**
	 * Static and synchronized, so all threads share one Handler. It is made on first use and is
	 * always bound to the main Looper, whichever thread calls.
	 */
	private static synchronized void post(Runnable runnable) {
		if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		mainHandler.post(runnable);
	}
}
