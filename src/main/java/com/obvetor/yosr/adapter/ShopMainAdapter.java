/*
 * Backs the shop main list by mapping each row's numeric type string to one of five layouts.
 * getView inflates that layout, fills it from the row's first info entry, and sends taps to the
 * fragment's skipActivity. Recommend rows instead get a nested grid over all their info entries,
 * served by ShopMainRecommentAdapter. That grid is also given the row's own position, so a tap can
 * report both the outer row and the inner item. Promotion and special rows share height1, and
 * column rows use height2; both are scaled from the screen width while still 0 and then kept in
 * fields for the adapter's lifetime.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetor.yosr.activity.ShopBeanActivity;
import com.obvetor.yosr.custom.ui.RollViewPager;
import com.obvetor.yosr.custom.ui.ShopRoundImageView;
import com.obvetor.yosr.fragment.ShopMainFragment;
import com.obvetor.yosr.model.ShopMainBeanModel;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopMainAdapter extends ShopBeanAdapter<ShopMainBeanModel.Data.Shop> {
	/**
	 * View type codes returned by getItemViewType; each must stay below the 6 from
	 * getViewTypeCount, and code 1 is never returned, so TYPE_SPECIAL = 5 is the largest.
	 */
	final int TYPE_RECOMMEND = 0;
	final int TYPE_PROMOTION = 2;
	final int TYPE_COLUMN = 3;
	final int TYPE_TOPIC = 4;
	final int TYPE_SPECIAL = 5;
	List<ShopMainBeanModel.Data.Slide> slides;
	ShopMainFragment fragment;
	public boolean isend = false;
	int mCount = 0;
	/**
	 * Row heights in pixels, 0 until getView computes them; with a screen width of 1080, height1 =
	 * 1080 / 1242 * 580 ≈ 504 and height2 = 1080 / 1242 * 690 = 600.
	 */
	int height1 = 0;
	int height2 = 0;

	public ShopMainAdapter(Context context, List<ShopMainBeanModel.Data.Shop> list, ShopMainFragment fragment, List<ShopMainBeanModel.Data.Slide> slides) {
		super(context, list);
		this.fragment = fragment;
		this.slides = slides;
	}

	@Override
	public int getItemViewType(int position) {
		// The row type is a string parsed here, so a non-numeric or null value throws
		// NumberFormatException instead of falling through to TYPE_SPECIAL.
		int type = Integer.valueOf(list.get(position).type);
		// Any value other than 0, 2, 3 or 4 is shown as TYPE_SPECIAL, including 1 and negatives.
		return type == 0 ? TYPE_RECOMMEND : type == 2 ? TYPE_PROMOTION : (type == 3) ? TYPE_COLUMN : type == 4 ? TYPE_TOPIC : TYPE_SPECIAL;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public int getViewTypeCount() {
		// Must exceed the largest code getItemViewType can return (5), since the list keeps one
		// recycling pool per type code.
		return 6;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only the holder for this row's type is created; the others stay null.
		RecommendHolder recommendHolder = null;
		PromotionHolder promotionHolder = null;
		ColumnHolder columnHolder = null;
		TopicHolder topicHolder = null;
		SpecialHolder specialHolder = null;
		int type = getItemViewType(position);
		if (height1 == 0) {
			// Multiplying by 1f first makes the division floating point; integer math would give
			// 1080 / 1242 = 0 and a zero height, which would also retrigger the computation on
			// every call.
			height1 = (int) (ShopHelperUtils.getWidth(context) * 1f / 1242 * 580);
		}
		if (height2 == 0) {
			height2 = (int) (ShopHelperUtils.getWidth(context) * 1f / 1242 * 690);
		}
		switch (type) {
			case TYPE_RECOMMEND:
				// A new view is inflated on every call and replaces convertView, so visibility and
				// listeners always start from the layout's defaults.
				convertView = LayoutInflater.from(context).inflate(R.layout.shop_main_recommendlist_item, null);
				recommendHolder = new RecommendHolder(convertView);
				// The top divider is hidden only when this row is first in the list.
				if (position == 0) {
					recommendHolder.top_xian.setVisibility(View.GONE);
				}
				// The nested grid gets this row's whole info list plus its position, which it
				// hands back as the first skipActivity argument; e.g. tapping the third item of
				// row 0 calls skipActivity(0, 2, 0).
				recommendHolder.recommendGrid.setAdapter(new ShopMainRecommentAdapter(context, list.get(position).info, fragment, position));
				convertView.setTag(recommendHolder);
				break;
			case TYPE_PROMOTION:
				convertView = LayoutInflater.from(context).inflate(R.layout.shop_main_promotion_list_item, null);
				promotionHolder = new PromotionHolder(convertView);
				// Promotion rows span the full screen width at height1, e.g. 1080 × 504.
				promotionHolder.item_ll.setLayoutParams(new LinearLayout.LayoutParams(ShopHelperUtils.getWidth(context), height1));
				// Every non-recommend row reads only info.get(0), so its info list must hold at
				// least one entry or an IndexOutOfBoundsException is thrown.
				ShopBeanActivity.bitmapUtils.display(promotionHolder.promotionIcon, list.get(position).info.get(0).image, new ShopBeanActivity.CustomBitmapLoadCallBack());
				promotionHolder.promotionTitle.setText(list.get(position).info.get(0).title);
				promotionHolder.promotionSubTitle.setText(list.get(position).info.get(0).subtitle);
				promotionHolder.pro_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Promotion, column, topic and special rows all call skipActivity the same
						// way: the outer row position, 0 for the inner index, then 2.
						fragment.skipActivity(position, 0, 2);
					}
				});
				convertView.setTag(topicHolder);
				break;
			case TYPE_COLUMN:
				convertView = LayoutInflater.from(context).inflate(R.layout.shop_main_column_list_item, null);
				columnHolder = new ColumnHolder(convertView);
				// The bottom bar takes a third of the item height, e.g. 600 /
				// 3 = 200.
				columnHolder.item_ll.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height2));
				RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height2 / 3);
				// Pins the bar to the bottom of its RelativeLayout parent so it overlays the lower
				// third of the item.
				pa.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				columnHolder.buttom_re.setLayoutParams(pa);
				ShopBeanActivity.bitmapUtils.display(columnHolder.columIcon, list.get(position).info.get(0).image, new ShopBeanActivity.CustomBitmapLoadCallBack());
				// The avatar goes through Universal Image Loader with the options field from the
				// base adapter, while the main image uses the shared bitmapUtils loader.
				ImageLoader.getInstance().displayImage(list.get(position).info.get(0).avatar, columnHolder.usericon, options);
				columnHolder.username.setText(list.get(position).info.get(0).author);
				columnHolder.date.setText(list.get(position).info.get(0).lastreply);
				columnHolder.zan_count.setText(list.get(position).info.get(0).praises);
				columnHolder.comment_count.setText(list.get(position).info.get(0).comments);
				columnHolder.columSubTitle.setText(list.get(position).info.get(0).title);
				// In column rows only the main image is clickable; the author bar has no listener.
				columnHolder.columIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						fragment.skipActivity(position, 0, 2);
					}
				});
				convertView.setTag(columnHolder);
				break;
			case TYPE_TOPIC:
				convertView = LayoutInflater.from(context).inflate(R.layout.shop_main_list_item, null);
				topicHolder = new TopicHolder(convertView);
				ShopBeanActivity.bitmapUtils.display(topicHolder.topicIcon, list.get(position).info.get(0).image, new ShopBeanActivity.CustomBitmapLoadCallBack());
				// Topic rows fill their parent instead of using a computed height.
				topicHolder.item_ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				topicHolder.topicTitle.setText(list.get(position).info.get(0).title);
				topicHolder.topicSubTitle.setText(list.get(position).info.get(0).subtitle);
				topicHolder.topic_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						fragment.skipActivity(position, 0, 2);
					}
				});
				convertView.setTag(promotionHolder);
				break;
			case TYPE_SPECIAL:
				convertView = LayoutInflater.from(context).inflate(R.layout.shop_main_special_list_item, null);
				specialHolder = new SpecialHolder(convertView);
				// Special rows share height1 with promotion rows.
				specialHolder.item_ll.setLayoutParams(new LinearLayout.LayoutParams(ShopHelperUtils.getWidth(context), height1));
				ShopBeanActivity.bitmapUtils.display(specialHolder.specialIcon, list.get(position).info.get(0).image, new ShopBeanActivity.CustomBitmapLoadCallBack());
				// The divider is made visible first and then hidden for row 0, so its state is set
				// explicitly on every call.
				specialHolder.xian.setVisibility(View.VISIBLE);
				if (position == 0) {
					specialHolder.xian.setVisibility(View.GONE);
				}
				specialHolder.specialIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						fragment.skipActivity(position, 0, 2);
					}
				});
				convertView.setTag(specialHolder);
				break;
		}
		return convertView;
	}

	class ViewHolder {
		private LinearLayout dot_ll;
		private RollViewPager viewPager;

		private ViewHolder(View view) {
			viewPager = (RollViewPager) view.findViewById(R.id.viewpager);
			dot_ll = (LinearLayout) view.findViewById(R.id.dot_ll);
		}
	}

	/**
	 * Each holder performs the findViewById lookups for one row layout once; getView creates one
	 * per inflated view and stores it as the view's tag.
	 */
	class RecommendHolder {
		private GridView recommendGrid;
		private View top_xian;
		private LinearLayout shopll;

		private RecommendHolder(View view) {
			recommendGrid = (GridView) view.findViewById(R.id.main_recommend_gridview);
			top_xian = view.findViewById(R.id.top_xian);
			shopll = (LinearLayout) view.findViewById(R.id.shopll);
		}
	}

	class PromotionHolder {
		private LinearLayout pro_ll;
		private ImageView promotionIcon;
		private TextView promotionTitle;
		private TextView promotionSubTitle;
		private LinearLayout item_ll;

		private PromotionHolder(View view) {
			promotionIcon = (ImageView) view.findViewById(R.id.promotion_icon);
			promotionTitle = (TextView) view.findViewById(R.id.promotion_title);
			promotionSubTitle = (TextView) view.findViewById(R.id.promotion_subtitle);
			pro_ll = (LinearLayout) view.findViewById(R.id.pro_ll);
			item_ll = (LinearLayout) view.findViewById(R.id.item_ll);
		}
	}

	class ColumnHolder {
		private TextView username, date, zan_count, comment_count, columSubTitle;
		private ImageView columIcon;
		private ShopRoundImageView usericon;
		private RelativeLayout buttom_re;
		private LinearLayout item_ll;

		private ColumnHolder(View view) {
			columIcon = (ImageView) view.findViewById(R.id.main_stroy_icon);
			username = (TextView) view.findViewById(R.id.username);
			date = (TextView) view.findViewById(R.id.date);
			zan_count = (TextView) view.findViewById(R.id.zan_count);
			comment_count = (TextView) view.findViewById(R.id.comment_count);
			usericon = (ShopRoundImageView) view.findViewById(R.id.user_icon);
			columSubTitle = (TextView) view.findViewById(R.id.main_stroy_subname);
			buttom_re = (RelativeLayout) view.findViewById(R.id.buttom_re);
			item_ll = (LinearLayout) view.findViewById(R.id.item_ll);
		}
	}

	class TopicHolder {
		private LinearLayout topic_ll;
		private ImageView topicIcon;
		private TextView topicTitle;
		private TextView topicSubTitle;
		private LinearLayout item_ll;

		private TopicHolder(View view) {
			topic_ll = (LinearLayout) view.findViewById(R.id.topic_ll);
			topicIcon = (ImageView) view.findViewById(R.id.shop_main_topic_icon);
			topicTitle = (TextView) view.findViewById(R.id.shop_main_topic_title);
			topicSubTitle = (TextView) view.findViewById(R.id.shop_main_topic_subtitle);
			item_ll = (LinearLayout) view.findViewById(R.id.item_ll);
		}
	}

	class SpecialHolder {
		private ImageView specialIcon;
		private View xian;
		private LinearLayout special_line;
		private LinearLayout item_ll;

		private SpecialHolder(View view) {
			xian = view.findViewById(R.id.xian);
			special_line = (LinearLayout) view.findViewById(R.id.special_line);
			specialIcon = (ImageView) view.findViewById(R.id.special_item_icon);
			item_ll = (LinearLayout) view.findViewById(R.id.item_ll);
		}
	}
}
