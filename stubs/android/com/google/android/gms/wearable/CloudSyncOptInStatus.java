package com.google.android.gms.wearable;

/** Stand-in for Google Play services' CloudSyncOptInStatus: whether cloud sync was offered and taken (a type only). */
public final class CloudSyncOptInStatus {
    private CloudSyncOptInStatus() {
    }
}
