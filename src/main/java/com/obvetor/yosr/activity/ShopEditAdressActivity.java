/*
 * Fills in the delivery address form and sends it to the server. Two worker threads make the
 * network calls: loadRegions fetches the region tree and save sends the form. Both hand their raw
 * replies to handler, which parses them on the main thread. The region picker is built only once
 * the regions arrive, by initData called from the handler, so regionPopup stays null until then
 * and tapping the region row retries the fetch. provinceId, cityId and districtId are shared
 * between the picker, which sets them on confirm, and save, which requires districtId and sends
 * all three.
 */
package com.obvetor.yosr.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.engin.ShopContentEngineImp;
import com.obvetor.yosr.model.Address;
import com.obvetor.yosr.model.EditAddressModel;
import com.obvetor.yosr.model.ShopRegionModel;
import com.obvetor.yosr.popupwindow.ShopCommentPopupWindow;
import com.obvetor.yosr.utils.ShopCheckedUtils;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.obvetor.yosr.widget.OnWheelChangedListener;
import com.obvetor.yosr.widget.WheelView;
import com.obvetor.yosr.widget.adapters.ArrayWheelAdapter;
import com.privaren.YouSe.R;

import java.util.List;

/**
 * Adds a delivery address, or edits the one handed over as the "address" extra. The address
 * screens set index before opening it: 0 adds, 1 edits. The region (province, city, district)
 * is picked on three wheels filled from address/getregion; saving sends address/add or
 * address/update and closes the screen once the server accepts. The lists reload themselves
 * when they come back on screen.
 */
public class ShopEditAdressActivity extends ShopBeanActivity implements View.OnClickListener,
		OnWheelChangedListener {
	/**
	 * 0 to add a new address, 1 to edit the "address" extra.
	 */
	public static int index = 0;

	/**
	 * What each message carries: MSG_REGION has the region reply text in obj, MSG_SAVE has the
	 * save reply text, and MSG_FAILED has nothing.
	 */
	private static final int MSG_REGION = 0;
	private static final int MSG_SAVE = 1;
	private static final int MSG_FAILED = 2;

	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText addressEdit;
	private TextView regionText;

	private Address address;
	private List<ShopRegionModel.Data> provinces;
	private ShopCommentPopupWindow regionPopup;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView districtWheel;

	/**
	 * Ids of the region picked with the confirm button, or of the edited address's region; null
	 * until one is picked when adding.
	 */
	private String provinceId;
	private String cityId;
	private String districtId;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views even though the
	 * replies come from worker threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REGION:
				ShopRegionModel regionModel = ShopGsonTools.changeGsonToBean((String) msg.obj, ShopRegionModel.class);
				// A failed or empty region reply shows the server's msg and builds no picker.
				if (regionModel.getResult() && regionModel.getData() != null
						&& !regionModel.getData().isEmpty()) {
					// A second reply (after a retry from the region row) keeps the picker built first.
					if (regionPopup == null) {
						// provinces is set before initData, which reads it to fill the wheels.
						provinces = regionModel.getData();
						initData();
					}
				} else {
					Toast.makeText(getApplicationContext(), regionModel.getMsg(), Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_SAVE:
				// Dismissed only when it is showing, since the dialog may already be gone.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				EditAddressModel saved = ShopGsonTools.changeGsonToBean((String) msg.obj, EditAddressModel.class);
				// result is a Boolean that may be absent; null counts as a failure and shows the
				// server's msg.
				if (saved.result != null && saved.result) {
					Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
					finish();
					// The closing screen slides out to the right, matching the slide-in it was
					// opened with.
					overridePendingTransition(0, R.anim.push_right_out);
				} else {
					Toast.makeText(getApplicationContext(), saved.msg, Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_FAILED:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Reached only when the save thread threw, so there is no server message to show.
				Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_edit_adress);
		// initData is not called here; the handler calls it once the regions arrive.
		initView();
	}

	@Override
	public void initView() {
		nameEdit = (EditText) findViewById(R.id.shop_edit_address_name);
		phoneEdit = (EditText) findViewById(R.id.shop_edit_address_phone);
		addressEdit = (EditText) findViewById(R.id.shop_edit_address_address);
		regionText = (TextView) findViewById(R.id.province);
		findViewById(R.id.shop_edit_address_back).setOnClickListener(this);
		findViewById(R.id.shop_edit_address_area_re).setOnClickListener(this);
		findViewById(R.id.shop_edit_address_success).setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.edit_title);
		// Both index 1 and the extra are needed. Otherwise the screen adds: address stays null and
		// save calls the add request.
		if (index == 1 && getIntent().getSerializableExtra("address") != null) {
			address = (Address) getIntent().getSerializableExtra("address");
			title.setText("编辑收货地址");
			nameEdit.setText(address.getConsignee());
			phoneEdit.setText(address.getMobile());
			addressEdit.setText(address.getAddress());
			// The edited address's ids are taken over, so save passes its region check without the
			// picker being opened.
			provinceId = address.getProvince();
			cityId = address.getCity();
			districtId = address.getDistrict();
			regionText.setText(address.getArea());
		} else {
			title.setText("新增收货地址");
		}
		// Regions are fetched in both modes, since the picker is needed to change a region as well
		// as to set one.
		loadRegions();
	}

	private void loadRegions() {
		// Without a network no thread starts, and the picker stays unbuilt until the region row
		// tries again.
		if (!ShopNetUtil.checkNetWork(this)) {
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String regions = ShopContentEngineImp.getInstance().httpAdministrative();
					handler.sendMessage(handler.obtainMessage(MSG_REGION, regions));
				} catch (Exception e) {
					// A failed fetch sends no message, so regionPopup stays null and the next tap
					// on the region row retries.
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Builds the region picker once the regions have arrived.
	 */
	@Override
	public void initData() {
		// Inflated without a parent, as the view is handed to the popup below rather than to one
		// of this screen's layouts.
		View view = LayoutInflater.from(this).inflate(R.layout.shop_province_popup, null);
		provinceWheel = (WheelView) view.findViewById(R.id.id_province);
		cityWheel = (WheelView) view.findViewById(R.id.id_city);
		districtWheel = (WheelView) view.findViewById(R.id.id_district);
		Button confirm = (Button) view.findViewById(R.id.btn_confirm);
		provinceWheel.setVisibleItems(7);
		cityWheel.setVisibleItems(7);
		districtWheel.setVisibleItems(7);

		// The names follow the order of provinces, so a wheel index is also an index into that
		// list, which updateCities and pickRegion rely on.
		String[] provinceNames = new String[provinces.size()];
		for (int i = 0; i < provinces.size(); i++) {
			provinceNames[i] = provinces.get(i).getProvince().getName();
		}
		provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, provinceNames));
		// The wheels are filled before the listeners are attached, so the first fill triggers no
		// onChanged.
		updateCities();
		provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);

		// The popup is anchored to the screen's layout edit_address_ll.
		regionPopup = new ShopCommentPopupWindow(getApplicationContext(),
				findViewById(R.id.edit_address_ll), view);
		// The strip above the wheels closes the picker without taking the region.
		view.findViewById(R.id.edit_top_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				regionPopup.close();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheels keep their positions, so reopening the picker shows the last choice.
				regionPopup.close();
				pickRegion();
			}
		});
	}

	/**
	 * Fills the city wheel with the cities of the province on show, from the first.
	 */
	private void updateCities() {
		// A province without cities gets an empty city wheel, and updateDistricts then clears the
		// districts.
		List<ShopRegionModel.Data.City> cities = provinces.get(provinceWheel.getCurrentItem()).getCity();
		String[] names = new String[cities == null ? 0 : cities.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cities.get(i).getInfo().getName();
		}
		cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, names));
		// Resetting to the first city keeps the index in range. If city 8 of one province is on
		// show and the user moves to a province with 3 cities, currentCity would otherwise read
		// past the end of the new list.
		cityWheel.setCurrentItem(0);
		updateDistricts();
	}

	/**
	 * Fills the district wheel with the districts of the city on show, from the first.
	 */
	private void updateDistricts() {
		ShopRegionModel.Data.City city = currentCity();
		List<ShopRegionModel.Data.City.District> districts = city == null ? null : city.getDistrict();
		String[] names = new String[districts == null ? 0 : districts.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = districts.get(i).getName();
		}
		districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, names));
		// Reset for the same reason as the city wheel: the old district index may not exist in the
		// new list.
		districtWheel.setCurrentItem(0);
	}

	private ShopRegionModel.Data.City currentCity() {
		List<ShopRegionModel.Data.City> cities = provinces.get(provinceWheel.getCurrentItem()).getCity();
		// Null when the province on show has no cities; both callers check for this.
		if (cities == null || cities.isEmpty()) {
			return null;
		}
		return cities.get(cityWheel.getCurrentItem());
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change rebuilds the cities and, through updateCities, the districts; a city
		// change rebuilds only the districts. The district wheel has no listener, because nothing
		// depends on it.
		if (wheel == provinceWheel) {
			updateCities();
		} else if (wheel == cityWheel) {
			updateDistricts();
		}
	}

	/**
	 * Takes the region on the wheels and shows it as "province city district".
	 */
	private void pickRegion() {
		ShopRegionModel.Data province = provinces.get(provinceWheel.getCurrentItem());
		ShopRegionModel.Data.City city = currentCity();
		// A region is taken only down to a district, so a city with no districts cannot be picked.
		if (city == null || city.getDistrict() == null || city.getDistrict().isEmpty()) {
			Toast.makeText(getApplicationContext(), "请选择所在地区", Toast.LENGTH_SHORT).show();
			return;
		}
		ShopRegionModel.Data.City.District district = city.getDistrict().get(districtWheel.getCurrentItem());
		// The ids change only here, on confirm; scrolling the wheels alone leaves the last picked
		// region in place.
		provinceId = province.getProvince().getId();
		cityId = city.getInfo().getId();
		districtId = district.getId();
		regionText.setText(province.getProvince().getName() + " " + city.getInfo().getName() + " "
				+ district.getName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_edit_address_back:
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.shop_edit_address_area_re:
			ShopHelperUtils.hideKeyBoard(this);
			// A null picker means the regions have not arrived or the fetch failed, so the tap
			// starts another fetch instead.
			if (regionPopup == null) {
				Toast.makeText(getApplicationContext(), "正在获取地区信息...", Toast.LENGTH_SHORT).show();
				loadRegions();
			} else {
				regionPopup.start();
			}
			break;
		case R.id.shop_edit_address_success:
			save();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the form, then sends it: a name, an 11-digit mobile number, a picked region and the
	 * street address are all needed.
	 */
	private void save() {
		final String consignee = nameEdit.getText().toString().trim();
		final String mobile = phoneEdit.getText().toString().trim();
		final String street = addressEdit.getText().toString().trim();
		String problem = null;
		// The checks run in order and only the first problem is shown; for example, an empty name
		// hides a wrong mobile number.
		if (consignee.length() == 0) {
			problem = "请输入收货人姓名";
		} else if (!ShopCheckedUtils.mobileCheck(mobile)) {
			problem = "请输入正确的手机号码";
		} else if (districtId == null) {
			problem = "请选择所在地区";
		} else if (street.length() == 0) {
			problem = "请输入详细地址";
		}
		if (problem != null) {
			Toast.makeText(getApplicationContext(), problem, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!ShopNetUtil.checkNetWork(this)) {
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
			return;
		}
		// The save button is held for two seconds, so a quick second tap does not send the form
		// twice.
		disableViewForSeconds(findViewById(R.id.shop_edit_address_success));
		progressDialog.setMessage("提交中...");
		// Shown before the thread starts; MSG_SAVE and MSG_FAILED both dismiss it.
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				ShopContentEngineImp engine = ShopContentEngineImp.getInstance();
				try {
					String result;
					// An address taken from the extra means an edit, sent with that address's id;
					// otherwise a new address is added.
					if (address != null) {
						result = engine.httpUpdateAddress(consignee, provinceId, cityId, districtId,
								street, mobile, address.getId());
					} else {
						result = engine.httpAddAddress(consignee, provinceId, cityId, districtId, street,
								mobile);
					}
					// The reply text is passed on unparsed; the handler parses it on the main
					// thread.
					handler.sendMessage(handler.obtainMessage(MSG_SAVE, result));
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception ends as MSG_FAILED, so the dialog is dismissed and the generic
					// failure toast is shown.
					handler.sendMessage(handler.obtainMessage(MSG_FAILED));
				}
			}
		}).start();
	}
}
