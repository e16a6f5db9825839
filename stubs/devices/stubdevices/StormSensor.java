// Device stand-in: a storm (rain and wind) sensor on this machine. It answers the app's 8-byte UDP probe
// on port 60000 with its identity as JSON, the probe's bytes echoed as Header. Host: system property
// stubdevices.host.
package stubdevices;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class StormSensor {

    private final String deviceId1;
    private final String deviceId2;
    private DatagramSocket udp;

    public StormSensor(String deviceId1, String deviceId2) {
        this.deviceId1 = deviceId1;
        this.deviceId2 = deviceId2;
    }

    public void start() throws IOException {
        udp = new DatagramSocket(60000, InetAddress.getByName(SkyStation.HOST));
        new Thread(this::answerProbes, "storm-udp").start();
    }

    public void stop() {
        udp.close();
    }

    private void answerProbes() {
        byte[] buffer = new byte[64];
        while (!udp.isClosed()) {
            try {
                DatagramPacket probe = new DatagramPacket(buffer, buffer.length);
                udp.receive(probe);
                if (probe.getLength() != 8) continue;
                StringBuilder header = new StringBuilder();
                for (int i = 0; i < 8; i++) header.append(String.format("%02X", probe.getData()[i]));
                byte[] answer = new JSONObject().put("Header", header).put("Type", "1").put("DeviceID1", deviceId1)
                        .put("DeviceID2", deviceId2).put("Version1", "1.0.0").put("Version2", "1.0.0")
                        .put("Version3", "1.0.0").put("Result", "1").toString().getBytes(StandardCharsets.US_ASCII);
                udp.send(new DatagramPacket(answer, answer.length, probe.getSocketAddress()));
            } catch (IOException | JSONException e) {
                // closed by stop(), or a bad datagram
            }
        }
    }
}
