/*
 * Shows one dialog per launch, picked by the numeric id in the intent's action: a UIC prompt from
 * the DM engine (alert, confirm, input, single or multiple choice, progress) or a FOTA notice such
 * as a failed download, a network error, a start confirmation, a reservation or an update result.
 * onCreate stores the id in sDialogId, onResume passes it to showDialogForId, which removes stale
 * managed dialogs and calls showDialog, and onCreateDialog builds the dialog. A UIC prompt's
 * option sits in sUicOption and its answer is gathered in sPendingResult until a listener or the
 * display timer sends it to the engine as message 129.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.samsung.android.app.fotaclient.log.util.Logger;
import com.samsung.android.app.syncmldm.XDMService;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.interfaces.XDMInterface;
import com.samsung.android.app.syncmldm.interfaces.XUICInterface;
import com.wssyncmldm.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActivityChecker;
import unnamed.ClientState;
import unnamed.DeviceFeatures;
import unnamed.DownloadProgressStore;
import unnamed.MessageConfig;
import unnamed.SystemInfoFormatter;

/**
 * sActivity and sDialogId are static, so finishDialogActivity and isDialogShowing see only the
 * instance that ran onCreate last. The nested listener classes keep a reference to the instance
 * and call its package-private methods (cancelUicTimer, handleStateCode, handleResultCode,
 * completeUicSession, openWifiSettings, startPostponeActivity).
 */
public class XUIDialogActivity extends Activity implements XDMInterface, XUICInterface {
    /**
     * Assigned only in onCreate; static callers use it to remove a dialog and finish the host from
     * outside the activity.
     */
    private static Activity sActivity = null;
    /**
     * The id parsed from the intent action. A value of 0 means nothing to show: onResume skips it,
     * and finishDialogActivity resets it to 0 so isDialogShowing stops matching.
     */
    private static int sDialogId = 0;

    /**
     * Built for input prompts that carry a maximum length: with maxLength 8 and default text "abc"
     * it reads "Max Len :8\nabc".
     */
    private String mDetailMessage;
    /**
     * Created by the 107 case of onCreateDialog; later progress updates in handleUicOption write
     * their percentage into this same object, so it has to exist before such an update arrives.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The display-time timer of the current UIC prompt. showUicDialog starts one only while this
     * is null, and cancelUicTimer sets it back to null so the next prompt can start its own.
     */
    private Timer mUicTimer = null;

    /**
     * Labels of the current choice prompt, one per menu entry, with null or empty labels replaced
     * by an empty string; their indices become the ids of the radio buttons or check boxes.
     */
    private String[] mItems;
    /**
     * Default marks of a multiple choice prompt, indexed like mItems, or null when the prompt has
     * no default, in which case nothing is pre-marked in the pending result.
     */
    private boolean[] mCheckedItems;
    /**
     * Zero-based default of a single choice prompt, or -1 for none; RadioGroup.check(-1) then
     * leaves every button unchecked.
     */
    private int mSelectedIndex;
    /**
     * Full width and wrapped height, created in onCreate before any dialog is built, for each
     * radio button and check box added to a choice list.
     */
    private ViewGroup.LayoutParams mItemLayoutParams = null;
    /**
     * Copy of the prompt's default response taken in showUicDialog just before showDialog, because
     * the 104 case of onCreateDialog reads it to prefill the input field.
     */
    private String mDefaultInput;

    /**
     * Latest text of the input field: prefilled with the default in onCreateDialog and updated by
     * UicInputTextWatcher on each edit. handleStateCode copies it into the result only when the
     * answer is 0 and the text is not empty.
     */
    String mEditedText;

    /**
     * Static, so timer creation is serialized across all instances of this activity, not just
     * within one.
     */
    private static final Object sTimerLock = new Object();
    /**
     * The UicResult being filled for the open prompt, held as Object. It is null when no answer is
     * pending; each send path frees it and sets it back to null, which the listeners' null checks
     * rely on to avoid answering twice.
     */
    static Object sPendingResult;
    /**
     * The engine's current UIC option, also held as Object. Dialog builders read its display text
     * from here, and handleStateCode and handleResultCode free it and set it to null once the
     * answer is sent.
     */
    public static Object sUicOption;

    /**
     * Prepares the state for a UIC prompt and, when isShow is true, opens the dialog that matches
     * its uicType. Types 1 to 5 expect an answer, so a fresh result carrying the prompt's id and
     * type is stored in sPendingResult before any dialog is built; the listeners fill it later.
     * Type 6 is a progress display with no answer, and any other type only logs. With a null
     * option nothing changes.
     */
    private void handleUicOption(Object uicOption, boolean isShow) {
        if (uicOption != null) {
            com.samsung.android.app.syncmldm.eng.core.UicOption leoUicOption =
                    (com.samsung.android.app.syncmldm.eng.core.UicOption) uicOption;
            Logger.debug("");
            com.samsung.android.app.syncmldm.eng.core.UicResult pUicResult = null;

            // The result is created before the switch so that the choice dialogs can write their
            // defaults into it while they are being built.
            if (leoUicOption.uicType >= 1 &&
                    leoUicOption.uicType <= 5) {
                pUicResult = com.samsung.android.app.syncmldm.eng.core.UicManager.createResult();
                pUicResult.uicId = leoUicOption.uicId;
                pUicResult.uicType = leoUicOption.uicType;
                sPendingResult = pUicResult;
            }

            if (isShow) {
                switch (leoUicOption.uicType) {
                    case 1: // alert
                        showUicDialog(1);
                        break;
                    case 2: // confirm
                        showUicDialog(2);
                        break;
                    case 3: // input
                        // The limit text reads sUicOption rather than the parameter; the only
                        // caller in this file passes sUicOption, so both refer to the same option.
                        if (((com.samsung.android.app.syncmldm.eng.core.UicOption) sUicOption).maxLength > 0) {
                            mDetailMessage = "Max Len :"
                                    + ((com.samsung.android.app.syncmldm.eng.core.UicOption) sUicOption).maxLength
                                    + "\n"
                                    + ((com.samsung.android.app.syncmldm.eng.core.UicOption) sUicOption).defaultResponse.text;
                        }
                        showUicDialog(3);
                        break;
                    case 4: { // single choice
                        // A menuCount of 0 gives an empty list and a dialog with only the message;
                        // menuItems must hold at least menuCount entries.
                        mItems = new String[leoUicOption.menuCount];
                        for (int i = 0; i < leoUicOption.menuCount; i++) {
                            mItems[i] = leoUicOption.menuItems[i];
                            if (TextUtils.isEmpty(mItems[i])) {
                                mItems[i] = "";
                            }
                        }

                        // A non-empty default other than "0" is a 1-based item number, turned into
                        // a 0-based index: "3" gives 2. Empty or "0" gives -1, no preselection.
                        // Text that isn't a whole number makes Integer.valueOf throw, and the
                        // exception reaches the catch in onResume, which only logs it, so no
                        // dialog opens.
                        if (leoUicOption.defaultResponse.length != 0
                                && "0".compareTo(leoUicOption.defaultResponse.text) != 0) {
                            mSelectedIndex = Integer
                                    .valueOf(leoUicOption.defaultResponse.text) - 1;
                        } else {
                            mSelectedIndex = -1;
                        }

                        showUicDialog(4);
                        break;
                    }
                    case 5: { // multiple choice
                        mItems = new String[leoUicOption.menuCount];
                        mCheckedItems = new boolean[leoUicOption.menuCount];

                        for (int i = 0; i < leoUicOption.menuCount; i++) {
                            mItems[i] = leoUicOption.menuItems[i];
                            if (TextUtils.isEmpty(mItems[i])) {
                                mItems[i] = "";
                            }
                        }

                        if (pUicResult == null) {
                            Logger.error("pUicResult is null");
                            return;
                        }

                        // The default lists item numbers apart (e.g. "1-10"): each whole number
                        // matches its key, so "10" marks the tenth item only.
                        // Item numbers are 1-based: key i marks item i - 1.
                        for (int i = 1; i <= leoUicOption.menuCount; i++) {
                            // Splitting on runs of non-digits drops the separators without
                            // expanding ranges, so "1-3" yields only the keys 1 and 3: items 0 and
                            // 2 are marked while item 1 stays clear.
                            String key = String.valueOf(i);
                            if (leoUicOption.defaultResponse.length != 0
                                    && "0".compareTo(leoUicOption.defaultResponse.text) != 0) {
                                if (java.util.Arrays.asList(leoUicOption.defaultResponse.text
                                        .split("\\D+")).contains(key)) {
                                    if (mCheckedItems != null)
                                        mCheckedItems[i - 1] = true;
                                }
                            } else {
                                // Without a usable default the whole array is dropped, so the 106
                                // case of onCreateDialog marks nothing in the pending result.
                                mCheckedItems = null;
                            }
                        }
                        showUicDialog(5);
                        break;
                    }
                    case 6: { // progress
                        // Progress state 0 opens the dialog, 2 frees the option, and any other
                        // state moves the bar, which needs an earlier state-0 update so that
                        // mProgressDialog exists. With progressCurrent 30 and progressTotal 120
                        // the bar shows 30 * 100 / 120 = 25; the 100L makes the product long
                        // arithmetic so large counts do not wrap before the division.
                        if (leoUicOption.progressState == 0) {
                            showUicDialog(6);
                        } else if (leoUicOption.progressState == 2) {
                            releaseUicOption(sUicOption);
                        } else {
                            mProgressDialog
                                    .setProgress((int) (((com.samsung.android.app.syncmldm.eng.core.UicOption) sUicOption).progressCurrent * 100L
                                            / ((com.samsung.android.app.syncmldm.eng.core.UicOption) sUicOption).progressTotal));
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        } else {
            Logger.debug("uicOption is null");
        }
    }

    /**
     * Starts the optional display timer and opens the dialog with id type + 101, so type 1 maps to
     * 102 (alert) and type 6 to 107 (progress). When both display times are set the maximum wins:
     * minDisplayTime 5 with maxDisplayTime 30 gives 30000 ms. A time of 0 starts no timer and the
     * prompt waits for the user.
     */
    private void showUicDialog(int type) {
        com.samsung.android.app.syncmldm.eng.core.UicOption leoUicOption = (com.samsung.android.app.syncmldm.eng.core.UicOption) sUicOption;
        int time = 0;
        Logger.debug("xuiUICPopup type" + type);

        if (leoUicOption.minDisplayTime > 0) {
            time = leoUicOption.minDisplayTime * 1000;
        }
        if (leoUicOption.maxDisplayTime > 0) {
            time = leoUicOption.maxDisplayTime * 1000;
        }

        // The check and the creation happen under one lock, so two prompts shown close together
        // cannot both start a timer; while one runs, a new prompt gets none.
        synchronized (sTimerLock) {
            if (mUicTimer == null) {
                if (time > 0) {
                    Logger.debug("--> display time is :" + time);
                    TimerTask uicTimerTask = new UicTimerTask(this, type + 101);
                    // A daemon Timer does not keep the JVM alive; its task only posts work to the
                    // UI thread, where UicTimerTask closes the prompt with the dialog id given
                    // here.
                    mUicTimer = new Timer(true);
                    mUicTimer.schedule(uicTimerTask, time);
                }
            } else {
                Logger.debug("mUicTimer is running or already started!!");
            }
        }
        // Must precede showDialog, because the 104 builder reads mDefaultInput when it first
        // creates the dialog.
        mDefaultInput = leoUicOption.defaultResponse.text;
        showDialog(type + 101);
    }

    /**
     * Called from each answer path and from the timer before a result is sent, so a prompt that
     * was answered cannot also time out. With no timer it only clears the field.
     */
    final void cancelUicTimer() {
        if (mUicTimer != null) {
            mUicTimer.cancel();
        }
        mUicTimer = null;
    }

    /**
     * Closes a timed-out prompt on the engine side: the pending result gets result 1 and is sent
     * as message 129. The message carries what copyResult returns over a newly created result, not
     * the pending object itself, which is freed right after the send. sUicOption is left as it is.
     */
    final void completeUicSession() {
        com.samsung.android.app.syncmldm.eng.core.UicResult pUicResult = (com.samsung.android.app.syncmldm.eng.core.UicResult) sPendingResult;
        if (pUicResult != null) {
            pUicResult.result = 1;
            com.samsung.android.app.syncmldm.eng.core.CoreCommand.sendMessage(
                    129, com.samsung.android.app.syncmldm.eng.core.UicManager
                            .copyResult(com.samsung.android.app.syncmldm.eng.core.UicManager.createResult(),
                                    pUicResult),
                    null);
            com.samsung.android.app.syncmldm.eng.core.UicManager.freeResult(pUicResult);

            sPendingResult = null;
        }
    }

    /**
     * Sends the given state for the pending prompt and frees both the result and the given option.
     * The outgoing result is built before freeResult runs, and sPendingResult is cleared before
     * sendMessage, so code reacting to the message finds no pending prompt. With no pending result
     * nothing is sent and nothing is freed.
     */
    private void sendUicStateAndClear(Object uicOption, int uicState) {
        com.samsung.android.app.syncmldm.eng.core.UicOption leoUicOption = (com.samsung.android.app.syncmldm.eng.core.UicOption) uicOption;
        com.samsung.android.app.syncmldm.eng.core.UicResult pUicResult = (com.samsung.android.app.syncmldm.eng.core.UicResult) sPendingResult;
        if (pUicResult != null) {
            pUicResult.result = uicState;

            com.samsung.android.app.syncmldm.eng.core.UicResult resultCopy;
            resultCopy = com.samsung.android.app.syncmldm.eng.core.UicManager.copyResult(
                    com.samsung.android.app.syncmldm.eng.core.UicManager.createResult(),
                    pUicResult);

            com.samsung.android.app.syncmldm.eng.core.UicManager.freeResult(pUicResult);
            com.samsung.android.app.syncmldm.eng.core.UicManager.freeOption(leoUicOption);

            sPendingResult = null;
            com.samsung.android.app.syncmldm.eng.core.CoreCommand.sendMessage(129, resultCopy,
                    null);
        }
    }

    /**
     * Sends the answer of an alert, confirm or input prompt. Code 0 (accept) attaches the typed
     * text, 2 (reject) and 16 (cancel) pass through, and any other code, say 5, is sent as 16.
     * Callers must check that sPendingResult is not null first, as UicStateListener.send does.
     * Afterwards both statics are null and their objects freed.
     */
    final void handleStateCode(Object uicOption, int stateCode) {
        com.samsung.android.app.syncmldm.eng.core.UicOption leoUicOption = (com.samsung.android.app.syncmldm.eng.core.UicOption) uicOption;
        com.samsung.android.app.syncmldm.eng.core.UicResult pUicResult = (com.samsung.android.app.syncmldm.eng.core.UicResult) sPendingResult;

        Logger.debug("StateCode :"
                + stateCode);

        switch (stateCode) {
            case 0:
                pUicResult.result = 0;
                if (!TextUtils.isEmpty(mEditedText)) {
                    pUicResult.text = com.samsung.android.app.syncmldm.eng.core.UicTextUtil
                            .setText(pUicResult.text,
                                    mEditedText);
                }
                break;
            case 2:
                pUicResult.result = 2;
                break;
            case 16:
                pUicResult.result = 16;
                break;
            default:
                pUicResult.result = 16;
                break;
        }

        // As in completeUicSession, the engine gets the object built by copyResult, and the
        // pending result is freed only after the send.
        com.samsung.android.app.syncmldm.eng.core.CoreCommand.sendMessage(129,
                com.samsung.android.app.syncmldm.eng.core.UicManager.copyResult(
                        com.samsung.android.app.syncmldm.eng.core.UicManager.createResult(), pUicResult),
                null);

        com.samsung.android.app.syncmldm.eng.core.UicManager.freeResult(pUicResult);
        sPendingResult = null;
        com.samsung.android.app.syncmldm.eng.core.UicManager.freeOption(leoUicOption);
        sUicOption = null;
    }

    /**
     * Sends the answer of a choice prompt. The selection itself is already in the pending result:
     * singleSelected from UicChoiceCheckedListener or multiSelected from
     * UicMultiChoiceClickListener, plus any defaults written while the dialog was built. Accept
     * (0) becomes result 4 for single and 5 for multiple choice; other codes map as in
     * handleStateCode.
     */
    final void handleResultCode(Object uicOption, int resultCode) {
        com.samsung.android.app.syncmldm.eng.core.UicOption leoUicOption = (com.samsung.android.app.syncmldm.eng.core.UicOption) uicOption;
        com.samsung.android.app.syncmldm.eng.core.UicResult pUicResult = (com.samsung.android.app.syncmldm.eng.core.UicResult) sPendingResult;

        switch (resultCode) {
            case 0:
                // Accept on a prompt whose type is neither 4 nor 5 leaves the result value it had
                // when the result was created.
                if (leoUicOption.uicType == 4) {
                    pUicResult.result = 4;
                } else if (leoUicOption.uicType == 5) {
                    pUicResult.result = 5;
                }
                break;
            case 2:
                pUicResult.result = 2;
                break;
            case 16:
                pUicResult.result = 16;
                break;
            default:
                pUicResult.result = 16;
                break;
        }

        // The number of menu entries is copied from the option here, before freeOption below
        // releases that option.
        pUicResult.menuNumbers = leoUicOption.menuCount;

        com.samsung.android.app.syncmldm.eng.core.CoreCommand.sendMessage(129,
                com.samsung.android.app.syncmldm.eng.core.UicManager.copyResult(
                        com.samsung.android.app.syncmldm.eng.core.UicManager.createResult(), pUicResult),
                null);

        com.samsung.android.app.syncmldm.eng.core.UicManager.freeResult(pUicResult);
        com.samsung.android.app.syncmldm.eng.core.UicManager.freeOption(leoUicOption);
        sUicOption = null;
        sPendingResult = null;
    }

    /**
     * Used when a progress prompt reaches state 2: a progress prompt has no pending result, so
     * only the option is freed.
     */
    private void releaseUicOption(Object uicOption) {
        com.samsung.android.app.syncmldm.eng.core.UicManager
                .freeOption((com.samsung.android.app.syncmldm.eng.core.UicOption) uicOption);
    }

    /**
     * The intent's action is the string "0", the same channel through which this activity receives
     * its own dialog id in onCreate.
     */
    final void startPostponeActivity() {
        startActivity(new Intent(String.valueOf(0), null, this, XUIFotaPostponeActivity.class));
    }

    // Picks a random time between 03:00 and 06:39, moved to the next day if it has already passed.
    private static Calendar computeReservationTime() {
        // Example: nextInt(4) yields 0 to 3, so the hour is 3 to 6, and only hour 6 limits minutes
        // to 0 to 39. Picking 4:20 when the clock reads 10:15 puts the time in the past, so
        // 86400000 ms (24 hours) are added and the result is 4:20 on the following day. Seconds
        // and milliseconds keep the current values, as only hour and minute are set.
        Random random = new Random();
        int hour = random.nextInt(4) + 3;
        int minute = hour == 6 ? random.nextInt(40) : random.nextInt(60);
        Calendar now = Calendar.getInstance();
        Calendar reservation = Calendar.getInstance();
        reservation.set(Calendar.HOUR_OF_DAY, hour);
        reservation.set(Calendar.MINUTE, minute);
        if (now.getTimeInMillis() > reservation.getTimeInMillis()) {
            reservation.setTimeInMillis(reservation.getTimeInMillis() + 86400000L);
        }
        return reservation;
    }

    /**
     * Builds the dialog for an id the first time showDialog asks for it; the activity then keeps
     * that dialog until removeDialog is called, which is why showDialogForId removes older ids
     * first. Ids 102 to 107 are the UIC prompts (type + 101), the rest FOTA notices. Case 147 with
     * Wi-Fi up and case 234 finish instead and return the Activity default, which is null, so
     * nothing is shown.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        int selectedIndex = 0;
        Calendar reservation;
        String day;
        String message;
        AlertDialog dialogBuilder;

        switch (id) {
            // The UIC builders read displayText from sUicOption, so the option must still be set
            // when the dialog is first created.
            case 102: // UIC alert
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.STR_DM_UIC_TITLE)
                        .setMessage(((com.samsung.android.app.syncmldm.eng.core.UicOption) sUicOption).displayText.text)
                        .setPositiveButton(R.string.STR_BTN_OK, new UicAlertOkListener(this))
                        .setOnCancelListener(new UicAlertCancelListener(this))
                        .setOnKeyListener(new UicAlertKeyListener(this))
                        .create();
                break;
            case 103: // UIC confirm
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.STR_DM_UIC_TITLE)
                        .setMessage(((com.samsung.android.app.syncmldm.eng.core.UicOption) sUicOption).displayText.text)
                        .setPositiveButton(R.string.STR_BTN_OK, new UicConfirmOkListener(this))
                        .setNegativeButton(R.string.STR_BTN_NO, new UicConfirmNoListener(this))
                        .setOnCancelListener(new UicConfirmCancelListener(this))
                        .setOnKeyListener(new UicConfirmKeyListener(this))
                        .create();
                break;
            case 104: // UIC input
                final View inputDialog = LayoutInflater.from(XUIDialogActivity.this).inflate(
                        R.layout.xdmui_uic_alert_dialog, null);
                TextView inputText = (TextView) inputDialog.findViewById(R.id.wssdmUicInput_message);
                final EditText edit = (EditText) inputDialog.findViewById(R.id.wssdmUicInput_edit);

                inputText.setText(((com.samsung.android.app.syncmldm.eng.core.UicOption) sUicOption).displayText.text);
                // The default is both shown and copied into mEditedText, so pressing OK without
                // typing still sends it; the cursor goes to its end. An empty default leaves the
                // field and mEditedText as they were.
                if (!TextUtils.isEmpty(mDefaultInput)) {
                    mEditedText = mDefaultInput;
                    edit.setText(mDefaultInput);
                    edit.setSelection(mDefaultInput.length());
                }
                edit.addTextChangedListener(new UicInputTextWatcher(this));

                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.STR_DM_UIC_TITLE)
                        .setView(inputDialog)
                        .setPositiveButton(R.string.STR_BTN_OK, new UicInputOkListener(this))
                        .setOnCancelListener(new UicInputCancelListener(this))
                        .setOnKeyListener(new UicInputKeyListener(this))
                        .create();
                break;
            case 105: // UIC single choice
                final View choiceDialog = LayoutInflater.from(XUIDialogActivity.this).inflate(
                        R.layout.xdmui_uic_choice, null);
                final TextView choiceText = (TextView) choiceDialog.findViewById(R.id.wssdmUicChoice_message);
                final RadioGroup radioGroup = (RadioGroup) choiceDialog.findViewById(R.id.wssdmUicChice_list);

                // The default is written into the pending result as a 1-based number, so
                // mSelectedIndex 2 becomes singleSelected 3; accepting without touching the list
                // then still sends the default.
                if (mSelectedIndex != -1) {
                    ((com.samsung.android.app.syncmldm.eng.core.UicResult) sPendingResult).singleSelected = mSelectedIndex + 1;
                }
                choiceText.setText(((com.samsung.android.app.syncmldm.eng.core.UicOption) sUicOption).displayText.text);
                // Each button's id is its item index, which lets radioGroup.check(mSelectedIndex)
                // select the default and lets UicChoiceCheckedListener turn the checked id back
                // into an item number.
                for (int i = 0; i < mItems.length; i++) {
                    RadioButton rdBtn = new RadioButton(this);
                    rdBtn.setId(i);
                    rdBtn.setText(mItems[i]);
                    if (mItemLayoutParams != null) {
                        radioGroup.addView(rdBtn, mItemLayoutParams);
                    }
                }
                radioGroup.check(mSelectedIndex);
                radioGroup.setOnCheckedChangeListener(new UicChoiceCheckedListener(this));

                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.STR_DM_UIC_TITLE)
                        .setView(choiceDialog)
                        .setPositiveButton(R.string.STR_BTN_OK, new UicChoiceOkListener(this))
                        .setOnCancelListener(new UicChoiceCancelListener(this))
                        .setOnKeyListener(new UicChoiceKeyListener(this))
                        .create();
                break;
            case 106: // UIC multiple choice
                final View multiDialog = LayoutInflater.from(XUIDialogActivity.this).inflate(
                        R.layout.xdmui_uic_choice, null);
                final TextView mutilText = (TextView) multiDialog.findViewById(R.id.wssdmUicChoice_message);
                final RadioGroup checkGroup = (RadioGroup) multiDialog.findViewById(R.id.wssdmUicChice_list);

                // Each true mark sets the matching multiSelected slot to 1: with marks {false,
                // true, true} slots 1 and 2 become 1 and slot 0 keeps its value. selectedIndex
                // counts positions and starts at 0 from the top of the method.
                if (mCheckedItems != null) {
                    for (boolean item : mCheckedItems) {
                        if (item) {
                            ((com.samsung.android.app.syncmldm.eng.core.UicResult) sPendingResult).multiSelected[selectedIndex] = 1;
                        }
                        selectedIndex++;
                    }
                }
                mutilText.setText(((com.samsung.android.app.syncmldm.eng.core.UicOption) sUicOption).displayText.text);
                for (int i = 0; i < mItems.length; i++) {
                    CheckBox checkBox = new CheckBox(this);
                    checkBox.setId(i);
                    checkBox.setText(mItems[i]);
                    checkBox.setOnClickListener(new UicMultiChoiceClickListener(this));
                    // The check boxes sit in a RadioGroup, which enforces single selection only
                    // among RadioButton children, so each box toggles on its own and reports
                    // through its click listener.
                    checkGroup.addView(checkBox, mItemLayoutParams);
                }

                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.STR_DM_UIC_TITLE)
                        .setView(multiDialog)
                        .setPositiveButton(R.string.STR_BTN_OK, new UicMultiChoiceOkListener(this))
                        .setOnCancelListener(new UicMultiChoiceCancelListener(this))
                        .setOnKeyListener(new UicMultiChoiceKeyListener(this))
                        .create();
                break;
            case 107: // UIC progress
                // Max 100 matches the percentage computed in handleUicOption, and the reference
                // kept in mProgressDialog is how those later updates reach this dialog.
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setTitle(R.string.STR_DM_UIC_TITLE);
                mProgressDialog.setMessage("Please wait while Downloading...");
                mProgressDialog.setMax(100);
                mProgressDialog.setProgress(0);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setCancelable(true);
                mProgressDialog.setOnKeyListener(new UicProgressKeyListener(this));
                dialog = mProgressDialog;
                break;
            case 130:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.STR_FOTA_DOWNLOAD_FAIL_TITLE)
                        .setMessage(R.string.STR_DM_CONNECT_FAIL)
                        .setPositiveButton(R.string.STR_BTN_OK, new ConnectFailOkListener(this))
                        .setOnCancelListener(new ConnectFailCancelListener(this))
                        .setOnKeyListener(new ConnectFailKeyListener(this))
                        .create();
                break;
            case 135:

                // A failed download: the progress store is marked inactive and event 9 is sent
                // before the message is chosen. The buttons depend on the device: when
                // ClientState.isDcm() holds, Restart, Wi-Fi and Later; on devices with mobile
                // network support, Download, Wi-Fi and OK; otherwise Download and OK only.
                DownloadProgressStore.setActive(false);
                UiEventNotifier.notifyEvent(9);

                if (ClientState.isDcm()) {
                    dialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.STR_SWUPDATE_TITLE)
                            .setMessage(R.string.STR_FOTA_DOWNLOAD_FAIL_RETRY_CONFIRM_DATA_FREE)
                            .setPositiveButton(R.string.STR_BTN_RESTART, new DcmRetryRestartListener(this))
                            .setNeutralButton(DeviceFeatures.wifiSettingsButton, new DcmRetryWifiListener(this))
                            .setNegativeButton(R.string.STR_BTN_LATER, new DcmRetryLaterListener(this))
                            .setOnCancelListener(new DcmRetryCancelListener(this))
                            .setOnKeyListener(new DcmRetryKeyListener(this))
                            .create();
                } else if (DeviceFeatures.isMobileNetworkSupported()) {
                    // The first matching rule picks the text: a data-free model gets the
                    // Wi-Fi-only or data-free text by the download setting; a device that may use
                    // mobile data (data enabled, no Wi-Fi-only download, has a SIM, not a
                    // Wi-Fi-only device) gets the mobile text; a connected Wi-Fi gets the Wi-Fi
                    // text; anything else gets the Wi-Fi-only text passed through
                    // ActivityChecker.convertText.
                    String uscMessage = null;
                    if (ClientState.isDataFreeModel()) {
                        if (XDB.isWifiOnlyDownload()) {
                            uscMessage = getString(R.string.STR_FOTA_DOWNLOAD_FAIL_RETRY_CONFIRM_WIFI_ONLY);
                        } else {
                            uscMessage = getString(R.string.STR_FOTA_DOWNLOAD_FAIL_RETRY_CONFIRM_DATA_FREE);
                        }
                    } else if (!XDB.isMobileDataDisabled() && !XDB.isWifiOnlyDownload()
                            && !DeviceFeatures.isNoSimDevice()
                            && !DeviceFeatures.isWifiOnlyDevice()) {
                        uscMessage = getString(DeviceFeatures.retryConfirmMobileMessage);
                    } else if (XDMService.isWifiConnected()) {
                        uscMessage = getString(DeviceFeatures.retryConfirmWifiMessage);
                    } else {
                        uscMessage = ActivityChecker.convertText(getString(R.string.STR_FOTA_DOWNLOAD_FAIL_RETRY_CONFIRM_WIFI_ONLY));
                    }

                    dialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.STR_SWUPDATE_TITLE)
                            .setMessage(uscMessage)
                            .setPositiveButton(R.string.STR_BTN_DOWNLOAD, new RetryWifiDownloadListener(this))
                            .setNeutralButton(DeviceFeatures.wifiSettingsButton, new RetryWifiSettingsListener(this))
                            .setNegativeButton(R.string.STR_BTN_OK, new RetryWifiOkListener(this))
                            .setOnCancelListener(new RetryWifiCancelListener(this))
                            .setOnKeyListener(new RetryWifiKeyListener(this))
                            .create();
                } else {
                    // Same message rules as the branch above; only the button set differs, as this
                    // device type gets no Wi-Fi button.
                    String reDownloadMsg = null;

                    if (ClientState.isDataFreeModel()) {
                        if (XDB.isWifiOnlyDownload()) {
                            reDownloadMsg = getString(R.string.STR_FOTA_DOWNLOAD_FAIL_RETRY_CONFIRM_WIFI_ONLY);
                        } else {
                            reDownloadMsg = getString(R.string.STR_FOTA_DOWNLOAD_FAIL_RETRY_CONFIRM_DATA_FREE);
                        }
                    } else if (!XDB.isMobileDataDisabled() && !XDB.isWifiOnlyDownload()
                            && !DeviceFeatures.isNoSimDevice()
                            && !DeviceFeatures.isWifiOnlyDevice()) {
                        reDownloadMsg = getString(DeviceFeatures.retryConfirmMobileMessage);
                    } else if (XDMService.isWifiConnected()) {
                        reDownloadMsg = getString(DeviceFeatures.retryConfirmWifiMessage);
                    } else {
                        reDownloadMsg = ActivityChecker.convertText(getString(R.string.STR_FOTA_DOWNLOAD_FAIL_RETRY_CONFIRM_WIFI_ONLY));
                    }

                    dialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.STR_SWUPDATE_TITLE)
                            .setMessage(reDownloadMsg)
                            .setPositiveButton(R.string.STR_BTN_DOWNLOAD, new RetryDownloadListener(this))
                            .setNegativeButton(R.string.STR_BTN_OK, new RetryOkListener(this))
                            .setOnCancelListener(new RetryCancelListener(this))
                            .setOnKeyListener(new RetryKeyListener(this))
                            .create();
                }
                break;
            case 136:
                DownloadProgressStore.setActive(false);
                UiEventNotifier.notifyEvent(31);

                // Reads as: mobile data disabled gives the no-data text; otherwise a device with a
                // SIM, not Wi-Fi-only and with an operator type other than 1 gets the data-free
                // text when it lacks mobile network support and the mobile text when it has it;
                // every remaining device gets the Wi-Fi-device text. The chosen string then goes
                // through ActivityChecker.convertText.
                String messageTelephony = ActivityChecker.convertText(getString(
                        XDB.isMobileDataDisabled()
                                ? DeviceFeatures.wifiDisconnectedNoDataMessage
                                : !DeviceFeatures.isNoSimDevice()
                                && !DeviceFeatures.isWifiOnlyDevice()
                                && XDB.getOperatorType() != 1
                                ? (!DeviceFeatures.isMobileNetworkSupported()
                                ? R.string.STR_FOTA_DOWNLOAD_FAIL_WIFI_DISCONNECTED_DATA_FREE
                                : DeviceFeatures.wifiDisconnectedMobileMessage)
                                : DeviceFeatures.wifiDisconnectedWifiDeviceMessage));

                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.STR_SWUPDATE_TITLE)
                        .setMessage(messageTelephony)
                        .setPositiveButton(R.string.STR_BTN_OK, new WifiDisconnectedOkListener(this))
                        .setOnCancelListener(new WifiDisconnectedCancelListener(this))
                        .setOnKeyListener(new WifiDisconnectedKeyListener(this))
                        .create();
                break;
            case 137:
                DownloadProgressStore.setActive(false);
                UiEventNotifier.notifyEvent(29);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.STR_SWUPDATE_TITLE)
                        .setMessage(R.string.STR_FOTA_DOWNLOAD_FAIL_NETWORK_DISCONNECTED)
                        .setPositiveButton(R.string.STR_BTN_OK, new NetworkDisconnectedOkListener(this))
                        .setOnCancelListener(new NetworkDisconnectedCancelListener(this))
                        .setOnKeyListener(new NetworkDisconnectedKeyListener(this)).create();
                break;
            case 145:
                // This notice has no buttons, cannot be cancelled and ignores Back and Search
                // through its key listener, so it stays up until other code, for instance
                // finishDialogActivity, closes the host.
                UiEventNotifier.notifyEvent(18);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.STR_SWUPDATE_TITLE)
                        .setMessage(R.string.STR_NOTIFICATION_INFORM_OSP)
                        .setCancelable(false)
                        .setOnKeyListener(new InformOspKeyListener(this))
                        .create();
                break;
            case 147:
                UiEventNotifier.notifyEvent(20);
                UiEventNotifier.notifyEvent(24);
                // If Wi-Fi is already connected the confirmation is skipped: the dialog id is
                // removed, event 14 is sent, command 100 goes out when the wait mode is 1, and the
                // host finishes. The null returned by the default onCreateDialog means no dialog
                // appears.
                if (XDMService.isWifiConnected()) {
                    removeDialog(147);
                    UiEventNotifier.notifyEvent(14);
                    if (XDMService.getWaitWifiConnectMode() == 1) {
                        XDMService.sendCommand(100);
                        XDMService.setWaitWifiConnectMode(1);
                    }
                    finish();
                    dialog = super.onCreateDialog(id);
                    break;
                }
                // Event 13 is sent only when the postpone type is 0.
                if (XDB.getPostponeType() == 0) {
                    UiEventNotifier.notifyEvent(13);
                }
                // Initiated types other than 1 and 3 get the server-initiated text with OK, Wi-Fi
                // and Later; types 1 and 3 fall through to the start confirmation with OK, Wi-Fi
                // and Cancel.
                if (XDB.getInitiatedType() != 1 && XDB.getInitiatedType() != 3) {
                    String warningWithString = DeviceFeatures.isWifiOnlyDevice()
                            ? getString(R.string.STR_DM_START_CONFIRM_SERVER_OR_DEVICE_INIT_OSP_WIFIDEVICE)
                            : getString(DeviceFeatures.startConfirmServerInitMessage);
                    dialogBuilder = new AlertDialog.Builder(this)
                            .setTitle(R.string.STR_SWUPDATE_TITLE)
                            .setMessage(warningWithString)
                            .setPositiveButton(R.string.STR_BTN_OK, new ServerInitStartOkListener(this))
                            .setNeutralButton(DeviceFeatures.wifiSettingsButton, new ServerInitStartWifiListener(this))
                            .setNegativeButton(R.string.STR_BTN_LATER, new ServerInitStartLaterListener(this))
                            .setOnCancelListener(new ServerInitStartCancelListener(this))
                            .setOnKeyListener(new ServerInitStartKeyListener(this)).create();
                    dialog = dialogBuilder;
                    // The show listener is set after create() but before the dialog is shown, so
                    // it can rewire the neutral button once the buttons exist.
                    dialogBuilder.setOnShowListener(new ServerInitStartShowListener(this, dialogBuilder));
                    break;
                }
                // Priority: a Wi-Fi-only device first, then a device without mobile network
                // support, then the default text unless any of the six ClientState USC checks
                // holds, in which case the USC text is used.
                String startConfirmStr = DeviceFeatures.isWifiOnlyDevice()
                        ? getString(R.string.STR_DM_START_CONFIRM_OSP_WIFIDEVICE)
                        : !DeviceFeatures.isMobileNetworkSupported()
                        ? getString(R.string.STR_DM_START_CONFIRM_DATA_FREE)
                        : !ClientState.isUsc()
                        && !ClientState.isUscAffiliate()
                        && !ClientState.isUscPrepaid()
                        && !ClientState.isUscRegional()
                        && !ClientState.isUscPartner()
                        && !ClientState.isUscMvno()
                        ? getString(DeviceFeatures.startConfirmMessage)
                        : getString(R.string.STR_DM_START_CONFIRM_USC);
                dialogBuilder = new AlertDialog.Builder(this)
                        .setTitle(R.string.STR_SWUPDATE_TITLE)
                        .setMessage(startConfirmStr)
                        .setPositiveButton(R.string.STR_BTN_OK, new StartConfirmOkListener(this))
                        .setNeutralButton(DeviceFeatures.wifiSettingsButton, new StartConfirmWifiListener(this))
                        .setNegativeButton(R.string.STR_BTN_CANCEL, new StartConfirmCancelButtonListener(this))
                        .setOnCancelListener(new StartConfirmCancelListener(this))
                        .setOnKeyListener(new StartConfirmKeyListener(this)).create();
                dialog = dialogBuilder;
                dialogBuilder.setOnShowListener(new StartConfirmShowListener(this, dialogBuilder));
                break;
            case 148:
                String networkErrStr;
                // A Wi-Fi-only or SIM-less device gets the Wi-Fi-device text, a device with mobile
                // network support the mobile text, and any other the generic text; case 235 uses
                // the same rule.
                if (DeviceFeatures.isWifiOnlyDevice() || DeviceFeatures.isNoSimDevice()) {
                    networkErrStr = getString(DeviceFeatures.networkFailWifiDeviceMessage);
                } else if (DeviceFeatures.isMobileNetworkSupported()) {
                    networkErrStr = getString(DeviceFeatures.networkFailMobileMessage);
                } else {
                    networkErrStr = getString(DeviceFeatures.networkFailMessage);
                }

                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.STR_NETWORK_FAIL_TITLE)
                        .setMessage(networkErrStr)
                        .setPositiveButton(R.string.STR_BTN_OK, new NetworkFailOkListener(this))
                        .setOnCancelListener(new NetworkFailCancelListener(this))
                        .setOnKeyListener(new NetworkFailKeyListener(this))
                        .create();
                break;
            case 149:
                // One DeviceFeatures flag chooses between the two server-limit texts.
                String serverLimitStr = DeviceFeatures.isKiesDisabled()
                        ? getString(R.string.STR_FOTA_DOWNLOAD_SERVER_LIMIT)
                        : getString(R.string.STR_FOTA_DOWNLOAD_SERVER_LIMIT_KIES);

                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.STR_FOTA_DOWNLOAD_FAIL_TITLE)
                        .setMessage(serverLimitStr)
                        .setPositiveButton(R.string.STR_BTN_OK, new ServerLimitOkListener(this))
                        .setOnCancelListener(new ServerLimitCancelListener(this))
                        .setOnKeyListener(new ServerLimitKeyListener(this))
                        .create();
                break;
            case 205:

                // The time is computed once, when the dialog is built, and the same Calendar goes
                // to ReservationOkListener, so the reserved time is exactly the one displayed.
                // Because managed dialogs are cached, showing 205 again without removeDialog keeps
                // the earlier time.
                reservation = computeReservationTime();

                // Calendar.MONTH is zero-based, hence the + 1: MONTH 0 prints as 01. The result
                // has the form MM/dd HH:mm.
                day = String.format(Locale.getDefault(), "%02d/%02d %02d:%02d", reservation.get(Calendar.MONTH) + 1,
                        reservation.get(Calendar.DAY_OF_MONTH), reservation.get(Calendar.HOUR_OF_DAY),
                        reservation.get(Calendar.MINUTE));

                message = String.format(Locale.getDefault(), getString(R.string.STR_FOTA_RESERVATION_DOWNLOAD_CONFIRM_DCM), day);

                dialogBuilder = new AlertDialog.Builder(this)
                        .setTitle(R.string.STR_SWUPDATE_TITLE)
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.STR_BTN_OK),
                                new ReservationOkListener(this, reservation))
                        .setNegativeButton(R.string.STR_BTN_CANCEL,
                                new ReservationCancelButtonListener(this))
                        .setOnCancelListener(new ReservationCancelListener(this))
                        .setOnKeyListener(new ReservationKeyListener(this))
                        .create();
                dialog = dialogBuilder;
                dialogBuilder.setOnShowListener(new ReservationShowListener(this, dialogBuilder));
                break;
            case 206:
                Calendar startTime = Calendar.getInstance();
                // The displayed time is the tEndTime of the stored reservation, formatted the same
                // way as in 205.
                startTime.setTimeInMillis(XDB.getReservationInfo().tEndTime);

                day = String.format(Locale.getDefault(), "%02d/%02d %02d:%02d", startTime.get(Calendar.MONTH) + 1,
                        startTime.get(Calendar.DAY_OF_MONTH), startTime.get(Calendar.HOUR_OF_DAY),
                        startTime.get(Calendar.MINUTE));

                message = String.format(Locale.getDefault(), getString(R.string.STR_FOTA_DOWNLOAD_RESERVATED), day);

                dialogBuilder = new AlertDialog.Builder(this)
                        .setTitle(R.string.STR_SWUPDATE_TITLE)
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.STR_BTN_OK),
                                new ReservedOkListener(this))
                        .setNegativeButton(R.string.STR_BTN_CANCEL,
                                new ReservedCancelButtonListener(this))
                        .setOnCancelListener(new ReservedCancelListener(this))
                        .setOnKeyListener(new ReservedKeyListener(this))
                        .create();
                dialog = dialogBuilder;
                dialogBuilder.setOnShowListener(new ReservedShowListener(this, dialogBuilder));
                break;
            case 207:
                // The size text goes through ActivityChecker.convertText; when ClientState.isDcm()
                // holds, the wait-for-Wi-Fi mode is set to 1 as soon as the dialog is built,
                // before the user answers.
                String deviceExceededSizeStr = getString(R.string.STR_FOTA_EXCEEDED_MOBILE_NETWORK_FILE_SIZE);
                deviceExceededSizeStr = ActivityChecker.convertText(deviceExceededSizeStr);

                if (ClientState.isDcm()) {
                    XDMService.setWaitWifiConnectMode(1);
                }

                dialogBuilder = new AlertDialog.Builder(this)
                        .setTitle(R.string.STR_SWUPDATE_TITLE)
                        .setMessage(deviceExceededSizeStr)
                        .setPositiveButton(getString(R.string.STR_BTN_OK), new ExceededSizeOkListener(this))
                        .setOnCancelListener(new ExceededSizeCancelListener(this))
                        .setOnKeyListener(new ExceededSizeKeyListener(this)).create();
                dialog = dialogBuilder;
                dialogBuilder.setOnShowListener(new ExceededSizeShowListener(this, dialogBuilder));
                break;
            case 208:
                // Both variants fill MessageConfig.minBatteryLevel into their template with
                // String.format. This dialog has no key listener, so Back cancels it and
                // LowBatteryCancelListener finishes the host.
                String errStr = ClientState.isTmo()
                        ? String.format(getString(R.string.STR_FOTA_CHARGE_BATTERY_NOTICE_TMO),
                        MessageConfig.minBatteryLevel)
                        : String.format(getString(R.string.STR_FOTA_CHARGE_BATTERY_NOTICE_OSP), MessageConfig.minBatteryLevel);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.STR_COMMON_LOW_BATTERY)
                        .setMessage(errStr)
                        .setOnCancelListener(new LowBatteryCancelListener(this))
                        .setPositiveButton(R.string.STR_BTN_OK, new LowBatteryOkListener(this))
                        .create();
                break;
            case 209:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.STR_FOTA_UPDATE_FAIL_TITLE)
                        .setMessage(R.string.STR_FOTA_DOWNLOAD_FAIL)
                        .setPositiveButton(R.string.STR_BTN_OK, new DownloadFailOkListener(this))
                        .setOnCancelListener(new DownloadFailCancelListener(this))
                        .setOnKeyListener(new DownloadFailKeyListener(this))
                        .create();
                break;
            case 221:
                // An indeterminate spinner that cannot be cancelled and ignores Back;
                // showDialogForId removes it when id 224 arrives.
                ProgressDialog waitDialog = new ProgressDialog(this);
                dialog = waitDialog;
                waitDialog.setMessage(getString(R.string.STR_COMMON_PLZ_WAIT));
                waitDialog.setIndeterminate(true);
                waitDialog.setCancelable(false);
                waitDialog.setOnKeyListener(new PleaseWaitKeyListener(this));
                break;
            case 222:
                String result_info;
                String titleStr;
                int eventId;

                // ResultStatus.getResult() == 0 picks the success title and text. The family check
                // chooses between two text sets; outside it a failure text is chosen by the
                // ClientState checks in order, and a success gets the build information appended
                // when MessageConfig.showVersion is set. Event 35 is sent in every case.
                if (ClientState.isTmoFamily()) {
                    if (com.samsung.android.app.syncmldm.db.file.ResultStatus.getResult() == 0) {
                        titleStr = getString(R.string.STR_SWUPDATE_TITLE);
                        result_info = getString(R.string.STR_FOTA_UPDATE_SUCCESS_TMO);
                    } else {
                        titleStr = getString(R.string.STR_FOTA_UPDATE_FAIL_TITLE);
                        result_info = getString(R.string.STR_FOTA_UPDATE_FAIL_TMO);
                    }
                } else {
                    if (com.samsung.android.app.syncmldm.db.file.ResultStatus.getResult() == 0) {
                        titleStr = getString(R.string.STR_SWUPDATE_TITLE);
                        result_info = getString(R.string.STR_FOTA_UPDATE_SUCCESS_OSP);
                        if (MessageConfig.showVersion) {
                            result_info += "\n" + SystemInfoFormatter.getInfo();
                        }
                    } else {
                        titleStr = getString(R.string.STR_FOTA_UPDATE_FAIL_TITLE);

                        if (ClientState.isDcm()) {
                            result_info = getString(R.string.STR_FOTA_UPDATE_FAIL_DCM);
                        } else if (ClientState.isUsc()) {
                            result_info = getString(DeviceFeatures.isKiesDisabled() ? R.string.STR_FOTA_UPDATE_FAIL_USC : R.string.STR_FOTA_UPDATE_FAIL_USC_KIES);
                        } else if (ClientState.isKdi()) {
                            result_info = getString(R.string.STR_FOTA_UPDATE_FAIL_KDI);
                        } else {
                            result_info = getString(R.string.STR_FOTA_UPDATE_FAIL_OSP);
                        }
                    }
                }
                eventId = 35;
                UiEventNotifier.notifyEvent(eventId);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(titleStr)
                        .setMessage(result_info)
                        .setPositiveButton(R.string.STR_BTN_OK, new UpdateResultOkListener(this))
                        .setOnCancelListener(new UpdateResultCancelListener(this))
                        .setOnKeyListener(new UpdateResultKeyListener(this))
                        .create();
                break;
            case 224:
                // Install preparation starts right away, and a 5-second timer (5 * 1000 ms) runs
                // UicTimerTask with id 224, which sends engine event 224 and closes the host on
                // its own. This Timer is local, not mUicTimer, so cancelUicTimer does not stop it.
                XDMService.prepareInstall();

                Timer uicTimer = new Timer(true);
                TimerTask uicTimerTask = new UicTimerTask(this, 224);
                uicTimer.schedule(uicTimerTask, 5 * 1000);

                final AlertDialog dialogs = new AlertDialog.Builder(this)
                        .setTitle(R.string.STR_SWUPDATE_TITLE)
                        .setMessage(R.string.STR_FOTA_START_INSTALL)
                        .setOnCancelListener(new StartInstallCancelListener(this))
                        .setPositiveButton(R.string.STR_BTN_OK, new StartInstallOkListener(this))
                        .setOnKeyListener(new StartInstallKeyListener(this))
                        .create();

                dialog = dialogs;
                break;
            case 234:
                // No dialog here: the Wi-Fi confirmation screen opens in a new task and this host
                // finishes.
                openWifiConfirm();
                finish();
                dialog = super.onCreateDialog(id);
                break;
            case 235:
                String noWifiWarningStr;

                if (DeviceFeatures.isWifiOnlyDevice() || DeviceFeatures.isNoSimDevice()) {
                    noWifiWarningStr = getString(DeviceFeatures.networkFailWifiDeviceMessage);
                } else if (DeviceFeatures.isMobileNetworkSupported()) {
                    noWifiWarningStr = getString(DeviceFeatures.networkFailMobileMessage);
                } else {
                    noWifiWarningStr = getString(DeviceFeatures.networkFailMessage);
                }
                // Five notifier events go out before the dialog is built; the positive button
                // opens Wi-Fi settings and OK just closes.
                UiEventNotifier.notifyEvent(16);
                UiEventNotifier.notifyEvent(25);
                UiEventNotifier.notifyEvent(10);
                UiEventNotifier.notifyEvent(24);
                UiEventNotifier.notifyEvent(32);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.STR_SWUPDATE_TITLE)
                        .setMessage(noWifiWarningStr)
                        .setPositiveButton(DeviceFeatures.wifiSettingsButton, new NoWifiSettingsListener(this))
                        .setNegativeButton(R.string.STR_BTN_OK, new NoWifiOkListener(this))
                        .setOnCancelListener(new NoWifiCancelListener(this))
                        .setOnKeyListener(new NoWifiKeyListener(this))
                        .create();
                break;
            // The validate (243) and redirect (244) failures are plain notices closed by OK or by
            // cancelling.
            case 243:
                String vErrStr = getString(R.string.STR_FOTA_VALIDATE_FAIL);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.STR_FOTA_UPDATE_FAIL_TITLE)
                        .setMessage(vErrStr)
                        .setPositiveButton(R.string.STR_BTN_OK, new ValidateFailOkListener(this))
                        .setOnCancelListener(new ValidateFailCancelListener(this))
                        .setOnKeyListener(new ValidateFailKeyListener(this))
                        .create();
                break;
            case 244:
                String fErrStr = getString(R.string.STR_FOTA_DOWNLOAD_FAIL_REDIRECT);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.STR_FOTA_DOWNLOAD_FAIL_TITLE)
                        .setMessage(fErrStr)
                        .setPositiveButton(R.string.STR_BTN_OK, new RedirectFailOkListener(this))
                        .setOnCancelListener(new RedirectFailCancelListener(this))
                        .setOnKeyListener(new RedirectFailKeyListener(this))
                        .create();

                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * The action string is the dialog id, so "135" gives 135. A null or non-numeric action makes
     * Integer.valueOf throw NumberFormatException here, where nothing catches it. The item layout
     * params are prepared before any dialog can be built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mItemLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        sActivity = this;
        sDialogId = Integer.valueOf(this.getIntent().getAction());
    }

    @Override
    protected void onPause() {
        Logger.debug("");
        super.onPause();
    }

    /**
     * Each resume runs showDialogForId again with the stored id; for an id already built,
     * showDialog reuses the cached dialog. Any exception is logged and super.onResume still runs.
     */
    @Override
    protected void onResume() {
        Logger.debug("");
        try {
            if (sDialogId > 0) {
                showDialogForId(sDialogId);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        super.onResume();
    }

    /**
     * Maps the stored id to dialog calls. 201 is removed before 135, 136, 137, 208 and 209, and
     * 137 before 135, so a stale dialog is not left behind the new one; 224 drops the 221 spinner
     * and 234 the 222 result. Ids 173, 203 and 220 show nothing: 173 closes the host, 203 and 220
     * drop 201 and hide the download progress. Unknown ids do nothing, and the method always
     * returns true.
     */
    private boolean showDialogForId(int id) {
        Logger.debug("id " + id);
        switch (id) {
            // setUicStatus(0) runs after handleUicOption has requested the dialog.
            case 101:
                handleUicOption(sUicOption, true);
                XDB.setUicStatus(0);
                break;
            case 130:
                // a check that failed fast: its "Checking for updates" screen opened after the engine's removal
                XUISImpleMessageActivity.removeMessage();
                showDialog(130);
                break;
            case 135:
                removeDialog(201);
                removeDialog(137);
                showDialog(135);
                break;
            case 136:
                removeDialog(201);
                showDialog(136);
                break;
            case 137:
                removeDialog(201);
                showDialog(137);
                break;
            case 145:
                showDialog(145);
                break;
            case 147:
                showDialog(147);
                break;
            case 148:
                showDialog(148);
                break;
            case 149:
                showDialog(149);
                break;
            case 173:
                removeDialog(201);
                finish();
                break;
            case 201:
                showDialog(201);
                break;
            case 203:
            case 220:
                removeDialog(201);
                XUIDownloadProgressActivity.setProgressVisible(false);
                break;
            case 205:
                showDialog(205);
                break;
            case 206:
                showDialog(206);
                break;
            case 207:
                showDialog(207);
                break;
            case 208:
                removeDialog(201);
                showDialog(208);
                break;
            case 209:
                removeDialog(201);
                showDialog(209);
                break;
            case 221:
                showDialog(221);
                break;
            case 222:
                showDialog(222);
                break;
            case 224:
                removeDialog(221);
                showDialog(224);
                break;
            case 234:
                removeDialog(222);
                showDialog(234);
                break;
            case 235:
                showDialog(235);
                break;
            case 243:
                showDialog(243);
                break;
            case 244:
                showDialog(244);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Closes whichever host ran onCreate last: the managed dialog with this id is removed,
     * sDialogId reset and the activity finished. Without an instance it does nothing; exceptions
     * are logged, not thrown.
     */
    public static void finishDialogActivity(int id) {
        try {
            if (sActivity != null) {
                sActivity.removeDialog(id);
                sDialogId = 0;

                Logger.debug("DialogActvity Remove and reset mDialogId");
                sActivity.finish();
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Compares with the stored id only, not the window state: isDialogShowing(135) is true while
     * the last created host holds 135 and until finishDialogActivity resets sDialogId.
     */
    public static boolean isDialogShowing(int dialogId) {
        boolean isShowing = false;
        if (sActivity != null && sDialogId == dialogId) {
            Logger.debug("XUIDialogActivity show dialog : "
                    + dialogId);
            isShowing = true;
        }
        return isShowing;
    }

    /**
     * NEW_TASK with CLEAR_TASK starts the settings screen in a fresh task instead of stacking it
     * over this host.
     */
    final void openWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Same flags as openWifiSettings; used by dialog id 234, which finishes right after.
     */
    private void openWifiConfirm() {
        Intent intent = new Intent(this, XUIWifiConfirmActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /*==================================================================*/
    /*=====================Dialog listeners=============================*/
    /*==================================================================*/

    /** Closes this transparent host: a notice was read or dismissed. */
    static class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
        /**
         * Subclasses that only call super get the close-on-click-and-cancel behaviour; the others
         * override onClick but keep onCancel, so cancelling any of those dialogs just closes the
         * host.
         */
        final XUIDialogActivity activity;

        FinishListener(XUIDialogActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.finish();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            activity.finish();
        }
    }

    /** The dialog keeps the Search key from closing it. */
    static class DialogKeyListener implements DialogInterface.OnKeyListener {
        final XUIDialogActivity activity;

        DialogKeyListener(XUIDialogActivity activity) {
            this.activity = activity;
        }

        /**
         * Returning true consumes the key, so only Search is swallowed; Back passes through and
         * cancels the dialog, which runs its cancel listener.
         */
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_SEARCH;
        }
    }

    /** A dialog that must stay up: Back and Search do nothing. */
    static class BlockingKeyListener extends DialogKeyListener {
        BlockingKeyListener(XUIDialogActivity activity) {
            super(activity);
        }

        /**
         * Back is consumed on both press and release, on top of Search.
         */
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK || super.onKey(dialog, keyCode, event);
        }
    }

    /**
     * When shown, the Wi-Fi button opens the settings without closing the dialog, so the user can
     * come back and answer it; the positive button takes the focus.
     */
    static class DialogShowListener implements DialogInterface.OnShowListener {
        final XUIDialogActivity activity;
        final AlertDialog dialog;

        DialogShowListener(XUIDialogActivity activity, AlertDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        /**
         * Buttons exist only once the dialog is shown, hence the work in onShow. A
         * View.OnClickListener set directly on the button replaces AlertDialog's own handler,
         * which would have dismissed the dialog and run the DialogInterface listener that finishes
         * the host. Dialogs without a neutral button, such as 205 and 206, skip that part and only
         * move the focus.
         */
        @Override
        public void onShow(DialogInterface d) {
            Button wifi = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            if (wifi != null) {
                wifi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.openWifiSettings();
                    }
                });
            }
            Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (positive != null) {
                positive.requestFocus();
            }
        }
    }

    /** Wi-Fi settings open and this host closes. */
    static class WifiSettingsListener extends FinishListener {
        WifiSettingsListener(XUIDialogActivity activity) {
            super(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.openWifiSettings();
            activity.finish();
        }
    }

    /** Later: the postpone choices open. */
    static class LaterListener extends FinishListener {
        LaterListener(XUIDialogActivity activity) {
            super(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.startPostponeActivity();
            activity.finish();
        }
    }

    /** Retry the failed download: the memory is checked and the download starts again. */
    static class RetryDownloadBaseListener extends FinishListener {
        RetryDownloadBaseListener(XUIDialogActivity activity) {
            super(activity);
        }

        /**
         * Sends event 10 and runs the memory check with argument 1; a result of -1 is only logged,
         * and the host finishes either way.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            UiEventNotifier.notifyEvent(10);
            if (DownloadProgressStore.downloadMemoryCheck(1) == -1) {
                Logger.error("xfotaDownloadMemoryCheck fail");
            }
            activity.finish();
        }
    }

    /** The DM session may go on (the start confirmation was accepted). */
    static class StartSessionListener extends FinishListener {
        StartSessionListener(XUIDialogActivity activity) {
            super(activity);
        }

        /**
         * Event 14 goes out before command 100 reaches the service.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            UiEventNotifier.notifyEvent(14);
            XDMService.sendCommand(100);
            activity.finish();
        }
    }

    /** A UIC answer: 0 accept, 2 reject, 16 cancel; sent to the engine, then this host closes. */
    static class UicStateListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
        final XUIDialogActivity activity;
        /**
         * The answer for the button; a cancel, by Back or otherwise, sends 16 whatever clickCode
         * is.
         */
        final int clickCode;

        UicStateListener(XUIDialogActivity activity, int clickCode) {
            this.activity = activity;
            this.clickCode = clickCode;
        }

        /**
         * The timer is cancelled first, so a prompt answered at the last moment cannot also time
         * out with result 1; the pending check keeps a second callback from answering again after
         * the first has cleared sPendingResult.
         */
        void send(int code) {
            activity.cancelUicTimer();
            if (sPendingResult != null) {
                activity.handleStateCode(sUicOption, code);
            }
            activity.finish();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            send(clickCode);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            send(16);
        }
    }

    /** The answer of a choice prompt, with the selection already held in the pending result. */
    static class UicResultListener extends UicStateListener {
        UicResultListener(XUIDialogActivity activity, int clickCode) {
            super(activity, clickCode);
        }

        /**
         * Same order as UicStateListener.send, but with the choice mapping of handleResultCode, so
         * accept sends 4 or 5.
         */
        @Override
        void send(int code) {
            activity.cancelUicTimer();
            if (sPendingResult != null) {
                activity.handleResultCode(sUicOption, code);
            }
            activity.finish();
        }
    }

    /**
     * Alert: OK accepts with code 0.
     */
    static class UicAlertOkListener extends UicStateListener {
        UicAlertOkListener(XUIDialogActivity activity) {
            super(activity, 0);
        }
    }

    /**
     * Installed as the cancel listener, so only onCancel runs and 16 is sent.
     */
    static class UicAlertCancelListener extends UicStateListener {
        UicAlertCancelListener(XUIDialogActivity activity) {
            super(activity, 16);
        }
    }

    /**
     * Only Search is swallowed; Back cancels the alert and sends 16.
     */
    static class UicAlertKeyListener extends DialogKeyListener {
        UicAlertKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class UicConfirmOkListener extends UicStateListener {
        UicConfirmOkListener(XUIDialogActivity activity) {
            super(activity, 0);
        }
    }

    /**
     * No rejects the confirmation with code 2.
     */
    static class UicConfirmNoListener extends UicStateListener {
        UicConfirmNoListener(XUIDialogActivity activity) {
            super(activity, 2);
        }
    }

    static class UicConfirmCancelListener extends UicStateListener {
        UicConfirmCancelListener(XUIDialogActivity activity) {
            super(activity, 16);
        }
    }

    static class UicConfirmKeyListener extends DialogKeyListener {
        UicConfirmKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    /**
     * OK sends 0 together with the text held in mEditedText.
     */
    static class UicInputOkListener extends UicStateListener {
        UicInputOkListener(XUIDialogActivity activity) {
            super(activity, 0);
        }
    }

    static class UicInputCancelListener extends UicStateListener {
        UicInputCancelListener(XUIDialogActivity activity) {
            super(activity, 16);
        }
    }

    static class UicInputKeyListener extends DialogKeyListener {
        UicInputKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    /**
     * OK sends the choice, mapped to result 4 by handleResultCode.
     */
    static class UicChoiceOkListener extends UicResultListener {
        UicChoiceOkListener(XUIDialogActivity activity) {
            super(activity, 0);
        }
    }

    static class UicChoiceCancelListener extends UicResultListener {
        UicChoiceCancelListener(XUIDialogActivity activity) {
            super(activity, 16);
        }
    }

    static class UicChoiceKeyListener extends DialogKeyListener {
        UicChoiceKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    /**
     * OK sends the marks, mapped to result 5 by handleResultCode.
     */
    static class UicMultiChoiceOkListener extends UicResultListener {
        UicMultiChoiceOkListener(XUIDialogActivity activity) {
            super(activity, 0);
        }
    }

    static class UicMultiChoiceCancelListener extends UicResultListener {
        UicMultiChoiceCancelListener(XUIDialogActivity activity) {
            super(activity, 16);
        }
    }

    static class UicMultiChoiceKeyListener extends DialogKeyListener {
        UicMultiChoiceKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    /** The typed answer of an input prompt. */
    static class UicInputTextWatcher implements TextWatcher {
        private final XUIDialogActivity activity;

        UicInputTextWatcher(XUIDialogActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Copies the full text after each edit, so mEditedText holds the field's current content;
         * clearing the field stores an empty string, which handleStateCode then leaves out of the
         * result.
         */
        @Override
        public void afterTextChanged(Editable s) {
            activity.mEditedText = s.toString();
        }
    }

    /** The single choice, 1-based like the default response. */
    static class UicChoiceCheckedListener implements RadioGroup.OnCheckedChangeListener {
        UicChoiceCheckedListener(XUIDialogActivity activity) {
        }

        /**
         * The checked id is the item index, so picking the second button (id 1) stores 2. A null
         * pending result, after the answer was sent, is ignored.
         */
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (sPendingResult != null) {
                ((com.samsung.android.app.syncmldm.eng.core.UicResult) sPendingResult).singleSelected = checkedId + 1;
            }
        }
    }

    /** A multiple choice box (id = item index) marks its item in the pending result. */
    static class UicMultiChoiceClickListener implements View.OnClickListener {
        UicMultiChoiceClickListener(XUIDialogActivity activity) {
        }

        /**
         * The box id is the item index: unchecking the third box stores 0 in multiSelected[2],
         * checking it stores 1.
         */
        @Override
        public void onClick(View v) {
            if (sPendingResult != null) {
                ((com.samsung.android.app.syncmldm.eng.core.UicResult) sPendingResult).multiSelected[v.getId()] =
                        ((CheckBox) v).isChecked() ? 1 : 0;
            }
        }
    }

    /** Back closes the server's progress dialog (it has no answer to send). */
    static class UicProgressKeyListener extends DialogKeyListener {
        UicProgressKeyListener(XUIDialogActivity activity) {
            super(activity);
        }

        /**
         * Only the release of Back closes the prompt, so one press acts once; the timer is
         * cancelled and nothing is sent to the engine. Other keys fall back to the Search-only
         * rule.
         */
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                activity.cancelUicTimer();
                dialog.dismiss();
                activity.finish();
                return true;
            }
            return super.onKey(dialog, keyCode, event);
        }
    }

    /** 205: the download is reserved for the time shown. */
    static class ReservationOkListener extends FinishListener {
        private final Calendar reservation;

        ReservationOkListener(XUIDialogActivity activity, Calendar reservation) {
            super(activity);
            this.reservation = reservation;
        }

        /**
         * Reserves the download at the time shown in the dialog, passed to
         * XUIFotaPostponeActivity.postponeUntil in milliseconds.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            XUIFotaPostponeActivity.postponeUntil(reservation.getTimeInMillis(), true, false);
            activity.finish();
        }
    }

    /** 206: Cancel drops the reserved download's alarm. */
    static class ReservedCancelButtonListener extends FinishListener {
        ReservedCancelButtonListener(XUIDialogActivity activity) {
            super(activity);
        }

        /**
         * OK (ReservedOkListener) only closes; this button is the one that calls
         * XDMService.cancelAlarm.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            XDMService.cancelAlarm(1);
            activity.finish();
        }
    }

    /** 222: the result was read, its notification goes. */
    static class UpdateResultOkListener extends FinishListener {
        UpdateResultOkListener(XUIDialogActivity activity) {
            super(activity);
        }

        /**
         * Event 36 is sent only on OK; cancelling through UpdateResultCancelListener just closes.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            UiEventNotifier.notifyEvent(36);
            activity.finish();
        }
    }

    /**
     * The display time of a UIC prompt ran out: the prompt is closed with result 1. For 224 the
     * install starts (engine event 224).
     */
    static class UicTimerTask extends TimerTask {
        private final XUIDialogActivity activity;
        private final int dialogId;

        UicTimerTask(XUIDialogActivity activity, int dialogId) {
            this.activity = activity;
            this.dialogId = dialogId;
        }

        /**
         * TimerTask.run executes on the Timer's own thread, so all dialog work is posted to the UI
         * thread. For a UIC prompt the timer field is cleared and, if an answer is still pending,
         * completeUicSession sends result 1; in both cases the dialog id is removed and the host
         * finishes.
         */
        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("timer expired : " + dialogId);
                    if (dialogId == 224) {
                        com.samsung.android.app.syncmldm.eng.core.EngineCommand.sendEvent(null, 224);
                    } else {
                        activity.cancelUicTimer();
                        if (sPendingResult != null) {
                            activity.completeUicSession();
                        }
                    }
                    activity.removeDialog(dialogId);
                    activity.finish();
                }
            });
        }
    }

    /**
     * Plain notices from here on: OK and cancel both just close the host through FinishListener.
     */
    static class ConnectFailOkListener extends FinishListener {
        ConnectFailOkListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class ConnectFailCancelListener extends FinishListener {
        ConnectFailCancelListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class NetworkDisconnectedOkListener extends FinishListener {
        NetworkDisconnectedOkListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class NetworkDisconnectedCancelListener extends FinishListener {
        NetworkDisconnectedCancelListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class WifiDisconnectedOkListener extends FinishListener {
        WifiDisconnectedOkListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class WifiDisconnectedCancelListener extends FinishListener {
        WifiDisconnectedCancelListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    /**
     * Network failure (148) shares its message rule with the no-Wi-Fi warning (235); these
     * listeners only close the host.
     */
    static class NetworkFailOkListener extends FinishListener {
        NetworkFailOkListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class NetworkFailCancelListener extends FinishListener {
        NetworkFailCancelListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class ServerLimitOkListener extends FinishListener {
        ServerLimitOkListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class ServerLimitCancelListener extends FinishListener {
        ServerLimitCancelListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class ExceededSizeOkListener extends FinishListener {
        ExceededSizeOkListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class ExceededSizeCancelListener extends FinishListener {
        ExceededSizeCancelListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class DownloadFailOkListener extends FinishListener {
        DownloadFailOkListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class DownloadFailCancelListener extends FinishListener {
        DownloadFailCancelListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class ValidateFailOkListener extends FinishListener {
        ValidateFailOkListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class ValidateFailCancelListener extends FinishListener {
        ValidateFailCancelListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class RedirectFailOkListener extends FinishListener {
        RedirectFailOkListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class RedirectFailCancelListener extends FinishListener {
        RedirectFailCancelListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class NoWifiOkListener extends FinishListener {
        NoWifiOkListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class NoWifiCancelListener extends FinishListener {
        NoWifiCancelListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    /**
     * OK of the 135 retry dialogs closes without retrying; the download buttons are the
     * RetryDownloadBaseListener subclasses further down.
     */
    static class RetryOkListener extends FinishListener {
        RetryOkListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class RetryCancelListener extends FinishListener {
        RetryCancelListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class RetryWifiOkListener extends FinishListener {
        RetryWifiOkListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class RetryWifiCancelListener extends FinishListener {
        RetryWifiCancelListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    /**
     * Cancelling the 135 retry dialog of a ClientState.isDcm() device only closes it; its Later
     * button opens the postpone screen instead.
     */
    static class DcmRetryCancelListener extends FinishListener {
        DcmRetryCancelListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class ServerInitStartCancelListener extends FinishListener {
        ServerInitStartCancelListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    /**
     * Cancel on the start confirmation closes without event 14 or command 100.
     */
    static class StartConfirmCancelButtonListener extends FinishListener {
        StartConfirmCancelButtonListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class StartConfirmCancelListener extends FinishListener {
        StartConfirmCancelListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    /**
     * Cancelling a reservation closes without calling postponeUntil.
     */
    static class ReservationCancelButtonListener extends FinishListener {
        ReservationCancelButtonListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class ReservationCancelListener extends FinishListener {
        ReservationCancelListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class ReservedOkListener extends FinishListener {
        ReservedOkListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class ReservedCancelListener extends FinishListener {
        ReservedCancelListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    /**
     * OK and cancel of the 224 notice only close the host; the install event still comes from the
     * 5-second timer.
     */
    static class StartInstallOkListener extends FinishListener {
        StartInstallOkListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class StartInstallCancelListener extends FinishListener {
        StartInstallCancelListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class UpdateResultCancelListener extends FinishListener {
        UpdateResultCancelListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    /**
     * Low battery (208) has no key listener; these two close it on OK or cancel.
     */
    static class LowBatteryOkListener extends FinishListener {
        LowBatteryOkListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class LowBatteryCancelListener extends FinishListener {
        LowBatteryCancelListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    /**
     * Key listeners that only swallow Search, letting Back cancel their dialogs.
     */
    static class ConnectFailKeyListener extends DialogKeyListener {
        ConnectFailKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class NetworkDisconnectedKeyListener extends DialogKeyListener {
        NetworkDisconnectedKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class WifiDisconnectedKeyListener extends DialogKeyListener {
        WifiDisconnectedKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class NetworkFailKeyListener extends DialogKeyListener {
        NetworkFailKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class ServerLimitKeyListener extends DialogKeyListener {
        ServerLimitKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class ExceededSizeKeyListener extends DialogKeyListener {
        ExceededSizeKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class DownloadFailKeyListener extends DialogKeyListener {
        DownloadFailKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class ValidateFailKeyListener extends DialogKeyListener {
        ValidateFailKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class RedirectFailKeyListener extends DialogKeyListener {
        RedirectFailKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class NoWifiKeyListener extends DialogKeyListener {
        NoWifiKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class RetryKeyListener extends DialogKeyListener {
        RetryKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class RetryWifiKeyListener extends DialogKeyListener {
        RetryWifiKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class DcmRetryKeyListener extends DialogKeyListener {
        DcmRetryKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class ServerInitStartKeyListener extends DialogKeyListener {
        ServerInitStartKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class StartConfirmKeyListener extends DialogKeyListener {
        StartConfirmKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class ReservationKeyListener extends DialogKeyListener {
        ReservationKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class ReservedKeyListener extends DialogKeyListener {
        ReservedKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class UpdateResultKeyListener extends DialogKeyListener {
        UpdateResultKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    /**
     * Blocking key listeners for the 145 notice, the 221 spinner and the 224 install notice.
     */
    static class InformOspKeyListener extends BlockingKeyListener {
        InformOspKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class PleaseWaitKeyListener extends BlockingKeyListener {
        PleaseWaitKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class StartInstallKeyListener extends BlockingKeyListener {
        StartInstallKeyListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    /**
     * Wi-Fi buttons: settings open in a new task and the host closes.
     */
    static class DcmRetryWifiListener extends WifiSettingsListener {
        DcmRetryWifiListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class RetryWifiSettingsListener extends WifiSettingsListener {
        RetryWifiSettingsListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class NoWifiSettingsListener extends WifiSettingsListener {
        NoWifiSettingsListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class ServerInitStartWifiListener extends WifiSettingsListener {
        ServerInitStartWifiListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class StartConfirmWifiListener extends WifiSettingsListener {
        StartConfirmWifiListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    /**
     * Later buttons of the 135 retry dialog and the 147 server-initiated confirmation open the
     * postpone screen.
     */
    static class DcmRetryLaterListener extends LaterListener {
        DcmRetryLaterListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class ServerInitStartLaterListener extends LaterListener {
        ServerInitStartLaterListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    /**
     * Restart and Download buttons of the 135 retry dialogs all run the memory check.
     */
    static class DcmRetryRestartListener extends RetryDownloadBaseListener {
        DcmRetryRestartListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class RetryWifiDownloadListener extends RetryDownloadBaseListener {
        RetryWifiDownloadListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class RetryDownloadListener extends RetryDownloadBaseListener {
        RetryDownloadListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    /**
     * OK on either 147 confirmation sends event 14 and command 100.
     */
    static class ServerInitStartOkListener extends StartSessionListener {
        ServerInitStartOkListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    static class StartConfirmOkListener extends StartSessionListener {
        StartConfirmOkListener(XUIDialogActivity activity) {
            super(activity);
        }
    }

    /**
     * Show listeners for 147, 205, 206 and 207: the Wi-Fi button works without dismissing where
     * one exists, and the positive button takes the focus.
     */
    static class ServerInitStartShowListener extends DialogShowListener {
        ServerInitStartShowListener(XUIDialogActivity activity, AlertDialog dialog) {
            super(activity, dialog);
        }
    }

    static class StartConfirmShowListener extends DialogShowListener {
        StartConfirmShowListener(XUIDialogActivity activity, AlertDialog dialog) {
            super(activity, dialog);
        }
    }

    static class ReservationShowListener extends DialogShowListener {
        ReservationShowListener(XUIDialogActivity activity, AlertDialog dialog) {
            super(activity, dialog);
        }
    }

    static class ReservedShowListener extends DialogShowListener {
        ReservedShowListener(XUIDialogActivity activity, AlertDialog dialog) {
            super(activity, dialog);
        }
    }

    static class ExceededSizeShowListener extends DialogShowListener {
        ExceededSizeShowListener(XUIDialogActivity activity, AlertDialog dialog) {
            super(activity, dialog);
        }
    }
}
