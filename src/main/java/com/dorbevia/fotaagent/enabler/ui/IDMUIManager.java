/*
 * Turns UI requests into toasts, companion messages and activity starts. A dialog goes to a single
 * host screen, a screen is started by its class name, and both are posted to the main thread with
 * an optional delay. Requests with show false start nothing locally; a toast then goes to the
 * companion instead. Finishing tells the companion first and then closes the matching Managed
 * screens through BaseActivity.
 */
package com.dorbevia.fotaagent.enabler.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.IDMUIDialogModel;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.companionbuttonstrategy.CompanionButtonOperation;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.companionbuttonstrategy.CompanionButtonStrategy;
import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface;
import com.dorbevia.fotaagent.enabler.utils.NetworkUtil;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.MessageSender;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message.ActivityMessage;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message.DialogMessage;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message.FinishActivityMessage;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message.Message;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message.ToastMessage;

/**
 * Shows the enabler's toasts, dialogs and screens from any thread. A screen is started with the
 * task id as its intent action and the payload as an IDMUIMessageInfo extra; a dialog goes to the
 * dialog host with its kind by name.
 */
public class IDMUIManager {
    public static final String DIALOG_HOST = "com.dorbevia.fotaagent.enabler.ui.dialog.IDMUIDialogActivity";
    public static final String EXTRA_UIDIALOG = "uidialog";
    public static final String EXTRA_MESSAGE_INFO = "messageinfo";

    private static final IDMUIManager instance = new IDMUIManager();

    /**
     * Every start and toast is posted here, which is what lets callers use any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static IDMUIManager getInstance() {
        return instance;
    }

    private IDMUIManager() {
    }

    public void idmSendMessageForToast(IDMUIEventInterface.UIMODE uiMode, String text, boolean show, int duration) {
        IDMDebug.I(uiMode + " : " + text + ", show " + show);
        if (!show) {
            // Not shown on the watch: the companion that asked shows it.
            new MessageSender(new ToastMessage(text)).send();
            return;
        }
        // Only LENGTH_LONG keeps a long toast; any other value, for example 5000, shows a short
        // one.
        mainHandler.post(() -> Toast.makeText(IDMApplication.idmGetContext(), text,
                duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }

    public void idmSendMessage(IDMUIEventInterface.UIMODE uiMode, IDMUIEventInterface.UIDIALOG uiDialog, boolean show, long delay, Object... payload) {
        IDMDebug.I(uiMode + " : " + uiDialog + ", show " + show);
        // With show false nothing at all happens for a dialog, the companion included; uiMode is
        // only logged.
        if (!show) {
            return;
        }
        // The dialog kind travels by enum name, so renaming a constant changes what the host
        // receives.
        Intent intent = new Intent().setClassName(IDMApplication.idmGetContext(), DIALOG_HOST)
                .putExtra(EXTRA_UIDIALOG, uiDialog.name());
        start(intent, delay, payload);
    }

    public void idmSendMessage(IDMUIEventInterface.UIMODE uiMode, IDMUIEventInterface.UIACTIVITY uiActivity, boolean show, long delay, Object... payload) {
        IDMDebug.I(uiMode + " : " + uiActivity + ", show " + show);
        // A kind with an empty key is dropped before anything is sent.
        if (!show || uiActivity.getKey().isEmpty()) {
            return;
        }
        String taskId = null;
        if (payload != null) {
            // The last String in the payload is taken as the task id. For ("a", 3, "b") it is "b",
            // and with no String the intent action is null.
            for (Object o : payload) {
                if (o instanceof String) {
                    taskId = (String) o;
                }
            }
        }
        // the confirm screens; not the copy's progress, which the phone itself serves
        if (uiActivity != IDMUIEventInterface.UIACTIVITY.IDM_ACTIVITY_COPY_PROGRESS) {
            idmSendToCompanion(new ActivityMessage(uiActivity, taskId));
        }
        // The local start is posted after the companion message, with the task id as the intent
        // action.
        start(new Intent(taskId).setClassName(IDMApplication.idmGetContext(), uiActivity.getKey()), delay, payload);
    }

    private void start(Intent intent, long delay, Object[] payload) {
        // NEW_TASK is needed because the start uses the application context, not an activity.
        // SINGLE_TOP lets a screen already on top take the intent instead of a new copy being
        // made.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(EXTRA_MESSAGE_INFO, new IDMUIMessageInfo(payload));
        // A negative delay is clamped to 0. A failed start, such as a missing activity, is logged
        // instead of thrown.
        mainHandler.postDelayed(() -> {
            Context context = IDMApplication.idmGetContext();
            try {
                context.startActivity(intent);
            } catch (RuntimeException e) {
                IDMDebug.E("cannot start " + intent.getComponent() + " : " + e);
            }
        }, Math.max(delay, 0L));
    }

    public void finish(IDMUIEventInterface.UIACTIVITY uiActivity) {
        IDMDebug.I("finish " + uiActivity);
        // The companion is told first, even when no local screen of that kind exists.
        idmSendToCompanion(new FinishActivityMessage(uiActivity));
        try {
            Class<?> kind = Class.forName(uiActivity.getKey());
            // Only Managed classes can be finished; any other class found by the key is left open.
            if (BaseActivity.Managed.class.isAssignableFrom(kind)) {
                BaseActivity.Managed.finish(kind.asSubclass(BaseActivity.Managed.class));
            }
        } catch (ClassNotFoundException e) {
            IDMDebug.W("no screen for " + uiActivity);
        }
    }

    public void finishAllActivities() {
        idmSendToCompanion(new FinishActivityMessage());
        // Managed.class matches every listed screen, so all of them close.
        BaseActivity.Managed.finish(BaseActivity.Managed.class);
    }

    /** While the phone is connected it is told what the watch shows, so that its buttons can answer. */
    public void idmSendToCompanion(Message... messages) {
        // Nothing is queued while the companion is away; the messages are dropped.
        if (NetworkUtil.isCompanionConnected(IDMApplication.idmGetContext())) {
            new MessageSender(messages).send();
        }
    }

    /** A dialog with its companion buttons; an empty slot goes without text, as NONE. */
    public void idmSendDialogToCompanion(IDMUIDialogModel model) {
        // The slots go in the order neutral, negative, positive, each as its text and then its
        // operation.
        idmSendToCompanion(new DialogMessage(model.getTitle(), model.getMessage(),
                text(model.getCompanionNeutral()), operation(model.getCompanionNeutral()),
                text(model.getCompanionNegative()), operation(model.getCompanionNegative()),
                text(model.getCompanionPositive()), operation(model.getCompanionPositive())));
    }

    private static String text(CompanionButtonStrategy button) {
        // A missing button gives null text here and NONE below, so every slot is filled.
        return button == null ? null : button.getText();
    }

    private static CompanionButtonOperation operation(CompanionButtonStrategy button) {
        return button == null ? CompanionButtonOperation.NONE : button.getOperation();
    }
}
