// Stand-in for the BLE lock SDK's result callback: 0 is success, a negative code an error.
package com.norrerix.tbitblesdk.protocol.callback;

public interface ResultCallback {
    void onResult(int resultCode);
}
