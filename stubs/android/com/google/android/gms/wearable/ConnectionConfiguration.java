package com.google.android.gms.wearable;

/** Stand-in for Google Play services' ConnectionConfiguration: one named wearable connection setting (a type only). */
public final class ConnectionConfiguration {
    private ConnectionConfiguration() {
    }
}
