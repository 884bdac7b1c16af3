/*
 * Shows a bottom popup that lists promotion entries (Act_Detail), each with its icon and name,
 * over a dimming overlay added to the parent. The list area is sized to half the parent's height.
 * Tapping an entry opens ShopActListActivity, passing that entry's promotion id under the key
 * "id". The cancel button, the top_ll area and any dismissal all route to close(), which fades the
 * overlay out and hides it.
 */
package com.obvetor.yosr.popupwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetor.yosr.activity.ShopActListActivity;
import com.obvetor.yosr.adapter.ShopBeanAdapter;
import com.obvetor.yosr.adapter.ViewHolder;
import com.obvetor.yosr.model.ShopDetailsModel.Data.Act_Detail;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.util.List;

@SuppressLint({ "ViewConstructor", "NewApi" })
public class ShopDetailedActPopupWindow extends PopupWindow {
	private Context mContext;
	private ViewGroup mParent;
	private View mLayout;

	public ShopDetailedActPopupWindow(final Context context, View parent,final List<Act_Detail> list) {
		mParent = (ViewGroup) parent;
		this.mContext = context;
		View view = View.inflate(context, R.layout.shop_detailed_act_popup, null);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Outside touches do not dismiss this popup; the top_ll click handler below closes it
		// instead.
		setOutsideTouchable(false);
		setAnimationStyle(R.style.popupwindow_animation);
		setBackgroundDrawable(new BitmapDrawable());
		mLayout = new View(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mLayout.setVisibility(View.GONE);
		mLayout.setBackgroundColor(Color.parseColor("#96000000"));
		mLayout.setLayoutParams(params);
		mParent.addView(mLayout);
		setContentView(view);
		// The height is half the parent's height as returned by ShopHelperUtils.getViewHeight; for
		// example, a 1600 px parent gives an 800 px list area. The RelativeLayout params assume
		// content_ll sits inside a RelativeLayout.
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ShopHelperUtils
				.getViewHeight(parent) / 2);
		view.findViewById(R.id.content_ll).setLayoutParams(contentParams);
		view.findViewById(R.id.shop_detailed_act_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
		view.findViewById(R.id.top_ll).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
		// Dismissal from the back key also goes through close(), so the overlay never stays
		// visible after the popup is gone.
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				close();
			}
		});
		ListView listview =(ListView) view.findViewById(R.id.popup_act_listview);
		// The adapter and the click listener share the same list, so position indexes the same
		// entry in both.
		listview.setAdapter(new ActAdapter(context, list));
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle b = new Bundle();
				// Only the promotion id is passed; ShopActListActivity reads it from the extras
				// under "id".
				b.putString("id", list.get(position).getPromotion_id());
				Intent intent = new Intent(context, ShopActListActivity.class);
				intent.putExtras(b);
				context.startActivity(intent);
			}
		});

	}

	public void start() {
		mLayout.setVisibility(View.VISIBLE);
		ObjectAnimator.ofFloat(mLayout, "alpha", 0, 1).setDuration(300).start();
		this.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);

	}

	public void close() {
		this.dismiss();
		ObjectAnimator oa = ObjectAnimator.ofFloat(mLayout, "alpha", 1, 0).setDuration(300);
		// Fade out the dim layer, then hide it when the animation ends
		oa.start();
		oa.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mLayout.setVisibility(View.GONE);

			}
		});
	}
	// ActAdapter is an inner class, so its mContext reference resolves to a field in scope and is
	// not necessarily the context passed to its constructor; list and options are used as fields
	// inherited from ShopBeanAdapter.
	public class ActAdapter extends ShopBeanAdapter<Act_Detail> {
		
		public ActAdapter(Context context, List<Act_Detail> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// ViewHolder.get is given convertView and the item layout, and getConvertView returns
			// the row view to show.
			ViewHolder holder = ViewHolder.get(mContext, position, convertView, parent, R.layout.shop_popup_act_listview_item);
			ImageView image = holder.getView(R.id.act_icon);
			TextView name = holder.getView(R.id.act_name);
			// The icon is loaded through the shared ImageLoader with the adapter's display
			// options; name is set directly from the entry.
			ImageLoader.getInstance().displayImage(list.get(position).getIcon(), image, options);
			name.setText(list.get(position).getName());
			return holder.getConvertView();
		}

	}
}
