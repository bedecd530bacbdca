/*
 * Writes device-description defaults into one server's MO tree. execute builds the default
 * path-to-value map and writes each value through IDMMoDatabaseManager only when idmMoGetValue
 * returns null. That happens for a missing node, for a node whose value is NULL, or for a server
 * with no tree yet, in which case idmMoSetValue creates the table.
 */
package com.dorbevia.fotaagent.tool.ddf;

import android.content.Context;
import android.os.Build;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.utils.DeviceUtils;
import com.dorbevia.providers.mo.IDMMoDatabaseManager;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Makes the nodes of the standard DDFs (DevInfo, DevDetail, FUMO) in a server's MO tree, where the
 * server will Get or Replace them. Nodes the tree already holds keep their values.
 */
public class DDFManager {
    private final Context context;

    public DDFManager(Context context) {
        this.context = context;
    }

    public void execute(String serverId) {
        IDMDebug.I("serverId : " + serverId);
        IDMMoDatabaseManager moManager = IDMMoDatabaseManager.getInstance(context);
        // Running execute twice keeps the values from the first run; only nodes still missing are
        // added.
        for (Map.Entry<String, String> node : defaultNodes().entrySet()) {
            if (moManager.idmMoGetValue(serverId, node.getKey()) == null) {
                moManager.idmMoSetValue(serverId, node.getKey(), node.getValue());
            }
        }
    }

    private static Map<String, String> defaultNodes() {
        // LinkedHashMap keeps insertion order, so the nodes are written in the order they are put
        // here; the values are read afresh on each call.
        Map<String, String> nodes = new LinkedHashMap<>();
        nodes.put("./DevInfo/DevId", DeviceUtils.getBTAddressForDeviceId());
        nodes.put("./DevInfo/Man", Build.MANUFACTURER);
        nodes.put("./DevInfo/Mod", DeviceUtils.readModelName());
        nodes.put("./DevInfo/DmV", "1.2");
        // toLanguageTag gives a BCP 47 tag, such as "en-US" for US English.
        nodes.put("./DevInfo/Lang", Locale.getDefault().toLanguageTag());
        nodes.put("./DevDetail/DevTyp", "watch");
        nodes.put("./DevDetail/OEM", Build.MANUFACTURER);
        nodes.put("./DevDetail/FwV", DeviceUtils.readFirmwareVersion());
        nodes.put("./DevDetail/SwV", Build.VERSION.RELEASE);
        nodes.put("./DevDetail/HwV", Build.HARDWARE);
        nodes.put("./DevDetail/LrgObj", "true");
        nodes.put("./FUMO/PkgName", "");
        nodes.put("./FUMO/PkgVersion", "");
        nodes.put("./FUMO/Download/PkgURL", "");
        nodes.put("./FUMO/Update/PkgData", "");
        nodes.put("./FUMO/DownloadAndUpdate/PkgURL", "");
        // 10: Idle/Start, FUMO's state before any download
        nodes.put("./FUMO/State", "10");
        return nodes;
    }
}
