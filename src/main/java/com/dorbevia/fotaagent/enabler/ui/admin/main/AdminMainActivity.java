/*
 * Shows AdminMainFragment as the whole content of the activity.
 */
package com.dorbevia.fotaagent.enabler.ui.admin.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts the admin preferences.
 */
public class AdminMainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment by itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new AdminMainFragment())
                    .commit();
        }
    }
}
