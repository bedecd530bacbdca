/*
 * Loads the native "syncmldm" library when the class initializes and exposes its native getDBkey
 * call.
 */
package com.rensabex;

public class XJNIAdapter {
	static {
		System.loadLibrary("syncmldm");
	}

	public static native String getDBkey();
}
