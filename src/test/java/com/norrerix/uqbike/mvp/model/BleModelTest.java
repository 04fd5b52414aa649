/*
 * Runs the Bluetooth model's connect, unlock and lock against a simulated lock, with the adapter
 * switched through Robolectric's shadow. Every call returns an RxJava Observable that is
 * subscribed, then completed by idling the main looper. BleModel is a single shared instance, so
 * the tests use it across runs. The lock is placed again before each test.
 */
package com.norrerix.uqbike.mvp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.norrerix.daha.R;
import com.norrerix.installhelper.ble.BleError;
import com.norrerix.tbitblesdk.Bike.SimulatedLock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.observers.TestObserver;

/** A bike's lock is reached over Bluetooth: connect, unlock to ride, lock to return. */
@RunWith(RobolectricTestRunner.class)
public class BleModelTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The id and key given here must match those passed to connect below.
        SimulatedLock.place("123456789", "secret", true);
    }

    private void bluetooth(boolean on) {
        // Sets the shadow adapter's enabled state, which is what the model checks before
        // connecting.
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(on);
    }

    private static <T> TestObserver<T> run(io.reactivex.Observable<T> observable) {
        TestObserver<T> observer = observable.test();
        // Results are delivered through the main looper, so it is idled before the observer is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        return observer;
    }

    @Test
    public void connectsUnlocksAndLocksTheBike() {
        bluetooth(true);
        run(BleModel.INSTANCE.connect("123456789", "secret")).assertResult(true);

        // Both unlock and lock emit 0 on success, and the simulated lock's state confirms each.
        run(BleModel.INSTANCE.unlock()).assertResult(0);
        assertFalse(SimulatedLock.isLocked());

        run(BleModel.INSTANCE.lock()).assertResult(0);
        assertTrue(SimulatedLock.isLocked());
    }

    @Test
    public void bluetoothOffFailsTheConnectWithItsCode() {
        bluetooth(false);
        TestObserver<Boolean> connect = run(BleModel.INSTANCE.connect("123456789", "secret"));

        connect.assertError(BleError.class);
        BleError error = (BleError) connect.errors().get(0);
        // Bluetooth off fails with code -1001 and the app's "not opened" string as its type,
        // before any connection is made.
        assertEquals(-1001, error.getErrCode());
        assertEquals(app.getString(R.string.ble_not_opened), error.getErrType());
        assertFalse(SimulatedLock.isConnected());
    }
}
