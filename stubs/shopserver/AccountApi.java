/*
 * Part of the stub shop server (stand-in for the shop's back end): the account paths of the app's
 * ShopLoginEngineImp. Log in by name and password or through QQ, WeChat and Weibo, sign up by mobile or email,
 * recover the password, change the password and bind or unbind the mobile and the email. Users live in
 * Store.users; the verification codes it sends live in Store.codes and are printed to stdout, as an SMS or mail
 * gateway would deliver them. (/api/user/avatar is MemberApi's.)
 */
package shopserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;

class AccountApi {
	/** How long a sent code may be used. */
	static final long CODE_TTL_MILLIS = 10 * 60 * 1000L;
	static final String MOBILE = "^1[3-9]\\d{9}$";
	static final String EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$";
	/** 2 to 15 letters, digits or Chinese characters. */
	static final String NAME = "^[A-Za-z0-9\\u4e00-\\u9fa5]{2,15}$";
	/** 6 to 20 letters or digits. */
	static final String PASSWORD = "^[A-Za-z0-9]{6,20}$";
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(ShopServer server) {
		final Store s = server.store;
		server.route("/api/user/login", req -> {
			JsonObject user = Store.find(s.users, "name", twice(req, "name"));
			if (user == null || str(user, "password").isEmpty() || !str(user, "password").equals(twice(req, "password"))) {
				return cur(1, "用户名或密码错误", null);
			}
			user.addProperty("uuid", twice(req, "uuid"));
			return cur(0, "", user);
		});
		server.route("/api/user/third_login", req -> {
			String qd = req.get("qd"), openid = req.get("openid");
			if (qd.isEmpty() || openid.isEmpty()) {
				return cur(1, "第三方账号信息不全", null);
			}
			JsonObject user = null;
			for (JsonObject u : Store.all(s.users, "qd", qd)) {
				user = str(u, "openid").equals(openid) ? u : user;
			}
			if (user == null) {
				String nickname = twice(req, "nickname");
				user = newUser(s, "", "", "", "");
				// the nickname names the account unless another account has that name
				user.addProperty("name", Store.find(s.users, "name", nickname) == null ? nickname
						: nickname + user.get("user_id").getAsString());
				user.addProperty("qd", qd);
				user.addProperty("openid", openid);
				user.addProperty("nickname", nickname);
				user.addProperty("sex", req.get("sex"));
				user.addProperty("avatar", req.get("avatar"));
				user.addProperty("need_bind", "1");
			}
			user.addProperty("uuid", twice(req, "uuid"));
			return cur(0, "", user);
		});
		server.route("/api/user/mobile_code", req -> {
			String phone = req.get("phone");
			String wrong = !phone.matches(MOBILE) ? "请输入正确的手机号码"
					: Store.find(s.users, "mobile", phone) != null ? "该手机号已注册" : null;
			return wrong != null ? list(1, wrong) : sent(s, "signup_mobile", phone, "");
		});
		server.route("/api/user/email_code", req -> {
			String email = req.get("email");
			String wrong = !email.matches(EMAIL) ? "请填写正确的邮箱"
					: Store.find(s.users, "email", email) != null ? "该邮箱已注册" : null;
			return wrong != null ? list(1, wrong) : sent(s, "signup_email", email, "");
		});
		server.route("/api/user/mobile_signup", req -> signup(s, req, "mobile", twice(req, "phone"), twice(req, "vcode")));
		server.route("/api/user/email_signup", req -> signup(s, req, "email", req.get("email"), req.get("vcode")));
		server.route("/api/user/check_email", req -> {
			String email = req.get("email");
			if (!email.matches(EMAIL)) {
				return list(1, "请填写正确的邮箱");
			}
			return Store.find(s.users, "email", email) == null ? list(2, "该邮箱未绑定任何账号") : sent(s, "reset_email", email, "");
		});
		server.route("/api/user/check_vcode", req -> checkReset(s, "reset_email", "email", req.get("email"), req.get("vcode")));
		server.route("/api/user/email_resetpsw", req -> reset(s, req, "reset_email", "email", req.get("email")));
		server.route("/api/user/find_mobile_code", req -> {
			String phone = req.get("phone");
			if (!phone.matches(MOBILE)) {
				return list(1, "请输入正确的手机号码");
			}
			return Store.find(s.users, "mobile", phone) == null ? list(2, "该手机号未绑定任何账号") : sent(s, "reset_mobile", phone, "");
		});
		server.route("/api/user/check_mobile_code", req -> checkReset(s, "reset_mobile", "mobile", req.get("phone"), req.get("vcode")));
		server.route("/api/user/mobile_resetpsw", req -> reset(s, req, "reset_mobile", "mobile", req.get("phone")));
		server.route("/api/user/updatepsw", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return list(5, "请先登录");
			}
			if (!str(user, "password").equals(req.get("oldpassword"))) {
				return list(2, "原密码错误");
			}
			if (!req.get("password").matches(PASSWORD)) {
				return list(1, "密码为6到20位的字母或数字");
			}
			user.addProperty("password", req.get("password"));
			return list(0, "");
		});
		server.route("/api/user/unbind_email", req -> unbindCode(s, req, "email", "unbind_email", "未绑定邮箱"));
		server.route("/api/user/check_unbind", req -> {
			String wrong = unbind(s, req, "email", "unbind_email", req.get("email"));
			return wrong == null ? list(0, "") : list(4, wrong);
		});
		server.route("/api/user/unbind_phone", req -> unbindCode(s, req, "mobile", "unbind_phone", "未绑定手机"));
		server.route("/api/user/check_unbind_phone", req -> {
			String wrong = unbind(s, req, "mobile", "unbind_phone", req.get("phone"));
			return wrong == null ? cur(0, "", s.user(req)) : cur(4, wrong, s.user(req));
		});
		server.route("/api/user/send_vcode", req -> {
			String wrong = bindable(s, req, "email", req.get("email"));
			return wrong != null ? list(1, wrong) : sent(s, "bind_email", req.get("email"), s.user(req).get("user_id").getAsString());
		});
		server.route("/api/user/bind_email", req -> bind(s, req, "email", "bind_email", req.get("email")));
		server.route("/api/user/bind_phone_code", req -> {
			String wrong = bindable(s, req, "mobile", req.get("phone"));
			if (wrong != null) {
				return cur(1, wrong, s.user(req));
			}
			sent(s, "bind_phone", req.get("phone"), s.user(req).get("user_id").getAsString());
			return cur(0, "", s.user(req));
		});
		server.route("/api/user/bind_phone", req -> bind(s, req, "mobile", "bind_phone", req.get("phone")));
		server.route("/api/user/third_code", req -> {
			String wrong = bindable(s, req, "mobile", req.get("phone"));
			if (wrong != null) {
				return third(1, wrong);
			}
			sent(s, "third", req.get("phone"), s.user(req).get("user_id").getAsString());
			return third(0, "验证码已发送");
		});
		server.route("/api/user/third_update", req -> {
			JsonObject user = s.user(req);
			String phone = req.get("phone");
			String wrong = bindable(s, req, "mobile", phone);
			if (wrong == null && !req.get("password").matches(PASSWORD)) {
				wrong = "密码为6到20位的字母或数字";
			}
			if (wrong == null && !use(s, "third", phone, user.get("user_id").getAsString(), req.get("vcode"))) {
				wrong = "验证码错误或已失效";
			}
			if (wrong != null) {
				return third(1, wrong);
			}
			user.addProperty("mobile", phone);
			user.addProperty("password", req.get("password"));
			user.addProperty("need_bind", "0");
			return third(0, "信息已完善");
		});
	}

	/** A value that the screen URL-encoded before the form encoding: decoded once more. */
	static String twice(Req req, String name) {
		return ShopServer.decode(req.get(name));
	}

	static String str(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
	}

	/** A new user record with a fresh user_id, added to the store. */
	static JsonObject newUser(Store s, String name, String password, String mobile, String email) {
		JsonObject user = new JsonObject();
		user.addProperty("user_id", s.newId());
		user.addProperty("name", name);
		user.addProperty("password", password);
		user.addProperty("mobile", mobile);
		user.addProperty("email", email);
		user.addProperty("avatar", "");
		user.addProperty("sex", "");
		user.addProperty("need_bind", "0");
		user.addProperty("nickname", name);
		s.users.add(user);
		return user;
	}

	/** Sign-up by "mobile" or "email": the code sent to that address, a free name and a password. */
	static JsonObject signup(Store s, Req req, String field, String address, String vcode) {
		String name = twice(req, "name"), password = twice(req, "password");
		String wrong = !name.matches(NAME) ? "用户名为2到15位字母数字或中文"
				: Store.find(s.users, "name", name) != null ? "用户名已存在"
				: !password.matches(PASSWORD) ? "密码为6到20位的字母或数字"
				: !address.matches(field.equals("mobile") ? MOBILE : EMAIL) ? (field.equals("mobile") ? "请输入正确的手机号码" : "请填写正确的邮箱")
				: Store.find(s.users, field, address) != null ? (field.equals("mobile") ? "该手机号已注册" : "该邮箱已注册")
				: !use(s, "signup_" + field, address, "", vcode) ? "验证码错误或已失效" : null;
		if (wrong != null) {
			return cur(1, wrong, null);
		}
		JsonObject user = newUser(s, name, password, field.equals("mobile") ? address : "", field.equals("email") ? address : "");
		user.addProperty("uuid", twice(req, "uuid"));
		return cur(0, "", user);
	}

	/** Password recovery, step 2: the code sent to the address is right; the reply names the account. */
	static JsonObject checkReset(Store s, String purpose, String field, String address, String vcode) {
		JsonObject user = Store.find(s.users, field, address);
		if (user == null || !fresh(s, purpose, address, "", vcode)) {
			return cur(4, "验证码错误或已失效", null);
		}
		JsonObject reply = cur(0, "", null);
		JsonObject result = new JsonObject();
		result.add("name", user.get("name"));
		reply.add("result", result);
		return reply;
	}

	/** Password recovery, step 3: the account of that name and address takes the new password; the code is used up. */
	static JsonObject reset(Store s, Req req, String purpose, String field, String address) {
		JsonObject user = Store.find(s.users, field, address);
		if (user == null || !str(user, "name").equals(req.get("name"))) {
			return list(2, "账号与验证信息不符");
		}
		if (!req.get("password").matches(PASSWORD)) {
			return list(1, "密码为6到20位的字母或数字");
		}
		if (!use(s, purpose, address, "", req.get("vcode"))) {
			return list(4, "验证码错误或已失效");
		}
		user.addProperty("password", req.get("password"));
		return list(0, "");
	}

	/** Unbinding, step 1: a code to the bound address; the reply gives the address. */
	static JsonObject unbindCode(Store s, Req req, String field, String purpose, String none) {
		JsonObject user = s.user(req);
		if (user == null) {
			return cur(5, "请先登录", null);
		}
		if (str(user, field).isEmpty()) {
			return cur(2, none, user);
		}
		sent(s, purpose, str(user, field), user.get("user_id").getAsString());
		return cur(0, "", user);
	}

	/** Unbinding, step 2: the code sent to the bound address frees it; null, or what is wrong. */
	static String unbind(Store s, Req req, String field, String purpose, String address) {
		JsonObject user = s.user(req);
		if (user == null) {
			return "请先登录";
		}
		if (address.isEmpty() || !address.equals(str(user, field))
				|| !use(s, purpose, address, user.get("user_id").getAsString(), req.get("vcode"))) {
			return "验证码错误或已失效";
		}
		user.addProperty(field, "");
		return null;
	}

	/** Whether the logged-in user may bind the address as its field: null, or what is wrong. */
	static String bindable(Store s, Req req, String field, String address) {
		JsonObject user = s.user(req);
		boolean mobile = field.equals("mobile");
		if (user == null) {
			return "请先登录";
		}
		if (!address.matches(mobile ? MOBILE : EMAIL)) {
			return mobile ? "请输入正确的手机号码" : "请填写正确的邮箱";
		}
		if (!str(user, field).isEmpty()) {
			return mobile ? "请先解绑原手机" : "请先解绑原邮箱";
		}
		return Store.find(s.users, field, address) != null ? (mobile ? "该手机号已被其他账号绑定" : "该邮箱已被其他账号绑定") : null;
	}

	/** Binding with the code sent to the address. */
	static JsonObject bind(Store s, Req req, String field, String purpose, String address) {
		String wrong = bindable(s, req, field, address);
		if (wrong == null && !use(s, purpose, address, s.user(req).get("user_id").getAsString(), req.get("vcode"))) {
			wrong = "验证码错误或已失效";
		}
		if (wrong != null) {
			return cur(wrong.equals("请先登录") ? 5 : 4, wrong, s.user(req));
		}
		s.user(req).addProperty(field, address);
		return cur(0, "", s.user(req));
	}

	/** Sends a new code for the purpose to the address (a phone or an email); earlier ones of it go stale. */
	static JsonObject sent(Store s, String purpose, String address, String userId) {
		for (JsonObject c : codes(s, purpose, address, userId)) {
			c.addProperty("used", true);
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		JsonObject c = new JsonObject();
		c.addProperty("id", s.newId());
		c.addProperty("purpose", purpose);
		c.addProperty("target", address);
		c.addProperty("user_id", userId);
		c.addProperty("code", code);
		c.addProperty("sent", System.currentTimeMillis());
		c.addProperty("used", false);
		s.codes.add(c);
		System.out.println((address.contains("@") ? "[邮件] 发往 " : "[短信] 发往 ") + address + ": 您的验证码是 " + code
				+ "，" + CODE_TTL_MILLIS / 60000 + "分钟内有效。(" + purpose + ")");
		return list(0, "验证码已发送");
	}

	private static List<JsonObject> codes(Store s, String purpose, String address, String userId) {
		List<JsonObject> found = Store.all(Store.all(s.codes, "purpose", purpose), "target", address);
		found.removeIf(c -> !str(c, "user_id").equals(userId));
		return found;
	}

	/** Whether the code is the latest one sent for the purpose to the address, unused and in time. */
	static boolean fresh(Store s, String purpose, String address, String userId, String vcode) {
		List<JsonObject> sent = codes(s, purpose, address, userId);
		if (sent.isEmpty() || vcode.isEmpty()) {
			return false;
		}
		JsonObject c = sent.get(sent.size() - 1);
		return !c.get("used").getAsBoolean() && c.get("code").getAsString().equals(vcode)
				&& System.currentTimeMillis() - c.get("sent").getAsLong() <= CODE_TTL_MILLIS;
	}

	/** Checks the code as fresh does and, when it is right, uses it up. */
	static boolean use(Store s, String purpose, String address, String userId, String vcode) {
		if (!fresh(s, purpose, address, userId, vcode)) {
			return false;
		}
		List<JsonObject> sent = codes(s, purpose, address, userId);
		sent.get(sent.size() - 1).addProperty("used", true);
		return true;
	}

	/** ShopCurrentResult: {code, error_description, result: the user's fields as the app reads them}. */
	static JsonObject cur(int code, String description, JsonObject user) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		reply.addProperty("error_description", description);
		if (user != null) {
			JsonObject result = new JsonObject();
			result.add("user_id", user.get("user_id"));
			result.add("name", user.get("name"));
			result.add("username", user.get("name"));
			result.addProperty("avatar", str(user, "avatar"));
			result.addProperty("email", str(user, "email"));
			result.addProperty("phone", str(user, "mobile"));
			result.addProperty("need_bind", str(user, "need_bind"));
			reply.add("result", result);
		}
		return reply;
	}

	/** ShopUserListResult: {code, error_description}. */
	static JsonObject list(int code, String description) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		reply.addProperty("error_description", description);
		return reply;
	}

	/** ThirdResultModel: {code ("0" = success), error_description, message}. */
	static JsonObject third(int code, String description) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", String.valueOf(code));
		reply.addProperty("error_description", code == 0 ? "" : description);
		reply.addProperty("message", description);
		return reply;
	}
}
