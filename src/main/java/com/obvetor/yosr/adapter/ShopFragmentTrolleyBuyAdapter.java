/*
 * Adapts one promotion group's items into two row kinds: goods rows with a checkbox, quantity
 * stepper and price, and other rows that show only icon, name and price. getItemViewType picks the
 * kind from pro_type, and getViewTypeCount declares two kinds, so recycled views are only handed
 * to rows with the same layout. A quantity change reads the number shown in the row's EditText,
 * steps it by one, shows it and sends it to ShopTrolleyFragment.updateCount, with minus disabled
 * at 1. Checkbox taps go to the fragment's select, and icon taps open ShopDetailedActivity for the
 * goods id.
 */
package com.obvetor.yosr.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetor.yosr.activity.ShopDetailedActivity;
import com.obvetor.yosr.fragment.ShopTrolleyFragment;
import com.obvetor.yosr.model.ShopNewTrolleyModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaren.YouSe.R;

import java.util.List;

public class ShopFragmentTrolleyBuyAdapter  extends		ShopBeanAdapter<ShopNewTrolleyModel.Data.NewItem.Lists>{
	 /**
	  * Returned by getItemViewType; both values must stay between 0 and getViewTypeCount() - 1.
	  */
	 final int TYPE_GOODS = 0;
     final int TYPE_OTHER = 1;
     /**
      * Shared by every row: each bind sets it to that item's quantity and each plus or minus tap
      * overwrites it, so it only holds the latest bind or tap.
      */
     int count = 0;
     ShopTrolleyFragment fragment;
	    public ShopFragmentTrolleyBuyAdapter(Context mContext, List<ShopNewTrolleyModel.Data.NewItem.Lists> dataList,ShopTrolleyFragment fragment) {
	        super(mContext, dataList);
	        this.fragment = fragment;
	    }
	    @Override
	    public int getItemViewType(int position) {
	        int p;
	        // pro_type must not be null; any value other than "goods" maps to TYPE_OTHER.
	        if (list.get(position).pro_type.equals("goods")) {
	            p = TYPE_GOODS;
	        } else {
	            p = TYPE_OTHER;
	        }
	        return p;

	    }
	    @Override
	    public int getViewTypeCount() {
	        // Two recycle pools, one per layout; this must equal the number of values
	        // getItemViewType can return.
	        return 2;
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        int type = getItemViewType(position);
	        ViewHolder holder = null;
	        switch (type) {
	            case TYPE_GOODS:
	            	// The list only supplies a convertView from this type's pool, so
	            	// ViewHolder.get reuses a goods layout here.
	            	holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_trolley_buy_listview_item);
	            	ImageView icon = holder.getView(R.id.shop_trolley_buy_item_icon);
	            	TextView name = holder.getView(R.id.shop_trolley_buy_item_content);
	            	TextView price = holder.getView(R.id.shop_trolley_buy_item_price);
	            	final LinearLayout del = holder.getView(R.id.shop_trolley_buy_item_del);
	            	LinearLayout add = holder.getView(R.id.shop_trolley_buy_item_add);
	            	final EditText countText = holder.getView(R.id.shop_trolley_buy_item_edit);
	            	final ImageView delIcon =holder.getView(R.id.shop_trolley_buy_item_del_icon);
	            	final CheckBox selector = holder.getView(R.id.shop_trolley_buy_item_selector);
	            	icon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							fragment.skipShopDetailed(list.get(position).goods_id);
						}
					});
	            	// Only the exact string "1" checks the box; any other value unchecks it, which
	            	// also clears state left by a recycled row.
	            	if(list.get(position).selected.equals("1")){
                        selector.setChecked(true);
                    }else{
                        selector.setChecked(false);
                    }
                    // A CheckBox toggles before its click listener runs, so isChecked is the new
                    // state, sent as "1" or "0" with the cart line's id.
                    selector.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(selector.isChecked()){
                                fragment.select(list.get(position).id,"1");
                            }else{
                                fragment.select(list.get(position).id,"0");
                            }
                        }
                    });
                    // Opens the detail screen through the fragment, with the goods id under the
                    // "id" key.
                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(context, ShopDetailedActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", list.get(position).goods_id);
                            intent.putExtras(bundle);
                            fragment.startActivity(intent);
                        }
                    });
                    ImageLoader.getInstance().displayImage(list.get(position).icon, icon,options);
                    
                    name.setText(list.get(position).name);
                    price.setText("￥"+list.get(position).price);
                    countText.setText(list.get(position).number);
                    // number must be a decimal integer string; the parsed value decides below
                    // whether minus starts disabled.
                    count = Integer.valueOf(list.get(position).number);
                    // Minus is re-enabled with its normal icon first, since a recycled row may
                    // carry the disabled state of an item whose quantity was 1.
                    del.setClickable(true);
                    delIcon.setImageResource(R.drawable.shop_trolley_del_up_icon);
                    // The listener is attached on every bind, so a recycled row never runs the
                    // one of the item it showed before; setOnClickListener makes the view
                    // clickable again, so quantity 1 disables it after.
                    del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                             // Reads the quantity shown in this row's EditText rather than the
                             // shared field (the model's number when it is empty). For example, 3
                             // becomes 2, and "2" is sent to the fragment; reaching 1 disables
                             // the minus control.
                             count = Integer.valueOf(countText.getText().length() > 0 ? countText.getText().toString() : list.get(position).number);
                             count--;
                             if(count==1){
                                 delIcon.setImageResource(R.drawable.shop_trolley_del_down_icon);
                                 del.setClickable(false);
                             }
                             countText.setText(count+"");
                             // Sends the cart line id, not goods_id, with the new count as a
                             // string.
                             fragment.updateCount(list.get(position).id,count+"");
                        }
                    });
                    // count still holds this item's parsed quantity here, so only a row bound at
                    // exactly 1 starts with minus disabled.
                    if(count == 1){
                        delIcon.setImageResource(R.drawable.shop_trolley_del_down_icon);
                        del.setClickable(false);
                    }
                    add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap reads the shown quantity, adds one and sends the result.
                            // For example, 2 becomes 3, and "3" is sent; leaving 1 re-enables minus.
                            count =  Integer.valueOf(countText.getText().length() > 0 ? countText.getText().toString() : list.get(position).number);
                            // Checked before the increment, so only the step from 1 to 2 restores
                            // the minus icon and clickability.
                            if(count==1){
                                delIcon.setImageResource(R.drawable.shop_trolley_count_del_selector);
                                del.setClickable(true);
                            }
                            count++;
                            countText.setText(count+"");
                            fragment.updateCount(list.get(position).id,count+"");
                        }
                    });

	                break;

	            case TYPE_OTHER:
	            	// Non-goods rows use their own layout with no checkbox or stepper, so count is
	            	// left untouched.
	            	holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_trolley_buy_item_list_item);
                    TextView itemName = holder.getView(R.id.shop_trolley_buy_item_name);
                    ImageView itemIcon = holder.getView(R.id.shop_trolley_buy_item_icon);
                    TextView itemPrice = holder.getView(R.id.shop_trolley_buy_item_price);
                    ImageLoader.getInstance().displayImage(list.get(position).icon, itemIcon,options);
                    itemName.setText(list.get(position).name);
                    itemPrice.setText("￥"+list.get(position).price);
                    // Same navigation as the goods icon: goods_id goes to ShopDetailedActivity
                    // under "id".
                    itemIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(context, ShopDetailedActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", list.get(position).goods_id);
                            intent.putExtras(bundle);
                            fragment.startActivity(intent);
                        }
                    });
	                break;
	            default:
	                break;
	        }

	        // getItemViewType yields only the two handled types, so holder is assigned before this
	        // line.
	        return holder.getConvertView();
	    }
}
