/*
 * A model only names the layout resource to inflate.
 */
package com.dorbevia.fotaagent.enabler.ui;

/**
 * Content a container inflates inside itself.
 */
public interface ContentInjector {
    interface Model {
        int getLayoutId();
    }
}
