/*
 * Runs a product search screen with a text box and a list of past keywords kept in preferences
 * under "search_info". initView loads that history, wires row taps and the keyboard search action,
 * and sets up the delete, cancel and clear buttons. Both the row and keyboard paths send a bundle
 * with type "search" and the keyword to ShopShopListActivity, then finish. A typed search appends
 * its trimmed text to historyList and writes the whole list back as one comma-joined string, so
 * the list and the stored string keep the same order.
 */
package com.obvetor.yosr.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopPreferencesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShopSearchActivity extends ShopBeanActivity implements
        View.OnClickListener {

    @ViewInject(R.id.shop_search_cancel)
    private TextView cancel;

    @ViewInject(R.id.shop_searchedit)
    private EditText mEditText;

    @ViewInject(R.id.shop_search_edit_delete)
    private ImageView delete;

    @ViewInject(R.id.search_list)
    private ListView search_list;

    @ViewInject(R.id.shop_search_clear_btn)
    private Button shop_search_clear_btn;

    @ViewInject(R.id.search_bg)
    private LinearLayout search_bg;
    /**
     * Instance helper used only by the clear button. Loading and saving go through
     * ShopPreferencesUtil's static methods instead.
     */
    ShopPreferencesUtil ps;

    /**
     * Backs the history ListView, so row positions index straight into it. A keyword that is
     * already present is appended again on a new search.
     */
    List<String> historyList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // ViewUtils.inject fills the @ViewInject fields, so it must run before initView, which
        // calls methods on them.
        ViewUtils.inject(this);
        ps = new ShopPreferencesUtil(getApplicationContext());
        initView();
        initData();
    }


    @Override
    public void initView() {
        cancel.setOnClickListener(this);
        delete.setOnClickListener(this);
        shop_search_clear_btn.setOnClickListener(this);
        // Asks the input method to show the keyboard for mEditText after 500 ms. The request runs
        // on the Timer's own thread, not the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mEditText
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditText, 0);
            }
        }, 500);

        // Search history is stored as a comma-separated string
        String[] temp =ShopPreferencesUtil.getUserInfo("search_info").split(",");

        // Each non-empty comma-separated piece becomes one history entry, in stored order.
        for (int i = 0; i < temp.length; i++) {
            if (temp[i].length() > 0) {
                historyList.add(temp[i]);
            }
        }

        // With no history the list gets no adapter at all and shows no rows.
        if (historyList.size() > 0) {
            search_list.setAdapter(new ArrayAdapter<String>(
                    getApplicationContext(), R.layout.text_item, historyList));
        }

        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                disableViewForSeconds(findViewById(R.id.search_list));
                Bundle bundle = new Bundle();
                bundle.putString("type", "search");
                // position is the tapped row. It indexes historyList directly because that list backs
                // the adapter.
                bundle.putString("keyword", historyList.get(position));
                skipActivity(bundle,ShopShopListActivity.class);
                finish();
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Only shows the delete icon. Nothing here hides it again when the text becomes
                // empty; only the delete click at onClick does that.
                if (String.valueOf(mEditText.getText()).length() > 0) {
                    delete.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search action is only wired after the first text change, so pressing search
                // on an untouched box does nothing. Each later change installs a fresh listener
                // that replaces the old one.
                mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            // Only an exactly empty text is rejected. Text of only spaces goes on
                            // to the search, while the history stores its trimmed form.
                            if (String.valueOf(mEditText.getText()).equals("")) {

                                Toast.makeText(getApplicationContext(),
                                                "请输入搜索的商品", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                ShopHelperUtils
                                        .hideKeyBoard(ShopSearchActivity.this);

                                Bundle bundle = new Bundle();
                                bundle.putString("type", "search");
                                bundle.putString("keyword", mEditText.getText()
                                        .toString());
                                skipActivity(bundle,ShopShopListActivity.class);
                                finish();
                                historyList.add(mEditText
                                        .getText().toString().trim());

                                // Joins the history for storage. For example, ["shoes", "bag"]
                                // prints as "[shoes, bag]", the substring drops the brackets, and
                                // removing spaces gives "shoes,bag". Spaces inside a keyword are
                                // removed too.
                                String value = historyList
                                        .toString()
                                        .substring(1,
                                                historyList.toString().length() - 1)
                                        .replace(" ", "");
                                System.out.println(value);
                                ShopPreferencesUtil.saveUserInfo("search_info",
                                        value);
                            }
                        }
                        // Returning false leaves the action unconsumed for every actionId,
                        // including search.
                        return false;
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        // Uses the static bitmap held by ShopMainActivity as the page background.
        @SuppressWarnings("deprecation")
        Drawable drawable = new BitmapDrawable(ShopMainActivity.bitmap);
        search_bg.setBackgroundDrawable(drawable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_search_cancel:
                ShopHelperUtils.hideKeyBoard(this);
                finish();
                break;

            case R.id.shop_search_edit_delete:

                mEditText.setText("");
                delete.setVisibility(View.GONE);

                break;

            // Asks ps to clear the "search_info" entry and empties the in-memory list. It then
            // sets a new adapter over the empty list so the old rows disappear.
            case R.id.shop_search_clear_btn:
                ps.clear("search_info");
                historyList.clear();
                search_list.setAdapter(new ArrayAdapter<String>(
                        getApplicationContext(), R.layout.text_item, historyList));


        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key finishes the screen. The method returns false for
        // every key without calling super.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
        }

        return false;

    }

    @Override
    protected void onResume() {
        // Starts Umeng page timing under the same page name that onPause ends, so the two calls
        // must stay paired.
        MobclickAgent.onPageStart("商品搜索"); // 统计页面
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("商品搜索");
        super.onPause();
    }

}
