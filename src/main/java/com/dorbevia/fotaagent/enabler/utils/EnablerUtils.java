package com.dorbevia.fotaagent.enabler.utils;

public class EnablerUtils {

    /**
     * Download results to the FUMO result codes reported to the DM server: 1 success, 2 user
     * cancel, 3 download failed over the network, 4 out of memory, 5 bad package, else a server
     * error.
     */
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
