/*
 * Fills the nested product grid inside a recommend row of the shop main list. Each cell shows one
 * info entry's icon, name and price in a square box sized from the screen width. A cell can also
 * show a single-line strip of activity icons drawn by ShopActAdapter. Tapping a cell calls the
 * fragment's skipActivity with the outer row index given at construction, the cell position and 0.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetor.yosr.activity.ShopBeanActivity;
import com.obvetor.yosr.fragment.ShopMainFragment;
import com.obvetor.yosr.model.ShopMainBeanModel;
import com.obvetor.yosr.utils.DensityUtils;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.privaren.YouSe.R;

import java.util.ArrayList;
import java.util.List;

public class ShopMainRecommentAdapter extends ShopBeanAdapter<ShopMainBeanModel.Data.Shop.Info> {
	ShopMainFragment fragment;
	/**
	 * Position of the owning row in the outer list, passed back unchanged on each click.
	 */
	int index;

	public ShopMainRecommentAdapter(Context context, List<ShopMainBeanModel.Data.Shop.Info> list, ShopMainFragment fragment, int index) {
		super(context, list);
		this.fragment = fragment;
		this.index = index;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// ViewHolder.get receives the recycled convertView, so views found below may come from an
		// earlier cell and each one is set again here.
		ViewHolder holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_mainfragment_firstgridview_item);
		LinearLayout shopll = holder.getView(R.id.ll);
		LinearLayout item_icon_ll = holder.getView(R.id.item_icon_ll);
		ImageView shopIcon = holder.getView(R.id.mainfragment_firstgridview_item_icon);
		TextView shopName = holder.getView(R.id.mainfragment_firstgridview_item_name);
		TextView shopPrice = holder.getView(R.id.mainfragment_firstgridview_item_price);
		GridView shopGridview = holder.getView(R.id.mainfragment_firstgridview_item_grid);
		// Width and height are both half the screen width minus 40 px; e.g. a 1080 px screen gives
		// 1080 / 2 - 40 = 500 px for each.
		item_icon_ll.setLayoutParams(new LinearLayout.LayoutParams(ShopHelperUtils.getWidth(context) / 2 - 40, ShopHelperUtils.getWidth(context) / 2 - 40));
		// When act_icons is null, the grid is hidden so a recycled row shows no earlier icons.
		if (list.get(position).act_icons != null) {
			shopGridview.setVisibility(View.VISIBLE);
			String[] imgs = list.get(position).act_icons;
			// The array is copied element by element into a List, which is what ShopActAdapter is
			// given.
			List<String> imgList = new ArrayList<>();
			for (int i = 0; i < imgs.length; i++) {
				imgList.add(imgs[i]);
			}
			// One column per icon, so all icons sit on a single line. The width grows 20 dp per
			// icon, e.g. 3 icons pass 60 to DensityUtils.dp2px.
			shopGridview.setNumColumns(imgs.length);
			shopGridview.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(context, imgs.length * 20), DensityUtils.dp2px(context, 20)));
			shopGridview.setAdapter(new ShopActAdapter(context, imgList));
		} else {
			shopGridview.setVisibility(View.GONE);
		}
		// Loads through the static bitmapUtils of ShopBeanActivity, which has to be set before any
		// cell is drawn.
		ShopBeanActivity.bitmapUtils.display(shopIcon, list.get(position).icon, new ShopBeanActivity.CustomBitmapLoadCallBack());
		shopName.setText(list.get(position).name);
		shopPrice.setText(list.get(position).price);
		shopll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isEnabled(position);
				// index identifies the outer row and position the cell inside it; e.g. cell 1 of
				// row 3 calls skipActivity(3, 1, 0).
				fragment.skipActivity(index, position,0);
			}
		});
		return holder.getConvertView();
	}

	/**
	 * Load callback that stretches the target ImageView to fill its parent before setting the
	 * bitmap; failures are passed to the base callback.
	 */
	private class infoCallBack extends ShopBeanActivity.CustomBitmapLoadCallBack {
		@Override
		public void onLoadCompleted(ImageView container, String uri,
									Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			ShopHelperUtils.getWidth(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			container.setLayoutParams(params);
			container.setImageBitmap(bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
			super.onLoadFailed(container, uri, drawable);
		}
	}

}
