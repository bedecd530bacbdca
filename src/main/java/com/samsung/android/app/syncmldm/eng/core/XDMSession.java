/*
 * Runs one OMA DM client session as a loop of HTTP POST exchanges. run sends the package built by
 * firstPackage. For each server message it answers every command with a Status, plus Results for a
 * Get, built into the next message. The loop ends when a message holds no command, the server
 * aborts, or MAX_ROUNDS is reached. The tree map both answers Get and receives the server's FUMO
 * Replace and Add values, and the Exec on the FUMO node decides isUpdateOffered. authType and
 * nonce are updated from server challenges and used by message and post on every later exchange.
 * setDevice must come before run so the DevInfo nodes and the Source LocURI are filled.
 */
package com.samsung.android.app.syncmldm.eng.core;

import com.samsung.android.app.fotaclient.log.AppLog;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * One OMA DM 1.2 management session over HTTP (SyncML in plain XML): the client's package 1
 * (Alert 1201 or 1200, its DevInfo, an optional Generic Alert 1226), then the server's commands
 * (Get, Replace, Exec, Alert) answered with Status and Results until the server sends no more.
 * The device's tree holds ./DevInfo, ./DevDetail and the FUMO nodes.
 *
 * Plain entry point for any DM client of the app:
 * <pre>
 *   XDMSession s = new XDMSession(serverUrl, serverId, user, password, authType, nonce);
 *   s.setDevice(deviceId, manufacturer, model, firmwareVersion);
 *   s.run(1201, 0);            // or 1200 with the notification's session id
 *   s.isUpdateOffered(), s.getNode("./FUMO/DownloadAndUpdate/PkgURL"), s.getCorrelator()
 * </pre>
 * It throws IOException when the server can't be reached or breaks the session.
 */
public class XDMSession {

    public static final int AUTH_BASIC = 0;
    public static final int AUTH_DIGEST = 1;
    public static final int AUTH_HMAC = 2;

    public static final String FUMO = "./FUMO";
    public static final String FUMO_PKG_URL = "./FUMO/DownloadAndUpdate/PkgURL";
    public static final String FUMO_PKG_NAME = "./FUMO/PkgName";
    public static final String FUMO_PKG_VERSION = "./FUMO/PkgVersion";
    public static final String FUMO_STATE = "./FUMO/State";
    static final String FUMO_EXEC = "./FUMO/DownloadAndUpdate";
    static final String FUMO_TYPE = "org.openmobilealliance.dm.firmwareupdate.downloadandupdate";
    static final String FUMO_DEVICE_REQUEST = "org.openmobilealliance.dm.firmwareupdate.devicerequest";

    /**
     * Upper bound on server messages per run. A server still sending commands after 20 messages
     * ends the run with an IOException.
     */
    static final int MAX_ROUNDS = 20;

    /**
     * Not final: a RespURI in any server header replaces it for all later posts.
     */
    private String serverUrl;
    private final String serverId;
    private final String userName;
    private final String password;
    /**
     * authType and nonce change during run from the server's Chal and NextNonce. getNonce returns
     * the last nonce so it can be kept for the next session.
     */
    private int authType;
    private String nonce;

    /**
     * Insertion-ordered, so package 1 lists the DevInfo nodes in the order setDevice put them.
     * Keys are full URIs such as ./FUMO/PkgName.
     */
    private final Map<String, String> tree = new LinkedHashMap<>();
    private String deviceId = "";
    private boolean updateOffered;
    private String correlator = "";
    /**
     * When reportCode is set, package 1 carries a 1226 result alert instead of the device request.
     */
    private String reportCode;
    private String reportCorrelator;
    private boolean userRequest;
    private Prompt prompt;

    /** Asks the user what the server's alert 1100..1104 asks; null when no answer came in time. */
    public interface Prompt {
        UicResult ask(UicOption option);
    }

    public XDMSession(String serverUrl, String serverId, String userName, String password, int authType, String nonce) {
        this.serverUrl = serverUrl;
        this.serverId = serverId;
        this.userName = userName == null ? "" : userName;
        this.password = password == null ? "" : password;
        this.authType = authType;
        this.nonce = nonce;
    }

    /**
     * Fills the nodes that Get answers and that package 1's Replace sends. The device id also
     * becomes every message's Source LocURI.
     */
    public void setDevice(String deviceId, String manufacturer, String model, String firmwareVersion) {
        this.deviceId = deviceId;
        tree.put("./DevInfo/DevId", deviceId);
        tree.put("./DevInfo/Man", manufacturer);
        tree.put("./DevInfo/Mod", model);
        tree.put("./DevInfo/DmV", "1.2");
        tree.put("./DevInfo/Lang", "en-US");
        tree.put("./DevDetail/FwV", firmwareVersion);
        tree.put("./DevDetail/DevTyp", "phone");
    }

    /** The user asked for the check: the package 1 carries FUMO's device request. */
    public void setUserRequest(boolean userRequest) {
        this.userRequest = userRequest;
    }

    /** Reports a FUMO result (Generic Alert 1226) for the Exec the correlator names. */
    public void setReport(String resultCode, String correlator) {
        reportCode = resultCode;
        reportCorrelator = correlator;
    }

    /** The server's prompts go to the user; without a prompt they are answered 406. */
    public void setPrompt(Prompt prompt) {
        this.prompt = prompt;
    }

    public void setFumoState(int state) {
        // The state is stored as a decimal string, so a server Get on ./FUMO/State returns that
        // text.
        tree.put(FUMO_STATE, String.valueOf(state));
    }

    public String getNode(String uri) {
        return tree.get(uri);
    }

    public boolean isUpdateOffered() {
        return updateOffered;
    }

    public String getCorrelator() {
        return correlator;
    }

    /** The nonce the server asked for next, to be kept in the profile. */
    public String getNonce() {
        return nonce;
    }

    /** alert: 1201 client initiated, 1200 server initiated (sessionId from the notification). */
    public void run(int alert, int sessionId) throws IOException {
        // Without a session id from a notification, the id is the low 16 bits of the clock. Either
        // way it is written as uppercase hex: a session id of 255 gives FF.
        String sid = Integer.toHexString(sessionId != 0 ? sessionId : (int) (System.currentTimeMillis() & 0xFFFF)).toUpperCase();
        int msgId = 1;
        StringBuilder body = new StringBuilder(firstPackage(alert));
        // cmd is a one-element array so status, uic and the Results code can all advance the same
        // CmdID counter. It restarts at 1 for every message.
        int[] cmd = {1};
        // Only one authentication retry per run. It is never reset, so any later 401 or 407 on the
        // header ends the session with an IOException.
        boolean retried = false;
        for (int round = 0; round < MAX_ROUNDS; round++) {
            Element resp = post(message(sid, msgId, body.toString()));
            Element hdr = child(resp, "SyncHdr");
            Element rbody = child(resp, "SyncBody");
            if (hdr == null || rbody == null) {
                throw new IOException("not a SyncML message");
            }
            String respUri = text(child(hdr, "RespURI"));
            if (respUri != null && !respUri.isEmpty()) {
                serverUrl = respUri;
            }
            String serverMsgId = text(child(hdr, "MsgID"));
            // The body buffer is reused. From here it collects this round's answers, starting with
            // the 200 Status for the server's header, whose CmdRef is 0.
            body.setLength(0);
            cmd[0] = 1;
            status(body, cmd, serverMsgId, "0", "SyncHdr", null, "200");
            boolean commands = false;
            boolean resend = false;
            for (Element c : children(rbody)) {
                String name = c.getTagName();
                String cmdId = text(child(c, "CmdID"));
                switch (name) {
                    case "Status":
                        String code = text(child(c, "Data"));
                        // A 401 or 407 on the header carries a challenge. It is read, and the
                        // whole first package is resent instead of the answers gathered this
                        // round.
                        if ("SyncHdr".equals(text(child(c, "Cmd"))) && ("401".equals(code) || "407".equals(code))) {
                            Element chal = child(c, "Chal");
                            if (retried) {
                                throw new IOException("authentication failed " + code);
                            }
                            readChallenge(chal);
                            resend = true;
                        } else if (code != null && code.startsWith("5")) {
                            // Any 5xx status ends the session at once.
                            throw new IOException("server error " + code);
                        }
                        // Any other Status may still carry a new scheme or nonce for the next
                        // message.
                        readChallenge(child(c, "Chal"));
                        break;
                    case "Get":
                        commands = true;
                        StringBuilder results = new StringBuilder();
                        String getCode = "200";
                        // Any missing node makes the whole Get's status 404. The nodes that were
                        // found are still returned in the Results.
                        for (Element item : children(c, "Item")) {
                            String uri = text(child(child(item, "Target"), "LocURI"));
                            String value = tree.get(uri);
                            if (value == null) {
                                getCode = "404";
                                continue;
                            }
                            item(results, uri, value);
                        }
                        status(body, cmd, serverMsgId, cmdId, name, null, getCode);
                        if (results.length() > 0) {
                            // The Results take the next CmdID after the Status and point back to
                            // the Get through CmdRef.
                            body.append("<Results><CmdID>").append(cmd[0]++).append("</CmdID><MsgRef>").append(serverMsgId)
                                    .append("</MsgRef><CmdRef>").append(cmdId).append("</CmdRef>").append(results).append("</Results>");
                        }
                        break;
                    case "Replace":
                    case "Add":
                        commands = true;
                        String repCode = "200";
                        for (Element item : children(c, "Item")) {
                            String uri = text(child(child(item, "Target"), "LocURI"));
                            // Only nodes under ./FUMO/ can be written. A Replace of ./FUMO/PkgName
                            // and ./DevInfo/Mod stores the first and answers 405 for the whole
                            // command.
                            if (uri != null && uri.startsWith(FUMO + "/")) {
                                tree.put(uri, text(child(item, "Data")));
                            } else {
                                repCode = "405";
                            }
                        }
                        status(body, cmd, serverMsgId, cmdId, name, null, repCode);
                        break;
                    case "Exec":
                        commands = true;
                        Element target = child(child(c, "Item"), "Target");
                        String uri = text(child(target, "LocURI"));
                        // The Exec is accepted only on the DownloadAndUpdate node, and only after
                        // PkgURL is in the tree from an earlier Replace or Add. The stored
                        // correlator lets a later setReport tie its result to this Exec.
                        if (FUMO_EXEC.equals(uri) && tree.get(FUMO_PKG_URL) != null) {
                            updateOffered = true;
                            String corr = text(child(c, "Correlator"));
                            correlator = corr == null ? "" : corr;
                            // accepted: the download and update run after the session
                            status(body, cmd, serverMsgId, cmdId, name, uri, "202");
                        } else {
                            status(body, cmd, serverMsgId, cmdId, name, uri, "406");
                        }
                        break;
                    case "Alert":
                        commands = true;
                        String alertCode = text(child(c, "Data"));
                        // With a Prompt set, alerts 1100 to 1104 go to the user through uic.
                        // Without one, only the display alert 1100 is accepted.
                        if (prompt != null && alertCode != null && alertCode.matches("110[0-4]")) {
                            uic(body, cmd, serverMsgId, cmdId, c, Integer.parseInt(alertCode));
                            break;
                        }
                        // 1100 display, 1222/1223 more messages / abort: taken as read
                        status(body, cmd, serverMsgId, cmdId, name, null, "1100".equals(alertCode)
                                || "1222".equals(alertCode) || "1223".equals(alertCode) ? "200" : "406");
                        // On abort the session ends without sending the answers gathered in this
                        // round.
                        if ("1223".equals(alertCode)) {
                            return;
                        }
                        break;
                    case "Final":
                        // Final is a marker, not a command, so it does not keep the session going.
                        break;
                    default:
                        commands = true;
                        status(body, cmd, serverMsgId, cmdId, name, null, "406");
                        break;
                }
            }
            // The resend replaces this round's answers with package 1. Commands from the
            // challenged message get no reply, and the message id still moves on.
            if (resend) {
                retried = true;
                // the first package again, with the credentials the server asked for
                msgId++;
                body.setLength(0);
                body.append(firstPackage(alert));
                continue;
            }
            // A message holding only Status and Final needs no reply, which is how the session
            // ends normally.
            if (!commands) {
                AppLog.Logger.debug("session " + sid + " ends, update " + updateOffered);
                return;
            }
            msgId++;
        }
        throw new IOException("session did not end");
    }

    /**
     * A user interaction alert: its first item holds the options (MINDT, MAXDT, DR, MAXLEN), the
     * second the text, the others the choices. The user's answer goes back in the alert's Status:
     * 200 with the input or the chosen item numbers, 304 rejected, 214 cancelled, 215 no answer.
     */
    private void uic(StringBuilder body, int[] cmd, String msgRef, String cmdRef, Element alert, int code) {
        List<Element> items = children(alert, "Item");
        UicOption option = new UicOption();
        // uicType maps the alert code onto 1 to 5: 1100 gives 1 and 1104 gives 5.
        option.uicType = code - 1099;
        String options = items.isEmpty() ? null : text(child(items.get(0), "Data"));
        // The options item is a list of KEY=value pairs joined by &. For example, MINDT=5&MAXDT=30
        // sets both display times. Unknown keys are skipped, and a key without = gets an empty
        // value.
        for (String opt : options == null ? new String[0] : options.split("&")) {
            String[] kv = opt.split("=", 2);
            String value = kv.length > 1 ? kv[1].trim() : "";
            switch (kv[0].trim()) {
                case "MINDT":
                    option.minDisplayTime = Integer.parseInt(value);
                    break;
                case "MAXDT":
                    option.maxDisplayTime = Integer.parseInt(value);
                    break;
                case "MAXLEN":
                    option.maxLength = Integer.parseInt(value);
                    break;
                case "DR":
                    option.defaultResponse = UicTextUtil.setText(null, value);
                    break;
                default:
                    break;
            }
        }
        option.displayText = UicTextUtil.setText(null, items.size() > 1 ? text(child(items.get(1), "Data")) : "");
        // Items after the options and the text are the menu choices. Three items give one choice,
        // and fewer than three give none.
        option.menuCount = Math.max(0, items.size() - 2);
        option.menuItems = new String[option.menuCount];
        for (int i = 0; i < option.menuCount; i++) {
            option.menuItems[i] = text(child(items.get(i + 2), "Data"));
        }
        UicResult r = prompt.ask(option);
        // A missing answer is treated as result 1, the end of the display time.
        int result = r == null ? 1 : r.result;
        StringBuilder answer = new StringBuilder();
        if (result == 0 && code == 1102) {
            answer.append("<Item><Data>").append(esc(r.text.text)).append("</Data></Item>");
        } else if (result == 4) {
            answer.append("<Item><Data>").append(r.singleSelected).append("</Data></Item>");
        }
        // For a multiple choice, each flag at 1 becomes a 1-based item number: flags {1,0,1}
        // answer items 1 and 3.
        for (int i = 0; result == 5 && i < r.multiSelected.length; i++) {
            if (r.multiSelected[i] == 1) {
                answer.append("<Item><Data>").append(i + 1).append("</Data></Item>");
            }
        }
        // 1 is the display time's end: a display alert was shown, any other went unanswered
        status(body, cmd, msgRef, cmdRef, "Alert", null, result == 2 ? "304" : result == 16 ? "214"
                : result == 1 && code != 1100 ? "215" : "200");
        // The answer items go inside the Status just written, before its closing tag. This depends
        // on status always ending the buffer with </Status>.
        body.insert(body.length() - "</Status>".length(), answer);
    }

    /** Package 1: the alert, the device's DevInfo and the FUMO report or request. */
    private String firstPackage(int alert) {
        StringBuilder body = new StringBuilder();
        int[] cmd = {1};
        // Package 1 has its own CmdID counter starting at 1, independent of run's counter.
        body.append("<Alert><CmdID>").append(cmd[0]++).append("</CmdID><Data>").append(alert).append("</Data></Alert>");
        body.append("<Replace><CmdID>").append(cmd[0]++).append("</CmdID>");
        for (Map.Entry<String, String> e : tree.entrySet()) {
            // Only DevInfo nodes are sent. DevDetail and FUMO nodes reach the server only through
            // Get.
            if (e.getKey().startsWith("./DevInfo/")) {
                item(body, e.getKey(), e.getValue());
            }
        }
        body.append("</Replace>");
        // A pending report takes precedence over a user request, so the two are never sent
        // together.
        if (reportCode != null) {
            body.append("<Alert><CmdID>").append(cmd[0]++).append("</CmdID><Data>1226</Data><Correlator>")
                    .append(esc(reportCorrelator)).append("</Correlator><Item><Source><LocURI>").append(FUMO_EXEC)
                    .append("</LocURI></Source><Meta><Type xmlns=\"syncml:metinf\">").append(FUMO_TYPE)
                    .append("</Type><Format xmlns=\"syncml:metinf\">int</Format></Meta><Data>").append(reportCode)
                    .append("</Data></Item></Alert>");
        } else if (userRequest) {
            body.append("<Alert><CmdID>").append(cmd[0]++).append("</CmdID><Data>1226</Data><Item><Source><LocURI>")
                    .append(FUMO).append("</LocURI></Source><Meta><Type xmlns=\"syncml:metinf\">").append(FUMO_DEVICE_REQUEST)
                    .append("</Type><Format xmlns=\"syncml:metinf\">chr</Format></Meta><Data>0</Data></Item></Alert>");
        }
        return body.toString();
    }

    /**
     * Switches the credential scheme to the one the Chal names and keeps its NextNonce. An unknown
     * type keeps the current scheme, and a missing NextNonce keeps the current nonce.
     */
    private void readChallenge(Element chal) {
        if (chal == null) {
            return;
        }
        Element meta = child(chal, "Meta");
        String type = text(child(meta, "Type"));
        if ("syncml:auth-basic".equals(type)) {
            authType = AUTH_BASIC;
        } else if ("syncml:auth-md5".equals(type)) {
            authType = AUTH_DIGEST;
        } else if ("syncml:auth-MAC".equals(type)) {
            authType = AUTH_HMAC;
        }
        String next = text(child(meta, "NextNonce"));
        if (next != null) {
            nonce = next;
        }
    }

    /**
     * Wraps a body in a full SyncML message. Credentials are rebuilt from the current authType and
     * nonce every time, so a challenge read in one round applies to the next post. HMAC adds no
     * Cred here because post sends it as an HTTP header. Every message ends with <Final/>.
     */
    private String message(String sid, int msgId, String body) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SyncML xmlns=\"SYNCML:SYNCML1.2\"><SyncHdr>")
                .append("<VerDTD>1.2</VerDTD><VerProto>DM/1.2</VerProto><SessionID>").append(sid)
                .append("</SessionID><MsgID>").append(msgId).append("</MsgID><Target><LocURI>").append(esc(serverUrl))
                .append("</LocURI>");
        if (serverId != null) {
            sb.append("<LocName>").append(esc(serverId)).append("</LocName>");
        }
        sb.append("</Target><Source><LocURI>").append(esc(deviceId)).append("</LocURI><LocName>").append(esc(userName))
                .append("</LocName></Source>");
        if (authType == AUTH_BASIC) {
            cred(sb, "syncml:auth-basic", b64((userName + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } else if (authType == AUTH_DIGEST) {
            cred(sb, "syncml:auth-md5", digest(userName, password, nonce));
        }
        sb.append("<Meta><MaxMsgSize xmlns=\"syncml:metinf\">65536</MaxMsgSize></Meta></SyncHdr><SyncBody>")
                .append(body).append("<Final/></SyncBody></SyncML>");
        return sb.toString();
    }

    private static void cred(StringBuilder sb, String type, String data) {
        sb.append("<Cred><Meta><Format xmlns=\"syncml:metinf\">b64</Format><Type xmlns=\"syncml:metinf\">").append(type)
                .append("</Type></Meta><Data>").append(data).append("</Data></Cred>");
    }

    /** syncml:auth-md5: B64(H(B64(H(name:password)):nonce)) */
    static String digest(String name, String password, String nonce) {
        // A null nonce counts as empty. The inner hash is Base64 text before it is joined with the
        // nonce and hashed again.
        String inner = b64(md5((name + ":" + password).getBytes(StandardCharsets.UTF_8)));
        return b64(md5((inner + ":" + (nonce == null ? "" : nonce)).getBytes(StandardCharsets.UTF_8)));
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            // MD5 is an algorithm every Java platform must provide, so the checked exception is
            // turned into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    private Element post(String msg) throws IOException {
        byte[] out = msg.getBytes(StandardCharsets.UTF_8);
        // Each exchange opens a new connection to the current serverUrl, so a RespURI takes effect
        // on the next round.
        HttpURLConnection con = (HttpURLConnection) new URL(serverUrl).openConnection();
        con.setConnectTimeout(30000);
        con.setReadTimeout(60000);
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "application/vnd.syncml.dm+xml");
        con.setRequestProperty("Accept", "application/vnd.syncml.dm+xml");
        if (authType == AUTH_HMAC) {
            // The MAC covers the exact UTF-8 bytes that are sent:
            // B64(MD5(B64(MD5(user:password)):nonce:B64(MD5(body)))). The body must not change
            // after this point.
            String mac = b64(md5((b64(md5((userName + ":" + password).getBytes(StandardCharsets.UTF_8))) + ":"
                    + (nonce == null ? "" : nonce) + ":" + b64(md5(out))).getBytes(StandardCharsets.UTF_8)));
            con.setRequestProperty("x-syncml-hmac", "algorithm=MD5, username=\"" + userName + "\", mac=" + mac);
        }
        con.setFixedLengthStreamingMode(out.length);
        try {
            try (OutputStream os = con.getOutputStream()) {
                os.write(out);
            }
            int code = con.getResponseCode();
            // Any HTTP status other than 200 ends the session with an IOException.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = con.getInputStream()) {
                byte[] resp = in.readAllBytes();
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                // Without namespace awareness, tag names are matched exactly as written in the
                // message, which is how child and children compare them.
                f.setNamespaceAware(false);
                Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(resp));
                return doc.getDocumentElement();
            } catch (IOException e) {
                // IOExceptions keep their own message; parser errors are wrapped with a bad SyncML
                // prefix.
                throw e;
            } catch (Exception e) {
                throw new IOException("bad SyncML: " + e.getMessage());
            }
        } finally {
            con.disconnect();
        }
    }

    private static void item(StringBuilder sb, String uri, String data) {
        sb.append("<Item><Source><LocURI>").append(esc(uri)).append("</LocURI></Source><Data>").append(esc(data))
                .append("</Data></Item>");
    }

    /**
     * Appends one Status and advances the shared CmdID. The code and the references are written as
     * given; only the target is escaped.
     */
    private static void status(StringBuilder sb, int[] cmd, String msgRef, String cmdRef, String name, String target, String code) {
        sb.append("<Status><CmdID>").append(cmd[0]++).append("</CmdID><MsgRef>").append(msgRef).append("</MsgRef><CmdRef>")
                .append(cmdRef).append("</CmdRef><Cmd>").append(name).append("</Cmd>");
        if (target != null) {
            sb.append("<TargetRef>").append(esc(target)).append("</TargetRef>");
        }
        sb.append("<Data>").append(code).append("</Data></Status>");
    }

    /**
     * & is replaced first so the entities added for < and > are not escaped again. Null becomes an
     * empty string, so a missing value is sent as empty data.
     */
    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Returns the first direct child with the tag. It accepts null so lookups can be chained, as
     * in child(child(item, "Target"), "LocURI"), which gives null when any step is missing.
     */
    static Element child(Element e, String name) {
        if (e == null) {
            return null;
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                return (Element) n;
            }
        }
        return null;
    }

    static List<Element> children(Element e) {
        return children(e, null);
    }

    /**
     * Returns the direct element children in document order, all of them when name is null. A null
     * parent gives an empty list.
     */
    static List<Element> children(Element e, String name) {
        List<Element> l = new ArrayList<>();
        if (e == null) {
            return l;
        }
        NodeList nl = e.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n instanceof Element && (name == null || name.equals(((Element) n).getTagName()))) {
                l.add((Element) n);
            }
        }
        return l;
    }

    /**
     * Trimmed text of the element and all its descendants. It is null only when the element itself
     * is missing.
     */
    static String text(Element e) {
        return e == null ? null : e.getTextContent().trim();
    }
}
