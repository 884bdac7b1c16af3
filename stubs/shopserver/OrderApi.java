/*
 * Part of the stub shop server (stand-in for the shop's back end): ordering and paying (order confirmation,
 * adding an order, the payment string and the payment check), the user's orders afterwards (list, detail,
 * cancel or delete, evaluating their goods), the user's delivery addresses and the region tree, and the
 * user's coupons. Records: orders, addresses, coupons (see STORE.md).
 * There is no payment service behind it: /api/order/checkpay, which the app calls only once Alipay has
 * answered paid, takes the place of Alipay's notification and marks an order paid whose payment string
 * /api/order/pay handed out.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrderApi {
	static final String SHIPPING_ID = "1";
	static final double SHIPPING_FEE = 10;
	/** Orders whose amount after discounts reaches this ship free. */
	static final double FREE_SHIPPING_FROM = 99;
	static final int COUPONS_PER_PAGE = 10;
	static final int ORDERS_PER_PAGE = 10;
	private static final String DRAFTS = "orderDrafts";

	static void register(ShopServer server) {
		final Store s = server.store;
		server.route("/api/order/ready", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return Store.fail("请先登录");
			}
			CartApi.Selection sel = CartApi.selected(s, user);
			if (sel.items.isEmpty()) {
				return Store.fail("请选择要支付的商品");
			}
			return readyReply(s, user, sel.items, sel.goodsAmount, sel.discount, sel.cartIds);
		});
		server.route("/api/order/add", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return Store.fail("请先登录");
			}
			JsonObject draft = drafts(s).get(user.get("user_id").getAsString());
			if (draft == null || !draft.get("cart_ids").getAsString().equals(req.get("cart_ids"))) {
				return Store.fail("订单信息已变更，请重新结算");
			}
			JsonObject address = own(s.addresses, user, req.get("address_id"));
			if (address == null) {
				return Store.fail("请选择收货人地址");
			}
			drafts(s).remove(user.get("user_id").getAsString());
			String id = s.newId();
			JsonObject order = new JsonObject();
			order.addProperty("id", id);
			order.addProperty("order_sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
			order.add("user_id", user.get("user_id"));
			order.addProperty("status", "nopay");
			order.addProperty("date", Store.now());
			order.add("address", addressReply(s, address));
			order.addProperty("shipping_id", req.get("shipping_id"));
			JsonArray goods = new JsonArray();
			for (JsonElement e : draft.getAsJsonArray("goods_list")) {
				JsonObject line = e.getAsJsonObject().deepCopy();
				line.addProperty("order_goods_id", s.newId());
				line.addProperty("evaluated", false);
				goods.add(line);
			}
			order.add("goods", goods);
			for (String field : Arrays.asList("goods_amount", "discount", "shipping_fee", "order_amount", "coupon_id",
					"coupon_info")) {
				order.add(field, draft.get(field));
			}
			order.addProperty("inv_payee", req.get("inv_payee"));
			order.add("shopping_info", JsonNull.INSTANCE);
			s.orders.add(order);
			JsonObject coupon = Store.find(s.coupons, "id", draft.get("coupon_id").getAsString());
			if (coupon != null) {
				coupon.addProperty("used", true);
			}
			CartApi.remove(s, user, ids(req.get("cart_ids")));
			JsonObject data = new JsonObject();
			data.addProperty("order_id", id);
			return ShopServer.ok(data);
		});
		server.route("/api/order/pay", req -> {
			JsonObject order = own(s.orders, s.user(req), req.get("order_id"));
			if (order == null) {
				return Store.fail("订单不存在");
			}
			if (!order.get("status").getAsString().equals("nopay")) {
				return Store.fail("该订单无需支付");
			}
			String tradeNo = order.get("order_sn").getAsString();
			order.addProperty("trade_no", tradeNo);
			JsonObject first = order.getAsJsonArray("goods").get(0).getAsJsonObject();
			JsonObject data = new JsonObject();
			data.addProperty("url", "partner=\"shop\"&out_trade_no=\"" + tradeNo + "\"&subject=\"" + first.get("name").getAsString()
					+ "\"&total_fee=\"" + order.get("order_amount").getAsString() + "\"&payment_type=\"1\"");
			JsonObject reply = ShopServer.ok(data);
			reply.addProperty("msg", "订单信息获取成功");
			return reply;
		});
		server.route("/api/order/checkpay", req -> {
			JsonObject order = own(s.orders, s.user(req), req.get("order_id"));
			if (order == null || !order.has("trade_no")) {
				return Store.fail("未查到支付记录");
			}
			if (order.get("status").getAsString().equals("nopay")) {
				markPaid(s, order);
			} else if (order.get("status").getAsString().equals("recycle")) {
				return Store.fail("订单已取消");
			}
			JsonObject reply = ShopServer.ok(new JsonObject());
			reply.addProperty("msg", "支付成功");
			return reply;
		});

		server.route("/api/order/getlist", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return Store.fail("请先登录");
			}
			String type = req.get("type");
			List<JsonObject> list = new ArrayList<JsonObject>();
			List<JsonObject> mine = Store.all(s.orders, "user_id", user.get("user_id").getAsString());
			for (int i = mine.size() - 1; i >= 0; i--) {
				JsonObject order = mine.get(i);
				if (!type.isEmpty() && !order.get("status").getAsString().equals(type)) {
					continue;
				}
				JsonObject o = new JsonObject();
				for (String field : Arrays.asList("id", "order_sn", "status", "date", "order_amount")) {
					o.add(field, order.get(field));
				}
				JsonArray goods = new JsonArray();
				for (JsonElement e : order.getAsJsonArray("goods")) {
					JsonObject line = e.getAsJsonObject();
					JsonObject g = new JsonObject();
					g.add("id", line.get("goods_id"));
					for (String field : Arrays.asList("name", "icon", "price", "order_goods_id")) {
						g.add(field, line.get(field));
					}
					goods.add(g);
				}
				o.add("goods", goods);
				list.add(o);
			}
			int page = Math.max(1, req.getInt("page", 1));
			JsonObject data = new JsonObject();
			data.add("list", ShopServer.GSON.toJsonTree(Store.page(list, page, ORDERS_PER_PAGE)));
			data.add("pager", Store.pager(list.size(), page, ORDERS_PER_PAGE));
			return ShopServer.ok(data);
		});
		server.route("/api/order/detail", req -> {
			JsonObject order = own(s.orders, s.user(req), req.get("order_id"));
			if (order == null) {
				return Store.fail("订单不存在");
			}
			JsonObject shipping = new JsonObject();
			shipping.add("id", order.get("shipping_id"));
			JsonObject data = new JsonObject();
			data.add("address", order.get("address"));
			data.add("shipping", shipping);
			data.addProperty("cart_ids", "");
			data.add("goods_list", order.get("goods"));
			for (String field : Arrays.asList("goods_amount", "discount", "shipping_fee", "order_amount", "coupon_info",
					"inv_payee", "shopping_info")) {
				data.add(field, order.get(field));
			}
			JsonObject reply = ShopServer.ok(data);
			reply.addProperty("msg", "");
			return reply;
		});
		server.route("/api/order/recycle", req -> {
			JsonObject order = own(s.orders, s.user(req), req.get("id"));
			if (order == null) {
				return Store.fail("订单不存在");
			}
			String status = order.get("status").getAsString();
			JsonObject reply = ShopServer.ok(new JsonObject());
			if (status.equals("nopay")) {
				order.addProperty("status", "recycle");
				JsonObject coupon = Store.find(s.coupons, "id", order.get("coupon_id").getAsString());
				if (coupon != null) {
					coupon.addProperty("used", false);
				}
				reply.addProperty("msg", "订单已取消");
			} else if (status.equals("recycle")) {
				s.orders.remove(order);
				reply.addProperty("msg", "订单已删除");
			} else {
				return Store.fail("已付款的订单不能取消");
			}
			return reply;
		});
		server.route("/api/comment/show", req -> {
			JsonObject order = own(s.orders, s.user(req), req.get("order_id"));
			if (order == null || !order.get("status").getAsString().equals("noshare")) {
				return evaluated(false, "该订单不能评价");
			}
			JsonArray ids = ShopServer.GSON.fromJson(req.get("order_goods_id"), JsonArray.class);
			JsonArray contents = ShopServer.GSON.fromJson(req.get("content"), JsonArray.class);
			JsonArray stars = ShopServer.GSON.fromJson(req.get("star"), JsonArray.class);
			if (ids == null || contents == null || stars == null || ids.size() != contents.size() || ids.size() != stars.size()) {
				return evaluated(false, "评价内容不完整");
			}
			for (int i = 0; i < ids.size(); i++) {
				if (contents.get(i).getAsString().trim().isEmpty()) {
					return evaluated(false, "请填写评价内容");
				}
				// the rating bar's value, "4.0"
				if (!stars.get(i).getAsString().matches("[1-5](\\.0)?")) {
					return evaluated(false, "请选择评分");
				}
			}
			for (int i = 0; i < ids.size(); i++) {
				JsonObject line = Store.find(lines(order), "order_goods_id", ids.get(i).getAsString());
				if (line == null || line.get("evaluated").getAsBoolean()) {
					continue;
				}
				JsonArray pictures = new JsonArray();
				String prefix = "Filedata_{" + ids.get(i).getAsString() + "}_";
				for (String name : req.files.keySet()) {
					if (name.startsWith(prefix)) {
						// The uploaded files' bytes are not kept either: each picture is only a
						// URL made from the order id and the part of the file's name after the
						// prefix, with width and height always "100", where the shop's back end
						// stores the uploaded picture.
						String url = "http://shop.mallapp.example/images/comment" + order.get("id").getAsString() + "_" + name.substring(prefix.length()) + ".png";
						JsonObject p = new JsonObject();
						p.addProperty("small", url);
						p.addProperty("normal", url);
						p.addProperty("width", "100");
						p.addProperty("height", "100");
						pictures.add(p);
					}
				}
				JsonObject comment = new JsonObject();
				comment.addProperty("id", s.newId());
				comment.add("relation_id", line.get("goods_id"));
				comment.add("user_id", order.get("user_id"));
				comment.addProperty("content", contents.get(i).getAsString().trim());
				comment.addProperty("star", stars.get(i).getAsString().substring(0, 1));
				comment.addProperty("show", pictures.size() > 0 ? "1" : "0");
				if (pictures.size() > 0) {
					comment.add("picture", pictures);
				}
				comment.addProperty("admin_reply", "");
				comment.addProperty("created", Store.now());
				comment.add("order_goods_id", line.get("order_goods_id"));
				s.comments.add(comment);
				line.addProperty("evaluated", true);
			}
			boolean all = true;
			for (JsonObject line : lines(order)) {
				all &= line.get("evaluated").getAsBoolean();
			}
			if (all) {
				order.addProperty("status", "done");
			}
			return evaluated(true, "评价成功");
		});

		server.route("/api/address/getlist", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return Store.fail("请先登录");
			}
			JsonArray list = new JsonArray();
			for (JsonObject a : Store.all(s.addresses, "user_id", user.get("user_id").getAsString())) {
				list.add(addressReply(s, a));
			}
			JsonObject data = new JsonObject();
			data.add("list", list);
			return ShopServer.ok(data);
		});
		server.route("/api/address/delete", req -> {
			JsonObject address = own(s.addresses, s.user(req), req.get("id"));
			if (address == null) {
				return Store.action(false, "地址不存在");
			}
			s.addresses.remove(address);
			return Store.action(true, "删除成功");
		});
		server.route("/api/address/add", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return Store.action(false, "请先登录");
			}
			String problem = checkAddress(s, req);
			if (problem != null) {
				return Store.action(false, problem);
			}
			JsonObject address = new JsonObject();
			address.addProperty("id", s.newId());
			address.add("user_id", user.get("user_id"));
			fillAddress(address, req);
			s.addresses.add(address);
			return savedAddress(address, "添加成功");
		});
		server.route("/api/address/update", req -> {
			JsonObject address = own(s.addresses, s.user(req), req.get("id"));
			if (address == null) {
				return Store.action(false, "地址不存在");
			}
			String problem = checkAddress(s, req);
			if (problem != null) {
				return Store.action(false, problem);
			}
			fillAddress(address, req);
			return savedAddress(address, "修改成功");
		});
		server.route("/api/address/getregion", req -> {
			JsonArray data = new JsonArray();
			for (JsonObject p : Store.all(s.regions, "parent_id", "0")) {
				JsonArray cities = new JsonArray();
				for (JsonObject c : Store.all(s.regions, "parent_id", p.get("id").getAsString())) {
					JsonArray districts = new JsonArray();
					for (JsonObject d : Store.all(s.regions, "parent_id", c.get("id").getAsString())) {
						districts.add(region(d));
					}
					JsonObject city = new JsonObject();
					city.add("info", region(c));
					city.add("district", districts);
					cities.add(city);
				}
				JsonObject province = new JsonObject();
				province.add("province", region(p));
				province.add("city", cities);
				data.add(province);
			}
			JsonObject reply = ShopServer.ok(data);
			reply.addProperty("msg", "");
			return reply;
		});

		server.route("/api/coupon/getlist", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return Store.fail("请先登录");
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject c : unusedCoupons(s, user)) {
				JsonObject o = new JsonObject();
				o.add("coupon_id", c.get("id"));
				o.add("title", c.get("title"));
				o.add("description", c.get("description"));
				o.add("type", c.get("type"));
				o.add("expire_time", c.get("expire_time"));
				list.add(o);
			}
			int page = Math.max(1, req.getInt("page", 1));
			JsonObject data = new JsonObject();
			data.add("list", ShopServer.GSON.toJsonTree(Store.page(list, page, COUPONS_PER_PAGE)));
			data.add("pager", Store.pager(list.size(), page, COUPONS_PER_PAGE));
			return ShopServer.ok(data);
		});
		server.route("/api/coupon/add", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return Store.action(false, "请先登录");
			}
			JsonObject template = Store.find(couponTemplates(s), "id", req.get("coupon_id"));
			if (template == null) {
				return Store.action(false, "优惠券不存在");
			}
			for (JsonObject c : Store.all(s.coupons, "user_id", user.get("user_id").getAsString())) {
				if (c.get("template_id").getAsString().equals(template.get("id").getAsString())) {
					return Store.action(false, "您已领取过该优惠券");
				}
			}
			JsonObject coupon = new JsonObject();
			coupon.addProperty("id", s.newId());
			coupon.add("user_id", user.get("user_id"));
			coupon.add("template_id", template.get("id"));
			coupon.addProperty("title", "￥" + template.get("money").getAsString());
			for (String field : Arrays.asList("money", "condition", "description", "type", "expire_time")) {
				coupon.add(field, template.get(field));
			}
			coupon.addProperty("used", false);
			s.coupons.add(coupon);
			return Store.action(true, "领取成功");
		});
		server.route("/api/coupon/delete", req -> {
			JsonObject coupon = own(s.coupons, s.user(req), req.get("coupon_id"));
			if (coupon == null) {
				return Store.action(false, "优惠券不存在");
			}
			s.coupons.remove(coupon);
			return Store.action(true, "删除成功");
		});
	}

	/**
	 * The order confirmation for the lines (each {id, goods_id, name, icon, price, number, attr_ids}, the unit
	 * price charged) worth goodsAmount at list price less the promotions' discount: the user's newest address,
	 * the shipping, the best coupon and the totals. It is kept as the user's draft, which /api/order/add turns
	 * into the order; cartIds are the cart lines that the order then takes out of the cart.
	 */
	static JsonObject readyReply(Store s, JsonObject user, List<JsonObject> lines, double goodsAmount, double discount,
			String cartIds) {
		double payable = goodsAmount - discount;
		JsonObject coupon = null;
		for (JsonObject c : unusedCoupons(s, user)) {
			if (Double.parseDouble(c.get("condition").getAsString()) <= payable && (coupon == null
					|| Double.parseDouble(c.get("money").getAsString()) > Double.parseDouble(coupon.get("money").getAsString()))) {
				coupon = c;
			}
		}
		if (coupon != null) {
			discount += Double.parseDouble(coupon.get("money").getAsString());
		}
		double amount = Math.max(0, goodsAmount - discount);
		double fee = amount >= FREE_SHIPPING_FROM ? 0 : SHIPPING_FEE;
		JsonArray goods = new JsonArray();
		for (JsonObject line : lines) {
			JsonObject g = new JsonObject();
			for (String field : Arrays.asList("goods_id", "name", "icon", "price", "number", "attr_ids")) {
				g.add(field, line.get(field));
			}
			goods.add(g);
		}
		List<JsonObject> addresses = Store.all(s.addresses, "user_id", user.get("user_id").getAsString());
		JsonObject shipping = new JsonObject();
		shipping.addProperty("id", SHIPPING_ID);
		JsonObject data = new JsonObject();
		data.add("address", addresses.isEmpty() ? JsonNull.INSTANCE : addressReply(s, addresses.get(addresses.size() - 1)));
		data.add("shipping", shipping);
		data.addProperty("cart_ids", cartIds);
		data.add("goods_list", goods);
		data.addProperty("goods_amount", CartApi.money(goodsAmount));
		data.addProperty("discount", CartApi.money(discount));
		data.addProperty("shipping_fee", CartApi.money(fee));
		data.addProperty("order_amount", CartApi.money(amount + fee));
		data.addProperty("coupon_info", coupon == null ? "" : coupon.get("title").getAsString() + " " + coupon.get("description").getAsString());
		data.addProperty("inv_payee", "");
		data.add("shopping_info", JsonNull.INSTANCE);
		JsonObject draft = data.deepCopy();
		draft.addProperty("coupon_id", coupon == null ? "" : coupon.get("id").getAsString());
		drafts(s).put(user.get("user_id").getAsString(), draft);
		return ShopServer.ok(data);
	}

	private static List<JsonObject> lines(JsonObject order) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : order.getAsJsonArray("goods")) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	/** The reply that ShopEvaluatiModel reads: message on success, reason on failure. */
	private static JsonObject evaluated(boolean ok, String text) {
		JsonObject o = new JsonObject();
		o.addProperty("result", ok);
		o.addProperty(ok ? "message" : "reason", text);
		return o;
	}

	/** Paid: the order is shipped at once, and its shipping steps start. */
	static void markPaid(Store s, JsonObject order) {
		String time = Store.now();
		JsonArray steps = new JsonArray();
		steps.add(step(time, "卖家已发货，快递公司已揽件"));
		steps.add(step(time, "订单已付款，等待卖家发货"));
		JsonObject info = new JsonObject();
		info.addProperty("com", "顺丰速运");
		info.addProperty("num", "SF" + order.get("order_sn").getAsString());
		info.add("data", steps);
		order.addProperty("status", "noget");
		order.add("shopping_info", info);
	}

	private static JsonObject step(String time, String context) {
		JsonObject o = new JsonObject();
		o.addProperty("time", time);
		o.addProperty("context", context);
		return o;
	}


	@SuppressWarnings("unchecked")
	private static Map<String, JsonObject> drafts(Store s) {
		Object drafts = s.extra.get(DRAFTS);
		if (drafts == null) {
			drafts = new LinkedHashMap<String, JsonObject>();
			s.extra.put(DRAFTS, drafts);
		}
		return (Map<String, JsonObject>) drafts;
	}

	/** The user's record with the id, or null (also when nobody is logged in). */
	static JsonObject own(List<JsonObject> list, JsonObject user, String id) {
		JsonObject o = Store.find(list, "id", id);
		return o == null || user == null || !o.get("user_id").getAsString().equals(user.get("user_id").getAsString()) ? null : o;
	}

	private static List<String> ids(String joined) {
		List<String> ids = new ArrayList<String>();
		for (String id : joined.split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	private static List<JsonObject> couponTemplates(Store s) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : s.seed.getAsJsonArray("couponTemplates")) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private static List<JsonObject> unusedCoupons(Store s, JsonObject user) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : Store.all(s.coupons, "user_id", user.get("user_id").getAsString())) {
			if (!c.get("used").getAsBoolean()) {
				list.add(c);
			}
		}
		return list;
	}

	/** The fields of an address that the app's Address model reads, with its region's ids and area. */
	static JsonObject addressReply(Store s, JsonObject a) {
		JsonObject o = new JsonObject();
		for (String field : Arrays.asList("id", "consignee", "mobile", "address")) {
			o.add(field, a.get(field));
		}
		s.addRegion(a, o);
		return o;
	}

	/** What is wrong with the address form, or null: a name, a mobile number, a whole region and the street. */
	private static String checkAddress(Store s, Req req) {
		if (req.get("consignee").trim().isEmpty()) {
			return "请输入收货人姓名";
		}
		if (!req.get("mobile").matches("1\\d{10}")) {
			return "请输入正确的手机号码";
		}
		JsonObject province = Store.find(s.regions, "id", req.get("province"));
		JsonObject city = Store.find(s.regions, "id", req.get("city"));
		JsonObject district = Store.find(s.regions, "id", req.get("district"));
		if (province == null || city == null || district == null || !province.get("parent_id").getAsString().equals("0")
				|| !city.get("parent_id").getAsString().equals(req.get("province"))
				|| !district.get("parent_id").getAsString().equals(req.get("city"))) {
			return "请选择所在地区";
		}
		if (req.get("address").trim().isEmpty()) {
			return "请输入详细地址";
		}
		return null;
	}

	private static void fillAddress(JsonObject address, Req req) {
		for (String field : Arrays.asList("consignee", "mobile", "province", "city", "district", "address")) {
			address.addProperty(field, req.get(field).trim());
		}
	}

	private static JsonObject savedAddress(JsonObject address, String msg) {
		JsonObject reply = Store.action(true, msg);
		JsonObject data = new JsonObject();
		data.add("address_id", address.get("id"));
		reply.add("data", data);
		return reply;
	}

	private static JsonObject region(JsonObject r) {
		JsonObject o = new JsonObject();
		o.add("id", r.get("id"));
		o.add("name", r.get("name"));
		return o;
	}

}
