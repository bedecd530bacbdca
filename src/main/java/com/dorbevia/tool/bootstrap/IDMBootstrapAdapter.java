/*
 * Turns a WBXML bootstrap into account nodes in three steps. idmBootstrapParse walks the tokens
 * and collects each Item's target LocURI and Data in message order. idmBootstrapGetAccValues
 * renames the account, AppAddr, Port and AppAuth segments to fixed names.
 * idmBootstrapAdapterInstall reads ServerID from the result, makes the server's MO table and hands
 * the nodes to IDMMoDatabaseManager, which also records the xnode row. Malformed input ends in
 * IDMExceptionBootstrapParsing, and a missing ServerID in IDMExceptionBootstrapServerID.
 */
package com.dorbevia.tool.bootstrap;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.exception.bootstrap.IDMExceptionBootstrapParsing;
import com.dorbevia.exception.bootstrap.IDMExceptionBootstrapServerID;
import com.dorbevia.fotaagent.enabler.database.IDMDatabaseManager;
import com.dorbevia.providers.mo.IDMMoDatabaseManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Installs a DM bootstrap (a SyncML DM message in WBXML whose Add/Replace items fill ./DMAcc/x)
 * as an account in the MO tree.
 */
public class IDMBootstrapAdapter {
    private static final String ACC_ROOT = "./DMAcc/x";

    // SyncML code page 0 tags
    private static final int TAG_DATA = 0x0F;
    private static final int TAG_ITEM = 0x14;
    private static final int TAG_LOCURI = 0x17;
    /**
     * Open tags are pushed as page << 8 | id, so these page-0 ids match only tags from the SyncML
     * page.
     */
    private static final int TAG_TARGET = 0x2E;

    private final Context context;

    public IDMBootstrapAdapter(Context context) {
        this.context = context;
    }

    public IDMBootstrapInfo idmBootstrapAdapterInstall(byte[] wbxml) {
        HashMap<String, String> acc = idmBootstrapGetAccValues(idmBootstrapParse(wbxml));
        String serverId = acc.get(ACC_ROOT + "/ServerID");
        if (TextUtils.isEmpty(serverId)) {
            throw new IDMExceptionBootstrapServerID("no ServerID");
        }
        // a server the client already knows keeps its nodes; a new one needs the defaults
        boolean newServer = !IDMDatabaseManager.getInstance().idmExistServerInfo(serverId);

        // newServer is decided before anything is written, so it reflects the client's state
        // before this install.
        IDMMoDatabaseManager moManager = IDMMoDatabaseManager.getInstance(context);
        // A failed table creation stops the install before any node is written and reports failure
        // along with the server id.
        if (!moManager.idmMoDatabaseCreateTable(serverId)) {
            IDMDebug.E("createMoDBTable fail");
            return new IDMBootstrapInfo(false, false, serverId);
        }
        moManager.idmMoDatabaseOpen();
        moManager.idmMoInsertDefaultDMAccNode(serverId, acc);
        moManager.idmMoDatabaseClose();
        IDMDebug.I("bootstrap installed, new server : " + newServer);
        return new IDMBootstrapInfo(true, newServer, serverId);
    }

    /**
     * Names the account "x", its AppAddr and Port "1", and its AppAuth by level ("server" for
     * SRVCRED, "client" for CLCRED): the keys the MO tree's account nodes are read by.
     */
    public static HashMap<String, String> idmBootstrapGetAccValues(Map<String, String> nodes) {
        // The first pass maps each AppAuth name to "server" or "client" by its AAuthLevel, keeping
        // the name for other levels; only six-segment paths such as
        // "./DMAcc/acc/AppAuth/A/AAuthLevel" count.
        Map<String, String> authLevel = new HashMap<>();
        for (Map.Entry<String, String> e : nodes.entrySet()) {
            String[] seg = e.getKey().split("/");
            if (seg.length == 6 && "AppAuth".equals(seg[3]) && "AAuthLevel".equals(seg[5])) {
                authLevel.put(seg[4], "SRVCRED".equals(e.getValue()) ? "server"
                        : "CLCRED".equals(e.getValue()) ? "client" : seg[4]);
            }
        }

        HashMap<String, String> acc = new HashMap<>();
        for (Map.Entry<String, String> e : nodes.entrySet()) {
            String[] seg = e.getKey().split("/");
            // Paths with fewer than four segments, or outside DMAcc, are dropped, such as
            // "./DevInfo/Man".
            if (seg.length < 4 || !"DMAcc".equals(seg[1])) {
                IDMDebug.W("not an account node: " + e.getKey());
                continue;
            }
            // Example: "./DMAcc/srv/AppAddr/A/Port/P/PortNbr" becomes
            // "./DMAcc/x/AppAddr/1/Port/1/PortNbr"; if A's level is SRVCRED,
            // "./DMAcc/srv/AppAuth/A/AAuthData" becomes "./DMAcc/x/AppAuth/server/AAuthData".
            seg[2] = "x";
            if ("AppAddr".equals(seg[3]) && seg.length > 4) {
                seg[4] = "1";
                if (seg.length > 6 && "Port".equals(seg[5])) {
                    seg[6] = "1";
                }
            } else if ("AppAuth".equals(seg[3]) && seg.length > 4 && authLevel.containsKey(seg[4])) {
                seg[4] = authLevel.get(seg[4]);
            }
            // Renaming can make two paths equal, as for the nodes of two accounts or two AppAuth
            // entries of one level; the one iterated later overwrites the earlier.
            acc.put(String.join("/", seg), e.getValue());
        }
        return acc;
    }

    /**
     * Reads the target LocURI and Data of each item in the message, in order; items without data
     * (interior nodes) are left out.
     */
    public static Map<String, String> idmBootstrapParse(byte[] wbxml) {
        // Four bytes is the smallest header: version, public id, charset and string table length.
        if (wbxml == null || wbxml.length < 4) {
            throw new IDMExceptionBootstrapParsing("no data");
        }
        Map<String, String> nodes = new LinkedHashMap<>();
        // Starts at 1 to skip the version byte; pos is an array so that readMbInt can advance it.
        int[] pos = {1};
        try {
            if (readMbInt(wbxml, pos) == 0) {
                readMbInt(wbxml, pos); // public id given as a string table index
            }
            readMbInt(wbxml, pos); // charset, UTF-8 for SyncML
            int strtblLen = readMbInt(wbxml, pos);
            // The string table is skipped here, but its start is kept for STR_T offsets.
            int strtbl = pos[0];
            pos[0] += strtblLen;

            int page = 0;
            // Stack of the tags now open that have content, each stored as page << 8 | id.
            Deque<Integer> open = new ArrayDeque<>();
            String locUri = null;
            String data = null;
            // Text gathered since the last tag token; every tag and every END resets it, so only
            // text directly before an END counts.
            ByteArrayOutputStream text = null;
            while (pos[0] < wbxml.length) {
                int token = wbxml[pos[0]++] & 0xFF;
                switch (token) {
                    case 0x00: // SWITCH_PAGE
                        page = wbxml[pos[0]++] & 0xFF;
                        break;
                    case 0x01: // END
                        int tag = open.pop();
                        // LocURI text counts only inside Target inside Item, so Source LocURIs are
                        // ignored; Data counts only as a direct child of Item.
                        if (tag == TAG_LOCURI && text != null && open.contains(TAG_TARGET) && open.contains(TAG_ITEM)) {
                            locUri = new String(text.toByteArray(), StandardCharsets.UTF_8);
                        } else if (tag == TAG_DATA && text != null && open.peek() != null && open.peek() == TAG_ITEM) {
                            data = new String(text.toByteArray(), StandardCharsets.UTF_8);
                        } else if (tag == TAG_ITEM) {
                            if (locUri != null && data != null) {
                                // Relative URIs get "./", so "DMAcc/x/Name" is stored as
                                // "./DMAcc/x/Name"; a later item with the same URI replaces the
                                // value but keeps the first item's position.
                                nodes.put(locUri.startsWith(".") ? locUri : "./" + locUri, data);
                            }
                            locUri = null;
                            data = null;
                        }
                        text = null;
                        break;
                    case 0x03: // STR_I
                        int end = pos[0];
                        // An inline string runs up to its terminating zero byte, and pos moves
                        // past that byte.
                        while (wbxml[end] != 0) {
                            end++;
                        }
                        text = append(text, wbxml, pos[0], end - pos[0]);
                        pos[0] = end + 1;
                        break;
                    case 0x83: // STR_T
                        // STR_T gives an offset into the string table; only the offset itself is
                        // read from the token stream.
                        int start = strtbl + readMbInt(wbxml, pos);
                        int stop = start;
                        while (wbxml[stop] != 0) {
                            stop++;
                        }
                        text = append(text, wbxml, start, stop - start);
                        break;
                    case 0xC3: // OPAQUE
                        int len = readMbInt(wbxml, pos);
                        text = append(text, wbxml, pos[0], len);
                        pos[0] += len;
                        break;
                    default:
                        // Rejects the global tokens not handled above, such as ENTITY, LITERAL,
                        // EXT_I_0 and PI, and any tag with attributes.
                        if ((token & 0x3F) < 5 || (token & 0x80) != 0) {
                            throw new IDMExceptionBootstrapParsing("unsupported token " + token);
                        }
                        // tags of other pages (MetInf) are kept apart from SyncML's
                        if ((token & 0x40) != 0) {
                            // Only tags with content (bit 0x40) get an END, so only they are
                            // pushed; for example, 0x54 on page 0 pushes 0x14, an Item.
                            open.push((page << 8) | (token & 0x3F));
                        }
                        text = null;
                        break;
                }
            }
        } catch (ArrayIndexOutOfBoundsException | java.util.NoSuchElementException e) {
            throw new IDMExceptionBootstrapParsing("truncated message");
        }
        IDMDebug.I("bootstrap nodes : " + nodes.size());
        return nodes;
    }

    private static ByteArrayOutputStream append(ByteArrayOutputStream text, byte[] b, int off, int len) {
        // Consecutive string tokens are joined in one buffer.
        ByteArrayOutputStream out = text == null ? new ByteArrayOutputStream() : text;
        out.write(b, off, len);
        return out;
    }

    /**
     * Reads a WBXML multi-byte integer: 7 bits per byte, most significant first, with the high bit
     * set on every byte but the last; for example, 0x81 0x20 gives 128 + 32 = 160.
     */
    private static int readMbInt(byte[] b, int[] pos) {
        int value = 0;
        int c;
        do {
            c = b[pos[0]++] & 0xFF;
            value = (value << 7) | (c & 0x7F);
        } while ((c & 0x80) != 0);
        return value;
    }
}
