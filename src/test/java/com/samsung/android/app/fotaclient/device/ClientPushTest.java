/*
 * Feeds push messages to SppIntentService and GcmIntentService and checks their effects and the
 * receipts the local ClientServer records. A message is the 30-character ID, the type and the
 * payload joined by colons, then "|" and the URL receipts go to. push builds that form, spp runs
 * one message through SppIntentService's onHandleIntent, and b64 encodes payloads for the EX and
 * PU types. setUp starts a fresh server and marks the device registered, and tearDown stops the
 * server.
 */
package com.samsung.android.app.fotaclient.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import com.samsung.android.app.fotaclient.ui.CampaignActivity;

import com.samsung.android.fotaagent.ClientServer;
import com.samsung.android.fotaagent.device.db.DevicePref;
import com.samsung.android.fotaagent.device.polling.Polling;
import com.samsung.android.fotaagent.network.data.TimePref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.util.Arrays;

/** SPP and GCM pushes, through the services the manifest declares, against the stand-in UpdateServer. */
@RunWith(RobolectricTestRunner.class)
public class ClientPushTest {
    /**
     * Thirty characters long, the same length the campaign test cuts from a server-made message as
     * its ID.
     */
    private static final String ID = "123456789012345678901234567890";
    private final Application app = RuntimeEnvironment.getApplication();
    private ClientServer server;

    @Before
    public void setUp() throws Exception {
        server = new ClientServer(app, "", "fotaclient-secret");
        DevicePref.instance.setDeviceRegistered(app);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private String push(String type, String payload) {
        // For example, push("SC", "0") gives ID + ":SC:0|" + server.url + "/push/" + ID.
        return ID + ":" + type + ":" + payload + "|" + server.url + "/push/" + ID;
    }

    private void spp(String msg) {
        Robolectric.buildService(SppIntentService.class).create().get().onHandleIntent(new Intent().putExtra("msg", msg));
    }

    private static String b64(String s) {
        // NO_WRAP emits no line breaks inside the encoded payload.
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void eachPushTypeHasItsEffectAndReportsReceipt() throws Exception {
        // DM, SC and DS each report one "ok" receipt.
        for (String type : Arrays.asList("DM", "SC", "DS")) {
            spp(push(type, "0"));
        }
        assertEquals(Arrays.asList("push receipt " + ID + " ok", "push receipt " + ID + " ok", "push receipt " + ID + " ok"),
                server.records());

        spp(push("EX", b64("<noti><app id=\"abc\"><args>hello</args></app></noti>")));
        // The last broadcast sent carries the EX payload, with the action built from the app id
        // and the args as "msg".
        Intent ex = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("sec.fota.intent.abc.PUSH", ex.getAction());
        assertEquals("hello", ex.getStringExtra("msg"));

        spp(push("PU", b64("<versioninfo><url>" + server.url + "/polling/</url><Polling><filename>v.xml</filename></Polling></versioninfo>")));
        // The PU payload repoints polling to its url plus filename.
        assertEquals(server.url + "/polling/v.xml", Polling.instance.getUrlString(app));
        // The count stays at 3, so neither EX nor PU reports a receipt.
        assertEquals(3, server.records().size());
    }

    @Test
    public void campaignPushFromTheServerOpensTheCampaignScreen() throws Exception {
        // The server's push-message endpoint builds a CM message; "Try+it" is the query-encoded
        // "Try it".
        String msg = new String(new URL(server.url + "/push-message?type=CM&title=Offer&text=Try+it").openStream().readAllBytes());
        spp(msg);
        // The receipt is the second record and is keyed by the message's first 30 characters.
        assertEquals("push receipt " + msg.substring(0, 30) + " ok", server.records().get(1));
        Intent shown = shadowOf(app).getNextStartedActivity();
        // setup drives the activity through its lifecycle so its dialog is shown.
        Robolectric.buildActivity(CampaignActivity.class, shown).setup();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Try it", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void shortMessageAndUnregisteredDeviceAreDropped() throws Exception {
        // A message with no payload or URL is dropped, and so is a full one once "registered" is
        // false, so nothing is recorded.
        spp(ID + ":SC");
        app.getSharedPreferences("fota_setting", 0).edit().putBoolean("registered", false).commit();
        spp(push("SC", "0"));
        assertTrue(server.records().isEmpty());
    }

    @Test
    public void staleServerTimeIsFetchedAgainAfterSso8005() throws Exception {
        // The stored server time is an hour behind, so the first receipt records SSO_8005; the
        // server time is then fetched again and a second, "ok" receipt follows.
        TimePref.instance.setServerTime(app, System.currentTimeMillis() / 1000 - 3600);
        spp(push("SC", "0"));
        assertEquals(Arrays.asList("push receipt " + ID + " SSO_8005", "push receipt " + ID + " ok"), server.records());
    }

    @Test
    public void gcmPushReachesTheSameMachine() throws Exception {
        // The GCM receiver only starts GcmIntentService, which is then run with the intent it was
        // started with.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("msg", push("SC", "0")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService.class).create().get().onHandleIntent(started);
        assertEquals(Arrays.asList("push receipt " + ID + " ok"), server.records());
    }
}
