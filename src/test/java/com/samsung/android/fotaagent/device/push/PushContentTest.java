package com.samsung.android.fotaagent.device.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushContentTest {
    private static final String ID = "123456789012345678901234567890";

    @Test
    public void parsesIdTypeBodyAndReplyUrl() {
        String body = Base64.encodeToString("hello".getBytes(), Base64.NO_WRAP);
        PushContent content = new PushContent(ID + " " + PushContent.MSG_TYPE_UPDATE + " " + body + "|http://localhost/reply");
        assertEquals(ID, content.getMessageID());
        assertEquals("DM", content.getMessageType());
        assertEquals("hello", content.getDecodeMessageString());
        assertEquals("http://localhost/reply", content.getReplyURL());
    }

    @Test
    public void bodyWithoutSeparatorHasNoReplyUrl() {
        PushContent content = new PushContent(ID + " SC abc");
        assertEquals("abc", content.getMessageString());
        assertEquals("", content.getReplyURL());
    }

    @Test
    public void rejectsShortOrMissingMessage() {
        assertThrows(IllegalArgumentException.class, () -> new PushContent(ID));
        assertThrows(IllegalArgumentException.class, () -> new PushContent(null));
    }
}
