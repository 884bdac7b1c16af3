/*
 * Hosts the shop's five tab fragments under a bottom tab bar. onCreate resets static state;
 * initView creates the fragments and starts a background fetch of the cart count; initData builds
 * the static fragmentList of icon, name and fragment; setTabBar then adds one bottom tab per
 * entry, so initData must run before setTabBar. A tab's fragment is added to the content frame on
 * its first selection and only shown or hidden afterwards, and the cart and me tabs need a
 * logged-in user. Static fields carry the selected tab, cart count and refresh flags across
 * instances and to other classes.
 */
package com.obvetor.yosr.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvetor.yosr.engin.ShopContentEngineImp;
import com.obvetor.yosr.fragment.ShopForumFragment;
import com.obvetor.yosr.fragment.ShopMainBottomFragment;
import com.obvetor.yosr.fragment.ShopMainFragment;
import com.obvetor.yosr.fragment.ShopMeFragment;
import com.obvetor.yosr.fragment.ShopTrolleyFragment;
import com.obvetor.yosr.fragment.ShopTypeFragment;
import com.obvetor.yosr.model.ShopFragmentModel;
import com.obvetor.yosr.model.TrolleyNumModel;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ShopMainActivity extends ShopBeanActivity {

	/**
	 * Static and shared with other classes; replaced with a fresh list on each onCreate.
	 */
	public static List<ShopFragmentModel> fragmentList;
	@ViewInject(R.id.shop_main_bottom_ll)
	private LinearLayout shop_main_bottom_ll;

	public List<ShopMainBottomFragment> viewList;
	private int index = 0;

	/**
	 * Held statically so the static Screenshot method can reach the root layout once an onCreate
	 * has injected it.
	 */
	@ViewInject(R.id.tz_main_re)
	private static LinearLayout tz_main_re;

	@ViewInject(R.id.tz_main_middle)
	private FrameLayout tz_main_middle;

	/**
	 * While true, onResume restores the tab from the static clickIndex; otherwise from this
	 * instance's index.
	 */
	public static Boolean isFirst = true;
	/**
	 * When set, the next reselection of the me tab refetches its data and clears this flag.
	 */
	public static Boolean isExit = false;
	public static Boolean isMessage = false;
	public static int clickIndex = 0;

	private FragmentManager fragmentManager;
	public FragmentTransaction transaction;

	private ShopMainFragment mainFragment;
	private ShopTypeFragment typeFragment;
	private ShopForumFragment practiceFragment;
	private ShopTrolleyFragment shopTrolleyFragment;
	private ShopMeFragment meFragment;

	private Fragment[] fragmentAll;
	private String[] fragmentName;

	private int[] fragmentSelectIcon, fragmentUnSelectIcon;

	/**
	 * 获取到的图片
	 */
	public static Bitmap bitmap;

	/**
	 * Cart count as the server returns it, left at its last value until a fetch succeeds.
	 */
	public static String trolleyCount = "0";

	ShopFragmentModel fragmentModel;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.shop_activity_main);
		// The tabs and their fragments are built anew below, so the saved fragments are not restored
		// on top of them.
		super.onCreate(null);
		ViewUtils.inject(this);
		// clickIndex is static and outlives the activity, so it is reset here to start on the
		// first tab. isMessage too, until this activity's home fragment has its view.
		clickIndex = 0;
		isMessage = false;
		initView();
		initData();
		fragmentManager = getSupportFragmentManager();
		setTabBar();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println(intent);
		if ((Intent.FLAG_ACTIVITY_CLEAR_TOP & intent.getFlags()) != 0) {
			System.out.println("来了");
		}
	}

	@SuppressLint("NewApi")
	private void setTabBar() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		viewList = new ArrayList<ShopMainBottomFragment>();
		for (int i = 0; i < fragmentList.size(); i++) {
			// Each bottom tab gets its position i; onChangeBottom later finds a tab by parsing the
			// tag of its theName as an integer and comparing it with the requested index.
			ShopMainBottomFragment fragment = new ShopMainBottomFragment(fragmentList.get(i).getSelectIcon(), fragmentList.get(i).getUnSelectIcon(), fragmentList.get(i).getName(), this, i);
			transaction.add(R.id.shop_main_bottom_ll, fragment);
			viewList.add(fragment);
		}
		transaction.commit();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("主页面");
		super.onResume();
		if (isFirst) {
			onSelect(clickIndex);
		} else {
			onSelect(index);
		}
		// The home fragment's message count is refreshed only while isMessage is set.
		if (isMessage) {
			mainFragment.setMessageCount();
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("主页面");
		super.onPause();
	}

	private void onSelect(int curindex) {
		for (int i = 0; i < viewList.size(); i++) {
			if (i == curindex) {
				viewList.get(i).setSelected();
			} else {
				viewList.get(i).setUnselect();
			}
		}
		onChangeBottom(curindex);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	public void onChangeBottom(int index) {
		ShopHelperUtils.hideKeyBoard(this);
		for (int i = 0; i < viewList.size(); i++) {
			// The tag is turned into text and parsed, so a tag of "3" matches index 3; this.index
			// takes the new value even when login is then required.
			if (Integer.valueOf(viewList.get(i).theName.getTag() + "") == index) {
				this.index = index;
				// For cart (3) and me (4) without a login, the login screen opens and the fragment
				// is not switched.
				if (index == 4 || index == 3) {
					if (mUser.getIsLogin()) {
						viewList.get(i).setSelected();
						setTabSelection(index);
						clickIndex = index;
					} else {
						skipActivity(ShopLoginActivity.class);
					}
				} else {
					viewList.get(i).setSelected();
					setTabSelection(index);
					clickIndex = index;
				}

			} else {
				viewList.get(i).setUnselect();
			}
		}
	}

	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		// The chosen fragment is added on first use, with its isNew flag marking it as added, and
		// every other fragment is hidden in the same transaction.
		transaction = fragmentManager.beginTransaction();
		for (int i = 0; i < fragmentList.size(); i++) {
			if (index == i) {
				if (!fragmentList.get(index).isNew()) {
					transaction.add(R.id.tz_main_middle, fragmentList.get(index).getFragment());
					fragmentList.get(index).setNew(true);
					transaction.show(fragmentList.get(index).getFragment());
				} else {
					// On reselection the cart reloads while ShopTrolleyFragment.isAdd is set, and
					// the me tab reloads once after isExit.
					if (index == 3 && ShopTrolleyFragment.isAdd) {
						shopTrolleyFragment.initData();
					}
					if (index == 4 && isExit) {
						meFragment.getData();
						isExit = false;
					}
					transaction.show(fragmentList.get(index).getFragment());
				}
			} else {
				transaction.hide(fragmentList.get(i).getFragment());
			}
		}
		// Unlike commit, this does not throw when called after the state is saved, at the cost of
		// the switch possibly being lost if the activity is restored.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void initView() {
		mainFragment = new ShopMainFragment();
		typeFragment = new ShopTypeFragment();
		practiceFragment = new ShopForumFragment();
		shopTrolleyFragment = new ShopTrolleyFragment();
		meFragment = new ShopMeFragment();
		getTrolleyNum();
	}

	TrolleyNumModel model;
	String result = null;

	/**
	 * Runs on the main thread; the worker only posts message 0, since a failed fetch is just
	 * printed, and trolleyCount changes only when the reply's result flag is true.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				model = ShopGsonTools.changeGsonToBean(result, TrolleyNumModel.class);
				System.out.println(model.toString());
				if (model.result) {
					trolleyCount = model.data.total;
					System.out.println("商品数量:" + trolleyCount);
				}
				break;
			}
		};
	};

	public void getTrolleyNum() {
		if (ShopNetUtil.checkNetWork(this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp.getInstance();

					try {
						result = engine.httpTrolleyNum();
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void initData() {
		// These arrays are parallel by index: 0 home, 1 type, 2 forum, 3 cart, 4 me, and the fixed
		// indexes 3 and 4 elsewhere rely on this order.
		fragmentAll = new Fragment[] { mainFragment, typeFragment, practiceFragment, shopTrolleyFragment, meFragment };
		fragmentSelectIcon = new int[] { R.drawable.shop_main_main_icon_down, R.drawable.shop_main_type_icon_down, R.drawable.shop_main_practice_icon_down, R.drawable.shop_main_tolley_icon_down, R.drawable.shop_main_me_icon_down };
		fragmentUnSelectIcon = new int[] { R.drawable.shop_main_main_icon_up, R.drawable.shop_main_type_icon_up, R.drawable.shop_main_practice_icon_up, R.drawable.shop_main_tolley_icon_up, R.drawable.shop_main_me_icon_up };
		fragmentName = new String[] { "首页", "分类", "社区", "购物车", "我的" };
		fragmentList = new ArrayList<ShopFragmentModel>();

		for (int i = 0; i < fragmentAll.length; i++) {
			fragmentModel = new ShopFragmentModel();
			fragmentModel.setUnSelectIcon(fragmentUnSelectIcon[i]);
			fragmentModel.setSelectIcon(fragmentSelectIcon[i]);
			fragmentModel.setName(fragmentName[i]);
			fragmentModel.setFragment(fragmentAll[i]);
			fragmentList.add(fragmentModel);
		}
	}

	private long touchTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && (KeyEvent.KEYCODE_BACK == keyCode)) {
			// 当在两秒内再次按下back键时退出应用
			long currentTime = System.currentTimeMillis();
			// A first press, or one 2000 ms or more after the last, only shows a toast and records
			// its time; presses at 10000 and 11500 ms differ by 1500 ms, so the second ends the
			// process.
			if ((currentTime - touchTime) >= 2000) {
				Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stores the root layout's drawing cache in the static bitmap; tz_main_re must already have
	 * been injected by an onCreate.
	 */
	public static void Screenshot() {
		// 将主布局的绘制缓存保存为图片
		tz_main_re.setDrawingCacheEnabled(true);
		tz_main_re.buildDrawingCache();
		bitmap = tz_main_re.getDrawingCache();
	}
}
