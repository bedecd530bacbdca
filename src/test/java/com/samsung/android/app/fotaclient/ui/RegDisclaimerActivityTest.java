/*
 * Drives DisclaimerActivity through its consent screen with the telephony network operator and SIM
 * country set per test. start() puts those two values on the shadow TelephonyManager before
 * building the activity, because the activity picks its country during setup. The tests check that
 * confirm follows the required checkboxes, that confirming hands off to RegisterDialogActivity and
 * stores the country after its result, and the order in which the country is chosen.
 * MessageConfig.countrySelectionEnabled is a static shared across tests, so its value is captured
 * at construction and put back after each test.
 */
package com.samsung.android.app.fotaclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import com.samsung.android.app.fotaclient.db.DeviceStatus;
import com.samsung.android.app.fotaclient.db.RegistrationDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import unnamed.MessageConfig;

@RunWith(RobolectricTestRunner.class)
public class RegDisclaimerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured per test instance before any test changes it, so restore() can undo the change.
     */
    private final boolean selection = MessageConfig.countrySelectionEnabled;

    @After
    public void restore() {
        MessageConfig.countrySelectionEnabled = selection;
    }

    private DisclaimerActivity start(String network, String sim) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty operator gives the activity no network code to take a country from, leaving the
        // SIM country.
        shadowOf(tm).setNetworkOperator(network);
        shadowOf(tm).setSimCountryIso(sim);
        return Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
    }

    @Test
    public void confirmWithBothConsentsRegistersAndStoresCountryAndVersion() {
        // Operator empty and SIM gb: the country comes from the SIM, and only the general terms
        // checkbox is needed.
        DisclaimerActivity a = start("", "gb");
        assertTrue(a.simpleDisclaimerMin.getText().toString().startsWith("General terms"));
        assertTrue(a.privacyPolicyText.getText().toString().startsWith("Privacy policy"));
        assertFalse(a.confirmButton.isEnabled());
        a.agreeDisclaimerCheck.performClick();
        assertTrue(a.confirmButton.isEnabled());

        a.confirmButton.performClick();
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RegisterDialogActivity.class.getName(), next.intent.getComponent().getClassName());
        // The registration screen is started for result with request code 125; feeding 200 back is
        // what makes the activity finish and store the country and disclaimer state checked below.
        assertEquals(125, next.requestCode);
        shadowOf(a).receiveResult(next.intent, 200, new Intent());

        assertTrue(a.isFinishing());
        assertEquals("gb", RegistrationDb.INSTANCE.getCountryCode(app));
        assertFalse(DeviceStatus.INSTANCE.isDisclaimerRequired(app));
        // A service is started once the registration result arrives.
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void koreaNeedsTheSecondConsentToo() {
        // With only the network code 45005 set, the country resolves to kr, which shows the
        // personal information section.
        DisclaimerActivity a = start("45005", "");
        assertEquals("kr", a.selectedCountryInfo.getCountryCode());
        assertEquals(View.VISIBLE, a.findViewById(com.wssyncmldm.R.id.layout_personal_information).getVisibility());
        a.agreeDisclaimerCheck.performClick();
        // One box alone is not enough here: confirm needs both.
        assertFalse(a.confirmButton.isEnabled());
        a.agreePersonalInfoCheck.performClick();
        assertTrue(a.confirmButton.isEnabled());
        // Unchecking the first box disables confirm again, so both must stay checked.
        a.agreeDisclaimerCheck.performClick();
        assertFalse(a.confirmButton.isEnabled());
    }

    @Test
    public void countryIsStoredCodeThenNetworkThenSimThenFirstEntry() {
        // Worked order: SIM de alone gives de; operator 31026 beats SIM de and gives us; a stored
        // country code cn beats both.
        assertEquals("de", start("", "de").selectedCountryInfo.getCountryCode());
        assertEquals("us", start("31026", "de").selectedCountryInfo.getCountryCode());
        RegistrationDb.INSTANCE.setCountryCode(app, "cn");
        assertEquals("cn", start("31026", "de").selectedCountryInfo.getCountryCode());

        // With the stored code cleared and no network or SIM, nothing matches, so the first list
        // entry (position 0) is taken and, with selection enabled, the country list dialog is
        // opened.
        RegistrationDb.INSTANCE.setCountryCode(app, "");
        MessageConfig.countrySelectionEnabled = true;
        DisclaimerActivity a = start("", "");
        assertEquals(0, a.selectedCountryPos);
        assertNotNull(a.getFragmentManager().findFragmentByTag("fota_countrylist_dialog"));
    }

    @Test
    public void defaultCountryStaysAfterRecreation() {
        MessageConfig.countrySelectionEnabled = false;
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso("zz");
        // With selection off and an unknown SIM country, the activity keeps running through a
        // recreate and holds no list position (-1).
        DisclaimerActivity a = Robolectric.buildActivity(DisclaimerActivity.class).setup().recreate().get();
        assertFalse(a.isFinishing());
        assertEquals(-1, a.selectedCountryPos);
    }
}
