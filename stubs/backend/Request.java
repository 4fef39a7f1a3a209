/*
 * Part of the backend stand-in (see Backend): one request's parameters, from the query string and the body
 * (form-urlencoded or multipart/form-data); a key given twice keeps its last value, as PHP does.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Request {

	private final Map<String, String> params = new HashMap<String, String>();
	/** Uploaded files by field name. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	Request(String query, String contentType, byte[] body) {
		parse(query);
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			multipart(contentType.substring(contentType.indexOf("boundary=") + 9), body);
		} else if (body.length > 0) {
			parse(new String(body, StandardCharsets.UTF_8));
		}
	}

	private void parse(String pairs) {
		if (pairs == null) {
			return;
		}
		for (String pair : pairs.split("&")) {
			int eq = pair.indexOf('=');
			// A pair with no "=" is dropped here, unlike PHP, which keeps that key with an empty
			// value.
			if (eq > 0) {
				params.put(Backend.decode(pair.substring(0, eq)), Backend.decode(pair.substring(eq + 1)));
			}
		}
	}

	private void multipart(String boundary, byte[] body) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary.replace("\"", ""))) {
			int end = part.indexOf("\r\n\r\n");
			int at = part.indexOf("name=\"");
			if (end < 0 || at < 0 || at > end) {
				continue;
			}
			String name = part.substring(at + 6, part.indexOf('"', at + 6));
			byte[] value = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, end).contains("filename=")) {
				files.put(name, value);
			} else {
				params.put(name, new String(value, StandardCharsets.UTF_8));
			}
		}
	}

	/** The parameter's value, or "" when it was not sent. */
	public String get(String key) {
		String value = params.get(key);
		return value == null ? "" : value;
	}

	public boolean has(String key) {
		return params.containsKey(key);
	}

	public int getInt(String key) {
		try {
			return Integer.parseInt(get(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public double getDouble(String key) {
		try {
			return Double.parseDouble(get(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
