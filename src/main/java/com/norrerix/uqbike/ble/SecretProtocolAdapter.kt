package com.norrerix.uqbike.ble

import com.norrerix.tbitblesdk.protocol.ProtocolAdapter

/**
 * The lock protocol that App hands to the BLE SDK at start. Each connection's key comes from the
 * server (SecretKeyInfo), so the adapter holds none of its own.
 */
class SecretProtocolAdapter : ProtocolAdapter()
