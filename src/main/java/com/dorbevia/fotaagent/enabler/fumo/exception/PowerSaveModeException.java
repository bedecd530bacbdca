/*
 * Checked exception with only the implicit no-argument constructor and no state.
 */
package com.dorbevia.fotaagent.enabler.fumo.exception;

public class PowerSaveModeException extends Exception {
}
