/*
 * Stand-in for the shop's back end (the stub shop server): answers the app's /api/... requests with JSON
 * computed from in-memory state (Store), seeded from seed.json. The path decides; the host is ignored, so the
 * app's URLs reach it through the JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT).
 * Image URLs in its data point at /images/...; for those, and any other .png or .jpg path (the sign-in stand-ins'
 * avatars), it serves one small placeholder image. The web pages that its data links to (/pages/...) are the
 * seed's HTML texts.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ShopServer {
	/** One path's handler: returns the reply (a JsonElement, a Map or any object Gson writes). */
	public interface Api {
		Object handle(Req req) throws Exception;
	}

	public static final Gson GSON = new GsonBuilder().serializeNulls().create();
	private final HttpServer http;
	private final Map<String, Api> routes = new LinkedHashMap<String, Api>();
	public final Store store;

	public ShopServer(int port) throws IOException {
		store = Store.seeded();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newFixedThreadPool(4));
		HomeApi.register(this);
		AccountApi.register(this);
		ShopApi.register(this);
		MessageApi.register(this);
		MemberApi.register(this);
		OrderApi.register(this);
		CartApi.register(this);
		DetailApi.register(this);
		ForumApi.register(this);
		for (Map.Entry<String, JsonElement> page : store.seed.getAsJsonObject("pages").entrySet()) {
			String html = page.getValue().getAsString();
			route(page.getKey(), req -> html);
		}
	}

	/** Starts a server on the port (0 picks a free one). */
	public static ShopServer start(int port) throws IOException {
		ShopServer server = new ShopServer(port);
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public void route(String path, Api api) {
		routes.put(path, api);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			if (path.startsWith("/images/") || path.endsWith(".png") || path.endsWith(".jpg")) {
				body = placeholderImage();
				type = "image/png";
			} else {
				Api api = routes.get(path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path);
				if (api == null) {
					status = 404;
					body = GSON.toJson(Store.fail("no such path: " + path)).getBytes(StandardCharsets.UTF_8);
				} else {
					Req req = new Req(path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
					Object reply;
					synchronized (store) {
						reply = api.handle(req);
					}
					body = (reply instanceof String ? (String) reply : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
					if (reply instanceof String && ((String) reply).startsWith("<")) {
						type = "text/html; charset=utf-8";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = GSON.toJson(Store.fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] placeholder;

	static synchronized byte[] placeholderImage() throws IOException {
		if (placeholder == null) {
			try (InputStream in = ShopServer.class.getResourceAsStream("placeholder.png")) {
				placeholder = readAll(in);
			}
		}
		return placeholder;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** Runs the server as a process: java shopserver.ShopServer [port]. */
	public static void main(String[] args) throws Exception {
		ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("stub shop server listening on 127.0.0.1:" + server.port());
	}

	/** Builds {"result":true,"data":data}. */
	public static JsonObject ok(Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("result", true);
		o.add("data", GSON.toJsonTree(data));
		return o;
	}
}
