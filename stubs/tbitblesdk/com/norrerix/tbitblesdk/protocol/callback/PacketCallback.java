// Stand-in for the BLE lock SDK's callback for the lock's reply to a command.
package com.norrerix.tbitblesdk.protocol.callback;

import com.norrerix.tbitblesdk.protocol.Packet;

public interface PacketCallback {
    void onPacketReceived(Packet packet);
}
