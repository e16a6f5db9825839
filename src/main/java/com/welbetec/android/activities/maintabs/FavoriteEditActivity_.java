/*
 * Wires the favorite ordering screen on top of FavoriteOrderActivity. loadFavorites and saveOrder
 * run on a background executor, refreshList is posted to the UI thread, and views are bound when
 * the content view is set. Unlike the intro subclass, the layout is set here after the base
 * onCreate returns and after the previous notifier is restored. Binding still happens, because
 * each setContentView overload notifies lifecycleHelper directly. Binding attaches the back and
 * save click handlers and then calls setupView.
 */
package com.welbetec.android.activities.maintabs;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welbetec.android.api.SkyDeviceApiImpl;
import com.welbetec.welbetec.R;
import com.kennyc.view.MultiStateView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class FavoriteEditActivity_
        extends FavoriteOrderActivity
        implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    public FavoriteEditActivity_() {
        new HashMap<>();
    }

    @Override
    public void loadFavorites() {
        // Runs the base load off the UI thread with an empty id and serial and no delay. Any
        // Throwable is handed to the default uncaught-exception handler with the current thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FavoriteEditActivity_.super.loadFavorites();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void refreshList() {
        // Posted with zero delay, so callers on background threads can request a refresh and the
        // base refresh still runs on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FavoriteEditActivity_.super.refreshList();
            }
        }, 0);
    }

    @Override
    public void saveOrder() {
        // Same background wrapping as loadFavorites: the base save runs off the UI thread, and any
        // Throwable goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FavoriteEditActivity_.super.saveOrder();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        initApi(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Runs after the base onCreate and after the notifier swap is undone, so views are bound
        // only from this point on.
        setContentView(R.layout.maintab_favorite_order_edit);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        this.lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void initApi(Bundle savedInstanceState) {
        Resources resources = getResources();
        // Registers with the notifier that onCreate swapped in, which is lifecycleHelper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        resources.getString(R.string.favorites_list_drag_my_to_favorited_error);
        resources.getString(R.string.favorites_list_drag_favorited_to_my_error);
        SkyDeviceApiImpl.create(this, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // titleView takes the list_order_return view and handles back. hintView takes
        // list_order_save and handles saving.
        this.titleView = ((TextView) hasViews.internalFindViewById(R.id.list_order_return));
        this.hintView = ((TextView) hasViews.internalFindViewById(R.id.list_order_save));
        this.stateView = ((MultiStateView) hasViews.internalFindViewById(R.id.multiStateView));
        this.recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.list_order_recyclerview));
        // Each control gets its listener only when the lookup found it, so a layout lacking either
        // one still binds the rest.
        if (this.titleView != null) {
            this.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FavoriteEditActivity_.this.onBackClicked();
                }
            });
        }
        if (this.hintView != null) {
            this.hintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FavoriteEditActivity_.this.onSaveClicked();
                }
            });
        }
        // Called last, once all four fields are assigned and the listeners are attached.
        setupView();
    }
}
