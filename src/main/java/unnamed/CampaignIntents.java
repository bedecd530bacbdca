/*
 * Keeps pushed campaigns in a private SharedPreferences file, keyed by message id with the
 * campaign XML as the value, and drives their display. dispatchNext opens the campaign activity
 * for the lowest id. After the user answers, sendIntent launches the chosen action and sendResult
 * hands the id to CampaignIntentService. Every read goes back to the preferences, so the order is
 * whatever the stored keys sort to at that moment.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.samsung.android.app.fotaclient.device.CampaignIntentService;
import com.samsung.android.app.fotaclient.log.AppLog;

import java.util.Arrays;

/**
 * The stored campaigns (id to XML, shown in id order) and the intents that show them and carry
 * the user's answer.
 */
public class CampaignIntents {
    public static final String EXTRA_MESSAGE_ID = "message_id";
    static final String PREF_NAME = "fota_campaign";
    private static final String CAMPAIGN_ACTIVITY = "com.samsung.android.app.fotaclient.ui.CampaignActivity";

    public static final CampaignIntents instance = new CampaignIntents();
    /**
     * Both names refer to one object; the class holds no fields, so every instance behaves the
     * same.
     */
    public static final CampaignIntents INSTANCE = instance;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** A campaign pushed by the server, kept until it is answered. */
    public boolean saveMessage(Context context, String id, String xml) {
        // commit writes synchronously and reports success; saving under an existing id overwrites
        // that campaign.
        return prefs(context).edit().putString(id, xml).commit();
    }

    public boolean deleteMessage(Context context, String id) {
        // An unknown id returns false without opening an edit.
        if (!prefs(context).contains(id)) {
            return false;
        }
        return prefs(context).edit().remove(id).commit();
    }

    public String[] getMessageIds(Context context) {
        String[] ids = prefs(context).getAll().keySet().toArray(new String[0]);
        // Sorting uses String order, not numeric order: ids "10" and "9" put "10" first.
        Arrays.sort(ids);
        return ids;
    }

    /** The campaign shown next, null when none is stored. */
    public String getCurrentId(Context context) {
        String[] ids = getMessageIds(context);
        return ids.length == 0 ? null : ids[0];
    }

    public String getCampaignXml(Context context) {
        String id = getCurrentId(context);
        // Returns an empty string rather than null when no campaign is stored.
        return id == null ? "" : prefs(context).getString(id, "");
    }

    public void dispatchNext(Context context) {
        if (getCurrentId(context) == null) {
            AppLog.Logger.logInfo("Campaign: nothing to show");
            return;
        }
        // The activity is named by a class-name string. FLAG_ACTIVITY_NEW_TASK lets a context that
        // is not an activity start it.
        context.startActivity(new Intent().setClassName(context, CAMPAIGN_ACTIVITY).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The campaign was answered: CampaignIntentService removes it and goes on to the next. */
    public void sendResult(Context context, String id) {
        context.startService(new Intent(context, CampaignIntentService.class).putExtra(EXTRA_MESSAGE_ID, id));
    }

    /** A web address opens in a browser; anything else is an action, with the button pressed. */
    public Intent buildIntent(Context context, String action, String button) {
        // Any action that begins with "http" (https included) becomes an ACTION_VIEW of that URI.
        // Other strings, such as "OPEN_SETTINGS", become the intent's action.
        Intent intent = action.startsWith("http") ? new Intent(Intent.ACTION_VIEW, Uri.parse(action)) : new Intent(action);
        return intent.putExtra("button", button);
    }

    public void sendIntent(Context context, Intent intent, String id) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // When no activity takes the intent, the same intent goes out as a broadcast, still
            // carrying the button extra.
            context.sendBroadcast(intent);
        }
        // The result goes out either way, so the answered campaign is passed on even when nothing
        // handled the intent.
        sendResult(context, id);
    }
}
