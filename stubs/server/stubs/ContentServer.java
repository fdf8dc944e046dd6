/*
 * Stand-in for the guide's content server (WordPress-style JSON under the *.example hosts), which
 * can't be had here. It serves the posts, events, movies, settings and images in stubs/data on
 * 127.0.0.1:80, and over TLS on 443 for the forms and comments the app sends to
 * https://travelportal.example; stubs/hosts points the app's host names at it: listings by the
 * path they are filed under, type selection, search, sorting and paging, pages, events by scope,
 * comments that later answers carry, recorded forms and notification payloads.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContentServer implements HttpHandler {
	private static ContentServer running;

	private final File dir;
	private final JSONObject content;
	/** While set, every connection is closed unanswered, as when the server can't be reached. */
	public volatile boolean down;
	/** The forms posted to post_form, each as its query parameters and the scheme it came over. */
	public final List<Map<String, String>> forms = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private ContentServer(File dir) throws IOException, JSONException {
		this.dir = dir;
		content = new JSONObject(new String(Files.readAllBytes(new File(dir, "content.json").toPath()), StandardCharsets.UTF_8));
		// Keys that most posts leave out get their empty values here, so every post carries each key
		// the app reads.
		String thumb = "http://travel-app.example/images/thumb.png";
		for (JSONObject post : list("posts")) {
			for (String key : new String[] { "content", "url", "email", "telephone_1", "other_provider", "website", "safari_lodges_provider",
					"hostel_camps_provider", "location_address", "date" })
				if (!post.has(key))
					post.put(key, "");
			if (!post.has("rating"))
				post.put("rating", 0);
			if (!post.has("categories"))
				post.put("categories", new JSONArray());
			post.put("comments", new JSONArray());
		}
		// Event days are given relative to the day the server starts, so the scopes keep their
		// meaning.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		for (JSONObject event : list("events")) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, event.getInt("day_offset"));
			event.put("date", day.format(c.getTime()));
		}
		for (String name : new String[] { "posts", "events", "movies" })
			for (JSONObject item : list(name))
				for (String key : new String[] { "thumbnail", "mobile-thumbnail", "post-thumbnail-large" })
					item.put(key, thumb);
	}

	/**
	 * Starts the server once for this class loader and returns it. When port 80 is taken by an
	 * earlier start, that one answers and null is returned.
	 */
	public static synchronized ContentServer start() throws Exception {
		if (running == null) {
			ContentServer handler = new ContentServer(new File(System.getProperty("basedir", "."), "stubs/data"));
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
				server.createContext("/", handler);
				server.start();
				// The same answers over TLS on 443, with the key the build made for travelportal.example.
				KeyStore key = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(new File(System.getProperty("basedir", "."), "target/stand-in-tls/server.p12"))) {
					key.load(in, "stand-in".toCharArray());
				}
				KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				keys.init(key, "stand-in".toCharArray());
				SSLContext tls = SSLContext.getInstance("TLS");
				tls.init(keys.getKeyManagers(), null, null);
				HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
				secure.setHttpsConfigurator(new HttpsConfigurator(tls));
				secure.createContext("/", handler);
				secure.start();
				running = handler;
			} catch (BindException ex) {
				return null;
			}
		}
		return running;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (down) {
			exchange.close();
			return;
		}
		int status = 200;
		byte[] body;
		String type = "application/json";
		try {
			String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			query.put("scheme", exchange instanceof HttpsExchange ? "https" : "http");
			if (path.startsWith("images/")) {
				type = "image/png";
				body = Files.readAllBytes(new File(dir, path).toPath());
			} else {
				body = answer(path, query).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (IllegalArgumentException | IOException ex) {
			status = ex instanceof IOException ? 404 : 400;
			body = ("{\"error\":\"" + ex.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8);
		} catch (JSONException ex) {
			status = 500;
			body = "{}".getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private synchronized JSONObject answer(String path, Map<String, String> query) throws JSONException, IOException {
		if (path.equals("api/settings/get_app_settings")) {
			JSONObject settings = new JSONObject(content.getJSONObject("settings").toString());
			settings.put("splash_size", String.valueOf(new File(dir, "images/splash.png").length()));
			return new JSONObject().put("settings", settings);
		}
		if (path.equals("api/events/get_events")) {
			String scope = query.get("scope");
			int days = "week".equals(scope) ? 7 : "month".equals(scope) ? 31 : Integer.MAX_VALUE;
			JSONArray events = new JSONArray();
			for (JSONObject event : list("events"))
				if (event.getInt("day_offset") >= 0 && event.getInt("day_offset") < days)
					events.put(event);
			return new JSONObject().put("events", events);
		}
		if (path.equals("api/movies/get_movies"))
			return new JSONObject().put("movies", content.getJSONArray("movies"));
		if (path.equals("api/respond/submit_comment")) {
			JSONObject post = find("posts", "id", required(query, "post_id"));
			JSONObject comment = new JSONObject();
			comment.put("name", required(query, "name"));
			required(query, "email");
			comment.put("content", required(query, "content"));
			comment.put("rating", query.containsKey("rating") ? Double.parseDouble(query.get("rating")) : 0);
			comment.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
			post.getJSONArray("comments").put(comment);
			return new JSONObject().put("status", "ok").put("comment", comment);
		}
		if (path.equals("api/forms/post_form")) {
			required(query, "form_id");
			if (query.containsKey("post_id"))
				find("posts", "id", query.get("post_id"));
			forms.add(query);
			return new JSONObject().put("status", "ok").put("form_id", query.get("form_id"));
		}
		if (path.equals("api/notification")) {
			String[][] kinds = { { "post", "posts", "id" }, { "event", "events", "post_id" }, { "movie", "movies", "id" } };
			for (String[] kind : kinds)
				if (query.containsKey(kind[0]))
					return new JSONObject().put(kind[0], find(kind[1], kind[2], query.get(kind[0])).toString());
			throw new IllegalArgumentException("post, event or movie is missing");
		}
		for (JSONObject post : list("posts"))
			if (path.equals(post.optString("page", null)))
				return new JSONObject().put("post", post);
		return new JSONObject().put("posts", listing(path, query));
	}

	/**
	 * The posts filed under the path (or under a folder below it), of the asked type and holding
	 * every searched word, sorted and paged as asked.
	 */
	private JSONArray listing(String path, Map<String, String> query) throws JSONException, IOException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		boolean known = path.isEmpty();
		for (JSONObject post : list("posts")) {
			boolean filed = path.isEmpty();
			JSONArray folders = post.optJSONArray("filed");
			for (int i = 0; folders != null && i < folders.length(); i++)
				filed |= folders.getString(i).equals(path) || folders.getString(i).startsWith(path + "/");
			known |= filed;
			if (!filed || (query.containsKey("post_type") && !query.get("post_type").equals(post.getString("type"))))
				continue;
			String text = (post.getString("title") + " " + post.getString("content")).toLowerCase(Locale.US);
			boolean matches = true;
			for (String word : query.getOrDefault("s", "").toLowerCase(Locale.US).split("\\s+"))
				matches &= text.contains(word);
			if (matches)
				found.add(post);
		}
		if (!known)
			throw new IOException("nothing is filed under " + path);

		final String key = "title".equals(query.get("orderby")) ? "title" : "date";
		Comparator<JSONObject> order = Comparator.comparing(p -> p.optString(key).toLowerCase(Locale.US));
		found.sort("ASC".equalsIgnoreCase(query.get("order")) ? order : order.reversed());

		int count = Integer.parseInt(query.getOrDefault("count", String.valueOf(Math.max(found.size(), 1))));
		int page = Integer.parseInt(query.getOrDefault("page", "1"));
		JSONArray posts = new JSONArray();
		for (int i = (page - 1) * count; i < Math.min(found.size(), page * count); i++)
			posts.put(found.get(i));
		return posts;
	}

	private List<JSONObject> list(String name) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		JSONArray array = content.getJSONArray(name);
		for (int i = 0; i < array.length(); i++)
			items.add(array.getJSONObject(i));
		return items;
	}

	private JSONObject find(String name, String key, String id) throws JSONException {
		for (JSONObject item : list(name))
			if (item.getString(key).equals(id))
				return item;
		throw new IllegalArgumentException("no such item: " + id);
	}

	private static String required(Map<String, String> query, String key) {
		String value = query.get(key);
		if (value == null || value.isEmpty())
			throw new IllegalArgumentException(key + " is missing");
		return value;
	}

	/** The query's parameters, decoded; a repeated one keeps its last value. */
	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return query;
	}
}
