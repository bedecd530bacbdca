/*
 * Imitates an OMA DM server and its download server on loopback HTTP, keeping everything in
 * memory. /dm reads each SyncML package with regular expressions and answers the header and each
 * non-Status command with a Status. It moves a session kept in sessions, keyed by session id and
 * device, through two steps: the first package with an Alert gets a Get of ./DevDetail/FwV, and a
 * later package that brings that version back gets the FUMO commands when a package is set and its
 * version differs. A reply with no new commands drops the session. /dd and /pkg serve the
 * descriptor and the file, and /notify and /results collect and list what devices send.
 */
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the operator's OMA DM server (SyncML DM 1.2 over HTTP, plain XML) with its FUMO
 * download server. It asks the device for its firmware version (./DevDetail/FwV); when it was given
 * a package whose version differs, it offers it (./FUMO/PkgName, PkgVersion, DownloadAndUpdate/PkgURL,
 * then Exec ./FUMO/DownloadAndUpdate), serves the download descriptor (/dd) and the package (/pkg,
 * with Range), and records the FUMO result the device reports (Generic Alert 1226) and the
 * download's install notification.
 *
 *   java [-Ddm.uic=1100..1104] stubs/servers/DmServer.java PORT [PACKAGE_FILE VERSION [DESCRIPTION]]
 *
 * dm.uic: each session also sends that user interaction alert (display, confirm, input, single or
 * multiple choice) and prints the device's answer ("UIC 1101 200"; the input or chosen items follow).
 *
 * Listens on 127.0.0.1 only. GET /results lists what was recorded.
 */
public class DmServer {

    final HttpServer http;
    final File pkg;
    final String version;
    final String description;
    /** FUMO results (Alert 1226 data) the devices reported, in order */
    public final List<String> results = new ArrayList<>();
    /** Range headers of the package requests ("" for a whole-file request) */
    public final List<String> ranges = new ArrayList<>();
    /** install notifications sent to the descriptor's installNotifyURI */
    public final List<String> notifies = new ArrayList<>();
    /** the user interaction alert each session sends (1100..1104), 0 for none */
    public int uic = Integer.getInteger("dm.uic", 0);
    /** the device's answers to it: alert, status code, then the input or chosen items */
    public final List<String> answers = new ArrayList<>();
    /** device id and firmware version per session */
    final Map<String, String[]> sessions = new HashMap<>();

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: DmServer PORT [PACKAGE_FILE VERSION [DESCRIPTION]]");
            System.exit(2);
        }
        File pkg = args.length > 2 ? new File(args[1]) : null;
        DmServer s = start(Integer.parseInt(args[0]), pkg, args.length > 2 ? args[2] : null,
                args.length > 3 ? args[3] : null);
        System.out.println("DmServer on http://127.0.0.1:" + s.getPort() + "/dm, "
                + (pkg == null ? "no update" : "offers " + pkg + " as " + args[2]));
    }

    /** Port 0 takes a free one. pkg null: nothing to offer. */
    public static DmServer start(int port, File pkg, String version, String description) throws IOException {
        return new DmServer(port, pkg, version, description);
    }

    DmServer(int port, File pkg, String version, String description) throws IOException {
        this.pkg = pkg;
        this.version = version;
        this.description = description == null ? "Software update " + version : description;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/dm", this::dm);
        http.createContext("/dd", this::dd);
        http.createContext("/pkg", this::pkg);
        http.createContext("/notify", this::notify);
        http.createContext("/results", this::results);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    static String tag(String xml, String name) {
        // Takes the first element of that name by regular expression, so nesting of same-named
        // elements, namespace prefixes, CDATA and entities are not handled as an XML parser would
        // handle them; entities stay as written and the content is trimmed.
        Matcher m = Pattern.compile("<" + name + "(?:\\s[^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : null;
    }

    static List<String> all(String xml, String name) {
        List<String> l = new ArrayList<>();
        Matcher m = Pattern.compile("<" + name + "(?:\\s[^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        while (m.find()) {
            l.add(m.group(1));
        }
        return l;
    }

    static String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
    }

    void dm(HttpExchange ex) throws IOException {
        String req = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String hdr = tag(req, "SyncHdr");
        String body = tag(req, "SyncBody");
        if (hdr == null || body == null) {
            send(ex, 400, "text/plain", "not SyncML".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String sid = tag(hdr, "SessionID");
        String msgId = tag(hdr, "MsgID");
        String device = tag(tag(hdr, "Source"), "LocURI");
        StringBuilder out = new StringBuilder();
        int[] cmd = {1};
        // the credentials are taken as given: this server manages any device
        status(out, cmd, msgId, "0", "SyncHdr", tag(req, "Cred") != null ? "212" : "200");
        String[] session;
        synchronized (sessions) {
            session = sessions.computeIfAbsent(sid + "/" + device, k -> new String[] {null, "0"});
        }
        boolean commands = false;
        for (String command : new String[] {"Alert", "Replace", "Results", "Status", "Get", "Exec"}) {
            for (String el : all(body, command)) {
                if (command.equals("Status")) {
                    if ("Alert".equals(tag(el, "Cmd"))) {
                        StringBuilder answer = new StringBuilder(uic + " " + tag(el, "Data"));
                        for (String it : all(el, "Item")) {
                            answer.append(' ').append(tag(it, "Data"));
                        }
                        synchronized (answers) {
                            answers.add(answer.toString());
                        }
                        System.out.println("UIC " + answer);
                    }
                    continue;
                }
                status(out, cmd, msgId, tag(el, "CmdID"), command, "200");
                String item = tag(el, "Item");
                String type = item == null ? null : tag(item, "Type");
                if (command.equals("Alert") && "1226".equals(tag(el, "Data"))
                        && !"org.openmobilealliance.dm.firmwareupdate.devicerequest".equals(type)) {
                    String result = tag(item, "Data");
                    synchronized (results) {
                        results.add(result);
                    }
                    System.out.println("RESULT " + result + " from " + device + " (" + type + ")");
                } else if (command.equals("Results")) {
                    for (String it : all(el, "Item")) {
                        if ("./DevDetail/FwV".equals(tag(tag(it, "Source"), "LocURI"))) {
                            session[0] = tag(it, "Data");
                        }
                    }
                }
            }
        }
        if ("0".equals(session[1]) && tag(body, "Alert") != null) {
            // first package of a management session: learn the firmware version
            session[1] = "1";
            out.append("<Get><CmdID>").append(cmd[0]++).append("</CmdID><Item><Target><LocURI>./DevDetail/FwV</LocURI></Target></Item></Get>");
            if (uic >= 1100 && uic <= 1104) {
                // options (default response: yes, the first item; the input has none), the text, the choices
                out.append("<Alert><CmdID>").append(cmd[0]++).append("</CmdID><Data>").append(uic)
                        .append("</Data><Item><Data>MAXDT=120").append(uic == 1102 ? "" : "&amp;DR=1").append("</Data></Item><Item><Data>")
                        .append(new String[] {"Your operator checks this device.", "Check for a software update now?",
                                "Enter a code:", "Choose one:", "Choose any:"}[uic - 1100]).append("</Data></Item>");
                for (int i = 1; uic >= 1103 && i <= 3; i++) {
                    out.append("<Item><Data>Choice ").append(i).append("</Data></Item>");
                }
                out.append("</Alert>");
            }
            commands = true;
        } else if ("1".equals(session[1]) && session[0] != null) {
            session[1] = "2";
            System.out.println("CHECK " + device + " has " + session[0]);
            if (pkg != null && !session[0].equals(version)) {
                String url = base(ex) + "/dd";
                replace(out, cmd, "./FUMO/PkgName", pkg.getName());
                replace(out, cmd, "./FUMO/PkgVersion", version);
                replace(out, cmd, "./FUMO/DownloadAndUpdate/PkgURL", url);
                out.append("<Exec><CmdID>").append(cmd[0]++).append("</CmdID><Correlator>").append(sid)
                        .append("</Correlator><Item><Target><LocURI>./FUMO/DownloadAndUpdate</LocURI></Target></Item></Exec>");
                commands = true;
                System.out.println("OFFER " + version + " at " + url);
            }
        }
        String reply = "<SyncML xmlns=\"SYNCML:SYNCML1.2\"><SyncHdr><VerDTD>1.2</VerDTD><VerProto>DM/1.2</VerProto>"
                + "<SessionID>" + sid + "</SessionID><MsgID>" + msgId + "</MsgID>"
                + "<Target><LocURI>" + device + "</LocURI></Target><Source><LocURI>" + base(ex) + "/dm</LocURI></Source>"
                + "</SyncHdr><SyncBody>" + out + "<Final/></SyncBody></SyncML>";
        if (!commands) {
            synchronized (sessions) {
                sessions.remove(sid + "/" + device);
            }
        }
        send(ex, 200, "application/vnd.syncml.dm+xml", reply.getBytes(StandardCharsets.UTF_8));
    }

    static void status(StringBuilder out, int[] cmd, String msgRef, String cmdRef, String command, String code) {
        out.append("<Status><CmdID>").append(cmd[0]++).append("</CmdID><MsgRef>").append(msgRef)
                .append("</MsgRef><CmdRef>").append(cmdRef).append("</CmdRef><Cmd>").append(command)
                .append("</Cmd><Data>").append(code).append("</Data></Status>");
    }

    static void replace(StringBuilder out, int[] cmd, String uri, String data) {
        out.append("<Replace><CmdID>").append(cmd[0]++).append("</CmdID><Item><Target><LocURI>").append(uri)
                .append("</LocURI></Target><Data>").append(esc(data)).append("</Data></Item></Replace>");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    void dd(HttpExchange ex) throws IOException {
        if (pkg == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String dd = "<media xmlns=\"http://www.openmobilealliance.org/xmlns/dd\"><DDVersion>" + esc(version)
                + "</DDVersion><name>" + esc(pkg.getName()) + "</name><size>" + pkg.length()
                + "</size><type>application/octet-stream</type><objectURI>" + base(ex) + "/pkg</objectURI>"
                + "<installNotifyURI>" + base(ex) + "/notify</installNotifyURI><description>" + esc(description)
                + "</description></media>";
        send(ex, 200, "application/vnd.oma.dd+xml", dd.getBytes(StandardCharsets.UTF_8));
    }

    void pkg(HttpExchange ex) throws IOException {
        if (pkg == null || !pkg.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        synchronized (ranges) {
            ranges.add(range == null ? "" : range);
        }
        long len = pkg.length();
        long from = 0;
        long to = len - 1;
        // Only one bytes=first-last, first- or -suffix range is understood; any other Range value,
        // such as several ranges, gets the whole file with 200.
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        if (m != null && m.matches()) {
            if (m.group(1).isEmpty()) {
                from = Math.max(0, len - Long.parseLong(m.group(2)));
            } else {
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) {
                    to = Math.min(to, Long.parseLong(m.group(2)));
                }
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(m != null && m.matches() ? 206 : 200, to - from + 1);
        try (RandomAccessFile f = new RandomAccessFile(pkg, "r"); OutputStream os = ex.getResponseBody()) {
            f.seek(from);
            byte[] buf = new byte[64 * 1024];
            long left = to - from + 1;
            while (left > 0) {
                int n = f.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) {
                    break;
                }
                os.write(buf, 0, n);
                left -= n;
            }
        } catch (IOException e) {
            // the device went away mid-download; it resumes with a Range request
        }
    }

    void notify(HttpExchange ex) throws IOException {
        String s = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        synchronized (notifies) {
            notifies.add(s);
        }
        System.out.println("NOTIFY " + s);
        send(ex, 200, "text/plain", new byte[0]);
    }

    void results(HttpExchange ex) throws IOException {
        StringBuilder sb = new StringBuilder();
        synchronized (results) {
            for (String r : results) {
                sb.append("RESULT ").append(r).append('\n');
            }
        }
        synchronized (notifies) {
            for (String r : notifies) {
                sb.append("NOTIFY ").append(r).append('\n');
            }
        }
        send(ex, 200, "text/plain", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
