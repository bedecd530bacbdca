package com.samsung.android.app.syncmldm.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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

    public static Handler handler = null;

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
        

        if (pendingMessage != null) {
            adapter.onWapPush(pendingMessage, pendingMessage.length, null);
        }

        showBootDate();

        handler = new Handler(new BootHandlerCallback(this));

        installButton = (Button)findViewById(R.id.bootInstall);
        installButton.setOnClickListener(new InstallClickListener(this));

        Button cancelbutton = (Button)findViewById(R.id.bootCancel);
        cancelbutton.setClickable(false);
        cancelbutton.setOnClickListener(new CancelClickListener(this));

    }

    @Override
    protected void onDestroy()
    {
        AppLog.Logger.debug("");

        super.onDestroy();

    }

    private boolean showBootDate()
    {

        String bootDateStr = XNOTIAdapter.getBootDate();
        String dateStr;
        if (TextUtils.isEmpty(bootDateStr)) {
            dateStr = (new Date()).toString();
        } else {
            dateStr = ActivityChecker.formatDate(Long.valueOf(Long.parseLong(bootDateStr)).longValue());

            AppLog.Logger.info("Boot date :" + dateStr);

        }

        ((TextView)findViewById(R.id.bootprofile)).setText("DM Bootstrap Message");
        ((TextView)findViewById(R.id.bootdate)).setText(dateStr);

        return true;

    }

}
