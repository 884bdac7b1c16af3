/*
 * Renders each reply to a comment as a single HTML-formatted line in one layout: a bold colored
 * nickname, an optional reply-to prefix, the reply text, and the date in a second color. Row taps
 * go to the listener set by setListener, which must be set before any row is tapped.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetor.yosr.custom.ui.ShopCustomOnItemListener;
import com.obvetor.yosr.model.ForumCommentData;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopForumCommentListAdapter extends ShopBeanAdapter<ForumCommentData.ForumCommentBean> {

    private ShopCustomOnItemListener Listener;

    public ShopForumCommentListAdapter(Context context, List<ForumCommentData.ForumCommentBean> data) {
        super(context, data);
    }

    public void setListener(ShopCustomOnItemListener listener) {
        Listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_forum_commentdetails_item);
        TextView comment_list_tv = (TextView) holder.getView(R.id.comment_list_tv);
        // Stays empty when the reply has no user, so the bold nickname span renders nothing.
        String username = "";
        if (list.get(position).getUser() != null) {
            username = list.get(position).getUser().getNickname() + "";
        }
        String commContent = list.get(position).getContent();
        String createTime = list.get(position).getCreate_time();
        String f_username = list.get(position).getF_username();
        // A non-empty f_username becomes "回复  name : " ("reply to name :"). An empty one only gets
        // " : " appended.
        if (!TextUtils.isEmpty(f_username)) {
            f_username = "回复  " + f_username + " : ";
        } else {
            f_username = f_username + " : ";
        }
        // For example, nickname Ann, f_username Bo, content hi and time 10:00 render as bold Ann,
        // then "回复  Bo : hi", then 10:00 in the date color.
        String newMessageInfo = "<font color='#1eadff'><b>" + username + "</b></font>   " + f_username + commContent + "     <font color='#939393'>" + createTime + "</font>";
        comment_list_tv.setText(Html.fromHtml(newMessageInfo));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Listener.onCustomItemClick(view, position);
            }
        });
        return holder.getConvertView();
    }
}
