// Stand-in for the FastBle library (com.clj.fastble; no registry serves it): the members the app calls.
// There is no radio here: a scan finds the station stand-ins of stubs/devices that advertise the name,
// and reads and writes go to that station's characteristics. Callbacks come on the main thread.
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.bluetooth.BleGattCallback;
import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.exception.BleException;

import java.util.UUID;

import stubdevices.SkyStation;

public class BleManager {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SkyStation connected;
    private BluetoothGatt gatt;

    public boolean isSupportBle() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public boolean isBlueEnable() {
        return isSupportBle() && BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    /** The stand-in's scan answers at once, so it is never still scanning. */
    public boolean isInScanning() {
        return false;
    }

    public boolean isConnectingOrConnected() {
        return connected != null;
    }

    /**
     * Scans for a station advertising deviceName and connects to the first one found.
     */
    public void connectDevice(final String deviceName, long timeOut, final BleGattCallback callback) {
        final SkyStation station = SkyStation.nearby(deviceName);
        connected = station;
        gatt = station == null ? null : BluetoothAdapter.getDefaultAdapter().getRemoteDevice(station.getBleAddress()).connectGatt(null, false, callback);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (station == null) {
                    callback.onConnectFailure(new BleException("no device named " + deviceName + " found"));
                } else {
                    callback.onConnectSuccess(gatt, BluetoothGatt.GATT_SUCCESS);
                }
            }
        });
    }

    public void writeDevice(final String uuidService, final String uuidWrite, final byte[] data, final BleCharacterCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean written = connected != null && connected.gattWrite(uuidService, uuidWrite, data);
                if (callback != null) answer(callback, uuidWrite, written ? data : null);
            }
        });
    }

    public void readDevice(final String uuidService, final String uuidRead, final BleCharacterCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                answer(callback, uuidRead, connected == null ? null : connected.gattRead(uuidService, uuidRead));
            }
        });
    }

    public void closeBluetoothGatt() {
        if (gatt != null) gatt.close();
        gatt = null;
        connected = null;
    }

    private void answer(BleCharacterCallback callback, String uuid, byte[] value) {
        if (value == null) {
            callback.onFailure(new BleException(connected == null ? "not connected" : "characteristic " + uuid + " refused"));
            return;
        }
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        characteristic.setValue(value);
        callback.onSuccess(characteristic);
    }
}
