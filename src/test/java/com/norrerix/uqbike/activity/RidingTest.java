/*
 * Drives the ride-in-progress screen end to end on a simulated device, with each test first
 * switching the device on and setting up the phone. Each test registers a member, starts a ride
 * through RideSteps, opens the riding screen for that bike, then works its buttons or map and
 * checks the toasts, visible buttons, server log or simulated lock. Requests can be counted or
 * dropped through TestDevice.dropRequests. The map tests must let the screen's centre-driven
 * reload finish before asking for a route, because a reload clears any route already drawn.
 */
package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.app;
import static com.norrerix.uqbike.TestDevice.bikesOnMap;
import static com.norrerix.uqbike.TestDevice.nextScreen;
import static com.norrerix.uqbike.TestDevice.open;
import static com.norrerix.uqbike.TestDevice.texts;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static com.norrerix.uqbike.activity.RideSteps.await;
import static com.norrerix.uqbike.activity.RideSteps.dialogSaying;
import static com.norrerix.uqbike.activity.RideSteps.riding;
import static com.norrerix.uqbike.activity.RideSteps.tap;
import static com.norrerix.uqbike.activity.MoneySteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.norrerix.tbitblesdk.Bike.SimulatedLock;
import com.norrerix.uqbike.R;
import com.norrerix.uqbike.TestDevice;
import com.norrerix.uqbike.bean.BikeState;
import com.norrerix.uqbike.bean.ParkPoint;
import com.norrerix.uqbike.mvp.model.RideModel;
import com.norrerix.uqbike.mvp.presenter.RidingPresenter;
import com.norrerix.uqbike.step.NetContinueRide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The ride in progress: followed on its screen, paused, resumed, and routed to the nearest station. */
@RunWith(RobolectricTestRunner.class)
public class RidingTest {

    @Before
    public void setUp() {
        TestDevice.switchOn();
        RideSteps.phone();
    }

    /**
     * True only when the view and all its ancestors are visible. The pause and resume buttons are
     * swapped this way rather than removed, so findViewById alone would not tell which is showing.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    /**
     * The screen reloads what lies around its map's centre up to a second after the centre moves, and a
     * reload clears any route; lets it pass before a route is asked for.
     */
    private static void letTheReloadPass() {
        // 1.5 s of idle time covers the reload's delay of up to a second, with margin.
        TestDevice.idle(1500);
    }

    @Test
    public void theMainScreenReopensTheRideAndLeavesItWhenTheRideIsOver() {
        // The second number looks like the member's balance, since other tests vary it to create
        // arrears.
        RideSteps.member("13830000020", 5000);
        RideSteps.ride("100000001", false, 0);
        Activity main = open(MainActivity.Companion.createIntent(app()));
        // The main screen finds the open ride and launches the riding screen with the bike's state
        // as a parcelable extra. That state is fed straight into the riding screen here.
        Activity riding = riding(nextScreen().getExtras().getParcelable("EXTRA_BIKE_STATE"));
        assertTrue(texts(riding).contains("90"));
        assertEquals("100000001", bikesOnMap(riding).get(0).getUserCode());

        RideSteps.giveBack(false);
        // Drops no getBorrowing requests from RidingPresenter and only counts them, so the
        // assertion below can tell the refresh's request apart from a later poll's.
        AtomicInteger asked = TestDevice.dropRequests("getBorrowing", RidingPresenter.class, 0);
        riding.findViewById(R.id.image_refresh).performClick();
        waitForToast("No ride in progress");
        // The refresh's own answer ends the ride, not the next poll's.
        assertEquals(1, asked.get());
        // Ending the ride sends the rider back to the main screen and finishes the riding screen.
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(riding.isFinishing());
        main.finish();
    }

    @Test
    public void pausingLocksTheBikeForAWhile() {
        RideSteps.member("13830000021", 5000);
        Activity riding = riding(RideSteps.ride("100000001", false, 0));
        riding.findViewById(R.id.btn_temporary_stop).performClick();
        waitForToast("Ride paused");
        assertTrue(shown(riding, R.id.btn_keep_going));
        assertFalse(shown(riding, R.id.btn_temporary_stop));
        // The pause is checked on the server side as well, by a log line for the bike.
        assertTrue(TestDevice.server().log().stream().anyMatch(l -> l.startsWith("bike 100000001 parked for a while")));
    }

    @Test
    public void aPausedRideIsShownPausedAndResumes() {
        RideSteps.member("13830000022", 5000);
        BikeState bike = RideSteps.ride("100000001", false, 0);
        // The ride is paused through the model before the screen opens, so the screen must detect
        // the pause from its first load rather than from a tap.
        await(RideModel.INSTANCE.temporaryPark(false));
        Activity riding = riding(bike);
        waitUntil("the paused ride", () -> shown(riding, R.id.btn_keep_going));

        // The parking's state, lost once after the resume, is asked again before the ride is taken as resumed.
        AtomicInteger queries = TestDevice.dropRequests("getParkInfo", NetContinueRide.class, 1);
        riding.findViewById(R.id.btn_keep_going).performClick();
        waitForToast("Ride resumed");
        // Two queries means the dropped one plus the retry. With none retried, the count would be
        // 1 and the resume toast would not come.
        assertEquals(2, queries.get());
        assertTrue(shown(riding, R.id.btn_temporary_stop));
        assertTrue(RideSteps.logged("bike 100000001 parked", "bike 100000001 unlocked again").length() > 0);
    }

    @Test
    public void aLockOutOfNetworkIsPausedAndResumedOverBluetooth() {
        RideSteps.member("13830000023", 5000);
        // The simulated lock must already be placed before the ride starts, because the pause and
        // resume fall back to it over Bluetooth.
        SimulatedLock.place("860100000003", "c644079b0b8d8fcf", false);
        Activity riding = riding(RideSteps.ride("100000003", true, 0));

        riding.findViewById(R.id.btn_temporary_stop).performClick();
        tap(dialogSaying("The network failed. Pause over Bluetooth?"), "Yes");
        waitForToast("Ride paused");
        // The Bluetooth pause leaves the simulated lock locked. The resume below must unlock it
        // again.
        assertTrue(SimulatedLock.isLocked());

        riding.findViewById(R.id.btn_keep_going).performClick();
        tap(dialogSaying("The network failed. Resume over Bluetooth?"), "Yes");
        waitForToast("Ride resumed");
        assertFalse(SimulatedLock.isLocked());
        assertTrue(shown(riding, R.id.btn_temporary_stop));
    }

    @Test
    public void refusingAReturnOutsideAStationRoutesToTheNearestOne() {
        RideSteps.member("13830000024", 5000);
        Activity riding = riding(RideSteps.ride("100000001", false, 0));
        // Moves the phone a short way away from any station, so that returning there is refused
        // with a fee.
        RideSteps.moveTo(30.2580, 120.1550);
        letTheReloadPass(); // the first fix moved the centre

        RideSteps.returnBike(riding);
        tap(dialogSaying("Outside a station; returning here costs 3.00"), "Navigate");

        // The map is reached through the MapView in the screen's view tree, because the route
        // lines are read from it directly.
        AMap map = TestDevice.find(riding.getWindow().getDecorView(), MapView.class).getMap();
        waitUntil("the route", () -> !RideSteps.lines(map).isEmpty());
        List<String> stations = new ArrayList<>();
        for (Marker marker : TestDevice.markers(riding)) {
            if (marker.getObject() instanceof ParkPoint) stations.add(((ParkPoint) marker.getObject()).getName());
        }
        // Exactly one station marker is expected, so the route below can only lead to that
        // station.
        assertEquals(List.of("Lakeside Station"), stations);
        List<LatLng> route = RideSteps.lines(map).get(0).getPoints();
        // The route's last point lies on the station, at latitude 30.26 within a millionth of a
        // degree.
        assertEquals(30.26, route.get(route.size() - 1).latitude, 1e-6);

        map.performMapClick(new LatLng(30.2580, 120.1550));
        // A map tap clears the route at once, without waiting on the looper.
        assertTrue(RideSteps.lines(map).isEmpty());
        letTheReloadPass(); // the tap moved the centre back to the map's
        // A tap on a station shows the walk there.
        Marker station = null;
        // Keeps the last station marker found. With the single station above, that is that
        // station.
        for (Marker marker : TestDevice.markers(riding)) if (marker.getObject() instanceof ParkPoint) station = marker;
        map.performMarkerClick(station);
        waitUntil("the walk", () -> !RideSteps.lines(map).isEmpty());
    }
}
