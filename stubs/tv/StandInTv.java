// A stand-in TV for running the app on this machine, not a TV implementation.
// It listens on 127.0.0.1 only and logs every request to standard output:
//  - JointSPACE on TCP 1925: POST /1/input/key {"key":..} and POST /1/input/text {"text":..};
//  - SSDP on UDP 1900: answers M-SEARCH with LOCATION http://127.0.0.1:<httpPort>/description.xml;
//  - a UPnP MediaRenderer on HTTP <httpPort> (default 49152): description, service descriptions and
//    SOAP control of AVTransport:1 and RenderingControl:1, keeping transport state, position and volume.
// Start from /work/main:  java stubs/tv/StandInTv.java [httpPort]
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.*;

public class StandInTv {
    static final String HOST = "127.0.0.1", UDN = "uuid:" + UUID.nameUUIDFromBytes("StandInTv".getBytes());
    static final String DEVICE = "urn:schemas-upnp-org:device:MediaRenderer:1", SVC = "urn:schemas-upnp-org:service:";
    static int httpPort = 49152;
    // Renderer state, guarded by StandInTv.class.
    static String uri, metadata = "", kind = "", state = "NO_MEDIA_PRESENT";
    static long posMs, since;
    static int durationSec, volume = 20;
    static boolean muted;

    public static void main(String[] args) throws Exception {
        if (args.length > 0) httpPort = Integer.parseInt(args[0]);
        listen(1925, "jointspace");
        listen(httpPort, "upnp");
        log("main", "stand-in TV on " + HOST + ": JointSPACE 1925, SSDP udp 1900, UPnP http://" + HOST + ":" + httpPort + "/description.xml");
        ssdp();
    }

    static synchronized void log(String tag, String msg) {
        System.out.println(LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss.SSS")) + " [" + tag + "] " + msg);
    }

    static void listen(int port, String tag) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(HOST, port));
        new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> handle(s, tag)).start();
                } catch (IOException e) {
                    log(tag, "accept failed: " + e);
                }
            }
        }).start();
    }

    static void handle(Socket s, String tag) {
        try (s) {
            s.setSoTimeout(10000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String head;
            try {
                head = readHead(in);
            } catch (SocketTimeoutException e) {
                log(tag, "connect from port " + s.getPort() + " sent nothing in 10 s, closed");
                return;
            }
            if (head.isBlank()) {
                log(tag, "connect without request (reachability probe)");
                return;
            }
            String[] first = head.split("\r?\n")[0].split(" ");
            String method = first[0], path = first.length > 1 ? first[1] : "";
            Map<String, String> h = headers(head);
            if (h.getOrDefault("expect", "").contains("100-continue"))
                s.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            String body = readBody(s, in, h, method);
            if (tag.equals("jointspace")) jointspace(s, method, path, body);
            else upnp(s, method, path, h, body);
        } catch (Exception e) {
            log(tag, "connection failed: " + e);
        }
    }

    // Reads up to the blank line after the headers; "" when the peer closes without sending.
    static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        int c, lineLen = 0;
        while ((c = in.read()) != -1) {
            head.append((char) c);
            if (c == '\n') {
                if (lineLen == 0) break;
                lineLen = 0;
            } else if (c != '\r') lineLen++;
        }
        return head.toString();
    }

    static Map<String, String> headers(String head) {
        Map<String, String> h = new HashMap<>();
        for (String line : head.split("\r?\n")) {
            int i = line.indexOf(':');
            if (i > 0) h.put(line.substring(0, i).trim().toLowerCase(), line.substring(i + 1).trim());
        }
        return h;
    }

    // Body by Content-Length. The app counts characters, not bytes, so while the UTF-8 read so far
    // holds fewer characters than declared it waits briefly for more; without Content-Length it
    // takes what arrives within 300 ms.
    static String readBody(Socket s, InputStream in, Map<String, String> h, String method) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        String cl = h.get("content-length");
        int declared = cl != null ? Integer.parseInt(cl.trim()) : method.equals("POST") ? Integer.MAX_VALUE : 0, want = declared;
        if (cl == null) s.setSoTimeout(300);
        try {
            while (b.size() < want) {
                int c = in.read();
                if (c < 0) break;
                b.write(c);
                if (b.size() == want && units(b.toByteArray()) < declared) {
                    s.setSoTimeout(300);
                    want += declared - units(b.toByteArray());
                }
            }
        } catch (SocketTimeoutException e) { } // take what came
        s.setSoTimeout(10000);
        return b.toString(StandardCharsets.UTF_8);
    }

    static int units(byte[] bytes) { // Java String length of UTF-8 bytes
        int n = 0;
        for (byte x : bytes) if ((x & 0xC0) != 0x80) n += (x & 0xF8) == 0xF0 ? 2 : 1;
        return n;
    }

    static void reply(Socket s, int code, String type, String body, String extra) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        String reason = code == 200 ? "OK" : code == 404 ? "Not Found" : "Internal Server Error";
        String head = "HTTP/1.1 " + code + " " + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: " + b.length
                + "\r\nConnection: close\r\nServer: Linux/1.0 UPnP/1.0 StandInTv/1.0\r\n" + extra + "\r\n";
        OutputStream out = s.getOutputStream();
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(b);
        out.flush();
        s.shutdownOutput(); // the app reads to the end of the stream
        try {
            s.setSoTimeout(1000);
            while (s.getInputStream().read(new byte[1024]) > 0) { } // let the peer close first
        } catch (IOException e) { } // closed either way
    }

    // ---- JointSPACE ----
    static void jointspace(Socket s, String method, String path, String body) throws IOException {
        String key = jsonString(body, "key"), text = jsonString(body, "text");
        // Only the key and text inputs are answered, each with an empty 200 body. Every other
        // JointSPACE path that a real TV serves, such as system or audio volume, gets 404 here.
        if (method.equals("POST") && path.equals("/1/input/key") && key != null) {
            log("jointspace", "key " + key);
            reply(s, 200, "application/json", "", "");
        } else if (method.equals("POST") && path.equals("/1/input/text") && text != null) {
            log("jointspace", "text " + text.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r"));
            reply(s, 200, "application/json", "", "");
        } else {
            log("jointspace", method + " " + path + (body.isEmpty() ? "" : " body " + body) + " -> 404");
            reply(s, 404, "text/plain", "Not Found", "");
        }
    }

    static String jsonString(String body, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
        if (!m.find()) return null;
        StringBuilder out = new StringBuilder();
        String v = m.group(1);
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c != '\\') { out.append(c); continue; }
            char e = v.charAt(++i);
            if (e == 'u') { out.append((char) Integer.parseInt(v.substring(i + 1, i + 5), 16)); i += 4; }
            else out.append(e == 'n' ? '\n' : e == 'r' ? '\r' : e == 't' ? '\t' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
        }
        return out.toString();
    }

    // ---- UPnP over HTTP ----
    static void upnp(Socket s, String method, String path, Map<String, String> h, String body) throws IOException {
        String xml = "text/xml; charset=\"utf-8\"", svc = path.startsWith("/AVTransport/") ? "AVTransport"
                : path.startsWith("/RenderingControl/") ? "RenderingControl" : null;
        if (method.equals("GET") && path.equals("/description.xml")) {
            log("upnp", "GET " + path + " -> 200");
            reply(s, 200, xml, description(), "");
        } else if (method.equals("GET") && svc != null && path.endsWith("/scpd.xml")) {
            log("upnp", "GET " + path + " -> 200");
            reply(s, 200, xml, svc.equals("AVTransport") ? scpd(AVT_ACTIONS, AVT_VARS) : scpd(RC_ACTIONS, RC_VARS), "");
        } else if (method.equals("POST") && svc != null && path.endsWith("/control")) {
            soap(s, svc, h, body);
        } else {
            log("upnp", method + " " + path + (body.isEmpty() ? "" : " body " + body) + " -> 404");
            reply(s, 404, "text/plain", "Not Found", "");
        }
    }

    static String description() {
        StringBuilder d = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion>\n<device><deviceType>" + DEVICE
                + "</deviceType><friendlyName>Stand-in TV</friendlyName><manufacturer>Stand-in</manufacturer>"
                + "<modelName>StandInTv</modelName><UDN>" + UDN + "</UDN>\n<serviceList>\n");
        // Only AVTransport and RenderingControl are listed, though a UPnP MediaRenderer:1 device
        // also requires ConnectionManager. Each service advertises an eventSubURL, but upnp()
        // answers those paths with 404, so no event subscription works.
        for (String name : new String[] {"AVTransport", "RenderingControl"})
            d.append("<service><serviceType>" + SVC + name + ":1</serviceType><serviceId>urn:upnp-org:serviceId:" + name
                    + "</serviceId><controlURL>/" + name + "/control</controlURL><eventSubURL>/" + name
                    + "/event</eventSubURL><SCPDURL>/" + name + "/scpd.xml</SCPDURL></service>\n");
        return d + "</serviceList></device></root>\n";
    }

    // Actions as "Name in... / out...", state variables as "Name type [min max]"; an argument's
    // related state variable comes from REL, else it is named like the argument.
    static final String[] AVT_ACTIONS = {"SetAVTransportURI InstanceID CurrentURI CurrentURIMetaData", "Play InstanceID Speed",
            "Pause InstanceID", "Stop InstanceID", "Seek InstanceID Unit Target",
            "GetTransportInfo InstanceID / CurrentTransportState CurrentTransportStatus CurrentSpeed",
            "GetPositionInfo InstanceID / Track TrackDuration TrackMetaData TrackURI RelTime AbsTime RelCount AbsCount"};
    static final String[] AVT_VARS = {"A_ARG_TYPE_InstanceID ui4", "AVTransportURI string", "AVTransportURIMetaData string",
            "TransportPlaySpeed string", "A_ARG_TYPE_SeekMode string", "A_ARG_TYPE_SeekTarget string", "TransportState string",
            "TransportStatus string", "CurrentTrack ui4", "CurrentTrackDuration string", "CurrentTrackMetaData string",
            "CurrentTrackURI string", "RelativeTimePosition string", "AbsoluteTimePosition string",
            "RelativeCounterPosition i4", "AbsoluteCounterPosition i4"};
    static final String[] RC_ACTIONS = {"GetVolume InstanceID Channel / CurrentVolume", "SetVolume InstanceID Channel DesiredVolume",
            "SetMute InstanceID Channel DesiredMute"};
    static final String[] RC_VARS = {"A_ARG_TYPE_InstanceID ui4", "A_ARG_TYPE_Channel string", "Volume ui2 0 100", "Mute boolean"};
    static final String REL = " InstanceID=A_ARG_TYPE_InstanceID Channel=A_ARG_TYPE_Channel CurrentURI=AVTransportURI"
            + " CurrentURIMetaData=AVTransportURIMetaData Speed=TransportPlaySpeed CurrentSpeed=TransportPlaySpeed"
            + " Unit=A_ARG_TYPE_SeekMode Target=A_ARG_TYPE_SeekTarget CurrentTransportState=TransportState"
            + " CurrentTransportStatus=TransportStatus Track=CurrentTrack TrackDuration=CurrentTrackDuration"
            + " TrackMetaData=CurrentTrackMetaData TrackURI=CurrentTrackURI RelTime=RelativeTimePosition"
            + " AbsTime=AbsoluteTimePosition RelCount=RelativeCounterPosition AbsCount=AbsoluteCounterPosition"
            + " CurrentVolume=Volume DesiredVolume=Volume DesiredMute=Mute";

    static String scpd(String[] actions, String[] vars) {
        StringBuilder d = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion>\n<actionList>\n");
        for (String a : actions) {
            String[] w = a.split(" ");
            d.append("<action><name>" + w[0] + "</name><argumentList>");
            String dir = "in";
            for (int i = 1; i < w.length; i++) {
                if (w[i].equals("/")) { dir = "out"; continue; }
                d.append("<argument><name>" + w[i] + "</name><direction>" + dir + "</direction><relatedStateVariable>"
                        + (REL.contains(" " + w[i] + "=") ? REL.split(" " + w[i] + "=")[1].split(" ")[0] : w[i])
                        + "</relatedStateVariable></argument>");
            }
            d.append("</argumentList></action>\n");
        }
        d.append("</actionList>\n<serviceStateTable>\n");
        for (String v : vars) {
            String[] w = v.split(" ");
            // Every state variable has sendEvents "no", so nothing here is evented, unlike a real
            // renderer's LastChange variable.
            d.append("<stateVariable sendEvents=\"no\"><name>" + w[0] + "</name><dataType>" + w[1] + "</dataType>"
                    + (w.length > 3 ? "<allowedValueRange><minimum>" + w[2] + "</minimum><maximum>" + w[3]
                    + "</maximum><step>1</step></allowedValueRange>" : "") + "</stateVariable>\n");
        }
        return d + "</serviceStateTable></scpd>\n";
    }

    // ---- SOAP control ----
    static void soap(Socket s, String pathSvc, Map<String, String> h, String body) throws IOException {
        String sa = h.getOrDefault("soapaction", "").replace("\"", "").trim(), note = "";
        Matcher m = Pattern.compile("service:(\\w+):\\d+#(\\w+)").matcher(sa);
        String svc, action;
        if (m.find()) { svc = m.group(1); action = m.group(2); }
        else {
            m = Pattern.compile("<(?:\\w+:)?(\\w+)\\s[^>]*xmlns(?::\\w+)?=\"" + SVC + "(\\w+):\\d+\"").matcher(body);
            if (!m.find()) { log("soap", pathSvc + " no action in SOAPAction '" + sa + "' or body -> 401"); fault(s, 401, "Invalid Action"); return; }
            svc = m.group(2); action = m.group(1);
            note = " (no SOAPAction header; action taken from the body)";
        }
        if (!svc.equals(pathSvc)) {
            log("soap", svc + "#" + action + " sent to the " + pathSvc + " control URL -> 401" + note);
            fault(s, 401, "Invalid Action");
            return;
        }
        String out = "", result;
        int err = 0;
        synchronized (StandInTv.class) {
            tick();
            // Only the actions in the two tables are handled. Standard AVTransport actions outside
            // them, such as GetMediaInfo, Next or Previous, fall to default and get fault 401.
            switch (action) {
                case "SetAVTransportURI":
                    uri = unxml(el(body, "CurrentURI")).trim();
                    metadata = unxml(el(body, "CurrentURIMetaData"));
                    Matcher p = Pattern.compile("protocolInfo=\"[^:]*:[^:]*:(\\w+)/").matcher(metadata);
                    Matcher k = Pattern.compile("video|audio|image").matcher(p.find() ? p.group(1) : uri.toLowerCase());
                    kind = k.find() ? k.group() : "";
                    Matcher d = Pattern.compile("duration=\"(\\d+:\\d+:\\d+)").matcher(metadata), z = Pattern.compile("size=\"(\\d+)\"").matcher(metadata);
                    durationSec = d.find() ? secs(d.group(1)) : 0;
                    if (durationSec <= 0 && z.find()) durationSec = estimate(Long.parseLong(z.group(1)));
                    state = "STOPPED";
                    posMs = 0;
                    result = "uri " + uri + ", " + (kind.isEmpty() ? "unknown kind" : kind) + ", duration " + hms(durationSec)
                            + ", metadata " + metadata.length() + " chars";
                    break;
                case "Play": // fetches the media when playback starts, not when it resumes
                    if (uri == null) { err = 701; result = "no media"; break; }
                    // The Speed argument is never read, so playback always runs at normal rate and
                    // GetTransportInfo always reports CurrentSpeed 1.
                    if (!state.equals("PLAYING")) { since = System.currentTimeMillis(); if (!state.equals("PAUSED_PLAYBACK")) fetch(uri, kind); }
                    result = state = "PLAYING";
                    break;
                case "Pause":
                    if (!state.equals("PLAYING")) { err = 701; result = "not playing (" + state + ")"; break; }
                    posMs = pos();
                    state = "PAUSED_PLAYBACK";
                    result = state + " at " + hms((int) (posMs / 1000));
                    break;
                case "Stop":
                    result = state = uri == null ? "NO_MEDIA_PRESENT" : "STOPPED";
                    posMs = 0;
                    break;
                case "Seek":
                    String target = el(body, "Target").trim(), unit = el(body, "Unit").trim();
                    int t = secs(target);
                    // Only units ending in _TIME are accepted; for example REL_TIME 0:01:30 gives
                    // 90 s. Track-number seeks are refused with 711.
                    if (uri == null || t < 0 || !unit.endsWith("_TIME")) { err = 711; result = "bad target " + unit + " " + target; break; }
                    posMs = t * 1000L;
                    since = System.currentTimeMillis();
                    result = unit + " " + target + " -> position " + hms(t);
                    break;
                case "GetTransportInfo":
                    out = tagged("CurrentTransportState", state) + tagged("CurrentTransportStatus", "OK") + tagged("CurrentSpeed", "1");
                    result = state;
                    break;
                case "GetPositionInfo":
                    String rel = hms((int) (pos() / 1000)), dur = hms(durationSec);
                    out = tagged("Track", uri == null ? "0" : "1") + tagged("TrackDuration", dur) + tagged("TrackMetaData", xml(metadata))
                            + tagged("TrackURI", xml(uri == null ? "" : uri)) + tagged("RelTime", rel) + tagged("AbsTime", rel)
                            + tagged("RelCount", "2147483647") + tagged("AbsCount", "2147483647");
                    result = rel + " / " + dur + " " + state;
                    break;
                case "GetVolume":
                    out = tagged("CurrentVolume", result = "" + volume);
                    break;
                case "SetVolume":
                    String v = el(body, "DesiredVolume").trim();
                    if (!v.matches("\\d{1,3}") || Integer.parseInt(v) > 100) { err = 402; result = "bad volume '" + v + "'"; break; }
                    volume = Integer.parseInt(v);
                    result = "volume " + volume;
                    break;
                case "SetMute":
                    String mu = el(body, "DesiredMute").trim();
                    if (!mu.matches("(?i)0|1|true|false|yes|no")) { err = 402; result = "bad mute '" + mu + "'"; break; }
                    muted = mu.matches("(?i)1|true|yes");
                    result = muted ? "muted" : "unmuted";
                    break;
                default:
                    err = 401;
                    result = "unknown action";
            }
        }
        log("soap", svc + "#" + action + " -> " + (err == 0 ? "200 " : err + " ") + result + note);
        if (err != 0) { fault(s, err, err == 401 ? "Invalid Action" : err == 402 ? "Invalid Args" : err == 701 ? "Transition not available" : "Illegal seek target"); return; }
        reply(s, 200, "text/xml; charset=\"utf-8\"", envelope("<u:" + action + "Response xmlns:u=\"" + SVC + svc + ":1\">" + out
                + "</u:" + action + "Response>"), "EXT:\r\n");
    }

    static String envelope(String inner) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + inner + "</s:Body></s:Envelope>\n";
    }

    static void fault(Socket s, int code, String text) throws IOException {
        reply(s, 500, "text/xml; charset=\"utf-8\"", envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring>"
                + "<detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode><errorDescription>"
                + text + "</errorDescription></UPnPError></detail></s:Fault>"), "EXT:\r\n");
    }

    static long pos() {
        return posMs + (state.equals("PLAYING") && !kind.equals("image") ? System.currentTimeMillis() - since : 0);
    }

    static void tick() { // the track ends when the position passes a known duration
        if (state.equals("PLAYING") && durationSec > 0 && pos() >= durationSec * 1000L) {
            state = "STOPPED";
            posMs = 0;
            log("soap", "end of track, STOPPED");
        }
    }

    static int estimate(long bytes) { // plausible seconds from the byte count: 128 kbit/s audio, 2 Mbit/s video
        return kind.equals("audio") ? (int) Math.max(1, bytes / 16000) : kind.equals("video") ? (int) Math.max(1, bytes / 250000) : 0;
    }

    static int secs(String hms) { // h:mm:ss[.fff] -> seconds, -1 when malformed
        Matcher m = Pattern.compile("(\\d+):(\\d{1,2}):(\\d{1,2})(\\.\\d+)?").matcher(hms);
        return m.matches() ? Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Integer.parseInt(m.group(3)) : -1;
    }

    static String hms(int s) { return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60); }

    static String el(String body, String name) { // text of the first element with that local name
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>(.*?)</(?:\\w+:)?" + name + ">", Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1) : "";
    }

    static String tagged(String name, String text) { return "<" + name + ">" + text + "</" + name + ">"; }

    static String unxml(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    static String xml(String s) { // escaped, non-ASCII as character references
        StringBuilder b = new StringBuilder();
        for (char c : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").toCharArray())
            b.append(c < 127 ? String.valueOf(c) : "&#" + (int) c + ";");
        return b.toString();
    }

    // ---- fetch of CurrentURI after Play ----
    static void fetch(String u, String k) {
        new Thread(() -> {
            try {
                URI x = new URI(u);
                String host = x.getHost();
                // Media is fetched only from this machine and only to count its bytes; a real TV
                // fetches from any host it can reach and plays what it gets.
                if (!"127.0.0.1".equals(host) && !"localhost".equalsIgnoreCase(host)) {
                    log("fetch", "skipped " + u + ": host " + host + " is not this machine");
                    return;
                }
                int port = x.getPort() < 0 ? 80 : x.getPort();
                String path = x.getRawPath() + (x.getRawQuery() == null ? "" : "?" + x.getRawQuery());
                get(host, port, "HEAD", path, null);
                long n = get(host, port, "GET", path, k.equals("video") || k.equals("audio") ? "bytes=0-" : null);
                synchronized (StandInTv.class) {
                    if (n > 0 && durationSec == 0 && u.equals(uri)) durationSec = estimate(n);
                }
            } catch (Exception e) {
                log("fetch", u + " failed: " + e);
            }
        }).start();
    }

    static long get(String host, int port, String method, String path, String range) {
        long n = 0;
        String status = "no reply";
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(host, port), 3000);
            s.setSoTimeout(5000);
            s.getOutputStream().write((method + " " + path + " HTTP/1.1\r\nHost: " + host + ":" + port
                    + "\r\nUser-Agent: StandInTv/1.0 UPnP/1.0 DLNADOC/1.50\r\n" + (range == null ? "" : "Range: " + range + "\r\n")
                    + "Connection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            InputStream in = new BufferedInputStream(s.getInputStream());
            String head = readHead(in);
            if (!head.isBlank()) status = head.split("\r?\n")[0];
            String cl = headers(head).get("content-length");
            long want = cl == null ? Long.MAX_VALUE : Long.parseLong(cl.trim());
            byte[] buf = new byte[65536];
            int r;
            while (method.equals("GET") && n < want && (r = in.read(buf, 0, (int) Math.min(buf.length, want - n))) > 0) n += r;
        } catch (IOException e) {
            status += " (" + e + ")";
        }
        log("fetch", method + " http://" + host + ":" + port + path + (range == null ? "" : " Range " + range) + " -> " + status + ", " + n + " bytes");
        return n;
    }

    // ---- SSDP ----
    static void ssdp() throws IOException {
        DatagramSocket ds = new DatagramSocket(new InetSocketAddress(HOST, 1900));
        byte[] buf = new byte[4096];
        while (true) {
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            ds.receive(in);
            String msg = new String(in.getData(), 0, in.getLength(), StandardCharsets.ISO_8859_1);
            Map<String, String> h = headers(msg);
            String st = h.getOrDefault("st", ""), from = in.getAddress().getHostAddress() + ":" + in.getPort();
            if (!msg.startsWith("M-SEARCH")) { log("ssdp", "ignored '" + msg.split("\r?\n")[0] + "' from " + from); continue; }
            boolean ours = List.of("ssdp:all", "upnp:rootdevice", UDN, DEVICE, SVC + "AVTransport:1", SVC + "RenderingControl:1").contains(st);
            log("ssdp", "M-SEARCH ST " + st + " MAN " + h.get("man") + " from " + from + (ours ? " -> answered" : " -> not ours, no answer"));
            if (!ours) continue;
            // The answer goes out at once, without the random delay of up to MX seconds that UPnP
            // asks of devices. No NOTIFY announcements are ever sent.
            byte[] r = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: http://" + HOST + ":" + httpPort
                    + "/description.xml\r\nSERVER: Linux/1.0 UPnP/1.0 StandInTv/1.0\r\nST: " + st + "\r\nUSN: "
                    + (st.equals(UDN) ? UDN : UDN + "::" + st) + "\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
            ds.send(new DatagramPacket(r, r.length, in.getSocketAddress()));
        }
    }
}
