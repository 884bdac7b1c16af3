/*
 * Backs the favourites list with swipe-to-reveal rows. BaseSwipeAdapter gets a new row from
 * generateView and fills it through fillValues, which finds the swipe layout by the id that
 * getSwipeLayoutResourceId returns. Each row shows the item's name, price and icon. The revealed
 * menu passes the row position to the listener's delCollect and then closes the swipe. The adapter
 * never changes the list itself, so deletion is left to the listener, which setListener must
 * supply before a menu tap.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.yosr.model.ShopMyCollectData;
import com.handmark.swipe.SwipeLayout;
import com.handmark.swipe.adapters.BaseSwipeAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopCollectAdapter extends BaseSwipeAdapter {
	// “我的收藏”适配器

	private Context context;

	private List<ShopMyCollectData.MyCollect> list;
	private ShopCollectListener listener;

	public void setListener(ShopCollectListener listener) {
		this.listener = listener;
	}

	public ShopCollectAdapter(Context context, List<ShopMyCollectData.MyCollect> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ShopMyCollectData.MyCollect getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever earlier items are removed.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same swipe layout id, and fillValues relies on it to find the layout
		// it closes after a delete.
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(
				R.layout.shop_collect_shop_list_item, parent, false);
	}

	@Override
	public void fillValues(final int position, View v) {
		TextView item_name = (TextView) v
				.findViewById(R.id.shop_collect_shop_list_item_name);
		TextView item_price = (TextView) v
				.findViewById(R.id.shop_collect_shop_list_item_price);
		ImageView item_icon = (ImageView) v
				.findViewById(R.id.shop_goodsdetailed_item_icon);
		TextView action_tv = (TextView) v.findViewById(R.id.shop_action);

		item_name.setText(list.get(position).getName());
		item_price.setText(list.get(position).getPrice());
		// action_tv also receives the price but is hidden on the next line, so it never shows in
		// the row.
		action_tv.setText(list.get(position).getPrice());
		action_tv.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(list.get(position).getIcon(),
				item_icon);
		final SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		v.findViewById(R.id.ll_menu).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.delCollect(position);
						// The swipe is closed after the listener is notified, so the revealed menu
						// does not stay open on the row.
						swipeLayout.close();
					}
				});
	}

	public interface ShopCollectListener {
		void delCollect(int position);
	}

}
