/*
 * Shows the operator code, the China flag and the unpack flag in one text view built in code, with
 * no layout resource.
 */
package com.samsung.android.fotaagent.common.feature;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the features the agent runs with, as the build and the vendor configuration give them.
 */
public class FeatureInjectionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        // The padding is in pixels, 32 on each side.
        view.setPadding(32, 32, 32, 32);
        // The values are read once here, so a change shows only when the activity is created
        // again.
        view.setText("Operator : " + OperatorFeature.getOperator()
                + "\nChina country : " + OperatorFeature.isChinaCountryFeature()
                + "\nUnpack device : " + FloatingFeature.isUnpackDevice());
        setContentView(view);
    }
}
