/*
 * Shows the favorites tab: one sectioned list of owned, city and followed devices, plus a flipper
 * that cycles through comment ("buzz") entries. On first view setup the lists come from the
 * session cache. After that, refreshData starts a preload job whose results arrive as EventBus
 * events; the handlers replace the field lists and call renderDeviceList or renderBuzz. The
 * refreshing flag allows one load at a time and is cleared only by renderDeviceList or
 * onRefreshError. The view fields must be bound before initViews runs, and the fragment is on the
 * bus from onCreate until onDestroy.
 */
package com.welbetec.android.activities.maintabs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welbetec.android.activities.adapters.FavoriteListAdapter;
import com.welbetec.android.analytics.EventTracker;
import com.welbetec.android.api.entity.UserDeviceList;
import com.welbetec.android.app.AppContext;
import com.welbetec.android.base.BaseDeviceSetupFragment;
import com.welbetec.android.response.AppForegroundEvent;
import com.welbetec.android.response.TextParam;
import com.welbetec.android.response.FavoriteOrderChangedEvent;
import com.welbetec.android.response.TextFlagParam;
import com.welbetec.android.response.DeviceListHolder;
import com.welbetec.android.response.CommentsResult;
import com.welbetec.android.response.UserDeviceListResult;
import com.welbetec.android.response.RefreshDeviceListEvent;
import com.welbetec.android.response.CodeParam;
import com.welbetec.android.click.DebouncedClickListener;
import com.welbetec.android.navigation.Navigator;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.Comments;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HttpResult;
import com.welbetec.android.services.PreLoadJobLauncher;
import com.welbetec.android.ui.ChartDimens;
import com.welbetec.android.ui.customfont.MyriadProSemiboldTextView;
import com.welbetec.android.ui.header.TextHeaderDecoration;
import com.welbetec.android.ui.header.label.LabelProvider;
import com.welbetec.android.utils.DateUtil;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.android.utils.ViewTagHelper;
import com.welbetec.welbetec.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kennyc.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoriteFragment extends BaseDeviceSetupFragment {

	/**
	 * View fields are package-visible and never assigned in this class; the subclass binds them
	 * before initViews, and every setup method dereferences them.
	 */
	TextView orderEditButton;

	MultiStateView multiStateView;

	SmartRefreshLayout refreshLayout;

	RecyclerView recyclerView;

	ViewFlipper buzzFlipper;

	/**
	 * Section header labels and colours used by the header decoration; they must be set before the
	 * list first draws.
	 */
	String myBloomskiesHeader;
	String cityHeader;
	String favoritedHeader;
	String moreIconText;
	int whiteSmokeColor;
	int blackPearlColor;

	EventTracker analytics;

	FavoriteListAdapter adapter;

	private Context context;

	private View rootView;

	/**
	 * The device and comment lists start empty so that the emptiness check in loadFromCache passes
	 * on first use; event handlers later replace them wholesale.
	 */
	private List<Comments> buzzComments = new ArrayList<Comments>();

	private List<DeviceInfo> ownedDevices = new ArrayList<DeviceInfo>();
	private List<DeviceInfo> followedDevices = new ArrayList<DeviceInfo>();
	private List<DeviceInfo> cityDevices = new ArrayList<DeviceInfo>();

	/**
	 * True from the start of refreshData until renderDeviceList or onRefreshError clears it; while
	 * set, further refresh requests are only logged.
	 */
	boolean refreshing = false;
	/**
	 * Reads the Comments object that addBuzzItem stored as the tag of the tapped layout, then
	 * opens that comment's device.
	 */
	DebouncedClickListener buzzClickListener = new DebouncedClickListener() {
		@Override
		protected void onDebouncedClick(View target) {
			Comments comment = ViewTagHelper.getTag(target, Comments.class);
			Navigator.from(getActivity()).toDeviceDetail(comment.getDeviceID());
			analytics.openDetail(comment.getDeviceID(), false, "FavoritePage Buzz");
		}

	};

	public void openOrderEdit() {
		Navigator.from(getActivity()).toFavoriteEdit();
	}

	public void openAddCity() {
		Navigator.from(getActivity()).toMapSearch();
	}

	public void openEmptyListAddCity() {
		Navigator.from(getActivity()).toMapSearch();
	}

	/**
	 * Wired to the error view's try-again button; shows the loading state and runs a full (not
	 * UI-only) refresh.
	 */
	public void retryRefresh() {
		multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
		refreshData(false);
	}

	/**
	 * Clears the refreshing flag so the next refreshData can start, hides the buzz strip and stops
	 * the pull-to-refresh spinner.
	 */
	protected void onRefreshError(final Exception ex) {
		buzzFlipper.setVisibility(View.GONE);
		refreshing = false;
		multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
		if (refreshLayout != null) {
			refreshLayout.finishRefresh();
		}

	}

	/**
	 * The result is not returned here; the launched job delivers it as bus events handled below.
	 * Pull-to-refresh passes true, and every other caller passes false.
	 */
	public void refreshData(boolean onlyUI) {
		if (!refreshing) {
			logger.debug("Start Refreshing ..........");
			refreshing = true;
			PreLoadJobLauncher.loadFavoritePage(AppContext.getInstance(), true, onlyUI, false);
		} else {
			logger.debug("Already in Refreshing ..........");
		}
	}

	/**
	 * Sorts ascending by orderNO. Orders 3 and 1 give 3 - 1 = 2, so the device with order 1 goes
	 * first. A pair where either order is null compares equal.
	 */
	private class OrderComparator implements Comparator {

		@Override
		public int compare(Object obj1, Object obj2) {
			DeviceInfo deviceInfo1 = (DeviceInfo) obj1;
			DeviceInfo deviceInfo2 = (DeviceInfo) obj2;

			if (deviceInfo2.getOrderNO() != null && deviceInfo1.getOrderNO() != null) {
				return deviceInfo1.getOrderNO() - deviceInfo2.getOrderNO();
			} else {
				return 0;
			}
		}
	}

	/**
	 * Every device gets an order, and devices missing from the map get 0, so they sort ahead of
	 * mapped ones. Collections.sort is stable, so ties keep the incoming order. With map {A:2,
	 * B:1} and list [A, B, C], the result is C(0), B(1), A(2).
	 */
	private void applyOrder(List<DeviceInfo> deviceList, HashMap<String, Integer> orderMap) {
		Integer order;
		for (DeviceInfo deviceInfo : deviceList) {
			order = orderMap.get(deviceInfo.getDeviceID());
			if (order == null) {
				order = 0;
			}
			deviceInfo.setOrderNO(order);
		}

		Collections.sort(deviceList, new OrderComparator());
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// EventBus throws if the same subscriber registers twice, so registration is skipped when
		// the fragment is already on the bus.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The view is inflated without attaching; its children are looked up later by the
		// subclass.
		rootView = inflater.inflate(R.layout.maintab_favorite, container, false);
		context = getActivity();

		return rootView;
	}

	/**
	 * Runs only while both owned and followed lists are empty, so cached data never replaces a
	 * network result that has already arrived.
	 */
	public void loadFromCache() {
		if (DateTimeUtils.isEmptyList(ownedDevices) && DateTimeUtils.isEmptyList(followedDevices)) {
			// Only load from cache while both lists are still empty.
			ownedDevices = UserSessionCache.getOwnerList();
			followedDevices = UserSessionCache.getFollowList();
			cityDevices = UserSessionCache.getFakeCitiesWithCurrent();
			renderDeviceList();

			buzzComments = UserSessionCache.getBuzzList();
			renderBuzz();
		}
	}

	/**
	 * The recycler setup must run before loadFromCache, because it creates the adapter that
	 * renderDeviceList fills.
	 */
	public void initViews() {
		setupRefresh();
		setupRecyclerView();
		setupFlipper();
		loadFromCache();
	}

	private void setupFlipper() {
		buzzFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom));
		buzzFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_top));
		// Each buzz page stays on screen for 5000 ms.
		buzzFlipper.setFlipInterval(5000);
	}

	private void setupRefresh() {
		refreshLayout.setEnableLoadMore(false);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				refreshData(true);
			}
		});
	}

	/**
	 * Builds the combined list as owned, then city, then followed. Each type must stay contiguous
	 * because the header decoration labels rows by type. The sort map is read again on every call,
	 * so an order change takes effect on the next render. The method ends a load cycle by stopping
	 * the spinner and clearing the refreshing flag.
	 */
	protected void renderDeviceList() {
		HashMap<String, Integer> deviceOrder = UserSessionCache.getSortMap();

		List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();

		if (DateTimeUtils.isNotEmptyList(ownedDevices)) {
			deviceList.addAll(ownedDevices);
		}
		if (DateTimeUtils.isNotEmptyList(cityDevices)) {
			deviceList.addAll(cityDevices);
		}

		if (DateTimeUtils.isNotEmptyList(followedDevices)) {

			// Sorts followedDevices in place and overwrites each device's orderNO.
			applyOrder(followedDevices, deviceOrder);
			deviceList.addAll(followedDevices);
			orderEditButton.setVisibility(View.VISIBLE);
		} else {
			orderEditButton.setVisibility(View.GONE);
		}

		// An empty combined list shows the empty state and leaves the adapter's previous data in
		// place.
		if (DateTimeUtils.isNotEmptyList(deviceList)) {
			adapter.setNewData(deviceList);
			multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
		} else {
			multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
		}

		if (refreshLayout != null) {
			refreshLayout.finishRefresh();
		}
		refreshing = false;
	}

	void setupRecyclerView() {
		recyclerView.setHasFixedSize(true);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

		// Add section headers
		TextHeaderDecoration.HeaderDecorationBuilder builder = TextHeaderDecoration.HeaderDecorationBuilder.create(new LabelProvider() {
			@Override
			public String getLabel(int position) {
				if (position < adapter.getItemCount()) {
					final DeviceInfo item = adapter.getItem(position);
					if (item != null) {
						return item.isOwner() ? myBloomskiesHeader : (item.getIsFake() ? cityHeader : favoritedHeader);
					} else {
						return null;
					}
				} else {
					return null;
				}
			}
		});
		builder.setBackgroundColor(whiteSmokeColor);
		// Header height, text size and offset are given in dp or sp and converted to pixels for
		// the current display.
		builder.setHeaderHeight(ChartDimens.dpToPx(getContext(), 35.0F));
		builder.setTextColor(blackPearlColor);
		builder.setTextSize(ChartDimens.spToPx(getContext(), 15.0F));
		builder.setTextOffset(ChartDimens.dpToPx(getContext(), 20.0F));
		TextHeaderDecoration headerDecoration = builder.build();

		recyclerView.addItemDecoration(headerDecoration);

		adapter = new FavoriteListAdapter();
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// The flag is cleared before navigating and restored by enableItemClick. Here it
				// is restored immediately; the subclass delays that, so repeated taps are ignored
				// for a while.
				if (itemClickEnabled) {
					// 防止多次点击
					itemClickEnabled = false;

					DeviceInfo deviceInfo = FavoriteFragment.this.adapter.getItem(position);
					if (deviceInfo != null) {
						// Fake devices are the city entries; they open city detail and are logged
						// under a separate analytics label.
						if (deviceInfo.getIsFake()) {
							Navigator.from(getActivity()).toCityDetail(deviceInfo);
							analytics.openDetail(deviceInfo.getDeviceID(), deviceInfo.isOwner(), "FavoritePageCity");
						} else {
							Navigator.from(getActivity()).toDeviceDetail(deviceInfo);
							analytics.openDetail(deviceInfo.getDeviceID(), deviceInfo.isOwner(), "FavoritePage");
						}
					}

					enableItemClick();
				}
			}
		});

		recyclerView.setAdapter(adapter);
	}

	public void enableItemClick() {
		itemClickEnabled = true;
	}

	boolean itemClickEnabled = true;

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/************************************************************************
	 * Events
	 ************************************************************************/

	@Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(RefreshDeviceListEvent event) {
		if (event != null) {
			if (multiStateView != null) {
				multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
			}

			refreshData(false);

			EventBus.getDefault().removeStickyEvent(event);
		}
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(TextParam event) {
		logger.debug("Received DeviceChangeEvent");
		if (event != null) {
			refreshData(false);
		}
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(TextFlagParam event) {
		logger.debug("Received FollowChangeEvent");
		if (event != null) {
			refreshData(false);
		}
	}

	@Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
	public void onEvent(AppForegroundEvent event) {
		logger.debug("Received Back2ForeEvent priority = 1");
		if (event != null) {
			refreshData(false);
			EventBus.getDefault().removeStickyEvent(event);
		}
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(FavoriteOrderChangedEvent event) {
		if (event != null) {
			logger.debug("Received favoriteOrderEvent");
			renderDeviceList();
		}
	}

	@Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.POSTING)
	public void onEvent(UserDeviceListResult event) {
		logger.debug("Received GetOwnAndFollowDeviceListEvent priority = 2");
		if (event != null) {
			final HttpResult<UserDeviceList> result = event.getResult();
			if (result.isSuccess()) {
				final UserDeviceList list = result.getRetObject();
				if (list != null) {
					ownedDevices = list.getOwned();
					followedDevices = list.getFollowed();
				}
				renderDeviceList();
			} else {
				onRefreshError(new RuntimeException(result.getErrorMsg()));
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(DeviceListHolder event) {
		logger.debug("Received GetCurrentCityEvent");
		if (event != null) {
			final HttpResult<List<DeviceInfo>> result = event.getResult();
			if (result.isSuccess()) {
				cityDevices = result.getRetObject();
				renderDeviceList();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CodeParam event) {
		logger.debug("Received UnitChangeEvent");
		if (event != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(CommentsResult event) {
		logger.debug("Received GetGlobalBuzzEvent");
		if (event != null) {
			final HttpResult<List<Comments>> result = event.getResult();
			if (result.isSuccess()) {
				buzzComments = result.getRetObject();
				renderBuzz();
			}
		}
	}

	public void renderBuzz() {
		// All pages are removed first so that repeated renders do not stack duplicates. If every
		// entry is null, no page is added and visibility stays as it was. Flipping starts only
		// when there are at least two pages.
		buzzFlipper.removeAllViews();
		if (buzzComments != null && buzzComments.size() > 0) {
			for (Comments comment : buzzComments) {
				if (comment != null) {
					addBuzzItem(comment);
				}
			}

			if (buzzFlipper.getChildCount() > 0) {
				buzzFlipper.setVisibility(View.VISIBLE);
				if (buzzFlipper.getChildCount() > 1) {
					buzzFlipper.startFlipping();
				}
			}
		} else {
			buzzFlipper.setVisibility(View.GONE);
		}
	}

	private void addBuzzItem(Comments comment) {

		// Inflated with a null parent and added to the flipper at the end. The thumb icon and
		// count are hidden, and the more-icon text is shown in their place.
		View view = LayoutInflater.from(context).inflate(R.layout.common_buzz_item, null);
		((MyriadProSemiboldTextView) view.findViewById(R.id.common_buzz_content)).setText(comment.getComment());
		((MyriadProSemiboldTextView) view.findViewById(R.id.common_buzz_time)).setText(DateUtil.formatTime(getActivity(), comment.getTS()));
		((TextView) view.findViewById(R.id.common_buzz_thumb_icon)).setVisibility(View.GONE);
		((MyriadProSemiboldTextView) view.findViewById(R.id.common_buzz_thumb_number)).setVisibility(View.GONE);

		TextView tvMoreButton = (TextView) view.findViewById(R.id.common_buzz_thumb_button);
		tvMoreButton.setText(moreIconText);
		tvMoreButton.setTextSize(13);

		RelativeLayout buzzLayout = (RelativeLayout) view.findViewById(R.id.common_buzz_layout);
		// Stores the comment as the tag that buzzClickListener reads back on tap.
		buzzLayout.setTag(comment);
		buzzLayout.setOnClickListener(buzzClickListener);
		buzzFlipper.addView(view);
	}
}
