/*
 * Receives the update file from the companion app over Wi-Fi Direct. initWIFIDirect sets the FOTA
 * bit in a global usage setting, gets a P2P channel on the main looper, enables P2P and registers
 * a broadcast receiver. onConnectionInfoAvailable then opens a TCP connection to the group owner
 * on a new thread and streams the data into the delta storage file through copyFile. copyFile
 * reports progress and hands a complete file to verification. closeConnection undoes the setup; it
 * is called on copy failure and by the copy-start timeout. The singleton keeps manager, channel,
 * receiver and port between these calls.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.message.WIFIDirect;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.provider.Settings;

import com.dorbevia.adapter.common.IDMDeviceLockControl;
import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterActionInfo;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterFileImpl;
import com.dorbevia.fotaagent.enabler.database.dao.ActionInfoDao;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoExecuteHandler;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInfoAdp;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskCopyFailed;
import com.dorbevia.fotaagent.enabler.ui.copyprogress.CopyProgressInfo;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.DLMessageEvent;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.DLMessageHandler;
import com.samsung.android.wifi.p2p.SemWifiP2p;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class WIFIDirectManager implements WifiP2pManager.ConnectionInfoListener {
    /**
     * Both are null until initWIFIDirect fetches them, and closeConnection does not reset them, so
     * a later init reuses them.
     */
    WifiP2pManager manager;
    WifiP2pManager.Channel channel;
    private final IntentFilter intentFilter = new IntentFilter();
    /**
     * Null means no receiver is registered; closeConnection sets it back to null so the next init
     * registers again.
     */
    private BroadcastReceiver receiver = null;
    /**
     * Read by the socket thread at connect time, so setPort must be called before connection info
     * arrives to take effect.
     */
    private int port = defaultPort;
    public static final int defaultPort = 8001;
    /**
     * Static and shared by all callers; only a fully successful initWIFIDirect sets it true, and
     * closeConnection does not clear it.
     */
    private static boolean isCopyInProgress = false;

    private WIFIDirectManager() {}

    /**
     * Singleton pattern.
     */
    private static class InstanceLazyHolder {
        /**
         * Built once, on the first get() call, by class initialization of this holder.
         */
        private static final WIFIDirectManager INSTANCE = new WIFIDirectManager();
    }

    public static WIFIDirectManager get(){
        return InstanceLazyHolder.INSTANCE;
    }

    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    public void initWIFIDirect(Context context) {
        IDMDebug.I("");
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // Each early return below leaves isCopyInProgress unchanged and registers no receiver, so
        // the flag turns true only after every step succeeds.
        if(wifiManager == null){
            IDMDebug.I("Cannot get Wi-Fi system service.");
            return;
        }
        // Wi-Fi Direct 사용 선언
        if(!declareUseWIFI()){
            IDMDebug.I("Wi-Fi Direct is not supported by Wi-Fi is off.");
            return; // Fail to use Wi-Fi Direct
        }
        // Manager check, Channel check
        if(manager == null || channel == null) {
            // Fetched only when either one is missing, so a repeated init keeps the existing
            // channel.
            manager = (WifiP2pManager)context.getSystemService(Context.WIFI_P2P_SERVICE);
            if(manager == null){
                IDMDebug.I("Cannot get Wi-Fi Direct system service.");
                return;
            }
            // Channel callbacks are delivered on the main looper; the null listener means no
            // callback when the channel is lost.
            channel = manager.initialize(context, Looper.getMainLooper(), null);
            if(channel == null) {
                IDMDebug.I("Cannot initialize Wi-Fi Direct.");
                return;
            }
        }
        // P2P is enabled on every call, even when a receiver is already registered.
        SemWifiP2p.semEnableP2p(manager, channel);
        if(receiver == null) {
            receiver = new WiFiDirectBroadcastReceiver(manager, channel);
            context.registerReceiver(receiver, intentFilter);
        }
        isCopyInProgress = true;
    }

    public void setIsCopyInProgress(boolean value){
        isCopyInProgress = value;
    }

    public boolean isCopyInProgress(){
        return isCopyInProgress;
    }

    public void setPort(int port){
        this.port = port;
    }

    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo info) {
        IDMDebug.I(info.toString());

        // InetAddress from WifiP2pInfo struct.
        new Thread(() -> {
            // As the client -> set up TCP Socket.
            // 서버와 연결할 소켓 선언
            Socket socket = new Socket();
            try {
                IDMDebug.I("group owner - " + info.isGroupOwner);
                // This device acts as the client, so it always connects to the group owner's
                // address, whichever side owns the group.
                String hostAddress = info.groupOwnerAddress.getHostAddress();

                // Binding to null picks any local address and an ephemeral port before connecting.
                socket.bind(null);
                /**
                 * Connect the client socket to the group owner's host and port.
                 */
                IDMDebug.I("port - " + port);
                // With no timeout argument, connect blocks until it succeeds or throws.
                socket.connect(new InetSocketAddress(hostAddress, port));

                File storageDeltaFile = getStorageDeltaFile();
                IDMDebug.I("client: copying files " + storageDeltaFile.toString());
                InputStream inputStream = socket.getInputStream();
                FileOutputStream outputStream = new FileOutputStream(storageDeltaFile);

                // From here on, copy failures are reported by the branch below instead of by the
                // start timeout, so only one of them reports.
                DLMessageHandler.getInstance().removeMessage(DLMessageEvent.COPY_START_TIME_OUT);
                boolean isCopySuccess = copyFile(inputStream, outputStream);
                // False covers a read or write error and a stream whose length differs from the
                // object size; the connection is torn down before the failure is reported.
                if(!isCopySuccess) {
                    IDMDebug.I("copy failed");
                    closeConnection();
                    String sessionId = new ActionInfoDao().getSessionId();
                    new IDMFumoTaskCopyFailed(sessionId).execute();
                }
            } catch (IOException e) {
                // These exceptions come before the start timeout is removed (the streams are open
                // by then) and leave that timeout to report the failure.
                IDMDebug.I(e.toString());
            } finally {
                // copyFile closes the socket's input stream, which also closes the socket, so this
                // close mainly matters when an exception came first.
                if (!socket.isClosed()) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /*
    *           [ Getting delta file ]
    */
    private File getStorageDeltaFile(){
        // The path is derived from the current session's delta index, so the file lands where the
        // rest of the update flow expects it.
        String sessionId = new ActionInfoDao().getSessionId();
        IDMAdapterActionInfo info = new IDMAdapterActionInfo(sessionId);

        String storageFilePath = new IDMAdapterFileImpl().idmGetDeltaStorageFilePath(info.idmGetDeltaIndex());
        return new File(storageFilePath);
    }

    /**
     * Streams in chunks and measures both progress and success against the session's object size.
     * Only an exact byte match returns true and starts verification.
     */
    public static boolean copyFile(InputStream inputStream, OutputStream out) {
        // 1024*100 = 102400 bytes at most per read.
        byte buf[] = new byte[1024*100];
        int len;
        long copiedLen = 0;
        long progress = 0;
        long prevProgress = 0;

        String sessionId = new ActionInfoDao().getSessionId();
        IDMFumoInfoAdp fumoInfoAdp = new IDMFumoInfoAdp(sessionId);
        long totalObjSize = fumoInfoAdp.idmGetObjectSize();
        try {
            while ((len = inputStream.read(buf)) != -1) {
                copiedLen += len;
                // For example, with totalObjSize 1000000, a first read of 102400 bytes gives
                // 10240000/1000000 = 10 percent.
                progress = (copiedLen*100)/totalObjSize;
                out.write(buf, 0, len);
                // Progress is published only when the integer percent rises, so there are at most
                // about 100 updates however many reads occur.
                if (prevProgress < progress) {
                    IDMDebug.I("copy - " + progress);
                    CopyProgressInfo.update(copiedLen, (int)progress, sessionId);
                    prevProgress = progress;
                }
            }
            out.close();
            inputStream.close();
            // Only an exact match triggers verification; a short or overlong stream closes quietly
            // and returns false below.
            if(totalObjSize == copiedLen){
                new IDMFumoExecuteHandler(sessionId).verifyAndExecute(35, 1);
            }
        } catch (IOException e) {
             IDMDebug.I(e.toString());
            // Errors while closing during cleanup are only logged; the copy is still reported as
            // failed.
            try {
                out.close();
                inputStream.close();
            } catch (IOException closeError) {
                IDMDebug.I(closeError.toString());
            }
            return false;
        }
        // A stream that ended short of the object size is a failed copy too.
        return totalObjSize == copiedLen;
    }

    /*
    *           [ Wi-Fi Direct On,Off ]
    */
    public boolean declareUseWIFI() {
        IDMDebug.I("");
        final ContentResolver resolver = IDMApplication.idmGetContext().getContentResolver();
        // Read-modify-write with a default of 0 when the setting is unset; OR keeps the other
        // users' bits, e.g. 0x03 becomes 0x13. The putInt result says whether the write succeeded.
        final int usage = Settings.Global.getInt(resolver, "wifiP2pUsage", 0);
        return Settings.Global.putInt(resolver, "wifiP2pUsage", usage | WIFI_P2P_USAGE_FOTA_VALUE);
    }
    private void withdrawUseWIFI(){
        // Discovery is stopped and P2P disabled only if an earlier init obtained both; the
        // listener just logs either outcome.
        if (manager != null && channel != null) {
            manager.stopPeerDiscovery(channel, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    IDMDebug.I("stopPeerDiscovery");
                }

                @Override
                public void onFailure(int reason) {
                    IDMDebug.I("stopPeerDiscovery");
                }
            });
            SemWifiP2p.semDisableP2p(manager, channel);
        }
        ContentResolver resolver = IDMApplication.idmGetContext().getContentResolver();
        int usage = Settings.Global.getInt(resolver, "wifiP2pUsage", 0);
        // Clears only the FOTA bit, e.g. 0x13 becomes 0x03, leaving the other bits untouched.
        usage = usage & ~WIFI_P2P_USAGE_FOTA_VALUE;
        Settings.Global.putInt(resolver, "wifiP2pUsage", usage);
        IDMDebug.I("");
    }

    private static final int WIFI_P2P_USAGE_FOTA_VALUE = 0x10;

    /*
    *               [ Close connection ]
    */
    public void closeConnection(){
        // Unregisters only if registered, then nulls the field so the next init can register
        // again. After that it withdraws Wi-Fi Direct use and releases the wake lock.
        if(receiver != null) {
            IDMApplication.idmGetContext().unregisterReceiver(receiver);
            receiver = null;
        }
        // Wi-Fi Direct release
        withdrawUseWIFI();

        // Device Wake lock
        IDMDeviceLockControl.INSTANCE.idmLockRelease();
    }
}
