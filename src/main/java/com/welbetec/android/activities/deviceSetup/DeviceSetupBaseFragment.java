/*
 * Holds the shared state and actions of the final setup screen. This includes the discovery
 * source, setup store and Wi-Fi configurator fields, which a subclass such as
 * CongratulationsFragment fills in, and the handlers its views call. sendIfReady chooses between
 * sending the exit-picture request and resetting Wi-Fi.
 */
package com.welbetec.android.activities.deviceSetup;

import android.widget.TextView;

import com.welbetec.android.analytics.Analytics;
import com.welbetec.android.navigation.Navigator;
import com.welbetec.android.account.AccountState;
import com.welbetec.android.account.DevicePatchFactory;
import com.welbetec.android.base.BaseDeviceSetupFragment;
import com.welbetec.android.model.DeviceDiscovered;
import com.welbetec.android.utils.DiscoveryProtocol;
import com.welbetec.android.utils.SkyBleWifiConfigurator;

import java.io.IOException;
import java.net.Socket;

public class DeviceSetupBaseFragment extends BaseDeviceSetupFragment
{
    Socket socket;
    TextView weatherLinkText;
    TextView successText;
    DevicePatchFactory discovery;
    AccountState setupStore;
    SkyBleWifiConfigurator setupController;

    /**
     * Reads the device from discovery again on each call, so every use sees the device currently
     * held there.
     */
    private DeviceDiscovered getDiscoveredDevice()
    {
        return discovery.getDevice();
    }

    /**
     * When the setup store reports enabled, the device gets the exit-picture request; otherwise
     * the Wi-Fi configuration is reset.
     */
    public void sendIfReady()
    {
        if(setupStore.isEnabled())
        {
            sendExitPicture();
            return;
        } else
        {
            setupController.resetWifi();
            return;
        }
    }

    protected void sendExitPicture()
    {
        try {
            // With no discovered device, nothing is sent and no analytics event is recorded.
            if(getDiscoveredDevice() == null) {
                return;
            }
            byte packet[] = DiscoveryProtocol.buildRequestPacket();
            // Sends the same request packet three times to the device's IP; an IOException on any
            // send skips the remaining sends, the log line and the success event.
            DiscoveryProtocol.sendOverTcp(socket, getDiscoveredDevice().getIp(), packet);
            DiscoveryProtocol.sendOverTcp(socket, getDiscoveredDevice().getIp(), packet);
            DiscoveryProtocol.sendOverTcp(socket, getDiscoveredDevice().getIp(), packet);
            logger.debug((new StringBuilder("====================ip:")).append(getDiscoveredDevice().getIp()).append(" ").toString());
            Analytics.sendEvent("DeviceSetupPage", "setupExitPictureSucc");
            return;
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
            return;
        }
    }

    /**
     * Requires the host activity to be a DeviceSetupActivity, because the cast below fails
     * otherwise.
     */
    public void onDoneClicked()
    {
        ((DeviceSetupActivity)activity).exitSetup();
    }

    public void goToDevicePlacementTips()
    {
        Navigator.from(getActivity()).toDevicePlacementSettings();
    }

    public void onWeatherLinkClicked()
    {
    }
}
