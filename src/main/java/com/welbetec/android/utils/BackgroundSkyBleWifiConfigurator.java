/*
 * Wraps each Wi-Fi provisioning step of SkyBleWifiConfigurator so that the inherited call runs
 * inside a task posted through UiThreadExecutor, not in the caller. The base class's BLE callbacks
 * call these same overridable methods. So each chained step is posted again as the flow advances:
 * SSID pieces, password pieces, finish commands and status polls. One instance is kept in a static
 * field, built by getInstance. getInstance also sets the account and device collaborators that the
 * base callbacks read.
 */
package com.welbetec.android.utils;

import android.content.Context;

import com.welbetec.android.account.AccountSession;
import com.welbetec.android.account.DevicePatchSingleton;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

// Runs every configuration step through the executor; queryWifiConfig is delayed by 2000 ms.
public final class BackgroundSkyBleWifiConfigurator extends SkyBleWifiConfigurator {
    private static BackgroundSkyBleWifiConfigurator instance;
    /**
     * Application context taken in getInstance; initServices hands it to the account and device
     * singletons.
     */
    private Context context;


    private BackgroundSkyBleWifiConfigurator(Context context) {
        this.context = context;
    }

    /**
     * Must run once after construction. The base callbacks read credentialsSource (the clear-SSID
     * and clear-password steps) and discoveryListener (the MAC read), so both would still be null
     * without it.
     */
    private void initServices() {
        this.credentialsSource = AccountSession.getInstance(context);
        this.discoveryListener = DevicePatchSingleton.getInstance(context);
    }


    public static BackgroundSkyBleWifiConfigurator getInstance(Context context) {
        if (instance == null) {
            // The shared AndroidAnnotations notifier is set to null while the instance is built
            // and the previous one is put back right after.
            OnViewChangedNotifier oldInj = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context rather than the caller's, since the instance lives on
            // in a static field beyond any one Activity.
            instance = new BackgroundSkyBleWifiConfigurator(context.getApplicationContext());
            instance.initServices();
            OnViewChangedNotifier.replaceNotifier(oldInj);
        }
        return instance;
    }

    @Override
    public void resetWifi() {
        // Each override posts the inherited step with an empty task id and a delay in
        // milliseconds, so the BLE write or read is issued from the posted task rather than from
        // the caller.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BackgroundSkyBleWifiConfigurator.super.resetWifi();
            }
        }, 0L);
    }

    @Override
    public void finishPasswordWrite() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BackgroundSkyBleWifiConfigurator.super.finishPasswordWrite();
            }
        }, 0L);
    }

    @Override
    public void finishSsidWrite() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BackgroundSkyBleWifiConfigurator.super.finishSsidWrite();
            }
        }, 0L);
    }

    @Override
    public void queryWifiConfig() {
        // The delay spaces out status polls. Every STATUS_CONFIGURING answer calls this again, so
        // 29 parsed statuses take roughly a minute before the 30th answer posts RESULT_TIMEOUT.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BackgroundSkyBleWifiConfigurator.super.queryWifiConfig();
            }
        }, 2000L);
    }

    @Override
    public void readMacAddress() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BackgroundSkyBleWifiConfigurator.super.readMacAddress();
            }
        }, 0L);
    }

    @Override
    public void readWifiStatus() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BackgroundSkyBleWifiConfigurator.super.readWifiStatus();
            }
        }, 0L);
    }

    @Override
    public void startWifiConfig() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BackgroundSkyBleWifiConfigurator.super.startWifiConfig();
            }
        }, 0L);
    }

    @Override
    public void writePasswordFromAccount() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BackgroundSkyBleWifiConfigurator.super.writePasswordFromAccount();
            }
        }, 0L);
    }
    @Override
    public void clearSsid(){
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BackgroundSkyBleWifiConfigurator.super.clearSsid();
            }
        }, 0L);
    }

    @Override
    public void writePassword(final byte[] value) {
        // The array is captured by reference, not copied, so the caller must not change it before
        // the posted write runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BackgroundSkyBleWifiConfigurator.super.writePassword(value);
            }
        }, 0L);
    }

    @Override
    public void writeSsid(final byte[] value) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BackgroundSkyBleWifiConfigurator.super.writeSsid(value);
            }
        }, 0L);
    }


}
