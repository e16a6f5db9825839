/* Stand-in for the Facebook Android SDK (sign-in and share service, not served here without the old support libraries): hands activity results to the login and share callbacks. No Facebook activity ever runs here (the
 * login and share stand-ins answer "cancelled" at once), so no result belongs to them. */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
