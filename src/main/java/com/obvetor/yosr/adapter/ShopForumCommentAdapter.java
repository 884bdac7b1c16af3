/*
 * Renders the rows of a forum thread in two layouts, chosen by each item's type. Items typed
 * "comment" show the commenter, floor number, text, pictures and latest reply; every other item
 * shows an ad card. The thread bean given to the constructor or to setFourmlist supplies the
 * author name that goes with a tap on the reply block, which opens the reply details screen.
 * Whole-row taps go to the listener given to setListener. Each row's view comes from
 * ViewHolder.get with the layout for that row's type.
 */
package com.obvetor.yosr.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.yosr.activity.ShopBeanActivity;
import com.obvetor.yosr.activity.ShopForumCommentDetailsActivity;
import com.obvetor.yosr.custom.ui.ShopCustomOnItemListener;
import com.obvetor.yosr.custom.ui.ShopMyGridView;
import com.obvetor.yosr.model.ForumCommentData;
import com.obvetor.yosr.model.ForumData;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopForumCommentAdapter extends ShopBeanAdapter<ForumCommentData> {

    /**
     * Replaced by a new picture adapter every time a comment row is bound, so it only ever holds
     * the adapter of the most recently bound row.
     */
    private ShopForumPhotoGridviewAdapter photoaAdapter;
    private ShopCustomOnItemListener Listener;
    /**
     * Read when the reply block is tapped, not when the row is bound. A later setFourmlist call
     * therefore also changes the author sent from rows that are already on screen.
     */
    private ForumData.FourmDataBean fourmlist;

    public ShopForumCommentAdapter(Context context, List<ForumCommentData> data, BitmapUtils bitmapUtils, ForumData.FourmDataBean fourmlist) {

        super(context, data);
        this.fourmlist = fourmlist;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact string "comment" selects type 0, the comment layout. Any other value,
        // such as "adv", selects type 1. The type field must not be null.
        return list.get(position).type.equals("comment") ? 0 : 1;
    }

    public void setListener(ShopCustomOnItemListener listener) {
        Listener = listener;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values that getItemViewType returns, 0 and 1, so that the list keeps
        // reusable views separate for each layout.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (getItemViewType(position) == 0) {
            holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_forumcourse_detalis_item);
            ImageView user_iocn = (ImageView) holder.getView(R.id.shop_login_user_icon);// 用户头像
            TextView comment_no = (TextView) holder.getView(R.id.comment_no);// 楼数
            TextView user_nickname = (TextView) holder.getView(R.id.user_nickname);// 用户昵称
            TextView comment_time = (TextView) holder.getView(R.id.comment_time);// 评论时间
            TextView comment_content = (TextView) holder.getView(R.id.comment_content);// 评论内容
            TextView author = (TextView) holder.getView(R.id.author);
            TextView xiaobian = (TextView) holder.getView(R.id.xiaobian);
            View xuxian = holder.getView(R.id.ling_xuxian); // 虚线
            TextView reply_content = (TextView) holder.getView(R.id.reply_content); // 自定义评论内容
            TextView gdhf_tv = (TextView) holder.getView(R.id.gdhf);
            // Built from the comment's reply count. For example, 5 gives "更多5条回复..." ("5 more
            // replies...").
            gdhf_tv.setText("更多" + list.get(position).data.getReplies() + "条回复...");
            final ShopMyGridView commGridView = (ShopMyGridView) holder.getView(R.id.comment_img_gv);
            final View reply_ll = holder.getView(R.id.reply_ll);// 自定义布局

            // The avatar, the nickname and the author and editor badges are only filled when the
            // comment carries a user.
            if (list.get(position).data.getUser() != null) {
                ImageLoader.getInstance().displayImage(list.get(position).data.getUser().getIcon(), user_iocn, options);
                user_nickname.setText(list.get(position).data.getUser().getNickname() + "");
                // The badge shows for any non-empty is_author other than "0". An empty value
                // leaves the badge visibility as the reused view already had it.
                if (!TextUtils.isEmpty(list.get(position).data.getUser().getIs_author())) {
                    if (list.get(position).data.getUser().getIs_author().equals("0")) {
                        author.setVisibility(View.GONE);
                    } else {
                        author.setVisibility(View.VISIBLE);
                    }
                }
                if (!TextUtils.isEmpty(list.get(position).data.getUser().getIs_editor())) {
                    if (list.get(position).data.getUser().getIs_editor().equals("0")) {
                        xiaobian.setVisibility(View.GONE);
                    } else {
                        xiaobian.setVisibility(View.VISIBLE);
                    }
                }
            }
            comment_time.setText(list.get(position).data.getCreate_time() + "");
            comment_content.setText(list.get(position).data.getContent() + "");
            // The floor number takes the 楼 ("floor") suffix. For example, floor 3 displays as
            // "3楼".
            comment_no.setText(list.get(position).data.getFloor() + "楼");

            // When a reply exists, one HTML line is built from its nickname, text and date: a bold
            // colored nickname, a non-breaking space, the text, and then the date in a second
            // color.
            if (list.get(position).data.getReply() != null) {
                String username = list.get(position).data.getReply().getNickname() + "";
                String commContent = list.get(position).data.getReply().getContent();
                String createTime = list.get(position).data.getReply().getDate();
                reply_content.setText(Html.fromHtml("<font color='#1eadff'><b>" + username + "</b></font>&nbsp;"
                        + commContent + " <font color='#939393'>  &nbsp;" + createTime
                        + "</font>"));
                // The reply block, its dashed divider and the more-replies link are shown
                // together. The else branch hides only the block itself.
                reply_ll.setVisibility(View.VISIBLE);
                xuxian.setVisibility(View.VISIBLE);
                gdhf_tv.setVisibility(View.VISIBLE);
            } else {
                reply_ll.setVisibility(View.GONE);
            }
            // Each bind builds a new picture adapter for this comment's pictures, using the shared
            // ShopBeanActivity.bitmapUtils.
            photoaAdapter = new ShopForumPhotoGridviewAdapter(context, list.get(position).data.getPicture(), ShopBeanActivity.bitmapUtils, 3);
            commGridView.setAdapter(photoaAdapter);
            // A tap resets ShopMyMessageLetterAdapter.message to 0. It then opens the reply
            // details with this comment_id and the thread's trimmed username as "author". The
            // context must be an Activity, because of the cast for the slide transition.
            reply_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShopMyMessageLetterAdapter.message = 0;
                    Intent intent = new Intent(context, ShopForumCommentDetailsActivity.class);
                    intent.putExtra("comment_id", list.get(position).data.getComment_id());
                    intent.putExtra("author", fourmlist.getUsername().trim());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            });
        } else {
            // Non-comment rows reuse the comment-style slots: the subtitle goes in the nickname
            // slot and the title in the content slot. The icon loads through ImageLoader and the
            // main image through the shared bitmapUtils.
            holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_forumcourse_detalis_item_adv);
            ImageView adv_user_iocn = (ImageView) holder.getView(R.id.adv_user_iocn);
            TextView adv_comment_no = (TextView) holder.getView(R.id.adv_comment_no);// 楼数
            TextView adv_user_nickname = (TextView) holder.getView(R.id.adv_user_nickname);// 用户昵称
            TextView adv_comment_time = (TextView) holder.getView(R.id.adv_comment_time);// 评论时间
            TextView adv_comment_content = (TextView) holder.getView(R.id.adv_comment_content);// 评论内容
            ImageView adv_iocn = (ImageView) holder.getView(R.id.adv_iocn);
            adv_user_nickname.setText(list.get(position).data.getSubtitle() + "");
            adv_comment_time.setText(list.get(position).data.getDate() + "");
            adv_comment_content.setText(list.get(position).data.getTitle() + "");
            ImageLoader.getInstance().displayImage(list.get(position).data.getIcon(), adv_user_iocn, options);
            ShopBeanActivity.bitmapUtils.display(adv_iocn, list.get(position).data.getImage());
        }
        // Set after either branch, so both row kinds pass their position to Listener on a row tap.
        // Listener must already be set by then.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Listener.onCustomItemClick(view, position);
            }
        });
        return holder.getConvertView();
    }

    public void setFourmlist(ForumData.FourmDataBean fourmlist) {
        this.fourmlist = fourmlist;
    }
}
