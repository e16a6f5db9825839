/*
 * Robolectric tests that drive DeviceDetailActivity_ against StubServer, which is started once per
 * class, with the demo account logged in before each test. Each test builds the activity from a
 * DeviceInfo that carries only an id, so every value on screen has to come from the activity's own
 * background loading. waitFor pumps the main looper until that loading has posted its results.
 * Some tests then check views, dialogs and started intents, and others read the server back
 * through SkyDeviceApiImpl. Tests that need another user sign up a fresh address, so runs against
 * the same server don't collide. waitFor is package-visible and static, so
 * TimelapseVideoActivityTest reuses it.
 */
package com.welbetec.android.activities.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welbetec.android.account.AccountManagerImpl;
import com.welbetec.android.aeris.logging.ShareUtils;
import com.welbetec.android.api.SkyDeviceApiImpl;
import com.welbetec.android.model.Comments;
import com.welbetec.android.model.DeviceInForPatch;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.welbetec.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The device detail screen against the server stand-in: readings, buzz, and the result path.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityTest {
    private Application app;

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class, while the login below runs before every test.
        StubServer.start();
    }

    @Before
    public void logIn() throws Exception {
        // Logs in as demo before each test, so every test starts as the same user even after an
        // earlier test switched to a newly signed-up one.
        app = RuntimeEnvironment.getApplication();
        AccountManagerImpl.create(app, null).loginWithEmail("demo", "demo-password", "");
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds. Each idle runs the tasks already posted to the main looper, and
        // each 10 ms sleep gives background threads time to post more. That is roughly ten seconds
        // of real time before the test gives up.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs anything posted after the final check, so the assertion below sees its
        // effect. It also runs when the loop stopped at the round limit.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Signs up and then logs in with the same password, so the session afterwards belongs to the
     * new user rather than to demo.
     */
    private void signUpAndLogIn(String email) throws Exception {
        AccountManagerImpl account = AccountManagerImpl.create(app, null);
        account.signUp(email, "secret1", "", "b");
        account.loginWithEmail(email, "secret1", "");
    }

    private DeviceDetailActivity_ open(String deviceId) {
        DeviceInfo device = new DeviceInfo();
        device.setDeviceID(deviceId);
        // Only the device id is set, so the names and readings the tests assert on must have been
        // fetched by the activity itself.
        Intent intent = new Intent(app, DeviceDetailActivity_.class).putExtra(DeviceInfo.KEY, device);
        // setup() takes the activity through create, start and resume, so its loading has already
        // begun when this returns.
        return Robolectric.buildActivity(DeviceDetailActivity_.class, intent).setup().get();
    }

    private static String text(DeviceDetailActivity_ activity, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsReadingsAndPostsBuzz() throws Exception {
        // The expected device is fetched from the server first, so the assertions compare against
        // whatever the server serves rather than against fixed numbers.
        DeviceInfo expected = SkyDeviceApiImpl.create(app, null).getDevice("SKY2-DEMO-01");
        DeviceDetailActivity_ detail = open("SKY2-DEMO-01");
        // A non-empty buzz count is taken as the sign that the device has finished loading.
        waitFor(() -> !text(detail, R.id.detail_buzz_total_count).isEmpty());
        // The count from before posting, so that the later wait expects exactly one more. For
        // example, 3 must become "4".
        int buzz = Integer.parseInt(text(detail, R.id.detail_buzz_total_count));
        assertEquals(expected.getDeviceName(), text(detail, R.id.titleBarFunctionName));
        assertEquals(expected.getTemperatureString(), text(detail, R.id.detail_temprature));
        assertEquals(expected.getHumidityString(), text(detail, R.id.flip_humidity_front_value));
        assertEquals(expected.getPressureString(), text(detail, R.id.flip_pressure_front_value));
        // Wind, gust and UV of the bound storm sensor.
        assertEquals("8.9 mph", text(detail, R.id.flip_wind_front_value));
        assertEquals("/SW", text(detail, R.id.flip_wind_front_value_second));
        assertEquals("14.0 mph", text(detail, R.id.flip_wind_front_value_three));
        assertEquals("3/4", text(detail, R.id.flip_uv_front_value));

        detail.findViewById(R.id.detail_buzz_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.buzz_send_content)).setText("Hail on the deck");
        dialog.findViewById(R.id.buzz_input_send_button).performClick();
        // The count changes only after the post has gone through, and the new buzz is then
        // expected as the flipper's first child.
        waitFor(() -> text(detail, R.id.detail_buzz_total_count).equals(String.valueOf(buzz + 1)));
        ViewFlipper flipper = detail.findViewById(R.id.detail_buzz_flipper);
        assertEquals("Hail on the deck",
                ((TextView) flipper.getChildAt(0).findViewById(R.id.common_buzz_content)).getText().toString());
    }

    /** A second user signs up (and stays logged in), follows demo's device and is listed as its follower. */
    @Test
    public void anotherUserFollowsAndIsListed() throws Exception {
        String email = "f" + System.nanoTime() % 1000000000 + "@example.org";
        signUpAndLogIn(email);
        DeviceDetailActivity_ detail = open("SKY2-DEMO-01");
        // Waits for the not-yet-favorited text, meaning the follow state has loaded, before
        // clicking to follow.
        waitFor(() -> text(detail, R.id.detail_follow_status_text).equals(detail.getString(R.string.detail_favorite_this_spot)));
        detail.findViewById(R.id.detail_follow_status_layout).performClick();
        waitFor(() -> text(detail, R.id.detail_follow_status_text).equals(detail.getString(R.string.detail_you_favorited_this_spot)));
        assertEquals(detail.getString(R.string.detail_added_to_favorites), text(detail, R.id.detail_follow_tip));

        // A second activity loads the follow state again from the server, which shows that the
        // follow was stored there and not only on screen.
        DeviceDetailActivity_ again = open("SKY2-DEMO-01");
        waitFor(() -> text(again, R.id.detail_follow_status_text).equals(again.getString(R.string.detail_you_favorited_this_spot)));
        again.findViewById(R.id.detail_follower_info_layout).performClick();
        // Robolectric records the intent instead of launching it, so the followers screen is built
        // here from that intent.
        Intent followersIntent = shadowOf(again).getNextStartedActivity();
        DeviceDetailFavoritedByActivity_ followers = Robolectric.buildActivity(DeviceDetailFavoritedByActivity_.class, followersIntent).setup().get();
        ListView list = followers.findViewById(R.id.followr_listview);
        boolean listed = false;
        // getView with a null convertView inflates a fresh row for each position. The flag is
        // OR-accumulated, so any one matching row is enough. The expected username is the address
        // before the "@", e.g. "f678901234".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            listed |= ((TextView) row.findViewById(R.id.following_username)).getText().toString().equals(email.split("@")[0]);
        }
        assertTrue(listed);
    }

    @Test
    public void deviceThatIsNotPublicShowsDialogAndCloses() throws Exception {
        // The owner signs up and adds an unsearchable device. A different, newly signed-up user
        // then opens it, so the viewer is never the owner.
        String owner = "o" + System.nanoTime() % 1000000000 + "@example.org";
        signUpAndLogIn(owner);
        DeviceInForPatch hidden = new DeviceInForPatch();
        // The full nanoTime makes the device id new on each run.
        hidden.setDeviceID("SKY2-HIDDEN-" + System.nanoTime());
        hidden.setOwner(owner);
        hidden.setDeviceName("Hidden shed");
        hidden.setLAT(-36.9);
        hidden.setLON(174.8);
        hidden.setSearchable("false");
        SkyDeviceApiImpl.create(app, null).addSky2(hidden);
        signUpAndLogIn("v" + System.nanoTime() % 1000000000 + "@example.org");

        DeviceDetailActivity_ detail = open(hidden.getDeviceID());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(detail.getString(R.string.dialog_not_public_device_text), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted before the activity is checked for finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());
    }

    /** The buzz row opens the buzz list, where a like reaches the server once. */
    @Test
    public void buzzListLikesAComment() throws Exception {
        DeviceDetailActivity_ detail = open("SKY2-DEMO-01");
        // Waits for a count that is neither empty nor "0", so there is at least one comment in the
        // list.
        waitFor(() -> !text(detail, R.id.detail_buzz_total_count).equals("0") && !text(detail, R.id.detail_buzz_total_count).isEmpty());
        detail.findViewById(R.id.detail_buzz_info_layout).performClick();
        Intent buzzIntent = shadowOf(detail).getNextStartedActivity();
        DeviceDetailBuzzActivity_ buzz = Robolectric.buildActivity(DeviceDetailBuzzActivity_.class, buzzIntent).setup().get();
        ListView list = buzz.findViewById(R.id.followr_listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        int position = 0;
        // Skips comments the logged-in user has already liked, for example in an earlier run
        // against the same server, so the click is expected to add a like.
        while (((Comments) list.getAdapter().getItem(position)).isLikedByMe()) {
            position++;
        }
        Comments first = (Comments) list.getAdapter().getItem(position);
        int likes = first.getLikes();
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.common_buzz_thumb_button).performClick();
        // The row's number is expected to change right away on click, before the server is
        // checked.
        assertEquals(String.valueOf(likes + 1), ((TextView) row.findViewById(R.id.common_buzz_thumb_number)).getText().toString());
        // Polls the server until it holds exactly one more like, which shows the like reached it
        // once.
        waitFor(() -> likesOnServer("SKY2-DEMO-01", first.getId()) == likes + 1);
    }

    private int likesOnServer(String deviceId, String commentId) {
        try {
            // Reads every comment of the device and returns the likes of the one with this id, or
            // -1 when no comment matches.
            for (Comments comment : SkyDeviceApiImpl.create(app, null).getComments(deviceId)) {
                if (comment.getId().equals(commentId)) {
                    return comment.getLikes();
                }
            }
        } catch (Exception e) {
            // BooleanSupplier cannot throw checked exceptions, so a failed request is rethrown as
            // an AssertionError, which fails the test from inside waitFor.
            throw new AssertionError(e);
        }
        return -1;
    }

    /** Share watermarks the station's picture that the screen loaded, and opens the share menu. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareWatermarksTheStationsPicture() throws Exception {
        // Marks external storage as mounted before the activity starts. The NATIVE graphics mode
        // on this test gives bitmaps real pixels, so the pixel comparisons below mean something.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DeviceDetailActivity_ detail = open("SKY2-DEMO-01");
        ImageView picture = detail.findViewById(R.id.devicepic);
        // The picture counts as loaded once the view holds a BitmapDrawable.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        Bitmap station = ((BitmapDrawable) picture.getDrawable()).getBitmap();

        detail.findViewById(R.id.detail_share_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The share directory must hold exactly one file after the click, the watermarked picture.
        File[] shared = new File(ShareUtils.getSharePath(detail)).listFiles();
        assertEquals(1, shared.length);
        Bitmap watermarked = BitmapFactory.decodeFile(shared[0].getPath());
        // Five pixels in from the right edge, e.g. x = 395 for a 400-pixel width. Near that
        // top-right corner the picture must be unchanged, while at (60, 30) it must differ, where
        // the watermark is expected.
        int x = watermarked.getWidth() - 5;
        assertEquals(station.getPixel(x, 5), watermarked.getPixel(x, 5));
        assertNotEquals(station.getPixel(60, 30), watermarked.getPixel(60, 30));
    }

    @Test
    public void locationOpensTheMap() throws Exception {
        DeviceDetailActivity_ detail = open("SKY2-DEMO-02");
        // A non-empty title means the device has loaded, which the location click relies on.
        waitFor(() -> text(detail, R.id.titleBarFunctionName).length() > 0);
        detail.findViewById(R.id.titleBarLocation).performClick();
        Intent mapIntent = shadowOf(detail).getNextStartedActivity();
        DeviceDetailMapActivity_ map = Robolectric.buildActivity(DeviceDetailMapActivity_.class, mapIntent).setup().get();
        // The map screen's title is expected to be this device's name as the server holds it.
        assertEquals("Oriental Bay Balcony", ((TextView) map.findViewById(R.id.titleBarDeviceName)).getText().toString());
    }

    @Test
    public void resultBeforeSharingIsIgnored() {
        DeviceDetailActivity_ detail = open("SKY2-DEMO-02");
        // Request code 100 and result 0 (RESULT_CANCELED) with null data, before anything was
        // shared. The test passes as long as this call does not throw.
        detail.onActivityResult(100, 0, null);
    }
}
