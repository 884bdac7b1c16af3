/*
 * Reuses inflated rows in adapters. get returns the holder stored in a recycled row's tag, or
 * inflates a new row; getView caches child views by id, so later calls skip findViewById. The
 * adapters call get, then getView for each child, then return getConvertView.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用ViewHolder: inflates a row once, keeps itself as the row's tag, and remembers each child
 * view the first time getView finds it.
 */
public class ViewHolder {
	/**
	 * Child views already found, keyed by their view id.
	 */
	private final SparseArray<View> mViews;
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		this.mViews = new SparseArray<View>();
		// Inflated against the parent without attaching, so the row gets the parent's layout
		// params while the list still adds the row itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * The holder of a recycled row, or of a new row inflated from layoutId when there is none to
	 * recycle or the recycled row was made by other code (its tag is not a ViewHolder).
	 */
	public static ViewHolder get(Context context, int position, View convertView, ViewGroup parent,
			int layoutId) {
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	/**
	 * The row's child view with the id, typed as the caller wants it.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// A missing id stores null, which get cannot tell apart from an unseen id, so that
			// lookup is repeated on every call.
			mViews.put(viewId, view);
		}
		// The cast is unchecked, so asking for the wrong type fails with a ClassCastException
		// where the caller assigns the result.
		return (T) view;
	}

	public View getConvertView() {
		return mConvertView;
	}
}
