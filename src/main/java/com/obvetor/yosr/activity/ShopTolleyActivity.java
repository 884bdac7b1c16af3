/*
 * Shows the shopping cart. After a login check, it fetches the cart on a background thread and
 * sorts the groups into three lists: plain goods, promotions and exchange offers. It also shows
 * coupons, the discount and the total. Each cart action (select, select all, quantity change,
 * delete, exchange choice, collect) first calls totalClick, which shows the progress dialog and
 * locks checkout. A worker thread then stores the server's JSON in the shared result field and
 * posts to handler, which parses it and redraws through initPopup and setData. The title button
 * toggles between the checkout bar and a delete/collect bar, and the layout depends on that
 * toggle's text.
 */
package com.obvetor.yosr.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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

import com.obvetor.yosr.adapter.ShopBuyListviewAdapter;
import com.obvetor.yosr.adapter.ShopNormalListViewAdapter;
import com.obvetor.yosr.adapter.ShopPurchaseListAdapter;
import com.obvetor.yosr.adapter.ShopTrolleyBuyItemListAdapter;
import com.obvetor.yosr.adapter.ShopTrolleyDisCountAdapter;
import com.obvetor.yosr.adapter.ShopTrolleyPopupAdapter;
import com.obvetor.yosr.adapter.ShopTrolleyTopHoriListAdapter;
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
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:购物车界面
 */

public class ShopTolleyActivity extends ShopBeanActivity implements View.OnClickListener {
    /**
     * Reload view, inflated once in onCreate and then hidden by initView. It becomes visible again
     * on any failed or offline request, and its reload button starts initData again.
     */
    @ViewInject(R.id.trolley_viewstub)
    private ViewStub trolley_viewstub;
    @ViewInject(R.id.vouchers_ll)
    private LinearLayout vouchers_ll;
    @ViewInject(R.id.trolley_content_re)
    private RelativeLayout trolley_content_re;
    @ViewInject(R.id.trolley_nothave_ll)
    private LinearLayout trolley_nothave_ll;
    @ViewInject(R.id.trolley_have_ll)
    private LinearLayout trolley_have_ll;
    @ViewInject(R.id.shop_tolley_select_all)
    private CheckBox shop_tolley_select_all;
    @ViewInject(R.id.shop_trolley_settlement)
    private LinearLayout shop_trolley_settlement;
    @ViewInject(R.id.shop_purchase_listview)
    private ListView purchaseListView;
    @ViewInject(R.id.shop_buy_listview)
    private ListView buyListView;
    @ViewInject(R.id.shop_normal_listview)
    private ListView normalListView;
    @ViewInject(R.id.shop_vouchers_item_text)
    private TextView shop_vouchers_item_text;
    @ViewInject(R.id.shop_trolley_back)
    private RelativeLayout shop_trolley_back;
    @ViewInject(R.id.shop_trolley_title_edit)
    private TextView shop_trolley_title_edit;
    @ViewInject(R.id.shop_trolley_buttom_ll)
    private LinearLayout shop_trolley_buttom_ll;
    @ViewInject(R.id.shop_trolley_buttom_ll2)
    private LinearLayout shop_trolley_buttom_ll2;
    @ViewInject(R.id.buttom_delete)
    private RelativeLayout buttom_delete;
    @ViewInject(R.id.buttom_add_collect)
    private RelativeLayout buttom_add_collect;
    @ViewInject(R.id.shop_trolley_shop_settlement_count)
    private TextView shop_trolley_shop_settlement_count;
    @ViewInject(R.id.to_main_btn)
    private Button to_main_btn;
    @ViewInject(R.id.shop_trolley_all_discount)
    private TextView shop_trolley_all_discount;
    @ViewInject(R.id.shop_trolley_total)
    private TextView shop_trolley_total;
    @ViewInject(R.id.shop_discount_gridview)
    private GridView shop_discount_gridview;
    @ViewInject(R.id.shop_trolley_top_vouchers_list)
    private ShopHorizontalListView vouchersListView;
    /**
     * Rebuilt by initPopup each time a full cart response is parsed, so it exists only after the
     * first message 0 has been handled.
     */
    private ShopCommentPopupWindow popupwindow;
    /**
     * Last parsed cart response. setData renders it, and the checkout click reads its result and
     * amount_price.
     */
    ShopNewTrolleyModel newModel;
    /**
     * Parsed reply to a collect request; only its result flag and message are used.
     */
    ShopErroModel errorModel;
    // 换购
    private List<ShopNewTrolleyModel.Data.NewItem> buyList;
    //普通
    private List<ShopNewTrolleyModel.Data.NewItem> normalList;
    // 促销
    private List<ShopNewTrolleyModel.Data.NewItem> purchaseList;
    /**
     * Created empty in initView and not filled in the code shown here.
     */
    private List<Integer> ids;
    /**
     * Created empty in initView and given to the discount grid adapter on every setData.
     */
    private List<String> list;
    /**
     * Same list object as newModel.data.coupons. The voucher row's click listener indexes it by
     * the tapped position, so it must stay in step with topHoriAdapter.
     */
    private List<ShopNewTrolleyModel.Data.Coupons> couponList;
    /**
     * Views from the popup layout, looked up again in initPopup after every cart response. Voucher
     * clicks and startPopup write into them.
     */
    private TextView popup_name;
    private TextView coup_price;
    private TextView coup_date;
    private TextView coup_description;
    private GridView shop_trolley_gridview;
    private LinearLayout coup_ll;
    /**
     * Scratch references set while setData sorts groups by type. normalItem keeps its last value
     * between responses because it is never reset.
     */
    private ShopNewTrolleyModel.Data.NewItem purchaseItem;
    private ShopNewTrolleyModel.Data.NewItem buyItem;
    private ShopNewTrolleyModel.Data.NewItem normalItem;
    private ImageView popupClose;
    private LinearLayout top_ll;


    /**
     * Adapter instances are replaced, not updated, on each setData call.
     */
    ShopTrolleyBuyItemListAdapter buyItemAdapter;
    ShopBuyListviewAdapter buyAdapter;
    ShopPurchaseListAdapter purchaseAdapter;
    ShopTrolleyTopHoriListAdapter topHoriAdapter;
    ShopNormalListViewAdapter normalAdapter;

    /**
     * Written by whichever worker thread finishes last and read by handler on the main thread.
     * There is one slot shared by all request types.
     */
    String result = null;
    /**
     * Public static flag that is not read or written in the code shown here.
     */
    public static Boolean isSelectAll = false;

    /**
     * Created on the main thread without a Looper argument, so handleMessage runs on the UI
     * thread. Each worker writes the shared result field before it posts, and the message tells
     * which model to parse it as: 0 is a full cart response, 1 a collect reply, 2 a failed or
     * offline request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    newModel = ShopGsonTools.changeGsonToBean(result, ShopNewTrolleyModel.class);
                    System.out.println(newModel.toString());
                    initPopup();
                    setData();
                    break;
                case 1:
                    errorModel = ShopGsonTools.changeGsonToBean(result, ShopErroModel.class);
                    if (errorModel.getResult()) {
                        Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), errorModel.getMsg(), Toast.LENGTH_SHORT).show();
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
                default:
                    break;
            }
        }
    };
    /**
     * The three values change() sends to httpSelExChange. They are public so other classes can
     * fill them before the popup closes.
     */
    public String value = null;
    public String promotion_id = null;
    public String parent_id = null;
    /**
     * Closing the popup sends an exchange request only when both flags are true. A coupon tap sets
     * isAdd to false, so closing a coupon popup never calls change(). isChange is cleared after
     * each send.
     */
    public Boolean isAdd = true;
    public Boolean isChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A user who is not logged in is sent to the login screen and none of the views or
        // requests below are set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_tolley_activity);
        ViewUtils.inject(this);
        if (!mUser.getIsLogin()) {// 没有登陆时. 跳到登陆界面
            skipActivity(ShopLoginActivity.class);
        } else {
            // The stub must be inflated before its reload button can get a listener. initView
            // hides it again right after.
            View inflated = trolley_viewstub.inflate();
            // The dialog stays up until setData, or a failed-request message, dismisses it.
            progressDialog.show();
            inflated.findViewById(R.id.network_reload).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The reload button hides its own view and reruns the first fetch.
                    trolley_viewstub.setVisibility(View.GONE);
                    progressDialog.show();
                    initData();
                }
            });
            initView();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the user comes back from the login screen still logged out, the cart screen closes
        // instead of showing an empty page.
        if (!mUser.getIsLogin()) {
            finish();
        }
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public void initView() {
        // All clicks go through onClick's switch on the view id.
        shop_tolley_select_all.setOnClickListener(this);
        shop_trolley_back.setOnClickListener(this);
        shop_trolley_settlement.setOnClickListener(this);
        shop_trolley_title_edit.setOnClickListener(this);
        shop_trolley_buttom_ll2.setOnClickListener(this);
        buttom_delete.setOnClickListener(this);
        buttom_add_collect.setOnClickListener(this);
        to_main_btn.setOnClickListener(this);
        ids = new ArrayList<Integer>();
        list = new ArrayList<String>();
        // Content and the reload view both start hidden. setData shows the content once the first
        // response arrives.
        trolley_content_re.setVisibility(View.GONE);
        trolley_viewstub.setVisibility(View.GONE);
        vouchersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a coupon reuses the popup in coupon mode. It fills the text block, hides
                // the exchange grid, and clears isAdd so closing it skips change().
                popupwindow.start();
                popup_name.setText("优惠券");
                coup_price.setText(couponList.get(position).title);// 価格
                coup_date.setText(couponList.get(position).expire_time);// 日時
                coup_description.setText(couponList.get(position).description);// 説明
                shop_trolley_gridview.setVisibility(View.GONE);
                coup_ll.setVisibility(View.VISIBLE);
                isAdd = false;
            }
        });
        // The first cart fetch starts only after the listeners are registered.
        initData();

    }

    private void initPopup() {
        // The popup layout is inflated without a parent, and ShopCommentPopupWindow anchors it to
        // trolley_re.
        View view = LayoutInflater.from(this).inflate(R.layout.shop_trolley_popup_item, null);
        popupClose = (ImageView) view.findViewById(R.id.shop_trolley_popup_cancel);
        top_ll = (LinearLayout) view.findViewById(R.id.top_ll);
        popup_name = (TextView) view.findViewById(R.id.trolley_popup_name);
        coup_price = (TextView) view.findViewById(R.id.coup_price);
        coup_date = (TextView) view.findViewById(R.id.coup_date);
        coup_description = (TextView) view.findViewById(R.id.coup_description);
        shop_trolley_gridview = (GridView) view.findViewById(R.id.shop_trolley_gridview);
        coup_ll = (LinearLayout) view.findViewById(R.id.coup_ll);
        LinearLayout content_ll = (LinearLayout) view.findViewById(R.id.content_ll);
        popupClose.setOnClickListener(this);
        // Tapping the top band closes the popup the same way as the cancel icon.
        top_ll.setOnClickListener(this);
        // Splits the screen height between the tappable band and the content. For a height of 1920
        // this gives 1920/2 - 100 = 860 for the band and 1920/2 + 100 = 1060 for the content,
        // which together fill the full height.
        top_ll.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ShopHelperUtils
                .getHeight(getApplicationContext()) / 2 - 100));
        content_ll.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ShopHelperUtils
                .getHeight(getApplicationContext()) / 2 + 100));
        popupwindow = new ShopCommentPopupWindow(getApplicationContext(),
                findViewById(R.id.trolley_re), view);
    }

    /***
     * 根据网络获取的数据设置界面
     */
    private void setData() {
        // If the server reports failure, none of the cart views change. The dialog is still
        // dismissed and checkout is unlocked below.
        if (newModel.result) {
            if (newModel.data.list.size() > 0) {
                shop_trolley_title_edit.setClickable(true);
                trolley_have_ll.setVisibility(View.VISIBLE);
                trolley_nothave_ll.setVisibility(View.GONE);
                // The title reads 编辑 in normal mode, which shows the checkout bar, and 完成 in edit
                // mode, which shows the delete/collect bar. This keeps the bar in step with the
                // mode after every reload.
                if (!shop_trolley_title_edit.getText().toString().equals("编辑")) {
                    shop_trolley_buttom_ll2.setVisibility(View.VISIBLE);
                } else {
                    shop_trolley_buttom_ll.setVisibility(View.VISIBLE);
                }
                // The three lists are rebuilt from scratch on every response, so groups removed on
                // the server disappear here.
                normalList = new ArrayList<ShopNewTrolleyModel.Data.NewItem>();
                purchaseList = new ArrayList<ShopNewTrolleyModel.Data.NewItem>();
                buyList = new ArrayList<ShopNewTrolleyModel.Data.NewItem>();
                for (int i = 0; i < newModel.data.list.size(); i++) {
                    // Groups whose type is not goods, Subtract or Exchange are dropped and appear
                    // in no list.
                    String type = newModel.data.list.get(i).type;
                    if (type.equals("goods")) {// 普通
                        normalItem = new ShopNewTrolleyModel.Data.NewItem();
                        normalItem = newModel.data.list.get(i);
                        normalList.add(normalItem);
                    } else if (type.equals("Subtract")) {// 促销
                        purchaseItem = newModel.data.list.get(i);
                        purchaseList.add(purchaseItem);
                    } else if (type.equals("Exchange")) {// 换购
                        buyItem = newModel.data.list.get(i);
                        buyList.add(buyItem);
                    }
                }
                // A null or empty coupon list hides the voucher row.
                if (newModel.data.coupons != null && newModel.data.coupons.size() > 0) {
                    vouchers_ll.setVisibility(View.VISIBLE);
                    couponList = newModel.data.coupons;
                    shop_vouchers_item_text.setText("可用优惠券");
                    topHoriAdapter = new ShopTrolleyTopHoriListAdapter(
                            getApplicationContext(), couponList);
                    vouchersListView.setAdapter(topHoriAdapter);
                } else {
                    shop_vouchers_item_text.setText("暂无优惠券");
                    vouchers_ll.setVisibility(View.GONE);
                }
                if (purchaseList != null && purchaseList.size() > 0) {
                    purchaseListView.setVisibility(View.VISIBLE);
                    // Each adapter receives this activity as well as its list.
                    purchaseAdapter = new ShopPurchaseListAdapter(
                            getApplicationContext(), purchaseList, this);
                    purchaseListView.setAdapter(purchaseAdapter);
                } else {
                    purchaseListView.setVisibility(View.GONE);
                }
                if (buyList != null && buyList.size() > 0) {
                    buyListView.setVisibility(View.VISIBLE);
                    buyAdapter = new ShopBuyListviewAdapter(
                            getApplicationContext(), buyList, this);
                    buyListView.setAdapter(buyAdapter);
                } else {
                    buyListView.setVisibility(View.GONE);
                }
                // The plain-goods list is shown based on normalItem, the last goods group found in
                // the loop, and whether it has an item list.
                if (normalItem != null && normalItem.list != null) {
                    normalListView.setVisibility(View.VISIBLE);
                    normalAdapter = new ShopNormalListViewAdapter(
                            getApplicationContext(), normalList, this);
                    normalListView.setAdapter(normalAdapter);

                } else {
                    normalListView.setVisibility(View.GONE);
                }
                // Discount and total are shown exactly as the server sends them, with only a
                // currency prefix added.
                shop_trolley_all_discount.setText("-￥" + newModel.data.discount);// 割り引き
                shop_trolley_total.setText("合计：￥" + newModel.data.amount_price);
                // The shared cart count is taken from the server's total_number, then shown.
                ShopMainActivity.trolleyCount = newModel.data.total_number;
                shop_trolley_shop_settlement_count.setText("(" + ShopMainActivity.trolleyCount + ")");
            } else {
                // An empty cart shows the empty view, hides both bars for the current mode, and
                // disables the edit toggle.
                trolley_have_ll.setVisibility(View.GONE);
                trolley_nothave_ll.setVisibility(View.VISIBLE);
                vouchers_ll.setVisibility(View.GONE);
                if (shop_trolley_title_edit.getText().toString().equals("编辑")) {
                    shop_trolley_buttom_ll.setVisibility(View.GONE);
                } else {
                    shop_trolley_buttom_ll2.setVisibility(View.GONE);
                }
                shop_trolley_title_edit.setClickable(false);
            }
        }
        // 折扣
        shop_discount_gridview.setAdapter(new ShopTrolleyDisCountAdapter(getApplicationContext(), list));
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        trolley_content_re.setVisibility(View.VISIBLE);
        shop_trolley_settlement.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_ll:
                // Closing the popup sends the exchange choice only when it was opened for an
                // exchange and a change was made.
                popupwindow.close();
                if (isAdd && isChange) {
                    change();
                    isChange = false;
                }
                break;
            case R.id.shop_trolley_back:
                finish();
                overridePendingTransition(0, R.anim.push_right_out);
                break;
            case R.id.shop_trolley_title_edit:

                // Toggles between normal and edit mode by the title text, which setData also
                // reads.
                if (shop_trolley_title_edit.getText().toString().equals("编辑")) {
                    shop_trolley_title_edit.setText("完成");
                    shop_trolley_buttom_ll.setVisibility(View.GONE);
                    shop_trolley_buttom_ll2.setVisibility(View.VISIBLE);
                } else {
                    shop_trolley_title_edit.setText("编辑");
                    shop_trolley_buttom_ll.setVisibility(View.VISIBLE);
                    shop_trolley_buttom_ll2.setVisibility(View.GONE);
                }
                break;
            case R.id.to_main_btn:
                Intent intent = new Intent(this, ShopMainActivity.class);
                // CLEAR_TOP brings back an existing main screen and closes the screens above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.shop_tolley_select_all: // 全选
                // The checkbox has already flipped when the click arrives. Checked sends "1" and
                // unchecked sends "0", and the server's reply redraws the cart.
                if (shop_tolley_select_all.isChecked()) {
                    selectAll("1");
                } else {
                    selectAll("0");
                }
                break;
            case R.id.shop_trolley_settlement: // 结算
                // Guards against double taps while the amount is checked.
                disableViewForSeconds(findViewById(R.id.shop_trolley_settlement));
                if (newModel.result) {
                    // Commas are stripped before parsing. For example, "1,299.00" becomes
                    // "1299.00", which parses to 1299.0, so the order screen opens with type 1. An
                    // amount of "0.00" shows the 请选择要支付的商品 toast instead.
                    String price = newModel.data.amount_price.replace(",", "");// 总金额
                    if (Float.valueOf(price) > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        skipActivity(bundle,
                                ShopOrderReadyActiviy.class);
                    } else {
                        Toast.makeText(getApplicationContext(), "请选择要支付的商品", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.shop_tolley_select_all2: // 全选2
                // Reads the main select-all checkbox's state, not a second checkbox's.
                if (shop_tolley_select_all.isChecked()) {
                    selectAll("1");
                } else {
                    selectAll("0");
                }
                break;
            case R.id.buttom_add_collect: // 收藏
                // Collects goods_id, not the cart entry id, for every item with selected "1",
                // across promotion, exchange and plain groups in that order.
                List<String> collectList = new ArrayList<String>();
                for (int i = 0; i < purchaseList.size(); i++) {
                    for (int j = 0; j < purchaseList.get(i).list.size(); j++) {
                        if (purchaseList.get(i).list.get(j).selected.equals("1")) {
                            collectList
                                    .add(purchaseList.get(i).list.get(j).goods_id);
                        }
                    }
                }
                for (int i = 0; i < buyList.size(); i++) {
                    for (int j = 0; j < buyList.get(i).list.size(); j++) {
                        if (buyList.get(i).list.get(j).selected.equals("1")) {
                            collectList
                                    .add(buyList.get(i).list.get(j).goods_id);
                        }
                    }
                }
                for (int i = 0; i < normalList.size(); i++) {
                    for (int j = 0; j < normalList.get(i).list.size(); j++) {
                        if (normalList.get(i).list.get(j).selected.equals("1")) {
                            collectList
                                    .add(normalList.get(i).list.get(j).goods_id);
                        }
                    }
                }
                totalClick();
                // ArrayList.toString gives "[a, b]", and the substring drops the brackets, leaving
                // "a, b". With nothing selected this becomes "[]" and then an empty string.
                System.out.println(collectList.toString().substring(1,collectList.toString().length()-1));
                // The collect reply comes back as message 1, which only shows a toast. The cart is
                // not reloaded.
                collect(collectList.toString().substring(1,collectList.toString().length()-1));
                break;
            case R.id.buttom_delete: // 删除
                // Delete gathers the cart entry id of each selected item, unlike collect, which
                // uses goods_id.
                List<String> deleteList = new ArrayList<String>();
                for (int i = 0; i < purchaseList.size(); i++) {
                    for (int j = 0; j < purchaseList.get(i).list.size(); j++) {
                        if (purchaseList.get(i).list.get(j).selected.equals("1")) {
                            deleteList.add(purchaseList.get(i).list.get(j).id);
                        }
                    }
                }
                for (int i = 0; i < buyList.size(); i++) {
                    for (int j = 0; j < buyList.get(i).list.size(); j++) {
                        if (buyList.get(i).list.get(j).selected.equals("1")) {
                            deleteList.add(buyList.get(i).list.get(j).id);
                        }
                    }
                }
                for (int i = 0; i < normalList.size(); i++) {
                    for (int j = 0; j < normalList.get(i).list.size(); j++) {
                        if (normalList.get(i).list.get(j).selected.equals("1")) {
                            deleteList.add(normalList.get(i).list.get(j).id);
                        }
                    }
                }
                totalClick();
                // The ids are joined the same way as in collect, and the server's new cart arrives
                // as message 0 and is redrawn.
                deleteShop(deleteList.toString().substring(1,deleteList.toString().length()-1));
                break;
            case R.id.shop_trolley_popup_cancel:
                popupwindow.close();
                if (isAdd && isChange) {
                    change();
                    isChange = false;
                }
                break;
        }
    }


    public void startPopup(List<ShopNewTrolleyModel.Data.NewItem.Promotion.PromotionList> lis) {
        // Opens the popup in exchange mode: the offer grid is shown and the coupon text block is
        // hidden. The adapter gets this activity as well as the options.
        popupwindow.start();
        popupwindow.start();
        popup_name.setText("换购");// 商品名称
        shop_trolley_gridview.setVisibility(View.VISIBLE);
        coup_ll.setVisibility(View.GONE);
        shop_trolley_gridview.setAdapter(new ShopTrolleyPopupAdapter(this, getApplicationContext(), lis));
    }

    /***
     * 获取数据
     */
    @Override
    public void initData() {
        // When offline, the reload view is shown directly rather than through the handler, because
        // no request was started.
        if (ShopNetUtil.checkNetWork(getApplicationContext())) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    ShopContentEngineImp engine = ShopContentEngineImp.getInstance();
                    try {
                        // A successful fetch is parsed and rendered through message 0.
                        result = engine.httpNewTrolley();
                        handler.sendMessage(handler.obtainMessage(0));
                    } catch (Exception e) {
                        // A failure posts message 2, which shows the reload view. The other
                        // requests below do the same.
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
            Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
        }
    }

    public void change() {
        // Locks checkout and shows the dialog before the request so the user cannot check out
        // against an outdated total.
        totalClick();
        if (ShopNetUtil.checkNetWork(getApplicationContext())) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    ShopContentEngineImp engine = ShopContentEngineImp.getInstance();
                    try {
                        // The server replies with a full cart, so message 0 redraws the whole
                        // screen.
                        result = engine.httpSelExChange(value,promotion_id,parent_id);
                        handler.sendMessage(handler.obtainMessage(0));
                    } catch (Exception e) {
                        handler.sendMessage(handler.obtainMessage(2));
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            // The offline path posts message 2 instead of touching views directly. It is queued on
            // the main thread, so it dismisses the dialog that totalClick just showed.
            handler.sendMessage(handler.obtainMessage(2));
            Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 收藏
     */
    public void collect(final String goods_id) {
        totalClick();
        if (ShopNetUtil.checkNetWork(getApplicationContext())) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    ShopContentEngineImp engine = ShopContentEngineImp.getInstance();
                    try {
                        // This reply is parsed as ShopErroModel through message 1, not as a cart.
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
            Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 全选
     *
     * @param selected
     */
    private void selectAll(final String selected) {
        totalClick();
        if (ShopNetUtil.checkNetWork(getApplicationContext())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ShopContentEngineImp engine = ShopContentEngineImp.getInstance();
                    try {
                        // The server returns the updated cart, which message 0 renders.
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
            Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 删除
     *
     * @param id
     */
    public void deleteShop(final String id) {
        totalClick();
        if (ShopNetUtil.checkNetWork(getApplicationContext())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ShopContentEngineImp engine = ShopContentEngineImp.getInstance();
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
            Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 选择
     *
     * @param id
     * @param selected
     */
    public void select(final String id, final String selected) {
        totalClick();
        if (ShopNetUtil.checkNetWork(getApplicationContext())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ShopContentEngineImp engine = ShopContentEngineImp.getInstance();
                    try {
                        // id and selected are passed to the server unchanged.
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
            Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 修改 数量
     *
     * @param id
     * @param number
     */
    public void updateCount(final String id, final String number) {
        totalClick();
        if (ShopNetUtil.checkNetWork(getApplicationContext())) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    ShopContentEngineImp engine = ShopContentEngineImp.getInstance();
                    try {
                        // number is sent as a string with no check here.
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
            Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
        }
    }

    /***
     * 点击
     */
    public void totalClick() {
        // Checkout stays disabled while a request is in flight. Only the handler turns it back on,
        // through setData or message 1; message 2 shows the reload view, whose reload ends in
        // setData.
        progressDialog.show();
        // Blocks taps on checkout until setData or the collect reply turns it back on.
        shop_trolley_settlement.setClickable(false);
    }
    @Override
    protected void onResume() {
        // Reports the page under the name 购物车 to Umeng analytics. onPause closes the same page
        // name, so the two calls must stay paired.
        MobclickAgent.onPageStart("购物车");
        super.onResume();
    }
    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("购物车");
        super.onPause();
    }
}
