/*
 * Lists forum promotions, and each row shows the promotion's type and title. Either a
 * ShopForumFragment or a ShopForumListActivity can own the adapter, through the matching
 * constructor. Tapping a row's icon area only shows a short toast reading 领取 ("claim").
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.activity.ShopForumListActivity;
import com.obvetor.yosr.fragment.ShopForumFragment;
import com.obvetor.yosr.model.ForumData;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopforumListEventAdapter extends ShopBeanAdapter<ForumData.Promotion> {
    /**
     * Only one of these two owners is set, depending on which constructor was used; the other
     * stays null.
     */
    ShopForumFragment fragment;
    ShopForumListActivity activity;

    public ShopforumListEventAdapter(Context context, List<ForumData.Promotion> list,
            ShopForumFragment fragment) {
        super(context, list);
        this.fragment = fragment;
    }

    public ShopforumListEventAdapter(Context context, List<ForumData.Promotion> list,
            ShopForumListActivity activity) {
        super(context, list);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, position, convertView, parent,
                R.layout.shop_forum_main_event_list_item);
        LinearLayout icon_ll = holder.getView(R.id.shop_forum_act_title_icon_ll);
        TextView type = holder.getView(R.id.huodong);
        type.setText(list.get(position).getType());
        TextView title = holder.getView(R.id.shop_forum_act_title_text);
        // The listener is attached again on every bind; it does not depend on the row's position.
        icon_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(context, "领取", Toast.LENGTH_SHORT).show();
            }
        });
        title.setText(String.valueOf(list.get(position).getTitle()));
        return holder.getConvertView();
    }
}
