package com.syretra.homesmart.socketconnection;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.listener.UdpResponceListner;
import com.syretra.homesmart.model.UdpResponse;
import com.syretra.homesmart.service.BackgroundService;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utils.HomeSmartPreference;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * 
 *         This class is an utility to receive text from a Multicast UDP
 *         Socket message and store the box IP it announces.
 */
public class UDPMessenger {

	// //////////////////////////////////////// Protected Fields
	// ////////////////////////////////////////////
	protected static String DEBUG_TAG = UDPMessenger.class.getSimpleName(); // Logging
	protected Context context; // It receives the context when it's created
	protected String TAG; // TAG for log messages
	protected static final Integer BUFFER_SIZE = 4096; // 4Kb buffer to receive
														// the UDP message
	protected int MULTICAST_PORT; // The multicast port to use.

	// ////////////////////////////////////////// Private Fields
	String messageText=null;
	private volatile boolean receiveMessages = false; // Indicates if the message
												// receiver is running.
	private volatile DatagramSocket socket;

	protected Message incomingMessage; // Class holding the incoming message
										// fields.

	public UDPMessenger() {
	}

	/**
	 * Constructor. Initialize the fields.
	 * 
	 * @param context
	 * @param TAG
	 * @param multicastPort
	 * @throws IllegalArgumentException
	 *             if the arguments are wrong.
	 */
	public UDPMessenger(Context context, String TAG, int multicastPort)
			throws IllegalArgumentException {
		// Sanitize 
		if (context == null||TAG==null||TAG.length() == 0||multicastPort<=1024||multicastPort>49151) {
			throw new IllegalArgumentException();
		}
		
		this.context = context.getApplicationContext();
		this.TAG = TAG;
		MULTICAST_PORT = multicastPort;
	}

	/**
	 * Runnable executed by the receiver thread. It creates a MulticastSocket,
	 * receives messages into a 4Kb buffer and notifies the UI listeners.
	 */
	static Runnable receiver;

	/**
	 * A method to receive Multicast UDP messages.
	 * 
	 * @param context Context used to read the Wi-Fi state.
	 * @param TAG Tag for log messages.
	 * @param multicastPort The multicast port to listen on.
	 */
	@SuppressWarnings("unused")
	public void startMessageReceiver(Context context, String TAG, int multicastPort)
			throws BindException {

		this.context = context.getApplicationContext();
		this.TAG = TAG;
		MULTICAST_PORT = multicastPort;

		// 1.- Create the runnable that creates the socket and receives the
		// messages.
		receiver = new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[BUFFER_SIZE];
				DatagramPacket rPacket = new DatagramPacket(buffer, buffer.length);
				MulticastSocket rSocket = null;

				if (rSocket == null) {
					try {
						rSocket = new MulticastSocket(MULTICAST_PORT);
						socket = rSocket;
					} catch (IOException e) {
						Logger.d(DEBUG_TAG,"Impossible to create a new MulticastSocket on port "+ MULTICAST_PORT);
						e.printStackTrace();
						return;
					}
				}

				while (receiveMessages) {
					// Receive the UDP message
					try {
						rSocket.receive(rPacket);
					} catch (IOException e) {

						Logger.d(DEBUG_TAG,"There was a problem receiving the incoming message.");
						e.printStackTrace();
						if (rSocket.isClosed()) {
							break;
						}
						continue;
					}

					if (!receiveMessages) {
						break;
					}

					byte[] data = rPacket.getData();
					int i; // byte array position

					// The message ends at the first zero byte
					for (i = 0; i < rPacket.getLength(); i++) {

						if (data[i] == '\0') {
							break;
						}
					}

					// Build the String with the received message.

					try {
						messageText = new String(data, 0, i, "UTF-8");

					} catch (UnsupportedEncodingException e) {
						Log.d(DEBUG_TAG,"UTF-8 encoding is not supported. Can't receive the incoming message.");
						e.printStackTrace();
						continue;
					}

					try {

						// Keep the message and notify the UI listeners.
						messageTextResponce = messageText;

						Message.getinstance();

						// Received the UDP message
						if (messageText != null) {

							saveIp(messageText);
							saveLocalIp();
							ConstantUtil.isConnectedToLocalNetwork = true;

							for (UdpResponceListner message : HomeSmartApplication.getInstance().getUIListeners(UdpResponceListner.class)) {

								if (messageText != null) {
									message.onSuccessGetUdp(messageText);
								} else {
									message.onErrorGetUdp();
								}

							}

						}

					} catch (Exception e) {
						Logger.e("startMessageReceiver ",e.toString());
					}

				}
				rSocket.close();
			}
		};
		// Enable the receiver loop
		receiveMessages = true;

		// Start the receiver
		if (receiverThread == null || receiverThread.getState() == Thread.State.TERMINATED) {
			receiverThread = new Thread(receiver);
		}
		
		if (!receiverThread.isAlive()) {
			receiverThread.start();
			Logger.d(TAG, "Udp reciving Msg thread start");
		}

	}

	public static Thread receiverThread;

	/**
	 * Stops the Multicast UDP messages receiver.
	 */
	public void stopMessageReceiver() {
		try {
			
			
			receiveMessages = false;
			DatagramSocket s = socket;
			if (s != null) {
				s.close();
			}

		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		}
	}

	String messageTextResponce;
	public String gettextResponse() {
		return messageTextResponce;
	}
	
	 
	private void saveLocalIp()
	{
		
		
		HomeSmartPreference.getInstance().setLocalIp(""+findIp());
	}
	
	private void saveIp(String s)
	{   
		BackgroundService.isRunningIpManager=false;
	
		if(s.contains("{")){
			try{
				UdpResponse udpres=	(UdpResponse) JsonUtil.toModel(s, UdpResponse.class);	
				String ip=udpres.getData();
				 StringTokenizer st2 = new StringTokenizer(ip, ".");
				    StringBuilder roomids = new StringBuilder();
				    for(int j=0;j<4;j++){
				    if(st2.hasMoreTokens()) {
				         roomids.append(Integer.parseInt(st2.nextToken()));
				         roomids.append(".");
				    }
				    }
				    HomeSmartPreference.getInstance().setBoxIp(roomids.toString().substring(0, roomids.toString().length()-1));
			    	Logger.d(TAG + " in saveIp  setip", ""+HomeSmartPreference.getInstance().getBoxIp(""));
			}catch(Exception e){
			    	Logger.d(TAG + " in saveIp setip","Ip Parsing Failed ");
			   
			}
		}  
		else{
		// The last 12 characters hold the IP as four 3-digit groups
		String ipsplit=s.substring(s.length()-12);
		String ipslot[] = ConstantUtil.splitStringEvery(ipsplit, 3);
		HomeSmartPreference.getInstance().setBoxIp(Integer.parseInt(ipslot[0])+"."+Integer.parseInt(ipslot[1])+"."+Integer.parseInt(ipslot[2])+"."+Integer.parseInt(ipslot[3]));
		Logger.d(TAG+"setip----"," saveIp "+HomeSmartPreference.getInstance().getBoxIp(""));
		
		}
	}
	public String getLocalIpAddress() {
	    try {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress()) {                  
	                    return inetAddress.getHostAddress();
	                }           
	            }   
	        }           
	    } catch (Exception ex) {
	        Log.e("IP Address", ex.toString());
	    }
	    return null;

	}
	private String findIp()
	{
		String ipAddress="";
		try{
			WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
			 ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo()
					.getIpAddress());
		}catch(Exception e){
			Logger.e(TAG, e.toString());		}
		return ipAddress;
	}
}
