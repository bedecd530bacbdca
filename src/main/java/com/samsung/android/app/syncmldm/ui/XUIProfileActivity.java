/*
 * Edits three server profiles read from XDB record 2, each in its own action-bar tab, with the tab
 * for the launching profileIndex selected. Saving, from menu item 0 or the back key, normalises
 * each profile's server URL into address, port and protocol, copies these into the _Org fields and
 * writes each profile. When the DM info is loaded, it also writes the profile list and the
 * selected index. The statics saving and tabIndex show which profile is being written while
 * saveProfiles runs, and openNetworkProfileActivity switches to XUINetProfileActivity with the
 * same index.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.samsung.android.app.syncmldm.XDMService;
import com.samsung.android.app.syncmldm.db.file.XDBProfileInfo;
import com.samsung.android.app.syncmldm.db.file.XDBUrlInfo;
import com.samsung.android.app.syncmldm.interfaces.XDMInterface;

public class XUIProfileActivity extends Activity
    implements XDMInterface
{
    /**
     * saving is true only inside the save loop, and tabIndex then names the profile being written;
     * both are exposed through the getters below.
     */
    static boolean saving = false;
    static int tabIndex = 0;
    static int profileIndex = 0;
    /**
     * setupTabs and saveProfiles index positions 0 to 2 directly, so the array read in onCreate
     * must hold at least three entries.
     */
    public static XDBProfileInfo profiles[];
    private static Context context = null;
    private static Activity activity = null;

    public static boolean isSaving()
    {
        return saving;
    }

    public static int getTabIndex()
    {
        return tabIndex;
    }

    /**
     * Relies on context and activity having been set by onCreate; before that they are null.
     */
    static void openNetworkProfileActivity()
    {
        Intent intent = new Intent(context, XUINetProfileActivity.class);
        intent.putExtra("profileIndex", profileIndex);
        context.startActivity(intent);
        activity.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The ids match the menu built below: 0 saves and closes, 1 closes without saving, and 2
        // shows a yes/no dialog about the network profile.
        switch(item.getItemId())
        {
            case 0:
                saveProfiles();
                finish();
                break;
            case 1:
                finish();
                break;
            case 2:
            {
                FragmentManager fm = getFragmentManager();
                NetworkProfileEditYesNoDialog dialog = NetworkProfileEditYesNoDialog.newInstance(1);
                dialog.show(fm, "DIALOG_NETWORK_PROFILE_EDIT_YES_NO");
            }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(0, 0, 0, "SAVE").setIcon(android.R.drawable.ic_menu_save);
        menu.add(0, 1, 0, "revert").setIcon(android.R.drawable.ic_menu_revert);
        menu.add(0, 2, 0, "Edit Network Info").setIcon(android.R.drawable.ic_menu_edit);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        com.samsung.android.app.fotaclient.log.AppLog.Logger.info("");
        context = this;
        activity = this;
        profileIndex = getIntent().getIntExtra("profileIndex", 0);
        // This array is replaced by the result of the read on the next line.
        profiles = new XDBProfileInfo[3];
        profiles = (XDBProfileInfo[])(XDBProfileInfo[])com.samsung.android.app.syncmldm.db.file.XDB.read(2);
        // When the read returns null, the empty statement leaves the activity open with no tabs
        // built.
        if(profiles == null);
        else
            setupTabs(profileIndex);
    }

    private void setupTabs(int index)
    {
        ActionBar actionBar = getActionBar();
        // tab navigation
        actionBar.setNavigationMode(2);
        ActionBar.TabListener tabListener = null;
        android.app.ActionBar.Tab tab = actionBar.newTab();
        tab.setText(profiles[0].ProfileName);
        tab.setContentDescription(profiles[0].ProfileName);
        tab.setTag("tab1");
        tabListener = new ProfileTabListener(this, ProfileFragment.class.getName());
        tab.setTabListener(tabListener);
        actionBar.addTab(tab);
        android.app.ActionBar.Tab tab2 = actionBar.newTab();
        tab2.setText(profiles[1].ProfileName);
        tab2.setContentDescription(profiles[1].ProfileName);
        tab2.setTag("tab2");
        tab2.setTabListener(new ProfileTabListener(this, ProfileFragment.class.getName()));
        actionBar.addTab(tab2);
        android.app.ActionBar.Tab tab3 = actionBar.newTab();
        tab3.setText(profiles[2].ProfileName);
        tab3.setContentDescription(profiles[2].ProfileName);
        tab3.setTag("tab3");
        tab3.setTabListener(new ProfileTabListener(this, ProfileFragment.class.getName()));
        actionBar.addTab(tab3);
        // Index 0 and 1 select the first two tabs; any other value, such as 2, 5 or -1, selects
        // the third.
        if(index == 0)
            tab.select();
        else
        if(index == 1)
            tab2.select();
        else
            tab3.select();
    }

    private void saveProfiles()
    {
        int tab;
        for(tab = 0; tab < 3; tab++)
        {
            com.samsung.android.app.fotaclient.log.AppLog.Logger.debug((new StringBuilder("Tab : ")).append(String.valueOf(tab)).toString());
            // The parsed pURL replaces ServerUrl, and the parsed address, port and protocol fill
            // the server fields.
            XDBUrlInfo urlInfo = unnamed.UrlParser.parseUrl(profiles[tab].ServerUrl);
            String iPAddress = urlInfo.pAddress;
            int iPort = urlInfo.nPort;
            String iProtocol = urlInfo.pProtocol;
            profiles[tab].ServerUrl = urlInfo.pURL;
            profiles[tab].ServerIP = iPAddress;
            profiles[tab].ServerPort = iPort;
            profiles[tab].Protocol = iProtocol;
            // The _Org copies are taken after normalisation, so they equal the values about to be
            // saved.
            profiles[tab].ServerUrl_Org = profiles[tab].ServerUrl;
            profiles[tab].ServerIP_Org = profiles[tab].ServerIP;
            profiles[tab].ServerPort_Org = profiles[tab].ServerPort;
            profiles[tab].Protocol_Org = profiles[tab].Protocol;
            // Set on each pass before saveProfileInfo, so that during each write isSaving returns
            // true and getTabIndex names the profile being written.
            saving = true;
            tabIndex = tab;
            com.samsung.android.app.syncmldm.db.file.XDB.saveProfileInfo(profiles[tab]);
            // The name is copied into the in-memory profile list only when that list is loaded.
            if(com.samsung.android.app.syncmldm.db.file.XDB.dmInfo != null && com.samsung.android.app.syncmldm.db.file.XDB.dmInfo.tProfileList != null)
                com.samsung.android.app.syncmldm.db.file.XDB.dmInfo.tProfileList.ProfileName[tab] = profiles[tab].ProfileName;
        }

        saving = false;
        com.samsung.android.app.fotaclient.log.AppLog.Logger.debug((new StringBuilder("iTapIndex=")).append(profileIndex).toString());
        // Without the DM info, its profile list and its NVM info, the list and index are not
        // persisted and "Saved" is not shown, even though each profile was already written.
        if(com.samsung.android.app.syncmldm.db.file.XDB.dmInfo != null && com.samsung.android.app.syncmldm.db.file.XDB.dmInfo.tProfileList != null && com.samsung.android.app.syncmldm.db.file.XDB.dmInfo.NVMSyncMLDMInfo != null)
        {
            com.samsung.android.app.fotaclient.log.AppLog.Logger.info("Save to database...");
            com.samsung.android.app.syncmldm.db.file.XDB.dmInfo.tProfileList.Profileindex = profileIndex;
            // The NVM info and its ConRef are reloaded from storage before the list is saved,
            // replacing the in-memory copies.
            com.samsung.android.app.syncmldm.db.file.XDB.dmInfo.NVMSyncMLDMInfo = com.samsung.android.app.syncmldm.db.file.XDB.readSyncMLDMInfo();
            if(com.samsung.android.app.syncmldm.db.file.XDB.dmInfo.NVMSyncMLDMInfo != null)
                com.samsung.android.app.syncmldm.db.file.XDB.dmInfo.NVMSyncMLDMInfo.ConRef = com.samsung.android.app.syncmldm.db.file.XDB.readConRef();
            com.samsung.android.app.syncmldm.db.file.XDB.saveProfileList(com.samsung.android.app.syncmldm.db.file.XDB.dmInfo.tProfileList);
            com.samsung.android.app.syncmldm.db.file.XDB.saveProfileIndex(profileIndex);
            XDMService.sendUiMessage("Saved", 0);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Leaving with the back key always saves all three profiles, and the key event still goes
        // on to the superclass afterwards.
        switch(event.getKeyCode())
        {
            // back key
            case 4:
                saveProfiles();
                finish();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }
}
