/*
 * Part of the stub shop server (stand-in for the shop's back end): the version check, device tokens, the home
 * page and the two counters that the start screens show.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class HomeApi {
	static final String LATEST_VERSION = "1.0";
	static final int HOME_ROWS_PER_PAGE = 3;

	static void register(ShopServer server) {
		final Store s = server.store;
		server.route("/api/version", req -> {
			JsonObject data = new JsonObject();
			data.addProperty("needupdate", compareVersions(req.get("version"), LATEST_VERSION) < 0 ? "1" : "0");
			data.addProperty("version", LATEST_VERSION);
			data.addProperty("url", "http://shop.mallapp.example/download/app.apk");
			data.addProperty("changelog", "版本 " + LATEST_VERSION);
			data.add("sex_choice", s.seed.getAsJsonObject("settings").get("sex_choice"));
			return ShopServer.ok(data);
		});
		server.route("/api/version/devicetoken", req -> {
			String token = req.get("devicetoken");
			String owner = req.get("user_id").isEmpty() ? req.get("uuid") : req.get("user_id");
			s.deviceTokens.removeIf(t -> t.get("owner").getAsString().equals(owner));
			JsonObject data = new JsonObject();
			if (token.isEmpty()) {
				data.addProperty("msg", "设备推送已关闭");
			} else {
				JsonObject t = new JsonObject();
				t.addProperty("owner", owner);
				t.addProperty("devicetoken", token);
				t.addProperty("device", req.get("device"));
				s.deviceTokens.add(t);
				data.addProperty("msg", "设备已登记");
			}
			return ShopServer.ok(data);
		});
		server.route("/api/home", req -> {
			List<JsonObject> rows = homeRows(s);
			int page = Math.max(1, req.getInt("page", 1));
			JsonObject data = new JsonObject();
			data.add("slides", ShopServer.GSON.toJsonTree(s.slides));
			data.add("pager", Store.pager(rows.size(), page, HOME_ROWS_PER_PAGE));
			data.add("list", ShopServer.GSON.toJsonTree(Store.page(rows, page, HOME_ROWS_PER_PAGE)));
			JsonObject reply = ShopServer.ok(data);
			reply.addProperty("result", "true");
			return reply;
		});
		server.route("/api/message/number", req -> {
			JsonObject user = s.user(req);
			int shop = 0, notice = 0;
			if (user != null) {
				for (JsonObject m : MessageCounts.unread(s, user)) {
					if (m.get("type").getAsString().equals("shop")) {
						shop++;
					} else {
						notice++;
					}
				}
			}
			JsonObject data = new JsonObject();
			data.addProperty("number", String.valueOf(shop + notice));
			data.addProperty("shop_number", String.valueOf(shop));
			data.addProperty("notice_number", String.valueOf(notice));
			return ShopServer.ok(data);
		});
		server.route("/api/procart/number", req -> {
			JsonObject user = s.user(req);
			int total = 0;
			if (user != null) {
				for (JsonObject item : Store.all(s.cartItems, "user_id", user.get("user_id").getAsString())) {
					total += item.get("num").getAsInt();
				}
			}
			JsonObject data = new JsonObject();
			data.addProperty("total", String.valueOf(total));
			return ShopServer.ok(data);
		});
	}

	/** -1, 0 or 1 as dotted version a is older than, equal to or newer than b. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The home list: a promotion, recommended goods, a forum column, a topic, more goods and a special, each a row
	 * whose "type" picks its layout (0 goods grid, 2 promotion, 3 column, 4 topic, 5 special) and whose first
	 * info's urltype says what a tap opens (0 goods, 3 category list, 4 forum topic).
	 */
	static List<JsonObject> homeRows(Store s) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		int half = (s.goods.size() + 1) / 2;
		if (!s.promotions.isEmpty()) {
			JsonObject p = s.promotions.get(0);
			rows.add(row("2", info(p.get("title"), p.get("subtitle"), p.get("image"), "3", firstCate(s, p))));
		}
		rows.add(goodsRow(s, s.goods.subList(0, half)));
		if (!s.topics.isEmpty()) {
			JsonObject t = s.topics.get(0);
			JsonObject info = info(t.get("title"), t.get("content"), t.getAsJsonArray("images").get(0), "4", t.get("id").getAsString());
			info.add("author", t.get("author"));
			info.add("avatar", t.get("avatar"));
			info.addProperty("comments", String.valueOf(Store.all(s.storyComments, "topic_id", t.get("id").getAsString()).size()));
			info.addProperty("praises", String.valueOf(Store.all(s.storyPraises, "topic_id", t.get("id").getAsString()).size()));
			info.add("lastreply", t.get("created"));
			rows.add(row("3", info));
		}
		if (s.topics.size() > 2) {
			JsonObject t = s.topics.get(2);
			rows.add(row("4", info(t.get("title"), t.get("content"), t.getAsJsonArray("images").get(0), "4", t.get("id").getAsString())));
		}
		rows.add(goodsRow(s, s.goods.subList(half, s.goods.size())));
		if (s.promotions.size() > 1) {
			JsonObject p = s.promotions.get(1);
			String goodsId = firstGoods(s, p.get("id").getAsString());
			rows.add(row("5", info(p.get("title"), p.get("subtitle"), p.get("image"), "0", goodsId)));
		}
		return rows;
	}

	private static String firstCate(Store s, JsonObject promotion) {
		String goodsId = firstGoods(s, promotion.get("id").getAsString());
		return goodsId == null ? null : s.goods(goodsId).get("cate_id").getAsString();
	}

	private static String firstGoods(Store s, String promotionId) {
		for (JsonObject g : s.goods) {
			for (JsonElement p : g.getAsJsonArray("promotion_ids")) {
				if (p.getAsString().equals(promotionId)) {
					return g.get("id").getAsString();
				}
			}
		}
		return null;
	}

	private static JsonObject row(String type, JsonObject... infos) {
		JsonObject row = new JsonObject();
		row.addProperty("type", type);
		row.add("info", ShopServer.GSON.toJsonTree(infos));
		return row;
	}

	private static JsonObject info(JsonElement title, JsonElement subtitle, JsonElement image, String urltype, String url) {
		JsonObject o = new JsonObject();
		o.add("title", title);
		o.add("subtitle", subtitle);
		o.add("image", image);
		o.addProperty("urltype", urltype);
		o.addProperty("url", url);
		return o;
	}

	private static JsonObject goodsRow(Store s, List<JsonObject> goods) {
		JsonArray infos = new JsonArray();
		for (JsonObject g : goods) {
			JsonObject o = new JsonObject();
			o.add("id", g.get("id"));
			o.add("name", g.get("name"));
			o.add("icon", g.get("icon"));
			o.add("price", g.get("price"));
			o.add("act_icons", actIcons(s, g));
			infos.add(o);
		}
		JsonObject row = new JsonObject();
		row.addProperty("type", "0");
		row.add("info", infos);
		return row;
	}

	/** The icons of the goods' promotions, or null when it has none. */
	static JsonElement actIcons(Store s, JsonObject goods) {
		JsonArray icons = new JsonArray();
		for (JsonElement id : goods.getAsJsonArray("promotion_ids")) {
			JsonObject p = Store.find(s.promotions, "id", id.getAsString());
			if (p != null) {
				icons.add(p.get("icon"));
			}
		}
		return icons.size() == 0 ? JsonNull.INSTANCE : icons;
	}
}
