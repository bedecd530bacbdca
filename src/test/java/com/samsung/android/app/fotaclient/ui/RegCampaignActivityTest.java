/*
 * Checks that CampaignActivity, started with no extras, loads a campaign from the fota_campaign
 * preferences and shows it as an AlertDialog. The campaign XML must be written before setup,
 * because the activity reads the store while it is created. Pressing the positive button finishes
 * the activity and starts CampaignIntentService with the campaign's id.
 */
package com.samsung.android.app.fotaclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.samsung.android.app.fotaclient.device.CampaignIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.CampaignIntents;

@RunWith(RobolectricTestRunner.class)
public class RegCampaignActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storedCampaignShowsItsDialogAndTheChoiceIsSent() {
        // CampaignIntents' store: id to campaign XML
        app.getSharedPreferences("fota_campaign", Context.MODE_PRIVATE).edit().putString("c1",
                "<campaign><title>New offer</title><message>Try it</message><action>http://localhost/offer</action>"
                        + "<button id=\"OK\" event=\"1\"/><button id=\"Open\" event=\"3\"/></campaign>").commit();
        // setup runs create, start and resume, so the dialog already exists and shows when the
        // controller returns.
        ActivityController<CampaignActivity> c = Robolectric.buildActivity(CampaignActivity.class).setup();
        AlertDialog d = c.get().dialog;
        assertTrue(d.isShowing());
        // The dialog body comes from the message element, not the title.
        assertEquals("Try it", ((TextView) d.findViewById(android.R.id.message)).getText().toString());

        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper, so it is idled before the finishing
        // check.
        ShadowLooper.idleMainLooper();
        assertTrue(c.get().isFinishing());
        // The controller is destroyed before the check, so a service start made at any point up to
        // the end of the lifecycle is recorded when it is read.
        c.destroy();
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(CampaignIntentService.class.getName(), sent.getComponent().getClassName());
        // The message id extra carries the preference key c1, tying the choice to the stored
        // campaign.
        assertEquals("c1", sent.getStringExtra(CampaignIntents.EXTRA_MESSAGE_ID));
    }
}
