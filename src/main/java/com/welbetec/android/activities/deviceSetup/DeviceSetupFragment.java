/*
 * Runs the device setup screen. It passes network details to the device through setupHelper, or,
 * when BLE is not supported, by sending Cooee broadcasts. It then looks for the device on the
 * local network with UDP broadcast pings and moves the wizard on. startSetup chooses the path;
 * status codes arrive as LabeledCode events between onStart and onStop and lead to a discovery
 * check, a change-Wi-Fi dialog or a Cooee restart. discoverDevice loops until a known device type
 * answers, and onDiscoveryResult or onDeviceNotFound ends the attempt by stopping Cooee and the
 * search. The stopped, cooeeRunning and deviceFound flags are shared between the UI thread and the
 * background loops.
 */
package com.welbetec.android.activities.deviceSetup;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.welbetec.android.analytics.Analytics;
import com.welbetec.android.api.ApiBase;
import com.welbetec.android.base.BaseDeviceSetupFragment;
import com.welbetec.android.response.LabeledCode;
import com.welbetec.android.account.AccountState;
import com.welbetec.android.account.DevicePatchFactory;
import com.welbetec.android.model.DeviceDiscovered;
import com.welbetec.android.ui.CustomVideoView;
import com.welbetec.android.utils.DiscoveryProtocol;
import com.welbetec.android.utils.HexCodec;
import com.welbetec.android.utils.SkyBleWifiConfigurator;
import com.welbetec.welbetec.R;
import com.broadcom.cooee.Cooee;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.MessageFormat;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceSetupFragment extends BaseDeviceSetupFragment {
    DevicePatchFactory discoverySession;
    /**
     * Discovery attempt counter; reset at the start of each discoverDevice run and by
     * onSetupFailed.
     */
    private int tryCount = 0;
    WifiManager wifiManager;
    AccountState wizardSession;
    CustomVideoView topVideoView;
    CustomVideoView bottomVideoView;
    SkyBleWifiConfigurator setupHelper;
    /**
     * True between onStop and onStart; it ends the discovery loop and suppresses both the restart
     * and the sorry dialog.
     */
    boolean stopped = false;
    AlertDialog wifiDialog;
    AlertDialog cooeeDialog;
    /**
     * Volatile because the Cooee loop reads it on a background thread while stopCooee clears it
     * from another thread.
     */
    volatile boolean cooeeRunning = false;
    /**
     * Set by onDiscoveryResult and cleared by onDeviceNotFound; while it is true, startSetup skips
     * a new configuration pass.
     */
    boolean deviceFound = false;

    /**
     * 发生异常后的步骤
     */
    private void onSetupFailed(String errorMsg) {
        logger.info("$$$$$$$$$$$蓝牙设置wifi失败,原因可能为:" + errorMsg + "$$$$$$$$$$$$");
        // Resets the counter, then restarts Cooee and discovery only while the fragment is
        // started.
        tryCount = 0;
        if (!stopped) {
            restartSetup();
        }
    }

    /**
     * 按当前发现结果处理
     */
    private void retrySetup() {
        // Passes false, so the session is marked not enabled for this result; the device check
        // itself is the same as after a UDP find.
        onDiscoveryResult(false);
    }

    /**
     * 设置udp通讯的目标地址
     */
    private InetAddress getBroadcastAddress() throws IOException {
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            // Takes the lowest byte first, so the first octet is read from the low byte of the
            // DHCP integers.
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }
        return InetAddress.getByAddress(quads);
    }

    /**
     * 重试方式2:重新Cooe广播并搜索
     */
    private void restartSetup() {
        // In ConnectionFragment the first two calls become background tasks and return at once; in
        // this class alone, sendCooee loops and holds up the next steps until cooeeRunning is
        // cleared.
        startCooeeSend();
        discoverDevice();
        showCooeeDialog();
    }

    /**
     * 执行Cooee广播
     */
    protected void sendCooee(String ssid, String key, int mode) {
        try {
            Analytics.sendEvent("DeviceSetupPage", "setupCooee");
            cooeeRunning = true;
            // Repeats until stopCooee clears cooeeRunning; the packet interval is set again after
            // each send.
            while (cooeeRunning) {
                Cooee.send(ssid, key, mode);
                Cooee.SetPacketInterval(16);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the loop ends, an error is reported, and the attempt is closed as not
            // found.
            onError(new Exception(getString(R.string.device_setup_connection_cooee_error)));
            cooeeRunning = false;
            onDeviceNotFound("Send cooee exception happen");
        }
    }

    protected void onError(Exception exception) {
    }

    /**
     * 弹出提示更换Wifi或密码的窗口
     */
    public void showChangeWifiDialog(int type) {
        // Only one change dialog is kept: an open one is cancelled before the new one replaces the
        // field.
        if (wifiDialog != null && wifiDialog.isShowing()) {
            wifiDialog.cancel();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_wifi_password, null);
        builder.setView(layout).setCancelable(false);
        wifiDialog = builder.create();
        TextView titleView = (TextView) layout.findViewById(R.id.dialog_change_wifi_title);
        String wifi_title = MessageFormat.format(getString(R.string.dialog_change_wifi_ssid_text), wizardSession.getToken());
        String pwd_title = MessageFormat.format(getString(R.string.dialog_change_wifi_password_text), wizardSession.getToken());
        // Type 1 selects the password texts; any other value selects the SSID texts, which
        // onEventMainThread requests with 2.
        titleView.setText((type == 1) ? pwd_title : wifi_title);
        TextView btnView = (TextView) layout.findViewById(R.id.dialog_change_wifi_btn);
        String wifi_text = MessageFormat.format(getString(R.string.dialog_button_change_wifi), wizardSession.getToken());
        String pwd_text = MessageFormat.format(getString(R.string.dialog_button_change_password), wizardSession.getToken());
        btnView.setText((type == 1) ? pwd_text : wifi_text);
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wifiDialog.cancel();
                openNextStep();
            }
        });
        TextView retryView = (TextView) layout.findViewById(R.id.dialog_change_wifi_retry_btn);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wifiDialog.cancel();
                // 执行重试
                setupHelper.startConfig();
            }
        });
        // Not shown when the fragment is detached, although the field still holds the new dialog.
        if (!isDetached()) {
            wifiDialog.show();
        }
    }


    public void dismissDialogs() {
        // Dismisses whichever of the two dialogs is open; null or closed dialogs are skipped.
        if (wifiDialog != null && wifiDialog.isShowing()) {
            wifiDialog.dismiss();
        }
        if (cooeeDialog != null && cooeeDialog.isShowing()) {
            cooeeDialog.dismiss();
        }
    }

    void openNextStep() {
        ((DeviceSetupActivity) activity).replaceFragment(new WifiPasswordPage());
    }

    public void exitToHome() {
        ((DeviceSetupActivity) getActivity()).showExitDialog();
    }

    /**
     * 弹出蓝牙无响应时的提示信息
     */
    public void showCooeeDialog() {
        // Same single-dialog rule as in showChangeWifiDialog.
        if (cooeeDialog != null && cooeeDialog.isShowing()) {
            cooeeDialog.cancel();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View layout = getActivity().getLayoutInflater().inflate(R.layout.ds_switchcooee, null);
        builder.setView(layout).setCancelable(false);
        cooeeDialog = builder.create();

        TextView cancelView = (TextView) layout.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves setup through the activity's exit dialog; the other button only
                // closes this dialog, while Cooee and discovery keep running.
                exitToHome();
            }
        });

        TextView retryView = (TextView) layout.findViewById(R.id.yes_btn);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cooeeDialog.cancel();
            }
        });
        if (!isDetached()) {
            cooeeDialog.show();
        }
    }

    protected void startCooeeSend() {
        // Set before sending so the loop in sendCooee starts; token, user id and mode are passed
        // as its ssid, key and mode.
        cooeeRunning = true;
        sendCooee(wizardSession.getToken(), wizardSession.getUserId(), wizardSession.getMode());
    }


    /**
     * 设备页面Ready,启动Cooee 或者蓝牙发送
     */
    public void startSetup() {
        logger.info("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$startSetup");
        // Always called first, even when a device has already been found.
        setupHelper.connectToSky();
        if (!deviceFound) {
            discoverySession.reset();
            if (setupHelper.isBleSupported()) {
                setupHelper.startConfig();
            } else {
                // 使用Cooee和超找Device
                restartSetup();
            }
        }
    }

    protected void discoverDevice() {
        byte[] requestData = DiscoveryProtocol.buildPingPacket();
        tryCount = 0;
        DatagramSocket socket_local = null;
        // At most 60 tries, each waiting up to the 3 s receive timeout, so a silent network ends
        // the loop after roughly three minutes; onStop ends it sooner.
        while (tryCount < 60 && !stopped) {
            logger.info("Welbetec Discovery", ">>>>>>>>try times =" + tryCount);
            try {
                // Binds the fixed local port 14906 again on each try; the finally block closes the
                // socket so the next bind can succeed.
                socket_local = new DatagramSocket(14906);
                sendBroadcast(socket_local, requestData, 14905);
                DeviceDiscovered device = receiveDevice(socket_local);

                // Only replies whose type is SKY1, SKY1.5 or SKY2, ignoring case, are kept; any
                // other reply counts as a failed try.
                if (device != null && (device.getDeviceType().equalsIgnoreCase("SKY1")
                        || device.getDeviceType().equalsIgnoreCase("SKY1.5")
                        || device.getDeviceType().equalsIgnoreCase("SKY2"))) {
                    discoverySession.setDevice(device);
                    break;
                }
            } catch (IOException e) {
                // 超时或网络错误时继续下一次尝试
            } finally {
                if (socket_local != null && !socket_local.isClosed()) {
                    socket_local.close();
                }
            }
            tryCount++;
        }
        // The outcome is read back from the session, so a device stored there before this run also
        // counts as found.
        if (discoverySession.getDevice() == null) {
            onDeviceNotFound("Send UDP end,but not received device info");
        } else {
            onDiscoveryResult(true);
        }
    }

    protected void stopCooee() {
        cooeeRunning = false;
        // Cancels the background task tagged "cooee" and interrupts it if it is running.
        BackgroundExecutor.cancelAll("cooee", true);
    }

    public void stopSetup() {
        logger.info("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$stopSetup");
        stopCooee();
        stopUdpSearch();
    }

    protected void stopUdpSearch() {
        // Cancels and interrupts the discovery task tagged "udpsearch".
        BackgroundExecutor.cancelAll("udpsearch", true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the background sending and searching and closes the dialogs when the view goes
        // away.
        stopSetup();
        dismissDialogs();
        logger.debug("+++++++++++++++++++++", "+++++++++++++++++++++onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        logger.debug("+++++++++++++++++++++", "+++++++++++++++++++++onDetach");
    }

    /**
     * 页面创建时绑定接受处理的Event上下文
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(LabeledCode event) {
        // Codes not listed here are ignored.
        if (event != null) {
            int result = event.getTypeCode();
            String errMsg = event.getLabel();
            logger.info("$$$$$$$$$$$$$$$$result" + result + " errMsg:" + errMsg);
            if (result == ApiBase.RESULT_CONFIG_DONE) {
                // Configuration is done, so run the device check with force false.
                retrySetup();
            } else if (result == ApiBase.RESULT_PASSWORD_ERROR) {
                showChangeWifiDialog(1);
            } else if (result == ApiBase.RESULT_SSID_ERROR) {
                showChangeWifiDialog(2);
            } else if (result == ApiBase.RESULT_MAX_RETRIES) {
                // Max retries and exceptions both fall back to the Cooee restart through
                // onSetupFailed.
                onSetupFailed("达到最大尝试次数!!!!");
            } else if (result == ApiBase.RESULT_EXCEPTION) {
                onSetupFailed("Exception" + errMsg);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        logger.debug("+++++++++++++++++++++", "+++++++++++++++++++++onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits event delivery to the started state.
        EventBus.getDefault().register(this);
        stopped = false;
        logger.debug("+++++++++++++++++++++", "+++++++++++++++++++++onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        stopped = true;
        logger.debug("+++++++++++++++++++++", "+++++++++++++++++++++onStop");
    }

    void onDeviceFound() {
        if (discoverySession.getDevice() != null) {
            // A dirty session goes straight to CongratulationsFragment and clears the flag; a
            // clean one goes on to naming in DeviceNameFragment2.
            if (wizardSession.isDirty()) {
                // 更换wifi页面
                ((DeviceSetupActivity) activity).replaceFragment(new CongratulationsFragment());
                wizardSession.setDirty(false);
            } else {
                // 第一次设置时
                ((DeviceSetupActivity) activity).replaceFragment(new DeviceNameFragment2());
            }
        } else {
            onDeviceNotFound("Device found but discoveryWizardSession.getSkyDevice is NUll");
        }
    }

    protected void sendBroadcast(DatagramSocket socket_local, byte[] data, int port) throws IOException {
        socket_local.setBroadcast(true);
        // The 3 s timeout set here also bounds the receive in receiveDevice, so sendBroadcast must
        // run first on the same socket.
        socket_local.setSoTimeout(3000);
        HexCodec.bytesToHex(data);
        DatagramPacket packet = new DatagramPacket(data, data.length, getBroadcastAddress(), port);
        socket_local.send(packet);
    }

    protected DeviceDiscovered receiveDevice(DatagramSocket socket_local) throws IOException {
        // The buffer holds 4096 bytes; the whole buffer, not only the received length, is passed
        // to the parser along with the sender's address.
        byte[] receiveData = new byte[1024 * 4];
        DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
        socket_local.receive(receivePacket);
        InetAddress remoteServerIPAddress = receivePacket.getAddress();
        int remoteServerPort = receivePacket.getPort();
        String ipAddress = remoteServerIPAddress.getHostAddress();
        logger.info("*********************************IPAddress : " + ipAddress);
        byte[] receivePacketData = receivePacket.getData();
        DeviceDiscovered device = null;
        if (receivePacketData != null) {
            device = DiscoveryProtocol.parseDiscoveryResponse(ipAddress, receivePacketData);
        }
        return device;
    }

    public void playVideosAndStart() {
        playVideo(topVideoView, R.raw.waitting);
        playVideo(bottomVideoView, R.raw.dev_set_bottom);
        startSetup();
    }

    protected void onDiscoveryResult(boolean force) {
        // Records the force flag on the session whatever the outcome.
        wizardSession.setEnabled(force);
        if (discoverySession.getDevice() != null && discoverySession.getDevice().getDeviceId() != null) {
            // A reply carrying this exact id is treated as not found and reported with the id as
            // its label.
            if (discoverySession.getDevice().getDeviceId().equals("0405002030DF")) {
                deviceFound = false;
                Analytics.sendLabeledEvent("DeviceSetupPage", "setupDeviceNotFound", "0405002030DF");
                onDeviceNotFound("Device not found:UDP received Mac address 0405002030DF");
            } else {
                deviceFound = true;
                Analytics.sendEvent("DeviceSetupPage", "setupDeviceFound");
                onDeviceFound();
                logger.info("Device found!!!");
            }
        } else {
            deviceFound = false;
            onDeviceNotFound("DiscoveryWizardSession can't get SkyDevice info");
        }
        // Every outcome ends by stopping Cooee and discovery.
        stopCooee();
        stopUdpSearch();
    }

    protected void onDeviceNotFound(String msg) {
        deviceFound = false;
        Analytics.sendEvent("DeviceSetupPage", "setupDeviceNotFound");
        stopCooee();
        stopUdpSearch();
        // The sorry dialog is shown only while the fragment is started; the flag and the tasks are
        // reset either way.
        if (!stopped) {
            ((DeviceSetupActivity) activity).showSorryDialog();
        }
        logger.info("Device not found:", msg);
    }

    private void playVideo(final CustomVideoView topVideoView, int rawId) {
        // 指定视频key
        final String uriPath = "android.resource://com.welbetec.welbetec/" + rawId;
        try {
            // 设置视频路径
            topVideoView.setVideoURI(Uri.parse(uriPath));
            // 开始播放视频
            topVideoView.start();
            topVideoView
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            // Looping after preparation keeps the clip repeating; the completion
                            // listener restarts it from the URI if it does end.
                            mediaPlayer.start();
                            mediaPlayer.setLooping(true);
                        }
                    });
            topVideoView
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            topVideoView.setVideoURI(Uri.parse(uriPath));
                            topVideoView.start();
                        }
                    });
        } catch (Exception e) {
            // Playback failures, including a null view, are only printed.
            e.printStackTrace();
        }
    }
}
