/*
 * Keeps views removed from a pager in one SparseArray per view type, keyed by page position, and
 * hands them back for reuse. setViewTypeCount creates the arrays, so it must run before any get or
 * add. With a count of one, every view goes to the first array whatever type is passed.
 */
package com.welbetec.android.ui.pagerindicator;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class ViewRecycler {
	private int viewTypeCount;

	private SparseArray<View> defaultScrap;
	private SparseArray<View>[] scrapViews;

	public void setViewTypeCount(int viewTypeCount) {
		if (viewTypeCount < 1)
			throw new IllegalArgumentException("Can't have a viewTypeCount < 1");

		@SuppressWarnings("unchecked")
		SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];

		for (int i = 0; i < viewTypeCount; i++) {
			scrapViews[i] = new SparseArray<View>();
		}

		this.viewTypeCount = viewTypeCount;
		this.defaultScrap = scrapViews[0];
		this.scrapViews = scrapViews;
	}

	View getScrapView(int position, int type) {
		if (this.viewTypeCount == 1)
			return pollScrap(defaultScrap, position);

		// A type outside the array, such as the ignore value -1, gets no scrap view.
		if (type < 0 || type >= scrapViews.length)
			return null;

		return pollScrap(scrapViews[type], position);
	}

	@SuppressLint("NewApi")
	void addScrapView(View view, int position, int type) {
		if (viewTypeCount == 1)
			defaultScrap.put(position, view);
		else
			scrapViews[type].put(position, view);

		// A stored view has its accessibility delegate cleared; setAccessibilityDelegate exists
		// from API level 14.
		if (Build.VERSION.SDK_INT >= 14)
			view.setAccessibilityDelegate(null);
	}

	static View pollScrap(SparseArray<View> scrap, int position) {
		int length = scrap.size();
		if (length > 0) {
			// See if we still have a view for this position
			for (int i = 0; i < length; i++) {
				int fetchedPosition = scrap.keyAt(i);
				View view = scrap.get(fetchedPosition);
				if (fetchedPosition == position) {
					scrap.remove(fetchedPosition);
					return view;
				}
			}
			// With no view saved for this position, the view under the largest key is taken,
			// because SparseArray keeps its keys sorted; so a page can get a view last used at
			// another position.
			int index = length - 1;
			View r = scrap.valueAt(index);
			scrap.remove(scrap.keyAt(index));
			return r;
		} else {
			return null;
		}
	}
}
