package com.welbetec.android.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.text.TextUtils;

import com.welbetec.android.activities.deviceSetup.SkyBleProtocol;
import com.welbetec.android.account.AccountState;
import com.welbetec.android.account.DevicePatchFactory;
import com.welbetec.android.response.LabeledCode;
import com.welbetec.android.aeris.logging.TaggedLogger;
import com.welbetec.android.model.DeviceDiscovered;
import com.clj.fastble.exception.BleException;

/**
 * Drives Wi-Fi provisioning over BLE in this order: clearSsid, SSID chunks, finishSsidWrite, clear
 * password, password chunks, finishPasswordWrite, startWifiConfig, then queryWifiConfig polling.
 * Each step starts only from the previous step's success callback. Every failure posts
 * RESULT_BLE_ERROR with the exception text.
 */
public class SkyBleWifiConfigurator extends c.c.a.a_2 {

    /**
     * Static, so it is shared by every instance. connect and connectToSky pass it to a() together
     * with "BSKY".
     */
    public static int scanTimeoutMs = 20000;
    public final TaggedLogger log = new TaggedLogger(15, SkyBleWifiConfigurator.class.getSimpleName());
    /**
     * Starts at 1 and grows by one per status callback. At most 29 statuses are parsed; the 30th
     * callback posts RESULT_TIMEOUT. Only restartWifiStatusCheck sets it back to 1.
     */
    int wifiQueryAttempt = 1;
    int maxWifiQueryAttempts = 30;
    /**
     * credentialsSource and discoveryListener must be assigned before the sequence runs, because
     * the callbacks dereference them without null checks.
     */
    AccountState credentialsSource;
    DevicePatchFactory discoveryListener;

    byte[] pendingSsidBytes;
    byte[] pendingPasswordBytes;


    /**
     * 20 bytes is the payload of a default 23-byte ATT MTU. Longer values therefore go out as
     * several chunks to the same characteristic.
     */
    int chunkSize = 20;
    /**
     * writeSsid and writePassword set these on every chunk. True means the chunk just sent was the
     * last one, so the chunk callback moves on to the finish command instead of sending pending
     * bytes.
     */
    boolean ssidFitsInOneChunk = false;
    boolean passwordFitsInOneChunk = false;

    c.c.a.b.b_2 connectCallback = new c.c.a.b.b_2() {
        @Override
        public void a(BluetoothGatt bluetoothGatt, int i) {
            log.debug("$$$$$$$$$$ onConnectSuccess " + "#######" + "i=" + i);
            // Characteristics can be used only after service discovery completes.
            // onServicesDiscovered below only logs the result.
            bluetoothGatt.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            log.debug("$$$$$$$$$$ onServicesDiscovered " + "#######" + "i=" + status);
        }

        @Override
        public void a(BleException e) {
            log.debug("$$$$$$$$$$ onConnectFailure"+e.toString());
        }
    };



c.c.a.c.b_2 clearSsidCallback = new c.c.a.c.b_2() {
        @Override
        public void a(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
            log.debug("$$$$$$$$$$$$$$$ clearSsid onSuccess:");
            // The getToken() value is sent as the SSID, encoded with the platform default charset.
            byte[] valueBytes =credentialsSource.getToken().getBytes();
            writeSsid(valueBytes);
        }

        @Override
        public void a(BleException e) {
           log.debug("$$$$$$$$$$$$$$$ clearSsid onFailure:"+e.toString());
            postResult(SkyBleProtocol.RESULT_BLE_ERROR, e.toString());
        }
    };

c.c.a.c.b_2 ssidChunkCallback = new c.c.a.c.b_2() {
        @Override
        public void a(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
            // Each pass trims chunkSize bytes until the rest fits. Example: a 45-byte SSID goes
            // out as 20, 20 and 5 bytes, and only the 5-byte chunk leads to finishSsidWrite.
            if (ssidFitsInOneChunk)
                finishSsidWrite();
            else {
                writeSsid(pendingSsidBytes);
            }
        }

        @Override
        public void a(BleException e) {
            log.debug("$$$$$$$$$$$$$$$ clearSsid onFailure:"+e.toString());
            postResult(SkyBleProtocol.RESULT_BLE_ERROR, e.toString());
        }
    };

c.c.a.c.b_2 passwordChunkCallback = new c.c.a.c.b_2() {
        @Override
        public void a(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
            // Same chunk loop as the SSID, ending in finishPasswordWrite instead.
            if (passwordFitsInOneChunk) {
                finishPasswordWrite();
            } else {
                writePassword(pendingPasswordBytes);
            }
        }

        @Override
        public void a(BleException e) {
            log.debug("$$$$$$$$$$$$$$$ clearPassword onFailure:"+e.toString());
            postResult(SkyBleProtocol.RESULT_BLE_ERROR, e.toString());
        }
    };

    c.c.a.c.b_2 wifiStatusCallback = new c.c.a.c.b_2() {
        @Override
        public void a(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
            // Attempts 1 to 29 parse the status and act on it. A callback at attempt 30 or later
            // posts RESULT_TIMEOUT and queries no further.
            if (wifiQueryAttempt < maxWifiQueryAttempts) {
                int resultCode = SkyBleProtocol.parseStatus(bluetoothGattCharacteristic.getValue());
                log.debug("===========queryWifiConfigResult:" + resultCode + " 第" + wifiQueryAttempt + "次");
                if (resultCode == SkyBleProtocol.STATUS_CONNECTED) {
                    readMacAddress();
                } else if (resultCode == SkyBleProtocol.STATUS_FAILED) {
                    postResultCode(SkyBleProtocol.STATUS_FAILED);
                } else if (resultCode == SkyBleProtocol.STATUS_CONFIGURING) {
                    // Still configuring, so poll again through queryWifiConfig, which a subclass
                    // may override.
                    queryWifiConfig();
                } else if (resultCode == SkyBleProtocol.STATUS_ERROR) {
                    postResultCode(SkyBleProtocol.STATUS_ERROR);
                }
            } else {
                //停止
                postResultCode(SkyBleProtocol.RESULT_TIMEOUT);
            }
            // Incremented after the branch, so a read that posts a result still counts.
            wifiQueryAttempt += 1;
        }

        @Override
        public void a(BleException e) {
            postResult(SkyBleProtocol.RESULT_BLE_ERROR,"Count:"+ wifiQueryAttempt + "queryWifiConfigResult:" + e.toString());
        }
    };

    /**
     * Sends the first chunkSize bytes to 3a01 of service 1803 and keeps the rest in
     * pendingSsidBytes for ssidChunkCallback. An empty array takes the single-chunk branch.
     */
    public void writeSsid(byte[] valueBytes) { //00003a01-0000-1000-8000-00805f9b34fb

        log.debug("$$$$$$$$$$$$$$$ writeSSID:" + new String(valueBytes));

        if (valueBytes.length > chunkSize) {
            ssidFitsInOneChunk = false;
            byte[] chunk1 = SkyBleProtocol.subBytes(valueBytes, 0, chunkSize);
            a("00001803-0000-1000-8000-00805f9b34fb", "00003a01-0000-1000-8000-00805f9b34fb", chunk1, ssidChunkCallback);
            pendingSsidBytes = SkyBleProtocol.subBytes(valueBytes, chunkSize, valueBytes.length - chunkSize);
        } else {
            ssidFitsInOneChunk = true;
            a("00001803-0000-1000-8000-00805f9b34fb", "00003a01-0000-1000-8000-00805f9b34fb", valueBytes, ssidChunkCallback);
        }
    }


    public void writePasswordFromAccount() {

        a("00001804-0000-1000-8000-00805f9b34fb", "00003a03-0000-1000-8000-00805f9b34fb", SkyBleProtocol.commandBytes(SkyBleProtocol.CMD_CLEAR_PASSWORD), new c.c.a.c.b_2() {
            @Override
            public void a(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                log.debug("$$$$$$$$$$$$$$$ clearPassword onSuccess:");

                // The getUserId() value is used as the Wi-Fi password. Null or empty skips the
                // password write and goes straight to startWifiConfig.
                String password = credentialsSource.getUserId();
                if (TextUtils.isEmpty(password)) {
                    startWifiConfig();
                } else {
                    writePassword(password.getBytes());
                }

            }

            @Override
            public void a(BleException e) {
                postResult(SkyBleProtocol.RESULT_BLE_ERROR, e.toString());

            }
        });



    }

    /**
     * Entry point of the full write sequence. All commands go to 3a03 of service 1804.
     */
    public void clearSsid() {


        a("00001804-0000-1000-8000-00805f9b34fb", "00003a03-0000-1000-8000-00805f9b34fb",
                SkyBleProtocol.commandBytes(SkyBleProtocol.CMD_CLEAR_SSID), clearSsidCallback);

    }

    /**
     * Calls a() only when b() and e() hold and neither d() nor c() does. connect() calls it
     * unconditionally.
     */
    public void connectToSky() {
        if (b() && e()) {
            if (d()) {
                log.debug("$$$$$$$$$$$$ InScaning...");
            } else if (c()) {
                log.debug("$$$$$$$$$$$$ Connecting or Connected to Sky");
            } else {
                log.debug("$$$$$$$$$$$$ Need ReConnect");
                a("BSKY", scanTimeoutMs, connectCallback);
            }
        } else {
            log.debug("$$$$$$$$$$$$ BLE not Enable or not Support BLE");
        }
    }
    public void connect() {
        a("BSKY", scanTimeoutMs, connectCallback);
    }

    public void resetWifi() {

        // No callback is given, so neither success nor failure posts a result.
        a("00001804-0000-1000-8000-00805f9b34fb",
                "00003a03-0000-1000-8000-00805f9b34fb",
                SkyBleProtocol.commandBytes(SkyBleProtocol.CMD_RESET_WIFI), null);
    }

    public void finishPasswordWrite() {
        a("00001804-0000-1000-8000-00805f9b34fb", "00003a03-0000-1000-8000-00805f9b34fb", SkyBleProtocol.commandBytes(SkyBleProtocol.CMD_FINISH_PASSWORD), new c.c.a.c.b_2() {
            @Override
            public void a(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                startWifiConfig();
                log.debug("$$$$$$$$$$$$$$$ finishPasswrod onSuccess:");
            }

            @Override
            public void a(BleException e) {
                postResult(SkyBleProtocol.RESULT_BLE_ERROR, e.toString());
            }
        });

    }

    public void finishSsidWrite() {
        a("00001804-0000-1000-8000-00805f9b34fb", "00003a03-0000-1000-8000-00805f9b34fb", SkyBleProtocol.commandBytes(SkyBleProtocol.CMD_FINISH_SSID), new c.c.a.c.b_2() {
            @Override
            public void a(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                log.debug("$$$$$$$$$$$$$$$ finishSSID onSuccess:");
                writePasswordFromAccount();

            }

            @Override
            public void a(BleException e) {
                postResult(SkyBleProtocol.RESULT_BLE_ERROR, e.toString());
            }
        });


    }

    public void queryWifiConfig() {
        // The reply is handled by wifiStatusCallback, which may call this again.
        a("00001803-0000-1000-8000-00805f9b34fb", "00003a01-0000-1000-8000-00805f9b34fb", wifiStatusCallback);

    }

    //00003a02-0000-1000-8000-00805f9b34fb
    public void readMacAddress() {
        // Reads 3a02 of service 1802, the same characteristic writePassword writes to. The bytes
        // are decoded with the platform default charset. On success it stores a DeviceDiscovered
        // with model "SKY2" and posts RESULT_SUCCESS.
        a("00001802-0000-1000-8000-00805f9b34fb", "00003a02-0000-1000-8000-00805f9b34fb", new c.c.a.c.b_2() {
            @Override
            public void a(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                String macAddress = new String(bluetoothGattCharacteristic.getValue());
                log.debug("$$$$$$$$$$$$$$$ mac read onSuccess" + " macAddress:" + macAddress);
                discoveryListener.setDevice(new DeviceDiscovered("192.168.99.99", macAddress, "SKY2"));
                postResultCode(SkyBleProtocol.RESULT_SUCCESS);
            }

            @Override
            public void a(BleException e) {
                postResult(SkyBleProtocol.RESULT_BLE_ERROR, e.toString());
            }
        });

    }

    /**
     * A connected status goes straight to the MAC read. Any other status restarts the full write
     * from clearSsid.
     */
    public void readWifiStatus() {

        a("00001803-0000-1000-8000-00805f9b34fb", "00003a01-0000-1000-8000-00805f9b34fb", new c.c.a.c.b_2() {
            @Override
            public void a(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                int result = SkyBleProtocol.parseStatus(bluetoothGattCharacteristic.getValue());
                log.debug("$$$$$$$$$$$$$$$ readWifiStatus:" + result);
                if (result == SkyBleProtocol.STATUS_CONNECTED) {
                    readMacAddress();
                } else {
                    //没查询到mac，连接WiFi是否成功。
                    clearSsid();
                }
            }

            @Override
            public void a(BleException e) {
                log.debug("$$$$$$$$$$$$$$$ readWifiStatus onFailure:"+e.toString());
                postResult(SkyBleProtocol.RESULT_BLE_ERROR, e.toString());

            }
        });


    }

    /**
     * readWifiStatus can lead to a new polling round, so the counter returns to 1 and that round
     * gets the full attempt budget.
     */
    public void restartWifiStatusCheck() {
        readWifiStatus();
        wifiQueryAttempt = 1;
    }

    public void startWifiConfig() {
        a("00001804-0000-1000-8000-00805f9b34fb", "00003a03-0000-1000-8000-00805f9b34fb", SkyBleProtocol.commandBytes(SkyBleProtocol.CMD_START_WIFI_CONFIG), new c.c.a.c.b_2() {
            @Override
            public void a(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                log.debug("$$$$$$$$$$$$$$$ startWifiConfig onSuccess:");
                queryWifiConfig();
            }

            @Override
            public void a(BleException e) {
                postResult(SkyBleProtocol.RESULT_BLE_ERROR, e.toString());
            }
        });

    }


    /**
     * Empty label for codes that carry no exception text.
     */
    private void postResultCode(int resultCode) {
        postResult(resultCode, "");
    }

    private void postResult(int resultCode, String label) {
        // Every outcome leaves as a LabeledCode through EventBus.getDefault(). Nothing is returned
        // to the caller.
        org.greenrobot.eventbus.EventBus.getDefault().b(new LabeledCode(resultCode, label));
    }


    /**
     * Same chunking as writeSsid, but sent to 3a02 of service 1802. Only the length is logged.
     */
    public void writePassword(byte[] value) {

        log.debug(">>>>>>>>>>>>>>>>>>>>>>>>>write Password, length:" + value.length);

        if (value.length > chunkSize) {
            passwordFitsInOneChunk = false;
            byte[] chunk1 = SkyBleProtocol.subBytes(value, 0, chunkSize);
            a("00001802-0000-1000-8000-00805f9b34fb", "00003a02-0000-1000-8000-00805f9b34fb",
                    chunk1, passwordChunkCallback);
            pendingPasswordBytes = SkyBleProtocol.subBytes(value, chunkSize, value.length - chunkSize);
        } else {
            passwordFitsInOneChunk = true;
            a("00001802-0000-1000-8000-00805f9b34fb", "00003a02-0000-1000-8000-00805f9b34fb",
                    value, passwordChunkCallback);
        }

    }





}
