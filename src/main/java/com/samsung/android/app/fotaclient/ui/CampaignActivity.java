/*
 * Loads a campaign message, shows it in a CampaignDialogFragment and acts on the user's choice
 * when the activity is destroyed. onCreate reads the campaign XML through CampaignIntents, parses
 * its title and message, and validates the result; on failure the activity finishes without
 * showing a dialog. userEvent is read in onDestroy, where handleUserEvent turns it into a result
 * report, a positive or neutral intent, or only a log line.
 */
package com.samsung.android.app.fotaclient.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.app.fotaclient.log.AppLog;

import unnamed.CampaignIntents;
import unnamed.CampaignMessage;
import unnamed.CampaignParser;

public class CampaignActivity extends Activity {
    private CampaignMessage campaign;

    protected AlertDialog dialog;
    // User event handled when the activity is destroyed; 0 means nothing was selected
    protected int userEvent = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!loadCampaign(this)) {
            AppLog.DEFAULT.error("Fail to load Campaign message");
            // campaign stays null when no XML was found, so a result is sent only for a parsed
            // campaign that failed validation.
            if (campaign != null) {
                CampaignIntents.INSTANCE.sendResult(this, campaign.getId());
            }
            finish();
        } else {
            AppLog.DEFAULT.info("Load Campaign message: " + campaign.getId());
            showDialog();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Dismiss errors are logged instead of thrown, so the finally block always handles the
            // user event and clears the dialog before super.onDestroy.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException e) {
            AppLog.DEFAULT.error(e);
        } finally {
            // On the failed-load path userEvent is still 0, so only the "Not Selected" case runs
            // and the possibly null campaign is never touched.
            handleUserEvent(this);
            dialog = null;
        }
        super.onDestroy();
    }

    public boolean loadCampaign(Context c) {
        String xml = CampaignIntents.INSTANCE.getCampaignXml(c);
        if (xml == null) {
            AppLog.DEFAULT.error("Not found Campaign message file");
            return false;
        }

        CampaignParser p = new CampaignParser(xml);
        String title = p.getTitle();
        String message = p.getMessage();

        // The field is set before validation, so it stays available to onCreate even when validate
        // returns false.
        campaign = new CampaignMessage(title, message);
        return campaign.validate(c);
    }

    public void showDialog() {
        try {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Removing a fragment already shown under the same tag keeps at most one campaign
            // dialog.
            Fragment prev =
                    getFragmentManager().findFragmentByTag("FOTA_CampaignActivity");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            // The fragment receives the title, message and the parallel arrays of button ids and
            // button events through these keys.
            Bundle arguments = new Bundle();
            arguments.putString("title", campaign.getTitle());
            arguments.putString("message", campaign.getMessage());
            arguments.putStringArray("buttonId", campaign.getButtonIds());
            arguments.putIntArray("buttonEvent",
                    campaign.getButtonEvents());

            CampaignDialogFragment.newInstance(arguments).show(ft, "FOTA_CampaignActivity");
        } catch (RuntimeException e) {
            AppLog.DEFAULT.error(e);
        }
    }

    public void handleUserEvent(Context c) {
        // Case 1 sends the result with the campaign id, cases 3 and 4 build an intent from the
        // campaign action with "positive" or "neutral" and send it only if one was built; 0, 2 and
        // any other value only log.
        switch (userEvent) {
            case 0:
                AppLog.DEFAULT.debug("Receive user event: Not Selected");
                break;
            case 1:
                AppLog.DEFAULT.info("Receive user event: OK");
                CampaignIntents.INSTANCE.sendResult(c, campaign.getId());
                break;
            case 2:
                AppLog.DEFAULT.info("Receive user event: Cancel");
                break;
            case 3:
                AppLog.DEFAULT.info("Receive user event: Positive action");
                Intent positiveIntent = CampaignIntents.INSTANCE.buildIntent(c, campaign.getAction(),
                        "positive");
                if (positiveIntent != null) {
                    CampaignIntents.INSTANCE.sendIntent(c, positiveIntent, campaign.getId());
                }
                break;
            case 4:
                AppLog.DEFAULT.info("Receive user event: Netural action");
                Intent neutralIntent = CampaignIntents.INSTANCE.buildIntent(c, campaign.getAction(),
                        "neutral");
                if (neutralIntent != null) {
                    CampaignIntents.INSTANCE.sendIntent(c, neutralIntent, campaign.getId());
                }
                break;
            default:
                AppLog.DEFAULT.debug("Receive user event: Unknown: " + userEvent);
                break;
        }
    }
}
