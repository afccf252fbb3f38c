/*
 * Robolectric tests of casting the phone's media from the ShareMedia screen to a UPnP renderer.
 * soap() records every set action in order in actions and answers the Get actions from the field
 * state and from fixed times and volume, so each test asserts on the sequence of SOAP calls the
 * app made. Setup saves the renderer's address and control paths in the default preferences, so
 * the screen goes straight to that renderer; findsTheRendererAndSavesIt removes the address to
 * exercise discovery instead. Server threads and the app's background work run apart from the test
 * thread, so the tests poll with await(), which drains the main looper between checks. The
 * teardown stops the screen's polling before it closes the server.
 */
package roid.spikesroid.tv_remote_for_philips;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ListView;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.xml.sax.InputSource;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/** A video cast to a UPnP renderer: FakeSsdp's HTTP server on 127.0.0.1 plays the renderer's SOAP side. */
@RunWith(RobolectricTestRunner.class)
public class ShareMediaCastTest {
    /**
     * Holds the clip files written by the tests and is emptied after each test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Actions in arrival order. It is a CopyOnWriteArrayList because server threads append to it
     * while await lambdas read it on the test thread.
     */
    final List<String> actions = new CopyOnWriteArrayList<String>();
    /**
     * Full SetAVTransportURI bodies, kept so the title test can parse the metadata they carry.
     */
    final List<String> setUriBodies = new CopyOnWriteArrayList<String>();
    /**
     * The renderer's transport state and current URI. They are written on server threads and read
     * by the test, hence volatile; state starts as STOPPED and only Play and Pause change it.
     */
    volatile String state = "STOPPED", uri;
    /** The renderer's RenderingControl description; a range of another variable comes before Volume's. */
    volatile String description = "<scpd><serviceStateTable><stateVariable><name>Brightness</name><allowedValueRange><minimum>0</minimum>"
            + "<maximum>100</maximum></allowedValueRange></stateVariable><stateVariable><name>Volume</name>"
            + "<allowedValueRange><minimum>0</minimum><maximum>60</maximum></allowedValueRange></stateVariable></serviceStateTable></scpd>";
    FakeSsdp tv;
    ShareMedia screen;
    SharedPreferences prefs;
    /**
     * 5000 bytes: 2500 'a' followed by 2500 'b', so the contents of a range reply show where it
     * started.
     */
    byte[] clip = new byte[5000];

    @Before
    public void wifiPhoneWithAVideoAndARenderer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FakeTv.onLoopbackWifi(app);
        Arrays.fill(clip, 0, 2500, (byte) 'a');
        Arrays.fill(clip, 2500, 5000, (byte) 'b');
        File video = folder.newFile("clip.mp4");
        Files.write(video.toPath(), clip);
        // The media lists in ShareMediaTest are static and shared with that class, so they are
        // cleared and this test's one video is put in.
        ShareMediaTest.images.clear();
        ShareMediaTest.videos.clear();
        ShareMediaTest.videos.add(video);
        // Registers ShareMediaTest's provider under the media authority, so the screen's media
        // queries read the lists above.
        Robolectric.setupContentProvider(ShareMediaTest.FakeMediaStore.class, "media");
        // A duration of 245000 ms is 245 s, which is 4:05, the same TrackDuration the renderer
        // reports.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(video)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "245000");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the grid loads at once; cast() restores threads
        tv = new FakeSsdp();
        // Both control paths share soap(); rc.xml serves the description from which the app reads
        // the volume range.
        tv.http.createContext("/av/control", this::soap);
        tv.http.createContext("/rc/control", this::soap);
        tv.http.createContext("/rc.xml", exchange -> reply(exchange, description));
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The saved renderer uses the same three paths as the contexts above, plus the port of the
        // FakeSsdp HTTP server.
        prefs.edit().putString("allshare_ip", "127.0.0.1").putString("allshare_port", String.valueOf(tv.httpPort()))
                .putString("allshare_av_link", "/av/control").putString("allshare_render_link", "/rc/control")
                .putString("allshare_maxvol_link", "/rc.xml").putString("allshare_device", "Test TV").commit();
    }

    @After
    public void stopPollingAndServer() {
        // Setting activeFlag to 0 and closing the screen's sockets stop its background work before
        // the server goes away, so nothing keeps polling a closed port.
        if (screen != null) {
            screen.activeFlag = 0;
            screen.closeSockets();
        }
        tv.close();
    }

    /** The renderer: records each action (with its Seek target or volume) and answers the Get actions. */
    void soap(HttpExchange exchange) throws java.io.IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        // Takes the first element name inside Body and drops any namespace prefix. For example,
        // <s:Body><u:Play ...> yields Play; with no match the action is none.
        Matcher first = Pattern.compile("<(?:[\\w-]+:)?Body>\\s*<(?:\\w+:)?(\\w+)").matcher(body);
        String action = first.find() ? first.group(1) : "none";
        String out = "";
        // The SOAPAction header must end with #Action followed by a closing quote. A mismatch is
        // recorded in actions, so every equality check on actions then fails.
        if (!exchange.getRequestHeaders().getFirst("SOAPAction").endsWith("#" + action + "\"")) {
            actions.add("SOAPAction differs from the body: " + action);
        } else if (action.equals("GetTransportInfo")) {
            out = "<CurrentTransportState>" + state + "</CurrentTransportState>";
        } else if (action.equals("GetPositionInfo")) {
            // Fixed times of 1:10 played out of 4:05. From 70 s, a 30 s step gives the Seek
            // targets 00:01:40 and 00:00:40.
            out = "<RelTime>00:01:10</RelTime><TrackDuration>00:04:05</TrackDuration>";
        } else if (action.equals("GetVolume")) {
            // A volume of 15 against the description's maximum of 60 is the 25 % that the
            // volume-bar test expects as progress.
            out = "<CurrentVolume>15</CurrentVolume>";
        } else {
            // Only SetAVTransportURI replaces uri; every other action keeps the last one.
            uri = action.equals("SetAVTransportURI") ? element(body, "CurrentURI") : uri;
            if (action.equals("SetAVTransportURI")) setUriBodies.add(body);
            state = action.equals("Play") ? "PLAYING" : action.equals("Pause") ? "PAUSED_PLAYBACK" : state;
            // Seek and SetVolume are recorded with their argument, for example Seek 00:01:40 or
            // SetVolume 30.
            actions.add(action + (action.equals("Seek") ? " " + element(body, "Target")
                    : action.equals("SetVolume") ? " " + element(body, "DesiredVolume") : ""));
        }
        // Every action gets a 200 envelope; for the set actions the Body is empty.
        reply(exchange, "<s:Envelope><s:Body>" + out + "</s:Body></s:Envelope>");
    }

    static String element(String xml, String name) {
        // The match is non-greedy, so the first element with that name wins, and attributes on its
        // opening tag are allowed; it returns null when the element is absent.
        Matcher m = Pattern.compile("<" + name + "(?:\\s[^>]*)?>(.*?)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    static void reply(HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(UTF_8);
        // The content length comes from the UTF-8 bytes rather than the string length, so bodies
        // with non-ASCII text are sent whole.
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 400 times with 25 ms sleeps, about 10 s in all. Each round idles the main
        // looper so results posted from background threads reach the views; if the condition is
        // still false at the end, the assert fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShareMediaTest.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the screen and taps the video with the renderer chosen. */
    void tapVideo() {
        screen = new ShareMediaTest().open(ShareMediaTest.MEDIA);
        ShareMediaTest.click(screen, R.id.videoTab);
        // Null removes the direct executor set in setup, so the tap's network work runs on
        // background threads while await polls.
        ShadowPausedAsyncTask.overrideExecutor(null);
        ShareMediaTest.tap(screen, 0);
    }

    /** A cast; it is over when no player request runs any more. */
    void cast() throws Exception {
        tapVideo();
        // Waiting until pendingRequests is 0 as well as for Play means no player request is still
        // in flight when assertions or the teardown run.
        await(() -> actions.contains("Play") && screen.pendingRequests == 0);
    }

    String text(int id) {
        return ShareMediaTest.text(screen, id);
    }

    @Test
    public void findsTheRendererAndSavesIt() throws Exception {
        // Without allshare_ip the screen searches for a renderer; ssdp_host and ssdp_port aim that
        // search at the FakeSsdp instead of the network.
        prefs.edit().remove("allshare_ip").putString("ssdp_host", "127.0.0.1").putString("ssdp_port", String.valueOf(tv.ssdpPort())).commit();
        screen = new ShareMediaTest().open(ShareMediaTest.MEDIA);
        // Discovery finishes off the main thread, and its success only shows as the saved address,
        // so the test polls for that.
        await(() -> prefs.getString("allshare_ip", "NULL").equals("127.0.0.1"));
        assertEquals(String.valueOf(tv.httpPort()), prefs.getString("allshare_port", ""));
        assertEquals(Arrays.asList("/av/control", "/rc/control", "/rc.xml", "Test TV"), Arrays.asList(prefs.getString("allshare_av_link", ""),
                prefs.getString("allshare_render_link", ""), prefs.getString("allshare_maxvol_link", ""), prefs.getString("allshare_device", "")));
        // The device button shows two lines: a fixed label, then the saved device name.
        assertEquals("DLNA Device\nTest TV", text(R.id.MedButtonSS));
    }

    @Test
    public void castMakesTheTvFetchTheVideoFromThePhone() throws Exception {
        cast();
        // The app stops the renderer before it sets the new URI, then starts playback.
        assertEquals(Arrays.asList("Stop", "SetAVTransportURI", "Play"), actions);
        // The renderer is told to fetch the video over HTTP from a server that the app itself
        // runs, at the address and port expected here.
        assertTrue(uri, uri.startsWith("http://127.0.0.7:10043/dlna/media/"));
        URI media = URI.create(uri);
        try (Socket socket = new Socket(media.getHost(), media.getPort())) {
            // A raw HTTP/1.1 request with an open-ended Range starting at byte 2000 of the
            // 5000-byte clip.
            socket.getOutputStream().write(("GET " + media.getPath() + " HTTP/1.1\r\nRange: bytes=2000-\r\n\r\n").getBytes(ISO_8859_1));
            String answer = new String(socket.getInputStream().readAllBytes(), ISO_8859_1);
            assertTrue(answer, answer.startsWith("HTTP/1.1 206 Partial Content\r\nContent-Type: video/mp4\r\n"));
            // Ranges are inclusive, so 2000-4999 is the last 3000 bytes, and /5000 is the full
            // size.
            assertTrue(answer, answer.contains("Content-Range: bytes 2000-4999/5000\r\n"));
            // ISO-8859-1 maps each byte to exactly one char, so the text after the blank line
            // turns back into the exact bytes.
            assertArrayEquals(Arrays.copyOfRange(clip, 2000, 5000), answer.substring(answer.indexOf("\r\n\r\n") + 4).getBytes(ISO_8859_1));
        }
    }

    @Test
    public void anImageFetchThatTheTvBreaksOffCanBeMadeAgain() throws Exception {
        byte[] picture = new byte[8 << 20]; // more than the sockets buffer
        Arrays.fill(picture, (byte) 'p');
        File image = folder.newFile("big.jpg");
        Files.write(image.toPath(), picture);
        // setUp cleared images, so this is the only image; the screen opens on the images tab, and
        // tap 0 casts it.
        ShareMediaTest.images.add(image);
        screen = new ShareMediaTest().open(ShareMediaTest.MEDIA);
        ShadowPausedAsyncTask.overrideExecutor(null);
        ShareMediaTest.tap(screen, 0);
        await(() -> actions.contains("Play") && screen.pendingRequests == 0);
        URI media = URI.create(uri);
        byte[] get = ("GET " + media.getPath() + " HTTP/1.1\r\n\r\n").getBytes(ISO_8859_1);
        try (Socket broken = new Socket(media.getHost(), media.getPort())) {
            broken.getOutputStream().write(get);
            // Reads only the first 1000 bytes. Then linger 0 makes close send a reset, so the
            // app's write of the rest fails partway.
            broken.getInputStream().read(new byte[1000]);
            broken.setSoLinger(true, 0);
        }
        await(() -> screen.clientSocket.isClosed()); // the app is done with the broken fetch
        try (Socket socket = new Socket(media.getHost(), media.getPort())) {
            socket.getOutputStream().write(get);
            String answer = new String(socket.getInputStream().readAllBytes(), ISO_8859_1);
            // The second fetch must get the whole 8 MiB body, counted as the answer's length minus
            // everything up to and including the blank line.
            assertEquals(picture.length, answer.length() - answer.indexOf("\r\n\r\n") - 4);
        }
    }

    @Test
    public void playPauseAndThePollingFollowTheTv() throws Exception {
        cast();
        // The polling shows GetPositionInfo's RelTime and TrackDuration in minutes and seconds.
        await(() -> text(R.id.songCurrentDurationLabel).equals("01:10 / ") && text(R.id.songTotalDurationLabel).equals("04:05"));
        ImageButton play = screen.findViewById(R.id.btnPlay);
        play.performClick();
        // After the click the renderer is paused, and the button must switch back to the play
        // icon.
        await(() -> actions.contains("Pause") && shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.btn_play);
        play.performClick();
        // A second click must send a new Play after the Pause.
        await(() -> actions.lastIndexOf("Play") > actions.indexOf("Pause"));
    }

    @Test
    public void forwardAndBackSeekThirtySeconds() throws Exception {
        cast();
        ShareMediaTest.click(screen, R.id.btnForward);
        await(() -> actions.contains("Seek 00:01:40"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the seek hint hides
        ShareMediaTest.click(screen, R.id.btnBackward);
        // The target is 30 s back from the polled 1:10, not from 1:40, because the renderer's
        // RelTime is fixed and never moves.
        await(() -> actions.contains("Seek 00:00:40"));
    }

    @Test
    public void volumeBarShowsTheTvVolumeAndSetsIt() throws Exception {
        cast();
        await(() -> text(R.id.volumeLevelText).equals("15"));
        VerticalSeekBar bar = screen.findViewById(R.id.VerticalSeekBar);
        // Progress is a percentage of the renderer's maximum: 15 of 60 is 25.
        assertEquals(25, bar.getProgress());
        // Moving to 50 and lifting the finger sends the value back scaled: 50 % of 60 is 30.
        bar.setProgressAndThumb(50);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        await(() -> actions.contains("SetVolume 30"));
    }

    @Test
    public void aRendererWithoutAVolumeRangeGetsOneHundredAsMaximum() throws Exception {
        // A description with no Volume range at all.
        description = "<scpd></scpd>";
        cast();
        await(() -> text(R.id.volumeLevelText).equals("15"));
        // With the maximum at 100, the progress equals the raw volume of 15.
        assertEquals(15, ((VerticalSeekBar) screen.findViewById(R.id.VerticalSeekBar)).getProgress());
    }

    /** The dc:title of a SetAVTransportURI, read as a renderer does: the SOAP body, then the DIDL-Lite in its metadata. */
    static String title(String soap) throws Exception {
        DocumentBuilder xml = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // The DIDL-Lite is escaped text inside CurrentURIMetaData, so getTextContent unescapes it
        // and a second parse reads dc:title. Wrong escaping in either layer makes a parse fail or
        // cuts the name.
        String didl = xml.parse(new InputSource(new StringReader(soap))).getElementsByTagName("CurrentURIMetaData").item(0).getTextContent();
        return xml.parse(new InputSource(new StringReader(didl))).getElementsByTagName("dc:title").item(0).getTextContent();
    }

    @Test
    public void namesWithMarkupAndNonAsciiLettersReachTheRendererWhole() throws Exception {
        // These names need &, < and > escaped in both XML layers, and ü and Ü must survive
        // encoding.
        File video = folder.newFile("Tom & Jerry <ü>.mp4"), song = folder.newFile("Ünder <b> & over.mp3");
        Files.write(video.toPath(), clip);
        ShareMediaTest.videos.set(0, video);
        ShareMediaTest.songs.clear();
        ShareMediaTest.songs.add(song);
        Context app = RuntimeEnvironment.getApplication();
        for (File file : new File[]{video, song}) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(file)),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "245000");
        }
        cast();
        // Back leaves the video player for the list, so the audio tab can be chosen.
        screen.onBackPressed();
        // A direct executor while the audio tab loads, so the list is ready before the tap; after
        // that, real threads again for the cast.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShareMediaTest.click(screen, R.id.audioTab);
        ShadowPausedAsyncTask.overrideExecutor(null);
        ShareMediaTest.tap(screen, 0);
        // Both casts must be complete: two URI sets, a Play after the last of them, and no request
        // still in flight.
        await(() -> setUriBodies.size() == 2 && actions.lastIndexOf("Play") > actions.lastIndexOf("SetAVTransportURI") && screen.pendingRequests == 0);
        assertEquals(Arrays.asList(video.getName(), song.getName()), Arrays.asList(title(setUriBodies.get(0)), title(setUriBodies.get(1))));
    }

    @Test
    public void commandsAtTheSameTimeEachKeepTheirOwnConnection() throws Exception {
        // A bare ServerSocket in place of the renderer lets the test hold each connection open and
        // answer them one at a time.
        try (ServerSocket renderer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            prefs.edit().putString("allshare_port", String.valueOf(renderer.getLocalPort())).commit();
            screen = new ShareMediaTest().open(ShareMediaTest.MEDIA);
            ShadowPausedAsyncTask.overrideExecutor(null);
            renderer.setSoTimeout(5000);
            screen.sendSignalAsync(4, "00:01:00", 0); // two drags of the seek bar
            try (Socket first = renderer.accept()) {
                readSoap(first);
                screen.sendSignalAsync(4, "00:02:00", 0);
                try (Socket second = renderer.accept()) {
                    readSoap(second);
                    // Only the first connection gets an answer. The app must then close it (read
                    // returns -1), while the second connection still waits, so a reply on one
                    // connection is never taken for the other.
                    first.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes(ISO_8859_1));
                    first.setSoTimeout(5000);
                    assertEquals(-1, first.getInputStream().read());
                    second.setSoTimeout(300);
                    assertThrows(SocketTimeoutException.class, () -> second.getInputStream().read()); // still waits for its answer
                }
            }
        }
    }

    /** Reads one request of the app up to the end of its SOAP envelope. */
    static void readSoap(Socket socket) throws java.io.IOException {
        socket.setSoTimeout(5000);
        String text = "";
        byte[] buffer = new byte[5000];
        // Reads until the text ends with the envelope's closing tag plus CRLF, or until the stream
        // ends, joining a request that arrives over several reads.
        for (int n; !text.endsWith("Envelope>\r\n") && (n = socket.getInputStream().read(buffer)) > 0; ) {
            text += new String(buffer, 0, n, ISO_8859_1);
        }
    }

    @Test
    public void aRendererThatDoesNotAnswerLeadsBackToTheListAndTheDevicePickerAndIsNotPolled() throws Exception {
        int port;
        // The port is bound and then released, so the saved renderer port has nothing listening
        // when the tap tries it.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
            prefs.edit().putString("allshare_port", String.valueOf(port)).commit();
        }
        tapVideo();
        // When the renderer cannot be reached, the screen returns to the media list instead of
        // showing the player.
        await(() -> screen.findViewById(R.id.mediaContentLayout).isShown());
        assertTrue(!screen.findViewById(R.id.videoPlayerLayout).isShown());
        ListView picker = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // A device picker opens whose last entry is the play-on-this-phone choice.
        assertEquals(screen.getString(R.string.mediaPhoneMode), picker.getAdapter().getItem(picker.getAdapter().getCount() - 1));
        // The saved port is not the test server's, so no action reached it.
        assertTrue(actions.isEmpty());
        for (int i = 0; i < 60; i++) { // a polling round already under way ends
            Thread.sleep(25);
            ShareMediaTest.idle();
        }
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // A listener now opens on the old port. None of 100 rounds of idle plus a 25 ms accept may
        // see a connection, so polling must have stopped with the screen.
        try (ServerSocket renderer = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) { // the renderer comes up
            renderer.setSoTimeout(25);
            for (int i = 0; i < 100; i++) {
                ShareMediaTest.idle();
                assertThrows(SocketTimeoutException.class, renderer::accept);
            }
        }
    }
}
