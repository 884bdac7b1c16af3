/*
 * Part of the stub shop server (stand-in for the shop's back end): the user's cart. Both the grouped cart that the
 * cart tab and cart screen read (/api/procart/...) and the older flat cart (/api/cart/...) work on the same
 * cartItems records; prices, selection and promotions are worked out from the goods and promotions data.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class CartApi {
	static final String DISCOUNT = "1", SUBTRACT = "2", EXCHANGE = "3";

	static void register(ShopServer server) {
		final Store s = server.store;
		server.route("/api/procart/getlist", req -> {
			JsonObject user = s.user(req);
			return user == null ? notLoggedIn() : ShopServer.ok(grouped(s, user));
		});
		server.route("/api/procart/select", req -> {
			JsonObject user = s.user(req);
			return user == null ? notLoggedIn() : select(s, user, req, true);
		});
		server.route("/api/procart/selected_all", req -> {
			JsonObject user = s.user(req);
			return user == null ? notLoggedIn() : selectAll(s, user, req, true);
		});
		server.route("/api/procart/update", req -> {
			JsonObject user = s.user(req);
			return user == null ? notLoggedIn() : update(s, user, req, true);
		});
		server.route("/api/procart/delete", req -> {
			JsonObject user = s.user(req);
			return user == null ? notLoggedIn() : delete(s, user, req, true);
		});
		server.route("/api/procart/change", req -> {
			JsonObject user = s.user(req);
			return user == null ? notLoggedIn() : change(s, user, req);
		});
		server.route("/api/cart/getlist", req -> {
			JsonObject user = s.user(req);
			return user == null ? notLoggedIn() : ShopServer.ok(flat(s, user));
		});
		server.route("/api/cart/select", req -> {
			JsonObject user = s.user(req);
			return user == null ? notLoggedIn() : select(s, user, req, false);
		});
		server.route("/api/cart/selected_all", req -> {
			JsonObject user = s.user(req);
			return user == null ? notLoggedIn() : selectAll(s, user, req, false);
		});
		server.route("/api/cart/update", req -> {
			JsonObject user = s.user(req);
			return user == null ? notLoggedIn() : update(s, user, req, false);
		});
		server.route("/api/cart/delete", req -> {
			JsonObject user = s.user(req);
			return user == null ? notLoggedIn() : delete(s, user, req, false);
		});
	}

	/** The selected lines that the user would pay for now, with their totals. */
	static class Selection {
		final List<JsonObject> items = new ArrayList<JsonObject>();
		double goodsAmount;
		double discount;
		String cartIds = "";

		double amount() {
			return goodsAmount - discount;
		}
	}

	static Selection selected(Store s, JsonObject user) {
		Selection sel = new Selection();
		List<String> ids = new ArrayList<String>();
		for (JsonObject line : lines(s, user)) {
			if (payable(s, user, line)) {
				JsonObject g = s.goods(line.get("goods_id").getAsString());
				JsonObject item = new JsonObject();
				item.add("id", line.get("id"));
				item.add("goods_id", line.get("goods_id"));
				item.add("name", g.get("name"));
				item.add("icon", g.get("icon"));
				item.addProperty("price", money(unitPrice(s, line)));
				item.addProperty("number", line.get("num").getAsString());
				item.add("attr_ids", line.get("attr_ids"));
				sel.items.add(item);
				sel.goodsAmount += unitPrice(s, line) * line.get("num").getAsInt();
				ids.add(line.get("id").getAsString());
			}
		}
		for (JsonObject p : s.promotions) {
			if (p.get("type").getAsString().equals(SUBTRACT)) {
				sel.discount += earnedMinus(s, user, p);
			}
		}
		sel.cartIds = String.join(",", ids);
		return sel;
	}

	/** Takes the user's lines with these ids out of the cart, and the exchange picks left without goods to go with. */
	static void remove(Store s, JsonObject user, Collection<String> ids) {
		final String userId = user.get("user_id").getAsString();
		s.cartItems.removeIf(line -> line.get("user_id").getAsString().equals(userId) && ids.contains(line.get("id").getAsString()));
		for (JsonObject p : s.promotions) {
			if (p.get("type").getAsString().equals(EXCHANGE) && goodsLines(s, user, p).isEmpty()) {
				final String promotionId = p.get("id").getAsString();
				s.cartItems.removeIf(line -> line.get("user_id").getAsString().equals(userId)
						&& line.get("pro_type").getAsString().equals("exchange")
						&& line.get("promotion_id").getAsString().equals(promotionId));
			}
		}
	}

	static String money(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	private static JsonObject notLoggedIn() {
		return Store.fail("请先登录");
	}

	private static JsonObject reply(Store s, JsonObject user, boolean grouped) {
		return ShopServer.ok(grouped ? grouped(s, user) : flat(s, user));
	}

	private static JsonObject line(Store s, JsonObject user, String id) {
		for (JsonObject line : lines(s, user)) {
			if (line.get("id").getAsString().equals(id)) {
				return line;
			}
		}
		return null;
	}

	private static Object select(Store s, JsonObject user, Req req, boolean grouped) {
		JsonObject line = line(s, user, req.get("id"));
		if (line == null || !line.get("pro_type").getAsString().equals("goods")) {
			return Store.fail("购物车中没有该商品");
		}
		line.addProperty("selected", req.get("selected").equals("1") ? "1" : "0");
		return reply(s, user, grouped);
	}

	private static Object selectAll(Store s, JsonObject user, Req req, boolean grouped) {
		String selected = req.get("selected").equals("1") ? "1" : "0";
		for (JsonObject line : lines(s, user)) {
			if (line.get("pro_type").getAsString().equals("goods")) {
				line.addProperty("selected", selected);
			}
		}
		return reply(s, user, grouped);
	}

	private static Object update(Store s, JsonObject user, Req req, boolean grouped) {
		JsonObject line = line(s, user, req.get("id"));
		if (line == null || !line.get("pro_type").getAsString().equals("goods")) {
			return Store.fail("购物车中没有该商品");
		}
		int number = req.getInt("number", 0);
		if (number < 1) {
			return Store.fail("商品数量不能少于1件");
		}
		line.addProperty("num", number);
		return reply(s, user, grouped);
	}

	private static Object delete(Store s, JsonObject user, Req req, boolean grouped) {
		List<String> ids = new ArrayList<String>();
		for (String id : req.get("id").split(",")) {
			if (line(s, user, id.trim()) != null) {
				ids.add(id.trim());
			}
		}
		if (ids.isEmpty()) {
			return Store.fail("请选择要删除的商品");
		}
		remove(s, user, ids);
		return reply(s, user, grouped);
	}

	/** Replaces the user's picks of an exchange promotion by the goods named in goods_id ("10, 12"; "" takes them all out). */
	private static Object change(Store s, JsonObject user, Req req) {
		JsonObject p = Store.find(s.promotions, "id", req.get("promotion_id"));
		if (p == null || !p.get("type").getAsString().equals(EXCHANGE)) {
			return Store.fail("该活动不能换购");
		}
		List<String> picks = new ArrayList<String>();
		for (String id : req.get("goods_id").split(",")) {
			if (!id.trim().isEmpty() && !picks.contains(id.trim())) {
				picks.add(id.trim());
			}
		}
		if (!picks.isEmpty() && subAmount(s, user, p) < p.get("full").getAsDouble()) {
			return Store.fail("满" + p.get("full").getAsString() + "元才能换购");
		}
		if (picks.size() > p.get("max_choice").getAsInt()) {
			return Store.fail("最多换购" + p.get("max_choice").getAsString() + "件");
		}
		for (String goodsId : picks) {
			if (exchangePrice(p, goodsId) == null) {
				return Store.fail("该商品不在换购之列");
			}
		}
		final String userId = user.get("user_id").getAsString(), promotionId = p.get("id").getAsString();
		s.cartItems.removeIf(line -> line.get("user_id").getAsString().equals(userId)
				&& line.get("pro_type").getAsString().equals("exchange")
				&& line.get("promotion_id").getAsString().equals(promotionId));
		for (String goodsId : picks) {
			JsonObject line = new JsonObject();
			line.addProperty("id", s.newId());
			line.addProperty("user_id", userId);
			line.addProperty("goods_id", goodsId);
			line.addProperty("num", 1);
			line.addProperty("attr_ids", "");
			line.addProperty("selected", "1");
			line.addProperty("pro_type", "exchange");
			line.addProperty("promotion_id", promotionId);
			s.cartItems.add(line);
		}
		return reply(s, user, true);
	}

	private static List<JsonObject> lines(Store s, JsonObject user) {
		return Store.all(s.cartItems, "user_id", user.get("user_id").getAsString());
	}

	/** The goods' type 2 or 3 promotion, which puts its lines in that promotion's group, or null. */
	private static JsonObject groupPromotion(Store s, JsonObject goods) {
		for (JsonElement id : goods.getAsJsonArray("promotion_ids")) {
			JsonObject p = Store.find(s.promotions, "id", id.getAsString());
			if (p != null && !p.get("type").getAsString().equals(DISCOUNT)) {
				return p;
			}
		}
		return null;
	}

	private static double unitPrice(Store s, JsonObject line) {
		JsonObject g = s.goods(line.get("goods_id").getAsString());
		if (line.get("pro_type").getAsString().equals("exchange")) {
			return exchangePrice(Store.find(s.promotions, "id", line.get("promotion_id").getAsString()), g.get("id").getAsString());
		}
		double price = g.get("price").getAsDouble();
		for (JsonElement id : g.getAsJsonArray("promotion_ids")) {
			JsonObject p = Store.find(s.promotions, "id", id.getAsString());
			if (p != null && p.get("type").getAsString().equals(DISCOUNT)) {
				price *= p.get("discount").getAsDouble();
			}
		}
		return Math.round(price * 100) / 100.0;
	}

	private static Double exchangePrice(JsonObject promotion, String goodsId) {
		for (JsonElement e : promotion.getAsJsonArray("exchange")) {
			if (e.getAsJsonObject().get("goods_id").getAsString().equals(goodsId)) {
				return e.getAsJsonObject().get("price").getAsDouble();
			}
		}
		return null;
	}

	/** The user's goods lines in the promotion's group. */
	private static List<JsonObject> goodsLines(Store s, JsonObject user, JsonObject promotion) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject line : lines(s, user)) {
			if (line.get("pro_type").getAsString().equals("goods")) {
				JsonObject p = groupPromotion(s, s.goods(line.get("goods_id").getAsString()));
				if (p != null && p.get("id").getAsString().equals(promotion.get("id").getAsString())) {
					found.add(line);
				}
			}
		}
		return found;
	}

	/** What the selected goods lines of the promotion's group come to. */
	private static double subAmount(Store s, JsonObject user, JsonObject promotion) {
		double sum = 0;
		for (JsonObject line : goodsLines(s, user, promotion)) {
			if (line.get("selected").getAsString().equals("1")) {
				sum += unitPrice(s, line) * line.get("num").getAsInt();
			}
		}
		return sum;
	}

	private static double earnedMinus(Store s, JsonObject user, JsonObject promotion) {
		return subAmount(s, user, promotion) >= promotion.get("full").getAsDouble() ? promotion.get("minus").getAsDouble() : 0;
	}

	/** A goods line counts when selected; an exchange pick while its promotion's condition holds. */
	private static boolean payable(Store s, JsonObject user, JsonObject line) {
		if (line.get("pro_type").getAsString().equals("goods")) {
			return line.get("selected").getAsString().equals("1");
		}
		JsonObject p = Store.find(s.promotions, "id", line.get("promotion_id").getAsString());
		return subAmount(s, user, p) >= p.get("full").getAsDouble();
	}

	private static JsonObject lineJson(Store s, JsonObject user, JsonObject line) {
		JsonObject g = s.goods(line.get("goods_id").getAsString());
		JsonObject o = new JsonObject();
		o.add("id", line.get("id"));
		o.add("goods_id", line.get("goods_id"));
		o.add("name", g.get("name"));
		o.add("icon", g.get("icon"));
		o.addProperty("price", money(unitPrice(s, line)));
		o.addProperty("number", line.get("num").getAsString());
		o.addProperty("selected", payable(s, user, line) ? "1" : "0");
		o.add("pro_type", line.get("pro_type"));
		return o;
	}

	/** The cart as ShopNewTrolleyModel reads it: groups "goods", "Subtract" and "Exchange", coupons and the totals. */
	static JsonObject grouped(Store s, JsonObject user) {
		Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
		for (JsonObject line : lines(s, user)) {
			JsonObject p = line.get("pro_type").getAsString().equals("exchange")
					? Store.find(s.promotions, "id", line.get("promotion_id").getAsString())
					: groupPromotion(s, s.goods(line.get("goods_id").getAsString()));
			String key = p == null ? "" : p.get("id").getAsString();
			JsonObject group = groups.get(key);
			if (group == null) {
				group = group(s, user, p);
				groups.put(key, group);
			}
			group.getAsJsonArray("list").add(lineJson(s, user, line));
		}
		int total = 0;
		for (JsonObject line : lines(s, user)) {
			total += line.get("num").getAsInt();
		}
		Selection sel = selected(s, user);
		JsonObject data = new JsonObject();
		data.add("list", ShopServer.GSON.toJsonTree(new ArrayList<JsonObject>(groups.values())));
		data.add("coupons", coupons(s, user));
		data.addProperty("amount_price", money(sel.amount()));
		data.addProperty("discount", money(sel.discount));
		data.addProperty("total_number", String.valueOf(total));
		return data;
	}

	private static JsonObject group(Store s, JsonObject user, JsonObject p) {
		JsonObject group = new JsonObject();
		group.add("list", new JsonArray());
		if (p == null) {
			group.addProperty("type", "goods");
			double sum = 0;
			for (JsonObject line : lines(s, user)) {
				if (line.get("pro_type").getAsString().equals("goods") && line.get("selected").getAsString().equals("1")
						&& groupPromotion(s, s.goods(line.get("goods_id").getAsString())) == null) {
					sum += unitPrice(s, line) * line.get("num").getAsInt();
				}
			}
			group.addProperty("sub_amount", money(sum));
			group.addProperty("sub_discount", money(0));
			return group;
		}
		boolean exchange = p.get("type").getAsString().equals(EXCHANGE);
		double sum = subAmount(s, user, p);
		JsonObject promotion = new JsonObject();
		promotion.add("name", p.get("title"));
		promotion.add("promotion_id", p.get("id"));
		promotion.add("icon", p.get("icon"));
		promotion.add("type", p.get("type"));
		JsonArray offers = new JsonArray();
		if (exchange) {
			promotion.add("max_choice", p.get("max_choice"));
			boolean reached = sum >= p.get("full").getAsDouble();
			for (JsonElement e : p.getAsJsonArray("exchange")) {
				String goodsId = e.getAsJsonObject().get("goods_id").getAsString();
				JsonObject g = s.goods(goodsId);
				boolean chosen = false;
				for (JsonObject line : lines(s, user)) {
					chosen |= line.get("pro_type").getAsString().equals("exchange") && line.get("goods_id").getAsString().equals(goodsId)
							&& line.get("promotion_id").getAsString().equals(p.get("id").getAsString());
				}
				JsonObject offer = new JsonObject();
				offer.addProperty("can_choice", reached ? "1" : "0");
				offer.addProperty("is_choice", chosen ? "1" : "0");
				offer.addProperty("goods_id", goodsId);
				offer.add("name", g.get("name"));
				offer.add("icon", g.get("icon"));
				offer.add("fixed_price", g.get("price"));
				offer.addProperty("current_price", money(exchangePrice(p, goodsId)));
				offers.add(offer);
				if (chosen && reached) {
					sum += exchangePrice(p, goodsId);
				}
			}
		}
		promotion.add("list", offers);
		group.addProperty("type", exchange ? "Exchange" : "Subtract");
		group.add("promotion", promotion);
		group.addProperty("sub_amount", money(sum));
		group.addProperty("sub_discount", money(exchange ? 0 : earnedMinus(s, user, p)));
		return group;
	}

	/** The user's unused coupons, for the coupon strip. */
	private static JsonArray coupons(Store s, JsonObject user) {
		JsonArray list = new JsonArray();
		for (JsonObject c : Store.all(s.coupons, "user_id", user.get("user_id").getAsString())) {
			if (!c.get("used").getAsBoolean()) {
				JsonObject o = new JsonObject();
				o.add("title", c.get("title"));
				o.add("description", c.get("description"));
				o.add("coupon_id", c.get("id"));
				o.add("expire_time", c.get("expire_time"));
				o.add("type", c.get("type"));
				list.add(o);
			}
		}
		return list;
	}

	/** The older flat cart, as ShopTolleyModel reads it: one row per line. */
	static JsonObject flat(Store s, JsonObject user) {
		JsonArray list = new JsonArray();
		for (JsonObject line : lines(s, user)) {
			list.add(lineJson(s, user, line));
		}
		JsonObject data = new JsonObject();
		data.add("list", list);
		return data;
	}
}
