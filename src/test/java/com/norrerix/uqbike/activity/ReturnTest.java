/*
 * Drives the return flow from the riding screen. Each test makes a paying rider and starts a ride
 * through the app's models, optionally backdated on the server clock. It then opens the riding
 * screen, taps return, and answers each dialog until the flow ends on the record screen or in a
 * failure. Server seeds, dropped requests, the simulated Bluetooth lock, a pause and the phone's
 * position decide which branch the return takes. Fees and balances are in server units, 100 to one
 * shown unit, so 250 shows as 2.50.
 */
package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.nextScreen;
import static com.norrerix.uqbike.TestDevice.open;
import static com.norrerix.uqbike.TestDevice.texts;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static com.norrerix.uqbike.activity.RideSteps.await;
import static com.norrerix.uqbike.activity.RideSteps.bike;
import static com.norrerix.uqbike.activity.RideSteps.dialogSaying;
import static com.norrerix.uqbike.activity.RideSteps.ride;
import static com.norrerix.uqbike.activity.RideSteps.riding;
import static com.norrerix.uqbike.activity.RideSteps.tap;
import static com.norrerix.uqbike.activity.MoneySteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.AlipayPaidSwitch;
import com.norrerix.tbitblesdk.Bike.SimulatedLock;
import com.norrerix.uqbike.R;
import com.norrerix.uqbike.TestDevice;
import com.norrerix.uqbike.bean.RidingRecord;
import com.norrerix.uqbike.mvp.model.RideModel;
import com.norrerix.uqbike.step.Charge2ReturnStep;
import com.norrerix.uqbike.step.NetReturnBike;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Ending the ride: the return's step graph from the dispatch check to the ride's record. */
@RunWith(RobolectricTestRunner.class)
public class ReturnTest {

    @Before
    public void setUp() {
        TestDevice.switchOn();
        RideSteps.phone();
    }

    /** The record screen the return opened, with the ride's record. */
    private static RidingRecord recordShown() {
        // nextScreen is the intent the return started last; the assertion fails if the return led
        // anywhere but the record screen.
        Intent detail = nextScreen();
        assertEquals(RecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The record arrives as a parcelable under EXTRA_RECORD, so its fee is what the return
        // billed.
        return detail.getParcelableExtra("EXTRA_RECORD");
    }

    @Test
    public void returningAtAStationChargesTheRideAndShowsItsRecord() {
        RideSteps.member("13830000030", 5000);
        // Backdating the start by 40 minutes makes the ride 41 minutes begun by the time the
        // screen shows it.
        Activity riding = riding(ride("100000001", false, 40));
        // 41 minutes begun: 2.50, less the welcome coupon's 1.00.
        waitUntil("the fee so far", () -> texts(riding).contains("1.5"));
        assertTrue(texts(riding).contains("41"));
        // Past the next whole second, so the record's times, which keep whole seconds, also span 41 minutes begun.
        TestDevice.idle(1100);
        // returnBike captures the billing sheet's texts before tapping its button, so the fee net
        // of the coupon, 1.50, and the 41 minutes are read as the rider saw them.
        List<String> sheet = RideSteps.returnBike(riding);
        assertTrue(sheet.toString(), sheet.contains("1.50") && sheet.contains("41"));
        Intent detail = nextScreen();
        assertEquals(RecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Opening the record screen also finishes the riding screen.
        assertTrue(riding.isFinishing());
        Activity record = open(detail);
        assertTrue(texts(record).containsAll(List.of("1.50", "NO.100000001", "41")));
        record.findViewById(R.id.view_travel_consumption_group).performClick();
        dialogSaying("Riding time 41 min\nCoupon -1.00");
        // After the return the server no longer counts the bike as borrowed.
        assertFalse(bike("100000001").isBorrow());
    }

    @Test
    public void aBalanceTooLowIsToppedUpToReturn() {
        // A balance of 150 against a billed fee of 250 leaves 250 − 150 = 100 owed, which the
        // dialog shows as short by 1.00.
        RideSteps.member("13830000031", 150);
        Activity riding = riding(ride("100000001", false, 70));
        RideSteps.returnBike(riding);
        tap(dialogSaying("Balance short by 1.00. Top up and return?"), "Confirm");
        // Payments succeed only while this switch is on. The finally block turns it off even if an
        // assertion fails, since the switch is shared static state.
        AlipayPaidSwitch.setPaid(true);
        // Counts the getBorrowing queries made by Charge2ReturnStep, with the first answer lost,
        // so two queries mean one lost answer plus one retry.
        AtomicInteger queries = TestDevice.dropRequests("getBorrowing", Charge2ReturnStep.class, 1);
        try {
            tap(dialogSaying("Payment method"), "Alipay");
            assertEquals(250, recordShown().getFee(), 0);
            // The ride's state, lost once after the payment, is asked again before the return is taken as done.
            assertEquals(2, queries.get());
        } finally {
            AlipayPaidSwitch.setPaid(false);
        }
        assertFalse(bike("100000001").isBorrow());
    }

    @Test
    public void aRideStateLostAfterTheReturnIsAskedAgainBeforeTheRecordShows() {
        RideSteps.member("13830000035", 5000);
        Activity riding = riding(ride("100000001", false, 0));
        // The return polls the ride's state once for its answer and once on completion: both lose their first answer.
        AtomicInteger queries = TestDevice.dropRequests("getBorrowing", NetReturnBike.class, 2);
        RideSteps.returnBike(riding);
        recordShown();
        // Two queries each lose their first answer, so 2 lost + 2 answered = 4 queries.
        assertEquals(4, queries.get());
    }

    @Test
    public void whereNoDispatchIsRunTheReturnFirstAsksWhetherTheRiderIsAtAStation() {
        // Seeding dispatchSwitch to 0 makes the return ask first whether the rider is inside a
        // station.
        TestDevice.server().setSeed("fee", "dispatchSwitch", 0);
        RideSteps.member("13830000034", 5000);
        Activity riding = riding(ride("100000001", false, 0));
        RideSteps.returnBike(riding);
        // Answering "No" ends in the "Return failed" toast, and the bike stays borrowed.
        tap(dialogSaying("Return failed. Are you inside a station?"), "No");
        waitForToast("Return failed");
        assertTrue(bike("100000001").isBorrow());
    }

    @Test
    public void aReturnWhilePausedShowsTheRidePaused() {
        RideSteps.member("13830000032", 5000);
        Activity riding = riding(ride("100000001", false, 0));
        // Pausing through the model makes the return refuse with a toast and leaves the keep-going
        // button showing.
        await(RideModel.INSTANCE.temporaryPark(false));
        RideSteps.returnBike(riding);
        waitForToast("Ride paused");
        assertTrue(riding.findViewById(R.id.btn_keep_going).isShown());
        assertTrue(bike("100000001").isBorrow());
    }

    @Test
    public void aLockOutOfNetworkIsReturnedOverBluetoothAfterThePositionChecksItsDispatchCalls() {
        RideSteps.member("13830000033", 5000);
        // Places a lock for the Bluetooth fallback to reach; isLocked later shows whether the
        // return locked it.
        SimulatedLock.place("860100000003", "c644079b0b8d8fcf", false);
        // The ride is started over Bluetooth, so the return may fall back to the lock directly.
        Activity riding = riding(ride("100000003", true, 0));
        // Outside a station the rider accepts the fee; the failed return then goes straight to Bluetooth.
        RideSteps.moveTo(30.2580, 120.1550);
        RideSteps.returnBike(riding);
        tap(dialogSaying("Outside a station; returning here costs 3.00"), "Return anyway");
        tap(dialogSaying("The network failed. Return over Bluetooth?"), "Yes");
        // The billed 300 matches the 3.00 the rider accepted for returning outside a station.
        assertEquals(300, recordShown().getFee(), 0);
        assertTrue(SimulatedLock.isLocked());

        // At a station the failed return asks first whether the rider is there; the lock then is out of range.
        RideSteps.moveTo(TestDevice.LAT, TestDevice.LNG);
        // With the lock gone, the Bluetooth fallback has nothing to reach and fails too.
        SimulatedLock.remove();
        Activity again = riding(ride("100000003", true, 0));
        RideSteps.returnBike(again);
        tap(dialogSaying("Return failed. Are you inside a station?"), "Yes");
        tap(dialogSaying("The network failed. Return over Bluetooth?"), "Yes");
        tap(dialogSaying("Return failed, please contact customer service"), "Contact customer service");
        // The last dialog's choice dials customer service through a tel: URI.
        assertEquals("tel:4000000000", nextScreen().getDataString());
        assertTrue(again.isFinishing());
        // The riding screen closes, but the bike stays borrowed because neither return path
        // succeeded.
        assertTrue(bike("100000003").isBorrow());
    }
}
