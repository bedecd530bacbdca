/*
 * Base for the companion button strategies. It stores the label and operation given at
 * construction and returns them through final getters. Its static helpers resolve resource strings
 * through the application context, so subclasses that call them in a constructor need that context
 * to be available.
 */
package com.dorbevia.fotaagent.enabler.ui.dialog.model.companionbuttonstrategy;

import android.content.Context;

import com.dorbevia.fotaagent.IDMApplication;

abstract class AbstractCompanionButtonStrategy implements CompanionButtonStrategy {
    private final String text;
    private final CompanionButtonOperation operation;

    AbstractCompanionButtonStrategy(
            final String text,
            final CompanionButtonOperation operation) {

        this.text = text;
        this.operation = operation;
    }

    @Override
    public final String getText() {
        return text;
    }

    @Override
    public final CompanionButtonOperation getOperation() {
        return operation;
    }

    static String getString(int id) {
        return getContext().getString(id);
    }

    static Context getContext() {
        return IDMApplication.idmGetContext();
    }
}
