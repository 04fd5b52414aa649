// Stand-in for the BLE lock SDK's byte helpers.
package com.norrerix.tbitblesdk.bluetooth.util;

public final class ByteUtil {
    private ByteUtil() {
    }

    public static byte[] byteArrayToUnBoxed(Byte[] boxed) {
        byte[] bytes = new byte[boxed.length];
        for (int i = 0; i < boxed.length; i++) bytes[i] = boxed[i];
        return bytes;
    }
}
