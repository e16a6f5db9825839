/*
 * Hosts the device setup flow: each step is a fragment swapped into the fragment_container slot by
 * replaceFragment, and step fragments call back into this activity for navigation, exit and help.
 * goToNextStep picks a hard-reset or device-type screen from resetRequired, then checks location,
 * reconnects the setup manager and checks Wi-Fi, in that order. Dialogs built here let the user
 * enable location or Wi-Fi, phone or email support, retry after a failure, or leave; declining
 * location or Wi-Fi finishes the activity. onActivityResult re-runs the location check after
 * location settings and connects on request code 1, and onDestroy closes the GATT connection.
 */
package com.welbetec.android.activities.deviceSetup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welbetec.android.base.BaseActivity;
import com.welbetec.android.utils.LocationHelper;
import com.welbetec.android.ui.linechart.DebugLog;
import com.welbetec.android.utils.NetworkUtils;
import com.welbetec.android.utils.SkyBleWifiConfigurator;
import com.welbetec.welbetec.R;

public class DeviceSetupActivity extends BaseActivity {
    /**
     * Dereferenced without a null check in restartSetup and onActivityResult, so it must be
     * assigned before goToNextStep runs or request code 1 returns; onDestroy alone tolerates null.
     */
    SkyBleWifiConfigurator setupManager;
    /**
     * Decides in goToNextStep whether the hard-reset screen or the device-type screen comes next.
     */
    boolean resetRequired;
    /**
     * Used only by the enable-Wi-Fi dialog's positive button, so it must be set before that button
     * is tapped.
     */
    WifiManager wifiManager;

    private void dialServiceNumber() {
        // ACTION_DIAL with a tel: URI opens the dialer with the service number filled in, without
        // placing the call.
        String snumber = "tel:" + getResources().getString(R.string.service_tel_number);
        Intent serviceIntent = new Intent(Intent.ACTION_DIAL);
        serviceIntent.setData(Uri.parse(snumber));
        startActivity(serviceIntent);
    }

    private void ensureWifiEnabled() {
        // The dialog appears when Wi-Fi is off, or on but not connected; when it is both enabled
        // and connected nothing happens.
        if (NetworkUtils.isWifiEnabled(this) == true) {
            if (NetworkUtils.isWifiConnected(this) == true) {

            } else {
                showEnableWifiDialog();
            }
        } else {
            showEnableWifiDialog();
        }
    }

    private void restartSetup() {
        // Binds the setup manager to this activity before reconnecting.
        setupManager.setActivity(this);
        setupManager.connect();
    }

    private void emailSupport() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: limits handlers to mail apps, and the support address
        // goes in EXTRA_EMAIL as a one-element array.
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.service_email)});
        // Started only when some app resolves the intent, so with no mail client installed the tap
        // does nothing instead of throwing.
        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(emailIntent);
        }
    }

    protected void checkLocationEnabled() {
        // If neither GPS nor network provider is on, offers location settings under request code
        // 1001, whose result calls this method again; otherwise a missing fix from LocationHelper
        // brings up a dialog whose OK ends setup.
        if (!isLocationEnabled(this)) {
            showEnableLocationDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent gpsSetupIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(gpsSetupIntent, 1001);
                }
            });
        } else {
            if (LocationHelper.hasLocation() == false) {
                showNoLocationDialog();
            }
        }
    }

    public void exitSetup() {
        finish();
    }

    public void goToNextStep() {
        // The next screen goes in first, then the three checks run in order, so any dialogs they
        // open appear over the new step.
        if (resetRequired) {
            replaceFragment(new HardResetFragment());
        } else {
            replaceFragment(new SelectDeviceTypeFragment());
        }
        checkLocationEnabled();
        restartSetup();
        ensureWifiEnabled();
    }

    public void showHelpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.ds_helpwindows, null);

        // Non-cancelable, so the dialog closes only through the close text view.
        builder.setView(dialogLayout).setCancelable(false);
        final AlertDialog dialog = builder.create();

        LinearLayout callUs = (LinearLayout) dialogLayout.findViewById(R.id.callus_layout);
        callUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialServiceNumber();
            }
        });
        LinearLayout emailUs = (LinearLayout) dialogLayout.findViewById(R.id.mailus_layout);
        emailUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailSupport();
            }
        });
        TextView close = (TextView) dialogLayout.findViewById(R.id.help_info);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    public void showSorryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.ds_sorrywindows, null);

        builder.setView(dialogLayout).setCancelable(false);
        final AlertDialog dialog = builder.create();
        TextView cancelSetup = (TextView) dialogLayout.findViewById(R.id.cancel);
        cancelSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the exit confirmation on top; this dialog stays open underneath if the
                // user answers no.
                showExitDialog();
            }
        });
        TextView reAttempt = (TextView) dialogLayout.findViewById(R.id.re_attempt);
        reAttempt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                // Retry shows the indoor hard-reset screen when the fragment in the container is a
                // DeviceDiscoveryFragment, and the general hard-reset screen otherwise.
                replaceFragment(getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DeviceDiscoveryFragment ? new IndoorHardResetFragment() : new HardResetFragment());
            }
        });
        TextView needHelp = (TextView) dialogLayout.findViewById(R.id.need_help);
        needHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHelpDialog();
            }
        });
        dialog.show();
    }

    public void showExitDialog() {
        // The event is sent each time the confirmation opens, including from the back button,
        // before the user answers.
        com.welbetec.android.analytics.Analytics.sendEvent("DeviceSetupPage", "setupUserExit");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_common, null);

        builder.setView(dialogLayout).setCancelable(false);
        final AlertDialog dialog = builder.create();

        TextView msgTextView = (TextView) dialogLayout.findViewById(R.id.dialog_common_msg_textview);
        msgTextView.setText(getString(R.string.dialog_exit_device_setup_text));
        TextView noView = (TextView) dialogLayout.findViewById(R.id.dialog_common_no_view);
        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        TextView yesView = (TextView) dialogLayout.findViewById(R.id.dialog_common_yes_view);
        yesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                finish();
            }
        });
        dialog.show();
    }

    public void showEnableWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.dialog_enable_wifi_title));
        builder.setMessage(getResources().getString(R.string.dialog_enable_wifi_message));
        builder.setPositiveButton(getResources().getString(R.string.dialog_enable), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button turns Wi-Fi on directly through WifiManager, while Cancel
                // finishes the activity.
                wifiManager.setWifiEnabled(true);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.show();
    }

    public void showNoLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_error_message, null);

        builder.setView(dialogLayout).setCancelable(false);
        final AlertDialog dialog = builder.create();

        TextView msgTextView = (TextView) dialogLayout.findViewById(R.id.dialog_error_message_view);
        msgTextView.setText(getString(R.string.dialog_device_setup_no_location_provider_text));

        TextView yesView = (TextView) dialogLayout.findViewById(R.id.dialog_error_ok_view);
        yesView.setText(R.string.dialog_ok);
        yesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.log("=========================requestCode=" + requestCode + " resultCode=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 matches the code used to open location settings in checkLocationEnabled, so coming
        // back from that screen re-checks location.
        if (requestCode == 1001) {
            checkLocationEnabled();
        }

        if (requestCode == 1) {
            // For request code 1, a connection is attempted only when the setup manager reports it
            // can connect.
            if (setupManager.canConnect()) {
                setupManager.connectToSky();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never pops a step; it always asks for exit confirmation.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ds_main);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check lets the activity be destroyed before any setup manager was assigned.
        if (setupManager != null) {
            setupManager.closeBluetoothGatt();
        }
    }

    public static final boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when at least one provider is enabled; for example GPS off and network on gives
        // true.
        return (gps_enabled || network_enabled);
    }

    public void showEnableLocationDialog(DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.dialog_enable_location_title));
        builder.setMessage(getResources().getString(R.string.dialog_enable_location_message));
        // The caller supplies the Enable action, while Cancel always finishes the activity.
        builder.setPositiveButton(getResources().getString(R.string.dialog_enable), positiveListener);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeviceSetupActivity.this.finish();
            }
        });

        builder.show();
    }

    public void replaceFragment(Fragment fragment) {
        // Every step shares this one container, so each call replaces whichever step is showing.
        loadFragment(R.id.fragment_container, fragment, null, true);
    }

}
