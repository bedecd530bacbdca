/*
 * Builds a LinearLayout that inflates a fixed rounded frame into itself and, when a Model is
 * supplied, inflates the model's layout into the frame's inner group with id custom_content. All
 * constructors funnel into the five-argument one. Only the Model constructor passes a non-null
 * model, so views created from XML get the empty frame.
 */
package com.dorbevia.fotaagent.enabler.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.ui.ContentInjector.Model;
import com.wssyncmldm.R;

import java.util.Objects;

public class CustomRoundedContainer extends LinearLayout {

    /**
     * Inner group found by id after the frame is added; it receives the model's layout.
     */
    ViewGroup customRoundedView;

    public CustomRoundedContainer(Context context) {
        this(context, (AttributeSet) null);
    }

    public CustomRoundedContainer(Context context, Model model) {
        this(context, null, 0, 0, model);
    }

    public CustomRoundedContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRoundedContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CustomRoundedContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr, defStyleRes, null);
    }

    public CustomRoundedContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, Model model) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, model);
    }

    private void initView(Context context, Model model) {
        LayoutInflater layoutInflater = (LayoutInflater) Objects.requireNonNull(getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Inflated with attachToRoot false and then added explicitly, so the findViewById call
        // below can reach the frame's children.
        View view = layoutInflater.inflate(R.layout.custom_rounded_container, this, false);
        addView(view);
        customRoundedView = findViewById(R.id.custom_content);
        inflateCustomView(context, model);
    }

    private void inflateCustomView(Context context, Model model) {
        if (model == null) {
            IDMDebug.W("custom view is not inflated because model is null");
            return;
        }
        // Attaches the model's layout as children of customRoundedView.
        View.inflate(context, model.getLayoutId(), customRoundedView);
    }

}
