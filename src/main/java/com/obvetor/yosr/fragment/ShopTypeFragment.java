/*
 * Shows a grid of top-level shop categories loaded over the network, with search and message
 * buttons above it. onCreateView shows a progress dialog, and initView wires the views. initData
 * then either starts a worker thread that fetches the category JSON or, with no network, shows the
 * reload layout at once. The worker stores the reply in result and posts message 0, or message 2
 * on any exception, to handler. handler parses result into cateoneModel and fills the grid through
 * setData, or shows the reload layout; each path closes the dialog. The reload button hides that
 * layout, shows the dialog again and reruns initData.
 */
package com.obvetor.yosr.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.activity.ShopMainActivity;
import com.obvetor.yosr.activity.ShopMyMessageActivity;
import com.obvetor.yosr.activity.ShopSearchActivity;
import com.obvetor.yosr.activity.ShopShopListActivity;
import com.obvetor.yosr.adapter.ShopBeanAdapter;
import com.obvetor.yosr.adapter.ViewHolder;
import com.obvetor.yosr.custom.ui.CustomProgressDialog;
import com.obvetor.yosr.engin.ShopContentEngineImp;
import com.obvetor.yosr.model.ShopTypeCateOneModel;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.util.List;

@SuppressLint("NewApi")
public class ShopTypeFragment extends Fragment implements View.OnClickListener {
	private ViewStub type_viewstub;// 没网络时的ViewStub
	private LinearLayout search;// 搜索
	private LinearLayout message;// 消息
	private ScrollView type_scroll;
	private GridView gridview;
	private LinearLayout type_ll;
	private LinearLayout type_top_ll;
	/**
	 * Written on the worker thread and read by handler when message 0 arrives.
	 */
	private String result;// 数据
	/**
	 * Parsed category data; both the adapter's items and each cell's click read the same Cate_One
	 * list from it.
	 */
	ShopTypeCateOneModel cateoneModel;
	private CustomProgressDialog progressDialog;// 加载框

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化组件
		View view = inflater.inflate(R.layout.shop_type_fragment_activity,
				container, false);
		progressDialog = CustomProgressDialog.createDialog(getActivity());
		progressDialog.setMessage("正在加载中...");
		progressDialog.setCancelable(false);
		// setCancelable(false) blocks the usual cancelling, but this listener still cancels the
		// dialog on Back and consumes that key; other keys fall through.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.cancel();
					return true;
				}
				return false;
			}
		});
		progressDialog.show();
		initView(view);
		return view;
	}

	/**
	 * 初始化view
	 * 
	 * @param view
	 */
	private void initView(View view) {
		search = (LinearLayout) view.findViewById(R.id.type_search);
		search.setOnClickListener(this);
		message = (LinearLayout) view.findViewById(R.id.type_message);
		message.setOnClickListener(this);
		gridview = (GridView) view.findViewById(R.id.shop_type_gridview);
		type_ll = (LinearLayout) view.findViewById(R.id.type_ll);
		type_top_ll = (LinearLayout) view.findViewById(R.id.type_top_ll);
		type_scroll = (ScrollView) view.findViewById(R.id.type_scroll);
		type_viewstub = (ViewStub) view.findViewById(R.id.type_viewstub);
		// Inflating the stub once puts the reload layout in its place. From then on, setVisibility
		// on the stub is applied to that inflated layout, which is how the reload screen is shown
		// and hidden.
		View reloadView = type_viewstub.inflate();
		reloadView.findViewById(R.id.network_reload).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						type_viewstub.setVisibility(View.GONE);
						progressDialog.show();
						initData();
					}
				});
		type_viewstub.setVisibility(View.GONE);
		// The grid area stays hidden until setData has data to show.
		type_scroll.setVisibility(View.GONE);
		type_top_ll.setFocusable(true);
		type_top_ll.setFocusableInTouchMode(true);
		type_top_ll.requestFocus();
		initData();
	}

	// 重写OnClick事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 搜索
		case R.id.type_search:
			Intent search = new Intent(getActivity(), ShopSearchActivity.class);
			startActivity(search);
			break;
		case R.id.type_message:
			// ShopMainActivity.Screenshot is called first, then the drawing cache of type_ll is
			// stored in the static ShopMainActivity.bitmap, and only after that does the message
			// screen open.
			ShopMainActivity.Screenshot();
			ShopMainActivity.bitmap = type_ll.getDrawingCache();
			Intent message = new Intent(getActivity(),
					ShopMyMessageActivity.class);
			startActivity(message);
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	// 网络的连接请求
	private void initData() {
		// With a network, the request runs on a new thread, and its outcome only reaches the views
		// through handler.
		if (ShopNetUtil.checkNetWork(getActivity())) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					ShopContentEngineImp mEngine = ShopContentEngineImp
							.getInstance();
					try {
						result = mEngine.httpType();
						// Message 0 carries result as obj, but handler reads the result field
						// rather than msg.obj.
						handler.sendMessage(handler.obtainMessage(0, result));
					} catch (Exception e) {
						// Any exception from getting the engine or from httpType is reported as
						// message 2.
						handler.sendMessage(handler.obtainMessage(2));
						e.printStackTrace();
					}
				}

			}).start();
		} else {
			// No thread is started here: the reload layout shows at once, the dialog closes and a
			// short toast appears.
			type_viewstub.setVisibility(View.VISIBLE);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			Toast.makeText(getActivity(), "当前无网络连接...", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 在这个方法中初始化控件及数据
	 */
	private void setData() {
		// Needs cateoneModel and its data to be non-null; the Cate_One list becomes the grid's
		// items.
		gridAdapter adapter = new gridAdapter(getActivity(), cateoneModel
				.getData().getCate_one());
		gridview.setAdapter(adapter);
		type_scroll.setVisibility(View.VISIBLE);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private class gridAdapter extends ShopBeanAdapter<ShopTypeCateOneModel.Data.Cate_One> {

		public gridAdapter(Context context, List<ShopTypeCateOneModel.Data.Cate_One> mDatas) {
			super(context, mDatas);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(context, position, convertView,
					parent, R.layout.shop_type_gridview_item);
			RelativeLayout type_item_ll = (RelativeLayout) holder
					.getView(R.id.type_item_ll);
			ImageView type_item_icon = (ImageView) holder
					.getView(R.id.type_item_icon);
			TextView type_item_name = (TextView) holder
					.getView(R.id.type_item_name);
			TextView type_item_description = (TextView) holder
					.getView(R.id.type_item_description);

			// Each cell is a square whose side is half the width from ShopHelperUtils.getWidth,
			// less 40. For a width of 1080 that is 1080 / 2 - 40 = 500.
			int width = ShopHelperUtils.getWidth(getActivity());
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					(width / 2) - 40, (width / 2) - 40);
			type_item_ll.setLayoutParams(mParams);

			// ImageLoader loads the icon from its address into the ImageView in the background, so
			// the cell shows before the picture arrives.
			ImageLoader.getInstance().displayImage(
					list.get(position).getIcon(), type_item_icon, options);
			type_item_name.setText(list.get(position).getName());

			// A fresh listener is set on every bind, so a recycled cell always opens the category
			// at its current position.
			holder.getConvertView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							ShopShopListActivity.class);
					Bundle bundle = new Bundle();
					// ShopShopListActivity receives "type" set to "type" and the tapped category's
					// cate_id.
					bundle.putString("type", "type");
					bundle.putString("cate_id", cateoneModel.getData()
							.getCate_one().get(position).getCate_id());
					intent.putExtras(bundle);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.push_right_in, R.anim.push_left_out);
				}
			});
			return holder.getConvertView();
		}
	}

	/**
	 * 执行请求后回调handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Messages with any other what value are ignored.
			case 0:
				cateoneModel = ShopGsonTools.changeGsonToBean(result,
						ShopTypeCateOneModel.class);
				setData();
				break;
			case 2:
				// Shows the reload layout and closes the dialog; the grid is left as it was, so on
				// a first load it stays hidden.
				type_viewstub.setVisibility(View.VISIBLE);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			}
		}
	};
}
