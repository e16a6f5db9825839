/*
 * Moves some EventTracker calls off the caller's thread: five overrides each queue a background
 * task that runs the inherited synchronous method. It also supplies the api that the inherited
 * upload methods use, built from the context and source given to create. Methods it does not
 * override still run on the calling thread.
 */
package com.welbetec.android.analytics;

import android.content.Context;

import com.welbetec.android.api.ContextUserApi;

import org.androidannotations.api.BackgroundExecutor;

public final class AsyncEventTracker extends EventTracker {
    private Context context;
    private Object source;

    private AsyncEventTracker(Context context,Object source){
        super(context);
        this.context=context;
        this.source=source;
        // Must come after both fields are assigned, because createApi reads them; it fills the api
        // field inherited from EventTracker.
        createApi();
    }

    private void createApi(){
        api= ContextUserApi.create(context,source);
    }

    /**
     * Instances come only from this factory, since the constructor is private.
     */
    public static AsyncEventTracker create(Context context,Object source){
        return new AsyncEventTracker(context,source);
    }

    @Override
    public void clickTab(final String tabName){
        // Queued with no delay; the caller returns before the event is recorded.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, ""){

            @Override
            public void execute() {
                try {
                    // The qualified super call reaches EventTracker's version; an unqualified
                    // clickTab here would re-enter this override and keep queueing new tasks.
                    AsyncEventTracker.super.clickTab(tabName);
                } catch (Throwable e) {
                    // Any failure is handed to the process-wide default uncaught-exception
                    // handler, naming the worker thread as its source.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }


    /**
     * Parameters are final so the anonymous task can capture them; both the upload and the labeled
     * event happen on the worker.
     */
    @Override
    public void openDetail(final String deviceId,final Boolean isOwner,final String source){
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, ""){

            @Override
            public void execute() {
                try {
                    AsyncEventTracker.super.openDetail(deviceId,isOwner,source);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void sendLocation(){
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, ""){
            @Override
            public void execute() {
                try {
                    AsyncEventTracker.super.sendLocation();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }


    @Override
    public void slideHourly() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, ""){
            @Override
            public void execute() {
                try {
                    AsyncEventTracker.super.slideHourly();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void slideDaily() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, ""){
            @Override
            public void execute() {
                try {
                    AsyncEventTracker.super.slideDaily();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }



}
