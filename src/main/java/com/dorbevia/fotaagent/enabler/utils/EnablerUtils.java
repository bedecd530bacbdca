/*
 * Translates a download result code into the DM result string sent on: codes 1 to 5 each map to
 * their own string, and every other value, such as 0 or 6, gives "500".
 */
package com.dorbevia.fotaagent.enabler.utils;

public class EnablerUtils {

    public static String idmDlResultCodeConvertToDmResultCode(int dlResultCode) {
        switch (dlResultCode) {
            case 1:
                return "200";
            case 2:
                return "401";
            case 3:
                return "503";
            case 4:
                return "501";
            case 5:
                return "402";
            default:
                return "500";
        }
    }
}
