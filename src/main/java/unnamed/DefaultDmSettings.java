/*
 * Reads the stored connection reference once, in the constructor, and copies its network profile
 * name, proxy address and proxy port into public fields; later changes to the store are not seen.
 */
package unnamed;

import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.db.file.XDBInfoConRef;

/**
 * The DM connection's access point name and proxy, from the stored connection reference.
 */
public class DefaultDmSettings {
    public String profileName;
    public String serverAddr;
    public int serverPort;

    public DefaultDmSettings() {
        XDBInfoConRef conRef = XDB.readConRef();
        profileName = conRef.NAP.NetworkProfileName;
        serverAddr = conRef.PX.Addr;
        serverPort = conRef.PX.nPortNbr;
    }
}
