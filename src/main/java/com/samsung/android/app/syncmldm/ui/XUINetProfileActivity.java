/*
 * Lets the user edit the stored connection reference (network access point and proxy address) and
 * save it back. onCreate first checks that network profile row 1 exists, then reads the connection
 * record into the static networkProfileList and builds one action-bar tab whose listener shows
 * NetProfileFragment. Saving, from the menu or the back key, works out the proxy flag, writes the
 * connection to XDB and to the network settings, then reloads XUIMainActivity.networkSettings. The
 * static context and activity let openProfileActivity run without an instance, passing the current
 * profile index to XUIProfileActivity, which switches back the same way.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.samsung.android.app.syncmldm.XDMService;
import com.samsung.android.app.syncmldm.db.file.XDBNetworkProfileList;

import unnamed.AutoInstallHelper;
import unnamed.DefaultDmSettings;
import unnamed.DefaultNetworkProfile;
import unnamed.NetworkSettingsHolder;

/**
 * Editor for the network profile's connection reference. All state is static, so it is shared by
 * every instance and outlives any one activity, but for the screen's own references (cleared at destroy).
 */
public class XUINetProfileActivity extends Activity
{
    private static boolean dirty = false;
    static XDBNetworkProfileList networkProfileList;
    static int currentTab = 0;

    private static Context context = null;
    private static Activity activity = null;
    /**
     * Comes from the launching intent, 0 when the extra is absent, and is passed on unchanged to
     * the other editor.
     */
    private static int profileIndex;

    public static boolean isDirty()
    {
        return dirty;
    }

    /**
     * Only 0 clears the flag; any other value, such as 1 or -1, sets it.
     */
    public static void setDirty(int flag)
    {
        if(flag == 0)
            dirty = false;
        else
            dirty = true;
    }

    /**
     * Passes the current profile index to the profile editor and closes this screen. context and
     * activity are set in onCreate and cleared in onDestroy, so this needs a live instance.
     */
    static void openProfileActivity()
    {
        Intent intent = new Intent(context, XUIProfileActivity.class);
        intent.putExtra("profileIndex", profileIndex);
        context.startActivity(intent);
        activity.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The ids match those added in onCreateOptionsMenu: 0 saves and closes, 1 closes without
        // saving, and 2 shows a yes/no dialog built with 1 instead of switching screens directly.
        switch(item.getItemId())
        {
            case 0:
                saveProfile();
                finish();
                break;
            case 1:
                finish();
                break;
            case 2:
            {
                FragmentManager fm = getFragmentManager();
                ProfileEditYesNoDialog dialog = ProfileEditYesNoDialog.newInstance(1);
                dialog.show(fm, "DIALOG_PROFILE_EDIT_YES_NO");
            }
                break;
        }
        // Handled items still go on to the superclass, and its result is what gets returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(0, 0, 0, "SAVE").setIcon(android.R.drawable.ic_menu_save);
        menu.add(0, 1, 0, "Revert").setIcon(android.R.drawable.ic_menu_revert);
        menu.add(0, 2, 0, "Edit Profile Info").setIcon(android.R.drawable.ic_menu_edit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        profileIndex = getIntent().getIntExtra("profileIndex", 0);
        // Every open marks the screen dirty, whether or not anything is edited later.
        dirty = true;

        // Without row 1 the screen reports the problem and closes before reading, so
        // networkProfileList keeps whatever value it held before.
        if(!com.samsung.android.app.syncmldm.db.sql.NetworkProfileTable.exists(1L))
        {

            com.samsung.android.app.syncmldm.XDMService.sendUiMessage("Please Setting APN", 0);
            finish();
            return;
        } else
        {
            // This empty instance is replaced by the result of the read on the next line.
            networkProfileList = new XDBNetworkProfileList();
            // The stored connection is read afresh, so edits reach the one in use only on Save.
            networkProfileList = (XDBNetworkProfileList) com.samsung.android.app.syncmldm.db.file.XDB.read(1);
            ActionBar actionBar = getActionBar();
            // tab navigation
            actionBar.setNavigationMode(2);
            ActionBar.TabListener tabListener = null;
            // There is only one tab, named from XUIMainActivity.networkSettings, which must be
            // non-null here.
            String tabName = XUIMainActivity.networkSettings.profileName;
            android.app.ActionBar.Tab tab = actionBar.newTab();
            tab.setText(tabName);
            tab.setContentDescription(tabName);
            tab.setIcon(getResources().getDrawable(android.R.drawable.btn_star_big_on));
            tab.setTag("tab1");
            tabListener = new NetProfileTabListener(this, NetProfileFragment.class.getName());
            tab.setTabListener(tabListener);
            actionBar.addTab(tab);
            return;
        }
    }

    @Override
    protected void onDestroy()
    {
        // Only the instance that last set the statics clears them, so destroying an older instance
        // leaves a newer one's references in place.
        if(activity == this)
        {
            context = null;
            activity = null;
        }
        super.onDestroy();
    }

    private void saveProfile()
    {
        if(TextUtils.isEmpty(networkProfileList.ConRef.PX.Addr) || "0.0.0.0".compareTo(networkProfileList.ConRef.PX.Addr) == 0)
            networkProfileList.ConRef.bProxyUse = false;
        else
            networkProfileList.ConRef.bProxyUse = true;
        // The in-memory DM info now refers to the same ConRef object as networkProfileList, so
        // changes made through either reference reach both; saveConRef then persists it.
        com.samsung.android.app.syncmldm.db.file.XDB.dmInfo.NVMSyncMLDMInfo.ConRef = networkProfileList.ConRef;
        com.samsung.android.app.syncmldm.db.file.XDB.saveConRef(com.samsung.android.app.syncmldm.db.file.XDB.dmInfo.NVMSyncMLDMInfo.ConRef);
        // the network profile row too, which the menu loads the connection from
        NetworkSettingsHolder settings = new NetworkSettingsHolder(this);
        settings.dmSettings = new DefaultDmSettings();
        settings.networkProfile = new DefaultNetworkProfile();
        // Only the NAP address comes from the edited connection; the DM settings and network
        // profile are new default objects.
        settings.profileAddress = networkProfileList.ConRef.NAP.Addr;
        AutoInstallHelper.saveNetworkSettings(settings);
        // Reloading refreshes the shared holder whose profileName onCreate uses to label the tab.
        XUIMainActivity.networkSettings = (NetworkSettingsHolder) XDMService.loadNetworkSettings();
        XDMService.sendUiMessage("Saved", 0);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Leaving with the back key always saves, unlike Revert, and the key event still goes on
        // to the superclass afterwards.
        switch(event.getKeyCode())
        {
            // back key
            case 4:
                saveProfile();
                finish();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }
}
