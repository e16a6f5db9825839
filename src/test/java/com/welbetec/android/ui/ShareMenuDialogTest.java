/*
 * Builds a ShareMenuDialog for a sample device on a bare activity and clicks two cells of its
 * grid. It then checks which listener calls were made, that the dialog was dismissed, and that the
 * title was taken from the device.
 */
package com.welbetec.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.GridView;

import com.welbetec.android.model.DeviceInfo;
import com.welbetec.welbetec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The detail screen's share menu. */
@RunWith(RobolectricTestRunner.class)
public class ShareMenuDialogTest {

    @Test
    public void saveAndMoreGoToTheScreensListener() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfo device = new DeviceInfo();
        device.setDeviceID("SKY2-DEMO-01");
        device.setDeviceName("Ponsonby Garden");
        device.setCityName("Auckland");
        ShareInfo info = new ShareInfo();
        info.setDeviceInfo(device);
        final StringBuilder chosen = new StringBuilder();
        ShareMenuDialog menu = new ShareMenuDialog(screen);
        menu.setShareInfo(info);
        // Each callback appends its own word, so the final string shows both which callbacks ran
        // and in what order.
        menu.setListener(new ShareMenuDialog.ShareActionListener() {
            @Override
            public void onSaveSelected() {
                chosen.append("save ");
            }

            @Override
            public void onMoreSelected() {
                chosen.append("more");
            }
        });
        // The grid is found through the latest shown dialog, so by this point the menu must
        // already be on screen.
        GridView items = ShadowDialog.getLatestDialog().findViewById(R.id.share_gridView);

        // Positions 3 and 4 are the save and more cells. performItemClick with a null view is
        // enough to reach the grid's item listener.
        items.performItemClick(null, 3, 3);
        items.performItemClick(null, 4, 4);

        assertEquals("save more", chosen.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Ponsonby Garden", info.getTitle());
    }
}
