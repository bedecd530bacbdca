/*
 * Downloads a firmware package over HTTP in three steps, which the caller runs in order.
 * fetchDescriptor reads and parses the XML download descriptor. download writes the package into a
 * file, resuming from the file's current length with a Range request. notifyInstall posts the
 * final status string to the descriptor's install-notify URI. All three open their connection
 * through open, so they share its timeouts, and each one disconnects in a finally block.
 */
package com.samsung.android.app.syncmldm.eng.core;

import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The FUMO package download (OMA download): the descriptor the PkgURL names, the package itself
 * into a file, resumed with a Range request from the bytes already there, and the install notify.
 */
public class XDMDownload {

    /**
     * Called after every block is written. done also counts the bytes kept in the file from an
     * earlier run. isPaused is asked only when a Progress was passed.
     */
    public interface Progress {
        void onProgress(long done, long total);

        /** True stops the download after the block it has: what it kept is resumed later. */
        default boolean isPaused() {
            return false;
        }
    }

    /** The download descriptor's fields the client uses. */
    public static class Descriptor {
        public String objectUri;
        public String name;
        public String version;
        public String description;
        public String installNotifyUri;
        public long size;
    }

    /** Thrown when the connection breaks after the download started: the part kept can be resumed. */
    public static class BrokenException extends IOException {
        private static final long serialVersionUID = 1L;

        BrokenException(String msg) {
            super(msg);
        }
    }

    /**
     * Only a 200 answer is read. The whole body is buffered before parsing, so a parse failure
     * comes back as an IOException carrying the parser's message. Fields are looked up as direct
     * children of the root with XDMSession's helpers, so a missing optional field stays null.
     */
    public static Descriptor fetchDescriptor(String url) throws IOException {
        HttpURLConnection con = open(url);
        try {
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("descriptor HTTP " + con.getResponseCode());
            }
            byte[] xml;
            try (InputStream in = con.getInputStream()) {
                xml = in.readAllBytes();
            }
            Element root;
            try {
                root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(xml)).getDocumentElement();
            } catch (Exception e) {
                throw new IOException("bad descriptor: " + e.getMessage());
            }
            Descriptor dd = new Descriptor();
            dd.objectUri = XDMSession.text(XDMSession.child(root, "objectURI"));
            dd.name = XDMSession.text(XDMSession.child(root, "name"));
            dd.version = XDMSession.text(XDMSession.child(root, "DDVersion"));
            dd.description = XDMSession.text(XDMSession.child(root, "description"));
            dd.installNotifyUri = XDMSession.text(XDMSession.child(root, "installNotifyURI"));
            String size = XDMSession.text(XDMSession.child(root, "size"));
            // A missing size becomes 0, which download treats as an unknown size. A size that is
            // not a number throws NumberFormatException here.
            dd.size = size == null ? 0 : Long.parseLong(size);
            // objectURI is the only required field. The finally block still closes the connection
            // when this throws.
            if (dd.objectUri == null) {
                throw new IOException("descriptor without objectURI");
            }
            return dd;
        } finally {
            con.disconnect();
        }
    }

    /**
     * Downloads into file, appending to what an earlier broken download left there. Throws
     * BrokenException when the connection is lost once bytes flowed, IOException when none could be had.
     */
    public static void download(String url, File file, long size, Progress progress) throws IOException {
        // The file's length is the resume point. For example, 40000 bytes left by a broken run
        // sends Range bytes=40000-.
        long have = file.exists() ? file.length() : 0;
        // When the size is known, a file exactly that long counts as complete and no request is
        // made. A longer file cannot be a prefix of the package, so it is deleted and the download
        // starts from byte 0.
        if (size > 0 && have >= size) {
            if (have > size) {
                file.delete();
                have = 0;
            } else {
                return;
            }
        }
        HttpURLConnection con = open(url);
        if (have > 0) {
            con.setRequestProperty("Range", "bytes=" + have + "-");
        }
        long done = have;
        try {
            // A plain IOException from here means no byte arrived in this call. Only failures
            // inside the copy loop become BrokenException.
            int code = con.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // the server sent the whole file: start over
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("package HTTP " + code);
            }
            // The progress total is the descriptor size when it is known. Otherwise it is the kept
            // bytes plus this response's length: 40000 kept and a 60000-byte partial response give
            // 100000.
            long total = size > 0 ? size : done + con.getContentLengthLong();
            try (InputStream in = con.getInputStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // Truncating to done drops any bytes past the resume point, or all of them when a
                // 200 restarted the file. The body is then written right after the kept prefix.
                out.setLength(done);
                out.seek(done);
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    if (progress != null) {
                        progress.onProgress(done, total);
                        // The pause exception is itself an IOException, so the catch below
                        // rethrows it as a BrokenException with the broken-at message. Either way,
                        // the bytes already written stay for the next resume.
                        if (progress.isPaused()) {
                            throw new BrokenException("paused at " + done);
                        }
                    }
                }
            } catch (IOException e) {
                throw new BrokenException("broken at " + done + ": " + e.getMessage());
            }
            // When the size is known, a stream that ends early without an error still counts as
            // broken. The caller then resumes rather than installs.
            if (size > 0 && done < size) {
                throw new BrokenException("broken at " + done + " of " + size);
            }
        } finally {
            con.disconnect();
        }
    }

    /** Tells the download server the status (900 Success, 902 User Cancelled, 905 Attribute mismatch ...). */
    public static void notifyInstall(String url, String status) throws IOException {
        // With no notify URI there is nothing to send, so this returns without a request.
        if (url == null || url.isEmpty()) {
            return;
        }
        HttpURLConnection con = open(url);
        try {
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            // The status string is the whole POST body, sent with a fixed length. The response
            // code is read only to complete the exchange; its value is not checked.
            byte[] body = status.getBytes(StandardCharsets.UTF_8);
            con.setFixedLengthStreamingMode(body.length);
            try (OutputStream os = con.getOutputStream()) {
                os.write(body);
            }
            con.getResponseCode();
        } finally {
            con.disconnect();
        }
    }

    /**
     * Shared by every request in this class: 30 s to connect and 60 s between reads, so a stalled
     * transfer ends in an IOException instead of waiting forever.
     */
    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(30000);
        con.setReadTimeout(60000);
        return con;
    }
}
