/*
 * Shows the user's message list and sends taps to the screen each message refers to. getView picks
 * a goods block or a story block by message type and renders the text as HTML, prefixing the
 * sender's name for non-system messages. It then sets a click listener that passes the type to
 * pageSwitching. pageSwitching either starts one of three activities with ids taken from item_id
 * and to_id, or shows a toast for a system message that has no target.
 */
package com.obvetor.yosr.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.activity.ShopAllEvaluationActivity;
import com.obvetor.yosr.activity.ShopBeanActivity;
import com.obvetor.yosr.activity.ShopForumCommentDetailsActivity;
import com.obvetor.yosr.activity.ShopForumCourseDetalisActivity;
import com.obvetor.yosr.model.ShopMessageModel;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopMyMessageLetterAdapter extends ShopBeanAdapter<ShopMessageModel.MsgBean> {
	/**
	 * Static, so shared across all instances; set to 1 on the story_com, story and targeted system
	 * branches but not on goods_com, and never cleared in this class.
	 */
	public static int message = 1;

	public ShopMyMessageLetterAdapter(Context context, List<ShopMessageModel.MsgBean> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_mymessage_letter_item);
		TextView date = holder.getView(R.id.shop_mymessage_letter_item_date);
		TextView content = holder.getView(R.id.shop_mymessage_letter_item_content);
		TextView title = holder.getView(R.id.shop_mymessage_letter_item_reply_content);
		TextView item_name = holder.getView(R.id.shop_mymessage_letter_item_reply_name);
		ImageView item_icon = holder.getView(R.id.shop_mymessage_letter_item_icon);
		ImageView forum_icon = holder.getView(R.id.forum_icon);
		TextView goods_name = holder.getView(R.id.shop_mymessage_letter_item_description);
		View story_com_ll = holder.getView(R.id.story_com_ll);
		View goods_com_ll = holder.getView(R.id.goods_com_ll);

		// Only goods_com messages show the goods block; every other type, system included, shows
		// the story block. The type must be non-null, since equals is called on it.
		if (list.get(position).getType().equals("goods_com")) {
			goods_com_ll.setVisibility(View.VISIBLE);
			story_com_ll.setVisibility(View.GONE);
		} else {
			goods_com_ll.setVisibility(View.GONE);
			story_com_ll.setVisibility(View.VISIBLE);
		}
		String html;
		// Non-system messages prefix the sender's name in a coloured font, e.g. username u1 and
		// content hi give the font tag around "u1: " followed by hi; the content is parsed as HTML
		// too, so tags inside it are rendered rather than shown.
		if (list.get(position).getType().equals("system")) {
			html = list.get(position).getContent();
		} else {
			html = "<font color='#51a3ff'>" + list.get(position).getUsername() + ": </font>" + list.get(position).getContent();
		}
		content.setText(Html.fromHtml(html));
		date.setText(list.get(position).getTime());
		title.setText(list.get(position).getTo_title());
		// The item name goes into both blocks, since only one of them is visible for a given type.
		item_name.setText(list.get(position).getItem_name());
		goods_name.setText(list.get(position).getItem_name());

		ShopBeanActivity.bitmapUtils.display(item_icon, list.get(position).getItem_icon());
		ShopBeanActivity.bitmapUtils.display(forum_icon, list.get(position).getItem_icon());
		// The listener is set on the whole row and created again on every bind, so a recycled row
		// always opens the message at its current position.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pageSwitching(list.get(position).getType(), position);
			}
		});
		return holder.getConvertView();
	}

	/**
	 * Types other than the four handled here do nothing. Each branch that starts an activity casts
	 * context to Activity for the slide transition, so the adapter needs an Activity context; the
	 * transition call has to come right after startActivity to apply to that launch.
	 */
	private void pageSwitching(String type, int position) {
		if (type.equals("story_com")) {
			message = 1;
			Intent intent = new Intent(context, ShopForumCommentDetailsActivity.class);
			// For a comment reply, item_id is the source and to_id names the comment.
			intent.putExtra("source_id", list.get(position).getItem_id());
			intent.putExtra("comment_id", list.get(position).getTo_id());
			intent.putExtra("author", list.get(position).getUsername());
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} else if (type.equals("story")) {
			message = 1;
			Intent intent = new Intent(context, ShopForumCourseDetalisActivity.class);
			// Story messages swap the roles: to_id becomes source_id and item_id becomes forum_id,
			// with type_id fixed at "0".
			intent.putExtra("source_id", list.get(position).getTo_id());
			intent.putExtra("type_id", "0");
			intent.putExtra("forum_id", list.get(position).getItem_id());
			intent.putExtra("source_title", list.get(position).getTo_title());
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} else if (type.equals("goods_com")) {
			// Goods comments open the evaluation list for item_id, passed in a Bundle rather than
			// as direct extras.
			Intent intent = new Intent(context, ShopAllEvaluationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("goods_id", list.get(position).getItem_id());
			intent.putExtras(bundle);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} else if (type.equals("system")) {
			System.out.println(list.get(position).getTo_id());
			// A system message has no target when to_id is null, empty or "0"; the null test comes
			// first so the equals calls cannot throw. Without a target the content is shown as a
			// short toast; otherwise the same screen as for a story message opens.
			if (list.get(position).getTo_id() == null || list.get(position).getTo_id().equals("") || list.get(position).getTo_id().equals("0")) {
				Toast.makeText(context, list.get(position).getContent(), Toast.LENGTH_SHORT).show();
			} else {
				message = 1;
				Intent intent = new Intent(context, ShopForumCourseDetalisActivity.class);
				intent.putExtra("source_id", list.get(position).getTo_id());
				intent.putExtra("type_id", "0");
				intent.putExtra("forum_id", list.get(position).getItem_id());
				intent.putExtra("source_title", list.get(position).getTo_title());
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		}
	}
}
