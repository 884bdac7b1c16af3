/*
 * Fills a grid of picked bitmaps in which cells 0 and 1 show fixed button images and every later
 * cell shows its bitmap with a remove button. Removing a cell drops the same index from both the
 * bitmap list and the parallel URL list and then redraws the grid. A tap on any cell, button cells
 * included, is forwarded with its index to the item listener, so setOnItemListener must be called
 * before the first tap.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obvetor.yosr.custom.ui.ShopCustomOnItemListener;
import com.privaren.YouSe.R;

import java.util.List;

public class AdapterSavePhotoVideoGrid extends ShopBeanAdapter<Bitmap> {
	private PhotoVideoGridListener listener;
	private int mPosition;
	private ShopCustomOnItemListener customOnItemListener;
	/**
	 * Parallel to the bitmap list: element i here belongs to bitmap i, so both lists must keep the
	 * same order for removals to stay matched.
	 */
	List<String> urlList;
	
	public AdapterSavePhotoVideoGrid(Context context, List<Bitmap> list,List<String> url_list,int postion) {
		super(context, list);
		this.urlList = url_list;
		this.mPosition = postion;
	}
	
	public void setListener(PhotoVideoGridListener listener){
		this.listener = listener;
	}
	
	public void setOnItemListener(ShopCustomOnItemListener customOnItemListener){
		this.customOnItemListener = customOnItemListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder = ViewHolder.get(context, position, convertView,parent, R.layout.shop_save_photo_grid_item);
		ImageView img = (ImageView) holder
				.getView(R.id.id_save_photo_video_grid_img);
		Button btn = (Button) holder
				.getView(R.id.id_save_photo_video_grid_btn);
		// Cells 0 and 1 are reserved button images, so whatever the bitmap list holds at indexes 0
		// and 1 is never drawn, and these cells get no remove button.
		if(position == 0){
			img.setImageResource(R.drawable.tz_uppicture_bt_select);
			btn.setVisibility(View.GONE);
			if(position == 6){
				img.setVisibility(View.GONE);
			}
		}else if(position == 1){
			img.setImageResource(R.drawable.tz_photograph_bt_select);
			btn.setVisibility(View.GONE);
		}else{
			img.setImageBitmap(list.get(position));
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Both lists lose the same index to stay aligned; with 5 bitmaps and a tap on
					// cell 3's button, each list loses its element 3 and the grid redraws with 4
					// cells.
					list.remove(position);
					urlList.remove(position);
					notifyDataSetChanged();
					
				}
			});
		}
		// The whole cell forwards its click with its position, so the listener tells the two
		// button cells apart from photo cells by index.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				customOnItemListener.onCustomItemClick(v, position);
				
			}
		});
		
		return holder.getConvertView();
	}
	
	public interface PhotoVideoGridListener{
		void removeUrls(int type,int position);
	}
}
