/*
 * Parses a fixed-layout push string into a message id, a two-letter type code, an encoded body and
 * an optional reply URL. The body is offered as raw UTF-8 bytes, or as Base64-decoded bytes or
 * text. The class also defines the type codes and state names that PushState uses as lookup keys.
 */
package com.samsung.android.fotaagent.device.push;

import android.util.Base64;

import com.dorbevia.adapter.logmanager.IDMDebug;

import java.io.UnsupportedEncodingException;

public class PushContent {
    public static final String PUSH_MSG = "msg";
    public static final String MSG_TYPE_ACTIVE = "AD";
    public static final String MSG_TYPE_EXTENSION = "EX";
    public static final String MSG_TYPE_POLLING_INFO_UPDATE = "PU";
    public static final String MSG_TYPE_MESSAGE = "CM";
    public static final String MSG_TYPE_URL = "CU";
    public static final String MSG_TYPE_UPDATE = "DM";
    public static final String MSG_TYPE_UNREGISTER_B2B = "UB";
    public static final String MSG_TYPE_DM_WITH_SU_CANCEL = "DS";
    public static final String MSG_TYPE_SU_CANCEL = "SC";

    public static final String STATE_ANALYZE_MESSAGE = "ANALYZE";
    public static final String STATE_FINISH = "FINISH";

    public static final String EXTRA_MSG = "msg";
    public static final String EXTRA_PUSH_DATA = "pdus";

    /**
     * In the layout, characters 0-29 are the id, 31-32 the type and 34 onward the body. Characters
     * 30 and 33 are never read.
     */
    private static final int ID_OFFSET = 0;
    private static final int ID_LENGTH = 30;
    private static final int TYPE_OFFSET = 31;
    private static final int TYPE_LENGTH = 2;
    private static final int CONTENT_OFFSET = 34;

    private String mMessageId;
    private String mMessageType;
    private String mEncodedContent;
    private String mReplyURL;

    public PushContent(String pushMessage) {
        if (pushMessage == null) {
            throw new IllegalArgumentException("Content is null");
        }

        // A message of exactly 34 characters passes, with an empty body and an empty reply URL.
        // Anything shorter is rejected before any substring call could fail.
        if (pushMessage.length() < CONTENT_OFFSET) {
            throw new IllegalArgumentException("Format is invalid");
        }
        mMessageId = pushMessage.substring(ID_OFFSET, ID_OFFSET + ID_LENGTH);
        mMessageType = pushMessage.substring(TYPE_OFFSET, TYPE_OFFSET + TYPE_LENGTH);

        mEncodedContent = pushMessage.substring(CONTENT_OFFSET, pushMessage.length());

        // content and reply URL are separated by '|'
        int posSeparator = mEncodedContent.indexOf('|');
        // A '|' at index 0 is not treated as a separator: the body keeps it and the reply URL is
        // empty. For example, body "xyz|u" becomes "xyz" with reply URL "u", and "xyz|" gives an
        // empty reply URL.
        if (posSeparator > 0) {
            if (mEncodedContent.length() > posSeparator + 1) {
                mReplyURL = mEncodedContent.substring(posSeparator + 1);
            } else {
                mReplyURL = "";
            }
            mEncodedContent = mEncodedContent.substring(0, posSeparator);
        } else {
            mReplyURL = "";
        }
    }

    public String getMessageID() {
        return mMessageId;
    }

    public String getMessageType() {
        return mMessageType;
    }

    public String getMessageString() {
        return mEncodedContent;
    }

    public byte[] getMessageByte() {
        try {
            // Every Java platform must support UTF-8, so the empty-array fallback is reached only
            // if that charset lookup fails.
            return mEncodedContent.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            IDMDebug.printStackTrace(e);
            return new byte[0];
        }
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and neither this method
     * nor the string variant catches it.
     */
    public byte[] getDecodeMessageByte() {
        return Base64.decode(mEncodedContent, Base64.NO_WRAP);
    }

    public String getDecodeMessageString() {
        try {
            byte[] content = Base64.decode(mEncodedContent, Base64.NO_WRAP);
            if (content != null) {
                return new String(content, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            IDMDebug.printStackTrace(e);
        }
        return "";
    }

    public String getReplyURL() {
        return mReplyURL;
    }
}
