// Stand-in for the BLE lock SDK's reply packet.
package com.norrerix.tbitblesdk.protocol;

public class Packet {
    private final PacketValue packetValue;

    public Packet(PacketValue packetValue) {
        this.packetValue = packetValue;
    }

    public PacketValue getPacketValue() {
        return packetValue;
    }

    @Override
    public String toString() {
        return "Packet{" + packetValue + "}";
    }
}
