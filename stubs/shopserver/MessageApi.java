/*
 * Part of the stub shop server (stand-in for the shop's back end): the user's favourites (goods and forum
 * topics, made by the goods detail and topic screens) listed a page at a time, the user's messages (shop notices
 * and forum/system messages) listed a page at a time, each listed message then counting as read, and the
 * customer service page.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class MessageApi {
	static final int FAVORITES_PER_PAGE = 10;
	static final int MESSAGES_PER_PAGE = 10;

	static void register(ShopServer server) {
		final Store s = server.store;
		server.route("/api/favorite/getlist", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return Store.fail("请先登录");
			}
			List<JsonObject> goods = new ArrayList<JsonObject>();
			for (JsonObject f : newestFirst(Store.all(s.favorites, "user_id", user.get("user_id").getAsString()))) {
				JsonObject g = s.goods(f.get("goods_id").getAsString());
				if (g != null) {
					goods.add(g);
				}
			}
			String order = req.get("order");
			if (order.equals("price_desc")) {
				Collections.sort(goods, Comparator.comparingDouble((JsonObject g) -> number(g, "price")).reversed());
			} else if (order.equals("discount_desc")) {
				Collections.sort(goods, Comparator.comparingDouble(MessageApi::discount).reversed());
			}
			JsonArray list = new JsonArray();
			int page = Math.max(1, req.getInt("page", 1));
			for (JsonObject g : Store.page(goods, page, FAVORITES_PER_PAGE)) {
				JsonObject o = new JsonObject();
				o.add("id", g.get("id"));
				o.add("name", g.get("name"));
				o.add("icon", g.get("icon"));
				o.add("price", g.get("price"));
				list.add(o);
			}
			return ShopServer.ok(listData(list, Store.pager(goods.size(), page, FAVORITES_PER_PAGE)));
		});
		server.route("/api/story/favorite", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return Store.fail("请先登录");
			}
			List<JsonObject> topics = new ArrayList<JsonObject>();
			for (JsonObject f : newestFirst(Store.all(s.storyFavorites, "user_id", user.get("user_id").getAsString()))) {
				JsonObject t = Store.find(s.topics, "id", f.get("source_id").getAsString());
				if (t != null) {
					topics.add(t);
				}
			}
			JsonArray list = new JsonArray();
			int page = Math.max(1, req.getInt("page", 1));
			for (JsonObject t : Store.page(topics, page, FAVORITES_PER_PAGE)) {
				list.add(ForumApi.topicBean(s, t, user));
			}
			return ShopServer.ok(listData(list, Store.pager(topics.size(), page, FAVORITES_PER_PAGE)));
		});
		server.route("/api/message/shop", req -> messages(s, req, "shop"));
		server.route("/api/message/notice", req -> messages(s, req, "notice"));
		server.route("/api/kefu", req -> {
			JsonObject user = s.user(req);
			JsonObject reply = new JsonObject();
			reply.addProperty("result", true);
			reply.addProperty("code", "0");
			reply.addProperty("msg", "");
			reply.addProperty("data", "http://shop.mallapp.example/kefu?"
					+ (user == null ? "uuid=" + req.get("uuid") : "user_id=" + user.get("user_id").getAsString()));
			return reply;
		});
	}

	/** A page of the user's messages of one box ("shop" or "notice"), newest first; those listed now count as read. */
	private static Object messages(Store s, Req req, String box) {
		JsonObject user = s.user(req);
		if (user == null) {
			return Store.fail("请先登录");
		}
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject m : MessageCounts.forUser(s, user)) {
			if (m.get("type").getAsString().equals(box)) {
				mine.add(m);
			}
		}
		Collections.sort(mine, Comparator.comparing((JsonObject m) -> m.get("created").getAsString()).reversed());
		int page = Math.max(1, req.getInt("page", 1));
		JsonArray list = new JsonArray();
		for (JsonObject m : Store.page(mine, page, MESSAGES_PER_PAGE)) {
			list.add(box.equals("shop") ? shopNotice(s, m) : notice(s, m));
			MessageCounts.markRead(m, user);
		}
		return ShopServer.ok(listData(list, Store.pager(mine.size(), page, MESSAGES_PER_PAGE)));
	}

	/** A shop notice as the app's ShopMsgNotiModel.MsgNotiBean: a "goods" one shows the good's icon. */
	private static JsonObject shopNotice(Store s, JsonObject m) {
		JsonObject o = new JsonObject();
		o.add("title", m.get("title"));
		o.add("message", m.get("content"));
		o.add("time", m.get("created"));
		o.addProperty("status", text(m, "status"));
		o.addProperty("type", text(m, "kind"));
		o.addProperty("to_id", text(m, "to_id"));
		JsonObject goods = text(m, "kind").equals("goods") ? s.goods(text(m, "to_id")) : null;
		o.addProperty("icon", goods == null ? "" : goods.get("icon").getAsString());
		return o;
	}

	/**
	 * A message as the app's ShopMessageModel.MsgBean. A story_com names its topic in item_id and the comment in
	 * to_id; story and system name the topic in to_id (system may name none) and get its forum as item_id;
	 * goods_com names the good in item_id.
	 */
	private static JsonObject notice(Store s, JsonObject m) {
		String kind = text(m, "kind");
		JsonObject o = new JsonObject();
		o.addProperty("type", kind);
		o.addProperty("username", text(m, "from"));
		o.add("content", m.get("content"));
		o.add("time", m.get("created"));
		o.addProperty("to_id", text(m, "to_id"));
		String toTitle = "", itemId = text(m, "item_id"), itemName = "", itemIcon = "";
		if (kind.equals("goods_com")) {
			JsonObject g = s.goods(itemId);
			if (g != null) {
				toTitle = itemName = g.get("name").getAsString();
				itemIcon = g.get("icon").getAsString();
			}
		} else {
			JsonObject t = Store.find(s.topics, "id", kind.equals("story_com") ? itemId : text(m, "to_id"));
			if (t != null) {
				toTitle = t.get("title").getAsString();
				JsonObject forum = Store.find(s.forums, "id", t.get("forum_id").getAsString());
				itemName = forum == null ? "" : forum.get("name").getAsString();
				itemIcon = firstImage(t);
				if (!kind.equals("story_com")) {
					itemId = t.get("forum_id").getAsString();
				}
			}
		}
		o.addProperty("to_title", toTitle);
		o.addProperty("item_id", itemId);
		o.addProperty("item_name", itemName);
		o.addProperty("item_icon", itemIcon);
		return o;
	}

	/** The records, the newest first (by "created", later-made ones first among equals). */
	private static List<JsonObject> newestFirst(List<JsonObject> records) {
		List<JsonObject> list = new ArrayList<JsonObject>(records);
		Collections.reverse(list);
		Collections.sort(list, Comparator.comparing((JsonObject r) -> text(r, "created")).reversed());
		return list;
	}

	private static JsonObject listData(JsonArray list, JsonObject pager) {
		JsonObject data = new JsonObject();
		data.add("list", list);
		data.add("pager", pager);
		return data;
	}

	private static String text(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String firstImage(JsonObject topic) {
		JsonArray images = topic.has("images") ? topic.getAsJsonArray("images") : new JsonArray();
		return images.size() == 0 ? "" : images.get(0).getAsString();
	}

	private static double number(JsonObject o, String field) {
		try {
			return Double.parseDouble(text(o, field));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The share of the market price that the goods' price takes off. */
	private static double discount(JsonObject g) {
		double market = number(g, "market_price");
		return market <= 0 ? 0 : 1 - number(g, "price") / market;
	}
}
