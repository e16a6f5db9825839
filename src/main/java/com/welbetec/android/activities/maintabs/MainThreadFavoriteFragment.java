/*
 * Binds the favorites screen's views and resources and moves its work onto the correct threads. In
 * onCreate it loads the strings, colours and tracker and registers for view-change callbacks
 * through its own notifier. onViewCreated fires that callback, which looks up the views, sets the
 * button handlers and calls initViews. refreshData and loadFromCache run on a background executor.
 * Rendering, error display and click re-enabling are posted to the UI thread, the last after a
 * 2000 ms delay. onDestroyView drops every view reference.
 */
package com.welbetec.android.activities.maintabs;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welbetec.android.analytics.AsyncEventTracker;
import com.welbetec.welbetec.R;
import com.kennyc.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainThreadFavoriteFragment extends FavoriteFragment implements HasViews, OnViewChangedListener {

	/**
	 * Holds the inflated root so that views can be looked up; it is null outside the view
	 * lifetime, and lookups then return null.
	 */
	private View rootView2;
	private final OnViewChangedNotifier eventHelper = new OnViewChangedNotifier();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView2 = super.onCreateView(inflater, container, savedInstanceState);
		return rootView2;
	}

	/**
	 * After this, base methods that null-check refreshLayout or multiStateView skip them; the
	 * other view fields are used without checks.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		rootView2 = null;

		this.orderEditButton = null;
		this.multiStateView = null;
		this.refreshLayout = null;
		this.recyclerView = null;
		this.buzzFlipper = null;

	}

	@Override
	public <T extends View> T internalFindViewById(int resId) {
		return (rootView2 == null) ? null : (T) rootView2.findViewById(resId);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Calls onViewChanged on each listener registered with this fragment's own notifier;
		// onCreate made that registration.
		this.eventHelper.notifyViewChanged(this);
	}

	/**
	 * This runs inside onCreate while the fragment's notifier is swapped in, so the listener
	 * registration goes to eventHelper. It needs an attached activity for resources and colours.
	 */
	private void initResources(Bundle savedInstanceState) {
		Resources res = getActivity().getResources();
		OnViewChangedNotifier.registerOnViewChangedListener(this);

		this.myBloomskiesHeader = res.getString(R.string.favorites_header_my_bloomskies_text);
		this.cityHeader = res.getString(R.string.favorites_header_city_text);
		this.favoritedHeader = res.getString(R.string.favorites_header_favorited_text);

		res.getString(R.string.favorites_list_current_location_text);
		this.moreIconText = res.getString(R.string.iconfont_icon_more);

		this.whiteSmokeColor = ContextCompat.getColor(getActivity(), R.color.white_smoke);
		this.blackPearlColor = ContextCompat.getColor(getActivity(), R.color.black_pearl_80);

		this.analytics = AsyncEventTracker.create(getActivity(), this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Looks up the views from rootView2; each field is null if its id is absent from the
		// inflated layout.
		this.orderEditButton = (TextView) hasViews.internalFindViewById(R.id.follow_order_edit);
		this.multiStateView = (MultiStateView) hasViews.internalFindViewById(R.id.multiStateView);
		this.refreshLayout = (SmartRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout);
		this.recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.follow_listview);
		this.buzzFlipper = (ViewFlipper) hasViews.internalFindViewById(R.id.favorite_buzz_flipper);

		View addCityBtn = hasViews.internalFindViewById(R.id.follow_add_city_button);
		View addCityBtn2 = hasViews.internalFindViewById(R.id.follow_list_empty_button);
		// The third button belongs to the error state and retries the load instead of opening the
		// map search.
		View addCityBtn3 = hasViews.internalFindViewById(R.id.common_try_again_button);

		// OnClick
		if (orderEditButton != null) {
			orderEditButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openOrderEdit();
				}
			});
		}

		if (addCityBtn != null) {
			addCityBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openAddCity();
				}
			});
		}

		if (addCityBtn2 != null) {
			addCityBtn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openEmptyListAddCity();
				}
			});
		}

		if (addCityBtn3 != null) {
			addCityBtn3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					retryRefresh();
				}
			});
		}
		// Called last because initViews dereferences the view fields set above.
		initViews();
	}

	@Override
	protected void onRefreshError(final Exception ex) {
		// Event handlers subscribed with POSTING run on the posting thread, so the error view is
		// updated through the UI thread instead.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				MainThreadFavoriteFragment.super.onRefreshError(ex);
			}
		}, 0);
	}

	@Override
	public void renderBuzz() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				MainThreadFavoriteFragment.super.renderBuzz();
			}
		}, 0);
	}

	@Override
	public void refreshData(final boolean onlyUI) {
		// The refreshing check and the job launch run on a background thread. Any throwable is
		// passed to the default uncaught-exception handler.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					MainThreadFavoriteFragment.super.refreshData(onlyUI);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void loadFromCache() {
		// Runs after a 100 ms delay on a background thread so the cache reads stay off the UI
		// thread. The render calls inside post back to the UI thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 100, "") {
			@Override
			public void execute() {
				try {
					MainThreadFavoriteFragment.super.loadFromCache();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	protected void renderDeviceList() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				MainThreadFavoriteFragment.super.renderDeviceList();
			}
		}, 0);
	}

	@Override
	public void enableItemClick() {
		// Item clicks stay disabled for 2000 ms after a tap before the flag is restored on the UI
		// thread.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				MainThreadFavoriteFragment.super.enableItemClick();
			}
		}, 2000);
	}

	public MainThreadFavoriteFragment() {
		new HashMap<>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The fragment's notifier is swapped in only for initResources and the super call, and the
		// previous notifier is restored afterwards.
		OnViewChangedNotifier eventHelper = OnViewChangedNotifier.replaceNotifier(this.eventHelper);
		initResources(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(eventHelper);
	}
}
