/*
 * Lists forum posts, showing each one's title, its forum name and at most one badge. The badge is
 * picked by priority: pinned first, then hot, then digest. A tap on a row resets the static
 * message counter of ShopMyMessageLetterAdapter to 0 and opens ShopForumCourseDetalisActivity for
 * that post. The context must be an Activity, because it is cast to one to play the slide
 * transition.
 */
package com.obvetor.yosr.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetor.yosr.activity.ShopForumCourseDetalisActivity;
import com.obvetor.yosr.model.ForumData;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopforumListAdapter extends ShopBeanAdapter<ForumData.FourmDataBean> {

    public ShopforumListAdapter(Context context, List<ForumData.FourmDataBean> list) {
        super(context, list);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_practice_content_list_item);
        RelativeLayout icon = holder.getView(R.id.shop_forum_list_item_icon);
        TextView title = holder.getView(R.id.shop_forum_list_item_title);
        TextView forum_name = holder.getView(R.id.shop_forum_name);
        TextView icon_tv = holder.getView(R.id.shop_forum_list_item_tv);
        // String.valueOf turns a null title or forum name into the text "null" rather than
        // throwing.
        title.setText(String.valueOf(list.get(position).getTitle()));
        forum_name.setText(String.valueOf(list.get(position).getForum_name()));
        // A recycled row may still have the badge hidden
        icon.setVisibility(View.VISIBLE);
        // Each flag is trimmed and then compared with "1", so " 1" also counts. A post that is
        // both pinned and hot shows only the pinned badge. All three flags that are reached must
        // be non-null, because trim is called on them.
        if (list.get(position).getIs_top().trim().equals("1")) {
            icon.setBackgroundResource(R.drawable.stick_top);
            icon_tv.setText("置顶");
        } else if (list.get(position).getIs_hot().trim().equals("1")) {
            icon.setBackgroundResource(R.drawable.forum_hot);
            icon_tv.setText("热点");
        } else if (list.get(position).getIs_digest().trim().equals("1")) {
            icon.setBackgroundResource(R.drawable.forum_essence);
            icon_tv.setText("精华");
        } else {
            icon.setVisibility(View.GONE);
        }

        // The click listener goes on the row's root view and is set again on each bind, so it
        // always uses the position bound last.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopMyMessageLetterAdapter.message = 0;
                Intent intent = new Intent(context, ShopForumCourseDetalisActivity.class);
                // The detail screen gets the post's source_id and a fixed type_id of "0".
                intent.putExtra("source_id", list.get(position).getSource_id());
                intent.putExtra("type_id", "0");
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
        return holder.getConvertView();
    }
}
