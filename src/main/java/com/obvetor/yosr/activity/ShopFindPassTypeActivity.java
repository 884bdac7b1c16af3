/*
 * Lets the user choose how to recover a password: by phone number, which opens
 * ShopFindPassByMobileActivity, or by email, which opens ShopEmailNameActivity. A back control
 * closes the screen. One onClick handles all three views, and initView registers them after
 * ViewUtils.inject has filled the fields.
 */
package com.obvetor.yosr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.privaren.YouSe.R;

public class ShopFindPassTypeActivity extends ShopBeanActivity implements
        View.OnClickListener {

    @ViewInject(R.id.shop_newpass_back)
    private RelativeLayout back;// 返回

    @ViewInject(R.id.shop_findpass_type_by_mobile_ll)
    private LinearLayout shop_findpass_type_by_mobile_ll;

    @ViewInject(R.id.shop_findpass_type_by_email_ll)
    private LinearLayout shop_findpass_type_by_email_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_findpass_type_activity);
        // Must come before initView, which uses the injected fields.
        ViewUtils.inject(this);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_newpass_back: // 返回
                finish();
                // Plays the slide-out exit animation in place of the default transition.
                overridePendingTransition(0, R.anim.push_right_out);
                break;
            case R.id.shop_findpass_type_by_mobile_ll:
                // The tapped row is looked up by its own id and disabled before the next screen
                // opens, and the email row does the same.
                disableViewForSeconds(findViewById(v.getId()));
                skipActivity(ShopFindPassByMobileActivity.class);//跳转到通过手机号找回密码的画面
                break;
            case R.id.shop_findpass_type_by_email_ll:
                disableViewForSeconds(findViewById(v.getId()));
                skipActivity(ShopEmailNameActivity.class);//跳转到通过邮箱找回密码的画面
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        back.setOnClickListener(this);
        shop_findpass_type_by_mobile_ll.setOnClickListener(this);
        shop_findpass_type_by_email_ll.setOnClickListener(this);
    }

    /**
     * Nothing to load, because this screen only navigates.
     */
    @Override
    public void initData() {
    }
}
