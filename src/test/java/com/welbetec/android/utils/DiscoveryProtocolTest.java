/*
 * Checks how DiscoveryProtocol builds its ping and request packets and how it parses discovery
 * answers. answer() assembles each answer the way it arrives: the first eight bytes of the ping
 * packet, then two ints, then the ASCII id and type, all in a zero-filled 4096-byte buffer.
 */
package com.welbetec.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welbetec.android.model.DeviceDiscovered;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryProtocolTest {

    /** An answer as the app receives it: prefix, command, size, id, type, then the rest of its 4 KB buffer. */
    private static byte[] answer(int cmd, int size, String idAndType) {
        byte[] prefix = Arrays.copyOf(DiscoveryProtocol.buildPingPacket(), 8);
        // ByteBuffer writes ints big-endian by default. That matches the command bytes, such as 0,
        // 0, 0, 1, that end the ping packet.
        return ByteBuffer.allocate(4096).put(prefix).putInt(cmd).putInt(size).put(idAndType.getBytes()).array();
    }

    @Test
    public void pingAndRequestShareThePrefixAndDifferInTheCommand() {
        byte[] ping = DiscoveryProtocol.buildPingPacket();
        byte[] request = DiscoveryProtocol.buildRequestPacket();
        assertEquals(12, ping.length);
        assertArrayEquals(Arrays.copyOf(ping, 8), Arrays.copyOf(request, 8));
        assertArrayEquals(new byte[]{0, 0, 0, 1}, Arrays.copyOfRange(ping, 8, 12));
        assertArrayEquals(new byte[]{0, 0, 0, 3}, Arrays.copyOfRange(request, 8, 12));
    }

    @Test
    public void answerGivesIdAndTypeOfTheSizeItStates() {
        // A size of 16 covers the 12-character id plus the 4-character type, and the parser is
        // expected to split them at that point.
        DeviceDiscovered device = DiscoveryProtocol.parseDiscoveryResponse("127.0.0.1", answer(2, 16, "0405002030A1SKY2"));
        assertEquals("127.0.0.1", device.getIp());
        assertEquals("0405002030A1", device.getDeviceId());
        assertEquals("SKY2", device.getDeviceType());
    }

    @Test
    public void otherCommandsBadPrefixesAndOversizedAnswersAreRefused() {
        // Three answers are refused: one with command 1 instead of 2, one stating a size of 5000
        // (beyond the 4096-byte buffer) in an array cut to 40 bytes, and one whose first byte has
        // its lowest bit flipped.
        assertNull(DiscoveryProtocol.parseDiscoveryResponse("127.0.0.1", answer(1, 16, "0405002030A1SKY2")));
        assertNull(DiscoveryProtocol.parseDiscoveryResponse("127.0.0.1", Arrays.copyOf(answer(2, 5000, "0405002030A1SKY2"), 40)));
        byte[] badPrefix = answer(2, 16, "0405002030A1SKY2");
        badPrefix[0] ^= 1;
        assertNull(DiscoveryProtocol.parseDiscoveryResponse("127.0.0.1", badPrefix));
    }
}
