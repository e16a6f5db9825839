package com.welbetec.android.activities.deviceSetup;

import java.util.Arrays;

/**
 * The station's BLE Wi-Fi setup protocol. A command is one byte written to the command
 * characteristic; the status characteristic reads as one byte. Result codes are what
 * SkyBleWifiConfigurator posts; the two failed statuses are posted as they are.
 */
public class SkyBleProtocol {

    public static final int CMD_CLEAR_SSID = 1;
    public static final int CMD_FINISH_SSID = 2;
    public static final int CMD_CLEAR_PASSWORD = 3;
    public static final int CMD_FINISH_PASSWORD = 4;
    public static final int CMD_START_WIFI_CONFIG = 5;
    public static final int CMD_RESET_WIFI = 6;

    /** Not configured yet, or joining the network. */
    public static final int STATUS_CONFIGURING = 0;
    public static final int STATUS_CONNECTED = 1;
    /** The network was found but refused the password. */
    public static final int STATUS_FAILED = 2;
    /** No network with that SSID. */
    public static final int STATUS_ERROR = 3;

    public static final int RESULT_SUCCESS = 10;
    public static final int RESULT_TIMEOUT = 11;
    public static final int RESULT_BLE_ERROR = 12;

    public static byte[] commandBytes(int cmd) {
        return new byte[]{(byte) cmd};
    }

    /**
     * The status byte, or -1 when the read gave nothing.
     */
    public static int parseStatus(byte[] value) {
        return value == null || value.length == 0 ? -1 : value[0] & 0xff;
    }

    public static byte[] subBytes(byte[] src, int start, int len) {
        return Arrays.copyOfRange(src, start, start + len);
    }
}
