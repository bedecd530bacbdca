package com.samsung.android.app.syncmldm.interfaces;

public interface XDMInterface {

}
