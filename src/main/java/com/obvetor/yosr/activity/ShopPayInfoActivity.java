/*
 * Shows the amount to pay, asks the server for Alipay payment info as soon as it opens, and on an
 * Alipay tap runs PayTask with that info on a worker thread. If the SDK reports success, a second
 * worker polls the server until it confirms, and mHandler then moves to ShopPayOverActivity. The
 * other two payment options open ShopPayOverActivity directly with the incoming extras. Both the
 * back button and the hardware back key open ShopOrderDetailActivity for the same order_id.
 */
package com.obvetor.yosr.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.obvetor.yosr.model.AliPayResult;
import com.obvetor.yosr.model.ResultInfo;
import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.utils.ShopAlipayUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

public class ShopPayInfoActivity extends ShopBeanActivity {
	@ViewInject(R.id.shop_info_back) private RelativeLayout shop_info_back;
	@ViewInject(R.id.shop_info_price) private TextView shop_info_price;
	@ViewInject(R.id.shop_info_weixin) private ImageView shop_info_weixin;
	@ViewInject(R.id.shop_info_zifubao) private ImageView shop_info_zifubao;
	@ViewInject(R.id.shop_info_yinglian) private ImageView shop_info_yinglian;
	private String path = "http://shop.example/api/order/pay";
	/**
	 * Set to "ali_pay" when the Alipay option is tapped, and passed to the order-info and
	 * check-payment requests.
	 */
	private String pay_type="";
	private String order_id="";
	
	/**
	 * Stays null until mHandler handles GET_ORDER_INFO_FLAG. Until then an Alipay tap only briefly
	 * disables the button.
	 */
	private String payInfo;
	private String orderJson;
	private String checkPayJson;
	ShopUserModel mUser = ShopUserModel.getInstance();
	private ProgressDialog mProgress = null;
	private ResultInfo resultInfo;
	private ResultInfo checkPaytInfo;
	
	@OnClick({R.id.shop_info_back,R.id.shop_info_weixin,R.id.shop_info_zifubao,R.id.shop_info_yinglian})
	public void onClick(View v){
		Intent intent = null;
		switch (v.getId()) {
		case R.id.shop_info_back:
				intent = new Intent(this,ShopOrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("order_id", getIntent().getExtras().getString("order_id"));
				System.out.println(getIntent().getExtras().getString("order_id"));
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.shop_info_weixin:
			disableViewForSeconds(findViewById(R.id.shop_info_weixin));
			skipActivity(getIntent().getExtras(), ShopPayOverActivity.class);
			break;
		case R.id.shop_info_zifubao:
			pay_type = "ali_pay";
			disableViewForSeconds(findViewById(R.id.shop_info_zifubao));
			if(payInfo != null)
			 {
			 	  Runnable payRunnable = new Runnable() {
			
			        @Override
			        public void run() {
			            PayTask alipay = new PayTask(ShopPayInfoActivity.this);
			            // PayTask.pay blocks until the Alipay flow ends, which is why it runs on
			            // its own thread and not on the main thread.
			            String result = alipay.pay(payInfo);
			            AliPayResult payResult = new AliPayResult(result);
			            String resultStatus = payResult.getResultStatus();
			            // 判断resultStatus 为9000则代表支付成功
			            if (TextUtils.equals(resultStatus, "9000")) {
			                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
			            	checkPayIsSuccess();
			            } 
			        }
			    };
			    Thread payThread = new Thread(payRunnable);
			    payThread.start(); 
		   }
			break;
		case R.id.shop_info_yinglian:
			disableViewForSeconds(findViewById(R.id.shop_info_yinglian));
			skipActivity(getIntent().getExtras(), ShopPayOverActivity.class);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed. All other keys return false, so normal handling
		// continues.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this,ShopOrderDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("order_id", getIntent().getExtras().getString("order_id"));
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			return true;
		}
		return false;
	}
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.shop_info);
	        ViewUtils.inject(this);
	        // Read once here; both getOrderInfo and checkPayIsSuccess send this value.
	        order_id = getIntent().getExtras().getString("order_id");
	        initView();
	    }
	 @SuppressWarnings("unused")
	private void closeProgress() {
	        try {
	            if (mProgress != null) {
	                mProgress.dismiss();
	                mProgress = null;
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	 
	 
	 	/**
	 	 * These codes tell mHandler which worker result arrived; SDK_PAY_FLAG is not sent by any
	 	 * code here.
	 	 */
	 	private static final int SDK_PAY_FLAG = 1;
		private static final int GET_ORDER_INFO_FLAG = 0;
		private static final int ERROR_FLAG = 2;
		private static final int PAY_SUCCESS = 3;
		private Handler mHandler = new Handler() {	
			@Override
		   public void handleMessage(Message msg) {	
			   System.out.println(msg.what);
		    	switch(msg.what){
		        	case GET_ORDER_INFO_FLAG:
		        		// The payment info string given to PayTask is the url field of the
		        		// order-info response.
		        		payInfo = resultInfo.getData().getUrl();
		        	    break;
		        	case PAY_SUCCESS:
		        		Bundle bundle = new Bundle();
		        		bundle.putString("order_id", getIntent().getExtras().getString("order_id"));
		        		// Only order_id is passed on, and this screen finishes first so that back
		        		// from the completion screen skips it.
		        		finish();
		        		skipActivity(bundle, ShopPayOverActivity.class);
		        		break;
		        	case ERROR_FLAG:
		        		Toast.makeText(ShopPayInfoActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
		        		break;
		        	
		    	}	
		    }	
		};	
		
	@Override
	public void initView() {
		shop_info_price.setText("￥"+getIntent().getExtras().getString("price"));
		getOrderInfo();
	}
	
	@Override
	public void initData() {
		
	}

	public void getOrderInfo() {
		Runnable checkRunnable = new Runnable() {
			// Each worker builds one Message and sends it at most once, because a Message cannot
			// be sent twice.
			Message msg = new Message();
			@Override
			public void run() {
				try {
					orderJson = ShopAlipayUtils.getOrderInfoJson(
							ShopPayInfoActivity.this ,mUser.getUser_id(),order_id,mUser.getSex(),path,pay_type).readString();
				// An empty response posts nothing, so no error is shown and payInfo stays null.
				if(!TextUtils.equals(orderJson,"")){
						resultInfo = ShopAlipayUtils.getResultInfoByJson(orderJson);

						if(resultInfo.isResult()){
							msg.what = GET_ORDER_INFO_FLAG;
						}else{
							msg.what = ERROR_FLAG;
						}
					// The server's msg text goes with both the success and the error code, and
					// ERROR_FLAG shows it as a toast.
					msg.obj = resultInfo.getMsg();
					mHandler.sendMessage(msg);
				}
				} catch (Exception e) {
					msg.what = ERROR_FLAG;
					msg.obj = "订单信息获取失败,请检查网络后重试";
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		};		
		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();	
	}
	public void checkPayIsSuccess() {
		Runnable checkRunnable = new Runnable() {
			Message msg = new Message();
			
			@Override
			public void run() {
				// poll the server until it confirms the payment
				while(true){
				try {
					checkPayJson = ShopAlipayUtils.getCheckPayInfo(
							ShopPayInfoActivity.this ,mUser.getUser_id(),order_id,mUser.getSex(),"http://shop.example/api/order/checkpay",pay_type).readString();
					if(!TextUtils.equals(checkPayJson,"")){
						checkPaytInfo = ShopAlipayUtils.getResultInfoByJson(checkPayJson);
						if(checkPaytInfo.isResult()){
							msg.what = PAY_SUCCESS;
							msg.obj = checkPaytInfo.getMsg();
							mHandler.sendMessage(msg);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			}
		};		
		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();	
	}
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("订单支付");
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("订单支付");
		super.onPause();
	}
	
	 
}
