/*
 * Lets the user reorder favorite devices in a draggable list and save that order. setupView must
 * run first: setupRecyclerView builds the adapter on mListData, and loadFavorites then copies the
 * cached favorites into that list through refreshList. saveOrder maps each device ID to a
 * position, stores the map in the session cache, posts a FavoriteOrderChangedEvent on EventBus and
 * closes the screen.
 */
package com.welbetec.android.activities.maintabs;

import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welbetec.android.activities.adapters.FavoriteListOrderEditAdapter;
import com.welbetec.android.app.AppContext;
import com.welbetec.android.response.FavoriteOrderChangedEvent;
import com.welbetec.android.base.BaseActivity;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.welbetec.R;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FavoriteOrderActivity extends BaseActivity
{
  private FavoriteListOrderEditAdapter adapter;

  TextView hintView;
  private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
  private ItemTouchHelper mItemTouchHelper;
  /**
   * Same list object the adapter is built on; refreshList refills it in place, and saveOrder reads
   * positions from it.
   */
  private List<DeviceInfo> mListData = new ArrayList<>();
  /**
   * Holds the list last read from the session cache; it is replaced, not merged, on each load.
   */
  private List<DeviceInfo> mListTmp = new ArrayList<>();

  RecyclerView recyclerView;

  MultiStateView stateView;

  TextView titleView;

  public void loadFavorites()
  {
    this.mListTmp = UserSessionCache.getFavoriteDevices();
    refreshList();
  }

  public void onBackClicked()
  {
    finish();
  }

  public void onSaveClicked()
  {
    saveOrder();
  }

  public void refreshList()
  {
    // On an empty or missing cache list the state view is set to 2 and mListData keeps its old
    // contents; only a non-empty list replaces it and sets state 0.
    if (DateTimeUtils.isNotEmptyList(this.mListTmp))
    {
      this.mListData.clear();
      this.mListData.addAll(this.mListTmp);
      // Needs the adapter from setupRecyclerView; calling this before that step fails on the null
      // adapter.
      this.adapter.notifyDataSetChanged();
      this.stateView.setViewState(0);
    }
    else
    {
      this.stateView.setViewState(2);
    }
  }

  public void saveOrder()
  {
    HashMap<String, Integer> localHashMap = new HashMap<>();
    // Non-current devices get index + 1, so for [A, current, B] the map is A=1, current=0, B=3; a
    // repeated device ID keeps the value from its last occurrence.
    for (int i = 0; i < this.mListData.size(); i++)
    {
      DeviceInfo localDeviceInfo = this.mListData.get(i);
      // The current city always gets position 0, the others keep their list order
      if (localDeviceInfo != null)
        if (localDeviceInfo.getIsCurrentCity())
          localHashMap.put(localDeviceInfo.getDeviceID(), 0);
        else
          localHashMap.put(localDeviceInfo.getDeviceID(), i + 1);
    }
    // Saved before the event is posted, so subscribers reading the cache see the new order.
    UserSessionCache.saveFavoriteOrder(localHashMap);
    EventBus.getDefault().post(new FavoriteOrderChangedEvent());
    finish();
  }

  void setupRecyclerView()
  {
    this.recyclerView.setHasFixedSize(true);
    LinearLayoutManager localLayoutManager = new LinearLayoutManager(AppContext.getContext(), 1, false);
    this.recyclerView.setLayoutManager(localLayoutManager);
    this.adapter = new FavoriteListOrderEditAdapter(this.mListData);
    // Dragged rows get a translucent background on start and are reset to -1 when the drag ends.
    OnItemDragListener localDragListener = new OnItemDragListener()
    {
      @Override
      public void onItemDragEnd(RecyclerView.ViewHolder paramViewHolder, int paramInt)
      {
        ((BaseViewHolder)paramViewHolder).setBackgroundColor(R.id.common_device_layout, -1);
      }

      @Override
      public void onItemDragMoving(RecyclerView.ViewHolder paramViewHolder1, int paramInt1, RecyclerView.ViewHolder paramViewHolder2, int paramInt2)
      {
      }

      @Override
      public void onItemDragStart(RecyclerView.ViewHolder paramViewHolder, int paramInt)
      {
        ((BaseViewHolder)paramViewHolder).setBackgroundColor(R.id.common_device_layout, Color.parseColor("#66ffffff"));
      }
    };
    this.mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(this.adapter);
    this.mItemTouchHelper = new ItemTouchHelper(this.mItemDragAndSwipeCallback);
    this.mItemTouchHelper.attachToRecyclerView(this.recyclerView);
    // Dragging works only with the touch helper attached to the RecyclerView and handed to the
    // adapter.
    this.adapter.enableDragItem(this.mItemTouchHelper);
    this.adapter.setOnItemDragListener(localDragListener);
    this.recyclerView.setAdapter(this.adapter);
  }

  public void setupView()
  {
    // Order matters: the adapter must exist before loadFavorites reaches refreshList.
    setupRecyclerView();
    loadFavorites();
  }
}
