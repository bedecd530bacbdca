/*
 * Supplies the admin main screen's preference click actions. The update listener sends a
 * package-targeted broadcast. The master key listener shows an input dialog whose text is
 * published to a LiveData watched by a hidden command executor. The local test listener runs an
 * executor directly with its own key. startActivityIfAllowed launches activities only after the
 * agent has initialized successfully.
 */
package com.dorbevia.fotaagent.enabler.ui.admin.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.Preference;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.InitExecutor;
import com.dorbevia.fotaagent.enabler.ui.admin.main.AdminMainContractor;
import com.dorbevia.fotaagent.enabler.ui.admin.model.hiddencommand.HiddenCommandExecutor;
import com.wssyncmldm.R;

public class AdminMainModel extends AdminModel
{
    /**
     * Holds the last master key dialog entry; each setValue triggers the observer registered in
     * the constructor.
     */
    private final MutableLiveData<String> masterkey = new MutableLiveData<>();

    public AdminMainModel( Context context ) {
        super( context );

        HiddenCommandExecutor hiddenCommandExecutor = new HiddenCommandExecutor( context );
        // observeForever has no lifecycle owner, so every value set reaches the executor
        // regardless of screen state.
        masterkey.observeForever( hiddenCommandExecutor::execute );
    }

    public static void startActivityIfAllowed( Class<? extends Activity> activityClass, Context context ) {
        // Shows a short toast and launches nothing until initialization has succeeded.
        if ( !InitExecutor.get().isInitializedSuccessfully() ) {
            Toast.makeText( context, "Dm Not Init", Toast.LENGTH_SHORT ).show();
            return;
        }

        context.startActivity( new Intent( context, activityClass ) );
    }

    public Preference.OnPreferenceClickListener createUpdatePrefClickListener( ) {
        return preference -> {
            String key = preference.getKey();
            // Clicks on other keys do nothing, yet the listener still returns true, marking the
            // click as handled.
            if ( AdminMainContractor.IDM_KEY_SOFTWARE_UPDATE.equals( key ) ) {
                // Targets one package and includes stopped packages, so the broadcast can reach
                // that app even when it is in the stopped state.
                Intent intent = new Intent( "sec.fota.action.SOFTWARE_UPDATE" )
                        .setPackage( "com.wssyncmldm" )
                        .addFlags( Intent.FLAG_INCLUDE_STOPPED_PACKAGES );
                context.sendBroadcast( intent );

            }
            return true;
        };
    }

    public Preference.OnPreferenceClickListener createMasterKeyClickListener( ) {
        return preference -> {
            String key = preference.getKey();
            if ( AdminMainContractor.IDM_KEY_MASTER_KEY.equals( key ) ) {
                this.createMasterKeyDialogBuilder().show();
            }
            return true;
        };
    }

    private AlertDialog.Builder createMasterKeyDialogBuilder( ) {
        View view = LayoutInflater.from( this.context ).inflate( R.layout.dialog_input, null );

        ( (AppCompatTextView) view.findViewById( R.id.input_text ) ).setText( context.getString( R.string.keystringnotice ) );
        AppCompatEditText editText = view.findViewById( R.id.input_edit );

        return new AlertDialog.Builder( this.context )
                .setTitle( "Device management" )
                .setView( view )
                .setNeutralButton( R.string.STR_BTN_OK, ( dialogInterface, i ) -> {
                    // Only surrounding whitespace is removed; an empty entry is still passed on.
                    String input = editText.getText().toString().trim();
                    IDMDebug.I( "key event occurred on Dialog" );
                    // Dialog button callbacks run on the main thread, so setValue is used here
                    // rather than postValue.
                    this.masterkey.setValue( input );
                } );
    }

    public Preference.OnPreferenceClickListener createLocaltestClickListener( ) {
        return preference -> {
            String key = preference.getKey();
            if ( AdminMainContractor.IDM_KEY_LOCALTEST.equals( key ) ) {
                // Creates a fresh executor on each click, separate from the one observing
                // masterkey, and passes it the key itself.
                HiddenCommandExecutor hiddenCommandExecutor = new HiddenCommandExecutor( context );
                hiddenCommandExecutor.execute( key );
            }
            return true;
        };
    }
}
