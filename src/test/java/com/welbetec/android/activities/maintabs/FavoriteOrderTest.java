/*
 * Robolectric tests of the favourites order. One test drags a row in FavoriteEditActivity_ with
 * synthetic touch events, saves, and checks the sort map in UserSessionCache. While registered on
 * the default EventBus, it also checks that a FavoriteOrderChangedEvent was posted. The other test
 * posts a sticky UserDeviceListResult, builds the main tabs, and reads the item order from the
 * favourites adapter. Both tests poll the main looper through waitFor, because the screens fill
 * their lists asynchronously.
 */
package com.welbetec.android.activities.maintabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welbetec.android.PlayServicesHost;
import com.welbetec.android.activities.MainTabActivity_;
import com.welbetec.android.activities.adapters.FavoriteListAdapter;
import com.welbetec.android.api.entity.UserDeviceList;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HttpResult;
import com.welbetec.android.response.FavoriteOrderChangedEvent;
import com.welbetec.android.response.UserDeviceListResult;
import com.welbetec.welbetec.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * The favourites order: the editor lists the followed devices and saves the order it shows, and
 * the favourites tab shows them in that order after the owned ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesHost.class)
public class FavoriteOrderTest {

    /**
     * Set by onEvent. It can change only while this instance is registered on the default
     * EventBus, which the drag test arranges.
     */
    private boolean orderChanged;

    @Subscribe
    public void onEvent(FavoriteOrderChangedEvent event) {
        orderChanged = true;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 1000 rounds of idle plus a 10 ms sleep, which gives background
        // work about ten seconds to post its results. idle() runs only tasks that are already due;
        // it does not advance the clock.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The final idle and check fail with "timed out" if the condition still does not hold
        // after the last round.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Builds a device that has only an id and the name "Device <id>", which is enough for the list
     * screens.
     */
    private static DeviceInfo device(String id) {
        DeviceInfo device = new DeviceInfo();
        device.setDeviceID(id);
        device.setDeviceName("Device " + id);
        return device;
    }

    @Test
    public void draggingARowThenSavingStoresTheNewOrderAndTellsTheFavourites() throws Exception {
        // The saved ranks are A=3, B=1, C=2, so the editor lists B, C, A, and row 0 is B.
        UserSessionCache.setFollowList(Arrays.asList(device("A"), device("B"), device("C")));
        HashMap<String, Integer> saved = new HashMap<>();
        saved.put("A", 3);
        saved.put("B", 1);
        saved.put("C", 2);
        UserSessionCache.saveFavoriteOrder(saved);
        EventBus.getDefault().register(this);

        FavoriteEditActivity_ editor = Robolectric.buildActivity(FavoriteEditActivity_.class).setup().get();
        RecyclerView list = editor.findViewById(R.id.list_order_recyclerview);
        // The test waits for the laid-out children as well as the adapter count, because the drag
        // reads the width and height of row 0.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);

        // A long press on the first row (B) picks it up; moving it a row and a half down drops it second.
        View row = list.getChildAt(0);
        float x = row.getWidth() / 2f;
        float y = row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The DOWN event at the centre of the row comes before the long press, so the list has a
        // touch origin when the drag begins.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While the row is held, its device layout shows the translucent white colour. After the
        // drop, the background returns to Color.WHITE.
        assertEquals(Color.parseColor("#66ffffff"), ((ColorDrawable) row.findViewById(R.id.common_device_layout).getBackground()).getColor());
        for (int step = 1; step <= 6; step++) {
            // Step n moves the touch to y + n*h/4, so step 6 reaches y + 1.5h, the same point as
            // the UP event. For a 100 px row, the moves land at 25, 50, up to 150 px below the
            // centre.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, y + step * row.getHeight() / 4f, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 1.5f * row.getHeight(), 0));
        // One second of looper time lets the delayed work after the drop finish before the
        // background is checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Color.WHITE, ((ColorDrawable) row.findViewById(R.id.common_device_layout).getBackground()).getColor());

        editor.findViewById(R.id.list_order_save).performClick();
        waitFor(editor::isFinishing);
        HashMap<String, Integer> dragged = new HashMap<>();
        // Moving B from first to second turns B, C, A into C, B, A, which is ranked 1, 2 and 3.
        dragged.put("C", 1);
        dragged.put("B", 2);
        dragged.put("A", 3);
        assertEquals(dragged, UserSessionCache.getSortMap());
        assertTrue(orderChanged);
        EventBus.getDefault().unregister(this);
    }
    @Test
    public void favouritesShowOwnedFirstThenFollowedInTheSavedOrder() throws Exception {
        // F2 has rank 1 and F1 has rank 2, so the followed devices should appear as F2 then F1,
        // after the owned O1.
        HashMap<String, Integer> saved = new HashMap<>();
        saved.put("F1", 2);
        saved.put("F2", 1);
        UserSessionCache.saveFavoriteOrder(saved);
        UserDeviceList lists = new UserDeviceList();
        lists.setOwned(new ArrayList<>(Arrays.asList(device("O1"))));
        lists.setFollowed(new ArrayList<>(Arrays.asList(device("F1"), device("F2"))));
        HttpResult<UserDeviceList> result = new HttpResult<>();
        result.setSuccess(true);
        result.setRetObject(lists);
        // Posting the result as sticky keeps it on the bus, so it is still available when the tabs
        // activity is built afterwards.
        EventBus.getDefault().postSticky(new UserDeviceListResult(result));

        MainTabActivity_ tabs = Robolectric.buildActivity(MainTabActivity_.class).setup().get();
        RecyclerView list = tabs.findViewById(R.id.follow_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        FavoriteListAdapter adapter = (FavoriteListAdapter) list.getAdapter();
        // The expected order is owned first (O1), then the followed devices sorted by their saved
        // rank (F2, then F1).
        assertEquals("O1", adapter.getItem(0).getDeviceID());
        assertEquals("F2", adapter.getItem(1).getDeviceID());
        assertEquals("F1", adapter.getItem(2).getDeviceID());

        tabs.findViewById(R.id.follow_order_edit).performClick();
        assertEquals(FavoriteEditActivity_.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }
}
