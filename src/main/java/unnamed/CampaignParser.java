/*
 * Reads the fields of one stored campaign by running XPath queries on its XML string through
 * Xpath.getResult. Every getter parses the XML anew, and any XPath error is logged and turned into
 * an empty string.
 */
package unnamed;

import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.fotaagent.common.util.Xpath;

import javax.xml.xpath.XPathExpressionException;

/**
 * A stored campaign: &lt;campaign&gt;&lt;title/&gt;&lt;message/&gt;&lt;action/&gt;
 * &lt;button id="label" event="1"/&gt;...&lt;/campaign&gt;, the events as CampaignActivity counts
 * them (1 OK, 2 cancel, 3 positive, 4 neutral).
 */
public class CampaignParser {
    private final String xml;

    public CampaignParser(String xml) {
        this.xml = xml;
    }

    public String getTitle() {
        return get("campaign/title");
    }

    public String getMessage() {
        return get("campaign/message");
    }

    public String getAction() {
        return get("campaign/action");
    }

    public String[] getButtonIds() {
        // XPath positions start at 1, so index 0 holds button[1].
        String[] ids = new String[getButtonCount()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = get("campaign/button[" + (i + 1) + "]/@id");
        }
        return ids;
    }

    public int[] getButtonEvents() {
        int[] events = new int[getButtonCount()];
        for (int i = 0; i < events.length; i++) {
            try {
                // A missing or non-numeric event, the empty result included, gives event 0, which
                // is none of the listed events.
                events[i] = Integer.parseInt(get("campaign/button[" + (i + 1) + "]/@event"));
            } catch (NumberFormatException e) {
                events[i] = 0;
            }
        }
        return events;
    }

    private int getButtonCount() {
        try {
            // count() yields a number string such as "3" or "3.0", so it is parsed as a double and
            // truncated; an empty result throws and gives 0 buttons.
            return (int) Double.parseDouble(get("count(campaign/button)"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String get(String path) {
        try {
            return Xpath.getResult(xml, path);
        } catch (XPathExpressionException e) {
            AppLog.Logger.logError("campaign: " + e);
            return "";
        }
    }
}
