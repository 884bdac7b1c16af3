/*
 * Stores the user profile and single request values in Android SharedPreferences through one
 * static Context. The constructor sets that context for every method, static ones included, so an
 * instance must be created before saveUserInfo, getUserInfo or isHaveKey run, or they fail on a
 * null context. save and read keep profile data in the "user" file; each single value lives in its
 * own file named after its key.
 */
package com.obvetor.yosr.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvetor.yosr.model.ShopUserModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ShopPreferencesUtil {
	/**
	 * Shared by all instances; the context of the most recently constructed instance wins.
	 */
	private static Context context;

	public ShopPreferencesUtil(Context context) {
		ShopPreferencesUtil.context = context;
	}

	/**
	 * 根据参数，进行保存数据
	 * 
	 * @throws IOException
	 */
	public void save(ShopUserModel user) throws IOException {
		SharedPreferences sp = context.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("client_id", user.getClient_id());
		editor.putString("name", user.getName());
		editor.putString("sex", user.getSex());
		editor.putString("timestamp", user.getTimestamp());
		editor.putString("uuid", user.getUuid());
		editor.putString("Unique", user.getUnique());
		editor.putInt("remember", user.getRemember());
		// Passwords are removed rather than written, so read falls back to the model's password
		// and oldpassword.
		editor.remove("password");
		editor.putString("user_id", user.getUser_id());
		editor.putString("email", user.getEmail());
		editor.putString("vcode", user.getVcode());
		editor.remove("oldpassword");
		editor.putString("avatar", user.getAvatar());
		editor.putBoolean("isLogin", user.getIsLogin());
		editor.putString("device", user.getDevice());
		editor.putString("phonemodel", user.getPhonemodel());
		editor.putString("need_bind", user.getNeed_bind());
		// commit writes synchronously; its boolean result is ignored here.
		editor.commit();
	}

	/**
	 * 读取XML中保存的数据， 返回一个Map<String, String>对象
	 */
	public Map<String, String> read(ShopUserModel user) {
		Map<String, String> data = new HashMap<String, String>();
		SharedPreferences sp = context.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// Each stored value wins; the passed model's field is only the fallback for an absent key.
		data.put("name", sp.getString("name", user.getName()));
		data.put("client_id", sp.getString("client_id", user.getClient_id()));
		data.put("sex", sp.getString("sex", user.getSex()));
		data.put("timestamp", sp.getString("timestamp", user.getTimestamp()));
		data.put("uuid", sp.getString("uuid", user.getUuid()));
		data.put("Unique", sp.getString("Unique", user.getUnique()));
		data.put("remember", String.valueOf(sp.getInt("remember", user.getRemember())));
		data.put("password", sp.getString("password", user.getPassword()));
		data.put("user_id", sp.getString("user_id", user.getUser_id()));
		data.put("email", sp.getString("email", user.getEmail()));
		data.put("vcode", sp.getString("vcode", user.getVcode()));
		data.put("oldpassword", sp.getString("oldpassword", user.getOldpassword()));
		data.put("avatar", sp.getString("avatar", user.getAvatar()));
		data.put("device", sp.getString("device",user.getDevice()));
		data.put("phonemodel", sp.getString("phonemodel", user.getPhonemodel()));
		data.put("need_bind", sp.getString("need_bind", user.getNeed_bind()));
		// isLogin ignores the model and defaults to false, reported as the string "true" or
		// "false".
		if (sp.getBoolean("isLogin", false)) {
			data.put("isLogin", "true");
		}else {
			data.put("isLogin", "false");
		}
		return data;
	}
	
	/**
	 * 删除共享数据字段
	 *
	 */
	public void clear(String name){
		// Empties the whole file named name; for example, clear("user") drops everything save
		// wrote.
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		sp.edit();
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
	}
	
	/**
	 * 保存请求参数信息
	 * 
	 * @param key
	 *            文件名称及键名
	 * @param value
	 *            请求参数信息
	 */
	public static boolean saveUserInfo(String key, String value) {
		// key names both the file and the entry, so saveUserInfo("regid", id) writes to the file
		// "regid"; returns whether commit succeeded.
		SharedPreferences pref = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		return editor.commit();
	}

	/**
	 * 获取请求参数信息
	 */
	public static String getUserInfo(String key) {
		SharedPreferences pref = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		// An absent key reads as an empty string.
		return pref.getString(key, "");
	}
	/**
	 * 判断该文件中是否存在同名的键
	 * @param key 文件名称及键名
	 */
	public static Boolean isHaveKey(String key) {
		SharedPreferences pref = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		// Unlike getUserInfo, this separates an absent key from one stored as an empty string.
		return pref.contains(key);
	}
}
