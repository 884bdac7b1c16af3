/*
 * Lists collected forum posts in rows that can be swiped open to reveal a delete menu.
 * BaseSwipeAdapter drives the work: generateView inflates a new row, fillValues binds the post at
 * a position into it, and getSwipeLayoutResourceId names the child that is the SwipeLayout.
 * Deletion is not done here. A tap on the menu calls StroyListener.delStroy with the position, and
 * then this row's swipe is closed.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetor.yosr.custom.ui.ShopRoundImageView;
import com.obvetor.yosr.model.ForumData;
import com.handmark.swipe.SwipeLayout;
import com.handmark.swipe.adapters.BaseSwipeAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopStroyAdapter extends BaseSwipeAdapter {
	private Context context;
	private List<ForumData.FourmDataBean> list;
	/**
	 * Receives delete requests. It stays null until setListener is called, and a menu tap before
	 * that throws NullPointerException.
	 */
	private StroyListener listener;
	public ShopStroyAdapter(Context context,
			List<ForumData.FourmDataBean> list) {
		this.context = context;
		this.list = list;
	}

	public void setListener(StroyListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ForumData.FourmDataBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items before a post are removed.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same SwipeLayout id, which must exist in the row layout.
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// Inflated with attachToRoot false, so the list adds the row to parent, not this call.
		return LayoutInflater.from(context).inflate(R.layout.shop_collect_stroy_list_item, parent, false);
	}

	@Override
	public void fillValues(final int position, View convertView) {
		TextView item_title = (TextView) convertView.findViewById(R.id.shop_collect_stroy_item_title);
		TextView item_description = (TextView) convertView.findViewById(R.id.shop_collect_stroy_item_description);
		ShopRoundImageView item_icon = (ShopRoundImageView) convertView.findViewById(R.id.shop_collect_stroy_item_user_icon);
		TextView item_name = (TextView) convertView.findViewById(R.id.shop_collect_stroy_item_user_name);
		TextView item_date = (TextView) convertView.findViewById(R.id.shop_collect_stroy_item_user_date);
		TextView comment_count = (TextView) convertView.findViewById(R.id.shop_collect_stroy_item_comment_count);
		TextView praise_count = (TextView) convertView.findViewById(R.id.shop_collect_stroy_item_praise_count);
		TextView froum_name = (TextView) convertView.findViewById(R.id.forum_list_content_item_froum_name);
		
		// String concatenation turns a null prefix or title into the text null.
		item_title.setText(list.get(position).getPre_word()+list.get(position).getTitle());
		// Appending an empty string lets non-String values display, and a null value shows as the
		// text null.
		item_description.setText(list.get(position).getDescription() + "");
		ImageLoader.getInstance().displayImage(list.get(position).getAvatar(), item_icon);
		item_name.setText(list.get(position).getUsername() + "");
		item_date.setText(list.get(position).getLastreply() + "");
		comment_count.setText(list.get(position).getComments() + "");
		praise_count.setText(list.get(position).getPraises() + "");
		froum_name.setText(list.get(position).getForum_name()+"");
		
		
		 // Looked up here so the menu listener can close this row's swipe after sending the delete
		 // request.
		 final SwipeLayout swipeLayout = (SwipeLayout)convertView.findViewById(getSwipeLayoutResourceId(position));
	        
	        convertView.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener gets a position, not the post, so it must resolve it against
					// the same list this adapter shows.
					listener.delStroy(position);
					swipeLayout.close();
					
				}
			});
	}
	/**
	 * Implemented by the owner of the list to remove the post at pos.
	 */
	public interface StroyListener{
		public void delStroy(int pos);
	}
	}
