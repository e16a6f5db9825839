package com.welbetec.android.ui.pagerindicator;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * PagerAdapter whose page objects are the views themselves. Destroyed pages are kept as scrap and
 * handed back to getView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
	private final ViewRecycler recycler;

	public RecyclingPagerAdapter() {
		this(new ViewRecycler());
	}

	/**
	 * getViewTypeCount runs here, before subclass fields are set. Overrides must return a value
	 * that does not depend on them.
	 */
	RecyclingPagerAdapter(ViewRecycler recycler) {
		this.recycler = recycler;
		recycler.setViewTypeCount(this.getViewTypeCount());
	}

	@Override
	public final boolean isViewFromObject(View view, Object o) {
		// Identity comparison works because instantiateItem returns the view itself as the key.
		return view == o;
	}

	@Override
	public final Object instantiateItem(ViewGroup parent, int position) {
		int type = getItemViewType(position);
		View view = null;

		// ITEM_VIEW_TYPE_IGNORE pages are never pooled, so getView receives null for them.
		if (type != ITEM_VIEW_TYPE_IGNORE)
			view = recycler.getScrapView(position, type);

		// If getView returns a different view than the scrap it was given, that scrap is dropped.
		view = getView(position, view, parent);
		parent.addView(view);

		return view;
	}

	@Override
	public final void destroyItem(ViewGroup parent, int position, Object object) {
		View view = (View) object;
		parent.removeView(view);

		// The type is computed again from the position. getItemViewType must return the same type
		// for a position from instantiation until destruction, or the view lands in the wrong
		// pool.
		int type = getItemViewType(position);
		if (type != ITEM_VIEW_TYPE_IGNORE)
			recycler.addScrapView(view, position, type);
	}

	/**
	 * View type whose views are not recycled.
	 */
	public static final int ITEM_VIEW_TYPE_IGNORE = -1;

	/**
	 * Returns the number of types of Views that will be returned by this
	 * adapter.
	 * 
	 * <p>
	 * Each type represents a set of views that can be converted in
	 * {@link #getView(int, View, ViewGroup)}. If the adapter always returns the
	 * same type of View for all items, this method should return 1.
	 * </p>
	 * 
	 * @return The number of types Views that will be created by this adapter
	 */
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * Get the type of View that will be created by
	 * {@link #getView(int, View, ViewGroup)} for the specified item.
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set whose
	 *            view type we want.
	 * @return An integer representing the type of View. Two views should share
	 *         the same type if one can be converted to the other in
	 *         {@link #getView(int, View, ViewGroup)}. Note: Integers must be in
	 *         the range 0 to {@link #getViewTypeCount()} - 1. ITEM_VIEW_TYPE_IGNORE
	 *         can also be returned.
	 * @see #ITEM_VIEW_TYPE_IGNORE
	 */
	public int getItemViewType(int position) {
		return 0;
	}

	/**
	 * Make a view to hold each page.
	 * 
	 * @param position
	 *            Position of the item within the adapter's data set of the item
	 *            whose view we want.
	 * @param view
	 *            View of the same type that is no longer used and can be
	 *            reused. May be null if no such View is available for
	 *            recycling.
	 * @param container
	 *            ViewGroup which will later contain the returned view.
	 * @return View to be shown.
	 */
	public abstract View getView(int position, View view, ViewGroup container);
}
