/*
 * Shows one product's detail screen. onCreate starts a worker thread that fetches the product
 * named by the "id" extra; the handler parses the reply into model and proMap, then initData fills
 * the carousel, prices, comments, activity icons, spec rows and collect state. The buy and trolley
 * buttons open one overlay panel. Each spec choice calls onChangeSelect, which records the chosen
 * attribute id per row in mapIds and updates the panel's price and image from proMap. Every
 * network call writes the shared result field and then posts a message number, and the handler
 * reads result when it handles that message.
 */
package com.obvetor.yosr.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.obvetor.yosr.adapter.ShopActAdapter;
import com.obvetor.yosr.adapter.ShopDetiledListAdapter;
import com.obvetor.yosr.custom.ui.FlowLayout;
import com.obvetor.yosr.custom.ui.RollViewPager;
import com.obvetor.yosr.custom.ui.ScrollViewContainer;
import com.obvetor.yosr.engin.ShopContentEngineImp;
import com.obvetor.yosr.fragment.ShopDetailedTankuangFragment;
import com.obvetor.yosr.fragment.ShopTrolleyFragment;
import com.obvetor.yosr.model.ForumData;
import com.obvetor.yosr.model.Products;
import com.obvetor.yosr.model.ShopDetailsModel;
import com.obvetor.yosr.model.ShopErroModel;
import com.obvetor.yosr.model.ShopPayModel;
import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.popupwindow.ShopDetailedActPopupWindow;
import com.obvetor.yosr.utils.DensityUtils;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mUser, progressDialog, options and context, and the skipActivity and disableViewForSeconds
 * helpers, are not declared here, so they come from ShopBeanActivity.
 */
@SuppressLint("NewApi")
public class ShopDetailedActivity extends ShopBeanActivity {

	@ViewInject(R.id.shop_details_back)
	private RelativeLayout shop_details_back;

	@ViewInject(R.id.detailed_viewpager)
	private RollViewPager viewpager;

	@ViewInject(R.id.detailed_dot_ll)
	private LinearLayout detailed_dot_ll;

	@ViewInject(R.id.detailed_content_re)
	private RelativeLayout detailed_content_re;

	/**
	 * Holds the network-error page. onCreate inflates it once, and afterwards setVisibility on the
	 * stub is passed to the inflated view, which is how the error page is shown and hidden.
	 */
	@ViewInject(R.id.detailed_viewstub)
	private ViewStub detailed_viewstub;

	@ViewInject(R.id.shop_details_car_ll)
	private LinearLayout shop_details_car_ll;

	/**
	 * Badge mirroring ShopMainActivity.trolleyCount. It is hidden while that string is "0".
	 */
	@ViewInject(R.id.shop_detailed_trolly_count)
	private TextView shop_detailed_trolly_count;

	@ViewInject(R.id.shop_detailed_false_price)
	private TextView shop_detailed_false_price;

	/**
	 * Strike line over the fixed price. initData sizes it to the price text's width plus 10.
	 */
	@ViewInject(R.id.false_price_xian)
	private View false_price_xian;

	@ViewInject(R.id.shop_detailed_true_price)
	private TextView shop_detailed_true_price;

	@ViewInject(R.id.shop_detailed_name)
	private TextView shop_detailed_name;

	@ViewInject(R.id.shop_detailed_listview)
	private ListView listview;

	@ViewInject(R.id.shop_detailed_see_fl)
	private FrameLayout shop_detailed_see_fl;

	@ViewInject(R.id.shop_detailed_evaluation_comments_count)
	private TextView shop_detailed_evaluation_comments_count;

	@ViewInject(R.id.shop_detailed_description)
	private TextView shop_detailed_description;

	@ViewInject(R.id.shop_detailed_price_re)
	private RelativeLayout shop_detailed_price_re;

	@ViewInject(R.id.shop_detailed_act_gridview)
	private GridView actGridView;

	@ViewInject(R.id.shop_detailed_act_go)
	private ImageView shop_detailed_act_go;

	@ViewInject(R.id.nocomment_ll)
	private LinearLayout nocomment_ll;

	@ViewInject(R.id.collect_text)
	private TextView collect_text;

	@ViewInject(R.id.shop_details_gouwu_che)
	private ImageView shop_details_gouwu_che;

	@ViewInject(R.id.shop_details_gouwu_buy_now)
	private ImageView shop_details_gouwu_buy_now;

	/**
	 * Overlay panel for spec and quantity. initView makes it consume every touch, so taps don't
	 * reach the views under it.
	 */
	@ViewInject(R.id.shop_details_two_rela)
	private RelativeLayout shop_details_two_rela;

	@ViewInject(R.id.shop_details_tankuang_close)
	private ImageView shop_details_tankuang_close;

	@ViewInject(R.id.shop_details_tankuang_image)
	private ImageView shop_details_tankuang_image;

	@ViewInject(R.id.shop_details_tankuang_price)
	private TextView shop_details_tankuang_price;

	@ViewInject(R.id.attr_description)
	private TextView attr_description;

	@ViewInject(R.id.shop_details_tankuang_jian)
	private LinearLayout shop_details_tankuang_jian;

	@ViewInject(R.id.shop_details_tankuang_nums)
	private TextView shop_details_tankuang_nums;

	@ViewInject(R.id.shop_details_tankuang_add)
	private LinearLayout shop_details_tankuang_add;

	/**
	 * The text this button carries decides what the confirm case does: order now or add to the
	 * trolley.
	 */
	@ViewInject(R.id.shop_details_tankuang_buy)
	private Button shop_details_tankuang_buy;

	@ViewInject(R.id.webview)
	private WebView webview;

	@ViewInject(R.id.praise_good)
	private TextView praise_good;

	@ViewInject(R.id.graphic_details)
	private TextView graphic_details;

	@ViewInject(R.id.product_parameters)
	private TextView product_parameters;

	@ViewInject(R.id.packaging_transportation)
	private TextView packaging_transportation;

	@ViewInject(R.id.shop_detailed_evaluation_fl)
	private FrameLayout evaluation_re;

	/**
	 * Its touch listener, set in initData, loads the detail page into the WebView.
	 */
	@ViewInject(R.id.container_scrollview)
	private ScrollViewContainer container_scrollview;

	// 收藏
	@ViewInject(R.id.shop_detail_collect)
	private ImageView shop_detail_collect;

	// 分享
	@ViewInject(R.id.shop_detail_share)
	private ImageView shop_detail_share;

	/**
	 * Mirrors the server's favorite state. It is set from my_favorite in initData and flipped by
	 * handler case 2 after a successful reply, and it decides whether a collect tap adds or
	 * removes.
	 */
	private Boolean isCollect = false;

	// 弹框活动
	private ShopDetailedActPopupWindow popupWindow;

	/**
	 * xUtils binds every listed id to this one method, and a single switch dispatches by view id.
	 */
	@OnClick({ R.id.shop_details_gouwu_buy_now, R.id.shop_details_gouwu_che,
			R.id.shop_details_back, R.id.shop_details_car_ll,
			R.id.shop_details_tankuang_close, R.id.shop_details_tankuang_jian,
			R.id.shop_details_tankuang_add, R.id.shop_details_tankuang_buy,
			R.id.shop_detailed_see_fl,
			R.id.shop_detailed_evaluation_re, R.id.graphic_details,
			R.id.packaging_transportation, R.id.product_parameters,
			R.id.shop_detail_share, R.id.shop_detail_collect,
			R.id.shop_detail_custommer })
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		// 客服
		case R.id.shop_detail_custommer:
			// Customer service only shows a "not supported yet" toast.
			Toast.makeText(getApplicationContext(), "该功能暂不支持",
					Toast.LENGTH_SHORT).show();
			break;

		// 分享
		case R.id.shop_detail_share:
			showShare();
			break;

		// 收藏
		case R.id.shop_detail_collect:
			// 判断是否登录
			if (mUser.getIsLogin()) {
				// The request sent depends on isCollect. The icon and text change only when the
				// handler sees a successful reply, not here.
				if (!isCollect) {
					CommodityCollection();
				} else {
					CancelCommodityCollection();
				}
			} else {
				skipActivity(ShopLoginActivity.class);
			}
			break;

		// 查看全部评论
		case R.id.shop_detailed_evaluation_re:
			disableViewForSeconds(findViewById(R.id.shop_detailed_evaluation_re));
			Bundle bundle = new Bundle();
			// This case and the tab and related-content cases read model.getData() directly, so
			// they expect the detail to have loaded.
			bundle.putString("goods_id", model.getData().getId());
			skipActivity(bundle, ShopAllEvaluationActivity.class);
			break;

		// 图文详情
		case R.id.graphic_details:
			graphic_details.setTextColor(Color.parseColor("#ff0000"));
			product_parameters.setTextColor(Color.parseColor("#000000"));
			packaging_transportation.setTextColor(Color.parseColor("#000000"));
			// Index 0 of detail_info is the graphic-detail page, shown with the WebView filling
			// its parent. The url field is shared with the scroll listener, so after a tab is
			// picked that listener reloads this url rather than index 0.
			url = model.getData().getDetail_info().get(0).getUrl();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			webview.setLayoutParams(params);
			loadUrl();
			break;

		// 产品参数
		case R.id.product_parameters:
			graphic_details.setTextColor(Color.parseColor("#000000"));
			product_parameters.setTextColor(Color.parseColor("#ff0000"));
			packaging_transportation.setTextColor(Color.parseColor("#000000"));
			// Index 1 is the product parameters. The view height wraps the page it loads.
			url = model.getData().getDetail_info().get(1).getUrl();
			LinearLayout.LayoutParams wrapHeightParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			webview.setLayoutParams(wrapHeightParams);
			loadUrl();
			break;

		// 包装运输
		case R.id.packaging_transportation:
			graphic_details.setTextColor(Color.parseColor("#000000"));
			product_parameters.setTextColor(Color.parseColor("#000000"));
			packaging_transportation.setTextColor(Color.parseColor("#ff0000"));
			// This tab only changes the tab colours; the WebView keeps whatever page it last
			// loaded.
			break;

		// 直接购买弹框
		case R.id.shop_details_gouwu_buy_now:
			disableViewForSeconds(findViewById(R.id.shop_details_gouwu_buy_now));
			// Both buy buttons open the same panel. The label set here is the string the confirm
			// case compares against.
			shop_details_tankuang_buy.setText("立即购买");
			shop_details_two_rela.setVisibility(View.VISIBLE);
			break;

		// 购物车弹框
		case R.id.shop_details_gouwu_che:
			disableViewForSeconds(findViewById(R.id.shop_details_gouwu_che));
			shop_details_tankuang_buy.setText("加入购物车");
			shop_details_two_rela.setVisibility(View.VISIBLE);
			break;

		// 返回
		case R.id.shop_details_back:
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;

		// 购物车
		case R.id.shop_details_car_ll:
			skipActivity(ShopTolleyActivity.class);
			break;

		// 关闭弹框
		case R.id.shop_details_tankuang_close:
			shop_details_two_rela.setVisibility(View.GONE);
			break;

		// 相减
		case R.id.shop_details_tankuang_jian:
			// The quantity floor is 1: at 1 the text is reset to "1" and index_num stays put, so
			// 3, 2, 1, 1 on four taps.
			if (index_num <= 1) {
				shop_details_tankuang_nums.setText("1");
			} else {
				index_num--;
				shop_details_tankuang_nums.setText(index_num + "");
			}

			break;

		// 相加
		case R.id.shop_details_tankuang_add:
			// There is no upper bound. index_num is the count setTrolly sends.
			index_num++;
			shop_details_tankuang_nums.setText(index_num + "");
			break;

		// 弹框确认：立即购买或加入购物车
		case R.id.shop_details_tankuang_buy:

			disableViewForSeconds(findViewById(R.id.shop_details_tankuang_buy));

			ShopUserModel user = ShopUserModel.getInstance();
			if (user.getIsLogin()) {
				if (model != null) {

					// Reads mapIds by row index from 0 to size-1, so the list follows attribute
					// row order. For example, rows 0 and 1 chosen as ids "5" and "12" give ["5",
					// "12"].
					attr_ids = new ArrayList<String>();
					for (int i = 0; i < mapIds.size(); i++) {
						attr_ids.add(mapIds.get(i));
					}
					// Goes on only when there is a choice for every attribute row. With two
					// attributes and one chosen, 1 differs from 2 and the toast asks for a full
					// selection. A product with no attributes gives 0 and 0 and goes on.
					if (attr_ids.size() == model.getData().getAttr().size()) {
						if (shop_details_tankuang_buy.getText().equals("立即购买")) {
							Bundle orderBundle = new Bundle();
							orderBundle.putString("goods_id", model.getData()
									.getId());
							orderBundle.putStringArrayList("attr_ids",
									(ArrayList<String>) attr_ids);
							// The order screen gets the count as the displayed text, with type 0
							// marking this path.
							orderBundle.putString("count", shop_details_tankuang_nums.getText().toString());
							orderBundle.putInt("type", 0);
							skipActivity(orderBundle, ShopOrderReadyActiviy.class);
							shop_details_two_rela.setVisibility(View.GONE);
						} else {
							// setTrolly runs asynchronously, and the panel is hidden below without
							// waiting for its reply.
							setTrolly(attr_ids);
						}
						shop_details_two_rela.setVisibility(View.GONE);
					} else {
						Toast.makeText(getApplicationContext(), "请选择您购买商品的具体信息", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				skipActivity(ShopLoginActivity.class);
			}

			break;

		// 查看关联内容
		case R.id.shop_detailed_see_fl:
			// The handler makes this frame visible only when source_id is not empty. type_id is
			// passed as the string "1".
			Intent intent = new Intent(this,
					ShopForumCourseDetalisActivity.class);
			intent.putExtra("source_id", model.getData().getSource_id());
			intent.putExtra("type_id", "1");
			startActivity(intent);
			overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out1);
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the last collect or cancel reply parsed by handler case 2.
	 */
	ShopErroModel errorModel;

	/**
	 * The single transaction initTabBar uses to add every spec fragment.
	 */
	FragmentTransaction fragmentTransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detailed_activity);
		ViewUtils.inject(this);
		// The stub is inflated up front so the reload button exists to take its listener. Retry
		// hides the error page, shows progress and runs initView again.
		detailed_viewstub.inflate().findViewById(R.id.network_reload)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						detailed_viewstub.setVisibility(View.GONE);
						progressDialog.show();
						initView();
					}
				});
		// Content stays hidden until initData finishes filling it and makes it visible.
		detailed_content_re.setVisibility(View.GONE);
		detailed_viewstub.setVisibility(View.GONE);
		progressDialog.show();
		initView();
	}

	/**
	 * Written by each worker thread just before it posts its message, and read by the handler for
	 * that message.
	 */
	String result = null;

	/**
	 * Null until handler case 0 parses a reply.
	 */
	ShopDetailsModel model = null;

	List<String> ids = new ArrayList<String>();

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Umeng page tracking. Start and end are paired in onResume and onPause under the same
		// page name, "product detail".
		MobclickAgent.onPageStart("商品详情");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("商品详情");
		super.onPause();
	}

	/**
	 * Created on the main thread, so each case runs on the UI thread. 0 means the detail has
	 * loaded, 1 means the add-to-trolley call returned, 2 means the collect or cancel call
	 * returned, and 3 means the detail load failed. Each case reads the shared result field
	 * written by the worker that sent the message. Nothing is done once the screen is finishing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 0:
				// A null model or a false result counts as a load failure, and message 3 is posted
				// to show the error page.
				model = ShopGsonTools.changeGsonToBean(result,
						ShopDetailsModel.class);
				if (model != null && model.getResult()) {
					if (!model.getData().getSource_id().equals("")) {
						shop_detailed_see_fl.setVisibility(View.VISIBLE);
					}
					System.out.println(model.toString());
					// proMap is filled from the same raw reply before initData builds the spec
					// rows whose selections look it up.
					getJsonContent();
					initData();
				} else {
					handler.sendMessage(handler.obtainMessage(3));
				}
				break;

			case 1:
				ShopPayModel addModel = ShopGsonTools.changeGsonToBean(result,
						ShopPayModel.class);
				// On failure the server's msg is shown and the trolley count is left unchanged.
				if (!addModel.getResult()) {
					Toast.makeText(getApplicationContext(),
							addModel.getMsg(), Toast.LENGTH_SHORT).show();
					break;
				}
				ShopTrolleyFragment.isAdd = true;
				Toast.makeText(getApplicationContext(), "添加成功",
						Toast.LENGTH_SHORT).show();
				// On success the shared count string is parsed, incremented and stored back, so
				// "2" becomes "3". It goes up by one per add call, whatever quantity was sent.
				ShopMainActivity.trolleyCount = (Integer
						.valueOf(ShopMainActivity.trolleyCount) + 1) + "";

				shop_detailed_trolly_count
						.setText(ShopMainActivity.trolleyCount);
				shop_detailed_trolly_count.setVisibility(View.VISIBLE);
				break;

			case 2:
				errorModel = ShopGsonTools.changeGsonToBean(result,
						ShopErroModel.class);
				// Collect and cancel share this message, so on success the state is flipped rather
				// than set. That relies on isCollect still matching the request that was sent.
				if (errorModel.getResult()) {
					if (isCollect) {
						isCollect = false;
						shop_detail_collect
								.setImageResource(R.drawable.shop_detail_collect_up);
						collect_text.setTextColor(Color.parseColor("#717077"));
						collect_text.setText("收藏");
					} else {
						isCollect = true;
						shop_detail_collect
								.setImageResource(R.drawable.shop_detail_collect_down);
						collect_text.setTextColor(Color.parseColor("#ff836c"));
						collect_text.setText("已收藏");
					}
				} else {
					Toast.makeText(getApplicationContext(),
							errorModel.getMsg(), Toast.LENGTH_SHORT).show();
				}
				break;

			case 3:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				detailed_viewstub.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		};
	};

	/*
	 * 获取商品详情
	 */
	@Override
	public void initView() {
		// Returning true consumes every touch on the overlay panel.
		shop_details_two_rela.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});
		// Offline, the error page and a toast are shown at once and no thread is started.
		if (ShopNetUtil.checkNetWork(this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp
							.getInstance();
					try {
						// Any exception, including missing extras or a failed request, posts
						// message 3, which shows the error page.
						result = engine.httpDetailed(getIntent().getExtras()
								.getString("id"));
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(3));
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			detailed_viewstub.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), "当前无网络连接...",
					Toast.LENGTH_SHORT).show();
		}
	}

	private List<String> attr_ids;

	/**
	 * 加入购物车
	 */
	private void setTrolly(List<String> attr_ids) {
		// List.toString gives "[5, 12]"; stripping the brackets leaves "5, 12", the attribute
		// string sent. An empty list gives "".
		String value = attr_ids.toString();
		String attr = value.substring(1, value.length() - 1);
		if (ShopNetUtil.checkNetWork(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp
							.getInstance();
					try {
						result = engine.httpAddTrolley(model.getData().getId()
								.toString(), String.valueOf(index_num), attr);
						// The response is parsed in the handler. Message 1 is sent whenever the
						// call returns without throwing.
						handler.sendMessage(handler.obtainMessage(1));
					} catch (Exception e) {
						// On failure nothing is posted, so the screen shows no message.
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "当前无网络连接...",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 收藏商品
	 */
	private void CommodityCollection() {
		if (ShopNetUtil.checkNetWork(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp
							.getInstance();
					try {
						// Posts message 2 on return. The handler parses it as ShopErroModel and
						// flips the collect state on success.
						result = engine.httpCommodityCollection(model.getData()
								.getId());
						handler.sendMessage(handler.obtainMessage(2));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "当前无网络连接...",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 取消收藏商品
	 */
	private void CancelCommodityCollection() {
		if (ShopNetUtil.checkNetWork(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp
							.getInstance();
					try {
						// Mirrors CommodityCollection with the delete call. Both go through
						// handler case 2.
						result = engine
								.httpDeleteCommodityCollection(model.getData()
										.getId());
						handler.sendMessage(handler.obtainMessage(2));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "当前无网络连接...",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void initData() {
		// Width and height both take the same getWidth value, so the carousel is square.
		viewpager.setLayoutParams(new FrameLayout.LayoutParams(ShopHelperUtils
				.getWidth(getApplicationContext()), ShopHelperUtils.getWidth(getApplicationContext())));
		List<String> imgs = new ArrayList<String>();
		// Each picture url is also wrapped as ForumData.Pictures. That way a tap can pass the
		// whole list as a Serializable to ImagePagerActivity, along with the tapped position.
		final List<ForumData.Pictures> picList = new ArrayList<ForumData.Pictures>();
		if (model.getData().getPicture().size() > 0) {
			for (int i = 0; i < model.getData().getPicture().size(); i++) {
				ForumData.Pictures pic = new ForumData.Pictures();
				pic.setNormal(model.getData().getPicture().get(i).getUrl());
				imgs.add(model.getData().getPicture().get(i).getUrl());
				picList.add(pic);
			}
			viewpager.setOnPageItemClick(new RollViewPager.OnPageItemClick() {
				@Override
				public void itemClick(int position) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("image_urls",
							(Serializable) picList);
					bundle.putInt("image_index", position);
					Intent intent = new Intent(ShopDetailedActivity.this,
							ImagePagerActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			// Each dot gets the width divided by the image count, so 1080 px and 4 images give
			// 270. The size check above keeps the count from being zero.
			viewpager.init(imgs, detailed_dot_ll, ShopHelperUtils.getWidth(getApplicationContext())/imgs.size(),
					DensityUtils.dp2px(getApplicationContext(), 0.5f));
			viewpager.start();

		}
		
		// A my_favorite of "1" means collected, and any other value means not collected.
		if (model.getData().getMy_favorite().equals("1")) {
			shop_detail_collect
					.setImageResource(R.drawable.shop_detail_collect_down);
			isCollect = true;
			collect_text.setTextColor(Color.parseColor("#ff836c"));
			collect_text.setText("已收藏");
		} else {
			shop_detail_collect
					.setImageResource(R.drawable.shop_detail_collect_up);
			isCollect = false;
			collect_text.setTextColor(Color.parseColor("#717077"));
			collect_text.setText("收藏");
		}
		ImageLoader.getInstance().displayImage(model.getData().getIcon(),
				shop_details_tankuang_image, options);
		shop_detailed_true_price.setText("￥" + model.getData().getPrice());

		// When the fixed price is null or empty, the whole crossed-out price block is hidden.
		if (model.getData().getFixed_price() == null
				|| model.getData().getFixed_price().equals("")) {
			shop_detailed_price_re.setVisibility(View.GONE);
		} else {
			shop_detailed_false_price.setText("￥"
					+ model.getData().getFixed_price());
		}
		// The badge is hidden first and shown again only when the shared count is not "0".
		shop_detailed_trolly_count.setVisibility(View.GONE);
		if (ShopMainActivity.trolleyCount.equals("0")) {
			shop_detailed_trolly_count.setVisibility(View.GONE);
		} else {
			shop_detailed_trolly_count.setVisibility(View.VISIBLE);
			shop_detailed_trolly_count.setText(ShopMainActivity.trolleyCount);
		}
		// The strike line is the price text's measured width plus 10 px wide and 2 px high,
		// centred vertically over the text.
		RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(
				ShopHelperUtils.getViewWidth(shop_detailed_false_price) + 10, 2);
		pa.addRule(RelativeLayout.CENTER_VERTICAL);
		false_price_xian.setLayoutParams(pa);
		shop_detailed_description.setText(model.getData().getSubname());
		shop_detailed_evaluation_comments_count.setText("晒单（"
				+ model.getData().getComments_number() + "）");
		shop_detailed_name.setText(model.getData().getName());
		shop_details_tankuang_price.setText("￥" + model.getData().getPrice());

		// Tapping any comment row opens the full evaluation list, the same screen as the header.
		if (model.getData().getComments() != null
				&& model.getData().getComments().size() > 0) {
			listview.setVisibility(View.VISIBLE);
			nocomment_ll.setVisibility(View.GONE);
			listview.setAdapter(new ShopDetiledListAdapter(
					getApplicationContext(), model.getData().getComments()));
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", model.getData().getId());
					skipActivity(bundle, ShopAllEvaluationActivity.class);
				}
			});
		} else {
			nocomment_ll.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
		if (model.getData().getAct_icons() != null
				&& model.getData().getAct_icons().length > 0) {
			List<String> actList = new ArrayList<String>();
			String[] icons = model.getData().getAct_icons();
			for (int i = 0; i < icons.length; i++) {
				actList.add(icons[i]);
			}
			// One column per icon. The width is 20 dp per icon, so 3 icons pass 60 to dp2px.
			actGridView.setNumColumns(icons.length);
			RelativeLayout.LayoutParams pas = new RelativeLayout.LayoutParams(
					DensityUtils.dp2px(context, icons.length * 20),
					DensityUtils.dp2px(context, 20));
			pas.addRule(RelativeLayout.LEFT_OF, R.id.shop_detailed_act_go);
			pas.addRule(RelativeLayout.CENTER_VERTICAL);
			actGridView.setLayoutParams(pas);
			actGridView.setAdapter(new ShopActAdapter(getApplicationContext(),
					actList));
		} else {
			// With no activity icons, the arrow beside the grid is hidden.
			shop_detailed_act_go.setVisibility(View.GONE);
		}

		// The spec rows need model, so they are built only after the detail has loaded.
		initTabBar();

		actGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The popup is created on the first tap with the model's act_detail and reused
				// after that.
				if (popupWindow == null) {
					popupWindow = new ShopDetailedActPopupWindow(context,
							findViewById(R.id.shop_detailed_re), model.getData()
									.getAct_detail());
					popupWindow.start();
				} else {
					popupWindow.start();
				}

			}
		});

		// 滑到详情页时加载图文详情
		container_scrollview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch while mCurrentViewIndex is 0 loads url into the WebView. The first
				// time url is empty, so detail_info index 0 is taken with spaces removed.
				// Returning false lets the container still handle the touch.
				if (container_scrollview.mCurrentViewIndex == 0) {
					if (url.equals("")) {
						url = model.getData().getDetail_info().get(0).getUrl()
								.replace(" ", "");
					}
					webview.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) {
							view.loadUrl(url);
							return true;
						}
					});
					webview.loadUrl(url);
				}
				return false;
			}
		});

		// The content is revealed and progress dismissed only after every view above is filled.
		detailed_content_re.setVisibility(View.VISIBLE);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	/**
	 * Panel quantity. It starts at 1 and is changed only by the plus and minus cases.
	 */
	private int index_num = 1;

	/**
	 * 加载Webview页面
	 */
	private void loadUrl() {
		// JavaScript is enabled, app cache is off and the layout is single-column. Spaces are
		// stripped from url before loading, and the client loads any link itself and returns true
		// so navigation stays inside the WebView.
		WebSettings s = webview.getSettings();
		s.setAppCacheEnabled(false);
		s.setJavaScriptEnabled(true);
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		url = url.replace(" ", "");
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		System.out.println(url);
		webview.loadUrl(url);

	}

	/**
	 * One FlowLayout per attribute, indexed like the attributes. onChangeSelect stores the
	 * selected option index in its tag.
	 */
	List<View> rowViews;

	/**
	 * The fragment row being updated by the current onChangeSelect call.
	 */
	List<ShopDetailedTankuangFragment> curList;

	/**
	 * 为每个商品属性创建一行规格选项
	 */
	@SuppressLint("NewApi")
	private void initTabBar() {
		LinearLayout leout = (LinearLayout) findViewById(R.id.attr_ll);
		rowViews = new ArrayList<View>();
		for (int x = 0; x < model.getData().getAttr().size(); x++) {
			FlowLayout line = new FlowLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Rows get ids starting at 10000, so attribute 2 gets 10002, the container id its
			// fragments are added to. The rows are added to the layout before the commit so those
			// ids can be found.
			line.setId(x + 10000);
			params.setMargins(0, 10, 0, 0);
			line.setLayoutParams(params);
			leout.addView(line);
			rowViews.add(line);
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		viewList = new ArrayList<List<ShopDetailedTankuangFragment>>();
		for (int x = 0; x < model.getData().getAttr().size(); x++) {
			ArrayList<ShopDetailedTankuangFragment> viewLists = new ArrayList<ShopDetailedTankuangFragment>();

			String name = model.getData().getAttr().get(x).getName();
			for (int y = 0; y < model.getData().getAttr().get(x).getList()
					.size(); y++) {
				// Each fragment gets its row x, its position y and this activity, which it calls
				// back through onChangeSelect.
				ShopDetailedTankuangFragment fragment = new ShopDetailedTankuangFragment(
						name,
						model.getData().getAttr().get(x).getList().get(y)
								.getImage(), this, y, x, model.getData()
								.getAttr().get(x).getList().get(y).getString());
				viewLists.add(fragment);
				fragmentTransaction.add(x + 10000, fragment);
				// name is cleared after the first fragment, so only the first option in each row
				// carries the attribute name.
				name = null;
			}
			viewList.add(viewLists);
		}
		// commitAllowingStateLoss lets the commit go through even if state was already saved.
		fragmentTransaction.commitAllowingStateLoss();
	}


	/**
	 * 选中某一属性的规格后更新选中状态、说明、图片和价格
	 */
	public void onChangeSelect(int titleindex, int typeindex) {

		// typeindex is the attribute row and titleindex is the chosen option. The row remembers
		// its choice in its tag.
		rowViews.get(typeindex).setTag((titleindex) + "");

		curList = viewList.get(typeindex);
		for (int i = 0; i < curList.size(); i++) {
			// Each fragment's theIcon tag is parsed as an int and compared with titleindex. The
			// match is selected and every other fragment in the row is unselected.
			if (Integer.parseInt((curList.get(i).theIcon.getTag()) + "") == titleindex) {
				curList.get(i).setSelected();
				attr_description.setText(model.getData().getAttr()
						.get(typeindex).getList().get(i).getDetail());
				// mapIds keeps one id per row, so choosing again in a row replaces that row's
				// earlier id.
				mapIds.put(typeindex, model.getData().getAttr().get(typeindex)
						.getList().get(i).getId());

				attrs_id.clear();
				for (int j = 0; j < mapIds.size(); j++) {
					attrs_id.add(mapIds.get(j));
				}
				// The chosen ids in row order are joined like "5, 12" and looked up among the
				// proMap keys. On a match the panel's image and price switch to that product.
				String value = attrs_id.toString();
				value = value.substring(1, value.length() - 1);
				for (Iterator<String> it = proMap.keySet().iterator(); it.hasNext();) {
					String key = it.next();
					if (key.equals(value)) {
						ImageLoader.getInstance().displayImage(
								proMap.get(value).icon,
								shop_details_tankuang_image, options);
						shop_details_tankuang_price
								.setText("￥" + proMap.get(value).price);

					}
				}

			} else {
				curList.get(i).setUnselect();
			}
		}
	}

	/**
	 * Static, so it is shared by every instance of this screen. It is keyed by the product key
	 * strings from data.products.
	 */
	public static Map<String, Products> proMap = new HashMap<String, Products>();

	/**
	 * Scratch list rebuilt from mapIds on every selection.
	 */
	List<String> attrs_id = new ArrayList<String>();

	/**
	 * 解析 data.products，按规格组合存入 proMap
	 */
	private void getJsonContent() {
		// Walks root keys to "data", then to "products". Each product's value string is parsed by
		// Gson into Products and stored under its own key. A JSONException is printed, and proMap
		// keeps whatever was added before it.
		try {
			JSONObject root = new JSONObject(result);

			for (Iterator<String> it = root.keys(); it.hasNext();) {
				String key = it.next();

				if (key.equals("data")) {
					JSONObject data = root.getJSONObject(key);

					for (Iterator<String> itemit = data.keys(); itemit.hasNext();) {
						String itemkey = itemit.next();

						if (itemkey.equals("products")) {
							JSONObject products = data
									.getJSONObject(itemkey);

							for (Iterator<String> productIt = products.keys(); productIt
									.hasNext();) {
								String productKey = productIt.next();
								String productJson = products
										.getString(productKey);
								System.out.println("itemkey2:" + productKey
										+ ";itemvalue2" + productJson);

								Gson gson = new Gson();
								pro = new Products();
								// The fresh Products created above is replaced by the Gson result.
								pro = gson.fromJson(productJson, new TypeToken<Products>() {
								}.getType());

								proMap.put(productKey, pro);
							}
						}
					}
				}

			}

			System.out.println(proMap.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Last Products parsed by getJsonContent.
	 */
	Products pro;

	/**
	 * Spec fragments grouped per attribute row, indexed like rowViews.
	 */
	ArrayList<List<ShopDetailedTankuangFragment>> viewList;

	/**
	 * Maps attribute row index to the chosen attribute id. Filled by onChangeSelect and read by
	 * the confirm case.
	 */
	private Map<Integer, String> mapIds = new HashMap<Integer, String>();

	/**
	 * Current WebView address. It is empty until the first load, and the tab cases and the scroll
	 * listener both set it.
	 */
	public String url = "";

	/**
	 * ShareSDK is initialised before OnekeyShare is built. The two branches differ only in the
	 * text: "Price: ￥" plus the price, with subname appended when it is not null.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		if (model.getData().getSubname() == null) {
			oks.setTitle(model.getData().getName());
			oks.setTitleUrl(model.getData().getShare_url());
			oks.setText("售价：￥" + model.getData().getPrice() + "。");
			oks.setUrl(model.getData().getShare_url());
			oks.setImageUrl(model.getData().getIcon());
		} else {
			oks.setTitle(model.getData().getName());
			oks.setTitleUrl(model.getData().getShare_url());
			oks.setText("售价：￥" + model.getData().getPrice() + "。"
					+ model.getData().getSubname());
			oks.setUrl(model.getData().getShare_url());
			oks.setImageUrl(model.getData().getIcon());
		}

		oks.show(this);
	}

}
