package com.google.android.gms.wearable;

/** Stand-in for Google Play services' Node: a device connected over the wearable link. */
public interface Node {
    String getDisplayName();

    String getId();
}
