/*
 * Part of the stub shop server (stand-in for the shop's back end): the goods detail and what its buttons call
 * (add to cart, buy now, collect), the detail's web parts, and the goods evaluations with
 * their replies.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class DetailApi {
	/** How many of the newest evaluations the detail shows. */
	static final int DETAIL_COMMENTS = 3;
	static final int COMMENTS_PER_PAGE = 10;
	static final int REPLIES_PER_PAGE = 10;

	static void register(ShopServer server) {
		final Store s = server.store;
		server.route("/api/goods/detail", req -> {
			JsonObject g = s.goods(req.get("goods_id"));
			if (g == null) {
				return Store.fail("商品不存在");
			}
			return ShopServer.ok(detail(s, g, s.user(req)));
		});
		server.route("/api/goods/info", req -> {
			JsonObject g = s.goods(req.get("goods_id"));
			if (g == null) {
				return "<html><body>商品不存在</body></html>";
			}
			StringBuilder html = new StringBuilder("<html><body>");
			if (req.get("part").equals("param")) {
				html.append("<table><tr><td>名称</td><td>").append(g.get("name").getAsString()).append("</td></tr>");
				for (JsonElement a : g.getAsJsonArray("attrs")) {
					List<String> names = new ArrayList<String>();
					for (JsonElement v : a.getAsJsonObject().getAsJsonArray("values")) {
						names.add(v.getAsJsonObject().get("name").getAsString());
					}
					html.append("<tr><td>").append(a.getAsJsonObject().get("attr_name").getAsString()).append("</td><td>")
							.append(String.join(" / ", names)).append("</td></tr>");
				}
				html.append("</table>");
			} else {
				html.append(g.get("description").getAsString());
				for (JsonElement image : g.getAsJsonArray("images")) {
					html.append("<img src=\"").append(image.getAsString()).append("\"/>");
				}
			}
			return html.append("</body></html>").toString();
		});
		server.route("/api/procart/add", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return Store.fail("请先登录");
			}
			String problem = checkLine(s, req);
			if (problem != null) {
				return Store.fail(problem);
			}
			String uid = user.get("user_id").getAsString();
			String goodsId = req.get("goods_id");
			String attrIds = req.get("attr_ids");
			int num = req.getInt("number", 1);
			JsonObject line = null;
			for (JsonObject item : Store.all(s.cartItems, "user_id", uid)) {
				if (item.get("goods_id").getAsString().equals(goodsId)
						&& item.get("attr_ids").getAsString().equals(attrIds) && item.get("pro_type").getAsString().equals("goods")) {
					line = item;
				}
			}
			if (line != null) {
				if (line.get("num").getAsInt() + num > s.goods(goodsId).get("stock").getAsInt()) {
					return Store.fail("库存不足");
				}
				line.addProperty("num", line.get("num").getAsInt() + num);
			} else {
				line = cartLine(s, uid, goodsId, num, attrIds);
				s.cartItems.add(line);
			}
			JsonObject reply = ShopServer.ok(line.get("id").getAsString());
			reply.addProperty("msg", "添加成功");
			return reply;
		});
		server.route("/api/order/quick", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return Store.fail("请先登录");
			}
			String problem = checkLine(s, req);
			if (problem != null) {
				return Store.fail(problem);
			}
			JsonObject g = s.goods(req.get("goods_id"));
			int num = req.getInt("number", 1);
			double price = g.get("price").getAsDouble(), minus = 0;
			for (JsonElement pid : g.getAsJsonArray("promotion_ids")) {
				JsonObject p = Store.find(s.promotions, "id", pid.getAsString());
				if (p != null && p.get("type").getAsString().equals(CartApi.DISCOUNT)) {
					price = Math.round(price * p.get("discount").getAsDouble() * 100) / 100.0;
				}
			}
			for (JsonElement pid : g.getAsJsonArray("promotion_ids")) {
				JsonObject p = Store.find(s.promotions, "id", pid.getAsString());
				if (p != null && p.get("type").getAsString().equals(CartApi.SUBTRACT) && price * num >= p.get("full").getAsDouble()) {
					minus += p.get("minus").getAsDouble();
				}
			}
			JsonObject line = new JsonObject();
			line.add("goods_id", g.get("id"));
			line.add("name", g.get("name"));
			line.add("icon", g.get("icon"));
			line.addProperty("price", CartApi.money(price));
			line.addProperty("number", String.valueOf(num));
			line.addProperty("attr_ids", req.get("attr_ids"));
			List<JsonObject> lines = new ArrayList<JsonObject>();
			lines.add(line);
			return OrderApi.readyReply(s, user, lines, price * num, minus, "");
		});
		server.route("/api/favorite/add", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return Store.action(false, "请先登录");
			}
			String uid = user.get("user_id").getAsString();
			List<String> ids = Arrays.asList(req.get("goods_id").split(","));
			for (String id : ids) {
				if (s.goods(id.trim()) == null) {
					return Store.action(false, "商品不存在");
				}
			}
			for (String id : ids) {
				if (favorite(s, uid, id.trim()) == null) {
					JsonObject f = new JsonObject();
					f.addProperty("id", s.newId());
					f.addProperty("user_id", uid);
					f.addProperty("goods_id", id.trim());
					f.addProperty("created", Store.now());
					s.favorites.add(f);
				}
			}
			return Store.action(true, "收藏成功");
		});
		server.route("/api/favorite/delete", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return Store.action(false, "请先登录");
			}
			String uid = user.get("user_id").getAsString();
			int removed = 0;
			for (String id : req.get("goods_id").split(",")) {
				JsonObject f = favorite(s, uid, id.trim());
				if (f != null) {
					s.favorites.remove(f);
					removed++;
				}
			}
			return Store.action(removed > 0, removed > 0 ? "已取消收藏" : "该商品未收藏");
		});
		server.route("/api/comment", req -> {
			JsonObject g = s.goods(req.get("relation_id"));
			if (g == null) {
				return Store.fail("商品不存在");
			}
			List<JsonObject> comments = goodsComments(s, g.get("id").getAsString(), req.get("show").equals("1"));
			int page = Math.max(1, req.getInt("page", 1));
			JsonArray list = new JsonArray();
			for (JsonObject c : Store.page(comments, page, COMMENTS_PER_PAGE)) {
				list.add(commentBean(s, c));
			}
			JsonObject data = new JsonObject();
			data.add("list", list);
			data.add("pager", Store.pager(comments.size(), page, COMMENTS_PER_PAGE));
			return ShopServer.ok(data);
		});
		server.route("/api/comment/add", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return Store.fail("请先登录");
			}
			if (s.goods(req.get("relation_id")) == null) {
				return Store.fail("商品不存在");
			}
			if (req.get("content").trim().isEmpty()) {
				return Store.fail("评论内容不能为空");
			}
			String star = req.get("star");
			if (!star.isEmpty() && !star.matches("[1-5]")) {
				return Store.fail("评分应为1到5星");
			}
			JsonObject c = new JsonObject();
			c.addProperty("id", s.newId());
			c.addProperty("relation_id", req.get("relation_id"));
			c.addProperty("user_id", user.get("user_id").getAsString());
			c.addProperty("content", req.get("content").trim());
			c.addProperty("star", star);
			c.addProperty("show", "0");
			c.addProperty("admin_reply", "");
			c.addProperty("created", Store.now());
			s.comments.add(c);
			return posted(commentBean(s, c));
		});
		server.route("/api/comment/reply", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return Store.fail("请先登录");
			}
			JsonObject c = Store.find(s.comments, "id", req.get("comment_id"));
			if (c == null) {
				return Store.fail("评论不存在");
			}
			String replyId = req.get("reply_id");
			if (!replyId.isEmpty() && Store.find(s.commentReplies, "id", replyId) == null) {
				return Store.fail("回复不存在");
			}
			if (req.get("content").trim().isEmpty()) {
				return Store.fail("回复内容不能为空");
			}
			JsonObject r = new JsonObject();
			r.addProperty("id", s.newId());
			r.addProperty("comment_id", c.get("id").getAsString());
			r.addProperty("user_id", user.get("user_id").getAsString());
			r.addProperty("content", req.get("content").trim());
			r.addProperty("reply_id", replyId);
			r.addProperty("created", Store.now());
			s.commentReplies.add(r);
			List<JsonObject> replies = Store.all(s.commentReplies, "comment_id", c.get("id").getAsString());
			return posted(replyBean(s, r, replies.size()));
		});
		server.route("/api/comment/replylist", req -> {
			JsonObject c = Store.find(s.comments, "id", req.get("comment_id"));
			if (c == null) {
				return Store.fail("评论不存在");
			}
			List<JsonObject> replies = Store.all(s.commentReplies, "comment_id", c.get("id").getAsString());
			int page = Math.max(1, req.getInt("page", 1));
			int from = (page - 1) * REPLIES_PER_PAGE;
			JsonArray list = new JsonArray();
			for (JsonObject r : Store.page(replies, page, REPLIES_PER_PAGE)) {
				list.add(replyBean(s, r, ++from));
			}
			JsonObject data = new JsonObject();
			data.add("list", list);
			data.add("comment", commentBean(s, c));
			data.add("pager", Store.pager(replies.size(), page, REPLIES_PER_PAGE));
			return ShopServer.ok(data);
		});
	}

	/** The detail of goods g as the user (null = nobody logged in) sees it. */
	static JsonObject detail(Store s, JsonObject g, JsonObject user) {
		String id = g.get("id").getAsString();
		JsonObject d = new JsonObject();
		d.addProperty("id", id);
		d.add("name", g.get("name"));
		d.addProperty("subname", g.get("description").getAsString().replaceAll("<[^>]*>", "").trim());
		d.add("icon", g.get("icon"));
		d.add("price", g.get("price"));
		d.addProperty("fixed_price", g.has("market_price") ? g.get("market_price").getAsString() : "");
		d.addProperty("my_favorite", user != null && favorite(s, user.get("user_id").getAsString(), id) != null ? "1" : "0");
		d.addProperty("source_id", "");
		for (JsonObject t : s.topics) {
			if (t.getAsJsonArray("goods_ids").contains(g.get("id"))) {
				d.add("source_id", t.get("id"));
				break;
			}
		}
		d.addProperty("share_url", "http://shop.mallapp.example/goods/" + id + ".html");
		List<JsonObject> comments = goodsComments(s, id, false);
		d.addProperty("comments_number", String.valueOf(comments.size()));
		d.add("act_icons", HomeApi.actIcons(s, g));
		JsonArray pictures = new JsonArray();
		for (JsonElement image : g.getAsJsonArray("images")) {
			JsonObject p = new JsonObject();
			p.add("url", image);
			pictures.add(p);
		}
		d.add("picture", pictures);
		JsonArray info = new JsonArray();
		for (String part : new String[] { "desc", "param" }) {
			JsonObject u = new JsonObject();
			u.addProperty("url", "http://shop.mallapp.example/api/goods/info?goods_id=" + id + "&part=" + part);
			info.add(u);
		}
		d.add("detail_info", info);
		JsonArray attrs = new JsonArray();
		List<List<String>> optionIds = new ArrayList<List<String>>();
		for (JsonElement e : g.getAsJsonArray("attrs")) {
			JsonObject a = e.getAsJsonObject();
			JsonArray options = new JsonArray();
			List<String> ids = new ArrayList<String>();
			for (JsonElement v : a.getAsJsonArray("values")) {
				JsonObject o = new JsonObject();
				o.add("id", v.getAsJsonObject().get("id"));
				o.addProperty("image", "");
				o.add("string", v.getAsJsonObject().get("name"));
				o.addProperty("detail", a.get("attr_name").getAsString() + "：" + v.getAsJsonObject().get("name").getAsString());
				options.add(o);
				ids.add(v.getAsJsonObject().get("id").getAsString());
			}
			JsonObject attr = new JsonObject();
			attr.add("name", a.get("attr_name"));
			attr.add("list", options);
			attrs.add(attr);
			optionIds.add(ids);
		}
		d.add("attr", attrs);
		JsonArray first = new JsonArray();
		for (JsonObject c : comments.subList(0, Math.min(DETAIL_COMMENTS, comments.size()))) {
			JsonObject bean = commentBean(s, c);
			JsonObject o = new JsonObject();
			o.add("user", bean.get("user"));
			o.add("create_time", bean.get("create_time"));
			o.add("content", bean.get("content"));
			o.add("star", bean.get("star"));
			o.add("picture", bean.get("picture"));
			first.add(o);
		}
		d.add("comments", first);
		JsonArray acts = new JsonArray();
		for (JsonElement pid : g.getAsJsonArray("promotion_ids")) {
			JsonObject p = Store.find(s.promotions, "id", pid.getAsString());
			if (p != null) {
				JsonObject a = new JsonObject();
				a.add("promotion_id", p.get("id"));
				a.add("name", p.get("title"));
				a.add("icon", p.get("icon"));
				acts.add(a);
			}
		}
		d.add("act_detail", acts);
		JsonObject products = new JsonObject();
		if (!optionIds.isEmpty()) {
			for (String key : combinations(optionIds)) {
				JsonObject p = new JsonObject();
				p.add("price", g.get("price"));
				p.add("stock", g.get("stock"));
				p.add("icon", g.get("icon"));
				products.add(key, p);
			}
		}
		d.add("products", products);
		return d;
	}

	/** Every choice of one option per attribute, ids joined by ", " in attribute order. */
	static List<String> combinations(List<List<String>> optionIds) {
		List<String> keys = new ArrayList<String>(optionIds.get(0));
		for (List<String> ids : optionIds.subList(1, optionIds.size())) {
			List<String> longer = new ArrayList<String>();
			for (String key : keys) {
				for (String id : ids) {
					longer.add(key + ", " + id);
				}
			}
			keys = longer;
		}
		return keys;
	}

	/**
	 * Why the requested goods, number and attr_ids ("101, 201") can't be bought, or null when they can: each
	 * chosen id must be an option of the goods, one per attribute, every required attribute chosen, in stock.
	 */
	static String checkLine(Store s, Req req) {
		JsonObject g = s.goods(req.get("goods_id"));
		if (g == null) {
			return "商品不存在";
		}
		int num = req.getInt("number", 1);
		if (num < 1) {
			return "购买数量至少为1";
		}
		List<String> chosen = new ArrayList<String>();
		for (String id : req.get("attr_ids").split(",")) {
			if (!id.trim().isEmpty()) {
				chosen.add(id.trim());
			}
		}
		int matched = 0;
		for (JsonElement e : g.getAsJsonArray("attrs")) {
			JsonObject a = e.getAsJsonObject();
			int picked = 0;
			for (JsonElement v : a.getAsJsonArray("values")) {
				if (chosen.contains(v.getAsJsonObject().get("id").getAsString())) {
					picked++;
				}
			}
			if (picked > 1) {
				return a.get("attr_name").getAsString() + "只能选一个";
			}
			if (picked == 0 && a.get("required").getAsString().equals("1")) {
				return "请选择" + a.get("attr_name").getAsString();
			}
			matched += picked;
		}
		if (matched != chosen.size()) {
			return "所选规格不属于该商品";
		}
		if (num > g.get("stock").getAsInt()) {
			return "库存不足";
		}
		return null;
	}

	static JsonObject cartLine(Store s, String uid, String goodsId, int num, String attrIds) {
		JsonObject line = new JsonObject();
		line.addProperty("id", s.newId());
		line.addProperty("user_id", uid);
		line.addProperty("goods_id", goodsId);
		line.addProperty("num", num);
		line.addProperty("attr_ids", attrIds);
		line.addProperty("selected", "1");
		line.addProperty("pro_type", "goods");
		line.addProperty("promotion_id", "");
		return line;
	}

	static JsonObject favorite(Store s, String uid, String goodsId) {
		for (JsonObject f : Store.all(s.favorites, "user_id", uid)) {
			if (f.get("goods_id").getAsString().equals(goodsId)) {
				return f;
			}
		}
		return null;
	}

	/** The goods' evaluations, newest first; withPictures keeps only those that show pictures. */
	static List<JsonObject> goodsComments(Store s, String goodsId, boolean withPictures) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : Store.all(s.comments, "relation_id", goodsId)) {
			if (!withPictures || c.has("picture") && c.getAsJsonArray("picture").size() > 0) {
				list.add(c);
			}
		}
		Collections.reverse(list);
		return list;
	}

	static JsonObject userOf(Store s, String uid) {
		JsonObject u = Store.find(s.users, "user_id", uid);
		JsonObject o = new JsonObject();
		if (u == null) {
			o.addProperty("icon", "");
			o.addProperty("nickname", "匿名用户");
		} else {
			o.add("icon", u.get("avatar"));
			String nickname = u.has("nickname") && !u.get("nickname").getAsString().isEmpty() ? u.get("nickname").getAsString()
					: u.get("name").getAsString();
			o.addProperty("nickname", nickname);
		}
		return o;
	}

	/** An evaluation as the lists show it (ForumCommentBean): its replies counted, the latest one quoted. */
	static JsonObject commentBean(Store s, JsonObject c) {
		String id = c.get("id").getAsString();
		List<JsonObject> replies = Store.all(s.commentReplies, "comment_id", id);
		JsonObject b = new JsonObject();
		b.addProperty("comment_id", id);
		b.addProperty("reply_id", "");
		b.add("user", userOf(s, c.get("user_id").getAsString()));
		b.add("content", c.get("content"));
		b.add("create_time", c.get("created"));
		List<JsonObject> all = Store.all(s.comments, "relation_id", c.get("relation_id").getAsString());
		b.addProperty("floor", String.valueOf(all.indexOf(c) + 1));
		b.addProperty("replies", String.valueOf(replies.size()));
		if (replies.isEmpty()) {
			b.add("reply", JsonNull.INSTANCE);
		} else {
			JsonObject last = replies.get(replies.size() - 1);
			JsonObject r = new JsonObject();
			r.add("nickname", userOf(s, last.get("user_id").getAsString()).get("nickname"));
			r.add("content", last.get("content"));
			r.add("date", last.get("created"));
			b.add("reply", r);
		}
		b.add("admin_reply", c.has("admin_reply") ? c.get("admin_reply") : JsonNull.INSTANCE);
		b.add("star", c.get("star"));
		b.add("picture", c.has("picture") && c.getAsJsonArray("picture").size() > 0 ? c.get("picture") : JsonNull.INSTANCE);
		return b;
	}

	/** A reply as the lists show it: comment_id names its evaluation, reply_id itself, floor its place. */
	static JsonObject replyBean(Store s, JsonObject r, int floor) {
		JsonObject b = new JsonObject();
		b.add("id", r.get("id"));
		b.add("comment_id", r.get("comment_id"));
		b.add("reply_id", r.get("id"));
		b.add("user", userOf(s, r.get("user_id").getAsString()));
		b.add("content", r.get("content"));
		b.add("create_time", r.get("created"));
		b.addProperty("floor", String.valueOf(floor));
		b.addProperty("replies", "0");
		b.add("reply", JsonNull.INSTANCE);
		JsonObject answered = Store.find(s.commentReplies, "id", r.get("reply_id").getAsString());
		b.add("f_username", answered == null ? JsonNull.INSTANCE : userOf(s, answered.get("user_id").getAsString()).get("nickname"));
		b.addProperty("admin_reply", "");
		b.addProperty("star", "");
		b.add("picture", JsonNull.INSTANCE);
		return b;
	}

	/** The reply of a posted evaluation or reply (ForumCommentModel; ShopReplyModel reads result and data). */
	static JsonObject posted(JsonObject bean) {
		JsonObject reply = new JsonObject();
		reply.addProperty("result", true);
		reply.addProperty("msg", "发表成功");
		reply.addProperty("audit", "0");
		reply.add("data", bean);
		return reply;
	}


}
