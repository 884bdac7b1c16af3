/*
 * Shows one forum board per grid cell: its icon, its name (tinted when the board carries a color),
 * its post count and its description. Tapping a cell opens ShopForumListActivity for that board's
 * forum_id with a slide transition, so the context must be an Activity.
 */
package com.obvetor.yosr.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.yosr.activity.ShopForumListActivity;
import com.obvetor.yosr.model.ForumData;
import com.obvetor.yosr.utils.SetColor;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopForumGridviewAdapter extends ShopBeanAdapter<ForumData.Fourms> {

    /**
     * Holds the same list that was passed to the base adapter. getCount and getView both read this
     * reference.
     */
    private List<ForumData.Fourms> list;
    private int resId;

    public ShopForumGridviewAdapter(Context context, List<ForumData.Fourms> data) {
        super(context, data);
        this.list = data;
    }

    @Override
    public int getCount() {
        // The count is taken directly from the shared list's size.
        return list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_pricatice_title_item);
        holder.getConvertView().setFocusable(true);
        ImageView icon = (ImageView) holder.getView(R.id.shop_pratice_item_icon);
        TextView name = (TextView) holder.getView(R.id.shop_pratice_item_name);
        TextView count = (TextView) holder.getView(R.id.shop_pratice_item_count);
        TextView description = (TextView) holder.getView(R.id.shop_pratice_item_description);

        // 设置数据
        ImageLoader.getInstance().displayImage(list.get(position).getIcon(), icon, options);

        name.setText(list.get(position).getName() + "");
        // SetColor.set splits the board color into parts. Parts 0, 1 and 2 are parsed as decimal
        // red, green and blue with full alpha. A non-numeric part throws NumberFormatException.
        if (!TextUtils.isEmpty(list.get(position).getColor())) {
            String[] color = SetColor.set(list.get(position).getColor());
            name.setTextColor(Color.argb(255, Integer.valueOf(color[0]), Integer.valueOf(color[1]), Integer.valueOf(color[2])));
        }
        // Shown as 帖子(N), meaning "posts (N)". For example, 12 topics display as "帖子(12)".
        count.setText("帖子" + "(" + list.get(position).getTopics() + ")");
        description.setText(list.get(position).getDescription() + "");
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped board's forum_id is the only extra passed to the board list screen.
                Intent intent = new Intent(context, ShopForumListActivity.class);
                intent.putExtra("forum_id", list.get(position).getForum_id());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
        return holder.getConvertView();
    }

}
