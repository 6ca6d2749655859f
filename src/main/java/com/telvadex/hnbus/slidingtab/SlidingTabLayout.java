/*
 * Fills a horizontally scrolling TabStrip with one centred TextView per adapter page, and a tap on
 * a tab makes the pager show that page. As the pager scrolls, its listener moves the indicator and
 * scrolls the strip. TabStrip.onDraw then paints a bar under the selected tab, sliding it toward
 * the next tab by the scroll offset. setDistributeEvenly must be called before setViewPager,
 * because it is only read while the tabs are built. No bar is drawn until a TabColorizer is set.
 */
package com.telvadex.hnbus.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab strip over a ViewPager: one tab per page title, a tap selects the page, and the
 * indicator under the tabs follows the pager. It adds its own page listener, so the pager's
 * other listeners keep working.
 */
public class SlidingTabLayout extends HorizontalScrollView {
	/**
	 * Gives the bar's colour for the selected page; without a colorizer, onDraw draws nothing.
	 */
	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	private final TabStrip tabStrip;
	private boolean distributeEvenly;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// With fill viewport on, the strip is at least as wide as this view, so evenly distributed
		// tabs share the full width.
		setFillViewport(true);
		tabStrip = new TabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		tabStrip.colorizer = tabColorizer;
		tabStrip.invalidate();
	}

	public void setViewPager(final ViewPager viewPager) {
		// Removing the old tabs first lets a second call rebuild the strip for another adapter.
		tabStrip.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// 12 dp becomes pixels for the screen's density, for example 24 px at density 2.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			if (distributeEvenly) {
				// Width 0 with weight 1 gives every tab an equal share, for example 4 tabs in 1080
				// px are 270 px each.
				tab.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
			}
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			tabStrip.addView(tab);
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				tabStrip.moveIndicator(position, positionOffset);
				View tab = tabStrip.getChildAt(position);
				if (tab != null) {
					// The scroll position follows the tab's left edge plus the same fraction of
					// its width; for a tab at left 300, width 200 and offset 0.5, this is
					// scrollTo(400).
					scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Selection can arrive before the scroll settles, so the offset is reset to 0 to
				// put the bar fully under the new tab.
				tabStrip.moveIndicator(position, 0f);
			}
		});
		// No page event has arrived yet at this point, so the bar is placed under the page the
		// pager already shows.
		tabStrip.moveIndicator(viewPager.getCurrentItem(), 0f);
	}

	private static class TabStrip extends LinearLayout {
		private final Paint paint = new Paint();
		private final int thickness;
		TabColorizer colorizer;
		int selectedPosition;
		float selectionOffset;

		TabStrip(Context context) {
			super(context);
			// A LinearLayout skips onDraw by default, and the indicator would never be painted
			// without this call.
			setWillNotDraw(false);
			thickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
					getResources().getDisplayMetrics());
		}

		void moveIndicator(int position, float offset) {
			selectedPosition = position;
			selectionOffset = offset;
			for (int i = 0; i < getChildCount(); i++) {
				// The selected state lets tab text styles with state lists mark the current tab.
				getChildAt(i).setSelected(i == position);
			}
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			View tab = getChildAt(selectedPosition);
			// The tab is null when the position has no child, for example before any tabs exist.
			if (tab == null || colorizer == null) {
				return;
			}
			int left = tab.getLeft();
			int right = tab.getRight();
			View next = getChildAt(selectedPosition + 1);
			if (next != null && selectionOffset > 0f) {
				// For a tab spanning 0 to 200, a next tab spanning 200 to 350 and an offset of
				// 0.5, the bar runs from 100 to 275.
				left += (int) (selectionOffset * (next.getLeft() - left));
				right += (int) (selectionOffset * (next.getRight() - right));
			}
			paint.setColor(colorizer.getIndicatorColor(selectedPosition));
			// The bar takes the bottom 3 dp of the strip's height.
			canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
		}
	}
}
