/*
 * Shows thread titles with at most one badge each, chosen in priority order: pinned (置顶), then hot
 * (热点), then digest (精华). There is no badge when none of the checked flags is "1". For example,
 * is_top "0", is_hot "1" and is_digest "1" show only the hot badge.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetor.yosr.model.ForumData;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopForumListTitleListAdapter extends ShopBeanAdapter<ForumData.FourmDataBean> {

    /**
     * Holds the same list that was passed to the base adapter; getView reads this reference.
     */
    private List<ForumData.FourmDataBean> list;

    public ShopForumListTitleListAdapter(Context context, List<ForumData.FourmDataBean> data) {

        super(context, data);
        this.list = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_forum_list_title_item);
        RelativeLayout icon = (RelativeLayout) holder.getView(R.id.title_iocn);
        TextView title = (TextView) holder.getView(R.id.title_name);
        TextView iocn_tv = (TextView) holder.getView(R.id.shop_forum_list_title_iocn_tv);
        title.setText(list.get(position).getTitle() + "");
        // Made visible before the checks, so a reused view hidden by a badge-less row shows again
        // when this row has a flag.
        icon.setVisibility(View.VISIBLE);
        // Each flag is trimmed before it is compared with "1", so " 1 " counts. A flag is only
        // read when the flags before it did not match, and every flag that is read must be
        // non-null.
        if (list.get(position).getIs_top().trim().equals("1")) {
            icon.setBackgroundResource(R.drawable.stick_top);
            iocn_tv.setText("置顶");
        } else if (list.get(position).getIs_hot().trim().equals("1")) {
            icon.setBackgroundResource(R.drawable.forum_hot);
            iocn_tv.setText("热点");
        } else if (list.get(position).getIs_digest().trim().equals("1")) {
            icon.setBackgroundResource(R.drawable.forum_essence);
            iocn_tv.setText("精华");
        } else {
            icon.setVisibility(View.GONE);
        }
        return holder.getConvertView();
    }

}
