/*
 * Builds a scrolling form in code, with one label and one single-line text box per profile field,
 * bound to the profile object in XUIProfileActivity.profiles at the index given in the fragment
 * arguments. Each box carries a FieldSetter that copies its whole text into the matching profile
 * field after every change. The array therefore always holds the typed values, and nothing is read
 * back from the views on save. The arguments must carry ProfileTabListener.ARG_INDEX within the
 * array's range.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.app.syncmldm.db.file.XDBProfileInfo;

/**
 * The editor of one server profile (XUIProfileActivity.profiles[index]): each field writes into
 * the profile as it is typed; the activity's Save parses and stores it.
 */
public class ProfileFragment extends Fragment {

    /** Writes a field's text into the edited object. */
    interface FieldSetter {
        void set(String value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tab position set by ProfileTabListener picks the profile, and the fragment keeps no
        // copy, so edits land in the shared array at once.
        final XDBProfileInfo profile = XUIProfileActivity.profiles[getArguments().getInt(ProfileTabListener.ARG_INDEX)];
        LinearLayout form = form();
        addField(form, "Profile name", profile.ProfileName, false, new FieldSetter() {
            public void set(String value) {
                profile.ProfileName = value;
            }
        });
        addField(form, "Server URL", profile.ServerUrl, false, new FieldSetter() {
            public void set(String value) {
                profile.ServerUrl = value;
            }
        });
        addField(form, "Server ID", profile.ServerID, false, new FieldSetter() {
            public void set(String value) {
                profile.ServerID = value;
            }
        });
        addField(form, "Server password", profile.ServerPwd, true, new FieldSetter() {
            public void set(String value) {
                profile.ServerPwd = value;
            }
        });
        addField(form, "User name", profile.UserName, false, new FieldSetter() {
            public void set(String value) {
                profile.UserName = value;
            }
        });
        addField(form, "User password", profile.Password, true, new FieldSetter() {
            public void set(String value) {
                profile.Password = value;
            }
        });
        return scroll(form);
    }

    LinearLayout form() {
        LinearLayout form = new LinearLayout(getActivity());
        form.setOrientation(LinearLayout.VERTICAL);
        // This converts 16 dp to pixels: at a density of 2.0 it is 32 pixels on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        form.setPadding(padding, padding, padding, padding);
        return form;
    }

    View scroll(LinearLayout form) {
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(form);
        return scroll;
    }

    /**
     * Adds a label and its box to the form, in that order; a secret box masks its input as a
     * password.
     */
    void addField(LinearLayout form, String label, String value, boolean secret, final FieldSetter setter) {
        TextView title = new TextView(getActivity());
        title.setText(label);
        form.addView(title);
        EditText edit = new EditText(getActivity());
        edit.setSingleLine(true);
        if (secret) {
            edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // A null field shows as empty text. The watcher is added after this, so filling the box
        // does not call the setter, and a null field stays null until the user types.
        edit.setText(value == null ? "" : value);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes the full current text on each change, not just the changed part.
                setter.set(s.toString());
            }
        });
        form.addView(edit);
    }
}
