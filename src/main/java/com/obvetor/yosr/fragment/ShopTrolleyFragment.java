/*
 * Displays the shopping trolley and sends the user's trolley actions to the server. onCreateView
 * binds the views, shows a progress dialog and calls initData, which fetches the trolley on a new
 * thread. Every request stores the raw reply in the shared result field and posts a message to
 * handler. Message 0 parses the reply as the full trolley, rebuilds the popup and redraws through
 * setData, message 1 reports a collect result, and message 2 shows the reload view. The action
 * methods call totalClick first, which shows the dialog and locks settlement until a reply
 * arrives.
 */
package com.obvetor.yosr.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.activity.ShopOrderReadyActiviy;
import com.obvetor.yosr.adapter.ShopFragmentBuyListviewAdapter;
import com.obvetor.yosr.adapter.ShopFragmentNormalListViewAdapter;
import com.obvetor.yosr.adapter.ShopFragmentPurchaseListAdapter;
import com.obvetor.yosr.adapter.ShopFragmentTrolleyPopupAdapter;
import com.obvetor.yosr.adapter.ShopTrolleyBuyItemListAdapter;
import com.obvetor.yosr.adapter.ShopTrolleyDisCountAdapter;
import com.obvetor.yosr.adapter.ShopTrolleyTopHoriListAdapter;
import com.obvetor.yosr.custom.ui.CustomProgressDialog;
import com.obvetor.yosr.custom.ui.ShopHorizontalListView;
import com.obvetor.yosr.engin.ShopContentEngineImp;
import com.obvetor.yosr.model.ShopErroModel;
import com.obvetor.yosr.model.ShopNewTrolleyModel;
import com.obvetor.yosr.popupwindow.ShopCommentPopupWindow;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.privaren.YouSe.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ShopTrolleyFragment extends Fragment implements
		android.view.View.OnClickListener {
	/**
	 * Every ViewInject field is bound by ViewUtils.inject in onCreateView, so these views are null
	 * before that call.
	 */
	@ViewInject(R.id.shop_trolley_top_vouchers_list)
	private ShopHorizontalListView vouchersListView;

	@ViewInject(R.id.shop_normal_listview)
	private ListView normalListView;
	@ViewInject(R.id.shop_purchase_listview)
	private ListView purchaseListView;
	@ViewInject(R.id.shop_buy_listview)
	private ListView buyListView;

	@ViewInject(R.id.shop_discount_gridview)
	private GridView shop_discount_gridview;

	@ViewInject(R.id.trolley_viewstub)
	private ViewStub trolley_viewstub;
	@ViewInject(R.id.trolley_content_re)
	private RelativeLayout trolley_content_re;
	@ViewInject(R.id.trolley_nothave_ll)
	private LinearLayout trolley_nothave_ll;
	@ViewInject(R.id.trolley_have_ll)
	private LinearLayout trolley_have_ll;
	@ViewInject(R.id.vouchers_ll)
	private LinearLayout vouchers_ll;

	@ViewInject(R.id.shop_trolley_buy_ll)
	private LinearLayout shop_trolley_buy_ll;
	@ViewInject(R.id.shop_trolley_purchase_ll)
	private LinearLayout shop_trolley_purchase_ll;
	@ViewInject(R.id.shop_trolley_settlement)
	private LinearLayout shop_trolley_settlement;

	@ViewInject(R.id.shop_trolley_title_edit)
	private TextView shop_trolley_title_edit;
	@ViewInject(R.id.shop_tolley_select_all)
	private CheckBox shop_tolley_select_all;
	@ViewInject(R.id.shop_trolley_total)
	private TextView shop_trolley_total;
	@ViewInject(R.id.shop_trolley_shop_settlement_count)
	private TextView shop_trolley_shop_settlement_count;
	@ViewInject(R.id.shop_vouchers_item_text)
	private TextView shop_vouchers_item_text;
	@ViewInject(R.id.shop_trolley_all_discount)
	private TextView shop_trolley_all_discount;
	@ViewInject(R.id.shop_trolley_buy_discount_subtotal)
	private TextView shop_trolley_buy_discount_subtotal;
	@ViewInject(R.id.shop_trolley_buy_discount_content)
	private TextView shop_trolley_buy_discount_content;
	@ViewInject(R.id.shop_trolley_purchase_discount_content)
	private TextView shop_trolley_purchase_discount_content;
	@ViewInject(R.id.shop_trolley_purchase_discount_subtotal)
	private TextView shop_trolley_purchase_discount_subtotal;

	@ViewInject(R.id.to_main_btn)
	private Button to_main_btn;
	@ViewInject(R.id.trolley_fragment_item_ll)
	private LinearLayout trolley_fragment_item_ll;
	@ViewInject(R.id.buttom_delete)
	private RelativeLayout buttom_delete;
	@ViewInject(R.id.buttom_add_collect)
	private RelativeLayout buttom_add_collect;
	@ViewInject(R.id.shop_trolley_buttom_ll)
	private LinearLayout shop_trolley_buttom_ll;
	@ViewInject(R.id.shop_trolley_buttom_ll2)
	private LinearLayout shop_trolley_buttom_ll2;
	/**
	 * Created empty in initView and handed to a new discount grid adapter on every setData; this
	 * class never adds to it.
	 */
	private List<String> list;
	private List<Integer> ids;

	/** progressDialog */
	private CustomProgressDialog progressDialog;
	/** 下拉列表弹出框 */
	private ShopCommentPopupWindow popupwindow;
	/**
	 * Views inside the popup layout. initPopup reassigns them on every message 0, so they belong
	 * to the popup built from the latest trolley reply.
	 */
	private TextView popup_name;
	private TextView coup_price;
	private TextView coup_date;
	private TextView coup_description;
	private ImageView popupClose;
	private LinearLayout top_ll;
	private LinearLayout coup_ll;

	ShopFragmentNormalListViewAdapter normalAdapter;
	ShopFragmentPurchaseListAdapter purchaseAdapter;
	ShopFragmentBuyListviewAdapter buyAdapter;
	ShopTrolleyTopHoriListAdapter topHoriAdapter;
	ShopTrolleyBuyItemListAdapter buyItemAdapter;

	private GridView shop_trolley_gridview;
	/**
	 * Set only when a reply has at least one coupon; the voucher click handler indexes it by the
	 * clicked position, which matches because topHoriAdapter is built from this same list.
	 */
	private List<ShopNewTrolleyModel.Data.Coupons> couponList;
	/**
	 * The three lists are rebuilt on each setData from the reply's list, split by entry type. The
	 * collect and delete branches of onClick walk them to gather the selected sub-items.
	 */
	private List<ShopNewTrolleyModel.Data.NewItem> normalList;
	private List<ShopNewTrolleyModel.Data.NewItem> purchaseList;
	private List<ShopNewTrolleyModel.Data.NewItem> buyList;
	/**
	 * Each holds the last entry of its type that the setData loop met.
	 */
	private ShopNewTrolleyModel.Data.NewItem normalItem;
	private ShopNewTrolleyModel.Data.NewItem purchaseItem;
	private ShopNewTrolleyModel.Data.NewItem buyItem;

	ShopNewTrolleyModel newModel;
	ShopErroModel errorModel;
	View mView;

	/**
	 * Static, so every instance of this fragment shares the values; initData resets isAdd to false
	 * before each trolley fetch.
	 */
	public static Boolean isSelectAll = false;
	public static Boolean isAdd = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.shop_shoptrolley_fragment_activity, container, false);
		ViewUtils.inject(this, view);
		progressDialog = CustomProgressDialog.createDialog(getActivity());
		progressDialog.setMessage("正在加载中...");
		progressDialog.setCancelable(false);
		// setCancelable(false) blocks the default back handling, so this listener still lets the
		// back key cancel the dialog and consumes only that key.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.cancel();
					handled = true;
				}
				return handled;
			}
		});
		// Kept so that initPopup, which runs later from the handler, can find the trolley_re
		// anchor view.
		mView = view;
		// Shown before the first request; it is dismissed by setData, by messages 1 and 2, or by
		// the offline branch of initData.
		progressDialog.show();
		initView(view);

		/** 网络请求加载数据 */
		initData();
		return view;
	}

	/**
	 * 初始化页面UI
	 *
	 * @param view
	 */
	public void initView(View view) {
		ids = new ArrayList<Integer>();
		list = new ArrayList<String>();
		// All these views route their clicks to this fragment's onClick, which switches on the
		// view id.
		shop_tolley_select_all.setOnClickListener(this);
		shop_trolley_settlement.setOnClickListener(this);
		shop_trolley_title_edit.setOnClickListener(this);
		shop_trolley_buttom_ll2.setOnClickListener(this);
		buttom_delete.setOnClickListener(this);
		buttom_add_collect.setOnClickListener(this);
		to_main_btn.setOnClickListener(this);
		trolley_fragment_item_ll.setFocusable(true);
		trolley_fragment_item_ll.setFocusableInTouchMode(true);
		trolley_fragment_item_ll.requestFocus();

		// The coupon popup reuses the exchange popup's layout: it hides the exchange grid and
		// shows the coupon block, while startPopup does the reverse.
		vouchersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				popupwindow.start();
				popup_name.setText("优惠券");
				coup_price.setText(couponList.get(position).title);
				coup_date.setText(couponList.get(position).expire_time);
				coup_description.setText(couponList.get(position).description);

				shop_trolley_gridview.setVisibility(View.GONE);
				coup_ll.setVisibility(View.VISIBLE);

			}
		});

		View load;
		// A ViewStub can be inflated only once. After inflation, setVisibility on the stub is
		// applied to the inflated reload layout, which is how initData and message 2 later show
		// it.
		load = trolley_viewstub.inflate();
		View network_reload = load
				.findViewById(R.id.network_reload);
		network_reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry: hide the reload layout, show the dialog again and repeat the trolley
				// fetch.
				trolley_viewstub.setVisibility(View.GONE);
				progressDialog.show();
				initData();
			}
		});
		// Both views stay hidden until a reply: setData reveals the content and a failure reveals
		// the reload layout.
		trolley_content_re.setVisibility(View.GONE);
		trolley_viewstub.setVisibility(View.GONE);
	}

	/**
	 * Builds a new popup on every trolley reply (message 0). The close icon and the top area both
	 * route to onClick, which closes the popup.
	 */
	private void initPopup() {
		View view = (LayoutInflater.from(getActivity()).inflate(
				R.layout.shop_trolley_popup_item, null));
		popupClose = (ImageView) view
				.findViewById(R.id.shop_trolley_popup_cancel);
		top_ll = (LinearLayout) view.findViewById(R.id.top_ll);
		popup_name = (TextView) view.findViewById(R.id.trolley_popup_name);
		coup_price = (TextView) view.findViewById(R.id.coup_price);
		coup_date = (TextView) view.findViewById(R.id.coup_date);
		coup_description = (TextView) view.findViewById(R.id.coup_description);
		shop_trolley_gridview = (GridView) view
				.findViewById(R.id.shop_trolley_gridview);

		coup_ll = (LinearLayout) view.findViewById(R.id.coup_ll);

		LinearLayout content_ll = (LinearLayout) view
				.findViewById(R.id.content_ll);
		// The top area and the content split the screen height. If getHeight returns 1920, the top
		// gets 1920/2-100 = 860 and the content 1920/2+100 = 1060, which adds up to 1920.
		top_ll.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ShopHelperUtils.getHeight(getActivity())/2-100));
		content_ll.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ShopHelperUtils.getHeight(getActivity())/2+100));
		popupClose.setOnClickListener(this);
		top_ll.setOnClickListener(this);
		// The popup is anchored to trolley_re in the fragment's root view, which is why mView must
		// be set before the first reply.
		popupwindow = new ShopCommentPopupWindow(getActivity(),
				mView.findViewById(R.id.trolley_re), view);
	}

	/**
	 * 设置数据
	 */

	private void setData() {

		// When result is false, none of the list, coupon or total views change. Only the discount
		// grid, the content visibility, the dialog and the settlement lock are updated below.
		if (newModel.result) {
			if (newModel.data.list.size() > 0) {
				shop_trolley_title_edit.setClickable(true);
				trolley_have_ll.setVisibility(View.VISIBLE);
				trolley_nothave_ll.setVisibility(View.GONE);
				// The title label tells which bottom bar belongs to the current mode: while it
				// reads 编辑 the normal bar shows, otherwise the edit bar (buttom_ll2) does.
				// onClick's edit case flips the label and the bars together.
				if(shop_trolley_title_edit.getText().toString().equals("编辑")){
					shop_trolley_buttom_ll.setVisibility(View.VISIBLE);
				}else{
					shop_trolley_buttom_ll2.setVisibility(View.VISIBLE);
				}
				// New lists on every reply, so entries from a previous reply are never kept.
				normalList = new ArrayList<ShopNewTrolleyModel.Data.NewItem>();
				purchaseList = new ArrayList<ShopNewTrolleyModel.Data.NewItem>();
				buyList = new ArrayList<ShopNewTrolleyModel.Data.NewItem>();
				if (newModel.data.list.size() > 0) {
					for (int i = 0; i < newModel.data.list.size(); i++) {
						// Routes each entry by its type: "goods" goes to normalList, "Subtract" to
						// purchaseList and "Exchange" to buyList. An entry of any other type is
						// shown in none of the lists.
						String type = newModel.data.list.get(i).type;
						if (type.equals("goods")) {
							normalItem = new ShopNewTrolleyModel.Data.NewItem();
							normalItem = newModel.data.list.get(i);
							normalList.add(normalItem);

						} else if (type.equals("Subtract")) {
							purchaseItem = newModel.data.list.get(i);
							purchaseList.add(purchaseItem);
						} else if (type.equals("Exchange")) {
							buyItem = newModel.data.list.get(i);
							buyList.add(buyItem);
						}

					}
					// The coupon strip appears only for a non-null, non-empty coupon list, and a
					// new adapter replaces the old one each time.
					if (newModel.data.coupons != null
							&& newModel.data.coupons.size() > 0) {
						vouchers_ll.setVisibility(View.VISIBLE);
						couponList = newModel.data.coupons;
						shop_vouchers_item_text.setText("可用优惠券");
						topHoriAdapter = new ShopTrolleyTopHoriListAdapter(
								getActivity(), couponList);
						vouchersListView.setAdapter(topHoriAdapter);
					} else {
						shop_vouchers_item_text.setText("暂无优惠券");
						vouchers_ll.setVisibility(View.GONE);
					}

					// Each list gets a fresh adapter that is given this fragment, so it is hidden
					// when its type had no entries in this reply.
					if (purchaseList != null && purchaseList.size() > 0) {
						purchaseListView.setVisibility(View.VISIBLE);
						purchaseAdapter = new ShopFragmentPurchaseListAdapter(
								getActivity(), purchaseList,this);
						purchaseListView.setAdapter(purchaseAdapter);
					} else {
						purchaseListView.setVisibility(View.GONE);
					}
					if (buyList != null && buyList.size() > 0) {
						buyListView.setVisibility(View.VISIBLE);
						buyAdapter = new ShopFragmentBuyListviewAdapter(
								getActivity(), buyList,this);
						buyListView.setAdapter(buyAdapter);
					} else {
						buyListView.setVisibility(View.GONE);
					}
					if (normalItem != null && normalItem.list != null) {
						normalListView.setVisibility(View.VISIBLE);
						normalAdapter = new ShopFragmentNormalListViewAdapter(
								getActivity(), normalList,this);
						normalListView.setAdapter(normalAdapter);
					} else {
						normalListView.setVisibility(View.GONE);
					}
					// The discount and the amount are shown as the server sends them, with only a
					// currency prefix added.
					shop_trolley_all_discount.setText("-￥" + newModel.data.discount);
					shop_trolley_total.setText("合计：￥" + newModel.data.amount_price);
					// The server's total_number is stored in ShopMainActivity's static
					// trolleyCount and shown in brackets; a total of 3 shows "(3)".
					ShopMainActivity.trolleyCount = newModel.data.total_number;
					shop_trolley_shop_settlement_count.setText("(" + ShopMainActivity.trolleyCount + ")");
				}
			} else {
				// An empty trolley shows the empty layout, hides the vouchers and the bar for the
				// current mode, and disables the edit toggle.
				trolley_have_ll.setVisibility(View.GONE);
				trolley_nothave_ll.setVisibility(View.VISIBLE);
				vouchers_ll.setVisibility(View.GONE);
				if(shop_trolley_title_edit.getText().toString().equals("编辑")){
					shop_trolley_buttom_ll.setVisibility(View.GONE);
				}else{
					shop_trolley_buttom_ll2.setVisibility(View.GONE);
				}
				shop_trolley_title_edit.setClickable(false);
			}
		}
		shop_discount_gridview.setAdapter(new ShopTrolleyDisCountAdapter(
				getActivity(), list));

		// Reached for every parsed reply: this reveals the content, ends the loading state and
		// releases the lock that totalClick set.
		trolley_content_re.setVisibility(View.VISIBLE);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		shop_trolley_settlement.setClickable(true);
	}


	/**
	 * Opens the popup in exchange mode: the promotion grid is shown, the coupon block is hidden,
	 * and the grid adapter is given this fragment and the promotions.
	 */
	public void startPopup(
			List<ShopNewTrolleyModel.Data.NewItem.Promotion.PromotionList> promotions) {

		popupwindow.start();
		popupwindow.start();

		popup_name.setText("换购");
		shop_trolley_gridview.setVisibility(View.VISIBLE);
		coup_ll.setVisibility(View.GONE);
		shop_trolley_gridview.setAdapter(new ShopFragmentTrolleyPopupAdapter(
				this, getActivity(), promotions));

	}

	/**
	 * Opens the product detail screen, passing the product id under the extra key "id".
	 */
	public void skipShopDetailed(String id) {
		Intent intent = new Intent(getActivity(), ShopDetailedActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closing the popup, by tapping the top area or the cancel icon, sends an exchange request
		// when isShop and isChange are both true. isChange is then cleared so a second close does
		// not send it again. This class only reads value, promotion_id and parent_id.
		case R.id.top_ll:
			popupwindow.close();
			if (isShop && isChange) {
				change();
				isChange = false;
			}
			break;
		// Toggles edit mode by the label text and swaps the two bottom bars to match.
		case R.id.shop_trolley_title_edit:
			if(shop_trolley_title_edit.getText().toString().equals("编辑")){
				shop_trolley_title_edit.setText("完成");
				shop_trolley_buttom_ll.setVisibility(View.GONE);
				shop_trolley_buttom_ll2.setVisibility(View.VISIBLE);
			}else{
				shop_trolley_title_edit.setText("编辑");
				shop_trolley_buttom_ll.setVisibility(View.VISIBLE);
				shop_trolley_buttom_ll2.setVisibility(View.GONE);
			}
			break;
		case R.id.to_main_btn:
			// The cast requires the host activity to be ShopMainActivity; otherwise it throws
			// ClassCastException.
			ShopMainActivity activity = (ShopMainActivity) getActivity();
			activity.onChangeBottom(0);

			break;
		case R.id.shop_tolley_select_all:
			if (newModel.result) {
				// The checkbox state has already changed when the click arrives, so a checked box
				// sends "1" (select all) and an unchecked one sends "0".
				if (shop_tolley_select_all.isChecked()) {
					selectAll("1");
				} else {
					selectAll("0");
				}
			}

			break;
		case R.id.shop_trolley_settlement:
			if (newModel.result) {

				// Grouping commas are removed because Float.valueOf rejects them. For example,
				// "1,299.00" becomes "1299.00", which parses to 1299.0 > 0 and opens the order
				// screen with type 1, while "0.00" shows the toast instead.
				String price = newModel.data.amount_price.replace(",", "");
				if(Float.valueOf(price)>0){
					Intent intent = new Intent(getActivity(),
							ShopOrderReadyActiviy.class);
					Bundle bundle = new Bundle();
					bundle.putInt("type", 1);
					intent.putExtras(bundle);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}else{
					Toast.makeText(getActivity(),
							"请选择要支付的商品", Toast.LENGTH_SHORT).show();
				}



			}
			break;
		case R.id.buttom_add_collect:
			// Collects the goods_id of every sub-item whose selected value is "1", going through
			// the purchase, buy and normal groups in that order.
			List<String> collectList = new ArrayList<String>();
			for (int i = 0; i < purchaseList.size(); i++) {
				for (int j = 0; j < purchaseList.get(i).list.size(); j++) {
					if(purchaseList.get(i).list.get(j).selected.equals("1")){
						collectList.add(purchaseList.get(i).list.get(j).goods_id);
					}
				}
				
			}
			for (int i = 0; i < buyList.size(); i++) {
				for (int j = 0; j < buyList.get(i).list.size(); j++) {
					if(buyList.get(i).list.get(j).selected.equals("1")){
						collectList.add(buyList.get(i).list.get(j).goods_id);
					}
				}
				
			}
			for (int i = 0; i < normalList.size(); i++) {
				for (int j = 0; j < normalList.get(i).list.size(); j++) {
					if(normalList.get(i).list.get(j).selected.equals("1")){
						collectList.add(normalList.get(i).list.get(j).goods_id);
					}
				}
				
			}
			// The list's toString is stripped of its brackets to give a comma-separated string:
			// ["12", "34"] prints as "[12, 34]" and becomes "12, 34", with a space after each
			// comma. An empty list gives "".
			collect(collectList.toString().substring(1, collectList.toString().length()-1));
			
			break;
		case R.id.buttom_delete:
			// Same walk as the collect branch, but it gathers the trolley entry id instead of
			// goods_id. The ids are sent to deleteShop, whose reply redraws the trolley.
			List<String> deleteList = new ArrayList<String>();
			for (int i = 0; i < purchaseList.size(); i++) {
				for (int j = 0; j < purchaseList.get(i).list.size(); j++) {
					if(purchaseList.get(i).list.get(j).selected.equals("1")){
						deleteList.add(purchaseList.get(i).list.get(j).id);
					}
				}
				
			}
			for (int i = 0; i < buyList.size(); i++) {
				for (int j = 0; j < buyList.get(i).list.size(); j++) {
					if(buyList.get(i).list.get(j).selected.equals("1")){
						deleteList.add(buyList.get(i).list.get(j).id);
					}
				}
				
			}
			for (int i = 0; i < normalList.size(); i++) {
				for (int j = 0; j < normalList.get(i).list.size(); j++) {
					if(normalList.get(i).list.get(j).selected.equals("1")){
						deleteList.add(normalList.get(i).list.get(j).id);
					}
				}
				
			}
			deleteShop(deleteList.toString().substring(1, deleteList.toString().length()-1));
			break;
		case R.id.shop_trolley_popup_cancel:
			popupwindow.close();
			if (isShop && isChange) {
				change();
				isChange = false;
			}

			break;
		}
	}

	public void initData() {
		isAdd = false;
		// When offline the reload view is shown at once. The other request methods post 2 when
		// offline, which shows it too.
		if (ShopNetUtil.checkNetWork(getActivity())) {
			// The request runs off the main thread; the reply is written to result before message
			// 0 is posted, so the handler reads it after the write.
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp
							.getInstance();
					try {
						result = engine.httpNewTrolley();
						System.out.println(result);
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(2));
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			trolley_viewstub.setVisibility(View.VISIBLE);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			Toast.makeText(getActivity(), "当前无网络连接...", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Raw text of the latest server reply. Each worker thread writes it and the handler parses it
	 * according to the message number.
	 */
	String result = null;
	/**
	 * Runs on the main thread. what 0 means a trolley reply in result to parse and redraw, 1 a
	 * collect reply, and 2 a failed or offline request, which shows the reload view. Each worker
	 * thread stores result before posting, so the handler reads it after the write.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The reply of every message-0 request is parsed as the full trolley model, and
				// the whole screen is redrawn from it.
				newModel = ShopGsonTools.changeGsonToBean(result,
						ShopNewTrolleyModel.class);
				System.out.println(newModel.toString());
				initPopup();
				setData();
				break;
			// A collect reply does not redraw the trolley. It only shows the server's result and
			// releases the lock and dialog that totalClick set.
			case 1:
				errorModel = ShopGsonTools.changeGsonToBean(result,
						ShopErroModel.class);
				if (errorModel.getResult()) {
					Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getActivity(), errorModel.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
				shop_trolley_settlement.setClickable(true);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case 2:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				trolley_viewstub.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * Parameters for the exchange request that change() sends.
	 */
	public String value = null;
	public String promotion_id = null;
	public String parent_id = null;
	/**
	 * 判断是否切换商品
	 */
	public Boolean isShop = true;
	/**
	 * 是否有选中的优惠商品
	 */
	public Boolean isChange = false;


	/**
	 * Marks the given products as collected. goods_id is the comma-separated string built in
	 * onClick, and the reply goes to message 1, not to a redraw.
	 */
	public void collect(final String goods_id) {
		totalClick();
		if (ShopNetUtil.checkNetWork(getActivity())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp
							.getInstance();
					try {
						result = engine.httpCommodityCollection(goods_id);
						handler.sendMessage(handler.obtainMessage(1));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(2));
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			handler.sendMessage(handler.obtainMessage(2));
			Toast.makeText(getActivity(), "当前无网络连接...", Toast.LENGTH_SHORT)
					.show();
		}
	}


	/**
	 * Sends the exchange choice held in value, promotion_id and parent_id. The reply is a full
	 * trolley that message 0 redraws.
	 */
	public void change() {
		totalClick();
		if (ShopNetUtil.checkNetWork(getActivity())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp
							.getInstance();
					try {
						result = engine.httpSelExChange(value, promotion_id,parent_id);
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(2));
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			handler.sendMessage(handler.obtainMessage(2));
			Toast.makeText(getActivity(), "当前无网络连接...", Toast.LENGTH_SHORT)
					.show();
		}
	}


	/**
	 * Sets the selection state of the whole trolley: "1" selects every item and "0" clears them.
	 * The returned trolley is redrawn by message 0.
	 */
	public void selectAll(final String selected) {
		totalClick();
		if (ShopNetUtil.checkNetWork(getActivity())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp
							.getInstance();
					try {
						result = engine.httpTrolleySelectAllNew(selected);
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(2));
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			handler.sendMessage(handler.obtainMessage(2));
			Toast.makeText(getActivity(), "当前无网络连接...", Toast.LENGTH_SHORT)
					.show();
		}
	}


	/**
	 * Removes the trolley entries whose ids are in the comma-separated string, then redraws from
	 * the returned trolley.
	 */
	public void deleteShop(final String id) {
		totalClick();
		if (ShopNetUtil.checkNetWork(getActivity())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp
							.getInstance();
					try {
						result = engine.httpDeleteShopNew(id);
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(2));
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			handler.sendMessage(handler.obtainMessage(2));
			Toast.makeText(getActivity(), "当前无网络连接...", Toast.LENGTH_SHORT)
					.show();
		}
	}


	/**
	 * Sets one entry's selection state on the server. As in the other action methods, totalClick
	 * runs first so the dialog shows before the thread starts.
	 */
	public void select(final String id, final String selected) {
		totalClick();
		if (ShopNetUtil.checkNetWork(getActivity())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp
							.getInstance();
					try {
						result = engine.httpTrolleySelectNew(id, selected);
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(2));
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			handler.sendMessage(handler.obtainMessage(2));
			Toast.makeText(getActivity(), "当前无网络连接...", Toast.LENGTH_SHORT)
					.show();
		}
	}


	/**
	 * Sends a new quantity for one entry as a string, and the returned trolley is redrawn with the
	 * updated totals.
	 */
	public void updateCount(final String id, final String number) {
		totalClick();
		if (ShopNetUtil.checkNetWork(getActivity())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp
							.getInstance();
					try {
						result = engine.httpUpdateNumberNew(id, number);
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(2));
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			handler.sendMessage(handler.obtainMessage(2));
			Toast.makeText(getActivity(), "当前无网络连接...", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 点击一次后无法再次点击使用
	 */
	public void totalClick() {
		// Shows the dialog and blocks settlement while a request runs. The trolley reply
		// (setData) and the collect reply (message 1) make settlement clickable again; a failed
		// request (message 2) shows the reload view, whose reload ends in setData.
		progressDialog.show();
		shop_trolley_settlement.setClickable(false);
	}

}
