// Stand-in for the door unit as the phone's test screen meets it directly, without the home controller:
// the stand-alone intercom test (Two_way_soft: the door unit calls the phone on UDP 5556 and takes its
// TCP link on 2002). Audio goes through DoorUnitStandIn. All on 127.0.0.1 only.
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** The door unit's call and link of the intercom test: it calls, the phone links back. */
public class IntercomTestDoorUnit {

    private static final String HOST = "127.0.0.1";
    // the intercom test waits for a door unit's call here
    private static final int PHONE_CALL_PORT = 5556;
    // the intercom test links back to the caller here
    private static final int LINK_PORT = 2002;

    private ServerSocket server;
    private volatile Socket link;

    /** Opens the door unit's link port and calls the phone; the phone links back to whoever called. */
    public void callPhone() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(HOST, LINK_PORT));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    link = server.accept();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "du-link");
        acceptor.setDaemon(true);
        acceptor.start();
        byte[] call = "call".getBytes(StandardCharsets.US_ASCII);
        DatagramSocket udp = new DatagramSocket(new InetSocketAddress(HOST, 0));
        try {
            udp.send(new DatagramPacket(call, call.length, InetAddress.getByName(HOST), PHONE_CALL_PORT));
        } finally {
            udp.close();
        }
    }

    /** Whether the phone's link is up. */
    public boolean isLinked() {
        return link != null;
    }

    /** Drops the link (reset, as a door unit that goes away) and closes the link port. */
    public void stop() {
        try {
            if (link != null) {
                link.setSoLinger(true, 0);
                link.close();
            }
            if (server != null)
                server.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
