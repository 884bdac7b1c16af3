/*
 * Runs a filter screen over the attribute list that ShopShopListActivity exposes as static
 * attrList, where each value carries a "1"/"0" selected flag. stringmap and keyMap hold, by
 * attribute index, the labels and ids of the selected values. The adapter shows those labels per
 * row, or grey "全部" when nothing is chosen. A row tap records mPosition and opens
 * ShopShopScreenDetailActivity. When ShopShopScreenDetailActivity.isTag is set, onResume rebuilds
 * that row's lists through changeText. OK turns keyMap into a JSON filter string in the static
 * filter field; cancel and clear only touch the flags.
 */
package com.obvetor.yosr.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetor.yosr.adapter.ShopBeanAdapter;
import com.obvetor.yosr.adapter.ViewHolder;
import com.obvetor.yosr.model.ShopListModel;
import com.obvetor.yosr.utils.BgSelectorUtils;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopShopScreenActivity extends ShopBeanActivity implements
        View.OnClickListener {

    @ViewInject(R.id.shop_screen_listview)
    private ListView listview;

    @ViewInject(R.id.shop_shop_screen_cancel)
    private TextView cancel;

    @ViewInject(R.id.shop_shop_screen_ok)
    private TextView ok;

    @ViewInject(R.id.shop_shop_srceen_clear_btn)
    private Button clearBtn;

    @ViewInject(R.id.screen_ll)
    private LinearLayout screen_ll;
    /**
     * Null until initView finds a non-null attrList.
     */
    ListViewAdapter adapter;
    List<String> itemList;
    List<String> keyList;
    /**
     * Keyed by index in attrList. Attributes with no selected value have no entry here or in
     * keyMap, not an empty list.
     */
    Map<Integer, List<String>> stringmap = new HashMap<Integer, List<String>>();
    Map<Integer, List<String>> keyMap = new HashMap<Integer, List<String>>();
    List<List<ShopListModel.Data.Attr.attrValue>> allList = new ArrayList<List<ShopListModel.Data.Attr.attrValue>>();
    List<ShopListModel.Data.Attr.attrValue> attrList;

    Map<String, String> filterMap = new HashMap<String, String>();
    String key = null;

    /**
     * Static, so they outlive this activity. isTrue records whether OK (true) or cancel (false)
     * ended the screen, and filter holds the JSON built on OK.
     */
    public static Boolean isTrue = false;
    public static String filter = null;
    /**
     * Starts at 1 and is set to 2 by the clear button. Nothing in this class sets it back to 1,
     * and being static it carries over to later instances.
     */
    public static int CLEAR_TAG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_shop_screen_activity);
        ViewUtils.inject(this);
        initView();
    }

    @Override
    public void initView() {

        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        @SuppressWarnings("deprecation")
        Drawable drawable = new BitmapDrawable(ShopMainActivity.bitmap);
        screen_ll.setBackgroundDrawable(drawable);

        if (ShopShopListActivity.attrList != null) {
            // Example: values [red selected, blue not, green selected] at index 0 give stringmap
            // {0: [red, green]} and keyMap {0: [idRed, idGreen]}. The put runs once per selected
            // value but stores the same list objects each time.
            for (int i = 0; i < ShopShopListActivity.attrList.size(); i++) {
                // One list of selected values and ids per attribute
                itemList = new ArrayList<String>();
                keyList = new ArrayList<String>();
                for (int j = 0; j < ShopShopListActivity.attrList.get(i)
                        .getList().size(); j++) {
                    if (ShopShopListActivity.attrList.get(i).getList().get(j)
                            .getSelected().equals("1")) {
                        itemList.add(ShopShopListActivity.attrList.get(i)
                                .getList().get(j).getValue());
                        keyList.add(ShopShopListActivity.attrList.get(i)
                                .getList().get(j).getId());
                        stringmap.put(i, itemList);
                        keyMap.put(i, keyList);

                    }

                }
            }

            adapter = new ListViewAdapter(getApplicationContext(), ShopShopListActivity.attrList);
            listview.setAdapter(adapter);
        }

    }

    @Override
    public void initData() {

    }

    private class ListViewAdapter extends ShopBeanAdapter<ShopListModel.Data.Attr> {

        /**
         * Holds the text view of the row drawn most recently, since each getView call overwrites
         * it.
         */
        TextView text;

        /**
         * Index of the row last tapped, 0 until a tap. changeText and the redraw branch in getView
         * both use it.
         */
        private int mPosition = 0;

        public ListViewAdapter(Context context, List<ShopListModel.Data.Attr> list) {
            super(context, list);

        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(context, position, convertView,
                    parent, R.layout.shop_screen_list_item);

            final RelativeLayout re = holder
                    .getView(R.id.shop_shop_screen_re);

            final TextView name = holder.getView(R.id.shop_shop_screen_name);
            text = holder.getView(R.id.shop_shop_screen_text);

            name.setText(list.get(position).getAttr_name());

            text.setTag(position);

            // After the detail screen has been used, the mPosition row is redrawn: red with the
            // selected values, or grey "全部" once cleared. The other rows are drawn from
            // stringmap below.
            if (ShopShopScreenDetailActivity.isTag && position == mPosition) {
                for (int i = 0; i < ShopShopListActivity.attrList.get(mPosition).getList()
                        .size(); i++) {
                    // With CLEAR_TAG 1 the row shows stringmap's labels in red whenever some value
                    // is selected. After a clear it shows grey "全部" whenever some value is
                    // unselected. Either way the text is set once per matching value, with the
                    // same result.
                    if (CLEAR_TAG == 1) {
                        if (ShopShopListActivity.attrList.get(mPosition).getList().get(i)
                                .getSelected().equals("1")) {
                            if (Integer.valueOf(text.getTag().toString()) == mPosition) {
                                text.setTextColor(Color.parseColor("#d63f44"));
                                // List toString minus its brackets, so [red, green] shows as "red,
                                // green". This needs stringmap to hold an entry for mPosition,
                                // which changeText puts before notifying.
                                String value = stringmap.get(mPosition).toString()
                                        .substring(1,
                                                stringmap.get(mPosition).toString()
                                                        .length() - 1);
                                text.setText(value);
                            }


                        }
                    } else {

                        if (ShopShopListActivity.attrList.get(mPosition).getList().get(i)
                                .getSelected().equals("0")) {
                            if (Integer.valueOf(text.getTag().toString()) == mPosition) {
                                text.setTextColor(Color.parseColor("#cecece"));
                                text.setText("全部");
                            }
                        }
                    }
                }
            } else {
                // Rows with no selected value in stringmap show grey "全部".
                if (stringmap.get(position) != null && stringmap.get(position).size() > 0) {
                    text.setTextColor(Color.parseColor("#d63f44"));
                    String value = stringmap.get(position).toString()
                            .substring(1,
                                    stringmap.get(position).toString().length() - 1);
                    text.setText(value);
                } else {
                    text.setTextColor(Color.parseColor("#cecece"));
                    text.setText("全部");
                }

            }

            re.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Recorded before launch so that changeText in onResume rebuilds the row that
                    // was opened. The detail screen receives the same index under "position".
                    mPosition = position;
                    Intent intent = new Intent(ShopShopScreenActivity.this,
                            ShopShopScreenDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            });

            return holder.getConvertView();
        }

        /**
         * Reads the selected flags of the mPosition attribute as they now stand and puts fresh
         * lists into both maps. This means an attribute left with no selection gets an empty list
         * rather than no entry. notifyDataSetChanged then redraws the rows.
         */
        public void changeText() {

            itemList = new ArrayList<String>();
            keyList = new ArrayList<String>();
            keyList.clear();
            itemList.clear();
            for (int i = 0; i < ShopShopListActivity.attrList.get(mPosition).getList().size(); i++) {
                if (ShopShopListActivity.attrList.get(mPosition).getList().get(i)
                        .getSelected().equals("1")) {
                    itemList.add(ShopShopListActivity.attrList.get(mPosition)
                            .getList().get(i).getValue());
                    keyList.add(ShopShopListActivity.attrList.get(mPosition)
                            .getList().get(i).getId());

                }
            }

            stringmap.put(mPosition, itemList);
            keyMap.put(mPosition, keyList);
            notifyDataSetChanged();

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.shop_shop_screen_cancel:
                isTrue = false;
                finish();
                break;

            // For each attribute with at least one selected value, maps its attr_id to its ids
            // joined by ", ". For example, keyMap {0: [12, 15]} with attr_id "3" gives "3" -> "12,
            // 15". keyMap must hold an entry for every such attribute, or get(i) returns null.
            case R.id.shop_shop_screen_ok:
                isTrue = true;

                for (int i = 0; i < ShopShopListActivity.attrList.size(); i++) {
                    for (int j = 0; j < ShopShopListActivity.attrList.get(i)
                            .getList().size(); j++) {
                        if (ShopShopListActivity.attrList.get(i).getList().get(j)
                                .getSelected().equals("1")) {
                            key = ShopShopListActivity.attrList.get(i).getAttr_id();

                            String value = keyMap.get(i).toString()
                                    .substring(
                                            1,
                                            keyMap.get(i).toString().length() - 1);

                            filterMap.put(key, value);

                        }
                    }
                }
                try {
                    // If the conversion throws, filter keeps its earlier value while isTrue is
                    // still true and the screen still finishes.
                    filter = ShopHelperUtils.setJosn(filterMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();

                break;

            case R.id.shop_shop_srceen_clear_btn:
                // Makes the redraw branch in getView show "全部" for the tapped row after a return
                // from the detail screen.
                CLEAR_TAG = 2;
                BgSelectorUtils.addTouchDrak(findViewById(R.id.shop_shop_srceen_clear_btn));

                for (int i = 0; i < ShopShopListActivity.attrList.size(); i++) {
                    for (int j = 0; j < ShopShopListActivity.attrList.get(i)
                            .getList().size(); j++) {
                        ShopShopListActivity.attrList.get(i).getList().get(j)
                                .setSelected("0");
                    }
                }
                // Rebuilds the adapter and listeners. initView only adds map entries for selected
                // values, so the old entries are removed first.
                stringmap.clear();
                keyMap.clear();
                initView();

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes on both the down and the up event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;

    }

    @Override
    protected void onResume() {
        // Page timing under the name that onPause ends. The isTag check covers the return from the
        // detail screen; on the first resume after creation it is normally false, since onDestroy
        // resets it.
        MobclickAgent.onPageStart("商品筛选1"); // 统计页面

        if (ShopShopScreenDetailActivity.isTag) {
            adapter.changeText();

        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("商品筛选1");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset so a new instance of this screen does not take the detail-return paths in onResume
        // and getView.
        ShopShopScreenDetailActivity.isTag = false;

    }

}
