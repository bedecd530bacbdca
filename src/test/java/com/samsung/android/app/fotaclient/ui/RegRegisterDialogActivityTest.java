/*
 * Checks that RegisterDialogActivity starts RegisterDeviceUIIntentService on setup and waits for a
 * reply through the Messenger passed in the service intent's message extra. The test answers in
 * the service's place with a Message whose what is 100 and arg1 the status; the activity then
 * finishes with that status as result code and result extra and shows a toast picked by
 * getFailMessageRes. The second test shows that a reply to the Messenger made before a recreate
 * still reaches the new instance.
 */
package com.samsung.android.app.fotaclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.os.Messenger;

import com.samsung.android.app.fotaclient.device.RegisterDeviceUIIntentService;
import com.wssyncmldm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegRegisterDialogActivityTest {

    @Test
    public void startsRegistrationAndEndsWithItsStatusAndToast() throws Exception {
        RegisterDialogActivity a = Robolectric.buildActivity(RegisterDialogActivity.class).setup().get();
        // The service start is the first thing setup does, so it is the next started service.
        Intent service = shadowOf(a).getNextStartedService();
        assertEquals(RegisterDeviceUIIntentService.class.getName(), service.getComponent().getClassName());

        Messenger reply = service.getParcelableExtra("message");
        // arg1 400 is the status; the activity's handler runs on the main looper, which is idled
        // before the checks.
        reply.send(Message.obtain(null, 100, 400, 0));
        ShadowLooper.idleMainLooper();

        assertTrue(a.isFinishing());
        assertEquals(400, shadowOf(a).getResultCode());
        assertEquals(400, shadowOf(a).getResultIntent().getIntExtra("result", 0));
        assertEquals(a.getString(R.string.STR_PROCESS_FAIL), ShadowToast.getTextOfLatestToast());
        // getFailMessageRes picks the text by status: 100 gives the network failure text, 500 the
        // register failure text, while 400 above gave the process failure toast.
        assertEquals(R.string.STR_NETWORK_FAIL, a.getFailMessageRes(100));
        assertEquals(R.string.STR_REGISTER_FAIL, a.getFailMessageRes(500));
    }

    @Test
    public void aRecreatedScreenGetsTheReply() throws Exception {
        ActivityController<RegisterDialogActivity> c = Robolectric.buildActivity(RegisterDialogActivity.class).setup();
        Messenger reply = shadowOf(c.get()).getNextStartedService().getParcelableExtra("message");
        // The Messenger is taken before recreate, so the reply goes through what the first
        // instance handed out, yet the assertions are on the recreated instance.
        RegisterDialogActivity a = c.recreate().get();
        reply.send(Message.obtain(null, 100, 200, 0));
        ShadowLooper.idleMainLooper();

        assertTrue(a.isFinishing());
        assertEquals(200, shadowOf(a).getResultCode());
    }
}
