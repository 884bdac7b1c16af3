/*
 * Builds and sends the shop server's account requests. Each public method starts from userParams,
 * adds its own form fields, posts them synchronously through post, and parses the reply text with
 * ShopGsonTools into ShopCurrentResult, ShopUserListResult or ThirdResultModel. The object is a
 * lazily created singleton, and its only state is the shared ShopUserModel used by calls that take
 * no user. Several flows are multi-step and need their calls in order: first a call that sends a
 * code, then the call that checks it; password recovery then adds a reset that takes the account
 * name from the check's reply.
 */
package com.obvetor.yosr.engin;

import com.obvetor.yosr.model.ShopCurrentResult;
import com.obvetor.yosr.model.ShopUserListResult;
import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.model.ThirdResultModel;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;

/**
 * 账号相关请求: login, sign-up, codes, binding, passwords and the avatar. Each call is a blocking
 * POST, so it runs on a worker thread, and returns the server's reply parsed into the model its
 * screen reads. Every request carries the user's user_id, uuid, device and phonemodel, taken from
 * the user passed in or, where none is passed, from the shared user.
 */
public class ShopLoginEngineImp {
	private static final String HOST = "http://shop.mallapp.example";
	/**
	 * Connection timeout in milliseconds, given to every HttpUtils that post creates.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * volatile, so the double-checked locking in getInstance never hands out a partly constructed
	 * instance to another thread.
	 */
	private static volatile ShopLoginEngineImp instance;
	/**
	 * The shared user, fetched once when the class loads; methods that take no user (sending
	 * codes, checking codes, the first recovery steps) send its common fields.
	 */
	private static final ShopUserModel mUser = ShopUserModel.getInstance();

	/**
	 * Protected, so code outside the package and its subclasses can reach the object only through
	 * getInstance.
	 */
	protected ShopLoginEngineImp() {
	}

	public static ShopLoginEngineImp getInstance() {
		// The first check skips the lock once the instance exists; the second, made under the
		// lock, stops two threads that both saw null from each creating one.
		if (instance == null) {
			synchronized (ShopLoginEngineImp.class) {
				if (instance == null) {
					instance = new ShopLoginEngineImp();
				}
			}
		}
		return instance;
	}

	/**
	 * 用户名密码登录
	 */
	public ShopCurrentResult login(ShopUserModel user) throws HttpException, IOException {
		// The common fields come first from userParams; the credentials then go out with client_id
		// and timestamp read from the same user.
		RequestParams params = userParams(user);
		params.addBodyParameter("name", user.getName());
		params.addBodyParameter("password", user.getPassword());
		params.addBodyParameter("client_id", user.getClient_id());
		params.addBodyParameter("timestamp", user.getTimestamp());
		// Every method ends the same way: the path is appended to HOST, the call blocks until the
		// reply arrives, and the text is parsed into the class given.
		return ShopGsonTools.changeGsonToBean(post("/api/user/login", params), ShopCurrentResult.class);
	}

	/**
	 * 第三方登录 (QQ, WeChat, Weibo): signs in the account of the openid of the channel qd, making
	 * it on the first sign-in.
	 */
	public ShopCurrentResult third_login(ShopUserModel user) throws HttpException, IOException {
		RequestParams params = userParams(user);
		// Besides the common fields, this sends the channel and openid together with the profile
		// fields the user already holds: nickname, sex and avatar.
		params.addBodyParameter("qd", user.getQd());
		params.addBodyParameter("openid", user.getOpenid());
		params.addBodyParameter("nickname", user.getNickname());
		params.addBodyParameter("sex", user.getSex());
		params.addBodyParameter("avatar", user.getAvatar());
		params.addBodyParameter("client_id", user.getClient_id());
		params.addBodyParameter("timestamp", user.getTimestamp());
		return ShopGsonTools.changeGsonToBean(post("/api/user/third_login", params), ShopCurrentResult.class);
	}

	/**
	 * 注册: 发送手机验证码
	 */
	public ShopUserListResult httpMobileCode(String phone) throws HttpException, IOException {
		// The method takes no user, so the common fields come from the shared user.
		RequestParams params = userParams(mUser);
		params.addBodyParameter("phone", phone);
		return ShopGsonTools.changeGsonToBean(post("/api/user/mobile_code", params), ShopUserListResult.class);
	}

	/**
	 * 注册: 发送邮箱验证码
	 */
	public ShopUserListResult httpEmailCode(String email) throws HttpException, IOException {
		RequestParams params = userParams(mUser);
		params.addBodyParameter("email", email);
		return ShopGsonTools.changeGsonToBean(post("/api/user/email_code", params), ShopUserListResult.class);
	}

	/**
	 * 手机注册 with the code sent by httpMobileCode.
	 */
	public ShopCurrentResult mobileSignup(ShopUserModel user) throws HttpException, IOException {
		RequestParams params = userParams(user);
		params.addBodyParameter("name", user.getName());
		params.addBodyParameter("phone", user.getPhone());
		// The code is read from getMobileCode here, while emailSignup reads getVcode, so each
		// sign-up flow expects its code in its own field of the user.
		params.addBodyParameter("vcode", user.getMobileCode());
		params.addBodyParameter("password", user.getPassword());
		params.addBodyParameter("client_id", user.getClient_id());
		params.addBodyParameter("timestamp", user.getTimestamp());
		return ShopGsonTools.changeGsonToBean(post("/api/user/mobile_signup", params), ShopCurrentResult.class);
	}

	/**
	 * 邮箱注册 with the code sent by httpEmailCode.
	 */
	public ShopCurrentResult emailSignup(ShopUserModel user) throws HttpException, IOException {
		RequestParams params = userParams(user);
		params.addBodyParameter("name", user.getName());
		params.addBodyParameter("email", user.getEmail());
		params.addBodyParameter("vcode", user.getVcode());
		params.addBodyParameter("password", user.getPassword());
		params.addBodyParameter("client_id", user.getClient_id());
		params.addBodyParameter("timestamp", user.getTimestamp());
		return ShopGsonTools.changeGsonToBean(post("/api/user/email_signup", params), ShopCurrentResult.class);
	}

	/**
	 * 绑定邮箱: sends a code to the email the signed-in user wants to bind.
	 */
	public ShopUserListResult send_vcode(ShopUserModel user, String email) throws HttpException, IOException {
		// Unlike httpEmailCode, this takes the signed-in user passed in, so the request carries
		// that account's user_id.
		RequestParams params = userParams(user);
		params.addBodyParameter("email", email);
		return ShopGsonTools.changeGsonToBean(post("/api/user/send_vcode", params), ShopUserListResult.class);
	}

	/**
	 * 绑定邮箱 with the code sent by send_vcode.
	 */
	public ShopCurrentResult bind_email(ShopUserModel user, String email, String vcode)
			throws HttpException, IOException {
		RequestParams params = userParams(user);
		// The email and code must be the ones used in send_vcode and the code that call sent.
		params.addBodyParameter("email", email);
		params.addBodyParameter("vcode", vcode);
		return ShopGsonTools.changeGsonToBean(post("/api/user/bind_email", params), ShopCurrentResult.class);
	}

	/**
	 * 邮箱找回密码, step 1: checks that an account has the email and sends a code to it.
	 */
	public ShopUserListResult check_email(String email) throws HttpException, IOException {
		// Takes no user, so the common fields come from the shared user.
		RequestParams params = userParams(mUser);
		params.addBodyParameter("email", email);
		return ShopGsonTools.changeGsonToBean(post("/api/user/check_email", params), ShopUserListResult.class);
	}

	/**
	 * 邮箱找回密码, step 2: checks the code; the reply names the account.
	 */
	public ShopCurrentResult check_vcode(String email, String vcode) throws HttpException, IOException {
		RequestParams params = userParams(mUser);
		// The email must be the one given to check_email, with the code that call sent.
		params.addBodyParameter("email", email);
		params.addBodyParameter("vcode", vcode);
		return ShopGsonTools.changeGsonToBean(post("/api/user/check_vcode", params), ShopCurrentResult.class);
	}

	/**
	 * 邮箱找回密码, step 3: sets the new password of the account named by check_vcode.
	 */
	public ShopUserListResult email_resetpsw(ShopUserModel user, String name, String password, String email,
			String vcode) throws HttpException, IOException {
		RequestParams params = userParams(user);
		// name is the account named in check_vcode's reply; email and vcode repeat that call's
		// values, and user supplies only the common fields, client_id and timestamp.
		params.addBodyParameter("name", name);
		params.addBodyParameter("password", password);
		params.addBodyParameter("email", email);
		params.addBodyParameter("vcode", vcode);
		params.addBodyParameter("client_id", user.getClient_id());
		params.addBodyParameter("timestamp", user.getTimestamp());
		return ShopGsonTools.changeGsonToBean(post("/api/user/email_resetpsw", params), ShopUserListResult.class);
	}

	/**
	 * 手机找回密码, step 1: sends a code to the phone of an account.
	 */
	public ShopUserListResult httpFindMobileCode(String phone) throws HttpException, IOException {
		RequestParams params = userParams(mUser);
		params.addBodyParameter("phone", phone);
		return ShopGsonTools.changeGsonToBean(post("/api/user/find_mobile_code", params), ShopUserListResult.class);
	}

	/**
	 * 手机找回密码, step 2: checks the code; the reply names the account.
	 */
	public ShopCurrentResult httpCheckMobileCode(String phone, String vcode) throws HttpException, IOException {
		RequestParams params = userParams(mUser);
		// The phone must be the one given to httpFindMobileCode, with the code that call sent.
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("vcode", vcode);
		return ShopGsonTools.changeGsonToBean(post("/api/user/check_mobile_code", params), ShopCurrentResult.class);
	}

	/**
	 * 手机找回密码, step 3: sets the new password of the account named by httpCheckMobileCode.
	 */
	public ShopUserListResult mobile_resetpsw(ShopUserModel user, String name, String password, String phone,
			String vcode) throws HttpException, IOException {
		RequestParams params = userParams(user);
		// name is the account named in httpCheckMobileCode's reply; phone and vcode repeat that
		// call's values.
		params.addBodyParameter("name", name);
		params.addBodyParameter("password", password);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("vcode", vcode);
		params.addBodyParameter("client_id", user.getClient_id());
		params.addBodyParameter("timestamp", user.getTimestamp());
		return ShopGsonTools.changeGsonToBean(post("/api/user/mobile_resetpsw", params), ShopUserListResult.class);
	}

	/**
	 * 修改密码 of the signed-in user, who gives the old one.
	 */
	public ShopUserListResult updatepsw(ShopUserModel user, String oldpassword, String password)
			throws HttpException, IOException {
		RequestParams params = userParams(user);
		// Both the old and the new password are sent in the form body together with the common
		// fields.
		params.addBodyParameter("oldpassword", oldpassword);
		params.addBodyParameter("password", password);
		return ShopGsonTools.changeGsonToBean(post("/api/user/updatepsw", params), ShopUserListResult.class);
	}

	/**
	 * 修改邮箱, step 1: sends a code to the bound email; the reply gives that email.
	 */
	public ShopCurrentResult unbind_email(ShopUserModel user) throws HttpException, IOException {
		// Only the common fields are sent; the email to pass to check_unbind is read from this
		// reply.
		RequestParams params = userParams(user);
		return ShopGsonTools.changeGsonToBean(post("/api/user/unbind_email", params), ShopCurrentResult.class);
	}

	/**
	 * 修改邮箱, step 2: checks the code and unbinds the email.
	 */
	public ShopUserListResult check_unbind(ShopUserModel user, String email, String vcode)
			throws HttpException, IOException {
		RequestParams params = userParams(user);
		// email should be the one returned by unbind_email, and vcode the code that call sent.
		params.addBodyParameter("email", email);
		params.addBodyParameter("vcode", vcode);
		return ShopGsonTools.changeGsonToBean(post("/api/user/check_unbind", params), ShopUserListResult.class);
	}

	/**
	 * 修改手机, step 1: sends a code to the bound phone; the reply gives that phone.
	 */
	public ShopCurrentResult httpUnbindPhone(ShopUserModel user) throws HttpException, IOException {
		// Only the common fields are sent; the phone to pass to httpCheckUnbindPhone is read from
		// this reply.
		RequestParams params = userParams(user);
		return ShopGsonTools.changeGsonToBean(post("/api/user/unbind_phone", params), ShopCurrentResult.class);
	}

	/**
	 * 修改手机, step 2: checks the code and unbinds the phone.
	 */
	public ShopCurrentResult httpCheckUnbindPhone(ShopUserModel user, String phone, String vcode)
			throws HttpException, IOException {
		RequestParams params = userParams(user);
		// phone should be the one returned by httpUnbindPhone, and vcode the code that call sent.
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("vcode", vcode);
		return ShopGsonTools.changeGsonToBean(post("/api/user/check_unbind_phone", params), ShopCurrentResult.class);
	}

	/**
	 * 绑定手机: sends a code to the phone the signed-in user wants to bind.
	 */
	public ShopCurrentResult httpSendCodeBindPhone(ShopUserModel user, String phone)
			throws HttpException, IOException {
		RequestParams params = userParams(user);
		params.addBodyParameter("phone", phone);
		return ShopGsonTools.changeGsonToBean(post("/api/user/bind_phone_code", params), ShopCurrentResult.class);
	}

	/**
	 * 绑定手机 with the code sent by httpSendCodeBindPhone.
	 */
	public ShopCurrentResult httpBindPhone(ShopUserModel user, String phone, String vcode)
			throws HttpException, IOException {
		RequestParams params = userParams(user);
		// The phone must match the one given to httpSendCodeBindPhone.
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("vcode", vcode);
		return ShopGsonTools.changeGsonToBean(post("/api/user/bind_phone", params), ShopCurrentResult.class);
	}

	/**
	 * 第三方登录完善信息: sends a code to the phone the third-party account will use.
	 */
	public ThirdResultModel httpThirdCode(ShopUserModel user, String phone) throws HttpException, IOException {
		RequestParams params = userParams(user);
		params.addBodyParameter("phone", phone);
		// The two third-party calls are parsed into ThirdResultModel rather than the shared result
		// classes.
		return ShopGsonTools.changeGsonToBean(post("/api/user/third_code", params), ThirdResultModel.class);
	}

	/**
	 * 第三方登录完善信息: binds the phone with the code from httpThirdCode and sets a password.
	 */
	public ThirdResultModel httpThirdUpdate(ShopUserModel user, String phone, String vcode, String password)
			throws HttpException, IOException {
		RequestParams params = userParams(user);
		// phone must match the one given to httpThirdCode; the password is sent in the same
		// request.
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("vcode", vcode);
		params.addBodyParameter("password", password);
		return ShopGsonTools.changeGsonToBean(post("/api/user/third_update", params), ThirdResultModel.class);
	}

	/**
	 * 上传头像: the picture goes as the multipart file "avatar"; the reply gives its new URL.
	 */
	public ShopCurrentResult httpAvatar(ShopUserModel user, File avatar) throws HttpException, IOException {
		RequestParams params = userParams(user);
		// The file must exist and be readable when post runs, because the upload happens inside
		// that blocking call.
		params.addBodyParameter("avatar", avatar);
		return ShopGsonTools.changeGsonToBean(post("/api/user/avatar", params), ShopCurrentResult.class);
	}

	/**
	 * The fields every request carries.
	 */
	private RequestParams userParams(ShopUserModel user) {
		// A new RequestParams for each call, so one request's fields never carry over into the
		// next.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user.getUser_id());
		// The uuid form field carries the value of getUnique.
		params.addBodyParameter("uuid", user.getUnique());
		params.addBodyParameter("device", user.getDevice());
		params.addBodyParameter("phonemodel", user.getPhonemodel());
		return params;
	}

	private String post(String path, RequestParams params) throws HttpException, IOException {
		// A new HttpUtils for each request. sendSync blocks the calling thread and throws
		// HttpException when the request fails, and readString reads the whole body as text, which
		// can throw IOException.
		HttpUtils http = new HttpUtils(TIMEOUT);
		return http.sendSync(HttpRequest.HttpMethod.POST, HOST + path, params).readString();
	}
}
