/*
 * Lays out one text field per connection setting of
 * XUINetProfileActivity.networkProfileList.ConRef, filled in with its current values, and writes
 * each edit straight back into that object. Every accepted edit calls
 * XUINetProfileActivity.setDirty(1), which is how the activity learns there is something to save.
 * The form is built with ProfileFragment's form, addField and scroll.
 */
package com.samsung.android.app.syncmldm.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.samsung.android.app.syncmldm.db.file.XDBInfoConRef;

/**
 * The editor of the connection reference (XUINetProfileActivity.networkProfileList): network
 * profile name, address, proxy and its port, PAP id and secret. Each edit marks the data dirty.
 */
public class NetProfileFragment extends ProfileFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ConRef is read once, when the view is made; every setter writes into that same object,
        // so the list must be set before this view is created.
        final XDBInfoConRef conRef = XUINetProfileActivity.networkProfileList.ConRef;
        LinearLayout form = form();
        addField(form, "Network profile name", conRef.NAP.NetworkProfileName, false, new FieldSetter() {
            public void set(String value) {
                conRef.NAP.NetworkProfileName = value;
                XUINetProfileActivity.setDirty(1);
            }
        });
        addField(form, "Address", conRef.NAP.Addr, false, new FieldSetter() {
            public void set(String value) {
                conRef.NAP.Addr = value;
                XUINetProfileActivity.setDirty(1);
            }
        });
        addField(form, "Proxy address", conRef.PX.Addr, false, new FieldSetter() {
            public void set(String value) {
                conRef.PX.Addr = value;
                XUINetProfileActivity.setDirty(1);
            }
        });
        // The port is shown as its decimal text, e.g. 8080 as "8080".
        addField(form, "Proxy port", String.valueOf(conRef.PX.nPortNbr), false, new FieldSetter() {
            public void set(String value) {
                try {
                    // The text is trimmed before parsing, so " 8080 " stores 8080; empty or
                    // non-numeric text throws and leaves both the port and the dirty flag
                    // unchanged.
                    conRef.PX.nPortNbr = Integer.parseInt(value.trim());
                    XUINetProfileActivity.setDirty(1);
                } catch (NumberFormatException e) {
                    // keeps the last valid port while the field holds no number
                }
            }
        });
        addField(form, "PAP ID", conRef.NAP.Auth.PAP_ID, false, new FieldSetter() {
            public void set(String value) {
                conRef.NAP.Auth.PAP_ID = value;
                XUINetProfileActivity.setDirty(1);
            }
        });
        // The secret is the only field passed true.
        addField(form, "PAP secret", conRef.NAP.Auth.PAP_Secret, true, new FieldSetter() {
            public void set(String value) {
                conRef.NAP.Auth.PAP_Secret = value;
                XUINetProfileActivity.setDirty(1);
            }
        });
        return scroll(form);
    }
}
