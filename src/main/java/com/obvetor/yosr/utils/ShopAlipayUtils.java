/*
 * Parses a JSON reply into ResultInfo with Gson and sends two kinds of order request. Both request
 * methods build the same POST body: device fixed to android, the id from ShopGetId, order and user
 * ids, pay type, the phone's Build.MODEL and sex. They differ only in the URL the caller passes as
 * path. sendSync blocks until the server answers, so callers must run these off the Android main
 * thread, and any network failure surfaces as the declared Exception.
 */
package com.obvetor.yosr.utils;

import android.content.Context;
import android.os.Build;

import com.obvetor.yosr.model.ResultInfo;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 解析订单请求数据，请求订单信息及支付检查信息
 * 
 */
public class ShopAlipayUtils {
/**
 * 解析初始请求数据为ResultInfo对象 
 */
	public static ResultInfo getResultInfoByJson(String json) {
		Gson gson = new Gson();
		// A new Gson per call maps JSON fields onto ResultInfo by name; a null input yields null.
		return gson.fromJson(json, ResultInfo.class);
	}
	
	/**
	 * 请求订单信息的方法
	 * @param context 上下文
	 * @param user_id 用户id
	 * @param orderId 订单id
	 * @param sex 性别
	 * @param path 主页地址+请求接口
	 * @param pay_type 支付方式
	 * @return stream 要解析的流数据
	 * @throws Exception
	 */
	public static ResponseStream getOrderInfoJson(Context context, String user_id,
			String orderId,
			String sex,String path,String pay_type) throws Exception {

		// 组拼参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("device", "android");
		params.addBodyParameter("uuid", ShopGetId.getuuid(context));
		params.addBodyParameter("order_id", orderId);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("pay_type",pay_type );
		// 获取手机的型号
		String mobile = Build.MODEL;
		params.addBodyParameter("phonemodel", mobile);
		params.addBodyParameter("sex", sex);

		// 获取业务数据
		HttpUtils http = new HttpUtils();
		// The returned ResponseStream is handed to the caller to read and parse.
		return http.sendSync(HttpRequest.HttpMethod.POST, path,
				params);
	}
/**
 * 请求重新获取支付信息
 * @param context  上下文 
 * @param user_id  用户id
 * @param orderId  订单id
 * @param sex 性别
 * @param path 完整请求地址
 * @param pay_type 支付方式
 * @return stream 要解析的流数据
 * @throws Exception
 */
	public static ResponseStream getCheckPayInfo(Context context, String user_id,
			String orderId,
			String sex,String path,String pay_type) throws Exception {

		// 组拼参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("device", "android");
		params.addBodyParameter("uuid", ShopGetId.getuuid(context));
		params.addBodyParameter("order_id", orderId);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("pay_type",pay_type );
		// 获取手机的型号
		String mobile = Build.MODEL;
		params.addBodyParameter("phonemodel", mobile);
		params.addBodyParameter("sex", sex);

		// 获取业务数据
		HttpUtils http = new HttpUtils();
		return http.sendSync(HttpRequest.HttpMethod.POST, path,
				params);
	}
}
