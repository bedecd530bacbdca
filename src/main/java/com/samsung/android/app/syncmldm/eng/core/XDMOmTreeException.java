/*
 * A checked exception with no message or fields of its own.
 */
package com.samsung.android.app.syncmldm.eng.core;

public class XDMOmTreeException extends Exception{

    private static final long serialVersionUID = 1L;
}
