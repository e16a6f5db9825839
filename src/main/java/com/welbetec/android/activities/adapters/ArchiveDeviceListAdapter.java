/*
 * Binds archived device entries into rows. A selected entry shows its icon, a light gray
 * background and its follower count. Any other entry hides the icon, turns transparent and blanks
 * the count. A deleted entry gets the dimmer name colour.
 */
package com.welbetec.android.activities.adapters;

import android.graphics.Color;

import com.welbetec.android.app.AppContext;
import com.welbetec.android.model.ArchiveDevice;
import com.welbetec.welbetec.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ArchiveDeviceListAdapter extends BaseQuickAdapter<ArchiveDevice.ArchiveBean, BaseViewHolder> {

    public ArchiveDeviceListAdapter() {
        super(R.layout.ds_fragment_devicename_old_device_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArchiveDevice.ArchiveBean item) {

        // Both branches set every selection-dependent view, so a recycled row keeps nothing from
        // its previous item.
        if (item.isSelected()) {
            helper.setVisible(R.id.selected_icon, true);
            helper.setBackgroundRes(R.id.old_device_item, R.color.global_light_gray);
            helper.setText(R.id.followers_count, item.getFollowers_count());
        } else {
            helper.setVisible(R.id.selected_icon, false);
            helper.setBackgroundColor(R.id.old_device_item, Color.TRANSPARENT);
            helper.setText(R.id.followers_count, "");
        }

        if (item.isDeleted()) {
            helper.setTextColor(R.id.old_device_name, AppContext.getColor(R.color.black_pearl_60));
        } else {
            helper.setTextColor(R.id.old_device_name, AppContext.getColor(R.color.spiro_disco_ball));
        }

        helper.setText(R.id.old_device_name, item.getDevice_name());
    }
}
