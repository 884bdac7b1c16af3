/*
 * Part of the stub shop server (stand-in for the shop's back end): the category tree, the goods lists (a
 * category, a search, a filter; sorted and paged) and the goods of a promotion.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ShopApi {
	static final int GOODS_PER_PAGE = 3;

	static void register(ShopServer server) {
		final Store s = server.store;
		server.route("/api/cate/all", req -> {
			JsonArray top = new JsonArray();
			for (JsonObject c : Store.all(s.cates, "parent_id", "0")) {
				JsonObject o = new JsonObject();
				o.add("cate_id", c.get("id"));
				o.add("name", c.get("name"));
				o.add("icon", c.get("icon"));
				top.add(o);
			}
			JsonObject data = new JsonObject();
			data.add("cate_one", top);
			return ShopServer.ok(data);
		});
		server.route("/api/goods/getlist", req -> {
			String cateId = req.get("cate_id");
			String keyword = req.get("keyword").trim().toLowerCase();
			boolean inStockOnly = req.get("stock").equals("1");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject g : s.goods) {
				if ((cateId.isEmpty() || inCate(s, g.get("cate_id").getAsString(), cateId))
						&& (keyword.isEmpty() || g.get("name").getAsString().toLowerCase().contains(keyword))
						&& (!inStockOnly || g.get("stock").getAsInt() > 0)) {
					found.add(g);
				}
			}
			Map<String, Set<String>> filter = filter(req.get("filter"));
			List<JsonObject> listed = new ArrayList<JsonObject>();
			for (JsonObject g : found) {
				if (matches(g, filter)) {
					listed.add(g);
				}
			}
			sort(listed, req.get("order"));
			int page = Math.max(1, req.getInt("page", 1));
			JsonArray items = new JsonArray();
			for (JsonObject g : Store.page(listed, page, GOODS_PER_PAGE)) {
				JsonObject o = item(g);
				o.add("act_icons", HomeApi.actIcons(s, g));
				items.add(o);
			}
			JsonObject cate = cateId.isEmpty() ? null : Store.find(s.cates, "id", cateId);
			JsonElement adv = JsonNull.INSTANCE;
			if (cate != null) {
				JsonObject a = new JsonObject();
				a.add("image", cate.get("icon"));
				adv = a;
			}
			JsonObject data = new JsonObject();
			data.add("list", items);
			data.add("pager", Store.pager(listed.size(), page, GOODS_PER_PAGE));
			data.add("adv", adv);
			data.add("attr_filter", attrFilter(s, found, filter));
			return ShopServer.ok(data);
		});
		server.route("/api/goods/promotion", req -> {
			String id = req.get("id");
			if (Store.find(s.promotions, "id", id) == null) {
				return Store.fail("活动不存在");
			}
			List<JsonObject> listed = new ArrayList<JsonObject>();
			for (JsonObject g : s.goods) {
				for (JsonElement p : g.getAsJsonArray("promotion_ids")) {
					if (p.getAsString().equals(id)) {
						listed.add(g);
					}
				}
			}
			JsonArray items = new JsonArray();
			for (JsonObject g : Store.page(listed, Math.max(1, req.getInt("page", 1)), GOODS_PER_PAGE)) {
				JsonObject o = item(g);
				JsonElement icons = HomeApi.actIcons(s, g);
				o.add("act_icons", icons.isJsonNull() ? new JsonArray() : icons);
				items.add(o);
			}
			JsonObject data = new JsonObject();
			data.add("list", items);
			return ShopServer.ok(data);
		});
	}

	/** Whether category `id` is category `cateId` or lies under it. */
	private static boolean inCate(Store s, String id, String cateId) {
		for (JsonObject c = Store.find(s.cates, "id", id); c != null; c = Store.find(s.cates, "id", c.get("parent_id").getAsString())) {
			if (c.get("id").getAsString().equals(cateId)) {
				return true;
			}
		}
		return false;
	}

	/** The list's filter, {"attr_id":"value id, value id"}, as attr id to the picked value ids. */
	private static Map<String, Set<String>> filter(String json) {
		Map<String, Set<String>> picked = new LinkedHashMap<String, Set<String>>();
		if (json.isEmpty()) {
			return picked;
		}
		for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
			Set<String> ids = new HashSet<String>();
			for (String id : e.getValue().getAsString().split(",")) {
				if (!id.trim().isEmpty()) {
					ids.add(id.trim());
				}
			}
			if (!ids.isEmpty()) {
				picked.put(e.getKey(), ids);
			}
		}
		return picked;
	}

	/** Whether the goods has, for every filtered attribute, one of the picked values. */
	private static boolean matches(JsonObject goods, Map<String, Set<String>> filter) {
		for (Map.Entry<String, Set<String>> e : filter.entrySet()) {
			boolean has = false;
			for (JsonElement a : goods.getAsJsonArray("attrs")) {
				if (a.getAsJsonObject().get("attr_id").getAsString().equals(e.getKey())) {
					for (JsonElement v : a.getAsJsonObject().getAsJsonArray("values")) {
						has |= e.getValue().contains(v.getAsJsonObject().get("id").getAsString());
					}
				}
			}
			if (!has) {
				return false;
			}
		}
		return true;
	}

	/** sell_desc: most sold first; price_asc / price_desc: by price; rec_desc (and any other): newest first. */
	private static void sort(List<JsonObject> goods, String order) {
		Comparator<JsonObject> by;
		if (order.equals("sell_desc")) {
			by = Comparator.comparingInt((JsonObject g) -> g.get("sales").getAsInt()).reversed();
		} else if (order.equals("price_asc")) {
			by = Comparator.comparingDouble((JsonObject g) -> g.get("price").getAsDouble());
		} else if (order.equals("price_desc")) {
			by = Comparator.comparingDouble((JsonObject g) -> g.get("price").getAsDouble()).reversed();
		} else {
			by = Comparator.comparing((JsonObject g) -> g.get("created").getAsString()).reversed();
		}
		Collections.sort(goods, by);
	}

	/**
	 * The attributes of the listed goods with all their values, "selected" as the request's filter picked them;
	 * multiChoice from the seed's filterAttrs ("1" where it names none).
	 */
	private static JsonArray attrFilter(Store s, List<JsonObject> goods, Map<String, Set<String>> filter) {
		Map<String, JsonObject> attrs = new LinkedHashMap<String, JsonObject>();
		Map<String, Set<String>> seen = new LinkedHashMap<String, Set<String>>();
		for (JsonObject g : goods) {
			for (JsonElement e : g.getAsJsonArray("attrs")) {
				JsonObject a = e.getAsJsonObject();
				String attrId = a.get("attr_id").getAsString();
				JsonObject attr = attrs.get(attrId);
				if (attr == null) {
					attr = new JsonObject();
					attr.addProperty("attr_id", attrId);
					attr.add("attr_name", a.get("attr_name"));
					JsonObject kind = s.seed.has("filterAttrs") ? Store.find(list(s.seed.getAsJsonArray("filterAttrs")), "attr_id", attrId) : null;
					attr.addProperty("multiChoice", kind == null ? "1" : kind.get("multiChoice").getAsString());
					attr.add("list", new JsonArray());
					attrs.put(attrId, attr);
					seen.put(attrId, new HashSet<String>());
				}
				for (JsonElement v : a.getAsJsonArray("values")) {
					String id = v.getAsJsonObject().get("id").getAsString();
					if (seen.get(attrId).add(id)) {
						JsonObject value = new JsonObject();
						value.addProperty("id", id);
						value.add("value", v.getAsJsonObject().get("name"));
						boolean picked = filter.containsKey(attrId) && filter.get(attrId).contains(id);
						value.addProperty("selected", picked ? "1" : "0");
						attr.getAsJsonArray("list").add(value);
					}
				}
			}
		}
		JsonArray out = new JsonArray();
		for (JsonObject a : attrs.values()) {
			out.add(a);
		}
		return out;
	}

	private static List<JsonObject> list(JsonArray array) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : array) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static JsonObject item(JsonObject goods) {
		JsonObject o = new JsonObject();
		o.add("id", goods.get("id"));
		o.add("name", goods.get("name"));
		o.add("icon", goods.get("icon"));
		o.add("price", goods.get("price"));
		return o;
	}
}
