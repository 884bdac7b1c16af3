/*
 * Lets the user choose an invoice type, company or individual, and enter invoice text, then hands
 * the choice back by writing a string to a static field of ShopOrderReadyActiviy and closing. The
 * two check controls swap their icons and text colors to show which type is selected and set type,
 * which starts as individual. The send button joins type and text as "type:text" before finishing.
 */
package com.obvetor.yosr.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

/**
 * 发票
 */
public class ShopFaPiaoActivity extends ShopBeanActivity {
	@ViewInject(R.id.fapiao_company_check)
	private ImageView companyCheck;
	@ViewInject(R.id.fapiao_company_text)
	private TextView companyText;
	@ViewInject(R.id.fapiao_individual_check)
	private ImageView individualCheck;
	@ViewInject(R.id.fapiao_individual_text)
	private TextView individualText;
	@ViewInject(R.id.fapiao_send)
	private Button btnSend;
	@ViewInject(R.id.fapiao_edit)
	private EditText edit;
	/**
	 * Invoice type, individual by default; switched by the two check controls and used as the
	 * prefix of the saved string.
	 */
	String type="个人";
	@ViewInject(R.id.shop_zhipiao_back)
	private RelativeLayout shop_zhipiao_back;
	
	@OnClick({R.id.shop_zhipiao_back,R.id.fapiao_company_check,R.id.fapiao_individual_check})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.shop_zhipiao_back:
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.fapiao_company_check:
			// The selected option gets the selected icon and black text, and the other is greyed
			// out.
			companyCheck.setImageResource(R.drawable.shop_shoptrolley_list_item_sec_icon);
			companyText.setTextColor(Color.parseColor("#000000"));
			individualCheck.setImageResource(R.drawable.shop_shoptrolley_list_item_notsec_icon);
			individualText.setTextColor(Color.parseColor("#9a9a9a"));
			type="公司";
			break;
		case R.id.fapiao_individual_check:
			individualCheck.setImageResource(R.drawable.shop_shoptrolley_list_item_sec_icon);
			individualText.setTextColor(Color.parseColor("#000000"));
			companyCheck.setImageResource(R.drawable.shop_shoptrolley_list_item_notsec_icon);
			companyText.setTextColor(Color.parseColor("#9a9a9a"));
			type="个人";
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_zhipiao);
		// Injection must run before initView, which sets a listener on the injected btnSend.
		ViewUtils.inject(this);
		initData();
		initView();
	}
	@Override
	public void initView() {
		btnSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// E.g. company type with text "ABC" gives "公司:ABC"; empty text still saves "个人:".
				ShopOrderReadyActiviy.fapiao=type+":"+edit.getText().toString();
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});
		
	}

	@Override
	public void initData() {
	}
	@Override
	protected void onResume() {
		// Paired with onPageEnd in onPause so analytics times this page.
		MobclickAgent.onPageStart("发票"); 
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("发票");
		super.onPause();
	}


	
}
