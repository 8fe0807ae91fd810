/*
 * Collects a request's string and file parameters in insertion order and turns them into either a
 * query string or a POST body. The put methods fill two LinkedHashMaps, and getParamString and
 * getEntity read them. getEntity chooses the body form from whether any file was added. The
 * multipart body is built by the nested entity, which copies both maps when it is created, so a
 * later put does not change a body already made; it reads files from disk only when written.
 */
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request parameters: strings, and files to upload. Without files they go as a url-encoded form
 * (or a query string on a GET); with a file the body is multipart/form-data. A null value is not
 * sent.
 */
public class AjaxParams {

	/**
	 * One charset object is used for every multipart header and field, so the encoding never
	 * depends on the platform default.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * LinkedHashMap keeps parameters in the order they were first put. Putting the same key again
	 * replaces the value but keeps the key's first position.
	 */
	private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();

	public AjaxParams() {
	}

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/**
	 * A null file, a missing path or a directory is rejected here at put time. writeTo therefore
	 * only meets paths that were plain files when they were added.
	 */
	public void put(String key, File file) throws FileNotFoundException {
		if (file == null || !file.isFile()) {
			throw new FileNotFoundException(String.valueOf(file));
		}
		fileParams.put(key, file);
	}

	/** The string params as a query string (no leading "?"); "" when there are none. */
	public String getParamString() {
		// Only the string params go into the query string; files are left out, so a GET never
		// carries an upload.
		return URLEncodedUtils.format(getParamsList(), "UTF-8");
	}

	/** The body of a POST. */
	public HttpEntity getEntity() {
		// Any file switches the whole body to multipart, and the string params then travel as text
		// fields inside it.
		if (!fileParams.isEmpty()) {
			return new MultipartEntity(urlParams, fileParams);
		}
		try {
			return new UrlEncodedFormEntity(getParamsList(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this only turns the checked exception into an
			// unchecked one.
			throw new IllegalStateException(e);
		}
	}

	private List<NameValuePair> getParamsList() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}

	/** multipart/form-data: each string as a field, each file as a file part, streamed. */
	private static class MultipartEntity extends AbstractHttpEntity {
		/**
		 * Each entity gets a fresh random boundary. The UUID's dashes are dropped, giving 32 hex
		 * characters after the 10-character prefix, 42 characters in all.
		 */
		private final String boundary = "----afinal" + UUID.randomUUID().toString().replace("-", "");
		private final Map<String, String> fields;
		private final Map<String, File> files;

		MultipartEntity(Map<String, String> fields, Map<String, File> files) {
			this.fields = new LinkedHashMap<String, String>(fields);
			this.files = new LinkedHashMap<String, File>(files);
			setContentType("multipart/form-data; boundary=" + boundary);
		}

		/**
		 * Each part ends with CRLF, so the next part's "--" and boundary start on a line of their
		 * own.
		 */
		private byte[] fieldPart(String name, String value) {
			return ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + value + "\r\n").getBytes(UTF8);
		}

		private byte[] fileHead(String name, File file) {
			return ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
					+ "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF8);
		}

		/**
		 * The closing delimiter is the boundary followed by "--". It is 2 + 42 + 2 + 2 = 48 bytes.
		 */
		private byte[] tail() {
			return ("--" + boundary + "--\r\n").getBytes(UTF8);
		}

		@Override
		public boolean isRepeatable() {
			// The entity is repeatable because every writeTo rebuilds the parts and reopens the
			// files, so the client may send the body again.
			return true;
		}

		@Override
		public long getContentLength() {
			// Sums exactly the bytes writeTo produces: each header is rebuilt and measured, and
			// each file adds its size plus 2 for the CRLF written after it. For example, a
			// 120-byte field part, a 150-byte file head with a 1000-byte file, and the 48-byte
			// tail give 120 + 150 + 1000 + 2 + 48 = 1320. A file's size must therefore stay the
			// same until it is written.
			long length = tail().length;
			for (Map.Entry<String, String> entry : fields.entrySet()) {
				length += fieldPart(entry.getKey(), entry.getValue()).length;
			}
			for (Map.Entry<String, File> entry : files.entrySet()) {
				length += fileHead(entry.getKey(), entry.getValue()).length + entry.getValue().length() + 2;
			}
			return length;
		}

		@Override
		public InputStream getContent() {
			// Only writeTo produces the body, so the client must write it rather than read it.
			throw new UnsupportedOperationException("streamed entity: use writeTo");
		}

		@Override
		public void writeTo(OutputStream out) throws IOException {
			for (Map.Entry<String, String> entry : fields.entrySet()) {
				out.write(fieldPart(entry.getKey(), entry.getValue()));
			}
			// Files are copied in 8 KB chunks, so a large upload is never held whole in memory.
			byte[] buffer = new byte[8192];
			for (Map.Entry<String, File> entry : files.entrySet()) {
				out.write(fileHead(entry.getKey(), entry.getValue()));
				InputStream in = new FileInputStream(entry.getValue());
				try {
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					// The file is closed in finally, so a failed write does not leave it open.
					in.close();
				}
				// This CRLF ends the file part; it is the + 2 counted in getContentLength.
				out.write("\r\n".getBytes(UTF8));
			}
			out.write(tail());
			out.flush();
		}

		@Override
		public boolean isStreaming() {
			return false;
		}
	}
}
