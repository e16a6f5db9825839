/* Stand-in for ViewCompat of the old Android support library (com.android.support:support-compat, which iconify 2.2.2
 * calls at run time; its resources clash with AndroidX core's under aapt v1): the two members iconify calls, on the
 * platform's own View methods. */
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static boolean isAttachedToWindow(View view) {
        return view.isAttachedToWindow();
    }

    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
