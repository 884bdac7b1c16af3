/*
 * Binds product-detail comments to rows. Avatar, nickname, date and text are always set. A picture
 * grid and an icon appear only when the comment has pictures, and a star grid appears only when
 * the star text parses to a positive integer. Both grids get new adapters on each bind:
 * ShopCommentItemGridAdapter for pictures and ShopStarAdapter for stars.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.yosr.model.ShopDetailsModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.util.List;

// 商品详细页的评论列表适配器
public class ShopDetiledListAdapter extends ShopBeanAdapter<ShopDetailsModel.Data.Comment> {

	public ShopDetiledListAdapter(Context context, List<ShopDetailsModel.Data.Comment> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, position, convertView,
				parent, R.layout.shop_detailed_list_item);
		ImageView icon = (ImageView) holder
				.getView(R.id.shop_detailed_comment_icon);
		TextView name = (TextView) holder
				.getView(R.id.shop_detailed_comment_name);
		TextView content = (TextView) holder
				.getView(R.id.shop_detailed_comment_content);
		TextView date = (TextView) holder
				.getView(R.id.shop_detailed_comment_date);
		GridView gridview = (GridView) holder
				.getView(R.id.shop_detailed_comment_grid);
		GridView stargrid = (GridView) holder
				.getView(R.id.shop_detailed_comment_star_gridview);
		ImageView money_icon = (ImageView) holder
				.getView(R.id.money_icon);

		ImageLoader.getInstance().displayImage(
				list.get(position).getUser().getIcon(), icon,
				options);
		date.setText(list.get(position).getCreate_time());
		name.setText(list.get(position).getUser().getNickname());
		content.setText(list.get(position).getContent());
		// A non-null picture list shows both the grid and money_icon, and null hides both, so in
		// this adapter the icon's visibility always follows the pictures.
		if (list.get(position).getPicture() != null) {
			gridview.setVisibility(View.VISIBLE);
			money_icon.setVisibility(View.VISIBLE);
			gridview.setAdapter(new ShopCommentItemGridAdapter(
					context, list.get(position).getPicture()));
		} else {
			gridview.setVisibility(View.GONE);
			money_icon.setVisibility(View.GONE);
		}
		// Null or empty star text hides the grid without parsing. Otherwise the text is parsed, so
		// "3" passes 3 to ShopStarAdapter and "0" hides the grid.
		if(!TextUtils.isEmpty(list.get(position).getStar())){
			if(Integer.valueOf(list.get(position).getStar())>0){
				stargrid.setVisibility(View.VISIBLE);
				stargrid.setAdapter(new ShopStarAdapter(context, null, Integer
						.valueOf(list.get(position).getStar())));	
			}else{
				// Every path sets the star grid's visibility explicitly, so a recycled row never
				// keeps the previous comment's star state.
				stargrid.setVisibility(View.GONE);
			}
		}else{
			stargrid.setVisibility(View.GONE);
		}
		return holder.getConvertView();
	}

}
