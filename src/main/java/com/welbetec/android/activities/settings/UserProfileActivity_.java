/*
 * Wires the user profile screen onto its base activity. During onCreate it installs its own
 * view-change notifier, loads two localized labels and a user API client, and registers itself for
 * view changes. Once a content view is set, it looks up the profile views, attaches click handlers
 * for nickname, password, avatar and logout, then calls setupViews. logout and uploadAvatar run
 * the base code on a background thread, while goBack and handleError run it on the main thread.
 * Each setContentView overload calls the base and then notifies, and that notification drives the
 * view lookup.
 */
package com.welbetec.android.activities.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbetec.android.api.ContextUserApi;
import com.welbetec.welbetec.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class UserProfileActivity_
    extends UserProfileActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that holds this activity as its listener; notifyViewChanged on it
     * invokes onViewChanged with this activity as the view source.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserProfileActivity_() {
        new HashMap();
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getResources();
        // Registers with whichever notifier is current, which is this instance's own notifier only
        // because onCreate swaps it in before calling init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Labels for the two avatar sources, read once from resources, so a locale change is only
        // picked up when the activity is recreated.
        albumLabel = resources_.getString(R.string.settings_profile_camera_roll);
        cameraLabel = resources_.getString(R.string.settings_profile_take_photo);
        userApi = ContextUserApi.create(this, null);
    }

    @Override
    public void logout() {
        // The base logout runs off the main thread with no delay, so a call from a click handler
        // returns at once and does not block the UI.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    UserProfileActivity_.super.logout();
                } catch (Throwable e) {
                    // Any failure in the background task goes to the process-wide default handler
                    // rather than being thrown back to the caller, which has already returned.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void uploadAvatar() {
        // Same background dispatch as logout; the base uploadAvatar must therefore not touch views
        // directly and should report failures through handleError, which hops back to the main
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    UserProfileActivity_.super.uploadAvatar();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Route view-change notifications to this activity's notifier while it is being created
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run after the notifier swap and before super.onCreate, so the listener is
        // registered before any setContentView in the base can fire a notification.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so registrations made by other components
        // after this point do not land on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through findViewById, so a field is null when its id is absent from the
        // current layout; the null checks below skip wiring for those views.
        accountLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.profile_email_layout));
        thirdPartyLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.profile_password_layout));
        nicknameView = ((TextView) hasViews.internalFindViewById(R.id.profile_nickname_edittext));
        accountView = ((TextView) hasViews.internalFindViewById(R.id.profile_username_edittext));
        subtitleView = ((TextView) hasViews.internalFindViewById(R.id.profile_password_edittext));
        avatarView = ((ImageView) hasViews.internalFindViewById(R.id.profile_userphoto));
        accountDivider = hasViews.internalFindViewById(R.id.profile_separator);
        emailLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.profile_username_password));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.profile_change_picture));
        backButton = ((TextView) hasViews.internalFindViewById(R.id.titleBarBack));
        TextView titleBarFunctionName = ((TextView) hasViews.internalFindViewById(R.id.titleBarFunctionName));
        View nicknameLayout = hasViews.internalFindViewById(R.id.profile_nickname_layout);
        View logoutButton = hasViews.internalFindViewById(R.id.profile_logout_button);
        // The nickname text and its surrounding layout both call changeNickname, so a tap anywhere
        // on the row gives the same result.
        if (nicknameView!= null) {
            nicknameView.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileActivity_.this.changeNickname();
                }

            }
            );
        }
        if (nicknameLayout!= null) {
            nicknameLayout.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileActivity_.this.changeNickname();
                }

            }
            );
        }
        // The password text and the layout also bound to thirdPartyLayout both open
        // changePassword.
        if (subtitleView!= null) {
            subtitleView.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileActivity_.this.changePassword();
                }

            }
            );
        }
        if (thirdPartyLayout!= null) {
            thirdPartyLayout.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileActivity_.this.changePassword();
                }

            }
            );
        }
        // The photo and the change-picture text both start pickAvatar.
        if (avatarView!= null) {
            avatarView.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileActivity_.this.pickAvatar();
                }

            }
            );
        }
        if (titleView!= null) {
            titleView.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileActivity_.this.pickAvatar();
                }

            }
            );
        }
        if (logoutButton!= null) {
            logoutButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileActivity_.this.showLogoutDialog();
                }

            }
            );
        }
        // Called last so setupViews sees every view field already bound and every click handler
        // attached.
        setupViews();
    }

    @Override
    protected void goBack() {
        // Posts the base goBack to the main thread with no delay, so it is safe to call from the
        // background tasks above.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                UserProfileActivity_.super.goBack();
            }

        }, 0L);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the base has installed the layout, so the lookups in onViewChanged
        // find the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    protected void handleError(Exception e) {
        // Lets background work report an exception; the base handler then runs on the main thread,
        // where it can update views.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                UserProfileActivity_.super.handleError(e);
            }

        }, 0L);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

}
