/*
 * Draggable list adapter for the reorder screen that shows only each device's name.
 */
package com.welbetec.android.activities.adapters;

import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.android.weather.BsWeatherManager;
import com.welbetec.welbetec.R;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FavoriteListOrderEditAdapter extends BaseItemDraggableAdapter<DeviceInfo, BaseViewHolder> {

    /**
     * The given list is handed to the draggable base adapter as its initial data.
     */
    public FavoriteListOrderEditAdapter(List<DeviceInfo> data) {
        super(R.layout.favorite_order_edit_list_item, data);
        BsWeatherManager.createAerisProvider();
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceInfo item) {
        // A null item or a blank name clears the row's text.
        if (item != null && DateTimeUtils.isNotBlank(item.getDeviceName())) {
            helper.setText(R.id.order_edit_devicename, item.getDeviceName());
        } else {
            helper.setText(R.id.order_edit_devicename, "");
        }
    }
}
