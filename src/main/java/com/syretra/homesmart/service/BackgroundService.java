/*
 * Runs as an Android service that keeps two links to the box open: a TCP socket to the box IP
 * stored in preferences, and a WAMP websocket subscription to a cloud server. Every JSON message
 * from either link is split into objects and sent by its "cmd" field to preferences,
 * DataController, bell and call listeners, registered UI listeners and a log uploader.
 * onStartCommand opens the push client first and then starts the socket thread, which calls
 * socketConnection repeatedly until the retry limit is reached. Push messages are handled only
 * while isSocketConnected is false. The static flags and socket_hc are shared by the threads here,
 * by other classes, and by the methods that write fixed packets to the socket.
 */
package com.syretra.homesmart.service;

import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.text.format.Formatter;

import com.dalretra.tutorial_3.Tutorial3;
import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.HomeActivity;
import com.syretra.homesmart.activity.LoadingActivity;
import com.syretra.homesmart.controller.DataController;
import com.syretra.homesmart.dao.MyHomeSmartDao;
import com.syretra.homesmart.listener.BellRingListener;
import com.syretra.homesmart.listener.DuBusyInCallListner;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.listener.SocketConnectivityListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.SingleJsonModel;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.requester.IReportDbLogRequester;
import com.syretra.homesmart.requester.IReportLogRequesterRunnable;
import com.syretra.homesmart.requester.IReportNewBoxOrClientRegistratorRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

import ws.wamp.jawampa.WampClient;
import ws.wamp.jawampa.WampClientBuilder;
import ws.wamp.jawampa.connection.IWampConnectorProvider;
import ws.wamp.jawampa.transport.netty.NettyWampClientConnectorProvider;

public class BackgroundService extends Service {
	private String TAG = BackgroundService.class.getSimpleName();
	/**
	 * 60 * 60 * 1000 = 3,600,000 ms, one hour. A read that gets no data for that long throws,
	 * which ends the read loop and leads to a reconnect.
	 */
	private static final int SOCKET_TIME_OUT = 60 * 60 * 1000;
	/**
	 * Static, so it survives from one socketConnection call to the next. It is reset to 0 on each
	 * successful connect and at thread start, and incremented in the finally block of every
	 * attempt.
	 */
	private static int socketCounter = 0;
	public static String response = "";

	/**
	 * The limit is tryConnectingCounter - 1 = 9. Starting from 0, nine attempts in a row that fail
	 * to connect raise the counter to 9, and then 9 >= 9 stops the loop. A successful connect
	 * resets the counter, so the count starts again after each good session.
	 */
	private final int tryConnectingCounter = 10;
	/**
	 * Set once the TCP connect succeeds and cleared in socketConnection's finally block. The push
	 * callback reads it to skip cloud messages while the local link is up.
	 */
	public static boolean isSocketConnected = false;

	/**
	 * Set by connectSocket.run and cleared when the retry limit is reached. While it is true,
	 * startSocketReciever reports "connected" instead of starting a second thread.
	 */
	public static boolean isBackgroundRunning = false;

	public static Subscription eventSubscription1;

	public static boolean isRunningIpManager = false;

	/**
	 * Cleared when a bell ring arrives and no BellRingListener is registered.
	 */
	public static boolean isOpenCallAction = false;

	/**
	 * Static, so the send methods reach the current connection through any instance, including the
	 * one getInstance returns. It is set to null at the start of each attempt and stays null if
	 * the connect throws.
	 */
	static Socket socket_hc;

	private String dstAddress;
	private int dstPort;
	private boolean flagSocket;

	String action = "";

	boolean isCallRunning = false;

	boolean isListening;
	private Thread socketThread;

	/**
	 * Built with new, so it is a separate object from the instance the system creates and runs
	 * onStartCommand on. Methods that use only static fields, such as socket_hc, act on the same
	 * connection from either object.
	 */
	private static BackgroundService _instance = new BackgroundService();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.d("", "onCreate in BackgroundService");
		flagSocket = true;
	}

	public Thread bellRingThread;

	/**
	 * Interrupts any existing thread first. A new thread is started only if none exists and no
	 * connect is flagged, or if the old thread reports that it was interrupted. Any exception is
	 * logged, not thrown.
	 */
	public void startBellRingReciever() {
		Logger.d(TAG, " startBellRingReciever() ");
		Logger.d(TAG, "start bellRingThread");
		if (bellRingThread != null) {
			bellRingThread.interrupt();
			Logger.d(TAG, "bellRingThread interrupted");
		}

		connectBellRinging bell = new connectBellRinging();
		try {
			// Sets the static istryingtoconnectwithsocket flag before it starts the thread, so a
			// later call takes this branch only once that flag is false again.
			if (bellRingThread == null && !istryingtoconnectwithsocket) {
				istryingtoconnectwithsocket = true;
				bellRingThread = new Thread(bell);
				bellRingThread.start();
				Logger.d(TAG, "new bellRingThread.start() ");
			} else if (bellRingThread.isInterrupted()) {
				istryingtoconnectwithsocket = true;
				bellRingThread = new Thread(bell);
				bellRingThread.start();
				Logger.d(TAG, "bellRingThread.start() ");
			} else {
				Logger.d(TAG, "already start bellRingThread successfully  ");
			}
		} catch (Exception e) {
			Logger.e(TAG, "start bellRingThread  " + e.toString());
		}
	}

	public static boolean istryingtoconnectwithsocket = false;

	class connectBellRinging implements Runnable {
		@Override
		public void run() {
		}
	}

	/**
	 * Holds the raw "1000" packet of a bell ring that arrives while no BellRingListener is
	 * registered. It is set before the "bell_packet" broadcast so that receivers can read it.
	 */
	public static String BELL_PACKET = null;

	public void startSocketReciever() {
		// isReading is cleared before the new thread starts. A read loop still running elsewhere
		// then stops after its next read returns.
		if (!isBackgroundRunning) {
			isReading = false;
			socketThread = null;
			connectSocket connection = new connectSocket();
			socketThread = new Thread(connection);
			socketThread.start();
			Logger.d(TAG, "start socketThread");
		} else {
			// The break means only the first registered SocketConnectivityListener is told about
			// the connection.
			for (SocketConnectivityListener socketConnectivityListener : HomeSmartApplication.getInstance().getUIListeners(SocketConnectivityListener.class)) {
				socketConnectivityListener.onConnected();
				break;
			}
		}
	}

	/**
	 * Queues stored log rows for upload only when the array is not empty. Then, for the device
	 * detail and the client detail separately, it re-sends the stored lat/long and date-time
	 * whenever the matching preference status is true. The device detail goes with the device-info
	 * URL and true, the client detail with the app-info URL and false.
	 */
	public void sendIreportLogFromDatabase() {
		Logger.d("Ireport Service Start", "Success");
		JSONArray array = MyHomeSmartDao.getInstance().getJsonArrayLog();
		if (array.length() > 0) {
			BackgroundExecutor.getInstance().execute(new IReportDbLogRequester(array));
		} else {
			Logger.d("Ireport Service Start", "Fail");
		}

		boolean isBuyerSent = HomeSmartPreference.getInstance().getIReportsDeviceDetailSentStatus(false);
		if (isBuyerSent) {

			String latLong = HomeSmartPreference.getInstance().getBuyerLatlong("");
			String dateTime = HomeSmartPreference.getInstance().getBuyerDateTime("");

			BackgroundExecutor.getInstance().execute(new IReportNewBoxOrClientRegistratorRequester(HomeSmartApplication.getInstance(), SocketUrl.getUrlForIreportDevideInfo(), true, latLong, dateTime));
		}
		boolean isClientSent = HomeSmartPreference.getInstance().getIReportsClientDetailSentStatus(false);
		if (isClientSent) {

			String latLong = HomeSmartPreference.getInstance().getClientLatlong("");
			String dateTime = HomeSmartPreference.getInstance().getClientDateTime("");

			BackgroundExecutor.getInstance().execute(new IReportNewBoxOrClientRegistratorRequester(HomeSmartApplication.getInstance(), SocketUrl.getUrlForIreportAppInfo(), false, latLong, dateTime));
		}
	}

	/**
	 * The push client is rebuilt on every start command, because recivePush closes the previous
	 * one first. The socket thread is started again only when isBackgroundRunning is false.
	 * START_STICKY asks the system to recreate the service if it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		Logger.d("", "onStartCommand in BackgroundService");
		recivePush();
		startSocketReciever();
		return START_STICKY;
	}

	/**
	 * Only the push subscription and its client are closed here.
	 */
	@Override
	public void onDestroy() {
		Logger.e(TAG, "onDestroy in BackgroundService ");
		unsubscribePush();
		super.onDestroy();
		Logger.e(TAG, "service stop and all thread closed ");
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Logger.e(TAG, "onTaskRemoved in BackgroundService ");

		super.onTaskRemoved(rootIntent);
	}

	public static String response1 = "";
	public static boolean isReading = false;

	/**
	 * Makes one connection attempt and reads until the link drops. It connects to the stored box
	 * IP on fixed port 2001, sends the authentication request, and then reads in chunks of up to
	 * 1024 bytes. Each chunk is split into complete objects and routed by command. The finally
	 * block runs after every attempt, whether it succeeded or failed, and decides whether
	 * connectSocket retries.
	 */
	private void socketConnection() {
		socket_hc = null;

		InputStream inputStrea = null;

		dstAddress = HomeSmartPreference.getInstance().getBoxIp("");
		dstPort = 2001;

		try {
			Logger.d(TAG, "socketConnection ip : " + dstAddress);
			// The constructor connects straight away. A refused or unreachable host throws here,
			// and the outer catch handles it.
			socket_hc = new Socket(dstAddress, dstPort);
			socketCounter = 0;
			Logger.d(TAG, "HC socket is Connected ");
			socket_hc.setSoTimeout(SOCKET_TIME_OUT);
			socket_hc.setKeepAlive(true);
			isSocketConnected = true;
			// The authentication request, built with the device UUID, is written before reading
			// starts, so the box's reply is handled by the loop below.
			socketRequest(SocketUrl.getUrlForDeviceAuthentication(HomeSmartPreference.getInstance().getUUID()));
			Logger.d(TAG, "AouthApiCalled and Socket disconnected");

			ByteArrayOutputStream bao = new ByteArrayOutputStream(1024);
			byte[] mybuffer = new byte[1024];
			int bytesRead = -1;
			// An object cut off at the end of one read, kept until the next read completes it.
			String unfinished = "";
			isReading = true;

			for (SocketConnectivityListener socketConnectivityListener : HomeSmartApplication.getInstance().getUIListeners(SocketConnectivityListener.class)) {
				socketConnectivityListener.onConnected();
				break;
			}

			// The flag is set to false again only when the retry limit is reached in the finally
			// block.
			ConstantUtil.isConnectedToLocalNetwork = true;

			while (true) {
				try {
					bao = new ByteArrayOutputStream(1024);
					inputStrea = socket_hc.getInputStream();
					// At end of stream, read returns -1. The bao.write call below then throws for
					// the negative length, and the catch treats that as a disconnect.
					bytesRead = inputStrea.read(mybuffer);

					// isReading is checked only after read returns. A clear made from another
					// thread therefore takes effect after the next data arrives or the timeout
					// expires.
					if (isReading) {

						response1 = "";
						bao.write(mybuffer, 0, bytesRead);
						// Text left over from the previous chunk goes in front of the new text, so
						// an object split across two reads is joined again.
						response1 = unfinished + bao.toString("UTF-8");

						Logger.wrtOnFil("response", "data recived from local socket soket -: " + response1);

						String[] spiltResponse = Util.splitStringWithBraces(response1);
						// The leftover is whatever follows the last complete object. For example,
						// with {"cmd":"1"}{"cmd" and one complete object, the leftover is {"cmd".
						// If no object is complete, the whole text is kept.
						unfinished = spiltResponse.length == 0 ? response1 : response1.substring(response1.lastIndexOf(spiltResponse[spiltResponse.length - 1]) + spiltResponse[spiltResponse.length - 1].length());
						// Leading text before the first '{' is dropped. A leftover with no '{' is
						// discarded, so stray bytes are never carried into the next chunk.
						unfinished = unfinished.contains("{") ? unfinished.substring(unfinished.indexOf('{')) : "";

						for (String responseSpilit : spiltResponse) {

							try {
								// A piece containing "}}" is taken to have a nested data object
								// and is parsed as MultiJsonModel. Any other piece is parsed as
								// SingleJsonModel.
								if (responseSpilit != null && responseSpilit.length() > 0 && responseSpilit.contains("}}")) {
									MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(responseSpilit, MultiJsonModel.class);

									// "8004" counts only when data field "02" is exactly 32
									// characters long. Field "01" must parse as an int; otherwise
									// NumberFormatException skips this piece through the catch
									// below.
									if (multiJsonModel != null && multiJsonModel.getCmd().equalsIgnoreCase("8004") && (multiJsonModel.getData().get("02")).length() == 32) {
										HomeSmartPreference.getInstance().setProfileNo(Integer.parseInt(multiJsonModel.getData().get("01")));
										DataController.getInstance().setResponse(multiJsonModel, BackgroundService.this);
									} else if (multiJsonModel != null && multiJsonModel.getCmd().equalsIgnoreCase("1000")) {
										communicationWithDu(responseSpilit);
									} else {
										// For "8206", the whole piece of JSON text is stored as
										// the user type, not one of its fields.
										if (multiJsonModel != null && multiJsonModel.getCmd().equalsIgnoreCase("8206")) {
											storeInSharedPreference(responseSpilit);
										}
									}
									bao.flush();
								} else if (responseSpilit != null && responseSpilit.length() > 0 && !responseSpilit.contains("}}")) {
									SingleJsonModel singleJsonModel = (SingleJsonModel) JsonUtil.toModel(responseSpilit, SingleJsonModel.class);
									// "8208" leads to the foreground check in
									// handleAuthBackgroundAndForeround, with the piece's data
									// string.
									if (singleJsonModel != null && singleJsonModel.getCmd().equalsIgnoreCase("8208")) {
										try {
											handleAuthBackgroundAndForeround("com.syretra.homesmart", singleJsonModel.getData());
										} catch (Exception e) {
											Logger.e(TAG, "handleAuthBackgroundAndForeround " + e.toString());
										}
									} else if (singleJsonModel != null && singleJsonModel.getCmd().equalsIgnoreCase("8012")) {
										HomeSmartApplication.getInstance().runOnUiThread(new Runnable() {
											@Override
											public void run() {
											}
										});
									}
								}
							} catch (Exception e) {
								// The catch covers one piece at a time, so a bad piece does not
								// stop the pieces after it. Every piece still goes to the
								// listeners and to the upload below.
								Logger.e(TAG, "Error parsing data from local socket " + e.toString());
							}

							try {
								// Every registered SocketConnectionListener gets the raw piece,
								// whatever the parsing above did with it.
								for (SocketConnectionListener appBackgroundListener : HomeSmartApplication.getInstance().getUIListeners(SocketConnectionListener.class)) {
									String cmd = Util.getJsonDataByField("cmd", responseSpilit);
									if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_get_dump_provisioning))) {
									}
									appBackgroundListener.onSocketSuccess(responseSpilit);
									bao.flush();
								}

								Logger.wrtOnFil(TAG, "Background service data get from local socket" + responseSpilit);

							} catch (Exception e) {
								Logger.e(TAG, "Error Background service data get from local socket" + responseSpilit);
							}

							// Each piece is queued for upload with the labels "Response" and
							// "BackgroundService", after the listeners have run.
							BackgroundExecutor.getInstance().execute(new IReportLogRequesterRunnable(responseSpilit, "Response", "BackgroundService"));
						}
						// Catches an isReading cleared while the pieces were being handled, so the
						// rest of the stream is not read.
						if (!isReading) {
							break;
						}
					} else {
						break;
					}
				} catch (Exception e) {
					// Read timeouts, a closed socket and the end-of-stream write error all end up
					// here, clear isReading and leave the loop.
					isReading = false;
					Logger.e(TAG, "catch (Exception e)=> HC socket is DisConnected " + e.toString());
					break;
				}
			}
		} catch (Exception e) {
			// Reached when the connect itself or the setup before the loop fails.
			isReading = false;
			Logger.e(TAG, "catch (Exception e)=> HC socket is DisConnected " + e.toString());

		} finally {
			Logger.e(TAG, "In finally : socketCounter :=> " + socketCounter);
			// The counter is incremented even after a successful session. A session that connected
			// and later dropped therefore leaves the counter at 1, not 0.
			socketCounter++;
			try {
				// The 100 ms wait is the pause between reconnect attempts in connectSocket's loop.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			isSocketConnected = false;
			Logger.d(TAG, "Socket connection Counter = " + socketCounter);
			if (socket_hc != null) {
				try {
					assert inputStrea != null;
					inputStrea.close();
					socket_hc.close();
				} catch (IOException e) {
					e.printStackTrace();
					Logger.d(TAG, e.toString());
				} catch (Exception e) {
					Logger.d(TAG, e.toString());
				}
			}

			// Once the limit is reached, the thread loop ends, the local network flag is cleared
			// and the first SocketConnectivityListener is told about the disconnect.
			if (socketCounter >= tryConnectingCounter - 1) {
				Logger.d(TAG, "Baground service counter value " + socketCounter);
				isBackgroundRunning = false;
				ConstantUtil.isConnectedToLocalNetwork = false;

				for (SocketConnectivityListener socketConnectivityListener : HomeSmartApplication.getInstance().getUIListeners(SocketConnectivityListener.class)) {
					socketConnectivityListener.onDisConnected();
					break;
				}
				Logger.d(TAG, "HC socket is DisConnected call onDisConnected() method");
			}
		}
	}

	/**
	 * Synchronized on this instance. It does nothing when no socket exists, and it logs errors
	 * instead of throwing them. The text is written as-is with write, not println, so no line
	 * ending is added.
	 */
	public synchronized void socketRequest(String reqData) {
		try {
			Logger.d(TAG, "socketRequest started " + TAG);

			if (socket_hc != null) {
				try {

					Logger.d(TAG, "Data send to socket local socket  : " + reqData);
					PrintWriter wr = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket_hc.getOutputStream())), true);
					wr.write(reqData);
					wr.flush();
					Logger.d(TAG, "Request Sent successfully");

				} catch (Exception e) {
					e.printStackTrace();
					Logger.e(TAG, " socketRequest " + e.toString());
				}
			}
		} catch (Exception ex) {
			ex.toString();
			Logger.e(TAG, " socketRequest " + ex.toString());
		}
	}

	/**
	 * These flags are cleared by sendAudioPacket, reciveAudioPacket and fullDuplexAudioPacket
	 * respectively, but only after the write succeeds.
	 */
	public static boolean sendAudio = false;
	public static boolean recieveAudio = false;
	public static boolean full_duplex_audio = false;

	/**
	 * Fixed packets written to the socket unchanged by the send methods below.
	 */
	private String app_to_door_packet = "800100190010000001000092043";
	private String door_to_app_packet = "800100190010000001000092032";
	private String fullduplex_packet = "800100190010000001000092105";
	private String restrat_du_packet = "80010019001000000100009212#";
	/**
	 * Only a prefix; setKeyPadPinDu appends the PIN directly to it, with no separator.
	 */
	private String set_pin_du_packet = "80010026001000000100009213";

	/**
	 * If socket_hc is null or the write fails, the exception is swallowed and sendAudio stays set,
	 * because the clear line is skipped.
	 */
	public void sendAudioPacket() {
		try {

			PrintWriter wr = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket_hc.getOutputStream())), true);
			wr.write(app_to_door_packet);
			Logger.d(TAG, "app_to_door_packet " + app_to_door_packet);
			wr.flush();
			sendAudio = false;
		} catch (Exception e) {
			e.toString();
		}

	}

	public void reciveAudioPacket() {
		try {
			PrintWriter wr = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket_hc.getOutputStream())), true);
			wr.write(door_to_app_packet);
			wr.flush();
			Logger.d(TAG, "door_to_app_packet " + door_to_app_packet);
			recieveAudio = false;
		} catch (Exception e) {
			e.toString();
		}

	}

	public void fullDuplexAudioPacket() {
		try {
			PrintWriter wr = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket_hc.getOutputStream())), true);
			wr.write(fullduplex_packet);
			wr.flush();
			Logger.d(TAG, "fullduplex_packet" + fullduplex_packet);
			full_duplex_audio = false;
		} catch (Exception e) {
			e.toString();
		}

	}

	/**
	 * Reads "cmd" again from the raw text and switches on it. For "1000", data field "02" picks
	 * the case: "002" means busy and "001" means a bell ring. "0002" and "0001" are passed on to
	 * BellRingListener as preview stop and start acknowledgements.
	 */
	private void communicationWithDu(String responseSpilit) {
		String cmd = Util.getJsonDataByField("cmd", responseSpilit);
		Logger.d(TAG, "communicationWithDu pkt " + responseSpilit);
		try {
			switch (cmd) {

				case "1000":
					MultiJsonModel bellRingingDto = (MultiJsonModel) JsonUtil.toModel(responseSpilit, MultiJsonModel.class);

					if (bellRingingDto.getData().get("02").equalsIgnoreCase("002")) {
						for (DuBusyInCallListner listner : HomeSmartApplication.getInstance().getUIListeners(DuBusyInCallListner.class)) {
							// Busy listeners are skipped while HomeActivity reports that it is
							// already receiving a call.
							if (!HomeActivity.isReceivingCall) {
								listner.onBusyDu(responseSpilit);
							}
						}
					} else if (bellRingingDto.getData().get("02").equalsIgnoreCase("001")) {
						// A ring is handled only while bell_press_time is -1. The current time is
						// then stored there, so further rings are ignored until other code sets it
						// back to -1.
						if (HomeActivity.bell_press_time == -1 && (System.currentTimeMillis() - HomeActivity.bell_press_time > 20 * 1000)) {
							HomeActivity.BELL_INCOMING = true;
							HomeActivity.bell_press_time = System.currentTimeMillis();
							boolean isForeGround = false;

							for (BellRingListener listener : HomeSmartApplication.getInstance().getUIListeners(BellRingListener.class)) {
								listener.onBellRingListener(responseSpilit);
								isForeGround = true;
							}
							// No BellRingListener being registered is taken to mean the app is in
							// the background. The packet is then stored and broadcast instead.
							if (!isForeGround) {
								Logger.d(TAG, "App In BackGround pkts");
								isOpenCallAction = false;
								BELL_PACKET = responseSpilit;
								sendBroadcast();
							}
						}
					}

					break;

				case "0002":
					for (BellRingListener listener : HomeSmartApplication.getInstance().getUIListeners(BellRingListener.class)) {
						listener.onPreviewStopAckListener(responseSpilit);
					}
					break;
				case "0001":
					for (BellRingListener listener : HomeSmartApplication.getInstance().getUIListeners(BellRingListener.class)) {
						listener.onPreviewStartedAckListener(responseSpilit);
					}
					break;
			}

		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		}

	}

	/**
	 * Queues a ping request when either audio-thread flag in Tutorial3 is false.
	 */
	private void checkLiveCall() {

		if (!Tutorial3.recvaudiothrd_check || !Tutorial3.sendaudiothrd_check) {
			BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.pingDU()));
		}
	}

	private void setNotificationData(String data) {

	}

	private void storeInSharedPreference(String responseSpilit) {
		HomeSmartPreference.getInstance().setUserType(responseSpilit);

	}

	/**
	 * Sends an intent with action "bell_packet" through the application object.
	 */
	private synchronized void sendBroadcast() {
		Logger.d(TAG, "sendBroadcast");
		HomeSmartApplication.getInstance().sendBroadcast(new Intent().setAction("bell_packet"));
	}

	private void handleAuthBackgroundAndForeround(String packageName, String data) {
		// Acts only when no SocketConnectionListener is registered and data is not "0", ignoring
		// case. A null data throws, and the callers catch that.
		if (!isForeground() && !data.equalsIgnoreCase("0")) {
			HomeSmartApplication.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

	}

	public void restartDu() {
		try {

			PrintWriter wr = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket_hc.getOutputStream())), true);
			wr.write(restrat_du_packet);
			wr.flush();

		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Queues the packet on BackgroundExecutor through HCSocketRequester instead of writing to the
	 * socket on the calling thread.
	 */
	public void requestDu(String pkts) {
		Logger.d("DU_MSG", pkts);
		BackgroundExecutor.getInstance().execute(new HCSocketRequester(pkts));
	}

	public void setKeyPadPinDu(String epin) {

		String serverpin = set_pin_du_packet + epin;

		try {
			PrintWriter wr = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket_hc.getOutputStream())), true);
			wr.write(serverpin);
			wr.flush();
		} catch (Exception e) {
			Logger.d(TAG, e.toString());
		}
	}

	public static BackgroundService getInstance() {
		return _instance;
	}

	private String getLastDigitOfDeviceIP() {

		StringTokenizer st = new StringTokenizer(getDeviceIpAddress(), ".");
		String tokenDeviceIP1 = "";
		String tokenDeviceIP2 = "";
		String tokenDeviceIP3 = "";
		String tokenDeviceIP4 = "";

		if (st.hasMoreTokens()) {
			tokenDeviceIP1 = st.nextToken();
		}
		if (st.hasMoreTokens()) {
			tokenDeviceIP2 = st.nextToken();
		}
		if (st.hasMoreTokens()) {
			tokenDeviceIP3 = st.nextToken();
		}
		if (st.hasMoreTokens()) {
			tokenDeviceIP4 = st.nextToken();
		}

		if (Integer.parseInt(tokenDeviceIP1) != 0 && Integer.parseInt(tokenDeviceIP2) != 0) {
			return null;
		} else {
			LoadingActivity.Ip = tokenDeviceIP1 + "." + tokenDeviceIP2 + "." + tokenDeviceIP3;

		}
		return tokenDeviceIP4;
	}

	private String getDeviceIpAddress() {
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		// Formatter.formatIpAddress turns the int from WifiManager into dotted IPv4 text.
		String ipAddress = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
		return ipAddress;
	}

	/**
	 * "Foreground" here means at least one SocketConnectionListener is registered.
	 */
	public boolean isForeground() {
		boolean isForeGround = false;
		for (SocketConnectionListener appBackgroundListener : HomeSmartApplication.getInstance().getUIListeners(SocketConnectionListener.class)) {
			isForeGround = true;
			break;
		}
		return isForeGround;
	}

	public static WampClient reciever;

	/**
	 * Uses the same command routing as the socket path, for messages from the cloud. Each push
	 * message is split on its own, so nothing carries over between messages. "8206" and "8012" are
	 * not handled here. A parse exception is not caught per piece: it skips the remaining pieces
	 * and reaches the caller's catch.
	 */
	public void setResponseFromPush(String data) {
		String[] spiltResponse = Util.splitStringWithBraces(data);

		Logger.d("spiltResponse", "" + Arrays.toString(spiltResponse));

		for (String responseSpilit : spiltResponse) {

			Logger.d("spiltResponse in for", "" + responseSpilit);

			if (responseSpilit != null && responseSpilit.length() > 0 && responseSpilit.contains("}}")) {
				MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(responseSpilit, MultiJsonModel.class);

				if (multiJsonModel != null && multiJsonModel.getCmd().equalsIgnoreCase("8004") && (multiJsonModel.getData().get("02")).length() == 32) {
					HomeSmartPreference.getInstance().setProfileNo(Integer.parseInt(multiJsonModel.getData().get("01")));
					DataController.getInstance().setResponse(multiJsonModel, BackgroundService.this);
				} else if (multiJsonModel != null && multiJsonModel.getCmd().equalsIgnoreCase("1000")) {
					communicationWithDu(responseSpilit);
				}

			} else if (responseSpilit != null && responseSpilit.length() > 0 && !responseSpilit.contains("}}")) {
				SingleJsonModel baseJsonModel = (SingleJsonModel) JsonUtil.toModel(responseSpilit, SingleJsonModel.class);

				if (baseJsonModel != null && baseJsonModel.getCmd().equalsIgnoreCase("8208")) {
					try {
						handleAuthBackgroundAndForeround("com.syretra.homesmart", baseJsonModel.getData());
					} catch (Exception e) {
						Logger.e(TAG, "handleAuthBackgroundAndForeround " + e.toString());
					}
				}

			}

			Logger.d("spiltResponse before socket", "" + responseSpilit);

			try {
				for (SocketConnectionListener appBackgroundListener : HomeSmartApplication.getInstance().getUIListeners(SocketConnectionListener.class)) {
					String cmd = Util.getJsonDataByField("cmd", responseSpilit);
					if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_get_dump_provisioning))) {
					}
					appBackgroundListener.onSocketSuccess(responseSpilit);
				}

				Logger.wrtOnFil(TAG, "Background service data get from push" + responseSpilit);
			} catch (Exception e) {
				Logger.e(TAG, "Error Background service data get from push " + responseSpilit);
			}

			// Each piece is queued for upload labelled "Push", so uploaded logs show which link it
			// came from.
			BackgroundExecutor.getInstance().execute(new IReportLogRequesterRunnable(responseSpilit, "Response", "Push"));
		}
	}

	/**
	 * Closes any earlier client, then builds a new one. The host is the part of the cloud
	 * ip-and-port preference before ':', with port 9090, path /ws and realm "realm1". It
	 * reconnects without limit every 10 seconds. If building throws, it returns and reciever stays
	 * null. The status observer is attached before open so that the first connection is seen.
	 */
	public void recivePush() {

		unsubscribePush();

		IWampConnectorProvider connectorProvider = new NettyWampClientConnectorProvider();
		WampClientBuilder builder = new WampClientBuilder();

		try {
			builder.withConnectorProvider(connectorProvider)
					.withUri("ws://" + HomeSmartPreference.getInstance().getCloudIpAndPort("203.0.113.10:8080").split(":")[0] + ":9090/ws").withRealm("realm1")
					.withInfiniteReconnects().withReconnectInterval(10, TimeUnit.SECONDS);
			reciever = builder.build();

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		reciever.statusChanged().subscribe(new Action1<WampClient.State>() {
			@Override
			public void call(WampClient.State newState) {
				Logger.d(TAG, "Session2 status changed to " + newState);

				// This runs on every transition to connected, including each automatic reconnect.
				// Every time, it makes a new subscription and overwrites eventSubscription1.
				if (newState instanceof WampClient.ConnectedState) {

					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						Logger.e("", "" + e.toString());

					}

					// subscribe to the topic named after the box serial number
					eventSubscription1 = reciever.makeSubscription(HomeSmartPreference.getInstance().getSerialNo(""), String.class).subscribe(new Action1<String>() {
						@Override
						public void call(String pushMessage)
						{

							Logger.d(TAG, "Push Massage recived from cloud ============ " + pushMessage);
							// Cloud messages are dropped while the local socket is up, so the same
							// command is not handled twice.
							if (!isSocketConnected) {
								try {
									setResponseFromPush("" + pushMessage);
								} catch (Exception e) {
									Logger.e(TAG, "setResponseFromPush " + e.toString());
								}
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable t) {
							Logger.d(TAG, "Completed event test.event with error " + t);
						}
					}, new Action0() {
						@Override
						public void call() {
							Logger.d(TAG, "Completed event test.event");
						}
					});
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable t) {
				Logger.d(TAG, "Session2 ended with error " + t);
			}
		});

		reciever.open();

	}

	/**
	 * Unsubscribes before closing the client and sets both fields to null, so the next recivePush
	 * starts fresh. Errors are logged, not thrown.
	 */
	private void unsubscribePush() {
		try {
			if (eventSubscription1 != null) {
				eventSubscription1.unsubscribe();
				eventSubscription1 = null;
			}

			if (reciever != null) {
				reciever.close();
				reciever = null;
			}
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		}
	}

	/**
	 * Runs on the socket thread. It resets the retry counter and marks the service as running,
	 * then calls socketConnection over and over until the retry limit in its finally block clears
	 * isBackgroundRunning.
	 */
	class connectSocket implements Runnable {
		@Override
		public void run() {

			socketCounter = 0;
			isBackgroundRunning = true;
			while (isBackgroundRunning) {
				try {
					socketConnection();
				} catch (Exception e) {
					Logger.d("", e.toString());
				}
			}
			isBackgroundRunning = false;
		}

	}

}
