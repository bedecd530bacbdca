/*
 * Builds the admin list of mockable features in code, with one tappable row per feature. After
 * every change all rows are rebuilt, so each shown value is read again from the stored mock value
 * rather than kept in the view.
 */
package com.dorbevia.fotaagent.enabler.ui.admin.feature;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.wssyncmldm.R;

/**
 * Lists the mockable features with their mocked entry; a tap picks another entry or clears it.
 */
public class AdminFeatureAndActionActivity extends AppCompatActivity {
    private final AdminFeatureViewModel viewModel = new AdminFeatureViewModel();
    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
        refresh();
    }

    private void refresh() {
        list.removeAllViews();
        for (AdminFeatureViewModel.Feature feature : viewModel.getFeatures()) {
            TextView row = new TextView(this);
            row.setPadding(32, 32, 32, 32);
            // A stored value n shows entries[n - 1]; for example, a stored 2 with entries {A, B}
            // shows B. A feature that is not set shows the not-set text.
            row.setText(feature.getPrefKey() + " : "
                    + (feature.isSet() ? feature.getEntries()[feature.getMockValue() - 1] : getString(R.string.STR_ADMIN_FEATURE_NOT_SET)));
            row.setOnClickListener(v -> choose(feature));
            list.addView(row);
        }
    }

    private void choose(AdminFeatureViewModel.Feature feature) {
        new AlertDialog.Builder(this)
                .setTitle(feature.getPrefKey())
                .setSingleChoiceItems(feature.getEntries(), feature.getMockValue() - 1, (dialog, which) -> {
                    feature.setMockValue(which + 1);
                    dialog.dismiss();
                    refresh();
                })
                .setNeutralButton(R.string.STR_ADMIN_FEATURE_CLEAR, (dialog, which) -> {
                    // Storing 0 marks the feature as not mocked, and the refreshed row shows the
                    // not-set text.
                    feature.setMockValue(0);
                    refresh();
                })
                .show();
    }
}
