// Stand-in for the BLE lock SDK's command callback that only passes the result code on.
package com.norrerix.tbitblesdk.Bike.services.command.callback;

import com.norrerix.tbitblesdk.protocol.Packet;
import com.norrerix.tbitblesdk.protocol.callback.PacketCallback;
import com.norrerix.tbitblesdk.protocol.callback.ResultCallback;

public class SimpleCommonCallback implements ResultCallback, PacketCallback {
    private final ResultCallback resultCallback;

    public SimpleCommonCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onResult(int resultCode) {
        resultCallback.onResult(resultCode);
    }

    @Override
    public void onPacketReceived(Packet packet) {
    }
}
