/*
 * Finds a Storm device on the local Wi-Fi network over UDP broadcast. searchStorm sends a fixed
 * probe to the subnet broadcast address, waits for one reply, parses it into a StormBind and posts
 * the result on the default EventBus. wifiManager must be set before searching, because
 * getBroadcastAddress reads DHCP data from it, and the calling thread blocks through each socket
 * timeout.
 */
package com.welbetec.android.utils;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.welbetec.android.aeris.logging.TaggedLogger;
import com.welbetec.android.response.StormBindWrapper;
import com.welbetec.android.model.StormBind;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class StormSearcher {

	WifiManager wifiManager = null;
	public final TaggedLogger logger = new TaggedLogger(15, StormSearcher.class.getSimpleName());

	public StormSearcher() {
	}
	
	private StormBind parseStormBind(DatagramPacket packet){

        InetAddress address = packet.getAddress();
        // A packet left unfilled when receive times out has no address, so it yields null.
        if(address != null){
            int port = packet.getPort();
            String ipAddress = address.getHostAddress();
            // getData returns the whole 200-byte buffer, not just the bytes received, so the text
            // is cut after its last "}" before JSON parsing.
            String dataInString = HexCodec.hexToAscii(HexCodec.bytesToHex(packet.getData()));
            if(!TextUtils.isEmpty(dataInString)){

                int lastStopIndex = dataInString.lastIndexOf("}");

                if(lastStopIndex > 0){

                    dataInString = dataInString.substring(0, lastStopIndex + 1);
                    StormBind bind = StormBind.fromJsonString(dataInString);

                    // Only the exact version pair checked here is changed; any other version
                    // values pass through as received.
                    if(!TextUtils.isEmpty(bind.getVersion2()) && bind.getVersion2().equals("1.1.11"))
                    {
                        if(!TextUtils.isEmpty(bind.getVersion3()) && bind.getVersion3().equals("1.0.1")){
                            bind.setVersion3("2.1.21");
                        }
                    }

                    return bind;
                }
            }
        }
        return null;
	}

    /**
     * Payload broadcast to discover a Storm device.
     * @return byte[]
     */
	private static byte[] getProbeMessage(){
        
        return HexCodec.hexToBytes("424C4F4F4D534B59");
	}
	
	public void searchStorm(){
		
		byte[] sendData = StormSearcher.getProbeMessage();
        String sendDataInString = HexCodec.bytesToHex(sendData);
        logger.debug("======send:" + sendDataInString);
        DatagramPacket receivePacket = null;
        StormBind bind = null;
        
        // Makes up to 10 tries with a 5 s receive timeout each. A null bind is still posted after
        // all tries, so listeners must handle a null result.
        for (int i = 0; i < 10; i++) {
        	
        	logger.debug("######## search Strom try times =" + i);
        	receivePacket = sendAndReceive(60000, sendData, 50000, 200);
            bind = parseStormBind(receivePacket);
            if(bind != null)
            	break;
		}

        EventBus.getDefault().post(new StormBindWrapper(bind));
	}

    public DatagramPacket sendAndReceive(int broadcastPort, byte[] sendData, int socketPort, int resBufferLength){

             DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, getBroadcastAddress(), broadcastPort);
             byte[] receiveData = new byte[resBufferLength];
             DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
            
             DatagramSocket socket = null;
             try {
                     // Binds local port 50000 on each try; the socket is closed in finally, which
                     // frees the port for the next attempt.
                     socket = new DatagramSocket(socketPort);
                     socket.setBroadcast(true);
                     socket.setSoTimeout(5000);
                     socket.send(sendPacket);                
                     // A timeout or any other IOException is swallowed, and the packet is returned
                     // empty.
                     socket.receive(receivePacket);
                    }
            catch (IOException e) {
                    }
             finally{
                 
                        logger.debug("excute finally  close socket");
                        if(socket!=null && !socket.isClosed())
                        socket.close();
                  }
            return receivePacket;
    }
    
	/**
     * 获取广播地址
     */
    public InetAddress getBroadcastAddress() {
    	
       DhcpInfo dhcp = wifiManager.getDhcpInfo();

       int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
       byte[] quads = new byte[4];
       for(int k = 0; k < 4; k ++)
           quads[k] = (byte) (broadcast >> (k * 8));
        
        try {
			return InetAddress.getByAddress(quads);
		} catch (UnknownHostException e) {
			
			e.printStackTrace();
		}
        
		return null;
    }
}
