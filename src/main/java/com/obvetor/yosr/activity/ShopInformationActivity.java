/*
 * Shows a member's profile (avatar, nickname, area and a list of their posts) plus a three-wheel
 * province, city and district picker for editing the area. Loading runs as a chain: initView
 * fetches the member on a worker thread, and the handler parses it on the main thread and starts
 * the region fetch. The region result is flattened by initProvinceDatas, turned into the picker by
 * initPopup and finally shown by initData. Each worker thread stores its response in the shared
 * result field before posting its message, so the handler reads the response that belongs to that
 * message. The scroll view stays hidden until initData has filled the views.
 */
package com.obvetor.yosr.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.adapter.ShopBeanAdapter;
import com.obvetor.yosr.adapter.ViewHolder;
import com.obvetor.yosr.custom.ui.ShopMyScrollView;
import com.obvetor.yosr.engin.ShopContentEngineImp;
import com.obvetor.yosr.model.ShopErroModel;
import com.obvetor.yosr.model.ShopMemberModel;
import com.obvetor.yosr.model.ShopRegionModel;
import com.obvetor.yosr.popupwindow.ShopCommentPopupWindow;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.obvetor.yosr.utils.ShopPreferencesUtil;
import com.obvetor.yosr.widget.OnWheelChangedListener;
import com.obvetor.yosr.widget.WheelView;
import com.obvetor.yosr.widget.adapters.ArrayWheelAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnWheelChangedListener so this activity receives the scroll events of all three
 * picker wheels, which onChanged tells apart by reference.
 */
public class ShopInformationActivity extends ShopBeanActivity implements OnWheelChangedListener {
	@ViewInject(R.id.scrollview)
	private ShopMyScrollView scrollview;
	@ViewInject(R.id.infomation_user_icon)
	private ImageView infomation_user_icon;
	@ViewInject(R.id.infomation_edit)
	private TextView infomation_edit;
	@ViewInject(R.id.infomation_user_name)
	private TextView infomation_user_name;
	@ViewInject(R.id.infomation_user_address)
	private TextView infomation_user_address;
	@ViewInject(R.id.infomation_user_address_re)
	private RelativeLayout infomation_user_address_re;
	@ViewInject(R.id.infomation_listview)
	private ListView infomation_listview;
	@ViewInject(R.id.tiezi_ll)
	private LinearLayout tiezi_ll;
	/**
	 * Parsed member response; its data.member ids preset the wheels, and its nickname, area and
	 * post list fill the page.
	 */
	ShopMemberModel model;
	/**
	 * Parsed region tree, read once by initProvinceDatas.
	 */
	ShopRegionModel regionModel;

	ShopErroModel errorModel;
	/**
	 * Static, so the value is shared by every instance of this activity; initData makes the
	 * address row clickable only when it is true.
	 */
	public static Boolean isMe = true;
	/**
	 * Page number passed to httpMember; nothing here changes it, so only page "1" is requested.
	 */
	String pagerNumber = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_infomation_activity);
		ViewUtils.inject(this);
		tiezi_ll.setFocusable(true);
		tiezi_ll.setFocusableInTouchMode(true);
		tiezi_ll.requestFocus();
		// Hidden here and made visible at the end of initData, so the page is not shown while the
		// two requests are still running.
		scrollview.setVisibility(View.GONE);
		initView();
	}

	/**
	 * Written by each worker thread and read by the handler; each thread assigns it before sending
	 * its message.
	 */
	String result = null;
	/**
	 * Runs on the main thread: what 0 means result holds the member response, and what 1 means it
	 * holds the region response.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				model = ShopGsonTools.changeGsonToBean(result, ShopMemberModel.class);
				// The region request starts only after a successful member response; otherwise
				// nothing further happens and the page stays hidden.
				if (model.result) {
					System.out.println(model.toString());
					initAdministrative();
				}
				break;

			case 1:
				regionModel = ShopGsonTools.changeGsonToBean(result, ShopRegionModel.class);
				// A failed region response shows the server's message and closes the activity.
				if (regionModel.getResult()) {
					initProvinceDatas();
				} else {
					Toast.makeText(getApplicationContext(), regionModel.getMsg(), Toast.LENGTH_SHORT).show();
					finish();
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void initView() {
		// Without a network only a toast is shown and the page stays hidden.
		if (ShopNetUtil.checkNetWork(this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp.getInstance();
					try {
						// If the request throws, the stack trace is printed and no message is
						// sent, so the loading chain stops here.
						result = engine.httpMember(pagerNumber);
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

	public void initAdministrative() {
		if (ShopNetUtil.checkNetWork(getApplicationContext())) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					ShopContentEngineImp engine = ShopContentEngineImp.getInstance();
					try {
						// Reuses the result field; by now the member response has already been
						// parsed into model.
						result = engine.httpAdministrative();
						handler.sendMessage(handler.obtainMessage(1));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		} else {
			Toast.makeText(getApplicationContext(), "当前无网络连接...", Toast.LENGTH_SHORT).show();
		}

	}

	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private Button sureBtn;

	/**
	 * Province names and ids, at the same index the province wheel uses.
	 */
	private String[] mProvinceDatas;
	private String[] mProvinceIds;

	/**
	 * City names keyed by province name and city ids keyed by province id, both in the same order.
	 */
	private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	private Map<String, String[]> mCityIdMap = new HashMap<String, String[]>();
	private Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	private Map<String, String[]> miDstrictIdMap = new HashMap<String, String[]>();

	/**
	 * Current selection, updated by the wheel callbacks and joined into the address text on
	 * confirm.
	 */
	private String mCurrentProviceName = "";
	private String mCurrentCityName = "";
	private String mCurrentDistrictName = "";
	private String mCurrentProviceId;
	private String mCurrentCityId;

	private String mCurrentDistrictId = "";
	private LinearLayout edit_top_ll;
	private ShopCommentPopupWindow popupwindow;
	/**
	 * Root of the inflated picker layout, handed to the popup window.
	 */
	View view;

	/**
	 * Flattens the region tree into index arrays and maps. Provinces are held by index. City names
	 * are keyed by province name and city ids by province id. District names and district ids are
	 * both keyed by city id, so two cities with the same name keep their own districts.
	 */
	private void initProvinceDatas() {

		List<ShopRegionModel.Data> provinceList = regionModel.getData();
		if (provinceList != null && !provinceList.isEmpty()) {
			// Defaults the selection to the first province and that province's first city and
			// first district, or to an empty district name when that city has none.
			mCurrentProviceName = provinceList.get(0).getProvince().getName();
			mCurrentProviceId = provinceList.get(0).getProvince().getId();
			List<ShopRegionModel.Data.City> cityList = provinceList.get(0).getCity();

			if (cityList != null && !cityList.isEmpty()) {
				mCurrentCityName = cityList.get(0).getInfo().getName();
				mCurrentCityId = cityList.get(0).getInfo().getId();
				List<ShopRegionModel.Data.City.District> districtList = cityList.get(0).getDistrict();

				mCurrentDistrictName = districtList.isEmpty() ? "" : districtList.get(0).getName();
			}
		}

		mProvinceDatas = new String[provinceList.size()];
		mProvinceIds = new String[provinceList.size()];
		for (int i = 0; i < provinceList.size(); i++) {
			mProvinceDatas[i] = provinceList.get(i).getProvince().getName();
			mProvinceIds[i] = provinceList.get(i).getProvince().getId();

			List<ShopRegionModel.Data.City> cityList = provinceList.get(i).getCity();
			String[] cityNames = new String[cityList.size()];
			String[] cityIds = new String[cityList.size()];
			for (int j = 0; j < cityList.size(); j++) {
				cityNames[j] = cityList.get(j).getInfo().getName();
				cityIds[j] = cityList.get(j).getInfo().getId();

				List<ShopRegionModel.Data.City.District> districtList = cityList.get(j).getDistrict();
				// For a city with 3 districts both arrays get length 3, and index k pairs a name
				// with its id; onChanged relies on this pairing when it reads both arrays at the
				// same wheel position.
				String[] distrinctNameArray = new String[districtList.size()];
				String[] distrinctIdArray = new String[districtList.size()];
				for (int k = 0; k < distrinctNameArray.length; k++) {
					distrinctNameArray[k] = districtList.get(k).getName();
					distrinctIdArray[k] = districtList.get(k).getId();
				}
				mDistrictDatasMap.put(cityIds[j], distrinctNameArray);
				miDstrictIdMap.put(cityIds[j], distrinctIdArray);
			}
			mCitisDatasMap.put(provinceList.get(i).getProvince().getName(), cityNames);
			mCityIdMap.put(provinceList.get(i).getProvince().getId(), cityIds);
		}
		// The picker is built only after every map is filled, because initPopup reads them.
		initPopup();
	}

	private void initPopup() {

		// Inflated with a null parent because the view is given to the popup window rather than
		// attached here.
		view = LayoutInflater.from(this).inflate(R.layout.shop_province_popup, null);

		mViewProvince = (WheelView) view.findViewById(R.id.id_province);
		mViewCity = (WheelView) view.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) view.findViewById(R.id.id_district);

		edit_top_ll = (LinearLayout) view.findViewById(R.id.edit_top_ll);
		sureBtn = (Button) view.findViewById(R.id.btn_confirm);

		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);

		// The popup is anchored to the page's information_ll view and shows the inflated picker.
		popupwindow = new ShopCommentPopupWindow(getApplicationContext(), findViewById(R.id.information_ll), view);
		edit_top_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the top strip closes the picker without saving anything.
				disableViewForSeconds(view.findViewById(R.id.edit_top_ll));
				popupwindow.close();
			}
		});

		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupwindow.close();
				// Example: province A, city B and district C give "A B C"; an empty district name
				// leaves a trailing space.
				infomation_user_address.setText(mCurrentProviceName + " " + mCurrentCityName + " " + mCurrentDistrictName);
				ps = new ShopPreferencesUtil(getApplicationContext());
				// Removes any earlier saved address before saving the new one under the same key;
				// initData later prefers this saved text over the server's area.
				if (ShopPreferencesUtil.getUserInfo("information_address") != null)
					ps.clear("information_address");
				ShopPreferencesUtil.saveUserInfo("information_address", infomation_user_address.getText().toString());
			}
		});
		// With intent extras, the wheels are preset to the member's province, city and district
		// ids, and the matching indices are kept in pCurrent, cCurrent and dCurrent for reopening.
		if (getIntent().getExtras() != null) {
			for (int i = 0; i < mProvinceIds.length; i++) {
				if (mProvinceIds[i].equals(model.data.member.province)) {
					mViewProvince.setCurrentItem(i);
					mCurrentProviceName = mProvinceDatas[i];
					mCurrentProviceId = mProvinceIds[i];
					pCurrent = i;
				}
			}

			System.out.println(mCurrentProviceName);
			// Searches the cities of whichever province the loop above selected; if no province id
			// matched, that is still the first province set by initProvinceDatas.
			for (int i = 0; i < mCityIdMap.get(mCurrentProviceId).length; i++) {

				if (mCityIdMap.get(mCurrentProviceId)[i].equals(model.data.member.city)) {
					mViewCity.setCurrentItem(i);
					mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[i];
					mCurrentCityId = mCityIdMap.get(mCurrentProviceId)[i];
					cCurrent = i;
				}
			}

			System.out.println(mCurrentCityName);
			// Likewise, the districts searched belong to the city id chosen just above.
			for (int i = 0; i < miDstrictIdMap.get(mCurrentCityId).length; i++) {
				if (miDstrictIdMap.get(mCurrentCityId)[i].equals(model.data.member.district)) {
					mViewDistrict.setCurrentItem(i);
					mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityId)[i];
					mCurrentDistrictId = miDstrictIdMap.get(mCurrentCityId)[i];
					dCurrent = i;
				}
			}
			System.out.println(mCurrentDistrictName);
		}

		// Only the province wheel gets its adapter here; the city and district wheels get theirs
		// from updateCities when the picker is opened.
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		initData();
	}

	private void updateCities() {
		// This local shadows the pCurrent field, so scrolling does not change the index restored
		// on the next opening.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		mCurrentProviceId = mProvinceIds[pCurrent];
		// A province with no cities gets a one-item wheel holding an empty string, so the city
		// wheel always has an item.
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null || cities.length == 0) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		// Resets the city wheel to its first entry and cascades to the districts, so changing the
		// province also resets city and district.
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	private void updateAreas() {
		int cCurrent = mViewCity.getCurrentItem();
		// A province without cities leaves the city name and id empty.
		mCurrentCityName = cCurrent < mCitisDatasMap.get(mCurrentProviceName).length ? mCitisDatasMap.get(mCurrentProviceName)[cCurrent] : "";
		mCurrentCityId = cCurrent < mCityIdMap.get(mCurrentProviceId).length ? mCityIdMap.get(mCurrentProviceId)[cCurrent] : "";
		// Trace: for a province without cities the city id is "", and no district list is stored
		// under "", so areas is null and becomes a single empty entry.
		String[] areas = mDistrictDatasMap.get(mCurrentCityId);

		if (areas == null || areas.length == 0) {
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mViewDistrict.setCurrentItem(0);
		// The district name follows the first entry; mCurrentDistrictId is left unchanged here.
		mCurrentDistrictName = areas[0];
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			// Name and id come from the same index of the current city's two arrays.
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityId)[newValue];
			mCurrentDistrictId = miDstrictIdMap.get(mCurrentCityId)[newValue];
		}
	}

	@Override
	public void initData() {
		if (isMe) {
			infomation_user_address_re.setClickable(true);
		} else {
			infomation_user_address_re.setClickable(false);
		}
		// A null or empty avatar URL falls back to the bundled default image.
		if (mUser.getAvatar() == null || mUser.getAvatar().equals(""))
			infomation_user_icon.setImageResource(R.drawable.moren);
		else
			ImageLoader.getInstance().displayImage(mUser.getAvatar(), infomation_user_icon, options);

		infomation_user_name.setText(model.data.member.nickname);
		infomation_user_name.setClickable(false);
		infomation_user_address.setText(model.data.member.area);
		infomation_user_address.setClickable(false);
		// A locally saved address, written by the confirm button, replaces the server's area text.
		if (ShopPreferencesUtil.isHaveKey("information_address"))
			infomation_user_address.setText(ShopPreferencesUtil.getUserInfo("information_address"));
		// Without a post list the list view gets no adapter and shows nothing.
		if (model.data.list != null)
			infomation_listview.setAdapter(new InfomationAdapter(getApplicationContext(), model.data.list));
		scrollview.setVisibility(View.VISIBLE);
	}

	ShopPreferencesUtil ps;
	/**
	 * Wheel indices restored when the picker reopens; they change only when initPopup matches the
	 * member's ids.
	 */
	int pCurrent = 0;
	int cCurrent = 0;
	int dCurrent = 0;

	@OnClick({ R.id.infomation_back, R.id.infomation_user_address_re, R.id.edit_top_ll, R.id.btn_confirm })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.infomation_back:
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.infomation_user_address_re:
			// Opens the picker and restores the saved wheel positions; updateCities then reloads
			// the city and district lists for the restored province and sets both wheels to their
			// first entry.
			popupwindow.start();
			mViewProvince.setCurrentItem(pCurrent);
			mViewCity.setCurrentItem(cCurrent);
			mViewDistrict.setCurrentItem(dCurrent);
			updateCities();
			break;
		default:
			break;
		}
	}

	/**
	 * List adapter for the member's posts; rows are recycled through ViewHolder.
	 */
	public class InfomationAdapter extends ShopBeanAdapter<ShopMemberModel.Data.Fourms> {
		int count = 0;

		public InfomationAdapter(Context context, List<ShopMemberModel.Data.Fourms> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(context, position, convertView, parent, R.layout.infomation_listview_item);
			TextView title = holder.getView(R.id.information_item_title);
			TextView content = holder.getView(R.id.information_item_content);

			LinearLayout imgll = holder.getView(R.id.forum_list_item_img_ll);
			ImageView item_img1 = holder.getView(R.id.item_img1);
			ImageView item_img2 = holder.getView(R.id.item_img2);
			ImageView item_img3 = holder.getView(R.id.item_img3);
			ImageView userIcon = holder.getView(R.id.information_item_user_icon);
			TextView userName = holder.getView(R.id.information_item_user_name);
			TextView userDate = holder.getView(R.id.information_item_user_date);
			LinearLayout praiseLayout = holder.getView(R.id.information_item_praise_ll);
			TextView praiseCount = holder.getView(R.id.information_item_praise_count);
			LinearLayout commentLayout = holder.getView(R.id.information_item_comment_ll);
			TextView commentCount = holder.getView(R.id.information_item_comment_count);
			title.setText(list.get(position).title);
			content.setText(list.get(position).description);
			// Shows up to three thumbnails and clears the empty slots, because a recycled row may
			// still hold an earlier post's images. Example: 2 pictures fill slots 1 and 2 and
			// clear slot 3; 5 pictures show only the first three.
			if (list.get(position).pictures != null && list.get(position).pictures.size() > 0) {
				imgll.setVisibility(View.VISIBLE);
				if (list.get(position).pictures.size() == 1) {
					bitmapUtils.display(item_img1, list.get(position).pictures.get(0).small);
					item_img2.setImageDrawable(null);
					item_img3.setImageDrawable(null);
				} else if (list.get(position).pictures.size() == 2) {
					bitmapUtils.display(item_img1, list.get(position).pictures.get(0).small);
					bitmapUtils.display(item_img2, list.get(position).pictures.get(1).small);
					item_img3.setImageDrawable(null);
				} else {
					bitmapUtils.display(item_img1, list.get(position).pictures.get(0).small);
					bitmapUtils.display(item_img2, list.get(position).pictures.get(1).small);
					bitmapUtils.display(item_img3, list.get(position).pictures.get(2).small);
				}
			} else {
				// Posts without pictures hide the whole image strip.
				imgll.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(list.get(position).avatar, userIcon, options);
			userName.setText(list.get(position).username);
			userDate.setText(list.get(position).lastreply);

			praiseCount.setText(list.get(position).praises);

			commentCount.setText(list.get(position).comments);
			return holder.getConvertView();
		}
	}

	@Override
	protected void onResume() {

		// Starts Umeng page timing for this screen; onPause ends it under the same name.
		MobclickAgent.onPageStart("个人详情");
		super.onResume();
	}

	@Override
	protected void onPause() {

		MobclickAgent.onPageEnd("个人详情");
		super.onPause();
	}
}
