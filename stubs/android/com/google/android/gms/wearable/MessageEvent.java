package com.google.android.gms.wearable;

/** Stand-in for Google Play services' MessageEvent: one message received from a connected node. */
public interface MessageEvent {
    String getPath();

    int getRequestId();

    byte[] getData();
}
