/*
 * Admin model subclass that adds nothing beyond holding the context.
 */
package com.dorbevia.fotaagent.enabler.ui.admin.model;

import android.content.Context;

public class AdminFeatureModel extends AdminModel
{
    public AdminFeatureModel( Context context ) { super( context ); }
}
