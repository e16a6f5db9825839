/*
 * Drives Wi-Fi provisioning of a BLE device over GATT as a chain of asynchronous steps, each
 * started from the previous step's success callback. startConfig reads the Wi-Fi status. If it
 * reports connected, the MAC is read and success posted. Otherwise the SSID is cleared and written
 * from the account token in 20-byte pieces, then finished. The password is cleared and written
 * from the account user id the same way. Configuration is then started and the status polled. Each
 * outcome and BLE failure is posted as a LabeledCode on the default EventBus, and piece state
 * lives in shared fields, so one write sequence runs at a time.
 */
package com.welbetec.android.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.text.TextUtils;

import com.welbetec.android.activities.deviceSetup.SkyBleProtocol;
import com.welbetec.android.account.AccountState;
import com.welbetec.android.account.DevicePatchFactory;
import com.welbetec.android.response.LabeledCode;
import com.welbetec.android.aeris.logging.TaggedLogger;
import com.welbetec.android.model.DeviceDiscovered;
import com.clj.fastble.bluetooth.BleGattCallback;
import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.exception.BleException;

public class SkyBleWifiConfigurator extends com.clj.fastble.BleManager {

    /**
     * Scan timeout in milliseconds passed to every connectDevice call; public, static and mutable,
     * so a change applies to all later connects of any instance.
     */
    public static int scanTimeoutMs = 20000;
    public final TaggedLogger log = new TaggedLogger(15, SkyBleWifiConfigurator.class.getSimpleName());
    /**
     * Starts at 1 and grows by one per status callback. At most 29 statuses are parsed; the 30th
     * callback posts RESULT_TIMEOUT. Only startConfig sets it back to 1.
     */
    int wifiQueryAttempt = 1;
    /**
     * Attempt number at which wifiStatusCallback stops parsing statuses and posts RESULT_TIMEOUT
     * instead.
     */
    int maxWifiQueryAttempts = 30;
    /**
     * Source of the bytes sent to the device: getToken() feeds the SSID write and getUserId() the
     * password write; it is set from outside and used without a null check.
     */
    AccountState credentialsSource;
    /**
     * Receives the DeviceDiscovered that readMacAddress builds before success is posted.
     */
    DevicePatchFactory discoveryListener;

    /**
     * Bytes left after the first piece of a long SSID, sent by ssidChunkCallback on its next
     * success; each long write overwrites it.
     */
    byte[] pendingSsidBytes;
    /**
     * Bytes left after the first piece of a long password, sent by passwordChunkCallback on its
     * next success.
     */
    byte[] pendingPasswordBytes;


    /**
     * Largest payload per characteristic write; longer SSIDs and passwords are split into pieces
     * of this size.
     */
    int chunkSize = 20;
    /**
     * Set by writeSsid and writePassword so the chunk callbacks know whether the piece just
     * written was the last one.
     */
    boolean ssidFitsInOneChunk = false;
    boolean passwordFitsInOneChunk = false;

    /**
     * On success it starts GATT service discovery, which Android needs before the device's
     * characteristics can be read or written. onServicesDiscovered only logs, so nothing chains
     * from it. A connect failure posts RESULT_BLE_ERROR.
     */
    BleGattCallback connectCallback = new BleGattCallback() {
        @Override
        public void onConnectSuccess(BluetoothGatt bluetoothGatt, int i) {
            log.debug("$$$$$$$$$$ onConnectSuccess " + "#######" + "i=" + i);
            bluetoothGatt.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            log.debug("$$$$$$$$$$ onServicesDiscovered " + "#######" + "i=" + status);
        }

        @Override
        public void onConnectFailure(BleException e) {
            log.debug("$$$$$$$$$$ onConnectFailure"+e.toString());
            postResult(SkyBleProtocol.RESULT_BLE_ERROR, e.toString());
        }
    };



/**
 * Links clearSsid to writeSsid: once the clear command is acknowledged, the account token's bytes
 * are written as the new SSID.
 */
BleCharacterCallback clearSsidCallback = new BleCharacterCallback() {
        @Override
        public void onSuccess(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
            log.debug("$$$$$$$$$$$$$$$ clearSsid onSuccess:");
            byte[] valueBytes =credentialsSource.getToken().getBytes();
            writeSsid(valueBytes);
        }

        @Override
        public void onFailure(BleException e) {
           log.debug("$$$$$$$$$$$$$$$ clearSsid onFailure:"+e.toString());
            postResult(SkyBleProtocol.RESULT_BLE_ERROR, e.toString());
        }
    };

/**
 * Keeps the SSID loop going: while the piece just written was not the last, it writes the pending
 * rest, which writeSsid may split again; after the last piece it sends the finish command.
 */
BleCharacterCallback ssidChunkCallback = new BleCharacterCallback() {
        @Override
        public void onSuccess(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
            if (ssidFitsInOneChunk)
                finishSsidWrite();
            else {
                writeSsid(pendingSsidBytes);
            }
        }

        @Override
        public void onFailure(BleException e) {
            log.debug("$$$$$$$$$$$$$$$ clearSsid onFailure:"+e.toString());
            postResult(SkyBleProtocol.RESULT_BLE_ERROR, e.toString());
        }
    };

/**
 * Same loop for the password: it writes the pending rest until the last piece, then calls
 * finishPasswordWrite.
 */
BleCharacterCallback passwordChunkCallback = new BleCharacterCallback() {
        @Override
        public void onSuccess(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
            if (passwordFitsInOneChunk) {
                finishPasswordWrite();
            } else {
                writePassword(pendingPasswordBytes);
            }
        }

        @Override
        public void onFailure(BleException e) {
            log.debug("$$$$$$$$$$$$$$$ clearPassword onFailure:"+e.toString());
            postResult(SkyBleProtocol.RESULT_BLE_ERROR, e.toString());
        }
    };

    BleCharacterCallback wifiStatusCallback = new BleCharacterCallback() {
        @Override
        public void onSuccess(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
            // STATUS_CONFIGURING reads the status again, STATUS_CONNECTED moves on to the MAC
            // read, and STATUS_FAILED and STATUS_ERROR are posted as results. Any other code
            // neither posts nor reads again, which ends the poll.
            if (wifiQueryAttempt < maxWifiQueryAttempts) {
                int resultCode = SkyBleProtocol.parseStatus(bluetoothGattCharacteristic.getValue());
                log.debug("===========queryWifiConfigResult:" + resultCode + " 第" + wifiQueryAttempt + "次");
                if (resultCode == SkyBleProtocol.STATUS_CONNECTED) {
                    readMacAddress();
                } else if (resultCode == SkyBleProtocol.STATUS_FAILED) {
                    postResultCode(SkyBleProtocol.STATUS_FAILED);
                } else if (resultCode == SkyBleProtocol.STATUS_CONFIGURING) {
                    queryWifiConfig();
                } else if (resultCode == SkyBleProtocol.STATUS_ERROR) {
                    postResultCode(SkyBleProtocol.STATUS_ERROR);
                }
            } else {
                //停止
                postResultCode(SkyBleProtocol.RESULT_TIMEOUT);
            }
            // Counted after every successful read, the timeout one included, but not on onFailure;
            // since nothing reads again after a timeout, the count stops there.
            wifiQueryAttempt += 1;
        }

        @Override
        public void onFailure(BleException e) {
            // A read failure ends the poll; the label carries the attempt number reached so far.
            postResult(SkyBleProtocol.RESULT_BLE_ERROR,"Count:"+ wifiQueryAttempt + "queryWifiConfigResult:" + e.toString());
        }
    };

    public void writeSsid(byte[] valueBytes) { //00003a01-0000-1000-8000-00805f9b34fb

        log.debug("$$$$$$$$$$$$$$$ writeSSID:" + new String(valueBytes));

        // Example: a 45-byte value sends 20 bytes and keeps 25 pending. The callback calls
        // writeSsid with those 25, which sends 20 and keeps 5. The 5-byte call is marked final,
        // and its callback calls finishSsidWrite. A value of 20 bytes or fewer, empty included, is
        // one final write.
        if (valueBytes.length > chunkSize) {
            ssidFitsInOneChunk = false;
            byte[] chunk1 = SkyBleProtocol.subBytes(valueBytes, 0, chunkSize);
            writeDevice("00001803-0000-1000-8000-00805f9b34fb", "00003a01-0000-1000-8000-00805f9b34fb", chunk1, ssidChunkCallback);
            pendingSsidBytes = SkyBleProtocol.subBytes(valueBytes, chunkSize, valueBytes.length - chunkSize);
        } else {
            ssidFitsInOneChunk = true;
            writeDevice("00001803-0000-1000-8000-00805f9b34fb", "00003a01-0000-1000-8000-00805f9b34fb", valueBytes, ssidChunkCallback);
        }
    }


    /**
     * Clears the stored password, then writes the account user id as the password. A null or empty
     * user id skips the password write and its finish command and goes straight to
     * startWifiConfig.
     */
    public void writePasswordFromAccount() {

        writeDevice("00001804-0000-1000-8000-00805f9b34fb", "00003a03-0000-1000-8000-00805f9b34fb", SkyBleProtocol.commandBytes(SkyBleProtocol.CMD_CLEAR_PASSWORD), new BleCharacterCallback() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                log.debug("$$$$$$$$$$$$$$$ clearPassword onSuccess:");

                String password = credentialsSource.getUserId();
                if (TextUtils.isEmpty(password)) {
                    startWifiConfig();
                } else {
                    writePassword(password.getBytes());
                }

            }

            @Override
            public void onFailure(BleException e) {
                postResult(SkyBleProtocol.RESULT_BLE_ERROR, e.toString());

            }
        });



    }

    public void clearSsid() {


        writeDevice("00001804-0000-1000-8000-00805f9b34fb", "00003a03-0000-1000-8000-00805f9b34fb",
                SkyBleProtocol.commandBytes(SkyBleProtocol.CMD_CLEAR_SSID), clearSsidCallback);

    }

    /**
     * Scans only when BLE is supported and enabled and no scan or connection is under way, so
     * repeated calls do not start a second scan; otherwise it only logs.
     */
    public void connectToSky() {
        if (isSupportBle() && isBlueEnable()) {
            if (isInScanning()) {
                log.debug("$$$$$$$$$$$$ InScaning...");
            } else if (isConnectingOrConnected()) {
                log.debug("$$$$$$$$$$$$ Connecting or Connected to Sky");
            } else {
                log.debug("$$$$$$$$$$$$ Need ReConnect");
                connectDevice("BSKY", scanTimeoutMs, connectCallback);
            }
        } else {
            log.debug("$$$$$$$$$$$$ BLE not Enable or not Support BLE");
        }
    }
    /**
     * Unlike connectToSky, scans and connects without checking the adapter or an ongoing scan or
     * connection.
     */
    public void connect() {
        connectDevice("BSKY", scanTimeoutMs, connectCallback);
    }

    public void resetWifi() {

        // Sent with a null callback, so this class posts no result for this write, on success or
        // failure.
        writeDevice("00001804-0000-1000-8000-00805f9b34fb",
                "00003a03-0000-1000-8000-00805f9b34fb",
                SkyBleProtocol.commandBytes(SkyBleProtocol.CMD_RESET_WIFI), null);
    }

    public void finishPasswordWrite() {
        writeDevice("00001804-0000-1000-8000-00805f9b34fb", "00003a03-0000-1000-8000-00805f9b34fb", SkyBleProtocol.commandBytes(SkyBleProtocol.CMD_FINISH_PASSWORD), new BleCharacterCallback() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                startWifiConfig();
                log.debug("$$$$$$$$$$$$$$$ finishPasswrod onSuccess:");
            }

            @Override
            public void onFailure(BleException e) {
                postResult(SkyBleProtocol.RESULT_BLE_ERROR, e.toString());
            }
        });

    }

    public void finishSsidWrite() {
        // Once the SSID is finished, the flow moves on to the password.
        writeDevice("00001804-0000-1000-8000-00805f9b34fb", "00003a03-0000-1000-8000-00805f9b34fb", SkyBleProtocol.commandBytes(SkyBleProtocol.CMD_FINISH_SSID), new BleCharacterCallback() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                log.debug("$$$$$$$$$$$$$$$ finishSSID onSuccess:");
                writePasswordFromAccount();

            }

            @Override
            public void onFailure(BleException e) {
                postResult(SkyBleProtocol.RESULT_BLE_ERROR, e.toString());
            }
        });


    }

    public void queryWifiConfig() {
        // Reads the characteristic writeSsid writes to; the answer goes to wifiStatusCallback,
        // which may call this again.
        readDevice("00001803-0000-1000-8000-00805f9b34fb", "00003a01-0000-1000-8000-00805f9b34fb", wifiStatusCallback);

    }

    //00003a02-0000-1000-8000-00805f9b34fb
    public void readMacAddress() {
        readDevice("00001802-0000-1000-8000-00805f9b34fb", "00003a02-0000-1000-8000-00805f9b34fb", new BleCharacterCallback() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                // The raw bytes are decoded with the platform default charset and taken as the MAC
                // text.
                String macAddress = new String(bluetoothGattCharacteristic.getValue());
                log.debug("$$$$$$$$$$$$$$$ mac read onSuccess" + " macAddress:" + macAddress);
                discoveryListener.setDevice(new DeviceDiscovered("192.168.99.99", macAddress, "SKY2"));
                // Posted only after setDevice returns, so the device is recorded before success is
                // announced.
                postResultCode(SkyBleProtocol.RESULT_SUCCESS);
            }

            @Override
            public void onFailure(BleException e) {
                postResult(SkyBleProtocol.RESULT_BLE_ERROR, e.toString());
            }
        });

    }

    public void readWifiStatus() {

        // First step of startConfig: a device already reporting STATUS_CONNECTED skips
        // provisioning and goes to the MAC read; any other status starts the full sequence with
        // clearSsid.
        readDevice("00001803-0000-1000-8000-00805f9b34fb", "00003a01-0000-1000-8000-00805f9b34fb", new BleCharacterCallback() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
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
            public void onFailure(BleException e) {
                log.debug("$$$$$$$$$$$$$$$ readWifiStatus onFailure:"+e.toString());
                postResult(SkyBleProtocol.RESULT_BLE_ERROR, e.toString());

            }
        });


    }

    public void startConfig() {
        readWifiStatus();
        // Reset after the status read is issued; the counter is read only in wifiStatusCallback,
        // reached after the write chain and startWifiConfig succeed or when queryWifiConfig is
        // called directly.
        wifiQueryAttempt = 1;
    }

    /**
     * Asks the user to turn Bluetooth on when it is off; the answer comes back to the activity as
     * request code 1.
     */
    public void setActivity(Activity activity) {
        if (isSupportBle() && !isBlueEnable()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
        }
    }

    public boolean canConnect() {
        return isSupportBle() && isBlueEnable();
    }

    /**
     * True while a station is connected or being connected over BLE, so the Wi-Fi settings go
     * that way instead of by Cooee.
     */
    public boolean isBleSupported() {
        return canConnect() && isConnectingOrConnected();
    }

    public void startWifiConfig() {
        // Its success starts the status poll through queryWifiConfig.
        writeDevice("00001804-0000-1000-8000-00805f9b34fb", "00003a03-0000-1000-8000-00805f9b34fb", SkyBleProtocol.commandBytes(SkyBleProtocol.CMD_START_WIFI_CONFIG), new BleCharacterCallback() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                log.debug("$$$$$$$$$$$$$$$ startWifiConfig onSuccess:");
                queryWifiConfig();
            }

            @Override
            public void onFailure(BleException e) {
                postResult(SkyBleProtocol.RESULT_BLE_ERROR, e.toString());
            }
        });

    }


    private void postResultCode(int resultCode) {
        postResult(resultCode, "");
    }

    /**
     * All results leave this class this way; subscribers get the code and label, and status codes
     * carry an empty label.
     */
    private void postResult(int resultCode, String label) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new LabeledCode(resultCode, label));
    }


    public void writePassword(byte[] value) {

        log.debug(">>>>>>>>>>>>>>>>>>>>>>>>>write Password, length:" + value.length);

        // Same splitting as writeSsid, on the characteristic readMacAddress reads. Example: a
        // 30-byte password goes out as 20 then 10 bytes before finishPasswordWrite. Only the
        // length is logged.
        if (value.length > chunkSize) {
            passwordFitsInOneChunk = false;
            byte[] chunk1 = SkyBleProtocol.subBytes(value, 0, chunkSize);
            writeDevice("00001802-0000-1000-8000-00805f9b34fb", "00003a02-0000-1000-8000-00805f9b34fb",
                    chunk1, passwordChunkCallback);
            pendingPasswordBytes = SkyBleProtocol.subBytes(value, chunkSize, value.length - chunkSize);
        } else {
            passwordFitsInOneChunk = true;
            writeDevice("00001802-0000-1000-8000-00805f9b34fb", "00003a02-0000-1000-8000-00805f9b34fb",
                    value, passwordChunkCallback);
        }

    }





}
