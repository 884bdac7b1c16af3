/*
 * Base for the list and grid adapters: subclasses supply only getView, drawing the row at a
 * position from list with ViewHolder, and may use the shared imageLoader and options for pictures.
 * getCount, getItem and getItemId all read the same list reference, so the caller's changes show
 * after notifyDataSetChanged.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.util.List;

/**
 * 适配器基类: holds the context and the list the rows are drawn from. The list is the caller's
 * own object, so a screen that changes it only needs notifyDataSetChanged.
 */
public abstract class ShopBeanAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;
	/** The image loader that the screens have set up (see ShopBeanActivity). */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/** Row pictures are cached, and show imgload_fail for a bad or empty URL. */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.imgload_fail).showImageOnFail(R.drawable.imgload_fail)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

	public ShopBeanAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * A null list has no rows.
	 */
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		// Reads the list directly, so callers must pass positions below getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move with the rows when entries are added or
		// removed.
		return position;
	}
}
