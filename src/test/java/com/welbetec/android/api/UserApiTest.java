/*
 * Exercises the account calls of ContextUserApi against StubServer and holds helpers that
 * SkyDeviceApiTest also imports. signIn registers a user whose e-mail and password derive from its
 * name, logs in and saves the token to UserPreferences under loginTokenKey. The refusal test shows
 * that later calls read the token from there. unique makes names distinct per call, and
 * assertRefused checks that a call throws BsApiErrorException carrying a given reason.
 */
package com.welbetec.android.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.welbetec.android.account.UserPreferences;
import com.welbetec.android.model.UserInfo;
import com.welbetec.android.model.UserProfile;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The account calls of UserApi, run by ContextUserApi against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Registers a new user and keeps its token the way AccountManager does. */
    static ContextUserApi signIn(Context context, String name) throws Exception {
        ContextUserApi api = ContextUserApi.create(context, null);
        UserInfo user = new UserInfo();
        user.setUsername(name);
        user.setEmail(name + "@example.org");
        user.setPassword("pw-" + name);
        api.register(user);
        // Logs in with the same "pw-" plus name password used at registration.
        String token = api.login(name, "pw-" + name);
        new UserPreferences(context).createEditor().loginTokenKey().put(token).apply();
        return api;
    }

    static String unique(String prefix) {
        // Appends the nanosecond clock, so "ann" becomes "ann" followed by those digits, different
        // on each call.
        return prefix + System.nanoTime();
    }

    @Test
    public void registersLogsInAndChangesTheProfile() throws Exception {
        String name = unique("ann");
        ContextUserApi api = signIn(RuntimeEnvironment.getApplication(), name);
        api.refreshUser();
        assertEquals(name, api.fetchProfile().getUsername());

        // setCOrF(false) must report success, after which the profile's C_or_f flag reads false.
        assertTrue(api.setCOrF(false));
        // The second argument sets the direction: false follows the device and true unfollows it,
        // as the two profile reads below show.
        api.followDevice("SKY2-DEMO-01", false);
        UserProfile profile = api.fetchProfile();
        assertFalse(profile.isC_or_f());
        assertArrayEquals(new String[] {"SKY2-DEMO-01"}, profile.getFollowed_devices());
        api.followDevice("SKY2-DEMO-01", true);
        assertEquals(0, api.fetchProfile().getFollowed_devices().length);

        // After the change the new password must work; login throws on refusal, so no assert is
        // needed.
        assertTrue(api.changePassword("pw-" + name, "new-" + name));
        api.login(name, "new-" + name);
    }

    @Test
    public void reportsTheServerReasonForRefusals() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = unique("bob");
        ContextUserApi api = signIn(context, name);
        assertRefused("Unable to log in with provided credentials.", () -> api.login(name, "wrong"));
        // Registering the same name a second time is refused because the name must be unique.
        assertRefused("This field must be unique.", () -> signIn(context, name));
        assertRefused("Invalid password.", () -> api.changePassword("wrong", "other"));

        // Storing an invalid token makes the next authenticated call fail with the 401 message
        // from resources, which shows that fetchProfile takes the token from the preferences.
        new UserPreferences(context).createEditor().loginTokenKey().put("not-a-token").apply();
        assertRefused(context.getString(com.welbetec.welbetec.R.string.statuscode401_error_string), api::fetchProfile);
    }

    /**
     * A Runnable that may throw checked exceptions, so lambdas and method references such as
     * api::fetchProfile can be passed.
     */
    interface Call {
        void run() throws Exception;
    }

    /**
     * Fails if the call returns normally; otherwise the message must contain reason and is itself
     * the assertion text, so a mismatch shows what came back. Other exception types are not caught
     * and fail the test as errors.
     */
    static void assertRefused(String reason, Call call) throws Exception {
        try {
            call.run();
            fail("expected a refusal: " + reason);
        } catch (BsApiErrorException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(reason));
        }
    }
}
