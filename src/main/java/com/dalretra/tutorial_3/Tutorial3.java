/*
 * Runs a call screen that renders a GStreamer pipeline, driven through native methods, onto a
 * surface while two worker threads carry raw PCM audio over UDP. One thread records the microphone
 * and sends it to the host in DU_IP. The other plays datagrams received on AUDIO_PORT through an
 * AudioTrack. onResume calls initVDP, which initialises GStreamer, starts the native pipeline and
 * starts the ringtone timer in Task when the launch intent's "door_unit" extra is 9002. The static
 * flags recvaudiothrd_check and sendaudiothrd_check are read by the audio threads after each
 * packet, and finish and onDestroy set both to true so running loops exit. Static helpers decide
 * whether platform echo cancellation, gain control and noise suppression may be used, based on API
 * level, the effects the device reports, model lists and excluded effect UUIDs.
 */
package com.dalretra.tutorial_3;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.gstreamer.GStreamer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Registered as a SurfaceHolder.Callback so surface changes and destruction are forwarded to the
 * native pipeline through nativeSurfaceInit and nativeSurfaceFinalize.
 */
public class Tutorial3 extends AppCompatActivity implements SurfaceHolder.Callback {
	static final String LOG_TAG = "UdpStream";
	static final int AUDIO_PORT = 5001;
	static final int AUDIO_PORT_SND = 5003;
	/**
	 * Passed to both AudioTrack constructors in RecvAudio as the playback buffer size in bytes.
	 */
	static final int BUF_SIZE = 8000;
	public native void nativeInit();     // Initialize native code, build pipeline, etc
	public native void nativeFinalize(); // Destroy pipeline and shutdown native code
	public native void nativePlay();     // Set pipeline to PLAYING
	public native void nativePause();    // Set pipeline to PAUSED
	public static native boolean nativeClassInit(); // Initialize native class: cache Method IDs for callbacks
	public native void nativeSurfaceInit(Object surface);
	public native void nativeSurfaceFinalize();
	public long native_custom_data;      // Native code will use this to keep private data

	public boolean is_playing_desired;   // Whether the user asked to go to PLAYING


	static {
		// Both libraries must be loaded before nativeClassInit is called, because a native method
		// cannot run until its library is loaded. The block runs once per class load, before any
		// instance exists.
		System.loadLibrary("gstreamer_android");
		System.loadLibrary("tutorial-3");
		nativeClassInit();
	}

	/**
	 * When true, finish and onDestroy skip all of their teardown: the flags, the counter, the
	 * track and nativeFinalize.
	 */
	protected static boolean isExitOnFullScreen = false;

	private static final String TAG = "Tutorial3";

	protected static boolean isNeedChild = false;

	/**
	 * Filled from the "door_unit" intent extra in initVDP. It is never reset, so a resume without
	 * extras keeps the previous value.
	 */
	public int packet_received;

	/**
	 * initVDP runs on every resume, and this guard makes Task start at most once per activity
	 * instance.
	 */
	private boolean ringScheduled = false;

	/**
	 * Set in onCreate and returned by getInstance. It is null until the first onCreate and
	 * afterwards points to the most recently created instance.
	 */
	static Tutorial3 activity;
	AudioRecord recorder;
	AudioTrack track;
	ImageButton btnOpenDoor;
	/**
	 * Task's timer stops once count reaches this value. After the first such stop it becomes 10,
	 * so a later Task run stops at tick 10 instead of reaching the count == 12 branch.
	 */
	public int stopCount = 30;
	ToggleButton spk_lst;
	MediaPlayer mp;
	AudioManager audioManager;
	private int audioSendSampleRate = 8000;
	int mic_buff;
	String text;
	ImageButton back;
	ImageButton ptt;
	Thread thrd;
	/**
	 * SendAudio assigns a channel mask to this field and passes it as the channelConfig argument
	 * of getMinBufferSize and the AudioRecord constructor.
	 */
	private int audioFormate = AudioFormat.ENCODING_PCM_8BIT;
	public Boolean Gesture = false;
	public Boolean play = false;
	public Boolean music_start = false;
	Boolean music_stop = false;
	Boolean recv_check = false;
	Boolean sendmic_check = false;
	public Boolean sendMic_Flag = false;
	public Uri notification;
	Boolean receive_flag = false;
	public boolean status = true;
	/**
	 * Static tick counter shared by every timer that Task starts. Other methods write to it to
	 * push a running timer towards its stop condition.
	 */
	public static  int count = 0;
	/**
	 * Applied through setMicrophoneMute before every read in the send loop, so a change takes
	 * effect within one buffer.
	 */
	public static boolean microphone_status = false;
	// current Qt app ip address
	public static String DU_IP = "192.168.1.11";

	/**
	 * Read by activateVoiceFilter. When all three are false, no effect objects are created for the
	 * recording session.
	 */
	public static boolean isAEC = false;
	public static boolean isAGC = false;
	public static boolean isNS = false;

	/**
	 * Playback rate for devices whose model does not start with "SM-T". Those devices are fixed at
	 * 16000 Hz in RecvAudio.
	 */
	public static int SAMPLE_RATE = 8000;

	private String app_to_door_packet = "800100190010000001000092043";
	private String door_to_app_packet = "800100190010000001000092032";


	/**
	 * Exit flags for the receive and send loops, tested after each packet. Because both start as
	 * true, a thread started without first clearing its flag handles one buffer, or one 1 s
	 * receive timeout, and then exits.
	 */
	public static Boolean recvaudiothrd_check = true;
	public static Boolean sendaudiothrd_check = true;

	/**
	 * Set to true to enable platform level AEC.
	 */
	private boolean shouldEnableAec = false;

	/**
	 * Set to true to enable platform level AGC.
	 */
	private boolean shouldEnableAgc = false;

	/**
	 * Set to true to enable platform level NS.
	 */
	private boolean shouldEnableNs = false;

	/**
	 * Capture rate for SendAudio, chosen there from the device model. Values set elsewhere before
	 * SendAudio runs are overwritten.
	 */
	public static int sampleRate = 8000;
	/**
	 * Compared with the uuid of reported effect descriptors by the isXExcludedByUUID helpers,
	 * which treat a match as an excluded implementation.
	 */
	private static final UUID AOSP_ACOUSTIC_ECHO_CANCELER =
			UUID.fromString("bb392ec0-8d4d-11e0-a896-0002a5d5c51b");
	private static final UUID AOSP_AUTOMATIC_GAIN_CONTROL =
			UUID.fromString("aa8130e0-66fc-11e0-bad0-0002a5d5c51b");
	private static final UUID AOSP_NOISE_SUPPRESSOR =
			UUID.fromString("c06c8400-8e06-11e0-9cb6-0002a5d5c51b");

	/**
	 * UDP socket for the send thread. The socket is unbound until the first send and is closed and
	 * set to null when that thread ends.
	 */
	private DatagramSocket sock = null;
	/**
	 * UDP socket for the receive thread, bound to AUDIO_PORT. A new RecvAudio call closes any
	 * socket still held here before binding again.
	 */
	private DatagramSocket socket = null;
	/**
	 * Effect objects held in fields. setAEC, setAGC and setNS refuse to change their preference
	 * while the matching field is non-null.
	 */
	private AcousticEchoCanceler aec = null;
	private AutomaticGainControl agc = null;
	private NoiseSuppressor ns = null;
	private static AudioEffect.Descriptor[] cachedEffects = null;

	/**
	 * Queries the platform once and returns the same array afterwards. A null result is not kept
	 * as a cache hit, so the next call queries again.
	 */
	private static AudioEffect.Descriptor[] getAvailableEffects() {
		if (cachedEffects != null) {
			return cachedEffects;
		}
		// The caching is best effort only - if this method is called from several
		// threads in parallel, they may end up doing the underlying OS call
		// multiple times.
		cachedEffects = AudioEffect.queryEffects();
		return cachedEffects;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		// Published before any other setup, so getInstance returns this instance from here on,
		// even before initVDP has run.
		activity = this;
	}

	public static Tutorial3 getInstance() {
		return activity;
	}

	/**
	 * Plays the default ringtone and counts one tick per second, starting immediately. count is
	 * static and shared between instances, and each call starts it from 0. finish and onDestroy
	 * set it to 29, so the next tick of a running timer makes it 30.
	 */
	public void Task() {
		count = 0;
		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				try {
					count++;
					// The ringtone starts on the first tick only. If MediaPlayer.create returns
					// null, mp.start throws, the outer catch logs it, music_start stays false and
					// the next tick tries again.
					if (music_start == false) {
						notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALL);
						mp = MediaPlayer.create(getApplicationContext(), notification);
						mp.start();
						music_start = true;
						Log.d("Tutorial", "" + count);
					}

					// With stopCount 30 and count starting at 0, the count == 12 branch stops the
					// timer first. This branch is reached when finish or onDestroy set count to
					// 29, because the next tick makes it 30, which is at least 30.
					if (count >= stopCount) {
						stopCount = 10;
						count = 0;
						timer.cancel();
						mp.pause();
						mp.stop();
						mp.release();
						Log.d("Tutorial", "" + count);
						try {
							Log.d("button", " No button pressed sending response to qt ");
							Log.d("Tutorial3", " Sent data to qt app");
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.e("music_counter", "***30*****" + count);
						music_start = false;
					} else {
						Log.e("music_counter", "********" + count);
						// Starting from 0, this tick comes before count can reach 30. It stops the
						// timer and releases the player.
						if (count == 12) {
							timer.cancel();
							mp.pause();
							mp.release();
							mp = null;
							music_start = false;
						}
					}

				} catch (Exception e) {
					System.out.println("error" + e);
				}
			}


		};
		// No initial delay and a 1000 ms period: the first tick runs at once and makes count 1,
		// and tick 12 comes about eleven seconds later.
		timer.schedule(timerTask, 0, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 2, data must be non-null, since getStringExtra is called on it
		// directly.
		if (requestCode == 2) {
			String message = data.getStringExtra("MESSAGE");
			Toast.makeText(this, "value of message is" + message, Toast.LENGTH_LONG).show();
		}
	}


	public void SendAudio() {
		// The model prefix selects the capture format. "SM-T" devices record mono at 16000 Hz and
		// all others record stereo at 8000 Hz, both as 16-bit PCM.
		if (Build.MODEL.startsWith("SM-T")) {
			sampleRate = 16000;
			audioFormate = AudioFormat.CHANNEL_IN_MONO;
		} else {
			sampleRate = 8000;
			audioFormate = AudioFormat.CHANNEL_IN_STEREO;
		}
		Log.d(LOG_TAG, "  sample rate is  " + sampleRate);


		// This local variable shadows the thrd field, so the field is never assigned by this
		// method.
		Thread thrd = new Thread(new Runnable() {
			public void run() {
				Log.e(LOG_TAG, "start SendMicAudio thread, thread id: " + Thread.currentThread().getId());
				AudioRecord ownRecorder = null;
				try {

					// Resolving the host and opening sockets happen on the worker thread, because
					// Android rejects network calls on the main thread.
					InetAddress addr = InetAddress.getByName(DU_IP);
					Log.e(LOG_TAG, "ip address:" + addr.getHostAddress() + " port:" + AUDIO_PORT_SND);

					// The buffer is exactly the minimum size the platform reports for this rate
					// and format, so each datagram carries one whole buffer. A negative error
					// result makes the array allocation throw, and the generic catch handles it.
					mic_buff = AudioRecord.getMinBufferSize(sampleRate, audioFormate, AudioFormat.ENCODING_PCM_16BIT);
					System.out.println("BufSize: " + mic_buff);
					byte[] buf = new byte[mic_buff];
					sock = new DatagramSocket();
					sock.setReuseAddress(true);
					recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, audioFormate,
							AudioFormat.ENCODING_PCM_16BIT, mic_buff);
					// A local copy of the recorder, so the finally block releases this thread's
					// recorder even if another SendAudio call has replaced the shared field.
					ownRecorder = recorder;
					// Effects are attached to the session before startRecording, so they act on
					// the first buffers read.
					activateVoiceFilter(recorder.getAudioSessionId());

					Log.d("VS", "Recorder initialized");

					recorder.startRecording();

					while (true) {
						audioManager.setMicrophoneMute(microphone_status);
						mic_buff = recorder.read(buf, 0, buf.length);
						// Every datagram has the full buffer length and goes to AUDIO_PORT_SND at
						// the resolved address.
						DatagramPacket pack = new DatagramPacket(buf, buf.length, addr, AUDIO_PORT_SND);
						sock.send(pack);
						Log.d(LOG_TAG, " audio sending is start with packet length " + pack.getLength());
						// The flag is tested only after a send, so at least one packet is sent per
						// thread.
						if (sendaudiothrd_check) {
							break;
						}
					}
					try {
						recorder.stop();
						recorder.release();
						Log.d(LOG_TAG, " sending audio is stopped ");
					} catch (Exception e) {
						Log.e("", "" + e.toString());
					}
					sock.disconnect();
					sock.close();
					sock = null;
				} catch (SocketException e) {
					Log.e(LOG_TAG, "SocketException");
				} catch (UnknownHostException e) {
					Log.e(LOG_TAG, "UnknownHostException");
				} catch (Exception e) {
					Log.e(LOG_TAG, "IOException");
				} finally {
					if (sock != null) {
						sock.disconnect();
						sock.close();
						sock = null;
					}
					if (ownRecorder != null) {
						ownRecorder.release();
					}
				}
			}
		});

		thrd.start();

	}

	/**
	 * Maps the send flag to a rate: false gives 8000 and true gives 16000. The next SendAudio call
	 * replaces the value with its model-based choice.
	 */
	public void setAudioImprove() {
		if (!sendaudiothrd_check) {
			sampleRate = 8000;
		} else {
			sampleRate = 16000;
		}
	}

	private void setSampleRate() {
		audioSendSampleRate = 8000;
		audioFormate = AudioFormat.ENCODING_PCM_8BIT;
	}

	public void RecvAudio() {
		Log.e("inside", "inside reccaudio");
		// Playback format mirrors the capture choice in SendAudio: "SM-T" models play mono at
		// 16000 Hz and others play stereo at SAMPLE_RATE, both 16-bit PCM in streaming mode.
		if (Build.MODEL.startsWith("SM-T")) {
			track = new AudioTrack(AudioManager.STREAM_MUSIC, 16000,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
					BUF_SIZE, AudioTrack.MODE_STREAM);
		} else {
			track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT,
					BUF_SIZE, AudioTrack.MODE_STREAM);
		}
		Log.d(LOG_TAG, " audio sample rate is  " + SAMPLE_RATE);
		// Forces the music stream to maximum volume and routes playback to the speakerphone in
		// communication mode.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		// Communication mode plus speakerphone routes the received call audio to the loudspeaker;
		// callRejectAudio undoes both settings.
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

		audioManager.setSpeakerphoneOn(true);

		new Thread(new Runnable() {
			public void run() {
				track.play();
				try {
					// Closes a socket left by an earlier RecvAudio thread, so binding AUDIO_PORT
					// again does not fail because the port is in use.
					if (socket != null) {
						if (socket.isBound()) {
							socket.disconnect();
							socket.close();
							socket = null;
						}
					}
					socket = new DatagramSocket(AUDIO_PORT);
					socket.setReuseAddress(true);

					// A 1000 ms timeout makes receive return at least once a second even without
					// traffic. The resulting timeout exception is caught inside the loop, so the
					// exit flag is still checked.
					socket.setSoTimeout(1000);

					// receive buffer of 16000 bytes
					byte[] buf = new byte[16000];
					// One packet object is reused. Each receive sets its length to the size of the
					// arriving datagram, and a datagram longer than 16000 bytes is truncated to
					// the buffer.
					DatagramPacket packkk = new DatagramPacket(buf, buf.length);
					while (true) {
						try {
							socket.receive(packkk);
							// Only the bytes actually received are written, and in streaming mode
							// the write waits until the track has queued them.
							track.write(packkk.getData(), 0, packkk.getLength());
							Log.d(LOG_TAG, " audio reciving is start with packet length " + packkk.getLength());
						} catch (Exception e) {
							Log.e(LOG_TAG, "" + e.toString());
						}
						if (recvaudiothrd_check) {
							Log.d(LOG_TAG, "reciving closed");
							break;
						}
					}
					socket.disconnect();
					socket.close();
					socket = null;
					Log.d(LOG_TAG, " Receiving audio is stopped ");

				} catch (SocketException se) {
					Log.e(LOG_TAG, "SocketException: " + se.toString());
				} catch (Exception ie) {
					Log.e(LOG_TAG, "Exception" + ie.toString());
				} finally {
					if (socket != null) {
						socket.disconnect();
						socket.close();
						socket = null;
					}
				}

			}
		}).start();
		Log.e("inside", "inside recvaudio entry");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d("GStreamer", "Saving state, playing:" + is_playing_desired);
		// Records whether playback was wanted under the key "playing" in the saved state bundle.
		outState.putBoolean("playing", is_playing_desired);
	}


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void activateVoiceFilter(int sessionId) {
		// With all three flags off, the method only logs and creates no effect objects.
		if (!isAEC && !isAGC && !isNS) {
			Log.d("AcousticEchoCanceler", "before setting ");
		} else {
			try {

				AcousticEchoCanceler.isAvailable();
				AutomaticGainControl.isAvailable();
				NoiseSuppressor.isAvailable();
				// Each effect is created on the recorder's current session. create returns null
				// when the effect cannot be made, which is why each use below checks for null.
				AcousticEchoCanceler aec = AcousticEchoCanceler.create(recorder.getAudioSessionId());
				AutomaticGainControl agc = AutomaticGainControl.create(recorder.getAudioSessionId());
				NoiseSuppressor ns = NoiseSuppressor.create(recorder.getAudioSessionId());

				Log.d(TAG, "aec is available" + recorder.getAudioSessionId() + "............");
				Log.d(TAG, "...Aec = " + isAEC + "AGC = " + isAGC + "NS = " + isNS);

				Log.d(TAG, "aec is available");
				Log.d("AcousticEchoCanceler", "before true" + (aec != null && aec.getEnabled()) + "...........agc" + (agc != null && agc.getEnabled()) + "..........ns" + (ns != null && ns.getEnabled()));

				Log.d("AcousticEchoCanceler", "setting aec to true");

				// Each effect's enabled state is set to its own flag. These objects are locals, so
				// the aec, agc and ns fields stay untouched and setAEC, setAGC and setNS do not
				// see them.
				if (aec != null) {
					aec.setEnabled(isAEC);
				}
				if (ns != null) {
					ns.setEnabled(isNS);
				}
				if (agc != null) {
					agc.setEnabled(isAGC);
				}

				Log.d("AcousticEchoCanceler", "after true" + (aec != null && aec.getEnabled()) + "...........agc" + (agc != null && agc.getEnabled()) + "..........ns" + (ns != null && ns.getEnabled()));


			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.e("UdpStream", "onDestroy in Tutorial3");
		super.onDestroy();
		// Teardown order: the loop flags stop both audio threads at their next check, and count 29
		// makes the ringtone timer's next tick reach at least stopCount. After that the native
		// pipeline is finalised and the track is released.
		if (!isExitOnFullScreen) {
			try {
				is_playing_desired = false;
				count =  29;
				recvaudiothrd_check=true;
				sendaudiothrd_check=true;
				nativeFinalize();

				if (track != null) {
					track.pause();
					track.release();
				}

			}catch (Exception e1){
				Log.e(TAG,e1.toString());
			}


		}
	}

	public void setMessage(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// initVDP runs before super.onResume and on every resume, so GStreamer.init, nativeInit
		// and nativePlay are repeated each time the activity returns to the foreground.
		initVDP();
		super.onResume();
	}

	// Called from native code once GStreamer is initialized.
	public void onGStreamerInitialized() {
		// Applies the playback wish recorded earlier. initVDP sets is_playing_desired to true
		// before nativeInit, so the pipeline is set to PLAYING once it is ready.
		if (is_playing_desired) {
			nativePlay();
		} else {
			nativePause();
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {



		// The surface is handed to native code on every change, including the first one after
		// creation, so size or format changes reach the pipeline.
		nativeSurfaceInit(holder.getSurface());

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Audio routing is reset to normal before the native side drops the surface.
		callRejectAudio();
		nativeSurfaceFinalize();
	}

	public void callRejectAudio() {
		// Does nothing until initVDP has fetched the AudioManager. It mutes the microphone, turns
		// the speakerphone off and returns to normal mode.
		if(audioManager!=null){
			audioManager.setMicrophoneMute(true);
			audioManager.setSpeakerphoneOn(false);
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
	}

	public void callConnectAudio() {
		// Reverses callRejectAudio in the opposite order: communication mode and speakerphone
		// first, then the microphone is unmuted.
		if(audioManager!=null){
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			audioManager.setSpeakerphoneOn(true);
			audioManager.setMicrophoneMute(false);
		}
	}

	private void initVDP() {

		Log.d("tutorial3", " Inside Tutorial3 activity");
		// Fetched from the application context on each resume. callRejectAudio, callConnectAudio
		// and both audio threads use this instance.
		audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		// Initialize GStreamer and warn if it fails
		try {
			// If GStreamer fails to initialise, the error is shown and the activity finishes
			// before nativeInit is reached.
			GStreamer.init(this);
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		is_playing_desired = true;
		nativeInit();
		nativePlay();

		//getting data from main activity screen
		Bundle bundle = getIntent().getExtras();
		Log.d("tutorial2", " packet received from main activity");
		if(bundle!=null)
		{
			System.out.println(" 4Values are:");
			packet_received = bundle.getInt("door_unit");
			System.out.println(" Value received:  " + packet_received);
		}


		// Only the value 9002 starts the ringtone, and together with ringScheduled only on the
		// first matching resume.
		if (packet_received == 9002 && !ringScheduled)
		{
			Log.d("server", " Qt connection status: " + sendMic_Flag);
			ringScheduled = true;
			Task();

		} else {
			Log.d("server", " No packet matched");
		}
	}

	private void destroyVDP() {
		recvaudiothrd_check = true;
		sendaudiothrd_check = true;
		track.pause();
		count = 29;
		nativeFinalize();
		Log.e("inside", "inside destroy ");
		System.out.print("inside destroy");
	}



	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void activateAcousticEchoCanceler1(int audioSession) {

		if (isAEC) {
			try {
				if (AcousticEchoCanceler.isAvailable()) {
					AcousticEchoCanceler aec = AcousticEchoCanceler.create(audioSession);
					aec.setEnabled(isAEC);
					Log.d(TAG, "AcousticEchoCancelerafter true" + aec.getEnabled() + "...........aec");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.d(TAG, "AcousticEchoCanceler is disable");
		}



	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void activateAutomaticGainControl1(int audioSession) {
		if (isAGC) {
			try {


				if (AutomaticGainControl.isAvailable()) {
					AutomaticGainControl.create(audioSession);
					agc.setEnabled(isAGC);
					Log.d(TAG, "AutomaticGainControl after true" + agc.getEnabled() + "...........agc");
				}


			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.d(TAG, "AutomaticGainControl is disable");
		}


	}


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void activateNoiseSuppressor1(int audioSession) {
		if(isNS){
			try {
				if (NoiseSuppressor.isAvailable()) {
					NoiseSuppressor ns = NoiseSuppressor.create(audioSession);
					ns.setEnabled(isAGC);
					Log.d(TAG, "NoiseSuppressor after true" + ns.getEnabled() + "...........ns");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Log.d(TAG, "NoiseSuppressor is disable");
		}


	}

	private void activateAcousticEchoCanceler(int audioSession) {
		try {
			if (isAutomaticGainControlSupported()) {
				setAEC(true);
				if (Build.VERSION.SDK_INT >= 16) {
					agc = AutomaticGainControl.create(audioSession);
				}

				if (agc != null) {
					boolean enabled = agc.getEnabled();
					boolean enable = shouldEnableAgc && canUseAutomaticGainControl();
					if (agc.setEnabled(enable) != AudioEffect.SUCCESS) {
						Log.e(TAG, "Failed to set the AutomaticGainControl state");
					}
					Log.d(TAG, "AutomaticGainControl: was "
							+ (enabled ? "enabled" : "disabled")
							+ ", enable: " + enable + ", is now: "
							+ (agc.getEnabled() ? "enabled" : "disabled"));
				} else {
					Log.e(TAG, "Failed to create the AutomaticGainControl instance");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, ""+e.toString());
		}
	}

	private void activateAutomaticGainControl(int audioSession) {
		try {
			if (isAutomaticGainControlSupported()) {
				setAGC(true);
				if (Build.VERSION.SDK_INT >= 16) {
					agc = AutomaticGainControl.create(audioSession);
				}

				if (agc != null) {
					boolean enabled = agc.getEnabled();
					boolean enable = shouldEnableAgc && canUseAutomaticGainControl();
					if (agc.setEnabled(enable) != AudioEffect.SUCCESS) {
						Log.e(TAG, "Failed to set the AutomaticGainControl state");
					}
					Log.d(TAG, "AutomaticGainControl: was "
							+ (enabled ? "enabled" : "disabled")
							+ ", enable: " + enable + ", is now: "
							+ (agc.getEnabled() ? "enabled" : "disabled"));
				} else {
					Log.e(TAG, "Failed to create the AutomaticGainControl instance");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, ""+e.toString());
		}
	}



	private void activateNoiseSuppressor(int audioSession) {
		try {
			if (isNoiseSuppressorSupported()) {
				setNS(true);
				if (Build.VERSION.SDK_INT >= 16) {
					ns = NoiseSuppressor.create(audioSession);
				}

				if (ns != null) {
					boolean enabled = ns.getEnabled();
					boolean enable = shouldEnableNs && canUseNoiseSuppressor();
					if (ns.setEnabled(enable) != AudioEffect.SUCCESS) {
						Log.e(TAG, "Failed to set the NoiseSuppressor state");
					}
					Log.d(TAG, "NoiseSuppressor: was "
							+ (enabled ? "enabled" : "disabled")
							+ ", enable: " + enable + ", is now: "
							+ (ns.getEnabled() ? "enabled" : "disabled"));
				} else {
					Log.e(TAG, "Failed to create the NoiseSuppressor instance");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, ""+e.toString());
		}
	}

	/**
	 * Looks up the platform effect types by their type UUID in the cached descriptor list. The
	 * three wrappers differ only in the type they pass.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private static boolean isAcousticEchoCancelerEffectAvailable() {
		return isEffectTypeAvailable(AudioEffect.EFFECT_TYPE_AEC);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private static boolean isAutomaticGainControlEffectAvailable() {
		return isEffectTypeAvailable(AudioEffect.EFFECT_TYPE_AGC);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private static boolean isNoiseSuppressorEffectAvailable() {
		return isEffectTypeAvailable(AudioEffect.EFFECT_TYPE_NS);
	}

	/**
	 * A linear scan that compares descriptor types only. A null list or no match gives false.
	 */
	private static boolean isEffectTypeAvailable(UUID effectType) {
		AudioEffect.Descriptor[] effects = getAvailableEffects();
		if (effects == null) {
			return false;
		}
		for (AudioEffect.Descriptor d : effects) {
			if (d.type.equals(effectType)) {
				return true;
			}
		}
		return false;
	}


	// HW AEC can only be enabled for devices supporting the AEC effect
	public static boolean isAcousticEchoCancelerSupported() {
		return runningOnJellyBeanOrHigher() && isAcousticEchoCancelerEffectAvailable();
	}


	//HW AGC can only be enabled for devices supporting the AGC effect
	public static boolean isAutomaticGainControlSupported() {
		return runningOnJellyBeanOrHigher() && isAutomaticGainControlEffectAvailable();
	}

	//HW NS can only be enabled for devices supporting the NS effect
	public static boolean isNoiseSuppressorSupported() {
		return runningOnJellyBeanOrHigher() && isNoiseSuppressorEffectAvailable();
	}

	public static boolean runningOnJellyBeanOrHigher() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * Returns false and clears the preference when platform AEC cannot be used, and refuses any
	 * change while the aec field holds an effect. For example, with aec set and the preference
	 * false, setAEC(true) returns false, while setAEC(false) returns true.
	 */
	public boolean setAEC(boolean enable) {
		Log.d("Tutorial3", "setAEC(" + enable + ")");
		if (!canUseAcousticEchoCanceler()) {
			Log.w("Tutorial3", "Platform AEC is not supported");
			shouldEnableAec = false;
			return false;
		}
		if (aec != null && (enable != shouldEnableAec)) {
			Log.e("Tutorial3", "Platform AEC state can't be modified while recording");
			return false;
		}
		shouldEnableAec = enable;
		return true;
	}

	/**
	 * Same rules as setAEC, applied to gain control and the agc field.
	 */
	public boolean setAGC(boolean enable) {
		Log.d("Tutorial3", "setAGC(" + enable + ")");
		if (!canUseAutomaticGainControl()) {
			Log.w("Tutorial3", "Platform AGC is not supported");
			shouldEnableAgc = false;
			return false;
		}
		if (agc != null && (enable != shouldEnableAgc)) {
			Log.e("Tutorial3", "Platform AGC state can't be modified while recording");
			return false;
		}
		shouldEnableAgc = enable;
		return true;
	}

	/**
	 * Same rules as setAEC, applied to noise suppression and the ns field.
	 */
	public boolean setNS(boolean enable) {
		Log.d("Tutorial3", "setNS(" + enable + ")");
		if (!canUseNoiseSuppressor()) {
			Log.w("Tutorial3", "Platform NS is not supported");
			shouldEnableNs = false;
			return false;
		}

		if (ns != null && (enable != shouldEnableNs)) {
			Log.e("Tutorial3", "Platform NS state can't be modified while recording");
			return false;
		}

		shouldEnableNs = enable;
		return true;
	}

	/**
	 * Every condition must hold: the effect type is reported, WebRtcAudioUtils does not choose its
	 * own implementation and the model is not listed. Each call logs the result.
	 */
	public static boolean canUseAcousticEchoCanceler() {
		boolean canUseAcousticEchoCanceler = isAcousticEchoCancelerSupported()
				&& !WebRtcAudioUtils.useWebRtcBasedAcousticEchoCanceler()
				&& !isAcousticEchoCancelerBlacklisted();
		Log.d("Tutorial3", "canUseAcousticEchoCanceler: " + canUseAcousticEchoCanceler);
		return canUseAcousticEchoCanceler;
	}

	/**
	 * Adds a fourth condition to those of canUseAcousticEchoCanceler: the reported gain-control
	 * effect must not match the excluded UUID.
	 */
	public static boolean canUseAutomaticGainControl() {
		boolean canUseCanUseAutomaticGainControl = isAutomaticGainControlSupported()
				&& !WebRtcAudioUtils.useWebRtcBasedAutomaticGainControl()
				&& !isAutomaticGainControlBlacklisted()
				&& !isAutomaticGainControlExcludedByUUID();
		Log.d("Tutorial3", "canUseAutomaticGainControl: " + canUseCanUseAutomaticGainControl);
		return canUseCanUseAutomaticGainControl;
	}

	/**
	 * Adds a fourth condition to those of canUseAcousticEchoCanceler: the reported noise
	 * suppressor must not match the excluded UUID.
	 */
	public static boolean canUseNoiseSuppressor() {
		boolean canUseNoiseSuppressor = isNoiseSuppressorSupported()
				&& !WebRtcAudioUtils.useWebRtcBasedNoiseSuppressor()
				&& !isNoiseSuppressorBlacklisted()
				&& !isNoiseSuppressorExcludedByUUID();
		Log.d("Tutorial3", "canUseNoiseSuppressor: " + canUseNoiseSuppressor);
		return canUseNoiseSuppressor;
	}

	// Check if the device is blacklisted for use of the HW AEC effect.
	public static boolean isAcousticEchoCancelerBlacklisted() {
		List<String> blackListedModels = WebRtcAudioUtils.getBlackListedModelsForAecUsage();
		// The model string must equal a list entry exactly; prefixes or case variants do not
		// match.
		boolean isBlacklisted = blackListedModels.contains(Build.MODEL);
		if (isBlacklisted) {
			Log.w("Tutorial3", Build.MODEL + " is blacklisted for HW AEC usage!");
		}
		return isBlacklisted;
	}

	// Check if the device is blacklisted for use of the HW AGC effect.
	public static boolean isAutomaticGainControlBlacklisted() {
		List<String> blackListedModels = WebRtcAudioUtils.getBlackListedModelsForAgcUsage();
		boolean isBlacklisted = blackListedModels.contains(Build.MODEL);
		if (isBlacklisted) {
			Log.w("Tutorial3", Build.MODEL + " is blacklisted for HW AGC usage!");
		}
		return isBlacklisted;
	}

	// Check if the device is blacklisted for use of the HW NS effect.
	public static boolean isNoiseSuppressorBlacklisted() {
		List<String> blackListedModels = WebRtcAudioUtils.getBlackListedModelsForNsUsage();
		boolean isBlacklisted = blackListedModels.contains(Build.MODEL);
		if (isBlacklisted) {
			Log.w("Tutorial3", Build.MODEL + " is blacklisted for HW NS usage!");
		}
		return isBlacklisted;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private static boolean isAcousticEchoCancelerExcludedByUUID() {
		for (AudioEffect.Descriptor d : getAvailableEffects()) {
			if (d.type.equals(AudioEffect.EFFECT_TYPE_AEC)
					&& d.uuid.equals(AOSP_ACOUSTIC_ECHO_CANCELER)) {
				return true;
			}
		}
		return false;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private static boolean isAutomaticGainControlExcludedByUUID() {
		for (AudioEffect.Descriptor d : getAvailableEffects()) {
			if (d.type.equals(AudioEffect.EFFECT_TYPE_AGC)
					&& d.uuid.equals(AOSP_AUTOMATIC_GAIN_CONTROL)) {
				return true;
			}
		}
		return false;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private static boolean isNoiseSuppressorExcludedByUUID() {
		for (AudioEffect.Descriptor d : getAvailableEffects()) {
			if (d.type.equals(AudioEffect.EFFECT_TYPE_NS)
					&& d.uuid.equals(AOSP_NOISE_SUPPRESSOR)) {
				return true;
			}
		}
		return false;
	}


	@Override
	public void finish() {
		Log.e("UdpStream", "onDestroy in Tutorial3");
		super.finish();
		if (!isExitOnFullScreen) {
			is_playing_desired = false;
			count = 29;
			recvaudiothrd_check = true;
			sendaudiothrd_check = true;
			try {
				if (track != null) {
					track.pause();
					track.release();
				}
			}catch (Exception e1){
				Log.e(LOG_TAG,"unable to pause track "+ e1.toString());
			}
			if (audioManager != null) {
				audioManager.setMicrophoneMute(true);
			}

			nativeFinalize();
		}

	}

	private void temp(){

	}

}
