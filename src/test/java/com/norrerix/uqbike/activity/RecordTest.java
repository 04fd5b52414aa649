/*
 * Drives the ride-record screens under Robolectric. Rides are made through the shared rider steps,
 * and the tests then check what the history list, the record detail screen and its short-ride
 * sheet show. The history test makes eleven rides so the list needs a second page. The other two
 * tests open the detail screen straight from a record: one fetched from the server, one built by
 * hand with a chosen fee and chosen times. asksAboutAShortRide is the shared probe for whether a
 * detail screen is showing its short-ride sheet.
 */
package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.app;
import static com.norrerix.uqbike.TestDevice.nextScreen;
import static com.norrerix.uqbike.TestDevice.open;
import static com.norrerix.uqbike.TestDevice.texts;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static com.norrerix.uqbike.activity.RideSteps.await;
import static com.norrerix.uqbike.activity.RideSteps.dialogSaying;
import static com.norrerix.uqbike.activity.RideSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.norrerix.uqbike.R;
import com.norrerix.uqbike.TestDevice;
import com.norrerix.uqbike.bean.RidingRecord;
import com.norrerix.uqbike.dialog.ShortOrderTintBottomSheep;
import com.norrerix.uqbike.mvp.model.RideModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Ride records: the history in pages, a ride's details with its track, and the report on a very short ride. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    @Before
    public void setUp() {
        TestDevice.switchOn();
        // Gives each test a phone with Bluetooth LE on and a position at the device's test
        // coordinates, which later ride and return requests use.
        RideSteps.phone();
    }

    /**
     * Lets the device idle 200 ms so pending work on the screen can run, then scans the screen's
     * fragments for a ShortOrderTintBottomSheep. It returns false when none is attached, so the
     * same probe checks both that the sheet was raised and that it was dismissed or never shown.
     */
    private static boolean asksAboutAShortRide(AppCompatActivity detail) {
        TestDevice.idle(200);
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShortOrderTintBottomSheep) return true;
        }
        return false;
    }

    @Test
    public void theHistoryLoadsTenRidesAPageAndOpensARideWithItsTrack() {
        RideSteps.member("13830000040", 5000);
        // Eleven rides is one more than a page of ten, so the history must fetch a second page
        // holding one entry. Each ride is given back before the next starts.
        for (int i = 0; i < 11; i++) {
            RideSteps.ride("100000001", false, 0);
            RideSteps.giveBack(false);
        }
        AppCompatActivity history = open(new Intent(app(), RidingRecordActivity.class));
        RecyclerView list = history.findViewById(R.id.rcv);
        // Scrolling to the eleventh row makes the list ask for the next page, and the "No more
        // data" toast marks that the last page has arrived.
        list.scrollToPosition(10);
        waitUntil("the last page", () -> "No more data".equals(ShadowToast.getTextOfLatestToast()));
        // The two pages hold 10 + 1 = 11 rows.
        assertEquals(11, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        TestDevice.idle(100);
        // Every ride used bike 100000001 and began zero minutes back, so the first row's details
        // show that number and a fee of 0.00.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppCompatActivity detail = open(nextScreen());
        assertTrue(texts(detail).containsAll(java.util.List.of("NO.100000001", "0.00")));
        MapView map = TestDevice.find(detail.getWindow().getDecorView(), MapView.class);
        // The track is drawn after the screen opens, so the test waits for a visible line and then
        // requires at least two points, which makes it an actual segment.
        waitUntil("the track", () -> !RideSteps.lines(map.getMap()).isEmpty());
        assertTrue(RideSteps.lines(map.getMap()).get(0).getPoints().size() >= 2);

        detail.findViewById(R.id.view_travel_consumption_group).performClick();
        // The remark counts the minutes the record shows.
        dialogSaying("Riding time " + MapSteps.text(detail, R.id.text_riding_time) + " min");
        // The helper's dialog offers the billing rules; choosing them starts a web screen whose
        // url extra carries the bike number as userCode.
        detail.findViewById(R.id.text_helper).performClick();
        tap(dialogSaying("Billing rules"), "Billing rules");
        assertEquals("https://www.rideshare.example/billing-rules?userCode=100000001", nextScreen().getStringExtra("url"));
    }

    @Test
    public void aVeryShortRideAsksWhatWasWrongAndReportsIt() {
        RideSteps.member("13830000041", 5000);
        RideSteps.ride("100000001", false, 0);
        RideSteps.giveBack(false);
        // Takes the first record of the server's first page for this rider, which here is the only
        // ride, just returned.
        RidingRecord last = await(RideModel.INSTANCE.getRideRecord(1, 1)).get(0);
        AppCompatActivity detail = open(RecordDetailActivity.Companion.createIntent(app(), last, true));

        // A zero-minute ride makes the detail screen raise the short-ride sheet, and choosing a
        // reason sends it as feedback.
        tap(dialogSaying("Your ride was very short"), "The bike would not move");
        // logged returns the last "suggestion from user" line after the last lock-and-return line
        // for this bike, so the report belongs to this ride.
        String report = RideSteps.logged("bike 100000001 locked and returned", "suggestion from user");
        // The chosen reason is followed directly by the bike number, with no separator between
        // them.
        assertTrue(report, report.contains("Short ride feedback") && report.contains("The bike would not move100000001"));
        assertFalse(asksAboutAShortRide(detail));
    }

    @Test
    public void aRecordShowsItsFeeAndItsMinutesRoundedUp() {
        TestDevice.loginAs("13830000042");
        // The record is built by hand, with no server ride behind it; a fee of 250 server units
        // shows as 2.50.
        RidingRecord record = new RidingRecord();
        record.setMachineNO("100000004");
        record.setFee(250);
        record.setStartTime("2024-05-01 10:00:00");
        // 10:00:00 to 10:02:00 is exactly 2 minutes, shown as 2, and still short enough to raise
        // the sheet.
        record.setEndTime("2024-05-01 10:02:00");
        AppCompatActivity twoMinutes = open(RecordDetailActivity.Companion.createIntent(app(), record, true));
        assertTrue(texts(twoMinutes).containsAll(java.util.List.of("2.50", "2")));
        assertTrue(asksAboutAShortRide(twoMinutes));
        tap(dialogSaying("Your ride was very short"), "Report another fault");
        Intent fault = nextScreen();
        assertEquals(FeedbackFaultActivity.class.getName(), fault.getComponent().getClassName());
        assertTrue(fault.getExtras().toString().contains("100000004"));

        // One more second gives 2 min 1 s, which rounds up to 3 minutes and no longer raises the
        // short-ride sheet.
        record.setEndTime("2024-05-01 10:02:01");
        AppCompatActivity longer = open(RecordDetailActivity.Companion.createIntent(app(), record, true));
        assertTrue(texts(longer).contains("3"));
        assertFalse(asksAboutAShortRide(longer));
        // The hand-built record has no track points, so the screen reports that instead of drawing
        // a line.
        MoneySteps.waitForToast("No track points");
        longer.findViewById(R.id.view_travel_consumption_group).performClick();
        assertEquals("No remark", ShadowToast.getTextOfLatestToast());
    }
}
