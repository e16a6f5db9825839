/*
 * Runs the paged Storm mounting guide: six pages, each with a title and an image taken from
 * parallel resource arrays. setupPager builds a recycling adapter over those arrays and attaches
 * it to the pager and the circle indicator. The indicator's scroll callback sets atFirstPage and
 * atLastPage and switches the left button's label. The left and right handlers read those flags to
 * step one page, to open the exit dialog on the first page, or to move on to
 * StormMountingDoneFragment from the last page. The views must be bound before onBindViews runs.
 */
package com.welbetec.android.activities.deviceSetup.storm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbetec.android.activities.deviceSetup.DeviceSetupActivity;
import com.welbetec.android.base.BaseDeviceSetupFragment;
import com.welbetec.android.ui.ViewPagerForMap;
import com.welbetec.android.ui.pagerindicator.CirclePagerIndicatorForSetup;
import com.welbetec.android.ui.pagerindicator.RecyclingPagerAdapter;
import com.welbetec.welbetec.R;

/**
 * Fragment of setup storm.
 */
public class StormMountingGuideFragment extends BaseDeviceSetupFragment {
	
	/**
	 * Assigned by the subclass's onViewChanged before onBindViews is called.
	 */
	ViewPagerForMap pager;
	CirclePagerIndicatorForSetup pagerIndicator;
	TextView leftButton;
	TextView rightButton;

	/**
	 * Both start false and change only inside onPageScrolled, so the button handlers act on the
	 * last reported scroll position.
	 */
	boolean atFirstPage;
	boolean atLastPage;

	/**
	 * Index i here pairs with index i in imageResIds; getCount uses imageResIds.length, so both
	 * arrays need the same length.
	 */
	int[] titleResIds = new int[]{
			R.string.device_setup_storm_mounting1,
			R.string.device_setup_storm_mounting2,
			R.string.device_setup_storm_mounting3,
			R.string.device_setup_storm_mounting4,
			R.string.device_setup_storm_mounting5,
			R.string.device_setup_storm_mounting6,
	};
	
	int[] imageResIds = new int[]{
			R.drawable.storm_mounting1, 
			R.drawable.storm_mounting2,
			R.drawable.storm_mounting3,
			R.drawable.storm_mounting4,
			R.drawable.storm_mounting5,
			R.drawable.storm_mounting6,
	};

	public void onBindViews() {
		setupPager();
	}
	
	private void setupPager() {
		RecyclingPagerAdapter adapter = new RecyclingPagerAdapter() {
			@Override
			public View getView(final int position, View view, ViewGroup container) {
				ViewHolder holder;
				// A null view means nothing can be recycled, so a page is inflated and its holder
				// is kept as the tag; a recycled view reuses the stored holder and skips the
				// lookups.
				if (view == null) {
					view = LayoutInflater.from(getActivity()).inflate(R.layout.ds_fragment_storm_mounting_viewpager_item, null);
					holder = new ViewHolder();
					holder.titleView = (TextView) view.findViewById(R.id.storm_setup_viewpager_title);
					holder.imageView = (ImageView) view.findViewById(R.id.storm_setup_viewpager_image);
					
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				
				// position runs from 0 to getCount()-1, that is 0 to 5 for the six entries.
				holder.titleView.setText(getResources().getString(titleResIds[position]));
				holder.imageView.setImageResource(imageResIds[position]);
				return view;
			}
			
			class ViewHolder {
				TextView titleView;
				ImageView imageView;
			}
			
			@Override
			public int getCount() {
				return imageResIds.length;
			}
		};
		
		// Page changes in this class are made by setCurrentItem in onLeftClick and onRightClick.
		pager.setPagingEnabled(false);
		pager.setAdapter(adapter);
		pager.setOffscreenPageLimit(1);
		
		pagerIndicator.setVisibleTabCount(imageResIds.length);
		pagerIndicator.setOnPageChangeListener(new CirclePagerIndicatorForSetup.PageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// With six pages, position 0 sets Cancel and atFirstPage, position 5 sets only
				// atLastPage and leaves the label as it was, and positions 1 to 4 set Back and
				// clear both flags.
				if (position == 0) {
					leftButton.setText(getResources().getString(R.string.common_cancel));
					atFirstPage = true;
					atLastPage = false;
				} else if (position == imageResIds.length - 1) {
					atFirstPage = false;
					atLastPage = true;
				} else {
					atFirstPage = false;
					atLastPage = false;
					leftButton.setText(getResources().getString(R.string.common_back));
				}
			}
		});
		// Attaches the indicator to the pager starting at page 0.
		pagerIndicator.setViewPager(pager, 0);
	}
	
	public void onLeftClick() {
		// On the first page a left tap opens the exit dialog instead of stepping back; elsewhere
		// it moves one page left.
		if (atFirstPage) {
			((DeviceSetupActivity)activity).showExitDialog();
		} else {
			pager.setCurrentItem(pager.getCurrentItem() - 1);
		}
	}
	
	public void onRightClick() {
		// On the last page, index 5, a right tap moves on to the done screen; otherwise it
		// advances one page.
		if (atLastPage) {
			((DeviceSetupActivity)activity).replaceFragment(new StormMountingDoneFragment());
		} else {
			pager.setCurrentItem(pager.getCurrentItem() + 1);
		}
	}
}
