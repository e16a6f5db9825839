/*
 * Finds a device on the local Wi-Fi during setup by running two loops side by side. One repeatedly
 * sends the SSID, a key and the phone's IP through Cooee, and the other broadcasts a UDP ping and
 * waits for a device reply. onStart calls startSetup, which checks Wi-Fi and records the SSID and
 * IP, then starts Cooee and the UDP search. A matching reply is stored in deviceStore, and
 * onDeviceFound stops both loops and moves to device selection; failures end in abortSetup and the
 * activity's sorry dialog. Both loops block, and ConnectionSetupFragment runs them as background
 * tasks that onStop cancels by tag.
 */
package com.welbetec.android.activities.deviceSetup;

import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.welbetec.android.model.DeviceDiscovered;
import com.welbetec.android.ui.CustomVideoView;
import com.welbetec.welbetec.R;
import com.broadcom.cooee.Cooee;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class DeviceDiscoveryFragment extends com.welbetec.android.base.BaseDeviceSetupFragment
{
    private static final String TAG = "Welbetec Discovery";
    /**
     * Each attempt waits up to 3 s for a reply, so a search that never gets an answer lasts about
     * 60 × 3 = 180 s.
     */
    private static final int UDP_DISCOVERY_RETRIES = 60;

    /**
     * Static, so the tap count is shared by every instance for the life of the process.
     */
    private static int retryCount = 0;

    private static final int UDP_RECVBUFFER_SIZE = 4096;

    com.welbetec.android.account.DevicePatchFactory deviceStore;

    WifiManager wifiManager;

    ConnectivityManager connectivityManager;

    com.welbetec.android.account.AccountState setupToken;

    /**
     * volatile because stopCooee clears it on a different thread from the one spinning in
     * runCooee; the loop sees the change at its next check.
     */
    volatile boolean cooeeRunning = false;
    boolean stopped = false;

    CustomVideoView videoView;

    CustomVideoView bottomVideoView;

    //Cooee SSID
    String ssid = null;
    /**
     * Set together with ssid by isWifiConnected, which startSetup calls before startCooee, so on
     * that path both hold values before the send loop starts.
     */
    int localIp;
    /**
     * Set by onDeviceFound and cleared by startSetup and abortSetup. onStart reads it to avoid a
     * second search, and onDiscoveryDone reads it to choose where to go.
     */
    boolean deviceFound = false;


    /**
     * Sends with no pause until cooeeRunning goes false; the argument is the account user id
     * supplied by startCooee. Any exception shows an error and then aborts setup through
     * showNoDeviceError.
     */
    protected void runCooee(String password)
    {
        try
        {
            cooeeRunning = true;
            while (cooeeRunning)
            {
                Cooee.send(ssid, password, localIp);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            showError(new java.lang.Exception(getString(R.string.device_setup_connection_cooee_error)));
            cooeeRunning = false;
            showNoDeviceError();
        }
    }

    private InetAddress getBroadcastAddress() throws IOException
    {
        DhcpInfo dhcp = wifiManager.getDhcpInfo();

        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++)
        {
            // DhcpInfo holds the first octet in the lowest byte, so shifting from the low end
            // yields the bytes in address order.
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }
        return InetAddress.getByAddress(quads);
    }

    protected void abortSetup(String msg)
    {
        // Clearing deviceFound lets a later onStart run the search again.
        deviceFound = false;
        stopCooee();
        stopUdpSearch();
        ((DeviceSetupActivity) activity).showSorryDialog();
    }

    /**
     * UDP Discovery
     */
    protected void runUdpDiscovery()
    {
        // Each attempt broadcasts to port 14905 and listens on local port 14906.
        int port = 14905;
        DatagramSocket socket = null;
        int retry = 0;

        final byte[] pingDiscover = com.welbetec.android.utils.DiscoveryProtocol.buildPingPacket();

        for (retry = 0; retry < UDP_DISCOVERY_RETRIES; retry++)
        {
            // Checked before every attempt, so after onStop the loop ends within one receive
            // timeout.
            if (stopped)
            {
                return;
            }

            android.util.Log.d(TAG, ">>>>>>>>try times =" + retry);

            try
            {
                // A new socket is opened for each attempt and closed in finally, which leaves the
                // fixed local port free for the next try.
                socket = new DatagramSocket(14906);
                sendBroadcast(socket, pingDiscover, port);
                DeviceDiscovered device = receiveDiscovery(socket);
                if (device != null)
                {
                    // A reply from another device type aborts setup through showNoDeviceError, yet
                    // the loop still goes on to the next attempt.
                    if (!device.getDeviceType().equalsIgnoreCase("Bloom1"))
                    {
                        showNoDeviceError();
                        continue;
                    }

                    deviceStore.setLastDiscovered(device);
                    onDeviceFound();
                    return;
                }
            } catch (IOException e)
            {
                // A receive timeout arrives here as a SocketTimeoutException, which is an
                // IOException, so it is printed and the next attempt starts.
                e.printStackTrace();
            } finally
            {
                if (socket != null && !socket.isClosed())
                {
                    socket.close();
                }
            }
        }
        // Reached only after all attempts end without a matching reply; a device stored by an
        // earlier run still counts as found.
        if (deviceStore.getLastDiscovered() == null)
        {
            showNoDeviceError();
        }
        else
        {
            onDeviceFound();
        }
    }

    /**
     * Initiates the setup process
     */
    private void startSetup()
    {
        // Clears earlier results, then starts Cooee before the UDP search when Wi-Fi is up;
        // without Wi-Fi it shows an error and aborts.
        deviceFound = false;
        deviceStore.reset(); // reset the device found

        if (isWifiConnected())
        {
            startCooee();
            runUdpDiscovery();
        }
        else
        {
            showError(new java.lang.Exception(getString(R.string.device_setup_connection_no_wifi)));
            showNoDeviceError();
        }
    }

    protected void resetRetryCount()
    {
        retryCount = 0;
    }

    /**
     * Sends the UDP discovery packet
     */
    protected void sendBroadcast(DatagramSocket socket, byte[] packet, int port) throws IOException
    {
        // Broadcast has to be enabled to send to the subnet broadcast address, and the 3000 ms
        // timeout set here also bounds the receive in receiveDiscovery.
        socket.setBroadcast(true);
        socket.setSoTimeout(3000);

        com.welbetec.android.utils.HexCodec.bytesToHex(packet);
        DatagramPacket outPacket = new DatagramPacket(packet, packet.length, getBroadcastAddress(), port);
        socket.send(outPacket);
    }

    /**
     * Listens for a UDP discovery response
     *
     * @return Device that responded
     */
    protected DeviceDiscovered receiveDiscovery(DatagramSocket socket) throws IOException
    {
        byte[] buffer = new byte[UDP_RECVBUFFER_SIZE];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        Log.d(TAG, "UDP: Receiving...");
        // Blocks until a datagram arrives or the 3 s timeout throws.
        socket.receive(packet);
        String s = new String(packet.getData());
        InetAddress ipAddress = packet.getAddress();
        int port = packet.getPort();
        String mStringip = ipAddress.getHostAddress();

        Log.d(TAG, "IPAddress : " + mStringip);
        Log.d(TAG, " Port : " + Integer.toString(port));

        if (packet.getData() != null)
        {
            // The whole 4096-byte buffer is passed to the parser, not just the received length,
            // together with the sender's address as text.
            return com.welbetec.android.utils.DiscoveryProtocol.parseDiscoveryResponse(mStringip, packet.getData());
        }
        return null;
    }

    protected void onDeviceFound()
    {
        // Marks the device as found before stopping both loops, so onDiscoveryDone takes the
        // success branch.
        deviceFound = true;
        stopCooee();
        stopUdpSearch();
        onDiscoveryDone();
    }

    protected void stopCooee()
    {
        cooeeRunning = false;
        // Clears the flag that the send loop polls and cancels the background tasks tagged
        // "cooee".
        org.androidannotations.api.BackgroundExecutor.cancelAll("cooee", true);
    }

    protected void stopUdpSearch()
    {
        org.androidannotations.api.BackgroundExecutor.cancelAll("udpsearch", true);
    }

    void onDiscoveryDone()
    {
        // Goes to device selection only when the search succeeded and a device is stored; every
        // other case aborts.
        if (deviceFound)
        {
            if (deviceStore.getLastDiscovered() != null)
            {
                ((DeviceSetupActivity) activity).replaceFragment(new SkyDeviceSelectFragment());
            }
            else
            {
                abortSetup("No Bloom devices available, try again please!");
            }
        }
        else
        {
            abortSetup("No Bloom devices available, try again please!");
        }
    }

    protected void startCooee()
    {
        // The account user id is what runCooee sends as its password argument.
        String userId = setupToken.getUserId();
        cooeeRunning = true;
        runCooee(userId);
    }

    /**
     * Presents error page
     */
    protected void showNoDeviceError()
    {
        abortSetup("No device found, please try again");
    }

    /**
     * Presents next step if user selects the dot
     */
    public void advanceStep()
    {
        // Together with the subclass's 5 s delayed reset: the first tap schedules the reset and
        // sets the count to 1, and taps two to six raise it to 6. A seventh tap within that window
        // stops discovery and goes straight to device selection.
        if (retryCount == 0)
        {
            resetRetryCount();
            retryCount++;
        }
        else if (retryCount > 5)
        {
            onStop();
            ((DeviceSetupActivity) activity).replaceFragment(new SkyDeviceSelectFragment());
        }
        else
        {
            retryCount++;
        }
    }

    /**
     * Handles the case where user clicks the cancel btn
     */
    public void onExit()
    {
        ((DeviceSetupActivity) getActivity()).showExitDialog();// show the close dialog
    }

    @Override
    public void onStart()
    {
        super.onStart();

        stopped = false;

        // Skips a new search when the fragment comes back after a device was already found.
        if (!deviceFound)
        {
            startSetup();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        stopped = true;

        stopCooee();
        stopUdpSearch();
    }

    boolean isWifiConnected()
    {
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (!networkInfo.isConnected())
        {
            return false;
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Records the phone's IP and the SSID as side effects; runCooee sends both.
        localIp = wifiInfo.getIpAddress();
        // create the ip info
        String toast = String.format("ip: 0x%x", localIp);
        android.util.Log.d(TAG, toast);

        ssid = wifiInfo.getSSID();

        // Android reports a UTF-8 SSID wrapped in double quotes; e.g. "\"Home\"" becomes Home.
        if (ssid.startsWith("\"")){
            ssid = ssid.substring(1, ssid.length()-1);
        }

        toast = "ssid: " + ssid;
        android.util.Log.d(TAG, toast);
        return true;
    }

    protected void showError(Exception e)
    {
        getDialogHelper().showError(e, null);
    }


    public void startVideos()
    {
        playRawVideo(videoView, R.raw.waitting);
        playRawVideo(bottomVideoView, R.raw.dev_set_bottom_indoor);
    }

    private void playRawVideo(final CustomVideoView v, final int resource)
    {
        // Builds an android.resource URI from the app package and the raw resource id.
        final String rawPath = "android.resource://com.welbetec.welbetec/" + resource;
        try
        {
            v.setVideoURI(Uri.parse(rawPath));
            v.start();
            // Once prepared, the player loops the video; the completion listener reloads the URI
            // and restarts playback if it still ends.
            v.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mp.setLooping(true);
                }
            });
            v.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // restart the video
                    v.setVideoURI(Uri.parse(rawPath));
                    v.start();
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
