// Stand-in for the BLE lock SDK (com.norrerix.tbitblesdk), which reaches a bike's lock over Bluetooth:
// a plain stand-in that works on the one SimulatedLock and answers on the main thread, as the SDK does,
// with the SDK's result codes.
package com.norrerix.tbitblesdk.Bike;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norrerix.tbitblesdk.Bike.model.BikeState;
import com.norrerix.tbitblesdk.Bike.services.command.callback.SimpleCommonCallback;
import com.norrerix.tbitblesdk.Bike.services.command.callback.StateCallback;
import com.norrerix.tbitblesdk.protocol.Packet;
import com.norrerix.tbitblesdk.protocol.PacketValue;
import com.norrerix.tbitblesdk.protocol.ProtocolAdapter;
import com.norrerix.tbitblesdk.protocol.callback.PacketCallback;
import com.norrerix.tbitblesdk.protocol.callback.ResultCallback;

import java.util.Collections;

public final class TbitBle {
    public static final int SUCCEED = 0;
    public static final int TIMEOUT = -2;
    public static final int BLE_NOT_OPENED = -1001;
    public static final int BLE_NOT_SUPPORTED = -1002;
    public static final int DEVICE_NOT_FOUND = -2002;
    public static final int ILLEGAL_COMMAND = -3001;
    public static final int MOTION_STATE = -3002;
    public static final int ILLEGAL_KEY = -8001;

    /** Command 0x03, key 0x01: '1' (0x31) unlocks to ride on, '0' (0x30) locks for a stop. */
    private static final byte COMMAND_SET = 0x03;
    private static final byte KEY_LOCK = 0x01;

    private static Context context;

    private TbitBle() {
    }

    /**
     * The adapter argument is ignored in this stub, while the SDK uses it to set up its packet
     * protocol; only the application context is kept, for the Bluetooth check in bluetoothCode.
     */
    public static void initialize(Context ctx, ProtocolAdapter adapter) {
        context = ctx.getApplicationContext();
    }

    public static void connect(String machineNO, String key, ResultCallback resultCallback, StateCallback stateCallback) {
        post(() -> {
            int code = bluetoothCode();
            if (code == SUCCEED) code = SimulatedLock.connect(machineNO, key);
            resultCallback.onResult(code);
            if (code == SUCCEED) stateCallback.onStateUpdated(SimulatedLock.state());
        });
    }

    public static void lock(ResultCallback resultCallback) {
        post(() -> resultCallback.onResult(SimulatedLock.setLocked(true)));
    }

    public static void unlock(ResultCallback resultCallback) {
        post(() -> resultCallback.onResult(SimulatedLock.setLocked(false)));
    }

    public static void update(ResultCallback resultCallback, StateCallback stateCallback) {
        post(() -> {
            if (!SimulatedLock.isConnected()) {
                resultCallback.onResult(TIMEOUT);
                return;
            }
            resultCallback.onResult(SUCCEED);
            stateCallback.onStateUpdated(SimulatedLock.state());
        });
    }

    /** The state read from the connected lock, or null with no connection. */
    public static BikeState getState() {
        return SimulatedLock.isConnected() ? SimulatedLock.state() : null;
    }

    public static void commonCommand(byte commandId, byte key, Byte[] value, ResultCallback resultCallback,
                                     PacketCallback packetCallback) {
        // This stub never sends the command over Bluetooth: it accepts only the lock or unlock
        // command and builds its own reply packet, while the SDK passes on the lock's actual
        // reply.
        post(() -> {
            int code;
            if (!SimulatedLock.isConnected()) code = TIMEOUT;
            else if (commandId == COMMAND_SET && key == KEY_LOCK && value.length == 1 && (value[0] == '0' || value[0] == '1'))
                code = SimulatedLock.setLocked(value[0] == '0');
            else code = ILLEGAL_COMMAND;
            resultCallback.onResult(code);
            if (code == SUCCEED) {
                Byte[] reply = {(byte) (SimulatedLock.isLocked() ? 1 : 0)};
                packetCallback.onPacketReceived(new Packet(new PacketValue(commandId,
                        Collections.singletonList(new PacketValue.DataBean(key, reply)))));
            }
        });
    }

    public static void commonCommand(byte commandId, byte key, Byte[] value, SimpleCommonCallback callback) {
        commonCommand(commandId, key, value, callback, callback);
    }

    public static void disConnect() {
        SimulatedLock.disconnect();
    }

    private static int bluetoothCode() {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (adapter == null) return BLE_NOT_SUPPORTED;
        return adapter.isEnabled() ? SUCCEED : BLE_NOT_OPENED;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
