/*
 * Walks the unlock screen through each refusal of a borrow, where each one launches the screen or
 * dialog that resolves it. Examples are name check, deposit, first charge, top-up, arrears,
 * membership and Bluetooth. Each test opens the unlock for a bike and checks every launched intent
 * in turn. It completes that step through a model call or payment, then hands the result back with
 * receiveResult so the unlock resumes at its next step. The test ends on the riding screen, or on
 * the unlock finishing with a result code.
 */
package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.app;
import static com.norrerix.uqbike.TestDevice.nextScreen;
import static com.norrerix.uqbike.TestDevice.open;
import static com.norrerix.uqbike.activity.RideSteps.await;
import static com.norrerix.uqbike.activity.RideSteps.bike;
import static com.norrerix.uqbike.activity.RideSteps.dialogSaying;
import static com.norrerix.uqbike.activity.RideSteps.pay;
import static com.norrerix.uqbike.activity.RideSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.norrerix.tbitblesdk.Bike.SimulatedLock;
import com.norrerix.uqbike.TestDevice;
import com.norrerix.uqbike.mvp.model.NameAuthModel;
import com.norrerix.uqbike.mvp.model.OrderModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The unlock's step graph: each refusal of the borrow routed to the step that resolves it, and the Bluetooth path. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    @Before
    public void setUp() {
        TestDevice.switchOn();
        RideSteps.phone();
    }

    /**
     * Compares class names, because the captured intents only carry the target's component.
     */
    private static void assertScreen(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aNewRiderIsLedThroughNameDepositAndChargesThenRides() {
        TestDevice.loginAs("13830000010");
        Activity unlock = open(UnlockActivity.Companion.createIntent(app(), bike("100000001")));

        Intent nameAuth = nextScreen();
        assertScreen(NameAuthActivity.class, nameAuth);
        await(NameAuthModel.INSTANCE.nameAuth("330106199001011234", "New Rider"));
        // Returning RESULT_OK to the unlock screen, as if the name check screen had closed, makes
        // it retry the borrow and move to the next refusal.
        shadowOf(unlock).receiveResult(nameAuth, Activity.RESULT_OK, null);

        Intent deposit = nextScreen();
        assertScreen(DepositActivity.class, deposit);
        pay(OrderModel.INSTANCE.createAlipayChargeOrder(true, null, "101"));
        shadowOf(unlock).receiveResult(deposit, Activity.RESULT_OK, null);

        tap(dialogSaying("Please recharge 10.00 before riding"), "Go");
        Intent firstCharge = nextScreen();
        assertScreen(ChargeActivity.class, firstCharge);
        // 1000 is the 10.00 named in the dialog, in hundredths.
        assertEquals(1000, firstCharge.getExtras().get("EXTRA_CHARGE_MONEY"));
        pay(OrderModel.INSTANCE.createAlipayChargeOrder(false, 100f, "101"));
        shadowOf(unlock).receiveResult(firstCharge, Activity.RESULT_OK, null);

        // 1.00 paid, less than a ride's base fee: a plain top-up is asked for.
        Intent topUp = nextScreen();
        assertScreen(ChargeActivity.class, topUp);
        // A plain top-up carries no preset amount.
        assertNull(topUp.getExtras().get("EXTRA_CHARGE_MONEY"));
        pay(OrderModel.INSTANCE.createAlipayChargeOrder(false, 1000f, "101"));
        shadowOf(unlock).receiveResult(topUp, Activity.RESULT_OK, null);

        assertScreen(RidingActivity.class, nextScreen());
        // The bike is borrowed only after all four steps have been completed.
        assertTrue(bike("100000001").isBorrow());
    }

    @Test
    public void arrearsArePaidFirstAndAMembersBikeAsksForMembership() {
        RideSteps.member("13830000011", 150);
        // A ride of 71 minutes (3.50, less the welcome coupon's 1.00) locked over Bluetooth leaves 1.00 owing.
        RideSteps.ride("100000003", true, 70);
        RideSteps.giveBack(true);
        Activity unlock = open(UnlockActivity.Companion.createIntent(app(), bike("100000002")));

        tap(dialogSaying("You owe 1.00. Pay now?"), "Confirm");
        Intent arrears = nextScreen();
        assertScreen(ChargeActivity.class, arrears);
        // The arrears screen is preset to the 1.00 owed, as 100 hundredths.
        assertEquals(100, arrears.getExtras().get("EXTRA_CHARGE_MONEY"));
        pay(OrderModel.INSTANCE.createAlipayChargeOrder(false, 5000f, "101"));
        shadowOf(unlock).receiveResult(arrears, Activity.RESULT_OK, null);

        tap(dialogSaying("Please buy a membership first"), "Confirm");
        Intent member = nextScreen();
        assertScreen(MemberFeeActivity.class, member);
        // Cancelling the membership purchase makes the unlock give up, with a toast, and leaves
        // the bike free.
        shadowOf(unlock).receiveResult(member, Activity.RESULT_CANCELED, null);
        TestDevice.waitUntil("the unlock to give up", unlock::isFinishing);
        assertEquals("Membership not bought", ShadowToast.getTextOfLatestToast());
        assertFalse(bike("100000002").isBorrow());
    }

    @Test
    public void aLockOutOfNetworkIsUnlockedOverBluetoothOnceItIsOn() {
        RideSteps.member("13830000012", 5000);
        RideSteps.bluetooth(false);
        SimulatedLock.place("860100000003", "c644079b0b8d8fcf", true);
        Activity unlock = open(UnlockActivity.Companion.createIntent(app(), bike("100000003")));

        // Declined at first, the unlock still goes ahead; the lock does not answer the network.
        tap(dialogSaying("Turn on Bluetooth to unlock"), "Cancel");
        // Asked again, the rider takes a minute to switch Bluetooth on.
        RideSteps.dialogSaying("Bluetooth is off, please turn it on");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        RideSteps.bluetooth(true);
        tap(dialogSaying("Bluetooth is off, please turn it on"), "Turn on");
        Intent enable = nextScreen();
        // Turning Bluetooth on goes through the system's enable request, which is answered as
        // accepted.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(unlock).receiveResult(enable, Activity.RESULT_OK, null);

        assertScreen(RidingActivity.class, nextScreen());
        assertFalse(SimulatedLock.isLocked());
        // The unlock's timing covers every step, the Bluetooth check's minute included.
        String took = RideSteps.logged("bike 100000003 unlocked over Bluetooth", "event 0 took ");
        // Takes the fourth space-separated word, the number after "event 0 took", as milliseconds.
        long ms = Long.parseLong(took.split(" ")[3]);
        // At least 60 000 ms, the minute idled above, so the timing started before the Bluetooth
        // check.
        assertTrue(ms + " ms", ms >= 60_000);
    }

    @Test
    public void aLockNotFoundOffersAnotherBikeAndOtherLockErrorsEndTheBorrow() {
        RideSteps.member("13830000013", 5000);
        // With no simulated lock, the Bluetooth unlock finds nothing and offers another bike.
        SimulatedLock.remove();
        Activity unlock = open(UnlockActivity.Companion.createIntent(app(), bike("100000003")));
        tap(dialogSaying("Bluetooth unlock failed, please choose another bike"), "Choose another bike");
        assertTrue(unlock.isFinishing());
        // Choosing another bike closes the unlock with its own result code, so the caller can tell
        // it apart from a plain failure.
        assertEquals(UnlockActivity.RESULT_CHANGE_BIKE, shadowOf(unlock).getResultCode());

        // The lock is present, but the key does not match. That error ends the borrow with
        // RESULT_OK and no ride.
        SimulatedLock.place("860100000003", "a wrong key", true);
        Activity again = open(UnlockActivity.Companion.createIntent(app(), bike("100000003")));
        tap(dialogSaying("Failed to borrow the bike"), "Confirm");
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertFalse(bike("100000003").isBorrow());
    }
}
