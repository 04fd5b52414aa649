// Stand-in for a bike's Bluetooth lock: the one simulated lock that TbitBle talks to. A test or a run
// places it in range with its machine number and key, and reads or sets its state here.
package com.norrerix.tbitblesdk.Bike;

import com.norrerix.tbitblesdk.Bike.model.BikeState;

public final class SimulatedLock {
    private static String machineNO;
    private static String secretKey;
    private static boolean locked = true;
    private static boolean moving;
    private static boolean connected;

    private SimulatedLock() {
    }

    /** Puts the lock in range: it answers to this machine number and accepts only this key. */
    public static void place(String machineNO, String secretKey, boolean locked) {
        SimulatedLock.machineNO = machineNO;
        SimulatedLock.secretKey = secretKey;
        SimulatedLock.locked = locked;
        moving = false;
        connected = false;
    }

    /** Takes the lock out of range, dropping any connection. */
    public static void remove() {
        machineNO = null;
        connected = false;
    }

    public static boolean isLocked() {
        return locked;
    }

    /** A moving bike refuses to lock (-3002). */
    public static void setMoving(boolean moving) {
        SimulatedLock.moving = moving;
    }

    public static boolean isConnected() {
        return connected;
    }

    static int connect(String machineNO, String key) {
        connected = false;
        if (SimulatedLock.machineNO == null || !SimulatedLock.machineNO.equals(machineNO)) return TbitBle.DEVICE_NOT_FOUND;
        if (!secretKey.equals(key)) return TbitBle.ILLEGAL_KEY;
        connected = true;
        return TbitBle.SUCCEED;
    }

    static void disconnect() {
        connected = false;
    }

    static int setLocked(boolean lock) {
        if (!connected) return TbitBle.TIMEOUT;
        if (lock && moving) return TbitBle.MOTION_STATE;
        locked = lock;
        return TbitBle.SUCCEED;
    }

    static BikeState state() {
        return new BikeState(new int[]{locked ? 1 : 0});
    }
}
