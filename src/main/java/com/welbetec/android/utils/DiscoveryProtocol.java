/*
 * Builds and parses discovery packets by going through hex strings. Each packet is a fixed 8-byte
 * prefix followed by a 4-byte command. Requests use command 3 and pings use command 1. A valid
 * reply carries command 2, a 4-byte size, a 12-byte device id and then the device type.
 * sendOverTcp opens its own connection to port 14095, writes the packet, and closes the socket.
 */
package com.welbetec.android.utils;

import android.util.Log;

import com.welbetec.android.model.DeviceDiscovered;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class DiscoveryProtocol
{

	public DiscoveryProtocol()
	{}
	
	
	public static byte[] buildRequestPacket()
	{
		return buildPacket(3);
	}
	
	public static byte[] buildPingPacket()
	{
		return buildPacket(1);
	}
	
	private static byte[] buildPacket(int cmd)
	{
		String A = "424c4f4f4d534b59";
		// The parser reads the command as 8 hex characters (4 bytes), so the encoding here has to
		// match that width.
		String B = HexCodec.bytesToHex(HexCodec.intToBytes(cmd));
		String C = A+B;
		byte[] data = HexCodec.hexToBytes(C);
		return data;
	}
	
	
	public static DeviceDiscovered parseDiscoveryResponse(String ipAddr, byte[] data)
	{
		String deviceId = null;
		String deviceType = null;
		String A = HexCodec.bytesToHex(data);
		Log.d("Station Discovery", " Received String: " + A);
		// Prefix matching ignores case because the hex text from bytesToHex may be upper or lower
		// case.
		if (!A.toLowerCase().startsWith("424c4f4f4d534b59".toLowerCase())) return null;
		int pos = 16;
		// 56 hex characters is the smallest header: 16 for the prefix, 8 for the command, 8 for
		// the size and 24 for the id.
		if (A.length() < pos + 8 + 8 + 24) return null;
		String B = A.substring(pos, pos + 8);
		int cmd = HexCodec.bytesToInt(HexCodec.hexToBytes(B));
		if (cmd != 2) return null;
		pos += B.length();
		String C = A.substring(pos, pos + 8);
		int size = HexCodec.bytesToInt(HexCodec.hexToBytes(C));
		Log.d("Station Discovery", " Size Hex: " + C);
		Log.d("Station Discovery", " Size: " + size);
		pos += C.length();
		String D = A.substring(pos, pos + 24);
		deviceId = HexCodec.hexToAscii(D);
		Log.d("Station Discovery", " Device ID Hex: " + D);
		Log.d("Station Discovery", " Device ID: " + deviceId);
		pos += D.length();
		// The size counts the 12 id bytes plus the type bytes. For example, size 20 leaves 8 type
		// bytes, which is 16 hex characters. The long cast keeps a huge size from overflowing the
		// bounds check.
		if (size < 12 || pos + (long) (size - 12) * 2 > A.length()) return null;
		String E = A.substring(pos, pos + (size - 12) * 2);
		deviceType = HexCodec.hexToAscii(E);
		Log.d("Station Discovery", " Device Type Hex: " + E);
		Log.d("Station Discovery", " Device Type: " + deviceType);
		DeviceDiscovered d = new DeviceDiscovered(ipAddr, deviceId, deviceType);
		return d;
	}
	
	public static byte[] sendOverTcp(Socket socket, String serverAddr, byte[] data) throws IOException
	{
		byte[] buffer = null;
		try
		{
			// The socket passed in is replaced by a new connection, so the caller's socket is not
			// the one written to or closed.
			socket = new Socket(serverAddr, 14095);
			// Reads on this socket time out after INTERVAL_LISTEN_TIMEOUT milliseconds (25
			// seconds).
			socket.setSoTimeout(INTERVAL_LISTEN_TIMEOUT);
			OutputStream outToServer = socket.getOutputStream();
			DataOutputStream out = new DataOutputStream(outToServer);
			Log.d("Station Discovery", "TCP: Sending: " + HexCodec.bytesToHex(data));
			out.write(data);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			// The finally block closes the connection whether the write succeeded or threw. A
			// close failure is only printed.
			if (socket!=null && !socket.isClosed())
			{
				try
				{
					socket.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return buffer;
		
	}
	
	
	
	private static final int INTERVAL_LISTEN_TIMEOUT = 25000;
	
}
