package unnamed;

import com.samsung.android.app.syncmldm.db.file.XDBUrlInfo;

/**
 * Splits a server URL into protocol, address and port. Without a port the protocol's default is
 * taken (443 for https, else 80).
 */
public class UrlParser {

    public static XDBUrlInfo parse(String url) {
        XDBUrlInfo info = new XDBUrlInfo();
        info.pURL = url;
        if (url == null) {
            // For null, only pURL is set.
            return info;
        }
        String rest = url.trim();
        int scheme = rest.indexOf("://");
        // Lower-casing with Locale.US lets "HTTPS" match the https default port below.
        info.pProtocol = scheme > 0 ? rest.substring(0, scheme).toLowerCase(java.util.Locale.US) : "http";
        if (scheme > 0) {
            rest = rest.substring(scheme + 3);
        }
        int slash = rest.indexOf('/');
        String host = slash >= 0 ? rest.substring(0, slash) : rest;
        int colon = host.lastIndexOf(':');
        info.nPort = "https".equals(info.pProtocol) ? 443 : 80;
        if (colon >= 0) {
            try {
                info.nPort = Integer.parseInt(host.substring(colon + 1));
            } catch (NumberFormatException e) {
                // keeps the protocol's default port
            }
            // The text after the last colon is cut off even when it is not a number.
            host = host.substring(0, colon);
        }
        info.pAddress = host;
        return info;
    }

    public static XDBUrlInfo parseUrl(String url) {
        return parse(url);
    }
}
