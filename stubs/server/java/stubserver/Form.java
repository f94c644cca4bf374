// Stand-in for the app's back-end (its server is unreachable): written from the app's calls.
// This part reads a request: the query string plus a url-encoded or multipart/form-data body.
package stubserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

/**
 * The fields and files of one request. Keys are kept exactly as sent (e.g. "doctor.id", "cid ").
 */
class Form {

	/** One uploaded file. */
	static class Upload {
		String field, filename;
		byte[] data;
	}

	final Map<String, String> params = new LinkedHashMap<String, String>();
	final List<Upload> files = new ArrayList<Upload>();

	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	Form(HttpExchange ex) throws IOException {
		decode(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			multipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
		} else {
			decode(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** The field's value, "" when absent. */
	String get(String key) {
		String v = params.get(key);
		return v == null ? "" : v.trim();
	}

	private void decode(String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Splits the body at the boundary; ISO-8859-1 keeps every byte as one char. */
	private void multipart(byte[] body, String boundary) {
		String s = new String(body, StandardCharsets.ISO_8859_1);
		String delim = "--" + boundary;
		int pos = s.indexOf(delim);
		while (pos >= 0) {
			int start = pos + delim.length();
			if (s.startsWith("--", start)) {
				break;
			}
			start += 2;
			int next = s.indexOf("\r\n" + delim, start);
			if (next < 0) {
				break;
			}
			String part = s.substring(start, next);
			int headEnd = part.indexOf("\r\n\r\n");
			String head = part.substring(0, headEnd);
			byte[] data = part.substring(headEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
			Matcher name = NAME.matcher(head), file = FILENAME.matcher(head);
			if (name.find()) {
				String field = new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				if (file.find()) {
					Upload u = new Upload();
					u.field = field;
					u.filename = new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
					u.data = data;
					files.add(u);
				} else {
					params.put(field, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next + 2;
		}
	}
}
