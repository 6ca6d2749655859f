package webserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the web servers on the .example hosts that the news, route-notice, lost-item and
 * entertainment screens read: app.newsportal.example, news.example, app.busdata.example,
 * api.busapp.example, clip.busapp.example and clip.publisher.example. One local server answers
 * for all of them; the app reaches it as its HTTP proxy (http.proxyHost=127.0.0.1 and
 * http.proxyPort=its port), so no URL in the app changes. It serves the made-up items of the
 * *.txt files beside it (fields split by '|', "\\n" for a line break) and the placeholder images
 * in images/, computes pages, items by id and lost items by date from each request, and keeps the
 * lost items reported to it while it runs; lines starting with '#' are comments.
 * Alone: java stubs/webserver/WebServer.java [port]
 */
public class WebServer implements HttpHandler {
	static final int PAGE_SIZE = 5;
	static final String NEWS = "/service/bus/index.php", LOST = "/appbus/index.php";
	static final String JSON = "application/json; charset=UTF-8";
	final File dir;
	final List<String[]> news, notices, lost, apps;

	WebServer(File dir) throws IOException {
		this.dir = dir;
		news = read("news.txt");
		notices = read("notices.txt");
		lost = read("lost.txt");
		apps = read("apps.txt");
	}

	/** Starts the server on 127.0.0.1 (port 0 picks a free one), serving the data in dir. */
	public static HttpServer start(int port, String dir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new WebServer(new File(dir)));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, "stubs/webserver");
		System.out.println("Serving the .example hosts as a proxy on 127.0.0.1:" + server.getAddress().getPort());
	}

	private List<String[]> read(String name) throws IOException {
		List<String[]> items = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(dir, name).toPath(), UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				items.add(line.replace("\\n", "\n").split("\\|", -1));
			}
		}
		return items;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":.*", "");
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		if (ex.getRequestMethod().equals("POST")) {
			q.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
		}
		String task = q.getOrDefault("task", "");
		int page = Integer.parseInt(q.getOrDefault("page", "0"));
		File image = new File(dir, "images/" + new File(path).getName());
		List<String> out = new ArrayList<String>();
		String[] item;
		if (path.endsWith(".png") && image.isFile()) {
			send(ex, "image/png", Files.readAllBytes(image.toPath()));
		} else if (path.equals(NEWS) && (task.equals("list") || task.equals("listlt"))) {
			for (String[] f : slice(task.equals("list") ? news : notices, page)) {
				out.add(obj("id", f[0], "title", f[3], "alias", "bai-" + f[0], "introtext", f[4], "urlThumb", f[2]));
			}
			list(ex, out, page, "Ket thuc danh sach.");
		} else if (path.equals(NEWS) && task.equals("content") && (item = find(host.equals("news.example") ? news
				: host.equals("api.busapp.example") ? notices : null, q.get("id"))) != null) {
			// The route-notice detail decodes the body from ISO-8859-1 to UTF-8 itself, so its
			// host names no charset.
			send(ex, host.equals("news.example") ? JSON : "application/json", obj("cid", item[0], "title", item[3],
					"alias", "bai-" + item[0], "introtext", item[4], "fulltext", item[5], "date_original", item[1]));
		} else if (path.equals(LOST) && task.equals("listitems")) {
			for (String[] f : q.containsKey("date") ? lost : slice(lost, page)) {
				if (!q.containsKey("date") || f[1].equals(q.get("date"))) {
					out.add(obj("id", f[0], "title", f[3], "date", f[1], "thumb", f[2]));
				}
			}
			list(ex, out, page, "Không có data");
		} else if (path.equals(LOST) && task.equals("itemdetail") && (item = find(lost, q.get("id"))) != null) {
			send(ex, JSON, obj("id", item[0], "title", item[3], "content", item[4], "date", item[1], "thumb", item[2]));
		} else if (path.equals(LOST) && task.equals("senditem") && q.containsKey("title")) {
			String id = String.valueOf(lost.stream().mapToInt(f -> Integer.parseInt(f[0])).max().orElse(0) + 1);
			// Newest first, as the list pages are; the form sends no images
			lost.add(0, new String[] { id, q.getOrDefault("date", ""), "", q.get("title"), q.getOrDefault("content", "") });
			send(ex, JSON, obj("id", id));
		} else if (path.equals("/api/banner")) {
			for (String[] f : apps) {
				if (f[1].equals(q.get("cat_id"))) {
					out.add(obj("id", f[0], "title", f[3], "url", f[4], "image", f[5], "cat_id", f[1], "catname", f[2]));
				}
			}
			send(ex, JSON, "{\"result\":[" + String.join(",", out) + "]}");
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
		}
	}

	/** A JSON array; a page past the first, or a date search (page 0), with no items gets the end text. */
	private static void list(HttpExchange ex, List<String> items, int page, String end) throws IOException {
		boolean over = items.isEmpty() && page != 1;
		send(ex, over ? "text/plain; charset=UTF-8" : JSON, over ? end : "[" + String.join(",", items) + "]");
	}

	private static List<String[]> slice(List<String[]> items, int page) {
		int from = Math.min(Math.max(page - 1, 0) * PAGE_SIZE, items.size());
		return items.subList(from, Math.min(from + PAGE_SIZE, items.size()));
	}

	private static String[] find(List<String[]> items, String id) {
		for (String[] f : items == null ? new ArrayList<String[]>() : items) {
			if (f[0].equals(id)) {
				return f;
			}
		}
		return null;
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
			String[] kv = pair.split("=", 2);
			values.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
		}
		return values;
	}

	private static String obj(String... kv) {
		StringBuilder s = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			s.append(i == 0 ? "" : ",").append(quote(kv[i])).append(':').append(quote(kv[i + 1]));
		}
		return s.append('}').toString();
	}

	private static String quote(String value) {
		StringBuilder s = new StringBuilder("\"");
		for (char c : value.toCharArray()) {
			s.append(c == '"' || c == '\\' ? "\\" + c
					: c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return s.append('"').toString();
	}

	private static void send(HttpExchange ex, String type, String body) throws IOException {
		send(ex, type, body.getBytes(UTF_8));
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
