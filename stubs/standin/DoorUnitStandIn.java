// Stand-in for the door unit, a device: a plain loopback program for its audio. It takes the phone's
// microphone audio on UDP 5003 and sends its own microphone audio (PCM16) to the phone's UDP 5001,
// all on 127.0.0.1 only. Its rings and call signalling go through the home controller (cmd 1000).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/** The door unit's audio as the app sees it: a UDP receiver on 5003 and a sender to the phone's 5001. */
public class DoorUnitStandIn {

    private static final String HOST = "127.0.0.1";
    // the phone sends its microphone here
    private static final int MIC_PORT = 5003;
    // the phone plays what arrives here
    private static final int SPEAKER_PORT = 5001;
    // 20 ms of PCM16 stereo at 8 kHz, as the phone plays it
    private static final int FRAME_BYTES = 8000 / 50 * 2 * 2;

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private int receivedPackets;
    private DatagramSocket socket;
    private Thread receiver;

    public void start() throws IOException {
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(HOST, MIC_PORT));
        receiver = new Thread(new Runnable() {
            @Override
            public void run() {
                receive();
            }
        }, "du-audio");
        receiver.start();
    }

    public void stop() {
        if (socket != null)
            socket.close();
        try {
            if (receiver != null)
                receiver.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Sends this many 20 ms frames of a 400 Hz tone to the phone's speaker port. */
    public void sendAudio(int frames) throws IOException {
        InetAddress phone = InetAddress.getByName(HOST);
        for (int i = 0; i < frames; i++) {
            byte[] frame = tone(i);
            socket.send(new DatagramPacket(frame, frame.length, phone, SPEAKER_PORT));
        }
    }

    /** How many datagrams of the phone's audio have arrived. */
    public synchronized int getReceivedPackets() {
        return receivedPackets;
    }

    /** The phone's audio as it arrived, datagram after datagram. */
    public synchronized byte[] getReceivedAudio() {
        return received.toByteArray();
    }

    private void receive() {
        byte[] buffer = new byte[65536];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        while (true) {
            try {
                packet.setLength(buffer.length);
                socket.receive(packet);
            } catch (SocketException e) {
                return; // closed by stop()
            } catch (IOException e) {
                continue;
            }
            synchronized (this) {
                receivedPackets++;
                // a call of a few seconds is kept whole; later audio is only counted
                if (received.size() < 1 << 20)
                    received.write(packet.getData(), packet.getOffset(), packet.getLength());
            }
        }
    }

    /** Frame number n of a 400 Hz tone, little-endian 16-bit, both channels alike. */
    private static byte[] tone(int n) {
        byte[] frame = new byte[FRAME_BYTES];
        int samples = FRAME_BYTES / 4;
        for (int i = 0; i < samples; i++) {
            double t = (double) (n * samples + i) / 8000;
            short value = (short) (8000 * Math.sin(2 * Math.PI * 400 * t));
            for (int channel = 0; channel < 2; channel++) {
                frame[4 * i + 2 * channel] = (byte) value;
                frame[4 * i + 2 * channel + 1] = (byte) (value >> 8);
            }
        }
        return frame;
    }
}
