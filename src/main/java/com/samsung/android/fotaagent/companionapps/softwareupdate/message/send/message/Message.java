/*
 * A base for outgoing messages: subclasses supply the id and fill the entries map.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One message for the companion: its id and its data entries, which MessageSender merges with the other messages'
 * into the envelope's data.
 */
public abstract class Message {
    // Kept in the order the builders put them; a later put of the same key replaces the value.
    protected final Map<String, String> messages = new LinkedHashMap<>();

    /**
     * Returns the live map, not a copy, so a caller's changes alter this message.
     */
    public Map<String, String> getMessages() {
        return messages;
    }

    public abstract String getMsgId();
}
