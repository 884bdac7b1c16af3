/*
 * Lets the user tick values of one product filter attribute, chosen by the intent extra "position"
 * as an index into ShopShopListActivity.attrList. initView copies each value's selected flag ("1"
 * or "0") into the static isSelector map keyed by row. The adapter draws a check icon from that
 * map and toggles it on tap, and onClick writes the map back to the flags on OK. Results reach the
 * filter screen through the statics ShopShopScreenActivity.CLEAR_TAG and isTag. For single-choice
 * attributes, a row tap writes the flags itself and closes the screen.
 */
package com.obvetor.yosr.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.yosr.adapter.ShopBeanAdapter;
import com.obvetor.yosr.adapter.ViewHolder;
import com.obvetor.yosr.model.ShopListModel;
import com.obvetor.yosr.utils.BgSelectorUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品筛选子
 */
public class ShopShopScreenDetailActivity extends ShopBeanActivity implements View.OnClickListener{
    @ViewInject(R.id.screen_detail_ll)
    private LinearLayout screen_detail_ll;
    @ViewInject(R.id.shop_shop_detail_screen_cancel)
    private TextView cancel;
    @ViewInject(R.id.shop_shop_detail_screen_ok)
    private TextView ok;
    @ViewInject(R.id.shop_shop_detail_srceen_clear_btn)
    private Button clearBtn;
    @ViewInject(R.id.shop_shop_detail_screen_listview)
    private ListView listview;
    ShopShopScreenDetailListAdapter adapter;
    /**
     * Static and keyed by row index, so entries outlive one opening of this screen; initView
     * re-seeds it each time before the adapter reads it.
     */
    public static Map<Integer,Boolean> isSelector = new HashMap<Integer,Boolean>();
    /**
     * Set false on open and on cancel, and true on OK or on any row tap.
     */
    public static Boolean isTag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_shop_screen_detail_activity);
        ViewUtils.inject(this);
        // Reset here because isTag is static and would otherwise keep the value from the previous
        // opening.
        isTag = false;
        initView();
    }

    @Override
    public void initView() {
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        // The background reuses the static bitmap held by ShopMainActivity.
        Drawable drawable = new BitmapDrawable(ShopMainActivity.bitmap);
        screen_detail_ll.setBackgroundDrawable(drawable);
        // Rows 0 to 3 always get an entry, even when the attribute has fewer values, so the clear
        // button's size-based loop covers at least four keys.
        for (int i = 0; i < 4; i++) {
            isSelector.put(i, false);
        }
        // Example: flags "0","1","0" give {0:false, 1:true, 2:false, 3:false}. A flag other than
        // "0" or "1" leaves that row's earlier entry in place.
        for(int i=0;i<ShopShopListActivity.attrList.get(getIntent().getExtras().getInt("position")).getList().size();i++){
            if (ShopShopListActivity.attrList.get(getIntent().getExtras().getInt("position")).getList().get(i).getSelected().equals("0")) {
                isSelector.put(i, false);
            } else if(ShopShopListActivity.attrList.get(getIntent().getExtras().getInt("position")).getList().get(i).getSelected().equals("1")){
                isSelector.put(i, true);
            }
        }
        // The adapter gets the same map object, so changes made by onClick and by the row
        // listeners show on the next redraw.
        adapter = new ShopShopScreenDetailListAdapter(getApplicationContext(), 
                ShopShopListActivity.attrList.get(getIntent().getExtras().getInt("position")).getList(), isSelector);
        listview.setAdapter(adapter); 
    }

    @Override
    public void initData() {
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.shop_shop_detail_screen_cancel:
            // Cancel leaves the attribute's flags as they were, but sets CLEAR_TAG to 1 when any
            // row is still ticked; with no ticks CLEAR_TAG keeps its current value.
            for(int i=0;i<ShopShopListActivity.attrList.get(getIntent().getExtras().getInt("position")).getList().size();i++){
            if(isSelector.get(i)!=false){
                ShopShopScreenActivity.CLEAR_TAG = 1;
            }
            }
            finish();
            isTag = false;
            break;
        case R.id.shop_shop_detail_screen_ok:
            isTag = true;
            ShopShopScreenActivity.CLEAR_TAG = 2;//这个2 传给父的
            // Each row's flag is rewritten from the map, and CLEAR_TAG becomes 1 if any row is
            // ticked. For example, ticks on rows 1 and 2 of three give flags "0","1","1" and
            // CLEAR_TAG 1, while no ticks leave it at 2.
            for(int i=0;i<ShopShopListActivity.attrList.get(getIntent().getExtras().getInt("position")).getList().size();i++){
            if(isSelector.get(i)!=false){
                ShopShopScreenActivity.CLEAR_TAG = 1;
                ShopShopListActivity.attrList.get(getIntent().getExtras().getInt("position")).getList().get(i).setSelected("1");
                
            }else
                ShopShopListActivity.attrList.get(getIntent().getExtras().getInt("position")).getList().get(i).setSelected("0");
            }
            finish();
            break;
        case R.id.shop_shop_detail_srceen_clear_btn:
            // Clearing resets only the map and the icons; the attribute's flags change only when
            // OK writes them, and cancel keeps them.
            ShopShopScreenActivity.CLEAR_TAG = 2; 
            BgSelectorUtils.addTouchDrak(findViewById(R.id.shop_shop_detail_srceen_clear_btn));
            
            // 遍历所有的值隐藏对号图片
            for (int i = 0; i < isSelector.size(); i++) {
                // Keys run from 0 to size-1 because initView fills them contiguously from 0.
                isSelector.put(i, false);
            }
             adapter.notifyDataSetChanged();
            break;

        default:
            break;
        }
    }
    /**
     * 筛选适配器 -子
     */
    public class ShopShopScreenDetailListAdapter extends ShopBeanAdapter<ShopListModel.Data.Attr.attrValue> {
        /**
         * The activity's static map, held here so the rows and the activity see the same ticks.
         */
        private Map<Integer,Boolean> isSelector;
        public ShopShopScreenDetailListAdapter(Context context, List<ShopListModel.Data.Attr.attrValue> list,Map<Integer,Boolean> isSelector) {
            super(context, list);
            this.isSelector = isSelector;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            
            // ViewHolder.get reuses convertView when one is given, so the icon's visibility is set
            // in both branches to drop a recycled row's earlier state.
            ViewHolder holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_shop_screen_detail_list_item);
            TextView name = holder.getView(R.id.shop_shop_screen_detail_list_item_name);
            final ImageView selector = holder.getView(R.id.shop_shop_screen_detail_list_item_selector);
            // Here position is the row in this list; the intent extra of the same name is the
            // attribute index.
            final ShopListModel.Data.Attr.attrValue data = list.get(position);
            if(isSelector.get(position)){
                selector.setVisibility(View.VISIBLE);
            }else{
                selector.setVisibility(View.GONE);
            }
            name.setText(data.getValue());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isTag = true;
                    // The loop length comes from the filter list in ShopShopListActivity.tempModel
                    // at the same attribute index, not from attrList.
                    for (int i = 0; i < ShopShopListActivity.tempModel.getData().getAttr_filter().get(getIntent().getExtras().getInt("position")).getList().size(); i++) {
                        // With multiChoice "0", the tapped row becomes the only ticked one in both
                        // the map and the attribute's flags. CLEAR_TAG is set to 1 and the screen
                        // closes without waiting for OK.
                        if (ShopShopListActivity.attrList.get(getIntent().getExtras().getInt("position")).getMultiChoice().equals("0")) {
                            if (i == position) {
                                isSelector.put(i, true);
                                ShopShopListActivity.attrList.get(getIntent().getExtras().getInt("position")).getList().get(i).setSelected("1");
                            } else {
                                isSelector.put(i, false);
                                ShopShopListActivity.attrList.get(getIntent().getExtras().getInt("position")).getList().get(i).setSelected("0");
                            }
                            ShopShopScreenActivity.CLEAR_TAG = 1;
                            finish();
                        } else {
                            // Otherwise only the tapped row's map entry flips, and the flags are
                            // written when OK is pressed.
                            if (i == position) {
                                if(isSelector.get(i)){
                                    isSelector.put(i, false);
                                }else{
                                    isSelector.put(i, true);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } 
                }
            });
            return holder.getConvertView();
        }
        
    }
    @Override
    protected void onResume() {
        // The page name matches the onPageEnd call in onPause, so Umeng pairs the start and end of
        // this page.
        MobclickAgent.onPageStart("商品筛选2"); // 统计页面
        super.onResume();
    }
    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("商品筛选2");
        super.onPause();
    }
   
}
