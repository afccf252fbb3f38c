/*
 * Fake TV HTTP endpoint for tests. A daemon thread accepts loopback connections one at a time,
 * parses the request line, the headers and a Content-Length body, queues each request and answers
 * 200 with an empty body. Tests read the queue with next(), keys() or nothingReceived(). forApp()
 * writes the listening address into MainActivity.appState so the app's key sender reaches this
 * fake. onLoopbackWifi and freePort set up the network side for screens that check Wi-Fi or need
 * an unused port.
 */
package roid.spikesroid.tv_remote_for_philips;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Plays the TV's JointSPACE HTTP side in tests: listens on 127.0.0.1, records each request, answers 200. */
public class FakeTv implements AutoCloseable {
    /**
     * One recorded request: line is the request line without its HTTP version, and body is the
     * decoded body.
     */
    public static class Request {
        public final String line;
        public final String body;

        Request(String line, String body) {
            this.line = line;
            this.body = body;
        }
    }

    private final ServerSocket server;
    /**
     * Filled by the serving thread and drained by the test thread; the blocking queue hands
     * requests across threads.
     */
    private final BlockingQueue<Request> requests = new LinkedBlockingQueue<>();

    public FakeTv() throws IOException {
        this(0);
    }

    public FakeTv(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "fake-tv");
        thread.setDaemon(true);
        thread.start();
    }

    /** A fake TV that the app's key sender points at. */
    public static FakeTv forApp() throws IOException {
        FakeTv tv = new FakeTv();
        // Static app state, so every screen in the test sends to this fake until another test
        // changes it.
        MainActivity.appState.tvIpAddress = "127.0.0.1";
        MainActivity.appState.tvPort = String.valueOf(tv.port());
        return tv;
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The next request, waiting up to 5 s; null if none came. */
    public Request next() throws InterruptedException {
        return requests.poll(5, TimeUnit.SECONDS);
    }

    /** The key names received so far, waiting up to waitMs for more. */
    public java.util.List<String> keys(long waitMs) throws InterruptedException {
        java.util.List<String> keys = new java.util.ArrayList<>();
        // Returns only after waitMs passes with no new request, since each request restarts the
        // wait; requests that are not key presses are consumed and dropped.
        for (Request r; (r = requests.poll(waitMs, TimeUnit.MILLISECONDS)) != null; ) {
            if (r.line.equals("POST /1/input/key")) {
                // Extracts the value of the key field, so {"key":"Mute"} gives Mute; a body
                // without a key field is kept whole.
                keys.add(r.body.replaceAll(".*\"key\":\"([^\"]*)\".*", "$1"));
            }
        }
        return keys;
    }

    public boolean nothingReceived() {
        // True only if no request is queued right now; it does not wait for one still in flight.
        return requests.isEmpty();
    }

    /** Puts the phone on Wi-Fi (not mobile data) with the loopback address 127.0.0.7. */
    public static void onLoopbackWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made active and mobile data is marked disconnected, so code
        // that chooses by network type sees Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        DhcpInfo dhcp = new DhcpInfo();
        // 7 << 24 is 0x07000000; OR 127 gives 0x0700007F, whose bytes from low to high are 127, 0,
        // 0, 7.
        dhcp.ipAddress = 7 << 24 | 127; // little-endian 127.0.0.7
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    /** A loopback port that nothing listens on. */
    public static int freePort() throws IOException {
        // The socket is closed on return, so the port is unbound by the time the caller gets it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    private void serve() {
        // Ends once close() has closed the server socket: accept then throws, and this check
        // fails.
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                String line = in.readLine();
                if (line == null) {
                    continue; // a bare connect: the app's reachability probe
                }
                int length = 0;
                for (String header; (header = in.readLine()) != null && !header.isEmpty(); ) {
                    if (header.toLowerCase().startsWith("content-length:")) {
                        // content-length: is 15 characters, so substring(15) leaves the number;
                        // header names are matched case-insensitively.
                        length = Integer.parseInt(header.substring(15).trim());
                    }
                }
                char[] body = new char[length];
                int read = 0;
                // Reads until length chars arrive or the stream ends; a short body is kept as far
                // as it got.
                while (read < length) {
                    int n = in.read(body, read, length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                // Drops the text after the last space, so POST /1/input/key HTTP/1.1 becomes POST
                // /1/input/key. The request is queued before the reply is written, so a waiting
                // test sees it even if the reply fails.
                requests.add(new Request(line.substring(0, line.lastIndexOf(' ')), new String(body, 0, read)));
                OutputStream out = socket.getOutputStream();
                // An empty 200 with Connection: close; the try block then closes the socket, so
                // each connection carries one request.
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
                out.flush();
            } catch (IOException e) {
                // closed
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
