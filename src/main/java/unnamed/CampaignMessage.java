/*
 * Pairs the title and message a screen was given with the stored campaign that dispatch would show
 * next. validate reads the current id and XML through CampaignIntents and copies the action and
 * buttons out of a CampaignParser. Until validate succeeds, the action and button getters return
 * empty values, and getId has meaning only after validate has run.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * The campaign on show: built from its title and message; validate finds it among the stored
 * campaigns and takes its id, action and buttons from there.
 */
public class CampaignMessage {
    private final String title;
    private final String message;
    private String id = "";
    private String action = "";
    private String[] buttonIds = new String[0];
    private int[] buttonEvents = new int[0];

    public CampaignMessage(String title, String message) {
        this.title = title;
        this.message = message;
    }

    /** False when there is nothing to show or the stored campaign is another one. */
    public boolean validate(Context context) {
        String currentId = CampaignIntents.instance.getCurrentId(context);
        // the stored campaign's id is kept even when it fails, so its result still goes and it is dropped
        id = currentId == null ? "" : currentId;
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message) || currentId == null) {
            return false;
        }
        CampaignParser stored = new CampaignParser(CampaignIntents.instance.getCampaignXml(context));
        // A mismatch means the shown text belongs to a campaign that is no longer first in the
        // store; the id kept is still the stored one.
        if (!title.equals(stored.getTitle()) || !message.equals(stored.getMessage())) {
            return false;
        }
        action = stored.getAction();
        buttonIds = stored.getButtonIds();
        buttonEvents = stored.getButtonEvents();
        // Text that matches but has no buttons still fails, even though the action and buttons
        // have already been copied.
        return buttonIds.length > 0;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getAction() {
        return action;
    }

    public String[] getButtonIds() {
        return buttonIds;
    }

    public int[] getButtonEvents() {
        return buttonEvents;
    }
}
