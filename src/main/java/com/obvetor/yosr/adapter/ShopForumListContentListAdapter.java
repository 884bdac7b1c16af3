/*
 * Lists a board's content in two layouts. Items typed "topic" show a thread card with title,
 * description, author, last reply time, counts and pictures; all other items show an ad with a
 * title and an image. A tap on a row, or on a topic's picture area, goes through pageQh: topics
 * open the course details screen and ads are routed by urltype. The praise area reports taps to
 * the PraiseListener, which must be set beforehand. Images load through ImageLoader and through
 * the BitmapUtils passed to the constructor.
 */
package com.obvetor.yosr.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.obvetor.yosr.activity.ShopForumCourseDetalisActivity;
import com.obvetor.yosr.activity.ShopShopListActivity;
import com.obvetor.yosr.activity.ShopWebViewActivity;
import com.obvetor.yosr.custom.ui.ShopMyGridView;
import com.obvetor.yosr.model.ForumData;
import com.obvetor.yosr.utils.SimpleBitmapLoadCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopForumListContentListAdapter extends ShopBeanAdapter<ForumData.Fourmlist> {

    private ShopForumPhotoGridviewAdapter photoaAdapter;
    /**
     * Read when the praise area is tapped, so replacing it also affects rows that are already
     * bound.
     */
    private PraiseListener listener;
    private BitmapUtils bitmapUtils;

    public ShopForumListContentListAdapter(Context context, List<ForumData.Fourmlist> data, BitmapUtils bitmapUtils) {

        super(context, data);
        this.bitmapUtils = bitmapUtils;
    }

    public PraiseListener getListener() {
        return listener;
    }

    public void setListener(PraiseListener listener) {
        this.listener = listener;
    }

    LinearLayout.LayoutParams layoutParams = null;

    @Override
    public int getItemViewType(int position) {
        // Only "topic" gives type 0; any other value, including "adv", gives type 1. The type
        // field must not be null.
        return list.get(position).type.equals("topic") ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two type values, so topic and ad rows never reuse each other's views.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (getItemViewType(position) == 0) {
            holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_forum_list_content_list_item);
            final TextView title = (TextView) holder.getView(R.id.forum_list_content_item_title);
            TextView content = (TextView) holder.getView(R.id.forum_list_content_item_content);
            final ImageView avatarImg = (ImageView) holder.getView(R.id.forum_list_content_item_user_icon);
            // The tag check compares data objects by identity. If the list is reloaded with new
            // objects, praise becomes enabled again even for rows that were already tapped.
            final LinearLayout praise_ll = (LinearLayout) holder.getView(R.id.forum_list_content_item_praise_ll);
            // listener must be set before a tap. The praise area is disabled after the first tap
            // for the row it was tapped on, so later taps on that row never reach onClickPraise;
            // a recycled view is enabled again for any other row.
            praise_ll.setEnabled(praise_ll.getTag() != list.get(position).data);
            praise_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickPraise(position);
                    praise_ll.setTag(list.get(position).data);
                    praise_ll.setEnabled(false);
                }
            });
            // When a topic's data is null, a null URL goes to ImageLoader. The remaining card
            // fields are only filled when data is present.
            ImageLoader.getInstance().displayImage(list.get(position).data != null ? list.get(position).data.getAvatar() : null, avatarImg, options);
            TextView user_name = (TextView) holder.getView(R.id.forum_list_content_item_user_name);
            TextView user_date = (TextView) holder.getView(R.id.forum_list_content_item_user_date);
            TextView praise_count = (TextView) holder.getView(R.id.forum_list_content_item_praise_count);
            TextView comment_count = (TextView) holder.getView(R.id.forum_list_content_item_comment_count);
            TextView xiaobian = (TextView) holder.getView(R.id.xiaobian);

            if (list.get(position).data != null) {
                // pre_word is joined to the title with no separator. For example, "[Q]" and "Help"
                // give "[Q]Help".
                title.setText(list.get(position).data.getPre_word() + list.get(position).data.getTitle());
                // The description line is only shown when the description is non-empty, so a
                // reused view never keeps a previous row's text visible.
                if (!TextUtils.isEmpty(list.get(position).data.getDescription())) {
                    content.setVisibility(View.VISIBLE);
                    content.setText(list.get(position).data.getDescription() + "");
                } else {
                    content.setVisibility(View.GONE);
                }
                // The editor badge shows for any non-empty value other than "0". An empty value
                // leaves the badge as the reused view had it.
                if (!TextUtils.isEmpty(list.get(position).data.getIs_editor())) {
                    if (list.get(position).data.getIs_editor().equals("0")) {
                        xiaobian.setVisibility(View.GONE);
                    } else {
                        xiaobian.setVisibility(View.VISIBLE);
                    }
                }
                user_name.setText(list.get(position).data.getUsername() + "");
                user_date.setText(list.get(position).data.getLastreply() + "");
                comment_count.setText(list.get(position).data.getComments() + "");
                praise_count.setText(list.get(position).data.getPraises() + "");
                LinearLayout imgLayout = (LinearLayout) holder.getView(R.id.forum_list_item_img_ll);
                ShopMyGridView commGridView = (ShopMyGridView) holder.getView(R.id.comment_img_gv);
                // The picture block is shown first and hidden again below when there are no
                // pictures, so each bind sets its visibility explicitly.
                imgLayout.setVisibility(View.VISIBLE);
                // The grid is set non-clickable, unpressed and disabled. Taps on the picture area
                // are handled by imgLayout's listener, which calls pageQh the same way a row tap
                // does.
                commGridView.setClickable(false);
                commGridView.setPressed(false);
                commGridView.setEnabled(false);
                // ps is 0 when pictures is null, so the condition below holds only for a non-null
                // list with at least one entry.
                int ps = list.get(position).data.getPictures() != null ? list.get(position).data.getPictures().size() : 0;
                if (list.get(position).data.getPictures() != null && ps > 0) {
                    photoaAdapter = new ShopForumPhotoGridviewAdapter(context, list.get(position).data.getPictures(), bitmapUtils, 3);
                    commGridView.setAdapter(photoaAdapter);
                } else {
                    imgLayout.setVisibility(View.GONE);
                }
                imgLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pageQh(position);
                    }
                });
            }
        } else {
            // Ad rows show the title and load the image with the constructor's BitmapUtils. Their
            // data must not be null.
            holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_forum_list_content_list_item_adv);
            TextView adv_title = (TextView) holder.getView(R.id.forum_adv_title);
            ImageView adv_iocn = (ImageView) holder.getView(R.id.forum_adv_iocn);
            adv_title.setText(list.get(position).data.getTitle());
            bitmapUtils.display(adv_iocn, list.get(position).data.getImage());
        }
        // Set for both row kinds, so every row tap is routed through pageQh with the position
        // captured at bind time.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageQh(position);
            }
        });
        return holder.getConvertView();
    }

    /**
     * Ads route by urltype, which is parsed as a decimal integer: 0 product, 2 web page, 3 shop
     * list, 4 course comments. getUrl() carries the matching id or address. Any other urltype
     * leaves intent null and opens nothing. A non-numeric urltype throws NumberFormatException.
     */
    private void pageQh(int position) {
        Intent intent = null;
        // Only items typed exactly "adv" are routed by urltype. Every other type opens the course
        // details for the item's source_id.
        if (list.get(position).type.equals("adv")) {
            switch (Integer.valueOf(list.get(position).data.getUrltype())) {
                case 0: // 到产品详情
                    intent = new Intent(context, ShopDetailedActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", list.get(position).data.getUrl());
                    intent.putExtras(bundle);
                    break;
                case 2: // 活动
                    intent = new Intent(context, ShopWebViewActivity.class);
                    Bundle webBundle = new Bundle();
                    webBundle.putString("url", list.get(position).data.getUrl());
                    webBundle.putString("title", list.get(position).data.getTitle());
                    webBundle.putString("isfirst", "yes");
                    intent.putExtras(webBundle);
                    break;
                case 3:
                    intent = new Intent(context, ShopShopListActivity.class);
                    Bundle listBundle = new Bundle();
                    // The shop list receives the ad's url as cate_id, together with the fixed
                    // string "type" under the key "type".
                    listBundle.putString("type", "type");
                    listBundle.putString("cate_id", list.get(position).data.getUrl());
                    intent.putExtras(listBundle);
                    break;
                case 4: // 到课程评论页面
                    // Reset to 0 before opening the course details, just as the topic branch below
                    // does.
                    ShopMyMessageLetterAdapter.message = 0;
                    intent = new Intent(context, ShopForumCourseDetalisActivity.class);
                    Bundle courseBundle = new Bundle();
                    courseBundle.putString("type_id", "0");
                    courseBundle.putString("source_id", list.get(position).data.getUrl());
                    intent.putExtras(courseBundle);
                    break;
            }
        } else {
            ShopMyMessageLetterAdapter.message = 0;
            intent = new Intent(context, ShopForumCourseDetalisActivity.class);
            // Topics send source_id with type_id "0" and empty forum_id and source_title extras,
            // each put directly on the intent.
            intent.putExtra("source_id", list.get(position).data.getSource_id());
            intent.putExtra("type_id", "0");
            intent.putExtra("forum_id", "");
            intent.putExtra("source_title", "");
        }
        // The context must be an Activity, because the transition call after startActivity casts
        // it.
        if (intent != null) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    }

    /**
     * A BitmapUtils load callback that shows the loaded bitmap, or the imgload_fail drawable if
     * loading fails.
     */
    public class CustomBitmapLoadCallBack extends SimpleBitmapLoadCallBack<ImageView> {

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            container.setImageBitmap(bitmap);
        }

		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
			container.setImageResource(R.drawable.imgload_fail);
		}
    }

    /**
     * position is the list index of the tapped topic, as captured when its row was bound.
     */
    public interface PraiseListener {
        void onClickPraise(int position);
    }
}
