/*
 * Binds forum picture items to image cells, sizing each cell by the display mode in type and
 * loading the small image through a shared BitmapUtils. getCount limits mode 3 to three cells.
 * getView inflates or reuses a row through ImageItemHolder, sizes the cell, starts the load with a
 * CustomBitmapLoadCallBack and sends a tap to imageBrower. When a load finishes, the callback may
 * resize the view from the real bitmap in mode 0, then fades the picture in over 500 ms; a failed
 * load shows a fallback drawable instead.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvetor.yosr.activity.ImagePagerActivity;
import com.obvetor.yosr.model.ForumData;
import com.obvetor.yosr.utils.DensityUtils;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.SimpleBitmapLoadCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.privaren.YouSe.R;

import java.io.Serializable;
import java.util.List;

public class ShopForumPhotoGridviewAdapter extends  ShopBeanAdapter<ForumData.Pictures>{
	/**
	 * Replaced with fresh params in getView for modes 0 and 2 before each use, so it only holds
	 * the latest row's size.
	 */
	LinearLayout.LayoutParams layoutParams = null;
    /**
     * Static: every instance shares the BitmapUtils passed to the most recently constructed
     * adapter, and getView loads through it.
     */
    public static BitmapUtils bitmapUtils;
    private List<ForumData.Pictures> list;
    /**
     * Display mode: 0 is full-width cells with aspect-ratio height, 2 is square quarter-width
     * cells, 3 is square third-width cells capped at three items; other values keep the layout's
     * own size.
     */
    private int type;
    private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.R.color.transparent);
    
    public ShopForumPhotoGridviewAdapter(Context context, List<ForumData.Pictures> list
            ,BitmapUtils bitmapUtils,int type) {
        super(context,list);
        this.list = list;
        ShopForumPhotoGridviewAdapter.bitmapUtils = bitmapUtils;
        this.type = type;
    }

    @Override
    public int getCount() {
    	// A null list gives 0. In mode 3 the count is min(size, 3), so five pictures show three
    	// cells and two show two; other modes show every item.
    	int i;
    	if (list == null) {
            i = 0;
        } else if (type == 3) {
            if (list.size() >= 3) {
                    i = 3;
            } else {
                    i = list.size();
            }
        } else {
            i = list.size();
        }
        return i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageItemHolder imageItemHolder; 
        // Inflates only for a new row and stores the holder as its tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_forum_details_photo_item, null);
            imageItemHolder = new ImageItemHolder(convertView);
            convertView.setTag(imageItemHolder);
        } else {
            imageItemHolder = (ImageItemHolder) convertView.getTag();
        }
        // Mode 0 sizes the cell before the image arrives from the item's width and height strings,
        // which must parse as integers with a nonzero width. On a 1080-pixel screen where 20dp is
        // 60 pixels, width is 1020, and an 800x600 picture gives 1020*600/800 = 765 by integer
        // division.
        if(type == 0 && !TextUtils.isEmpty(list.get(position).getHeight())) {
        	int width = ShopHelperUtils.getWidth(context) - DensityUtils.dp2px(context, 20);
        	int height = width*Integer.parseInt(list.get(position).getHeight())/Integer.parseInt(list.get(position).getWidth());
        	layoutParams = new LinearLayout.LayoutParams(width, height);
    		imageItemHolder.img_ll.setLayoutParams(layoutParams);
        }
        // Mode 2 fits four squares per row: with 40dp as 120 pixels on a 1080-pixel screen, 960/4
        // = 240-pixel squares, and the picture is shown whole inside without cropping.
        if (type == 2) {
        	int width = ShopHelperUtils.getWidth(context) - DensityUtils.dp2px(context, 40);
        	width = width / 4;
        	layoutParams = new LinearLayout.LayoutParams(width, width);
    		imageItemHolder.img_ll.setLayoutParams(layoutParams);
    		imageItemHolder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
       
        // The callback keeps this row's holder so it can resize the icon when the bitmap arrives.
        bitmapUtils.display(imageItemHolder.icon, list.get(position).getSmall(),
        		new CustomBitmapLoadCallBack(imageItemHolder));
		// position is captured per bind, so a recycled row opens the index it currently shows.
		imageItemHolder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageBrower(position, list);
			}
		});
		 // Mode 3 fits three squares per row, for example 960/3 = 320 pixels in the 1080-pixel
		 // case above.
		 switch(type) {
	        case 3:
	        	int width = ShopHelperUtils.getWidth(context) - DensityUtils.dp2px(context, 40);
    			width = width / 3;
	        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
	    		imageItemHolder.img_ll.setLayoutParams(params);
	            break;
	        default:
	        	break;
		 }
        return convertView;
    }
  
    private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
        final TransitionDrawable transitionDrawable =
                new TransitionDrawable(new Drawable[]{
                        TRANSPARENT_DRAWABLE,
                        new BitmapDrawable(imageView.getResources(), bitmap)
                });
        imageView.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(500);
    }
    
    /**
     * Reads the outer adapter's type and context, so it only exists inside an adapter instance.
     */
    public class CustomBitmapLoadCallBack extends SimpleBitmapLoadCallBack<ImageView> {
    	private final ImageItemHolder holder;

        public CustomBitmapLoadCallBack(ImageItemHolder holder) {
            this.holder = holder;
        } 

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
        	// Mode 0 recomputes the height from the decoded bitmap, so the size matches the real
        	// image even when the item had no size strings; these params go on the ImageView
        	// itself, not img_ll.
        	if (type == 0) {
        		int width = ShopHelperUtils.getWidth(context) - DensityUtils.dp2px(context, 20);
            	int height = width*bitmap.getHeight()/bitmap.getWidth();
            	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            	Log.i("PhotoGrid", "height:"+height+" sWidth:"+width);
            	container.setLayoutParams(params);
			}
        	 switch (type) {
             case 3:
            	 // Mode 3 makes the icon fill its square img_ll cell.
            	 this.holder.icon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    break;
               default:
                    	break;
        	 }
            fadeInDisplay(container, bitmap);
        }

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
        	// The fallback drawable replaces whatever a recycled view was showing.
        	container.setImageResource(R.drawable.imgload_fail);
        }
    }

    class ImageItemHolder {
        public ImageView icon;
        public LinearLayout img_ll;

        public ImageItemHolder(View vi) {
            icon = (ImageView) vi.findViewById(R.id.imgs_iv);
            img_ll = (LinearLayout) vi.findViewById(R.id.img_ll);
        }
    }
    /**
     * Sends the whole list plus the tapped index to ImagePagerActivity; the cast needs a
     * Serializable list implementation such as ArrayList, or it throws ClassCastException.
     */
    public void imageBrower(int position,  List<ForumData.Pictures> urls) {
        // 打开图片浏览器
        Bundle bundle = new Bundle();
        bundle.putSerializable("image_urls", (Serializable) urls);// 图片地址
        bundle.putInt("image_index", position);
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
