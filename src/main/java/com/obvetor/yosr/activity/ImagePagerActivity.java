/*
 * Shows a swipeable, full-screen gallery of the pictures passed in the intent, starting at the
 * requested one. onCreate reads the extras into pictures and pagerPosition. initView binds the
 * pager and its page-change listener. initData attaches the adapter, moves to the start page and
 * writes the first "n/total" text. Each page is built by the inner adapter from the shared
 * pictures list and loaded through the base class's static bitmapUtils.
 */
package com.obvetor.yosr.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvetor.yosr.model.ForumData;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.privaren.YouSe.R;

import java.util.List;

/**
 * Full-screen pictures, one per page, opened from a goods or forum picture. The extras are
 * "image_urls", the list of ForumData.Pictures, and "image_index", the picture to start on. Each
 * page shows the picture's normal size (the small one when there is none) with a spinner until it
 * has loaded; "n/total" tells the page. A tap closes the screen.
 */
public class ImagePagerActivity extends ShopBeanActivity {
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private ViewPager pager;
	private TextView indicator;
	/**
	 * Null when the extra is missing; the page count and the indicator then treat it as empty, so
	 * the pager shows no pages.
	 */
	private List<ForumData.Pictures> pictures;
	private int pagerPosition;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		pictures = (List<ForumData.Pictures>) getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		initView();
		initData();
	}

	@Override
	public void initView() {
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		// Keeps the "n/total" text in step with swipes; only onPageSelected is needed, so the
		// simple listener's other callbacks stay empty.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
	}

	@Override
	public void initData() {
		// The adapter has to be set first, because setCurrentItem on a pager without one has no
		// pages to move to.
		pager.setAdapter(new ImagePagerAdapter());
		pager.setCurrentItem(pagerPosition);
		// Reads the pager's current item instead of pagerPosition, so the text follows the page
		// the pager actually settled on.
		showIndicator(pager.getCurrentItem());
	}

	private void showIndicator(int position) {
		int count = pictures == null ? 0 : pictures.size();
		// Positions are zero-based, so page 2 of 5 reads "3/5"; an empty list leaves the text
		// blank rather than "1/0".
		indicator.setText(count == 0 ? "" : (position + 1) + "/" + count);
	}

	private String urlOf(ForumData.Pictures picture) {
		// TextUtils.isEmpty covers both null and "", so either one falls back to the small
		// picture.
		return TextUtils.isEmpty(picture.getNormal()) ? picture.getSmall() : picture.getNormal();
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pictures == null ? 0 : pictures.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without attaching and then added once below; attaching here as well would
			// add the page twice.
			View page = LayoutInflater.from(ImagePagerActivity.this).inflate(
					R.layout.image_detail_fragment, container, false);
			ImageView image = (ImageView) page.findViewById(R.id.image);
			final ProgressBar loading = (ProgressBar) page.findViewById(R.id.loading);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Shown before the load starts; both callbacks below hide it, so it goes away whether
			// the picture arrives or fails.
			loading.setVisibility(View.VISIBLE);
			bitmapUtils.display(image, urlOf(pictures.get(position)), new CustomBitmapLoadCallBack() {
				@Override
				public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from) {
					loading.setVisibility(View.GONE);
					// The base callback then fades the bitmap in.
					super.onLoadCompleted(container, uri, bitmap, config, from);
				}

				@Override
				public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
					loading.setVisibility(View.GONE);
					super.onLoadFailed(container, uri, drawable);
				}
			});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the page view returned by instantiateItem, so removing it undoes that
			// call.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
