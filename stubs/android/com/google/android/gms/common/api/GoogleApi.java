package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google Play services' GoogleApi: the base of a client bound to one API, holding the context (the
 * application's, or the activity it is tied to), the API, its options and the settings it was made with.
 */
public abstract class GoogleApi<O> {
    private final Context context;
    private final Api<O> api;
    private final O options;
    private final Settings settings;

    /** How a client is set up; the stand-in has no options to set. */
    public static class Settings {
    }

    protected GoogleApi(Context context, Api<O> api, O options, Settings settings) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.api = api;
        this.options = options;
        this.settings = settings;
    }

    protected GoogleApi(Activity activity, Api<O> api, O options, Settings settings) {
        this.context = activity;
        this.api = api;
        this.options = options;
        this.settings = settings;
    }
}
