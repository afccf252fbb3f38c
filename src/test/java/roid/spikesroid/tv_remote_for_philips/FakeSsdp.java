/*
 * Fake discovery endpoint for tests: a UDP socket and an HTTP server, each on a free loopback
 * port. A daemon thread answers every datagram, whatever it contains, with an SSDP-style 200
 * reply. The reply's LOCATION points at /description.xml on the HTTP server, which returns
 * DESCRIPTION. close() shuts both down.
 */
package roid.spikesroid.tv_remote_for_philips;

import com.sun.net.httpserver.HttpServer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Plays a media renderer's discovery side in tests, on 127.0.0.1: answers an SSDP M-SEARCH with
 * the LOCATION of a device description served over HTTP. Point the app at it with the settings
 * ssdp_host = 127.0.0.1 and ssdp_port = ssdpPort().
 */
public class FakeSsdp implements AutoCloseable {
    /**
     * Lists an AVTransport and a RenderingControl service with their control URLs, under the
     * friendly name Test TV.
     */
    static final String DESCRIPTION = "<root><device><friendlyName>Test TV</friendlyName><serviceList>"
            + "<service><serviceType>urn:schemas-upnp-org:service:AVTransport:1</serviceType><SCPDURL>/av.xml</SCPDURL>"
            + "<controlURL>/av/control</controlURL></service>"
            + "<service><serviceType>urn:schemas-upnp-org:service:RenderingControl:1</serviceType><SCPDURL>/rc.xml</SCPDURL>"
            + "<controlURL>/rc/control</controlURL></service></serviceList></device></root>";

    private final DatagramSocket udp;
    final HttpServer http;
    /**
     * The last datagram received, decoded as UTF-8; volatile so the test thread sees what the
     * responder thread wrote.
     */
    volatile String searchReceived;

    public FakeSsdp() throws Exception {
        // Port 0 lets the system choose a free port; httpPort and the LOCATION header read it
        // back.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/description.xml", exchange -> {
            byte[] body = DESCRIPTION.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        udp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    // A fresh 2048-byte buffer each round; a longer datagram is cut to that
                    // length.
                    DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
                    // Blocks until a datagram arrives; once close() closes the socket this throws,
                    // and the catch ends the thread.
                    udp.receive(packet);
                    searchReceived = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                    byte[] reply = ("HTTP/1.1 200 OK\r\nST: urn:schemas-upnp-org:device:MediaRenderer:1\r\nLOCATION: http://127.0.0.1:"
                            + http.getAddress().getPort() + "/description.xml\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                    // Replies to the sender's own address and port, so a client waiting on its
                    // search socket gets the answer.
                    udp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (Exception closed) {
            }
        }, "fake-ssdp");
        // Daemon, so a test that never calls close() does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    public int ssdpPort() {
        return udp.getLocalPort();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    @Override
    public void close() {
        udp.close();
        http.stop(0);
    }
}
