/*
 * Shows a bootstrap message screen with its boot date and Install and Cancel buttons. A push saved
 * by setPendingMessage before launch is passed to a shared static XNOTIAdapter in onCreate.
 * Install calls endBootstrap(true) and posts message 0 to the static handler, whose callback
 * finishes the activity. Cancel calls endBootstrap(false) and finishes directly. The static
 * activity and handler point at the newest instance, and only that instance clears them.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.noti.XNOTIAdapter;
import com.wssyncmldm.R;

import java.util.Date;

import unnamed.ActivityChecker;

public class XUIBootstrapActivity extends Activity
{

    /**
     * Public and static so other code can post message 0 to close the screen; it is null before
     * the first onCreate and after the current instance is destroyed.
     */
    public static Handler handler = null;

    /**
     * Created by the first onCreate and then shared by every later instance, since it is static.
     */
    static XNOTIAdapter adapter;
    static PendingDialog pendingDialog;
    static int pendingCount = 0;
    static int errorCount = 0;
    static String[] profileNames;
    private static byte[] pendingMessage;

    static String bootDate = "";
    private Button installButton = null;
    String profileText = "";
    static Activity activity;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.xdmui_bootstrap);

        profileNames = XDB.profileInfo.tProfileList.ProfileName;

        activity = this;
        context = this;

        if (adapter == null) {
            adapter = new XNOTIAdapter();
        }
        

        // onCreate does not clear pendingMessage, so each creation, including a recreated
        // activity, passes the same bytes to onWapPush again, with the full array length and a
        // null third argument.
        if (pendingMessage != null) {
            adapter.onWapPush(pendingMessage, pendingMessage.length, null);
        }

        showBootDate();

        // Replaced on every creation, so messages sent to the handler reach the newest instance's
        // callback.
        handler = new Handler(new BootHandlerCallback(this));

        installButton = (Button)findViewById(R.id.bootInstall);
        installButton.setOnClickListener(new InstallClickListener(this));

        Button cancelbutton = (Button)findViewById(R.id.bootCancel);
        cancelbutton.setClickable(false);
        cancelbutton.setOnClickListener(new CancelClickListener(this));

    }

    /** The bootstrap push this screen opens for, handed to the adapter when it is created. */
    public static void setPendingMessage(byte[] message)
    {
        pendingMessage = message;
    }

    @Override
    protected void onDestroy()
    {
        AppLog.Logger.debug("");
        // Only the instance the statics still point to clears them; an older instance destroyed
        // after a newer one was created leaves the newer one's fields in place.
        if (activity == this) {
            activity = null;
            handler = null;
        }

        super.onDestroy();

    }

    /**
     * Always returns true. The date comes from XNOTIAdapter.getBootDate, and when that value is
     * null or empty the current time is shown instead.
     */
    private boolean showBootDate()
    {

        String bootDateStr = XNOTIAdapter.getBootDate();
        String dateStr;
        if (TextUtils.isEmpty(bootDateStr)) {
            dateStr = (new Date()).toString();
        } else {
            // A non-empty value is parsed as a decimal long and passed to
            // ActivityChecker.formatDate; for example "1000" becomes 1000L, and the boxing leaves
            // the value unchanged.
            dateStr = ActivityChecker.formatDate(Long.valueOf(Long.parseLong(bootDateStr)).longValue());

            AppLog.Logger.info("Boot date :" + dateStr);

        }

        ((TextView)findViewById(R.id.bootprofile)).setText("DM Bootstrap Message");
        ((TextView)findViewById(R.id.bootdate)).setText(dateStr);

        return true;

    }


    /** The notice shown while a bootstrap push waits for the user. */
    static class PendingDialog extends AlertDialog {
        PendingDialog(Context context) {
            super(context);
        }
    }

    /** Message 0: the bootstrap was handled, the screen closes. */
    static class BootHandlerCallback implements Handler.Callback {
        private final XUIBootstrapActivity activity;

        BootHandlerCallback(XUIBootstrapActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                activity.finish();
                return true;
            }
            return false;
        }
    }

    /** Install: the bootstrap's server profile is stored, and its DM session starts. */
    static class InstallClickListener implements View.OnClickListener {
        private final XUIBootstrapActivity activity;

        InstallClickListener(XUIBootstrapActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            AppLog.Logger.info("bootstrap install");
            XNOTIAdapter.endBootstrap(true);
            // The screen closes through the static handler's message 0 rather than through this
            // listener's own activity.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Cancel ends the bootstrap with false and finishes its own activity directly, without going
     * through the handler.
     */
    static class CancelClickListener implements View.OnClickListener {
        private final XUIBootstrapActivity activity;

        CancelClickListener(XUIBootstrapActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            AppLog.Logger.info("bootstrap cancel");
            XNOTIAdapter.endBootstrap(false);
            activity.finish();
        }
    }
}
