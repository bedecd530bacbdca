/*
 * Wires the admin main screen: the constructor registers itself with the view and builds a model,
 * and postInit then hands the view one model-made click listener per preference.
 */
package com.dorbevia.fotaagent.enabler.ui.admin.main;

import android.content.Context;

import com.dorbevia.fotaagent.enabler.ui.admin.model.AdminMainModel;

public class AdminMainPresenter implements AdminMainContractor.Presenter {

    private final AdminMainContractor.View view;
    private final AdminMainModel model;

    AdminMainPresenter( AdminMainContractor.View view, Context context ) {
        this.view = view;
        this.view.setPresenter( this );

        this.model = new AdminMainModel( context );
    }

    @Override
    public void postInit() {
        // Call only after construction; each call asks the model for new listener instances.
        this.view.setUpdatePrefClickListener( this.model.createUpdatePrefClickListener() );
        this.view.setMasterKeyClickListener( this.model.createMasterKeyClickListener() );
        this.view.setLocaltestClickListener( this.model.createLocaltestClickListener() );
    }
}
