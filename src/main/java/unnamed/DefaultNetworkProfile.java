/*
 * Copies the access point's PAP id and secret from the stored connection reference at
 * construction; each new instance reads the store again.
 */
package unnamed;

import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.db.file.XDBInfoConRef;

/**
 * The access point's authentication, from the stored connection reference.
 */
public class DefaultNetworkProfile {
    public String authId;
    public String authSecret;

    public DefaultNetworkProfile() {
        XDBInfoConRef conRef = XDB.readConRef();
        authId = conRef.NAP.Auth.PAP_ID;
        authSecret = conRef.NAP.Auth.PAP_Secret;
    }
}
