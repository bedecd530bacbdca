/*
 * Requests a push registration id from SPP or FCM on a background thread. The PushIDResult is
 * delivered to one shared receiver on the main thread.
 */
package com.samsung.android.fotaagent.device.push;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

public class PushID {
    public static final String MODE_SPP = "SPP";
    public static final String MODE_FCM = "FCM";
    public static PushID instance = new PushID();
    /**
     * The receiver is static, so all callers share it and it stays set until replaced. A later
     * setPushReceiver redirects the results of tasks already running.
     */
    private static PushIDResultReceiver resultReceiver = null;

    public PushIDResultReceiver getPushReceiver() {
        return resultReceiver;
    }

    public void setPushReceiver(PushIDResultReceiver callback) {
        resultReceiver = callback;
    }

    public void sendFCMResult(Context context) {
        // A new task is created per call because an AsyncTask instance can execute only once.
        new FcmRegisterAsyncTask().execute(context);
    }

    public void sendSPPResult(Intent intent) {
        new SppRegisterAsyncTask().execute(intent);
    }

    private static class SppRegisterAsyncTask extends AsyncTask<Intent, Void, PushIDResult> {

        @Override
        protected PushIDResult doInBackground(Intent... params) {
            return SPP.instance.getRegistrationID(params[0]);
        }

        @Override
        protected void onPostExecute(PushIDResult result) {
            // The receiver is read when the result arrives, not when the task started. With no
            // receiver set, the result is dropped.
            if (resultReceiver != null) {
                resultReceiver.onPushResponse(result);
            }
        }
    }

    private static class FcmRegisterAsyncTask extends AsyncTask<Context, Void, PushIDResult> {

        @Override
        protected PushIDResult doInBackground(Context... params) {
            return FCM.getInstance().getRegistrationIDByBackground(params[0]);
        }

        @Override
        protected void onPostExecute(PushIDResult result) {
            if (resultReceiver != null) {
                resultReceiver.onPushResponse(result);
            }
        }
    }
}
