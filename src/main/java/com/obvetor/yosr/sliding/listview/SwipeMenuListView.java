/*
 * Wraps the list's adapter in MenuAdapter, which turns each view of the wrapped adapter into a
 * MenuRow holding that view and a row of buttons built from a SwipeMenu. A SwipeMenu is made and
 * filled by the creator only when a MenuRow is created, so a creator set after rows exist leaves
 * those rows' menus as they were. Recycled rows keep their menu and get fresh content and a new
 * position on each getView.
 */
package com.obvetor.yosr.sliding.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.obvetor.yosr.custom.ui.SlidingListView;

/**
 * A list whose rows slide left to show a menu of buttons (the cart's "删除"). The menu of each
 * row comes from the SwipeMenuCreator; a tap on one of its buttons goes to the
 * OnMenuItemClickListener with the row's position and the button's index, and shuts the row.
 * The sliding itself is SlidingListView's: each row is wrapped with its menu laid past its right
 * edge. The cart puts these lists inside the rows of other lists, so the list is always as tall
 * as all its rows.
 */
public class SwipeMenuListView extends SlidingListView {

	/**
	 * Told when a button of a row's menu is tapped.
	 */
	public interface OnMenuItemClickListener {
		/**
		 * position is the row's adapter position at the time of the tap, and index is the button's
		 * place in SwipeMenu.getMenuItems().
		 */
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The wrapper, not the given adapter, is what SlidingListView receives; null is passed on
		// unwrapped.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size a MeasureSpec can carry, as an upper bound: the list measures every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// In AT_MOST mode ListView measures every row and takes their total height as its own, so
		// a parent must give this list room for all of its rows.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * A row: the adapter's view, as wide as the list, with the menu's buttons right of it.
	 */
	private class MenuRow extends ViewGroup {
		private View content;
		private final LinearLayout menuView;
		/**
		 * Built once in the constructor, as are its buttons; a recycled row keeps this menu for
		 * whatever position it shows next.
		 */
		private final SwipeMenu menu;
		/**
		 * Set on every getView and read only when a button is tapped, so a recycled row reports
		 * the position it shows now.
		 */
		private int position;

		MenuRow(View content, SwipeMenu menu) {
			super(SwipeMenuListView.this.getContext());
			this.content = content;
			this.menu = menu;
			menuView = new LinearLayout(getContext());
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				menuView.addView(createButton(menu.getMenuItems().get(i), i));
			}
			addView(content);
			addView(menuView);
		}

		private View createButton(SwipeMenuItem item, final int index) {
			TextView button = new TextView(getContext());
			button.setGravity(Gravity.CENTER);
			button.setText(item.getTitle());
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			button.setTextColor(item.getTitleColor());
			button.setBackgroundDrawable(item.getBackground());
			button.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), item.getHeight()));
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Called before the listener, and even when no listener is set.
					closeOpenRow();
					if (onMenuItemClickListener != null) {
						onMenuItemClickListener.onMenuItemClick(position, menu, index);
					}
				}
			});
			return button;
		}

		void setContent(View newContent) {
			// The wrapped adapter may hand back the same view it was given; only a different view
			// is swapped in, at index 0 so content stays before menuView as the constructor added
			// them.
			if (newContent != content) {
				removeView(content);
				content = newContent;
				addView(content, 0);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = content.getLayoutParams();
			// A fixed height from the content's LayoutParams is kept, e.g. 120 px gives a 120-px
			// row; MATCH_PARENT, WRAP_CONTENT or no params let the content take its natural
			// height.
			int contentHeightSpec = lp != null && lp.height >= 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
			int height = content.getMeasuredHeight();
			// Buttons given MATCH_PARENT are as tall as the row.
			menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			content.layout(0, 0, width, content.getMeasuredHeight());
			// The row's width does not include the menu, so the menu lies outside the row's
			// bounds: e.g. a 720-px row with two 180-px buttons places the menu at x 720 to 1080,
			// and a horizontal scroll of 360 px shows all of it.
			menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
		}
	}

	/**
	 * Hands the list the wrapped rows and passes everything else to the adapter it wraps.
	 */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row;
			if (convertView instanceof MenuRow) {
				row = (MenuRow) convertView;
				// The old content is offered to the wrapped adapter as its convertView, so the
				// wrapped adapter's own recycling still works.
				row.setContent(adapter.getView(position, row.content, parent));
				// A recycled row may have been left slid open; scrolling it back to 0 shows the
				// new position shut.
				row.scrollTo(0, 0);
			} else {
				SwipeMenu menu = new SwipeMenu();
				// Without a creator the menu stays empty and the row has no buttons.
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				row = new MenuRow(adapter.getView(position, null, parent), menu);
			}
			row.position = position;
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go to the wrapped adapter, so its notifyDataSetChanged reaches the list
			// directly.
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// Delegated so the list only hands back a MenuRow whose content came from a view of
			// the same type.
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
