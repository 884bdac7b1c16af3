/*
 * Part of the stub shop server (stand-in for the shop's back end): the forum. The forum home, a forum's topic
 * list, a topic with its comments, a comment with its replies, praises, topic favourites, new topics with the
 * forum's title words, comments and replies, and reports. Counts are computed from the records as they stand.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

class ForumApi {
	static final int HOME_TOPICS_PER_PAGE = 15;
	static final int TOPICS_PER_PAGE = 10;
	static final int COMMENTS_PER_PAGE = 10;
	static final int REPLIES_PER_PAGE = 10;
	/** A topic whose comments and praises together reach this is shown as hot. */
	static final int HOT_SCORE = 5;
	static final int DESCRIPTION_LENGTH = 60;

	static void register(ShopServer server) {
		final Store s = server.store;
		server.route("/api/story/home", req -> {
			JsonObject user = s.user(req);
			List<JsonObject> topics = new ArrayList<JsonObject>(s.topics);
			Collections.sort(topics, Comparator.comparing((JsonObject t) -> text(t, "is_top")).reversed()
					.thenComparing(Comparator.comparing((JsonObject t) -> text(t, "created")).reversed()));
			JsonArray beans = new JsonArray();
			for (JsonObject t : Store.page(topics, req.getInt("page", 1), HOME_TOPICS_PER_PAGE)) {
				beans.add(topicBean(s, t, user));
			}
			JsonArray forums = new JsonArray();
			for (JsonObject f : s.forums) {
				forums.add(forumBean(s, f));
			}
			JsonObject data = new JsonObject();
			// the forum home's banner is the seed's web page entry; a forum's list has its topic banner
			data.add("adv", s.seed.get("forumAdv"));
			data.add("fourms", forums);
			data.add("topics", beans);
			data.add("promotion", promotions(s));
			return data(data);
		});
		server.route("/api/story/proforum", req -> {
			JsonObject forum = Store.find(s.forums, "id", req.get("forum_id"));
			if (forum == null) {
				return Store.fail("版块不存在");
			}
			JsonObject user = s.user(req);
			List<JsonObject> all = Store.all(s.topics, "forum_id", req.get("forum_id"));
			JsonArray top = new JsonArray();
			List<JsonObject> rest = new ArrayList<JsonObject>();
			for (JsonObject t : all) {
				if (text(t, "is_top").equals("1")) {
					top.add(topicBean(s, t, user));
				} else {
					rest.add(t);
				}
			}
			// orderby "1" puts the newest topics first, otherwise those with the latest reply come first.
			final boolean byRelease = req.get("orderby").equals("1");
			Collections.sort(rest, Comparator.comparing((JsonObject t) -> byRelease ? text(t, "created") : lastReply(s, t)).reversed());
			int page = Math.max(1, req.getInt("page", 1));
			JsonArray list = new JsonArray();
			for (JsonObject t : Store.page(rest, page, TOPICS_PER_PAGE)) {
				JsonObject row = new JsonObject();
				row.addProperty("type", "topic");
				row.add("data", topicBean(s, t, user));
				list.add(row);
			}
			JsonObject data = new JsonObject();
			data.add("forum", forumBean(s, forum));
			data.add("top", top);
			data.add("list", list);
			data.add("pager", Store.pager(rest.size(), page, TOPICS_PER_PAGE));
			data.add("adv", banner(all));
			data.add("promotion", text(forum, "is_event").equals("1") ? promotions(s) : JsonNull.INSTANCE);
			return data(data);
		});
		server.route("/api/story/protopic", req -> {
			JsonObject t = Store.find(s.topics, "id", req.get("source_id"));
			if (t == null) {
				return Store.fail("帖子不存在");
			}
			String topicId = text(t, "id");
			List<JsonObject> comments = new ArrayList<JsonObject>();
			for (JsonObject c : Store.all(s.storyComments, "topic_id", topicId)) {
				// author "1" keeps only the topic writer's own comments.
				if (!req.get("author").equals("1") || text(c, "user_id").equals(text(t, "user_id"))) {
					comments.add(c);
				}
			}
			int page = Math.max(1, req.getInt("page", 1));
			JsonArray list = new JsonArray();
			for (JsonObject c : Store.page(comments, page, COMMENTS_PER_PAGE)) {
				JsonObject row = new JsonObject();
				row.addProperty("type", "comment");
				row.add("data", commentBean(s, c, t));
				list.add(row);
			}
			JsonElement goods = JsonNull.INSTANCE;
			if (t.has("goods_ids") && t.getAsJsonArray("goods_ids").size() > 0) {
				JsonArray g = new JsonArray();
				for (JsonElement id : t.getAsJsonArray("goods_ids")) {
					JsonObject one = s.goods(id.getAsString());
					if (one != null) {
						JsonObject o = new JsonObject();
						o.add("id", one.get("id"));
						o.add("name", one.get("name"));
						o.add("icon", one.get("icon"));
						g.add(o);
					}
				}
				goods = g;
			}
			JsonObject data = new JsonObject();
			data.add("source", topicBean(s, t, s.user(req)));
			data.add("list", list);
			data.add("pager", Store.pager(comments.size(), page, COMMENTS_PER_PAGE));
			data.add("goods", goods);
			data.addProperty("share_url", "http://shop.mallapp.example/story/" + topicId + ".html");
			return data(data);
		});
		server.route("/api/story/praise", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return refuse("请先登录");
			}
			String field = praiseField(req.get("type"));
			if (field == null || !praiseTargetExists(s, field, req.get("relation_id"))) {
				return refuse("点赞失败：", "点赞的内容不存在");
			}
			if (findPraise(s, user, field, req.get("relation_id")) != null) {
				return refuse("点赞失败：", "您已经赞过了");
			}
			JsonObject p = new JsonObject();
			p.addProperty("id", s.newId());
			p.add("user_id", user.get("user_id"));
			p.addProperty("type", req.get("type"));
			p.addProperty(field, req.get("relation_id"));
			p.addProperty("created", Store.now());
			s.storyPraises.add(p);
			return success("点赞成功");
		});
		server.route("/api/story/del_praise", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return refuse("请先登录");
			}
			String field = praiseField(req.get("type"));
			JsonObject p = field == null ? null : findPraise(s, user, field, req.get("relation_id"));
			if (p == null) {
				return refuse("取消失败：", "您还没有赞过");
			}
			s.storyPraises.remove(p);
			return success("已取消点赞");
		});
		server.route("/api/story/add_favorate", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return refuse("请先登录");
			}
			if (Store.find(s.topics, "id", req.get("source_id")) == null) {
				return refuse("帖子不存在");
			}
			if (findFavorite(s, user, req.get("source_id")) != null) {
				return refuse("收藏失败：", "您已经收藏过了");
			}
			JsonObject f = new JsonObject();
			f.addProperty("id", s.newId());
			f.add("user_id", user.get("user_id"));
			f.addProperty("source_id", req.get("source_id"));
			f.addProperty("created", Store.now());
			s.storyFavorites.add(f);
			return success("收藏成功");
		});
		server.route("/api/story/del_favorate", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return refuse("请先登录");
			}
			JsonObject f = findFavorite(s, user, req.get("source_id"));
			if (f == null) {
				return refuse("取消失败：", "您还没有收藏");
			}
			s.storyFavorites.remove(f);
			return success("已取消收藏");
		});
		server.route("/api/story/comment_add", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return refuse("请先登录");
			}
			JsonObject t = Store.find(s.topics, "id", req.get("source_id"));
			if (t == null) {
				return refuse("帖子不存在");
			}
			if (req.get("content").trim().isEmpty()) {
				return refuse("评论内容不能为空");
			}
			String topicId = text(t, "id");
			JsonObject c = new JsonObject();
			c.addProperty("id", s.newId());
			c.addProperty("topic_id", topicId);
			c.add("user_id", user.get("user_id"));
			c.addProperty("content", req.get("content").trim());
			c.add("images", uploads(req, "comment" + text(c, "id")));
			c.addProperty("floor", String.valueOf(Store.all(s.storyComments, "topic_id", topicId).size() + 1));
			c.addProperty("created", Store.now());
			s.storyComments.add(c);
			JsonObject reply = success("评论成功");
			reply.addProperty("audit", "0");
			reply.add("data", commentBean(s, c, t));
			return reply;
		});
		server.route("/api/story/comment_reply", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return refuse("请先登录");
			}
			JsonObject c = Store.find(s.storyComments, "id", req.get("comment_id"));
			if (c == null) {
				return refuse("回复失败：", "评论不存在");
			}
			if (req.get("content").trim().isEmpty()) {
				return refuse("回复失败：", "回复内容不能为空");
			}
			// reply_id names the reply answered; "" answers the comment itself.
			String replyTo = req.get("reply_id");
			if (!replyTo.isEmpty()) {
				JsonObject to = Store.find(s.storyReplies, "id", replyTo);
				if (to == null || !text(to, "comment_id").equals(text(c, "id"))) {
					return refuse("回复失败：", "回复的内容不存在");
				}
			}
			JsonObject r = new JsonObject();
			r.addProperty("id", s.newId());
			r.add("comment_id", c.get("id"));
			r.add("user_id", user.get("user_id"));
			r.addProperty("content", req.get("content").trim());
			r.addProperty("reply_id", replyTo);
			r.addProperty("created", Store.now());
			s.storyReplies.add(r);
			JsonObject reply = success("回复成功");
			reply.addProperty("audit", "0");
			reply.add("data", replyBean(s, r, Store.find(s.topics, "id", text(c, "topic_id"))));
			return reply;
		});
		server.route("/api/story/replylist", req -> {
			JsonObject c = Store.find(s.storyComments, "id", req.get("comment_id"));
			if (c == null) {
				return Store.fail("评论不存在");
			}
			JsonObject t = Store.find(s.topics, "id", text(c, "topic_id"));
			List<JsonObject> replies = Store.all(s.storyReplies, "comment_id", text(c, "id"));
			int page = Math.max(1, req.getInt("page", 1));
			JsonArray list = new JsonArray();
			for (JsonObject r : Store.page(replies, page, REPLIES_PER_PAGE)) {
				list.add(replyBean(s, r, t));
			}
			JsonObject source = new JsonObject();
			source.add("source_id", t.get("id"));
			source.add("title", t.get("title"));
			JsonObject data = new JsonObject();
			data.add("source", source);
			data.add("comment", commentBean(s, c, t));
			data.add("pager", Store.pager(replies.size(), page, REPLIES_PER_PAGE));
			data.add("list", list);
			return data(data);
		});
		server.route("/api/story/forum_pre_words", req -> {
			JsonObject forum = Store.find(s.forums, "id", req.get("forum_id"));
			JsonObject reply = new JsonObject();
			reply.addProperty("result", forum != null);
			reply.addProperty("code", forum == null ? 1 : 0);
			reply.addProperty("msg", forum == null ? "版块不存在" : "");
			reply.add("data", forum == null ? JsonNull.INSTANCE : preWords(forum));
			return reply;
		});
		server.route("/api/story/topic_add", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return refuse("请先登录");
			}
			JsonObject forum = Store.find(s.forums, "id", req.get("forum_id"));
			if (forum == null) {
				return refuse("版块不存在");
			}
			// The title may begin with one of the forum's title words, as the app joins them: "【word】 title".
			String title = req.get("title").trim(), preWord = "";
			if (title.startsWith("【")) {
				int end = title.indexOf('】');
				preWord = end < 0 ? title : title.substring(0, end + 1);
				if (!preWords(forum).contains(new JsonPrimitive(preWord))) {
					return refuse("“" + preWord + "”不是本版块的主题词");
				}
				title = title.substring(preWord.length()).trim();
			}
			String content = req.get("content").trim();
			if (title.isEmpty() || content.isEmpty()) {
				return refuse("标题或内容不能为空");
			}
			JsonObject t = new JsonObject();
			t.addProperty("id", s.newId());
			t.add("forum_id", forum.get("id"));
			t.addProperty("pre_word", preWord);
			t.addProperty("title", title);
			t.addProperty("content", content);
			t.add("user_id", user.get("user_id"));
			t.addProperty("author", nickname(user));
			t.add("avatar", user.get("avatar"));
			t.add("images", uploads(req, "topic" + text(t, "id")));
			t.addProperty("created", Store.now());
			t.addProperty("is_top", "0");
			t.addProperty("is_essence", "0");
			t.add("goods_ids", new JsonArray());
			s.topics.add(t);
			JsonObject reply = success("发布成功");
			reply.addProperty("audit", "0");
			reply.add("data", topicBean(s, t, user));
			return reply;
		});
		server.route("/api/story/report_ready", req -> {
			JsonObject reply = success("");
			reply.add("data", s.seed.getAsJsonArray("reportReasons"));
			return reply;
		});
		server.route("/api/story/report", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return refuse("请先登录");
			}
			String reason = req.get("reason").trim();
			if (reason.isEmpty()) {
				return refuse("请选择举报理由");
			}
			// The app sends a topic's id or a comment's id as relation_id; ids are unique over both.
			String id = req.get("relation_id");
			String target = Store.find(s.topics, "id", id) != null ? "topic"
					: Store.find(s.storyComments, "id", id) != null ? "comment" : null;
			if (target == null) {
				return refuse("举报的内容不存在");
			}
			for (JsonObject r : Store.all(s.reports, "relation_id", id)) {
				if (text(r, "user_id").equals(text(user, "user_id"))) {
					return refuse("您已经举报过了");
				}
			}
			JsonObject r = new JsonObject();
			r.addProperty("id", s.newId());
			r.add("user_id", user.get("user_id"));
			r.addProperty("target", target);
			r.addProperty("relation_id", id);
			r.addProperty("reason", reason);
			r.addProperty("created", Store.now());
			s.reports.add(r);
			return success("举报成功，我们会尽快处理");
		});
	}

	/** A topic as the app's ForumData.FourmDataBean; my_praise and my_favorite are the user's (null: nobody). */
	static JsonObject topicBean(Store s, JsonObject t, JsonObject user) {
		String id = text(t, "id");
		int comments = Store.all(s.storyComments, "topic_id", id).size();
		int praises = Store.all(s.storyPraises, "topic_id", id).size();
		JsonObject forum = Store.find(s.forums, "id", text(t, "forum_id"));
		JsonObject writer = Store.find(s.users, "user_id", text(t, "user_id"));
		String content = text(t, "content");
		JsonObject o = new JsonObject();
		o.addProperty("source_id", id);
		o.add("forum_id", t.get("forum_id"));
		o.add("title", t.get("title"));
		o.addProperty("pre_word", text(t, "pre_word"));
		o.addProperty("forum_name", forum == null ? "" : text(forum, "name"));
		o.addProperty("is_hot", comments + praises >= HOT_SCORE ? "1" : "0");
		o.addProperty("is_top", text(t, "is_top").isEmpty() ? "0" : text(t, "is_top"));
		o.addProperty("is_digest", text(t, "is_essence").isEmpty() ? "0" : text(t, "is_essence"));
		o.addProperty("is_editor", writer == null || text(writer, "is_editor").isEmpty() ? "0" : text(writer, "is_editor"));
		o.addProperty("description", content.length() > DESCRIPTION_LENGTH ? content.substring(0, DESCRIPTION_LENGTH) : content);
		o.addProperty("content", content);
		o.addProperty("comments", String.valueOf(comments));
		o.addProperty("praises", String.valueOf(praises));
		o.addProperty("lastreply", lastReply(s, t));
		o.add("username", t.get("author"));
		o.add("avatar", t.get("avatar"));
		o.add("pictures", pictures(t));
		o.addProperty("my_praise", user != null && findPraise(s, user, "topic_id", id) != null ? "1" : "0");
		o.addProperty("my_favorite", user != null && findFavorite(s, user, id) != null ? "1" : "0");
		return o;
	}

	/** A comment as the app's ForumCommentData.ForumCommentBean, with its reply count and latest reply. */
	static JsonObject commentBean(Store s, JsonObject c, JsonObject topic) {
		List<JsonObject> replies = Store.all(s.storyReplies, "comment_id", text(c, "id"));
		JsonObject o = new JsonObject();
		o.add("comment_id", c.get("id"));
		o.addProperty("reply_id", "");
		o.add("user", userBean(s, text(c, "user_id"), topic));
		o.add("content", c.get("content"));
		o.add("create_time", c.get("created"));
		o.add("floor", c.get("floor"));
		o.addProperty("replies", String.valueOf(replies.size()));
		o.addProperty("praises", String.valueOf(Store.all(s.storyPraises, "comment_id", text(c, "id")).size()));
		if (replies.isEmpty()) {
			o.add("reply", JsonNull.INSTANCE);
		} else {
			JsonObject last = replies.get(replies.size() - 1);
			JsonObject r = new JsonObject();
			r.addProperty("nickname", nickname(Store.find(s.users, "user_id", text(last, "user_id"))));
			r.add("content", last.get("content"));
			r.add("date", last.get("created"));
			o.add("reply", r);
		}
		o.add("picture", pictures(c));
		return o;
	}

	/** A reply as a ForumCommentBean: f_username names the writer of the reply it answers ("" for the comment). */
	static JsonObject replyBean(Store s, JsonObject r, JsonObject topic) {
		JsonObject to = text(r, "reply_id").isEmpty() ? null : Store.find(s.storyReplies, "id", text(r, "reply_id"));
		JsonObject o = new JsonObject();
		o.add("comment_id", r.get("comment_id"));
		o.add("reply_id", r.get("id"));
		o.add("user", userBean(s, text(r, "user_id"), topic));
		o.add("content", r.get("content"));
		o.add("create_time", r.get("created"));
		o.addProperty("f_username", to == null ? "" : nickname(Store.find(s.users, "user_id", text(to, "user_id"))));
		return o;
	}

	private static JsonObject userBean(Store s, String userId, JsonObject topic) {
		JsonObject user = Store.find(s.users, "user_id", userId);
		JsonObject o = new JsonObject();
		o.addProperty("icon", user == null ? "" : text(user, "avatar"));
		o.addProperty("nickname", nickname(user));
		o.addProperty("is_author", topic != null && userId.equals(text(topic, "user_id")) ? "1" : "0");
		o.addProperty("is_editor", user == null || text(user, "is_editor").isEmpty() ? "0" : text(user, "is_editor"));
		return o;
	}

	private static JsonObject forumBean(Store s, JsonObject f) {
		JsonObject o = new JsonObject();
		o.add("forum_id", f.get("id"));
		o.add("name", f.get("name"));
		o.add("icon", f.get("icon"));
		o.addProperty("topics", String.valueOf(Store.all(s.topics, "forum_id", text(f, "id")).size()));
		o.add("description", f.get("description"));
		return o;
	}

	/** The banner: the newest pinned topic of these (else the newest one) as a Slide that opens it; null when none. */
	private static JsonElement banner(List<JsonObject> topics) {
		JsonObject best = null;
		for (JsonObject t : topics) {
			if (best == null || text(t, "is_top").compareTo(text(best, "is_top")) > 0
					|| text(t, "is_top").equals(text(best, "is_top")) && text(t, "created").compareTo(text(best, "created")) > 0) {
				best = t;
			}
		}
		if (best == null) {
			return JsonNull.INSTANCE;
		}
		JsonArray images = best.getAsJsonArray("images");
		JsonObject o = new JsonObject();
		o.add("url", best.get("id"));
		o.add("title", best.get("title"));
		o.addProperty("urltype", "4");
		o.add("subtitle", best.get("content"));
		o.addProperty("countdown_time", "");
		o.addProperty("image", images == null || images.size() == 0 ? "" : images.get(0).getAsString());
		return o;
	}

	/** The shop's promotions as ForumData.Promotion rows: the promotion's name is the label (type) before its subtitle. */
	private static JsonArray promotions(Store s) {
		JsonArray list = new JsonArray();
		for (JsonObject p : s.promotions) {
			JsonObject o = new JsonObject();
			o.add("id", p.get("id"));
			o.add("title", p.get("subtitle"));
			o.add("type", p.get("title"));
			list.add(o);
		}
		return list;
	}

	private static JsonArray preWords(JsonObject forum) {
		return forum.has("pre_words") ? forum.getAsJsonArray("pre_words") : new JsonArray();
	}

	/** The created time of the topic's latest comment, or the topic's own. */
	private static String lastReply(Store s, JsonObject t) {
		String last = text(t, "created");
		for (JsonObject c : Store.all(s.storyComments, "topic_id", text(t, "id"))) {
			if (text(c, "created").compareTo(last) > 0) {
				last = text(c, "created");
			}
		}
		return last;
	}

	/** Praise type "1" is a topic's, "2" a comment's: the record field that names what was praised. */
	private static String praiseField(String type) {
		return type.equals("1") ? "topic_id" : type.equals("2") ? "comment_id" : null;
	}

	private static boolean praiseTargetExists(Store s, String field, String id) {
		return Store.find(field.equals("topic_id") ? s.topics : s.storyComments, "id", id) != null;
	}

	private static JsonObject findPraise(Store s, JsonObject user, String field, String id) {
		for (JsonObject p : Store.all(s.storyPraises, field, id)) {
			if (text(p, "user_id").equals(text(user, "user_id"))) {
				return p;
			}
		}
		return null;
	}

	private static JsonObject findFavorite(Store s, JsonObject user, String sourceId) {
		for (JsonObject f : Store.all(s.storyFavorites, "source_id", sourceId)) {
			if (text(f, "user_id").equals(text(user, "user_id"))) {
				return f;
			}
		}
		return null;
	}

	/** The request's Filedata1, Filedata2, ... files, as image URLs of this server (which serves them as its placeholder). */
	private static JsonArray uploads(Req req, String prefix) {
		JsonArray images = new JsonArray();
		for (int i = 1; req.files.containsKey("Filedata" + i); i++) {
			images.add("http://shop.mallapp.example/images/upload/" + prefix + "_" + i + ".jpg");
		}
		return images;
	}

	/** The record's images as ForumData.Pictures, sized as the image this server serves for them. */
	private static JsonArray pictures(JsonObject record) {
		JsonArray list = new JsonArray();
		if (!record.has("images")) {
			return list;
		}
		BufferedImage image;
		try {
			image = ImageIO.read(new ByteArrayInputStream(ShopServer.placeholderImage()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (JsonElement url : record.getAsJsonArray("images")) {
			JsonObject p = new JsonObject();
			p.add("small", url);
			p.add("normal", url);
			p.addProperty("width", String.valueOf(image.getWidth()));
			p.addProperty("height", String.valueOf(image.getHeight()));
			list.add(p);
		}
		return list;
	}

	private static String nickname(JsonObject user) {
		if (user == null) {
			return "";
		}
		return text(user, "nickname").isEmpty() ? text(user, "name") : text(user, "nickname");
	}

	private static JsonObject data(JsonObject data) {
		JsonObject o = new JsonObject();
		o.add("data", data);
		return o;
	}

	/** {"result":"true","msg":msg}: the shape PraiseModel, CollectionModel and the posting replies read. */
	private static JsonObject success(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "true");
		o.addProperty("msg", msg);
		return o;
	}

	/** {"result":"false","reason":reason,"message":""}: the posting screens show reason on failure. */
	private static JsonObject refuse(String reason) {
		return refuse(reason, "");
	}

	/**
	 * {"result":"false","reason":what failed,"message":why}: the praise and favourite screens show reason and
	 * message together, the reply screen message alone.
	 */
	private static JsonObject refuse(String reason, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "false");
		o.addProperty("msg", reason + message);
		o.addProperty("reason", reason);
		o.addProperty("message", message);
		return o;
	}


	private static String text(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
