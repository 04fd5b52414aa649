/*
 * Books bike 100000001, one of the three seeded bikes near the lakeside, from its sheet on the
 * map. The tests follow the booking through ringing, cancelling, its end on the server and the end
 * of its countdown. Each test starts logged out from switchOn(), so the tests that book log in
 * first. While a booking holds, the map narrows to the booked bike, and it returns to all three
 * nearby bikes once the booking is gone.
 */
package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.app;
import static com.norrerix.uqbike.TestDevice.open;
import static com.norrerix.uqbike.TestDevice.bikesOnMap;
import static com.norrerix.uqbike.TestDevice.server;
import static com.norrerix.uqbike.TestDevice.texts;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static com.norrerix.uqbike.activity.MapSteps.map;
import static com.norrerix.uqbike.activity.MapSteps.markerOf;
import static com.norrerix.uqbike.activity.MapSteps.tap;
import static com.norrerix.uqbike.activity.MapSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norrerix.uqbike.R;
import com.norrerix.uqbike.TestDevice;
import com.norrerix.uqbike.bean.BikeState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

/** Booking a bike from its sheet on the map, ringing it, and the booking's end. */
@RunWith(RobolectricTestRunner.class)
public class BookBikeTest {

    @Before
    public void setUp() {
        TestDevice.switchOn();
    }

    /** The main map with the sheet of the bike at the ferry pier open. */
    private MainActivity sheetOfBike1() {
        MainActivity main = open(MainActivity.Companion.createIntent(app()));
        waitUntil("the nearby bikes", () -> bikesOnMap(main).size() == 3);
        // Picks the marker by the bike's number, so the test does not depend on the order of the
        // markers.
        BikeState bike = bikesOnMap(main).stream().filter(b -> b.getUserCode().equals("100000001")).findFirst().get();
        map(main).performMarkerClick(markerOf(main, bike));
        // The sheet counts as open once the bike's number appears among the screen's texts.
        waitUntil("the bike's sheet", () -> texts(main).contains("100000001"));
        return main;
    }

    /**
     * A visible ll_booked panel is what these tests treat as an active booking.
     */
    private static boolean booked(MainActivity main) {
        return main.findViewById(R.id.ll_booked).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aBookedBikeCountsDownRingsAndIsCancelled() {
        TestDevice.loginAs("13820000001");
        MainActivity main = sheetOfBike1();

        tap(main, R.id.btn_book_bike);
        // A fresh booking shows a countdown whose minutes start at 14.
        waitUntil("the booking's countdown", () -> booked(main) && text(main, R.id.text_countdown_time).startsWith("14:"));
        waitUntil("only the booked bike on the map", () -> bikesOnMap(main).size() == 1);
        assertEquals("100000001", bikesOnMap(main).get(0).getUserCode());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_book_bike).getVisibility());

        tap(main, R.id.btn_find_bike);
        waitUntil("the ring's answer", () -> "Command sent".equals(ShadowToast.getTextOfLatestToast()));
        // The ring reaches the server as a control command logged for this bike.
        assertTrue(server().log().contains("bike 100000001 told control 9 (sounds)"));

        tap(main, R.id.btn_cancel_book);
        waitUntil("all nearby bikes again", () -> !booked(main) && bikesOnMap(main).size() == 3);
    }

    @Test
    public void theCountdownKeepsItsMinutesInAZoneHalfAnHourOffTheHour() {
        TimeZone zone = TimeZone.getDefault();
        // Asia/Kolkata is UTC+5:30, so a countdown passed through the local zone would have its
        // minutes shifted by 30 and would not start with 14:.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            TestDevice.loginAs("13820000005");
            MainActivity main = sheetOfBike1();
            tap(main, R.id.btn_book_bike);
            waitUntil("the booking's countdown", () -> booked(main) && text(main, R.id.text_countdown_time).startsWith("14:"));
        } finally {
            // The default time zone is shared across the JVM, so it is restored even when the wait
            // fails, and it does not leak into later tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void bookingAsksAGuestToLogInFirst() {
        MainActivity main = sheetOfBike1();
        // Only log lines written after this point count, so seed or login lines cannot match.
        int logged = server().log().size();

        tap(main, R.id.btn_book_bike);

        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        // No booking reached the server, and the book button is still offered.
        assertTrue(server().log().subList(logged, server().log().size()).stream().noneMatch(line -> line.contains("booked")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_book_bike).getVisibility());
    }

    @Test
    public void cancellingABookingTheServerHasEndedShowsTheServersAnswer() {
        TestDevice.loginAs("13820000004");
        MainActivity main = sheetOfBike1();
        tap(main, R.id.btn_book_bike);
        waitUntil("the booking", () -> booked(main));

        // Moving the server's clock 16 ahead, one past a booking's length of 15, ends the booking
        // on the server before the user cancels.
        server().advanceClock(16);
        tap(main, R.id.btn_cancel_book);

        waitUntil("the server's answer", () -> "You have no booking".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void whenTheCountdownEndsTheMapReloadsWithoutTheBooking() {
        TestDevice.loginAs("13820000002");
        // The server's clock stands a booking's length behind the phone's: the countdown ends at once.
        server().advanceClock(-15);
        MainActivity main = sheetOfBike1();
        tap(main, R.id.btn_book_bike);
        waitUntil("the booked bike alone", () -> bikesOnMap(main).size() == 1);

        // Moving the server's clock back level with the phone puts the server past the booking's
        // end too, so the reloaded map shows no booking.
        server().advanceClock(15);

        waitUntil("the booking gone and all nearby bikes again", () -> !booked(main) && bikesOnMap(main).size() == 3);
    }
}
