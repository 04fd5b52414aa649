// Stand-in for the BLE lock SDK's bike helpers: the machine number as the hex text a lock advertises.
package com.norrerix.tbitblesdk.Bike.util;

import java.nio.charset.StandardCharsets;

public final class BikeUtil {
    private BikeUtil() {
    }

    /** The machine number's ASCII bytes as upper-case hex, e.g. "12" gives "3132". */
    public static String encryptStr(String machineNO) {
        StringBuilder hex = new StringBuilder();
        for (byte b : machineNO.getBytes(StandardCharsets.US_ASCII)) hex.append(String.format("%02X", b));
        return hex.toString();
    }
}
