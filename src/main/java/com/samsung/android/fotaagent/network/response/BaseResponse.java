/*
 * Shared state for network responses: a string map of parsed messages and an int result code from
 * ResultType, starting at PROCESSING. The package-private constructor limits subclasses to this
 * package.
 */
package com.samsung.android.fotaagent.network.response;

import com.samsung.android.fotaagent.common.log.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseResponse {
    protected final Map<String, String> messages = new HashMap<String, String>();


    private int resultType = com.samsung.android.fotaagent.network.response.ResultType.PROCESSING;

    BaseResponse() {

    }

    /**
     * @return the messages
     */
    public Map<String, String> getMessages() {
        // Returns the live map, so changes a caller makes show up here.
        return messages;
    }

    /**
     * @param messages the messages to set
     */
    public void setMessages(Map<String, String> messages) {
        // Clearing first replaces the entries rather than merging them, and copying means later
        // changes to the argument do not reach this object.
        this.messages.clear();
        this.messages.putAll(messages);
    }


    public void logcatMessages() {
        Log.defaultLogger().D("Messages:");
        for (Map.Entry<String, String> entry : messages.entrySet()) {
            Log.defaultLogger().D(entry.getKey() + "=" + entry.getValue());
        }
    }


    public int getResultType() {
        return resultType;
    }


    public void setResultType(int resultType) {
        this.resultType = resultType;
    }
}
