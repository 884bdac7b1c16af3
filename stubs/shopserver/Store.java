/*
 * Part of the stub shop server (stand-in for the shop's back end): its in-memory state. The catalogue, forums,
 * regions and messages come from seed.json; users, carts, orders and the rest are made by the requests.
 * Records are JSON objects, so a reply can be built from them in the shapes the app's models read.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
	/** Seeded: categories, goods, promotions, slides, forums, topics, regions, messages, users. */
	public final JsonObject seed;
	public final List<JsonObject> cates, goods, promotions, slides, forums, topics, regions, messages;
	/** Made by requests (and seeded where seed.json has them): each record names its user_id where it has one. */
	public final List<JsonObject> users, cartItems, orders, addresses, coupons, favorites, comments, commentReplies,
			storyComments, storyReplies, storyPraises, storyFavorites, reports, codes, deviceTokens;
	/** Extra per-path state that a part of the server keeps. */
	public final Map<String, Object> extra = new LinkedHashMap<String, Object>();
	private int nextId = 1000;

	private Store(JsonObject seed) {
		this.seed = seed;
		cates = list("cates");
		goods = list("goods");
		promotions = list("promotions");
		slides = list("slides");
		forums = list("forums");
		topics = list("topics");
		regions = list("regions");
		messages = list("messages");
		users = list("users");
		cartItems = list("cartItems");
		orders = list("orders");
		addresses = list("addresses");
		coupons = list("coupons");
		favorites = list("favorites");
		comments = list("comments");
		commentReplies = list("commentReplies");
		storyComments = list("storyComments");
		storyReplies = list("storyReplies");
		storyPraises = list("storyPraises");
		storyFavorites = list("storyFavorites");
		reports = list("reports");
		codes = list("codes");
		deviceTokens = list("deviceTokens");
	}

	public static Store seeded() {
		try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
			return new Store(ShopServer.GSON.fromJson(in, JsonObject.class));
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private List<JsonObject> list(String name) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		JsonArray array = seed.has(name) ? seed.getAsJsonArray(name) : new JsonArray();
		for (JsonElement e : array) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	public synchronized String newId() {
		return String.valueOf(++nextId);
	}

	/** The first record whose field has the value, or null. */
	public static JsonObject find(List<JsonObject> list, String field, String value) {
		for (JsonObject o : list) {
			if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** All records whose field has the value. */
	public static List<JsonObject> all(List<JsonObject> list, String field, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject o : list) {
			if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
				found.add(o);
			}
		}
		return found;
	}

	/** The user that the request's user_id names, or null when nobody is logged in. */
	public JsonObject user(Req req) {
		String id = req.get("user_id");
		return id.isEmpty() ? null : find(users, "user_id", id);
	}

	/** The record's province, city and district ids with their names joined by spaces as its area, into reply. */
	public void addRegion(JsonObject record, JsonObject reply) {
		StringBuilder area = new StringBuilder();
		for (String level : new String[] { "province", "city", "district" }) {
			String regionId = record.has(level) ? record.get(level).getAsString() : "";
			reply.addProperty(level, regionId);
			JsonObject region = find(regions, "id", regionId);
			if (region != null) {
				area.append(area.length() == 0 ? "" : " ").append(region.get("name").getAsString());
			}
		}
		reply.addProperty("area", area.toString());
	}

	public JsonObject goods(String id) {
		return find(goods, "id", id);
	}

	/** Page `page` (from 1) of `size` items. */
	public static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, (Math.max(page, 1) - 1) * size);
		return new ArrayList<T>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	/** The pager object the app's Pager model reads. */
	public static JsonObject pager(int total, int page, int size) {
		JsonObject p = new JsonObject();
		p.addProperty("page", String.valueOf(Math.max(page, 1)));
		p.addProperty("page_size", String.valueOf(size));
		p.addProperty("total", String.valueOf(total));
		p.addProperty("page_count", String.valueOf((total + size - 1) / size));
		return p;
	}

	/** Builds {"result":false,"data":{"msg":msg},"msg":msg}. */
	public static JsonObject fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", false);
		JsonObject data = new JsonObject();
		data.addProperty("msg", msg);
		o.add("data", data);
		o.addProperty("msg", msg);
		return o;
	}

	/** The short reply of an action, {"result","code","msg"}, read as ShopErroModel or ResultInfo; it carries no data. */
	public static JsonObject action(boolean ok, String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("result", ok);
		reply.addProperty("code", ok ? "0" : "1");
		reply.addProperty("msg", msg);
		return reply;
	}

	/** Now, as the app shows dates. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
