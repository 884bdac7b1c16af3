/*
 * Keeps the account's data in memory as one shared object that every caller reaches through
 * getInstance. All fields are Strings except type, remember and isLogin, and each has a plain
 * getter and setter, so a value stays as set until something overwrites it. Strings start as null,
 * type and remember as 0 and isLogin as false, which is what a fresh process sees until its fields
 * are restored.
 */
package com.obvetor.yosr.model;

/**
 * The signed-in user of the app, one instance for the whole process. The login, register and
 * third-party sign-in screens fill it, ShopPreferencesUtil saves it to and ShopSplashActivity
 * restores it from the "user" preferences, and every request takes user_id, Unique (the uuid
 * sent to the server), device and phonemodel from it.
 */
public class ShopUserModel {
	/**
	 * Made on the first getInstance call and kept for the life of the process; nothing in this
	 * class clears or replaces it, so signing out means resetting fields through the setters.
	 */
	private static ShopUserModel instance;

	private String user_id;
	private String name;
	private String nickname;
	private String password;
	private String oldpassword;
	private String email;
	private String phone;
	private String mobileCode;
	private String vcode;
	private String sex;
	private String avatar;
	private String client_id;
	private String timestamp;
	private String uuid;
	/**
	 * Holds a value separate from uuid: setUnique and getUnique reach this capitalised field, and
	 * setUuid and getUuid reach the other.
	 */
	private String Unique;
	private String device;
	private String phonemodel;
	private String need_bind;
	/** Third-party channel of a social sign-in: "qq" or "sina". */
	private String qd;
	private String openid;
	/** How the user signed in: 0 with name and password, otherwise the third-party button's tag. */
	private int type;
	private int remember;
	/**
	 * false until setIsLogin(true) is called; the getter is named getIsLogin rather than isLogin.
	 */
	private boolean isLogin;

	/**
	 * Private, so getInstance is the only way to get an instance.
	 */
	private ShopUserModel() {
	}

	/**
	 * Synchronized, so two threads whose first calls overlap still get the same object; only this
	 * method is synchronized, and the getters and setters are plain field reads and writes.
	 */
	public static synchronized ShopUserModel getInstance() {
		if (instance == null) {
			instance = new ShopUserModel();
		}
		return instance;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getOldpassword() {
		return oldpassword;
	}

	public void setOldpassword(String oldpassword) {
		this.oldpassword = oldpassword;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobileCode() {
		return mobileCode;
	}

	public void setMobileCode(String mobileCode) {
		this.mobileCode = mobileCode;
	}

	public String getVcode() {
		return vcode;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUnique() {
		return Unique;
	}

	public void setUnique(String unique) {
		this.Unique = unique;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getPhonemodel() {
		return phonemodel;
	}

	public void setPhonemodel(String phonemodel) {
		this.phonemodel = phonemodel;
	}

	public String getNeed_bind() {
		return need_bind;
	}

	public void setNeed_bind(String need_bind) {
		this.need_bind = need_bind;
	}

	public String getQd() {
		return qd;
	}

	public void setQd(String qd) {
		this.qd = qd;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRemember() {
		return remember;
	}

	public void setRemember(int remember) {
		this.remember = remember;
	}

	public boolean getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
}
