/*
 * Sends every shop request as a blocking HTTP POST and hands back the server's reply as a raw
 * string, leaving all parsing to the caller. Callers reach the single instance through
 * getInstance() and then call one http* method per server action. Each method builds a fresh
 * RequestParams, adds identity fields read from the shared ShopUserModel at that moment, adds its
 * own arguments, and opens a new HttpUtils with its own timeout. No client object or response is
 * kept between calls, so the only state shared across requests is the user model behind mUser.
 */
package com.obvetor.yosr.engin;

import com.obvetor.yosr.model.ShopUserModel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

public class ShopContentEngineImp {
	/**
	 * Holds the one shared instance, set once by getInstance(); volatile makes a thread that reads
	 * a non-null value also see the object's finished construction.
	 */
	private static volatile ShopContentEngineImp instance;
	/**
	 * Bound once, when the class initialises, to the object returned by
	 * ShopUserModel.getInstance(); every method calls its getters when it builds a request, so the
	 * values sent are whatever that object holds at call time, not at class load.
	 */
	public static ShopUserModel mUser = ShopUserModel.getInstance();
	ResponseStream responseStream = null;

	/**
	 * Protected rather than private, so code in this package or a subclass can still create
	 * further instances; getInstance() is what hands out the shared one.
	 */
	protected ShopContentEngineImp() {
	}

	public static ShopContentEngineImp getInstance() {
		// The first check lets calls after creation return without taking the lock.
		if (instance == null) {
			synchronized (ShopContentEngineImp.class) {
				// Re-checked under the lock: if threads A and B both saw null above, A creates the
				// instance, and when B later gets the lock it sees non-null here and returns the
				// same object instead of building a second one.
				if (instance == null) {
					instance = new ShopContentEngineImp();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取版本号
	 */
	public String httpVersion(String version, String type) throws Exception {
		// Version check: sends the four identity fields (user_id, uuid, device, phonemodel) plus
		// the caller's version and type strings, and returns the reply body unparsed.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("version", version);
		params.addBodyParameter("type", type);
		// A 5000 ms (5 s) timeout, half the 10000 ms most other requests here use.
		HttpUtils http = new HttpUtils(5000);
		// sendSync blocks the calling thread until the reply arrives, so on Android this must run
		// off the main thread; readString() then reads the whole reply body into one String, and
		// any failure propagates as an exception because nothing here catches or retries.
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/version", params).readString();

	}

	/**
	 * devicetoken
	 */
	public String httpToken(String devicetoken) throws Exception {
		// Sends the caller's device token with the four identity fields to a path under the
		// version endpoint.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("devicetoken", devicetoken);
		// Uses the same short 5000 ms timeout as httpVersion.
		HttpUtils http = new HttpUtils(5000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/version/devicetoken", params)
				.readString();

	}

	/**
	 * 加载主页
	 */
	public String httpHome(String pager) throws Exception {
		// Home page load: the only request here that leaves out user_id, sending just uuid, device
		// and phonemodel plus the page.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		// The argument is named pager but goes to the server under the key page.
		params.addBodyParameter("page", pager);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/home", params).readString();
	}

	/**
	 * 加载分类
	 */
	public String httpType() throws Exception {
		// Category listing: sends only the four identity fields; there is no argument to filter or
		// page the result.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/cate/all", params).readString();
	}

	/**
	 * 加载小编说
	 */
	public String httpForum(String forum_id, String page) throws Exception {
		// Loads one forum page: forum_id and page are added first, then the identity fields.
		RequestParams params = new RequestParams();
		params.addBodyParameter("forum_id", forum_id);
		params.addBodyParameter("page", page);
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/story/proforum", params)
				.readString();
	}

	/**
	 * 小编说新建帖子
	 */
	public String httpAdd(String title, String content, String forum_id,
			String page) throws Exception {
		// Creates a post: title and content go into the body with the forum_id and page of the
		// list being viewed, plus the identity fields.
		RequestParams params = new RequestParams();
		params.addBodyParameter("title", title);
		params.addBodyParameter("content", content);
		params.addBodyParameter("forum_id", forum_id);
		params.addBodyParameter("page", page);
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/story/topic_add", params)
				.readString();
	}

	/**
	 * 加载实践
	 */
	public String httpPractice(String page) throws Exception {
		// Loads one page of the story home listing; its only argument is page.
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", page);
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/story/home", params)
				.readString();
	}

	/**
	 * 加载实践里话题
	 */
	public String httpTopic(String source_id, String page) throws Exception {
		// Loads one page of topics for the given source_id.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("source_id", source_id);
		params.addBodyParameter("page", page);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/story/protopic", params)
				.readString();
	}

	/**
	 * 限时促销
	 */
	public String httpPromotion(String id, String page) throws Exception {
		// Loads one page of promotion goods; the caller's id goes under the plain key id.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("page", page);
		params.addBodyParameter("id", id);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/goods/promotion", params)
				.readString();
	}

	/**
	 * 商品列表
	 */
	public String httpList(String order, String price, String cate_id,
			String stock, String filter, String page, String keyword)
			throws Exception {
		// Goods list with seven caller-chosen filters (order, price, cate_id, stock, filter, page,
		// keyword), all passed through as given; building the params object before the HttpUtils
		// makes no difference to the request.
		RequestParams params = new RequestParams();
		// A 100000 ms (100 s) timeout, ten times the 10000 ms of the other list requests.
		HttpUtils http = new HttpUtils(100000);
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("order", order);
		params.addBodyParameter("price", price);
		params.addBodyParameter("cate_id", cate_id);
		params.addBodyParameter("stock", stock);
		params.addBodyParameter("filter", filter);
		params.addBodyParameter("page", page);
		params.addBodyParameter("keyword", keyword);
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/goods/getlist", params)
				.readString();
	}

	/**
	 * 商品详情
	 */
	public String httpDetailed(String id) throws Exception {
		// Goods detail: the caller's id is sent under the key goods_id.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("goods_id", id);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/goods/detail", params)
				.readString();
	}

	/**
	 * 刷新购物车个数
	 */
	public String httpTrolleyNum() throws Exception {
		// Cart item count; it posts to the procart path, the same family as the methods ending in
		// New, not the cart path used by httpTrolley.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/procart/number", params)
				.readString();
	}

	/**
	 * 消息个数
	 */
	public String httpMessageNum() throws Exception {
		// Message count: only the four identity fields are sent.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/message/number", params)
				.readString();
	}

	/**
	 * 商品收藏
	 */
	public String httpCommodityCollection(String goods_id) throws Exception {
		// Adds a favourite: goods_id is added between the uuid and device fields.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("goods_id", goods_id);
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/favorite/add", params)
				.readString();
	}

	/**
	 * 删除商品收藏
	 */
	public String httpDeleteCommodityCollection(String goods_id)
			throws Exception {
		// Removes a favourite with the same body as httpCommodityCollection; only the path
		// differs.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("goods_id", goods_id);
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/favorite/delete", params)
				.readString();
	}

	/**
	 * 购物车列表
	 */
	public String httpTrolley() throws Exception {
		// Cart list from the cart path; httpNewTrolley sends the same body to the procart path
		// instead.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/cart/getlist", params)
				.readString();
	}

	/**
	 * 购物车全选
	 */
	public String httpTrolleySelectAll(String selected) throws Exception {
		// Sets the selection state of every cart item at once from the single selected string,
		// passed through unchanged.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("selected", selected);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/cart/selected_all", params)
				.readString();
	}

	/**
	 * 购物车单选
	 */
	public String httpTrolleySelect(String id, String selected)
			throws Exception {
		// Sets the selection state of one cart line, identified by id.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("id", id);
		params.addBodyParameter("selected", selected);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/cart/select", params)
				.readString();
	}

	/**
	 * 购物车修改number
	 */
	public String httpUpdateNumber(String id, String number) throws Exception {
		// Sets the quantity of one cart line; number is sent as the caller's string and not
		// checked here.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("id", id);
		params.addBodyParameter("number", number);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/cart/update", params)
				.readString();
	}

	/**
	 * 购物车删除
	 */
	public String httpDeleteShop(String id) throws Exception {
		// Deletes one cart line by id from the cart path; httpDeleteShopNew does the same against
		// procart.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("id", id);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/cart/delete", params)
				.readString();
	}

	/**
	 * 订单列表
	 */
	public String httpOrderList(String type, String page) throws Exception {
		// One page of orders; type and page are passed straight to the server.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("type", type);
		params.addBodyParameter("page", page);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/order/getlist", params)
				.readString();
	}

	/**
	 * 立即购买
	 */
	public String httpOrderReadyFromDetail(String goods_id, String number,
			String attr_ids) throws Exception {
		// Buy-now from a goods page: sends goods_id, number and attr_ids with the identity fields
		// to order/quick, rather than going through the cart.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("goods_id", goods_id);
		params.addBodyParameter("number", number);
		params.addBodyParameter("attr_ids", attr_ids);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/order/quick", params)
				.readString();
	}

	/**
	 * 提交订单前准备
	 */
	public String httpOrderReady() throws Exception {
		// Order preparation: carries no item arguments, only the four identity fields, unlike
		// httpOrderReadyFromDetail, which names the goods.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/order/ready", params)
				.readString();
	}

	/**
	 * 订单详情
	 */
	public String httpOrderDetail(String order_id) throws Exception {
		System.out.println(mUser.getUser_id());
		System.out.println(mUser.getUnique());
		// Order detail: order_id is added after the identity fields.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("order_id", order_id);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/order/detail", params)
				.readString();
	}

	/**
	 * 提交订单
	 */
	public String httpOrderAdd(String address_id, String shipping_id,
			String cart_ids, String inv_payee) throws Exception {
		// Places an order from address_id, shipping_id, cart_ids and inv_payee; cart_ids is one
		// string, so the caller decides how several ids are joined in it.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("address_id", address_id);
		params.addBodyParameter("shipping_id", shipping_id);
		params.addBodyParameter("cart_ids", cart_ids);
		params.addBodyParameter("inv_payee", inv_payee);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/order/add", params)
				.readString();
	}

	/**
	 * 取消订单
	 */
	public String httpOrderRecycle(String id) throws Exception {
		// Posts the order id under the key id to the recycle path.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("id", id);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/order/recycle", params)
				.readString();
	}

	/**
	 * 收货地址列表
	 */
	public String httpAddress() throws Exception {
		// Address list: only the four identity fields are sent.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/address/getlist", params)
				.readString();
	}

	/**
	 * 我的 loading
	 */
	public String httpMember(String page) throws Exception {
		// Loads one page of the member "my" listing.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("page", page);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/member/my", params)
				.readString();
	}

	/**
	 * 个人中心主页
	 */
	public String httpMemberHome() throws Exception {
		// Member home: identity fields only, sent to the bare member path.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/member", params).readString();
	}

	/**
	 * 点赞
	 */
	public String httpPraise(String type, String relation_id) throws Exception {
		// Adds a praise: type and relation_id together name what is praised.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("type", type);
		params.addBodyParameter("relation_id", relation_id);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/story/praise", params)
				.readString();
	}

	/**
	 * 取消赞
	 */
	public String httpPraiseCancle(String type, String relation_id)
			throws Exception {
		// Removes a praise with exactly the same body as httpPraise; only the path differs, so
		// both must send matching type and relation_id for the same item.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("type", type);
		params.addBodyParameter("relation_id", relation_id);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/story/del_praise", params)
				.readString();
	}

	/**
	 * 添加新地址
	 */
	public String httpAddAddress(String consignee, String province,
			String city, String district, String address, String mobile)
			throws Exception {
		// Adds an address from the six caller fields, which go through as given.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("consignee", consignee);
		params.addBodyParameter("province", province);
		params.addBodyParameter("city", city);
		params.addBodyParameter("district", district);
		params.addBodyParameter("address", address);
		params.addBodyParameter("mobile", mobile);
		// tel is always sent empty because this method has no argument for it; only mobile carries
		// the caller's number.
		params.addBodyParameter("tel", "");
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/address/add", params)
				.readString();
	}

	/**
	 * 修改地址
	 */
	public String httpUpdateAddress(String consignee, String province,
			String city, String district, String address, String mobile,
			String address_id) throws Exception {
		// Edits an address: the same body as httpAddAddress plus the target address.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		// address_id is sent under the key id, not address_id.
		params.addBodyParameter("id", address_id);
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("consignee", consignee);
		params.addBodyParameter("province", province);
		params.addBodyParameter("city", city);
		params.addBodyParameter("district", district);
		params.addBodyParameter("address", address);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("tel", "");
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/address/update", params)
				.readString();
	}

	/**
	 * 获取行政区域
	 */
	public String httpAdministrative() throws Exception {
		// Fetches the region data; only the four identity fields are sent.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/address/getregion", params)
				.readString();
	}

	/**
	 * 删除地址
	 */
	public String httpDeleteAddress(String id) throws Exception {
		// Deletes an address by id, the same key the update request uses for the address.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("id", id);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/address/delete", params)
				.readString();
	}

	/**
	 * 获取评论
	 */
	public String httpCommentList(String relation_id, String page, String show)
			throws Exception {
		// One page of comments for relation_id; show is passed through unchanged.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("relation_id", relation_id);
		params.addBodyParameter("show", show);
		params.addBodyParameter("page", page);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/comment", params).readString();
	}

	/**
	 * 添加评论
	 */
	public String httpAddComment(String relation_id, String content,
			String show, String star, String Filedata1, String Filedata2,
			String Filedata3, String Filedata4, String Filedata5)
			throws Exception {
		// Adds a comment with content, show and star plus up to five Filedata values.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("relation_id", relation_id);
		params.addBodyParameter("content", content);
		params.addBodyParameter("show", show);
		params.addBodyParameter("star", star);
		// The Filedata values go through the String overload of addBodyParameter, so they are sent
		// as text fields, not file parts; the caller must already have encoded them as strings.
		params.addBodyParameter("Filedata1", Filedata1);
		params.addBodyParameter("Filedata2", Filedata2);
		params.addBodyParameter("Filedata3", Filedata3);
		params.addBodyParameter("Filedata4", Filedata4);
		params.addBodyParameter("Filedata5", Filedata5);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/comment/add", params)
				.readString();
	}

	/**
	 * 添加回复
	 */
	public String httpAddReply(String comment_id, String content,
			String reply_id) throws Exception {
		// Replies to a comment: comment_id names the comment and reply_id the reply being
		// answered.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("content", content);
		params.addBodyParameter("comment_id", comment_id);
		params.addBodyParameter("reply_id", reply_id);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/comment/reply", params)
				.readString();
	}

	/**
	 * 回复详情
	 */
	public String httpAllReply(String comment_id, String page) throws Exception {
		// One page of replies for comment_id.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("page", page);
		params.addBodyParameter("comment_id", comment_id);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/comment/replylist", params)
				.readString();
	}

	/**
	 * 优惠券列表
	 */
	public String httpCouponList(String page) throws Exception {
		// One page of coupons.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("page", page);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/coupon/getlist", params)
				.readString();
	}

	/**
	 * 优惠券的添加
	 */
	public String httpCouponAdd(String coupon_id) throws Exception {
		// Adds a coupon by coupon_id.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("coupon_id", coupon_id);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/coupon/add", params)
				.readString();
	}

	/**
	 * 优惠券的删除
	 */
	public String httpCouponDelete(String coupon_id) throws Exception {
		// Deletes a coupon by coupon_id; the body is identical to httpCouponAdd, only the path
		// differs.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("coupon_id", coupon_id);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/coupon/delete", params)
				.readString();
	}

	/**
	 * 购物车列表new
	 */
	public String httpNewTrolley() throws Exception {
		// Cart list from the procart path, with the same identity-only body as httpTrolley.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/procart/getlist", params)
				.readString();
	}

	/**
	 * 购物车全选new
	 */
	public String httpTrolleySelectAllNew(String selected) throws Exception {
		// Select-all against the procart path; the body matches httpTrolleySelectAll.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("selected", selected);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/procart/selected_all", params)
				.readString();
	}

	/**
	 * 购物车单选new
	 */
	public String httpTrolleySelectNew(String id, String selected)
			throws Exception {
		// Single-line select against the procart path, with the same id and selected fields as
		// httpTrolleySelect.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("id", id);
		params.addBodyParameter("selected", selected);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/procart/select", params)
				.readString();
	}

	/**
	 * 购物车修改numbernew
	 */
	public String httpUpdateNumberNew(String id, String number) throws Exception {
		// Quantity change against the procart path, sending the same id and number as
		// httpUpdateNumber.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("id", id);
		params.addBodyParameter("number", number);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/procart/update", params)
				.readString();
	}

	/**
	 * 购物车删除new
	 */
	public String httpDeleteShopNew(String id) throws Exception {
		// Deletes one procart line by id.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("id", id);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/procart/delete", params)
				.readString();
	}

	/**
	 * 购物车兑换区兑换
	 */
	public String httpSelExChange(String goods_id, String promotion_id,
			String parent_id) throws Exception {
		// Cart exchange: sends goods_id, promotion_id and parent_id together with the identity
		// fields.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		params.addBodyParameter("goods_id", goods_id);
		params.addBodyParameter("promotion_id", promotion_id);
		params.addBodyParameter("parent_id", parent_id);
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/procart/change", params)
				.readString();
	}

	/**
	 * 添加商品new
	 */
	public String httpAddTrolley(String shop_id, String number, String attr_ids)
			throws Exception {
		// Adds goods to the procart cart with a quantity and attr_ids.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		// The argument is named shop_id but the server receives it under goods_id.
		params.addBodyParameter("goods_id", shop_id);
		params.addBodyParameter("number", number);
		params.addBodyParameter("attr_ids", attr_ids);
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		HttpUtils http = new HttpUtils(10000);
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://shop.mallapp.example/api/procart/add", params)
				.readString();
	}

	/**
	 * 客服
	 */
	public String httpCustomer() throws Exception {
		// Support request: only the four identity fields are sent.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		HttpUtils http = new HttpUtils(10000);
		// Unlike every other method, this one posts to a host without the shop. prefix, so
		// changing the base address means changing this line on its own.
		return http.sendSync(HttpRequest.HttpMethod.POST,
				"http://mallapp.example/api/kefu", params).readString();
	}

}
