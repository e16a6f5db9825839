/*
 * Checks email login against the stub server. A good password saves a token, and background tasks
 * then fetch the user and report the app version. A wrong password throws the server's message and
 * saves nothing. The background steps are polled rather than awaited: the test waits for a sticky
 * event and re-reads the server's record of the user.
 */
package com.welbetec.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.welbetec.android.api.BsApiErrorException;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.response.RefreshDeviceListEvent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void loginWithEmailStoresTokenThenUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager manager = AccountManagerImpl.create(app, null);

        // The call returns with the token saved, so isLoggedIn is already true; the user's details
        // arrive later.
        assertTrue(manager.loginWithEmail("demo", "demo-password", "fcm-token"));
        assertTrue(manager.isLoggedIn());

        // The user and profile are fetched on background tasks after the token is saved; the last
        // step asks the favourites tab to refresh.
        for (int i = 0; i < 200 && EventBus.getDefault().getStickyEvent(RefreshDeviceListEvent.class) == null; i++) {
            Thread.sleep(25);
        }
        // The bus keeps a sticky event after it is posted, so a post made before polling began is
        // still seen. The loop gives up after 200 waits of 25 ms, which is five seconds.
        assertNotNull(EventBus.getDefault().getStickyEvent(RefreshDeviceListEvent.class));
        assertFalse(new UserPreferences(app).userIdPreference().getOr("").isEmpty());
        assertEquals("demo@example.org", UserSessionCache.getUserEmail());

        // The login report that follows tells the server the manifest's version.
        String me = "";
        // The server's record shows the version only once the report has arrived. So /auth/me is
        // re-read with the saved token up to 200 times, 25 ms apart.
        for (int i = 0; i < 200 && !me.contains("\"app_version\":\"3.3.7\""); i++) {
            Thread.sleep(25);
            HttpURLConnection http = (HttpURLConnection) new URL(StubServer.ORIGIN + "/auth/me").openConnection();
            http.setRequestProperty("Authorization", "Token " + manager.getLoginToken());
            try (InputStream in = http.getInputStream()) {
                me = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        // The record's text is the assertion message, so a failure shows what the server held.
        assertTrue(me, me.contains("\"app_version\":\"3.3.7\""));
    }

    @Test
    public void refusedLoginThrowsServerMessageAndLeavesNoToken() {
        AccountManager manager = AccountManagerImpl.create(RuntimeEnvironment.getApplication(), null);
        try {
            manager.loginWithEmail("demo", "wrong-password", "");
            fail("login with a wrong password must throw");
        } catch (Exception e) {
            assertTrue(e instanceof BsApiErrorException);
            assertTrue(e.getMessage(), e.getMessage().contains("Unable to log in"));
        }
        // Null, rather than an empty string, shows that no token was saved.
        assertNull(manager.getLoginToken());
    }
}
