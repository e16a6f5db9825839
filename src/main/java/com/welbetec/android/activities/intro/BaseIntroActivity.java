/*
 * Runs the launch flow. On the first run it shows the intro layout with a pager of four images. It
 * then asks for privacy consent if none is stored, then location permission, and finally routes to
 * the main tabs or to login selection. isFirstRun, read once in onCreate, decides whether routing
 * happens right after permission is granted or waits for the done or skip button. The view fields
 * and userSession are not assigned in this class; SplashIntroActivity_ assigns them before
 * onCreate and setupIntroPages use them. Both routing methods finish this activity after
 * navigating.
 */
package com.welbetec.android.activities.intro;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welbetec.android.account.AccountManager;
import com.welbetec.android.aeris.logging.TaggedLogger;
import com.welbetec.android.base.BaseActivity;
import com.welbetec.android.click.DebouncedClickListener;
import com.welbetec.android.navigation.Navigator;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.ui.dialog.CommonDialog;
import com.welbetec.android.ui.dialog.SingleButtonDialog;
import com.welbetec.android.ui.pagerindicator.CirclePagerIndicator;
import com.welbetec.android.ui.pagerindicator.RecyclingPagerAdapter;
import com.welbetec.android.utils.PreferencesHelper;
import com.welbetec.welbetec.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

public class BaseIntroActivity
        extends BaseActivity {
    /**
     * Tagged with the runtime subclass's simple name, so under SplashIntroActivity_ the tag
     * carries the trailing underscore.
     */
    public final TaggedLogger logger = new TaggedLogger(15, getClass().getSimpleName());
    ViewPager viewPager;
    CirclePagerIndicator pageIndicator;
    RelativeLayout doneButton;
    TextView skipButton;
    AccountManager userSession;
    /**
     * Captured in onCreate before the stored flag is cleared, so it stays true for the whole first
     * launch even though the preference is already false.
     */
    boolean isFirstRun;
    /**
     * Array order sets page order, and its length drives the adapter count, the indicator's dot
     * count and which position counts as last.
     */
    int[] introImages = {
            R.drawable.obd1,
            R.drawable.obd2,
            R.drawable.obd3,
            R.drawable.obd4};

    /**
     * If the location group is already granted, it routes at once, except on the first run, where
     * the intro stays on screen and routing waits for a button. Otherwise it shows a
     * non-cancellable explanation dialog whose only button starts the system request. A denial
     * finishes the activity, so there is no way forward without the permission.
     */
    private void requestPermissions() {
        if (AndPermission.hasPermissions(this, Permission.Group.LOCATION)) {
            if (!isFirstRun) {
                checkLoginStatus();
            }

        } else {
            SingleButtonDialog dialog = new SingleButtonDialog(this);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            dialog.setTitleText(getResources().getString(R.string.dialog_permission_title));
            dialog.setContentHtml(R.string.dialog_permission_content);
            dialog.setListener(new SingleButtonDialog.Listener() {
                @Override
                public void onConfirm() {
                    requestPermission(new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // Same first-run rule as the already-granted branch: on the first run,
                            // a grant only dismisses the request and leaves the intro pages up.
                            if (!isFirstRun) {
                                checkLoginStatus();
                            }
                        }

                        @Override
                        public void onDenied() {
                            finish();
                        }
                    }, Permission.Group.LOCATION);
                }

            });
            dialog.show();
        }
    }

    /**
     * Reached from a permission grant or from the intro buttons. For a logged-in user it calls
     * handleLogin with the cached login type and FCM token, then goes to the main tabs. Otherwise
     * it goes to login selection.
     */
    private void checkLoginStatus() {
        logger.debug("checkUserLoginStatus");
        if (userSession.isLoggedIn()) {
            logger.debug("Device registered,FcmToken()=" + UserSessionCache.getFcmToken());
            userSession.handleLogin(UserSessionCache.getLoginType(), UserSessionCache.getFcmToken());
            gotoMainTab();
        } else {
            gotoLoginSelect();
        }
    }

    /**
     * Needs viewPager and pageIndicator already bound, which in SplashIntroActivity_ happens
     * inside setContentView. That is why onCreate calls this right after setContentView.
     */
    private void setupIntroPages() {

        RecyclingPagerAdapter pagerAdapter = new RecyclingPagerAdapter() {

            @Override
            public View getView(final int position, View cacheView,
                                final ViewGroup parent) {
                PageHolder holder;
                // A null cacheView means there is no recycled page, so a page is inflated and its
                // ImageView kept in a holder set as the view's tag. A recycled view reuses its
                // tagged holder, and only the image is replaced.
                if (cacheView == null) {
                    cacheView = LayoutInflater.from(BaseIntroActivity.this).inflate(R.layout.app_intro1, null);
                    holder = new PageHolder();
                    holder.image = (ImageView) cacheView.findViewById(R.id.app_intro_image);
                    cacheView.setTag(holder);
                } else {
                    holder = (PageHolder) cacheView.getTag();
                }


                // position indexes introImages directly, so it must lie in 0 to getCount() - 1.
                holder.image.setImageResource(introImages[position]);

                return cacheView;
            }

            @Override
            public int getCount() {
                return introImages.length;
            }

            class PageHolder {
                ImageView image;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        pageIndicator.setVisibleTabCount(introImages.length);
        pageIndicator.setOnPageChangeListener(new CirclePagerIndicator.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // With four images, done is shown and skip and the indicator are hidden only while
                // position is 3. Any other position restores skip and the indicator and hides
                // done.
                if (position == introImages.length - 1) {
                    doneButton.setVisibility(View.VISIBLE);
                    skipButton.setVisibility(View.GONE);
                    pageIndicator.setVisibility(View.GONE);
                } else {
                    doneButton.setVisibility(View.GONE);
                    skipButton.setVisibility(View.VISIBLE);
                    pageIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        pageIndicator.setViewPager(viewPager, 0);

    }

    /**
     * Shows a bottom-anchored consent dialog that cannot be cancelled. Declining finishes the
     * activity. Accepting stores agree_privacy, so later launches skip this dialog, and then
     * continues to the permission step.
     */
    private void showPrivacyDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setGravity2(Gravity.BOTTOM);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setTitle(R.string.dialog_privacy_policy_title);
        dialog.setContent(R.string.dialog_privacy_policy_content);
        dialog.setListener(new CommonDialog.Listener() {

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onConfirm() {
                PreferencesHelper.setBooleanPreference(BaseIntroActivity.this, "agree_privacy", true);
                dialog.dismiss();
                requestPermissions();
            }

        });
        dialog.show();
    }

    /**
     * Public so the subclass can call it once the views are bound. Done and skip lead to the same
     * login-status routing.
     */
    public void bindButtonListeners() {
        doneButton.setOnClickListener(new DebouncedClickListener() {

            @Override
            protected void onDebouncedClick(View v) {
                checkLoginStatus();

            }
        });
        skipButton.setOnClickListener(new DebouncedClickListener() {

            @Override
            protected void onDebouncedClick(View v) {
                checkLoginStatus();
            }
        });
    }

    protected void gotoLoginSelect() {
        logger.debug("gotoLoginSelect");
        Navigator.from(this).toLoginSelect();
        finish();
    }

    protected void gotoMainTab() {
        logger.debug("gotoMainTab");
        // Forwards the launch intent's extras to the main tabs when present. With no extras, the
        // plain route is used.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Navigator.from(this).toMainTab(extras);
        } else {
            Navigator.from(this).toMainTabPlain();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of true means any install that has never stored this key counts as a first
        // run.
        isFirstRun = PreferencesHelper.getBooleanPreference(this, "isFirstRun635", true);
        if (isFirstRun) {
            setContentView(R.layout.app_intro_layout);
            setupIntroPages();
            // Cleared right away, so the intro appears only once even if the user leaves before
            // tapping done or skip.
            PreferencesHelper.setBooleanPreference(this, "isFirstRun635", false);

        }
        // Privacy consent gates the permission step, and both branches end up in
        // requestPermissions.
        if (!PreferencesHelper.getBooleanPreference(this, "agree_privacy", false)) {
            showPrivacyDialog();
        } else {
            requestPermissions();
        }
    }


}
