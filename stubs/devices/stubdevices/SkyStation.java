// Device stand-in: a weather station in setup mode, on this machine. It takes the Wi-Fi SSID and password
// over BLE (through the FastBle stand-in: chunked writes, commands, status and MAC reads, as in
// SkyBleProtocol) or from a Cooee broadcast (through the Cooee stand-in), joins the one access point it
// can see when they match, answers the UDP discovery on port 14905 once joined and leaves setup mode on
// the TCP request (port 14095) or the BLE Wi-Fi reset command. Host: system property stubdevices.host.
package stubdevices;

import com.welbetec.android.activities.deviceSetup.SkyBleProtocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class SkyStation {

    public static final String HOST = System.getProperty("stubdevices.host", "127.0.0.1");
    private static final String COMMAND = "00003a03-0000-1000-8000-00805f9b34fb";
    private static final String SSID_STATUS = "00003a01-0000-1000-8000-00805f9b34fb";
    private static final String PASSWORD_MAC = "00003a02-0000-1000-8000-00805f9b34fb";
    private static final List<SkyStation> POWERED = new CopyOnWriteArrayList<>();

    private final String deviceId;
    private final String type;
    private final String bleName;
    private final String apSsid;
    private final String apPassword;
    private final ByteArrayOutputStream ssid = new ByteArrayOutputStream();
    private final ByteArrayOutputStream password = new ByteArrayOutputStream();
    private int status = SkyBleProtocol.STATUS_CONFIGURING;
    private int pollsUntilJoined = -1;
    private volatile boolean joined;
    private volatile boolean inSetupMode = true;
    private DatagramSocket udp;
    private ServerSocket tcp;

    /**
     * deviceId: 12 characters; bleName: the advertised name, or null for a unit without BLE;
     * apSsid/apPassword: the one Wi-Fi network in its range.
     */
    public SkyStation(String deviceId, String type, String bleName, String apSsid, String apPassword) {
        this.deviceId = deviceId;
        this.type = type;
        this.bleName = bleName;
        this.apSsid = apSsid;
        this.apPassword = apPassword;
    }

    public static SkyStation nearby(String bleName) {
        for (SkyStation station : POWERED) {
            if (bleName.equals(station.bleName) && station.inSetupMode) return station;
        }
        return null;
    }

    /** A Cooee broadcast reaches every powered station that is in setup mode and not on a network yet. */
    public static void hearCooee(String ssid, String password) {
        for (SkyStation station : POWERED) {
            if (station.inSetupMode && !station.joined) station.join(ssid, password);
        }
    }

    /** The id as a Bluetooth address when it is 12 hex digits; any other id gets a local address made from its hash. */
    public String getBleAddress() {
        String hex = deviceId.matches("[0-9A-Fa-f]{12}") ? deviceId.toUpperCase(Locale.ROOT)
                : String.format("02%010X", deviceId.hashCode() & 0xFFFFFFFFL);
        return hex.replaceAll("(..)(?!$)", "$1:");
    }

    public boolean isJoined() {
        return joined;
    }

    public boolean isInSetupMode() {
        return inSetupMode;
    }

    public void start() throws IOException {
        udp = new DatagramSocket(14905, InetAddress.getByName(HOST));
        tcp = new ServerSocket(14095, 5, InetAddress.getByName(HOST));
        POWERED.add(this);
        new Thread(this::answerDiscovery, "station-udp").start();
        new Thread(this::answerRequests, "station-tcp").start();
    }

    public void stop() {
        POWERED.remove(this);
        udp.close();
        try {
            tcp.close();
        } catch (IOException ignored) {
        }
    }

    public synchronized boolean gattWrite(String service, String characteristic, byte[] value) {
        if (COMMAND.equals(characteristic) && value.length == 1) {
            return command(value[0]);
        }
        ByteArrayOutputStream target = SSID_STATUS.equals(characteristic) ? ssid : PASSWORD_MAC.equals(characteristic) ? password : null;
        if (target == null) return false;
        target.write(value, 0, value.length);
        return true;
    }

    public synchronized byte[] gattRead(String service, String characteristic) {
        if (SSID_STATUS.equals(characteristic)) {
            // the network answers one poll after the start command
            if (pollsUntilJoined > 0) {
                pollsUntilJoined--;
            } else if (pollsUntilJoined == 0) {
                pollsUntilJoined = -1;
                status = join(text(ssid), text(password));
            }
            return new byte[]{(byte) status};
        }
        if (PASSWORD_MAC.equals(characteristic)) return deviceId.getBytes(StandardCharsets.US_ASCII);
        return null;
    }

    private boolean command(int cmd) {
        switch (cmd) {
            case SkyBleProtocol.CMD_CLEAR_SSID: ssid.reset(); return true;
            case SkyBleProtocol.CMD_CLEAR_PASSWORD: password.reset(); return true;
            case SkyBleProtocol.CMD_FINISH_SSID: return ssid.size() > 0;
            case SkyBleProtocol.CMD_FINISH_PASSWORD: return true;
            case SkyBleProtocol.CMD_START_WIFI_CONFIG:
                status = SkyBleProtocol.STATUS_CONFIGURING;
                pollsUntilJoined = 1;
                return true;
            case SkyBleProtocol.CMD_RESET_WIFI: inSetupMode = false; return true;
            default: return false;
        }
    }

    private synchronized int join(String ssidText, String passwordText) {
        if (!apSsid.equals(ssidText)) return SkyBleProtocol.STATUS_ERROR;
        if (!apPassword.equals(passwordText)) return SkyBleProtocol.STATUS_FAILED;
        joined = true;
        return SkyBleProtocol.STATUS_CONNECTED;
    }

    private static String text(ByteArrayOutputStream bytes) {
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A ping is an 8-byte prefix and the command 1; the answer has the same prefix, command 2, size, id and type. */
    private void answerDiscovery() {
        byte[] buffer = new byte[64];
        while (!udp.isClosed()) {
            try {
                DatagramPacket ping = new DatagramPacket(buffer, buffer.length);
                udp.receive(ping);
                ByteBuffer request = ByteBuffer.wrap(ping.getData(), 0, ping.getLength());
                if (ping.getLength() != 12 || request.getInt(8) != 1 || !joined) continue;
                byte[] id = deviceId.getBytes(StandardCharsets.US_ASCII);
                byte[] model = type.getBytes(StandardCharsets.US_ASCII);
                ByteBuffer answer = ByteBuffer.allocate(16 + id.length + model.length);
                answer.put(ping.getData(), 0, 8).putInt(2).putInt(id.length + model.length).put(id).put(model);
                udp.send(new DatagramPacket(answer.array(), answer.capacity(), ping.getSocketAddress()));
            } catch (IOException e) {
                // closed by stop(), or a bad datagram
            }
        }
    }

    /** The request packet (prefix and command 3) ends setup mode. */
    private void answerRequests() {
        while (!tcp.isClosed()) {
            try (Socket socket = tcp.accept(); InputStream in = socket.getInputStream()) {
                byte[] packet = in.readAllBytes();
                if (packet.length == 12 && ByteBuffer.wrap(packet).getInt(8) == 3) inSetupMode = false;
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }
}
