// Stand-in for the BLE lock SDK's lock state; systemState[0] is 1 while the lock is locked, 0 while unlocked.
package com.norrerix.tbitblesdk.Bike.model;

import java.util.Arrays;

public class BikeState {
    private final int[] systemState;

    public BikeState(int[] systemState) {
        this.systemState = systemState;
    }

    public int[] getSystemState() {
        return systemState;
    }

    @Override
    public String toString() {
        return "BikeState{systemState=" + Arrays.toString(systemState) + "}";
    }
}
