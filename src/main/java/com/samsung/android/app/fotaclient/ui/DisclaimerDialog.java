/*
 * Builds one of two AlertDialogs from the arguments bundle. With no "countries" array it shows a
 * message with OK and Cancel; otherwise it shows a single-choice country list. Title and message
 * arrive as string resource ids, and picks from the list write back into the hosting
 * DisclaimerActivity's fields.
 */
package com.samsung.android.app.fotaclient.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.samsung.android.app.fotaclient.log.AppLog;

import unnamed.CountryRepository;

/**
 * The disclaimer screen's dialogs: "register later" (OK leaves the screen, Cancel stays) and the
 * country list (a pick selects the country and reloads the texts for it).
 */
public class DisclaimerDialog extends DialogFragment {

	public static DialogFragment newInstance(int titleRes, int msgRes) {
		DisclaimerDialog f = new DisclaimerDialog();
		Bundle args = new Bundle();
		args.putInt("title", titleRes);
		args.putInt("message", msgRes);
		f.setArguments(args);
		return f;
	}

	public static DialogFragment newCountryListInstance(int titleRes, int msgRes, String[] countryNames, int pos) {
		DialogFragment f = newInstance(titleRes, msgRes);
		// Adds to the bundle that newInstance made, so the list dialog keeps the same title and
		// message ids.
		f.getArguments().putStringArray("countries", countryNames);
		f.getArguments().putInt("pos", pos);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The host must be a DisclaimerActivity, or this cast fails.
		final DisclaimerActivity activity = (DisclaimerActivity) getActivity();
		Bundle args = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(args.getInt("title"));
		String[] countries = args.getStringArray("countries");
		if (countries == null) {
			builder.setMessage(args.getInt("message"))
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AppLog.Logger.info("Register later");
							activity.finish();
						}
					})
					.setNegativeButton(android.R.string.cancel, null);
		} else {
			// a list leaves no room for a message, so only the title is shown
			builder.setSingleChoiceItems(countries, args.getInt("pos"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The position indexes both the shown names and CountryRepository, so
					// countryNames must be in the repository's order.
					activity.selectedCountryPos = which;
					activity.selectedCountryInfo = CountryRepository.INSTANCE.getCountry(which);
					AppLog.Logger.debug("Selected country(" + which + "): " + activity.selectedCountryInfo.getName());
					activity.setDisclaimerText();
					// A single-choice list does not close on a tap, so the dialog is dismissed
					// after the texts are reloaded.
					dialog.dismiss();
				}
			});
		}
		return builder.create();
	}
}
