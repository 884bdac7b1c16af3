/*
 * Part of the stub shop server (stand-in for the shop's back end): the member pages. The me tab's order counts
 * and latest orders, the member's own posts with the member's profile, and the avatar upload.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

class MemberApi {
	/** The order states the me tab counts, as the order records name them. */
	static final String[] ORDER_STATES = { "nopay", "noget", "noshare", "done" };
	/** How many of the latest orders the me tab lists. */
	static final int LATEST_ORDERS = 3;
	static final int POSTS_PER_PAGE = 4;

	static void register(ShopServer server) {
		final Store s = server.store;
		server.route("/api/member", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return Store.fail("请先登录");
			}
			List<JsonObject> orders = Store.all(s.orders, "user_id", user.get("user_id").getAsString());
			JsonObject data = new JsonObject();
			for (String state : ORDER_STATES) {
				data.addProperty(state, String.valueOf(Store.all(orders, "status", state).size()));
			}
			// the newest first: orders are added at the end of the store's list
			JsonArray list = new JsonArray();
			for (int i = orders.size() - 1; i >= 0 && list.size() < LATEST_ORDERS; i--) {
				if (Arrays.asList(ORDER_STATES).contains(orders.get(i).get("status").getAsString())) {
					list.add(orderRow(orders.get(i)));
				}
			}
			data.add("order_list", list);
			return ShopServer.ok(data);
		});
		server.route("/api/member/my", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return Store.fail("请先登录");
			}
			List<JsonObject> posts = Store.all(s.topics, "user_id", user.get("user_id").getAsString());
			int page = Math.max(1, req.getInt("page", 1));
			JsonArray list = new JsonArray();
			for (JsonObject t : Store.page(posts, page, POSTS_PER_PAGE)) {
				list.add(post(s, t));
			}
			JsonObject data = new JsonObject();
			data.add("list", list);
			data.add("pager", Store.pager(posts.size(), page, POSTS_PER_PAGE));
			data.add("member", member(s, user));
			return ShopServer.ok(data);
		});
		server.route("/api/user/avatar", req -> {
			JsonObject user = s.user(req);
			byte[] file = req.files.get("avatar");
			JsonObject reply = new JsonObject();
			if (user == null) {
				reply.addProperty("code", 1);
				reply.addProperty("error_description", "请先登录");
			} else if (file == null || file.length == 0) {
				reply.addProperty("code", 2);
				reply.addProperty("error_description", "请选择头像图片");
			} else if (imageType(file) == null) {
				reply.addProperty("code", 3);
				reply.addProperty("error_description", "头像只能是jpg、png或gif图片");
			} else {
				// Only the picture's type is read from the upload, and its bytes are not kept; the
				// reply's avatar is a URL made from the user id, a new id and that type. The
				// shop's back end, by contrast, stores the uploaded picture.
				String url = "http://shop.mallapp.example/images/avatar_" + user.get("user_id").getAsString() + "_" + s.newId()
						+ "." + imageType(file);
				user.addProperty("avatar", url);
				JsonObject result = new JsonObject();
				for (String field : new String[] { "user_id", "name", "avatar", "email", "need_bind" }) {
					result.add(field, user.get(field));
				}
				result.add("username", user.get("name"));
				result.add("phone", user.get("mobile"));
				reply.addProperty("code", 0);
				reply.addProperty("error_description", "");
				reply.add("result", result);
			}
			return reply;
		});
	}

	/** The picture's type from its first bytes: "jpg", "png", "gif", or null for anything else. */
	static String imageType(byte[] b) {
		if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
			return "jpg";
		}
		if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "png";
		}
		if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
			return "gif";
		}
		return null;
	}

	private static JsonObject orderRow(JsonObject order) {
		JsonObject row = new JsonObject();
		for (String field : new String[] { "id", "status", "date", "order_amount", "order_sn" }) {
			row.add(field, order.get(field));
		}
		JsonArray goods = new JsonArray();
		for (JsonElement e : order.getAsJsonArray("goods")) {
			JsonObject g = e.getAsJsonObject();
			JsonObject item = new JsonObject();
			item.add("id", g.get("goods_id"));
			for (String field : new String[] { "name", "icon", "price", "order_goods_id" }) {
				item.add(field, g.get(field));
			}
			goods.add(item);
		}
		row.add("goods", goods);
		return row;
	}

	/** A topic as the member page lists it. */
	private static JsonObject post(Store s, JsonObject t) {
		String id = t.get("id").getAsString();
		JsonObject forum = Store.find(s.forums, "id", t.get("forum_id").getAsString());
		JsonObject o = new JsonObject();
		o.addProperty("source_id", id);
		o.add("title", t.get("title"));
		o.add("description", t.get("content"));
		o.add("forum_id", t.get("forum_id"));
		o.add("forum_name", forum == null ? null : forum.get("name"));
		o.add("is_top", t.get("is_top"));
		o.add("is_digest", t.get("is_essence"));
		o.addProperty("comments", String.valueOf(Store.all(s.storyComments, "topic_id", id).size()));
		o.addProperty("praises", String.valueOf(Store.all(s.storyPraises, "topic_id", id).size()));
		o.add("lastreply", t.get("created"));
		o.add("username", t.get("author"));
		o.add("avatar", t.get("avatar"));
		JsonArray pictures = new JsonArray();
		for (JsonElement image : t.getAsJsonArray("images")) {
			JsonObject p = new JsonObject();
			p.add("small", image);
			p.add("normal", image);
			pictures.add(p);
		}
		o.add("pictures", pictures);
		return o;
	}

	/** The member's profile: the area is the names of the user's province, city and district. */
	private static JsonObject member(Store s, JsonObject user) {
		JsonObject m = new JsonObject();
		m.add("member_id", user.get("user_id"));
		m.add("sex", user.get("sex"));
		m.add("nickname", user.has("nickname") && !user.get("nickname").getAsString().isEmpty() ? user.get("nickname") : user.get("name"));
		m.add("avatar", user.get("avatar"));
		s.addRegion(user, m);
		return m;
	}
}
