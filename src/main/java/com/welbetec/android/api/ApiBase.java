package com.welbetec.android.api;

abstract public class ApiBase {
    // Result codes of a device's Wi-Fi configuration, as LabeledCode carries them to the setup screen.
    public static final int RESULT_PASSWORD_ERROR = 2;
    public static final int RESULT_SSID_ERROR = 3;
    public static final int RESULT_CONFIG_DONE = 10;
    public static final int RESULT_MAX_RETRIES = 11;
    public static final int RESULT_EXCEPTION = 12;
}
