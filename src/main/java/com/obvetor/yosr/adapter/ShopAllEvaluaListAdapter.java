/*
 * Binds each evaluation comment to a list row: avatar, name, date, text, picture grid, star grid
 * and an optional reply block that prefers the admin reply over a user reply. Tapping a row
 * toggles that row's report popup. The adapter remembers the last popup view and row, so opening
 * another row's popup closes the previous one, and hideReport closes the remembered popup. Taps on
 * the report button, the reply text and the reply block go through ClickListener, which closes the
 * popup and opens the report or reply screen with the row's comment in the extras. The reply icon
 * instead asks the activity for its reply popup at that row index.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetor.yosr.activity.ShopAllEvaluationActivity;
import com.obvetor.yosr.activity.ShopAllReplyActivity;
import com.obvetor.yosr.activity.ShopBeanActivity;
import com.obvetor.yosr.activity.ShopForumReportActivity;
import com.obvetor.yosr.model.ForumCommentData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopAllEvaluaListAdapter extends ShopBeanAdapter<ForumCommentData.ForumCommentBean> {
	// 装备评价全部listview 适配器
	ShopAllEvaluationActivity activity;
	/**
	 * Popup view of the row tapped last. It is shared across rows, so a later tap or hideReport
	 * can close it.
	 */
	private View report_pop_rl_temp;
	/**
	 * Index of the row tapped last, or -1 until any row is tapped. Each tap compares its own
	 * position against it to choose between toggling and switching.
	 */
	private int mPosition = -1;

	public ShopAllEvaluaListAdapter(Context context,
			List<ForumCommentData.ForumCommentBean> list, ShopAllEvaluationActivity activity) {
		super(context, list);
		this.activity = activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, position, convertView,
				parent, R.layout.shop_all_evaluation_list_item);
		ImageView icon = (ImageView) holder
				.getView(R.id.shop_all_evaluation_item_icon);
		TextView date = (TextView) holder
				.getView(R.id.shop_all_evaluation_item_date);
		TextView name = (TextView) holder
				.getView(R.id.shop_all_evaluation_item_name);

		TextView content = (TextView) holder
				.getView(R.id.shop_all_evaluation_item_content);
		GridView gridView = (GridView) holder
				.getView(R.id.shop_all_evaluation_item_grid);
		GridView stargrid = (GridView) holder
				.getView(R.id.shop_all_evaluation_item_stargrid);
		TextView floor = (TextView) holder
				.getView(R.id.shop_all_evaluation_item_floor);
		ImageView reply = (ImageView) holder
				.getView(R.id.shop_all_evaluation_item_reply);
		TextView official_content = (TextView) holder
				.getView(R.id.shop_all_evaluation_item_official_content);
		TextView gdhf_tv = (TextView) holder.getView(R.id.gdhf);
		View xuxian = holder.getView(R.id.ling_xuxian);
		// The reply count is inserted as-is, so a count of 3 yields 更多3条回复...
		gdhf_tv.setText("更多" + list.get(position).getReplies() + "条回复...");
		final View report_pop_rl = holder.getView(R.id.report_pop_rl);
		final LinearLayout official_re = (LinearLayout) holder
				.getView(R.id.shop_all_evaluation_item_official_re);
		// Hidden first because a recycled row may still show the block from another comment; the
		// branches below show it again only when there is reply content.
		official_re.setVisibility(View.GONE);
		// An admin reply takes precedence. It gets a tinted background and a blue label prefix,
		// and the user reply is shown only when the admin reply is empty.
		if (!TextUtils.isEmpty(list.get(position).getAdmin_reply())) {
			// 显示土教授评论
			official_re.setBackgroundColor(0xffe5eff9);
			official_re.setVisibility(View.VISIBLE);
			official_content.setText(Html
					.fromHtml("<font color='#0066ff'>土教授：</font> &nbsp;"
							+ list.get(position).getAdmin_reply()));
			xuxian.setVisibility(View.VISIBLE);
			gdhf_tv.setVisibility(View.VISIBLE);
		} else if (list.get(position).getReply() != null) {
			official_re.setBackgroundColor(Color.TRANSPARENT);
			official_re.setVisibility(View.VISIBLE);
			official_content.setText(Html.fromHtml("<font color='#1eadff'>"
					+ list.get(position).getReply().getNickname()
					+ "</font> &nbsp;"
					+ list.get(position).getReply().getContent()));
			xuxian.setVisibility(View.VISIBLE);
			gdhf_tv.setVisibility(View.VISIBLE);
		} else {
			official_re.setVisibility(View.GONE);
		}

		ImageLoader.getInstance().displayImage(
				list.get(position).getUser().getIcon(), icon, options);
		date.setText(list.get(position).getCreate_time());
		name.setText(list.get(position).getUser().getNickname());
		content.setText(list.get(position).getContent());
		// A new nested adapter is set on every bind, so the photo grid always reflects the current
		// row's pictures rather than those of a recycled row.
		if (list.get(position).getPicture() != null)// gridview
		{
			gridView.setVisibility(View.VISIBLE);
			gridView.setAdapter(new ShopForumPhotoGridviewAdapter(activity, list
					.get(position).getPicture(), ShopBeanActivity.bitmapUtils, 2));
		} else {
			gridView.setVisibility(View.GONE);
		}
		reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.enterReplyPopupWindow(position);

			}
		});
		// A null star string, or one that parses to 0 or less, hides the grid. Otherwise the
		// parsed value feeds a new star adapter, e.g. "4" passes 4 to ShopStarAdapter.
		if (list.get(position).getStar() == null || Integer.valueOf(list.get(position).getStar()) <=0) {
			stargrid.setVisibility(View.GONE);
		} else {
			stargrid.setAdapter(new ShopStarAdapter(context, null, Integer.valueOf(list
					.get(position).getStar())));
			stargrid.setVisibility(View.VISIBLE);
		}
		// 点击item
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap or a repeat tap on the same row toggles its popup, while a tap on
				// a different row hides the remembered popup and shows this one. Example: tapping
				// row 2 opens its popup, tapping row 2 again closes it, and then tapping row 5
				// hides row 2's popup and shows row 5's.
				if (mPosition == -1 || mPosition == position) {
					if (report_pop_rl.getVisibility() == View.VISIBLE) {
						report_pop_rl.setVisibility(View.GONE);
					} else {
						report_pop_rl.setVisibility(View.VISIBLE);
					}
				} else {
					report_pop_rl_temp.setVisibility(View.GONE);
					report_pop_rl.setVisibility(View.VISIBLE);
				}
				// This row's popup and index are recorded after every tap, whichever branch ran,
				// so the next tap compares against them.
				report_pop_rl_temp = report_pop_rl;
				mPosition = position;
			}
		});

		// 土教授
		official_re.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClickListener(v, position);
			}
		});
		holder.getView(R.id.report_pop).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClickListener(v, position);
			}
		});
		holder.getView(R.id.reply_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClickListener(v, position);
			}
		});

		return holder.getConvertView();
	}

	/**
	 * The parameter is the row index. Any open report popup is
	 * closed before the click is routed by view id.
	 */
	public void ClickListener(View v, int position) {
		hideReport();
		// Only the three ids wired up in getView are handled; any other view just has the popup
		// closed.
		if (v.getId() == R.id.report_pop) {
			// 举报
			Intent intent = new Intent(context, ShopForumReportActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "1");
			// The row's comment is wrapped in a new ForumCommentData so the report screen receives
			// it under comModels, along with type "1" and a null fourmlist.
			ForumCommentData comModel = new ForumCommentData();
			comModel.data = list.get(position);
			bundle.putSerializable("comModels", comModel);
			bundle.putSerializable("fourmlist", null);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		} else if (v.getId() == R.id.reply_tv) {
			// 回复
			Intent intent = new Intent(context, ShopAllReplyActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("comment", list.get(position));
			// The reply screen gets the comment plus a type marker. The admin-reply branch below
			// opens the same screen with the comment only.
			bundle.putSerializable("type", "saela");
			intent.putExtras(bundle);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		} else if (v.getId() == R.id.shop_all_evaluation_item_official_re) {
			// 土教授
			Intent intent = new Intent(context, ShopAllReplyActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("comment", list.get(position));
			intent.putExtras(bundle);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
	}

	/**
	 * Acts only when a popup has been remembered and is showing, so before any row tap it does
	 * nothing.
	 */
	public void hideReport() {
		if (report_pop_rl_temp != null
				&& report_pop_rl_temp.getVisibility() == View.VISIBLE) {
			report_pop_rl_temp.setVisibility(View.GONE);
		}
	}
}
