// Stand-in for Broadcom's Cooee library (com.broadcom.cooee; a vendor jar with a native library that no
// registry serves): the members the app calls. There is no radio here: each send hands the SSID, password
// and the phone's IP to the station stand-ins of stubs/devices, then waits one packet interval.
package com.broadcom.cooee;

import stubdevices.SkyStation;

public class Cooee {

    private static int packetIntervalMs = 16;

    public static void send(String ssid, String password, int ip) {
        SkyStation.hearCooee(ssid, password);
        try {
            Thread.sleep(packetIntervalMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void SetPacketInterval(int intervalMs) {
        packetIntervalMs = intervalMs;
    }
}
