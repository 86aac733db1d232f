/*
 * Runs a two-way audio call with a peer found on the local network. A listener thread bound to UDP
 * port 5556 takes the sender of the first datagram as the peer, sets tcp_block and opens a TCP
 * connection to it on port 2002; that socket's open lifetime is the call's lifetime. While it
 * stays open, one thread records the microphone and sends PCM datagrams to the peer's port 5003,
 * another receives datagrams on local port 5001 and plays them through the AudioTrack, and a timer
 * checks every 5 seconds that the peer is reachable. When the TCP reader ends, its finally block
 * closes the sockets and timer and clears tcp_block so a new datagram can start the next call; the
 * reject button and onDestroy tear everything down through releaseCall.
 */
package com.syretra.homesmart.test;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.syretra.homesmart.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class Two_way_soft extends Activity{
	
	static final String LOG_TAG = "UdpStream";
	
	
	static final int AUDIO_PORT = 5001;  
	private static final int UDP_SERVER_PORT = 5556;
	private static final int tcp_port = 2002;
	  
	Button callreject,connect_status;
	
	AudioTrack track;
	AudioRecord recorder; 
	int mic_buff;
	
	/**
	 * Used as both the AudioTrack buffer size and the receive buffer for one datagram; at 8000 Hz,
	 * stereo, 16-bit a frame is 4 bytes, so 4000 bytes hold 1000 frames, 125 ms of audio. Longer
	 * datagrams are cut to this length by receive.
	 */
	static final int BUF_SIZE = 4000; 
	static final int SAMPLE_INTERVAL = 50; 
	static final int SAMPLE_RATE = 8000;
	/**
	 * Remote port on the peer that mic datagrams go to, unlike AUDIO_PORT, which is bound locally
	 * for incoming audio.
	 */
	static final int AUDIO_PORT_SND=5003;
	
	Thread thrd;
	
	/**
	 * Target for reads from the TCP stream; its contents are never looked at, the reads only wait
	 * for the peer to close the connection.
	 */
	char[] buff = new char[1024];  
	InputStreamReader inputStreamReader = null;
	BufferedReader bufferedReader = null;
	InetAddress clientAddr = null;
	
	Socket socket = null;
	DatagramSocket datagramSocket=null;
	Timer tcpTimer;
	DatagramSocket recvSock;
	
	String addr;
	String buf_length;
	
	AudioManager audioManager;
	
	/**
	 * doorpacket is true from a successful TCP connect until teardown; tcp_block is true from the
	 * datagram that starts a call until RunTcpClient's finally block, and while it is true the UDP
	 * listener drops packets. These flags are read and written from different threads.
	 */
	Boolean doorpacket=false;
	Boolean tcploop=false;
	Boolean tcp_block=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_way_soft);
		
		RunUdpClient();

        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Communication mode with speakerphone on routes playback to the loudspeaker and unmutes
        // the mic for the call.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);
        audioManager.setMicrophoneMute(false);
  
        // 3 is AudioManager.STREAM_MUSIC and 1 is AudioTrack.MODE_STREAM, so audio is pushed with
        // write() as each datagram arrives rather than loaded once.
        track = new AudioTrack(3, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, 
        		AudioFormat.ENCODING_PCM_16BIT, BUF_SIZE, 1);  
        
		connect_status = (Button)findViewById(R.id.button3);
		
        callreject = (Button)findViewById(R.id.callreject);
    	callreject.setOnClickListener(new View.OnClickListener() 
    	{
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) 
			{
				// Audio routing is reset before releaseCall closes the sockets; finish() later
				// leads to onDestroy, which calls releaseCall a second time.
				track.pause();   
		    	audioManager.setMicrophoneMute(true);
		    	audioManager.setSpeakerphoneOn(false);
		    	audioManager.setMode(AudioManager.MODE_NORMAL);
		    	releaseCall();
		    	
		    	finish(); 
			}
		});
        
	}
	
	 /**
	  * Binds UDP port 5556 on a new thread and receives forever; a datagram's payload is ignored
	  * and only its source address is used. The loop ends only through an exception, for example
	  * when releaseCall closes datagramSocket, after which the finally block closes the socket and
	  * no further call can start in this activity.
	  */
	 private void RunUdpClient() {
	        Thread thr = new Thread(new Runnable() {
	        	
	            @Override
	            public void run() {
	                try {  
	                	System.out.println("Connecting..........");  
	                	datagramSocket = new DatagramSocket(UDP_SERVER_PORT);
	                	System.out.println(".......CONNECTED....");  
	                	
	                	
	                	while (true) {  
	                    	byte[] buf = new byte[1024];  
	                		DatagramPacket packet = new DatagramPacket(buf, buf.length);
	                		datagramSocket.receive(packet);  
	                		// Packets arriving during a call are dropped so clientAddr cannot
	                		// change under the running audio threads, which read it.
	                		if(tcp_block)
	                			continue;
	                		clientAddr = packet.getAddress();
	                		addr=clientAddr.toString();
	                		if(clientAddr!=null)
		                   	{
	                			if(!tcp_block)
	                			{
		                			System.out.println("Received ip from udp  :---" + clientAddr);  
		                			// Set before the TCP thread starts so later datagrams are
		                			// ignored; only RunTcpClient's finally block clears it.
		                			tcp_block=true;
		                			RunTcpClient();
		                			tcploop=false; 
	                			}
		                   	}
	                		else 
	                		{
		                   		System.out.println("else clientaddr is null");
		                   	}
	                		
	                	}
	                					
	                	
	                } catch (SocketException e) {  
	                	e.printStackTrace();
	                	System.out.println("inside Socket Exception");
	                } catch (UnknownHostException e) {  
	                	e.printStackTrace();
	                	System.out.println("inside Unknownhost Exception");
	    			} catch (SocketTimeoutException e) {
	    				System.out.println("udp socket exception");
	    				e.printStackTrace();
	    			} catch (IOException e) {
	    				System.out.println("inside IO Exception");
						e.printStackTrace();
					}catch (Exception e) {
						System.out.println("inside Exception");
						e.printStackTrace();
					} finally {
	                    if (datagramSocket != null) {
	                        datagramSocket.close();
	                        System.out.println("inside Finally to close datagram socket");
	                    }else
					System.out.println("inside 10");
	                }  
	            }  
	        });  
	        thr.start();  
	 }
	 
	 /**
	  * Connects to clientAddr on port 2002 on a new thread. After connecting it starts the mic
	  * sender, the audio receiver and the reachability timer, then blocks reading the stream until
	  * the peer closes it or the socket is closed; every exit path reaches the finally block,
	  * which tears the call down.
	  */
	 private void RunTcpClient()
	 {
		 System.out.println("inside tcp/ip program");
			Thread tcpsocket = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						System.out.println("inside tcp/ip thread");  
						socket = new Socket(clientAddr, tcp_port);
						doorpacket=true;
						
						runOnUiThread(new Runnable() 
						{
							  @Override
							  public void run() 
							  {
								connect_status.setBackgroundResource(R.drawable.arrow_button);
							  }
						 });
						
						// socket must already be assigned here: both audio methods capture it as
						// session, and the sender stops once it is closed.
						SendMicAudio();
						RecvAudio();
						
						TcpNetwork();
						
						System.out.println("tcp conected");    

						inputStreamReader = new InputStreamReader(socket.getInputStream());
						System.out.println(" Inside inputstream3");
						bufferedReader = new BufferedReader(inputStreamReader);
						
						while(true && bufferedReader!=null ) 
						{
							// read returns -1 when the peer closes the connection; a close from
							// TcpNetwork or releaseCall makes it throw instead, landing in the
							// catches.
							if (bufferedReader.read(buff) == -1)
								break;
							System.out.println("while loop"); 
							
						
						}
						
							
					} 

					catch (SocketException e) {
						System.out.println("Connection not established" + e);

					}

					catch (SocketTimeoutException e) {
						System.out.println("Connection timeout" + e);

					}

					catch (IOException e) {
						System.out.println("IO is not receiving" + e);
						
					}

					catch (Exception e) {
						System.out.println("Exception in socket" + e);

					}
					finally{
						System.out.println("finally block");
						if (tcpTimer != null)
							tcpTimer.cancel();
						try {
							if (socket != null)
								socket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Closing recvSock makes the receive blocked in RecvAudio throw, ending
						// that thread and freeing port 5001 for the next call.
						if (recvSock != null)
							recvSock.close();
						// Clearing tcp_block lets the UDP listener accept the next datagram and
						// start a new call.
						tcp_block=false;
						doorpacket=false;
						
						runOnUiThread(new Runnable() 
						{
							  @Override
							  public void run() 
							  {
								connect_status.setBackgroundResource(R.drawable.backimg);
							  }
						 });
						
						}
					}
			});
			tcpsocket.start();
	 }
	 /**
	  * Creates a timer kept in tcpTimer so teardown can cancel it. Each run waits up to 1000 ms
	  * for clientAddr to answer; if it does not, the TCP socket is closed, which ends the blocked
	  * read in RunTcpClient and runs its teardown, and the timer cancels itself.
	  */
	 public void TcpNetwork() 
	 {
		 Timer timer4 = new Timer(); 
		tcpTimer = timer4;
		TimerTask timerTask4 = new TimerTask() {

			@Override
			public void run() { 

				try {
					
					
						if(clientAddr.isReachable(1000))
						{
							System.out.println("Connected with.........." +clientAddr );
						}
						else
						{
							System.out.println("Disconnected with........"+clientAddr );
							socket.close();
							
							timer4.cancel();
						}
					}
				
				catch (SocketException e) {
					System.out.println("Connection not established" + e);

				}

				catch (SocketTimeoutException e) {
					System.out.println("Connection timeout" + e);

				}

				catch (IOException e) {
					System.out.println("IO is not receiving" + e);

				}

				catch (Exception e) {
					System.out.println("Exception in socket" + e);

				}

			}
		};
		// First check 2500 ms after the call connects, then every 5000 ms.
		timer4.schedule(timerTask4, 2500,5000); 
	  
	}
	 
	 
	/**
	 * Binds local UDP port 5001 on a new thread and writes each datagram's bytes to the track. The
	 * socket is published in recvSock so teardown can close it; if the TCP socket is already
	 * closed at that point the socket is closed at once, so the first receive throws and the
	 * thread ends.
	 */
	public void RecvAudio()
	{
		Log.e("inside","inside reccaudio");
		final Socket session = socket;
		thrd=new Thread(new Runnable()
		{
			
			@Override
			public void run() 
			{
				Log.e("inside","inside recvaudio run");
				track.play();   
				try 
				{
					Log.e(LOG_TAG, "inside recvaudio try");  
					DatagramSocket sock = new DatagramSocket(AUDIO_PORT);  
					
					byte[] buf = new byte[BUF_SIZE];  
					recvSock = sock;
					if (session.isClosed())
						sock.close();
					Log.d(LOG_TAG, "............Receiving audio....");
					while (true) 
					{  
			
						DatagramPacket pack = new DatagramPacket(buf, buf.length);  
						sock.receive(pack);  
						buf_length = new String(buf,0,pack.getLength());
						// In stream mode write blocks until the bytes are queued; each datagram is
						// played at its own length, so its bytes must be 16-bit stereo PCM at 8000
						// Hz to play correctly.
						track.write(pack.getData(), 0,pack.getLength()); 
					}  
				} catch (SocketException se) 
				{  
					Log.e(LOG_TAG, "SocketException: " + se.toString());  
				} catch (IOException ie) 
				{  
					Log.e(LOG_TAG, "IOException" + ie.toString()); 
				} 
			}

			
		});
		thrd.start();
	}
	
	/**
	 * Records from the voice communication source at 8000 Hz, stereo, 16-bit and sends each chunk
	 * as a datagram to clientAddr on port 5003 from an unbound local port, until the captured TCP
	 * socket is closed. The recorder and socket are released in finally whatever ends the loop.
	 */
	public void SendMicAudio()
	{
		
		
		// Logs mic_buff before the thread computes it, so this shows 0 on the first call and the
		// last read count after that.
		Log.e(LOG_TAG, "minBufSize: " + mic_buff);
		final Socket session = socket;
	
		 Thread thrd = new Thread(new Runnable()
		 {
		     @Override
		  		public void run() 
		     {
		    	 Log.e(LOG_TAG, "start SendMicAudio thread, thread id: " + Thread.currentThread().getId());
		    	 DatagramSocket sock = null;
		    	 AudioRecord rec = null;
		    	 
		         try 
		         {
		        	 // The buffer is exactly the minimum recorder buffer, so each datagram carries
		        	 // at most that many bytes.
		        	 mic_buff=AudioRecord.getMinBufferSize(SAMPLE_RATE,AudioFormat.CHANNEL_CONFIGURATION_STEREO,AudioFormat.ENCODING_PCM_16BIT);
		        	 byte [] buf=new byte[mic_buff];
		        	 sock = new DatagramSocket();
					 recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE,  
							AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT, mic_buff);
					 rec = recorder;
					 Log.d("VS", "Recorder initialized"); 
					 recorder.startRecording();  
				            
				            while(!session.isClosed())
				            {  
				            	// read returns the byte count or a negative error code, which
				            	// overwrites mic_buff; Math.max keeps the packet length at zero or
				            	// more, since DatagramPacket rejects a negative length, and only
				            	// positive reads are sent.
				            	mic_buff = rec.read(buf,0, buf.length);

				            	 	DatagramPacket pack = new DatagramPacket(buf,Math.max(mic_buff,0), clientAddr,AUDIO_PORT_SND);
				            	if(mic_buff>0)
									sock.send(pack);
				            }    
		         } 	catch (SocketException e1) {
					 Log.e(LOG_TAG, "SocketException");
				} catch (UnknownHostException e1) {
					 Log.e(LOG_TAG, "UnknownHostException");
				} catch (IOException e1) {
					 Log.e(LOG_TAG, "IOException");
				} finally {
					if (rec != null)
						rec.release();
					if (sock != null)
						sock.close();
				}
		     }
		 });
		 thrd.start();
	}

	/**
	 * Closes every resource the call may hold, each behind a null check since a call may not have
	 * reached it; closing datagramSocket also ends the UDP listener's receive loop. The track is
	 * released last, after the sockets that feed it are closed.
	 */
	private void releaseCall()
	{
		if (datagramSocket != null)
			datagramSocket.close();
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (tcpTimer != null)
			tcpTimer.cancel();
		if (recvSock != null)
			recvSock.close();
		track.release();
	}

	@Override
	protected void onDestroy() {
		releaseCall();
		super.onDestroy();
	}
}
