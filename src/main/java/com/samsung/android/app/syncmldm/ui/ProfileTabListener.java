/*
 * Creates an editor fragment for a tab each time it is selected and removes it when the tab loses
 * selection, so only one editor sits in the activity's content view. The new fragment gets the
 * tab's position under ARG_INDEX, which ProfileFragment uses as its profile index.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

/** A profile tab: selecting it shows the editor fragment of the tab's profile (its position). */
public class ProfileTabListener implements ActionBar.TabListener {

    static final String ARG_INDEX = "index";

    private final Activity activity;
    private final String fragmentClassName;
    /**
     * The fragment this tab put in; it is null while the tab is not selected.
     */
    private Fragment fragment;

    public ProfileTabListener(Activity activity, String fragmentClassName) {
        this.activity = activity;
        this.fragmentClassName = fragmentClassName;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, tab.getPosition());
        // The fragment is instantiated by class name, so that class needs a public no-argument
        // constructor.
        fragment = Fragment.instantiate(activity, fragmentClassName, args);
        // The tag is the tab's tag as text, so a tab without one is tagged "null".
        ft.replace(android.R.id.content, fragment, String.valueOf(tab.getTag()));
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (fragment != null) {
            // Removing the editor keeps the edits, because its fields have already written them
            // into the profile.
            ft.remove(fragment);
            fragment = null;
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
