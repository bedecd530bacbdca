/*
 * Holds two public string constants, paired as a key and its value, that other classes read.
 */
package com.samsung.android.fotaagent.network.request;

/** The OAuth consumer the app signs its update-server requests as. */
public class FOTADef {
    public static final String REGI_KEY = "fotaclient";
    public static final String REGI_VALUE = "fotaclient-secret";
}
