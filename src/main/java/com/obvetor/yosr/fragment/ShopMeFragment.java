/*
 * Builds the member home page: it loads the member's order counts and recent orders on a worker
 * thread, fills the page from them, and sends each tile tap to the matching activity. The worker
 * threads touch no views; they store the reply or pack it in a Message and post it to handler,
 * which parses it, fills the page or shows the reload view, and closes the progress dialog. The
 * calls run in this order: onCreateView shows the dialog, initView binds the views and calls
 * getData, and handler case 0 calls initData. Tapping the avatar opens a picture picker for
 * request code 3, and the returned file is decoded and uploaded. Handler case 2 then writes the
 * new avatar URL into the shared user and into preferences.
 */
package com.obvetor.yosr.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.activity.ShopAddressActivity;
import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.obvetor.yosr.activity.ShopInformationActivity;
import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.activity.ShopMyCollectActivity;
import com.obvetor.yosr.activity.ShopMyMessageActivity;
import com.obvetor.yosr.activity.ShopOrderListActivity;
import com.obvetor.yosr.activity.ShopPrefectActivity;
import com.obvetor.yosr.activity.ShopSelectPicActivity;
import com.obvetor.yosr.activity.ShopSetUpActivity;
import com.obvetor.yosr.activity.ShopUserSafeActivity;
import com.obvetor.yosr.adapter.ShopUserOrderListAdapter;
import com.obvetor.yosr.custom.ui.CustomProgressDialog;
import com.obvetor.yosr.custom.ui.ShopMyListView;
import com.obvetor.yosr.engin.ShopContentEngineImp;
import com.obvetor.yosr.engin.ShopLoginEngineImp;
import com.obvetor.yosr.model.ShopCurrentResult;
import com.obvetor.yosr.model.ShopMemberCountModel;
import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.obvetor.yosr.utils.ShopPreferencesUtil;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class ShopMeFragment extends Fragment implements View.OnClickListener {

	

	private LinearLayout mycollect_ll;
	
	private LinearLayout shop_me_setup_ll;
	private LinearLayout shop_me_success_ll;
	
	private RelativeLayout shop_user_myorder;
	private TextView shop_user_core;
	private LinearLayout coupon_ll;
	private LinearLayout manager_ll;
	private LinearLayout safe_ll;
	private RelativeLayout obligation_ll;
	private RelativeLayout planshipped_ll;
	private RelativeLayout receive_ll;
	private RelativeLayout plansingle_ll;
	
	private TextView shop_user_obligation_count;
	private TextView shop_user_planshipped_count;
	private TextView shop_user_receive_count;
	private TextView shop_user_plansingle_count;
	
	
	private ShopMyListView orderListView;
	
	/**
	 * Set in onActivityResult and read again in handler case 2 to re-decode the uploaded image, so
	 * it must still point at the picked file when that message arrives.
	 */
	File avatarFile;
	//用户名
	private TextView successUserName;

	//用户头像
	private ImageView successUserIcon;
	
	private TextView shop_user_name_update;
	
	
	/**
	 * 上传头像将要使用的图片
	 */
	Bitmap avatarBitmap;
	
	private ViewStub me_viewstub; 
	private LinearLayout top_ll;
	
	private LinearLayout me_ll;
	
	/**
	 * Shared singleton user: changeLogin reads the name and avatar from it, the upload sends it,
	 * and case 2 writes the new avatar URL back into it.
	 */
	ShopUserModel mUser = ShopUserModel.getInstance(); 
	
	public ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private CustomProgressDialog progressDialog;
    //photo_path
    public static String picPath=null;
    public static Bitmap bitmap;
    public static String picName ;
    /**
     * Raw member-home reply, written by the getData worker before it posts message 0; only case 0
     * reads it.
     */
    String result = null;
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.shop_me_frgment_activity, container,false);
		
		// Caches in memory and on disk and honours EXIF orientation; changeLogin uses these
		// options for the avatar.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)	
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		
		// Leaves the activity-wide flag true, whatever value it had before.
		if(!ShopMainActivity.isFirst){
			ShopMainActivity.isFirst = true;
		}
	
		progressDialog = CustomProgressDialog.createDialog(getActivity());
		
		progressDialog.setMessage("正在加载中...");

	    // With cancelable off, Back would not close the dialog by itself; the key listener below
	    // lets Back cancel it, and returning true marks the key as handled.
	    progressDialog.setCancelable(false);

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
        // Shown before initView because initView starts the load; initData, the failure branch of
        // case 0 and case 1 all dismiss it.
        progressDialog.show();
		
		initView(view);
	
		return view;
	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	// Request code 3 matches the one onClick uses for the picture picker; any other result
	    	// only goes on to super.
	    	if (resultCode == Activity.RESULT_OK&&requestCode == 3) {
	    		// Clears the old picture while the new one uploads.
	    		successUserIcon.setImageBitmap(null);
	    		picPath =data.getStringExtra("photo_path");
	    		
	    		// The file name is the last path segment, e.g. "/sdcard/DCIM/a.jpg" splits into
	    		// "", "sdcard", "DCIM", "a.jpg", giving "a.jpg".
	    		String[] strings = picPath.split("/");
				
				picName = strings[strings.length - 1];
				  BitmapFactory.Options options = new BitmapFactory.Options();  
				  // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving the
				  // bitmap's memory.
				  options.inPreferredConfig = Bitmap.Config.RGB_565;
				  options.inPurgeable = true;
				  options.inInputShareable = true;
				  avatarFile = new File(picPath);
				  System.out.println(avatarFile);
			      avatarBitmap = BitmapFactory.decodeFile(picPath, options); 
			      System.out.println(avatarBitmap);
			      
			      // The upload's reply comes back to handler as message 2, or as message 1 on
			      // failure.
			      uploadAvatar(avatarFile);
	    	}
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fetches the member home data off the main thread. The raw response is stored in result
	 * before message 0 is posted, so case 0 reads it after the write. Any exception posts message
	 * 1 instead. Without a network a toast is shown and message 1 is posted as well.
	 */
	public void getData(){
		if (ShopNetUtil.checkNetWork(getActivity())) {
			// 进行网络访问的动作
			new Thread(new Runnable() {
				@Override
				public void run() {
					ShopContentEngineImp contentEngineImp = ShopContentEngineImp
							.getInstance();
					try {
						
						// The field is written before the message is posted, so case 0 reads the
						// finished reply.
						result = contentEngineImp.httpMemberHome();
			
						handler.sendMessage(handler.obtainMessage(0));
						
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(1));
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(getActivity(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
			handler.sendMessage(handler.obtainMessage(1));
		}
		
	}
	/**
	 * Set by case 0 and read by initData, which uses its data counts and order_list with no null
	 * check.
	 */
	ShopMemberCountModel memberModel;
	
	
	/**
	 * Shows the dialog and uploads the avatar on a worker thread. The result arrives as message 2
	 * with the ShopCurrentResult in obj. IOException and HttpException post message 1, which
	 * closes the dialog and shows the reload view.
	 */
	private void uploadAvatar(final File avatar) {
		
		// Shown again because the upload can start after the first load has already closed the
		// dialog; in the no-network branch it is dismissed at once and no message is posted.
		progressDialog.show(); 

		if (ShopNetUtil.checkNetWork(getActivity())) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Gives this worker thread its own Looper before the upload call; loop() is not
				// started, so nothing queued on it is processed.
				Looper.prepare();
				
				ShopLoginEngineImp loginEngineImp = ShopLoginEngineImp.getInstance();
				
				try {
					ShopCurrentResult resultModel = loginEngineImp.httpAvatar(mUser,avatar);
					
					handler.sendMessage(handler.obtainMessage(2, resultModel));
					
				} catch (IOException e) {
					
					handler.sendMessage(handler.obtainMessage(1));
					e.printStackTrace();
				} catch (HttpException e) {
					handler.sendMessage(handler.obtainMessage(1));
					e.printStackTrace();
				}
			}
		}).start();
	} else {
		Toast.makeText(getActivity(), "当前无网络连接...", Toast.LENGTH_LONG).show();
		progressDialog.dismiss();
	}
	}
	
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the fragment, and
	 * UI work from the worker threads runs here. what values: 0 member data fetched, 1 fetch
	 * or avatar upload failed, 2 avatar upload result.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply that comes after the fragment has left its activity has no page to fill.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// 头像上传结果
			case 2:
				ShopCurrentResult loginModel = (ShopCurrentResult) msg.obj;
				try {
					// Code 0 is success; any other code shows the server's error_description and
					// keeps the old avatar.
					if (loginModel.getCode() == 0) {
						mUser.setAvatar(loginModel.getResult().getAvatar());
						ShopPreferencesUtil spu = new ShopPreferencesUtil(getActivity());
						
						// The stored "user" entry is cleared and rewritten so that preferences
						// carry the new avatar URL too.
						spu.clear("user");
						spu.save(mUser);
						
						// Decodes the file again with default options, replacing the RGB_565
						// bitmap made in onActivityResult.
						avatarBitmap = BitmapFactory.decodeFile(avatarFile.getAbsolutePath());
					    successUserIcon.setImageBitmap(avatarBitmap);
						
						Toast.makeText(getActivity(), "头像上传成功", Toast.LENGTH_SHORT).show();
						
						
					} else {
						Toast.makeText(getActivity(), loginModel.getError_description(), Toast.LENGTH_SHORT).show();
						
						
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// The dialog closes whether the upload succeeded, was refused, or saving threw
				// IOException.
				if (progressDialog.isShowing())
					progressDialog.dismiss();

				break;
				
			case 0:
				
				 // The reply must parse into ShopMemberCountModel; its result flag picks between
				 // filling the page and showing the reload view.
				 memberModel = ShopGsonTools
					.changeGsonToBean(result, ShopMemberCountModel.class);
				 System.out.println(memberModel.toString());
					if (memberModel.result) {
						
						
						initData();
						
					} else {
						me_viewstub.setVisibility(View.VISIBLE);
						
						if (progressDialog.isShowing())
							progressDialog.dismiss();
					}
					break;
					
			case 1:
				
				me_viewstub.setVisibility(View.VISIBLE);
				
				if (progressDialog.isShowing())
					progressDialog.dismiss();

				break;
				

			}
		}
	};
	
	public void changeLogin() {

		try {
			// The name is stored URL-encoded, e.g. "a%20b" is shown as "a b".
			String username = URLDecoder
					.decode(mUser.getName(), "utf-8");
			successUserName.setText(username);
			
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The current time, to the second, is appended as a query so the avatar URL changes on
		// each call and the loader treats it as a new image instead of reusing its cached copy.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd    hh:mm:ss");
		String date = sDateFormat.format(new Date());
		// With no avatar URL, the bundled default picture is shown.
		if (mUser.getAvatar() == null) {
			successUserIcon.setImageResource(R.drawable.user_moren_f);
		} else {
			ImageLoader.getInstance().displayImage(mUser.getAvatar() + "?random=" + date,
					successUserIcon, options);
		}

	}

	public void initView(View view){
		
		mycollect_ll = (LinearLayout)view.findViewById(R.id.shop_user_mycollect_ll);
		mycollect_ll.setOnClickListener(this);
		
		coupon_ll = (LinearLayout)view.findViewById(R.id.shop_user_coupon_ll);
		coupon_ll.setOnClickListener(this);
		
		manager_ll = (LinearLayout)view.findViewById(R.id.shop_user_manager_address_ll);
		manager_ll.setOnClickListener(this);
		
		safe_ll = (LinearLayout)view.findViewById(R.id.shop_user_safe_ll);
		safe_ll.setOnClickListener(this);
		
		obligation_ll = (RelativeLayout)view.findViewById(R.id.shop_user_obligation_ll);
		obligation_ll.setOnClickListener(this);
		
		planshipped_ll = (RelativeLayout)view.findViewById(R.id.shop_user_planshipped_ll);
		planshipped_ll.setOnClickListener(this);
		
		receive_ll = (RelativeLayout)view.findViewById(R.id.shop_user_receive_ll);
		receive_ll.setOnClickListener(this);
		
		plansingle_ll = (RelativeLayout)view.findViewById(R.id.shop_user_plansingle_ll);
		plansingle_ll.setOnClickListener(this);

		shop_user_myorder = (RelativeLayout)view.findViewById(R.id.shop_user_myorder);
		shop_user_myorder.setOnClickListener(this);
		

		shop_user_core = (TextView)view.findViewById(R.id.shop_user_core);//我的座右铭
		shop_user_core.setOnClickListener(this);
		
		// The list stays empty until initData gives it an adapter.
		orderListView = (ShopMyListView)view.findViewById(R.id.shop_user_order_listview);
		
		shop_me_setup_ll = (LinearLayout)view.findViewById(R.id.shop_me_setup_ll);
		shop_me_setup_ll.setOnClickListener(this);
		
		
		//显示用户名
		successUserName = (TextView) view
				.findViewById(R.id.shop_user_name);
		//用户头像
	    successUserIcon = (ImageView) view.findViewById(R.id.shop_login_user_icon);
		successUserIcon.setOnClickListener(this);
		
		shop_user_obligation_count = (TextView)view.findViewById(R.id.shop_user_obligation_count);
		shop_user_planshipped_count = (TextView)view.findViewById(R.id.shop_user_planshipped_count);
		shop_user_receive_count = (TextView)view.findViewById(R.id.shop_user_receive_count);
		shop_user_plansingle_count = (TextView)view.findViewById(R.id.shop_user_plansingle_count);
		
		shop_user_name_update = (TextView)view.findViewById(R.id.shop_user_name_update);
		shop_user_name_update.setOnClickListener(this);
		
		
		
		
		me_viewstub = (ViewStub)view.findViewById(R.id.me_viewstub);
		
		shop_me_success_ll = (LinearLayout)view.findViewById(R.id.shop_me_success_ll);
		
		top_ll = (LinearLayout)view.findViewById(R.id.top_ll);
		
		me_ll = (LinearLayout)view.findViewById(R.id.me_ll);
		
		// A ViewStub can be inflated only once, which holds here because initView runs once per
		// created view; afterwards setVisibility on the stub acts on the inflated reload layout.
		me_viewstub.inflate().findViewById(R.id.network_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 发送请求，重新获取网络数据
				me_viewstub.setVisibility(View.GONE);
				
				progressDialog.show();
				
				// The reload button hides the reload view and shows the dialog first, so the next
				// load starts from the same state as the first one.
				getData();
			}
		});
		
		// The reload view stays hidden until a failed load shows it.
		me_viewstub.setVisibility(View.GONE);
		
		view.findViewById(R.id.msg_count_ll).setOnClickListener(this);
		
		
		// Must come last: the handler cases it leads to use the views bound above.
		getData();
	}
	
	public void initData(){
		
	
		// Fills the name and avatar from mUser before the counts are applied.
		changeLogin();
		
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		 Display display = windowManager.getDefaultDisplay();
		 int screenWidth = display.getWidth();
		 
		// Each tile gets a quarter of the screen width, e.g. 1080 px wide gives 270 px; one params
		// object is shared by all eight tiles.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth/4, LinearLayout.LayoutParams.WRAP_CONTENT);
		mycollect_ll.setLayoutParams(params);
		coupon_ll.setLayoutParams(params);
		manager_ll.setLayoutParams(params);
		safe_ll.setLayoutParams(params);
		
		obligation_ll.setLayoutParams(params);
		planshipped_ll.setLayoutParams(params);
		receive_ll.setLayoutParams(params);
		plansingle_ll.setLayoutParams(params);
		
		
		// Each badge is hidden when its count string is exactly "0"; e.g. "3" is shown as "3". The
		// four counts map to the same keys the tiles pass to ShopOrderListActivity.
		if(memberModel.data.nopay.equals("0"))
			shop_user_obligation_count.setVisibility(View.GONE);
		else{
			shop_user_obligation_count.setText(memberModel.data.nopay);
			shop_user_obligation_count.setVisibility(View.VISIBLE);
		}
		
		if(memberModel.data.done.equals("0"))
			shop_user_planshipped_count.setVisibility(View.GONE);
		else{
			shop_user_planshipped_count.setText(memberModel.data.done);
			shop_user_planshipped_count.setVisibility(View.VISIBLE);
		}
		
		if(memberModel.data.noget.equals("0"))
			shop_user_receive_count.setVisibility(View.GONE);
		else{
			shop_user_receive_count.setText(memberModel.data.noget);
			shop_user_receive_count.setVisibility(View.VISIBLE);
		}
		
		if(memberModel.data.noshare.equals("0"))
			shop_user_plansingle_count.setVisibility(View.GONE);
		else{
			shop_user_plansingle_count.setText(memberModel.data.noshare);
			shop_user_plansingle_count.setVisibility(View.VISIBLE);
		}
		
		// Moves focus to top_ll before the order list is filled.
		top_ll.setFocusable(true);     
		top_ll.setFocusableInTouchMode(true);     
		top_ll.requestFocus(); 
		
		// The adapter gets this fragment along with the recent orders.
		orderListView.setAdapter(new ShopUserOrderListAdapter(getActivity(),memberModel.data.order_list,this));
		
		// Hides the reload view in case an earlier failure showed it, then reveals the filled
		// page.
		me_viewstub.setVisibility(View.GONE);
		
		shop_me_success_ll.setVisibility(View.VISIBLE);
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * 跳转到对应的订单列表
	 * @param status
	 */
	public void skipOrder(String status){
		Intent intent = new Intent(getActivity(), ShopOrderListActivity.class);
		  Bundle bundle = new Bundle();
		  bundle.putString("type", status);
		  intent.putExtras(bundle);
		  startActivity(intent);
		  getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	
	/**
	 * Opens ShopDetailedActivity with a fixed "id" extra of "26".
	 */
	public void skipDetailed(){
		Intent intent = new Intent(getActivity(), ShopDetailedActivity.class);
		
		  Bundle bundle = new Bundle();

		  bundle.putString("id", "26");
		
		  intent.putExtras(bundle);
		  startActivity(intent);
		  getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// ShopMainActivity.Screenshot is called before the picker opens; the picked path comes
		// back to onActivityResult under request code 3.
		case R.id.shop_login_user_icon:
			
			ShopMainActivity.Screenshot();
			
			intent = new Intent(getActivity(), ShopSelectPicActivity.class);
			startActivityForResult(intent, 3);
			
			
			break;
			
		case R.id.shop_me_setup_ll:
			intent = new Intent(getActivity(), ShopSetUpActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			
			break;
			
		case R.id.msg_count_ll:
			intent = new Intent(getActivity(), ShopMyMessageActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			
			break;
			
		case R.id.shop_user_name_update:
			intent = new Intent(getActivity(), ShopInformationActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			
			break;
			
			//收货地址
		case R.id.shop_user_manager_address_ll:
			intent = new Intent(getActivity(), ShopAddressActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			
			break;
			//我的收藏
		case R.id.shop_user_mycollect_ll:
			intent = new Intent(getActivity(), ShopMyCollectActivity.class);
			
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			
			break;
			//我的优惠券
		case R.id.shop_user_coupon_ll:
			
			// The coupon tile only shows a toast and opens nothing.
			Toast.makeText(getActivity(), "暂未开放", Toast.LENGTH_SHORT).show();
			
			break;
			//账户安全
		case R.id.shop_user_safe_ll:
			
			// A need_bind that is null or "0" opens the account-safety page; any other value, e.g.
			// "1", opens ShopPrefectActivity instead.
			if(mUser.getNeed_bind()!=null&&!mUser.getNeed_bind().equals("0")){
				intent = new Intent(getActivity(), ShopPrefectActivity.class);
			}else{
				intent = new Intent(getActivity(), ShopUserSafeActivity.class);
			}
			
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			
			break;
			
			//我的订单
		case R.id.shop_user_myorder:
			// No "type" extra is set, unlike the four status tiles below.
			intent = new Intent(getActivity(), ShopOrderListActivity.class);
			startActivity(intent);
			
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
			
			//待付款
		case R.id.shop_user_obligation_ll:
			
			// The "nopay" list matches the badge filled from data.nopay.
			intent = new Intent(getActivity(), ShopOrderListActivity.class);
			
			  Bundle bundle = new Bundle();

			  bundle.putString("type", "nopay");
			
			  intent.putExtras(bundle);
			  startActivity(intent);
			  getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			
			break;
			//待收货
		case R.id.shop_user_receive_ll:
			
			intent = new Intent(getActivity(), ShopOrderListActivity.class);
			
			  Bundle nogetBundle = new Bundle();

			  nogetBundle.putString("type", "noget");
			
			  intent.putExtras(nogetBundle);
			  startActivity(intent);
			  getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			
			break;
		case R.id.shop_user_plansingle_ll:
			
			intent = new Intent(getActivity(), ShopOrderListActivity.class);
			
			  Bundle noshareBundle = new Bundle();

			  noshareBundle.putString("type", "noshare");
			
			  intent.putExtras(noshareBundle);
			  startActivity(intent);
			  getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			
			break;
			//完成订单
		case R.id.shop_user_planshipped_ll:
			
			intent = new Intent(getActivity(), ShopOrderListActivity.class);
			
			  Bundle doneBundle = new Bundle();

			  doneBundle.putString("type", "done");
			
			  intent.putExtras(doneBundle);
			  startActivity(intent);
			  getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			
			break;
	
		}
	}

}
