// Stand-in for the BLE lock SDK's protocol adapter base: the app hands one to TbitBle.initialize; the
// simulated lock needs nothing from it.
package com.norrerix.tbitblesdk.protocol;

public abstract class ProtocolAdapter {
}
