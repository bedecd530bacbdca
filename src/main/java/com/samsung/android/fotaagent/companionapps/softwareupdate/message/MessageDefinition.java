/*
 * Names the keys of a companion message and the string codes its msgType value takes. The codes
 * run from "0" for get to "4" for notification.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.message;

public interface MessageDefinition {
    /*
     *  Message Key
     */
    String KEY_MSG_ID = "msgId";
    String KEY_MSG_TYPE = "msgType";
    String KEY_DEVICE_ID = "deviceId";
    String KEY_DATA = "data";
    String KEY_RESULT = "result";
    String KEY_REASON = "reason";

    /**
     *  Message Type
     */
    String MSG_TYPE_GET = "0";
    String MSG_TYPE_SET = "1";
    String MSG_TYPE_EXCHANGE = "2";
    String MSG_TYPE_RESPONSE = "3";
    String MSG_TYPE_NOTI = "4";

}
