/*
 * Checks XDB persistence: values set through XDB's setters must read back unchanged after
 * XDB.init() loads the state again, and some values are shared with DmSqlStatus under other
 * accessor names. tearDown resets the database so no test sees another's state.
 */
package com.samsung.android.app.syncmldm.db.file;

import static org.junit.Assert.assertEquals;

import com.samsung.android.app.syncmldm.db.sql.DmSqlStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The DM state survives a new load, and a value written under one name reads back under the others. */
@RunWith(RobolectricTestRunner.class)
public class DmCoreXdbTest {

    @After
    public void tearDown() {
        XDB.resetDatabase();
    }

    @Test
    public void valuesSurviveANewLoad() {
        XDBProfileInfo profile = new XDBProfileInfo();
        profile.ServerID = "srv";
        profile.ServerPort = 8443;
        // The index is taken before the profile is stored; after the reload the same server id
        // must still give the same index.
        int index = XDB.getProfileIndex("srv");
        XDB.setProfileName(index, "Operator");
        XDB.setProfileInfo(profile);
        XDB.setActiveProfile(index);
        XDBInfoConRef conRef = new XDBInfoConRef();
        conRef.PX.Addr = "10.0.0.1";
        XDB.saveConRef(conRef);
        XDB.setFotaStart();
        XDB.setPostponeMode(7);

        // init loads the state again, so every assertion below shows a value that came through
        // that load.
        XDB.init();

        assertEquals(1, XDB.getFotaStartFlag());
        assertEquals(7, XDB.getPostponeInfo().nPostPoneDownload);
        assertEquals("10.0.0.1", XDB.getConRef().PX.Addr);
        assertEquals("Operator", XDB.dmInfo.tProfileList.ProfileName[index]);
        assertEquals(index, XDB.dmInfo.tProfileList.Profileindex);
        assertEquals(8443, ((XDBProfileInfo[]) XDB.read(2))[index].ServerPort);
        assertEquals(index, XDB.getProfileIndex("srv"));
    }

    @Test
    public void oneValueUnderSeveralNames() {
        // Each pair is one stored value: checked time 1234 reads back through DmSqlStatus,
        // scheduled time 5678 as XDB's daily update time, and download state 220 as both status
        // and fumo status.
        XDB.saveCheckedTime(1234L);
        DmSqlStatus.setScheduledTime(5678L);
        XDB.setDownloadState(220);
        assertEquals(1234L, DmSqlStatus.getCheckedTime());
        assertEquals(5678L, XDB.getDailyUpdateTime());
        assertEquals(220, DmSqlStatus.getStatus());
        assertEquals(220, XDB.getFumoStatus());
    }
}
