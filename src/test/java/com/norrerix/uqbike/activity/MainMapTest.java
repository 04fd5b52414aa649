/*
 * Robolectric tests that drive MainActivity on the switched-on TestDevice and read its AMap
 * through MapSteps, which finds markers by the object each carries (a BikeState, ParkPoint or
 * ProhibitArea). Each test opens the screen with openMain, which blocks until the expected number
 * of bike markers is on the map. The test then taps a tab, a marker or the bare map and checks the
 * sheet views and the markers left. The server's answers depend on the phone's location and on
 * seeds, so counts such as 3, 1 or 2 hold only for the location and seeds set before the screen
 * opens.
 */
package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.app;
import static com.norrerix.uqbike.TestDevice.open;
import static com.norrerix.uqbike.TestDevice.bikesOnMap;
import static com.norrerix.uqbike.TestDevice.markers;
import static com.norrerix.uqbike.TestDevice.nextScreen;
import static com.norrerix.uqbike.TestDevice.server;
import static com.norrerix.uqbike.TestDevice.texts;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static com.norrerix.uqbike.activity.MapSteps.map;
import static com.norrerix.uqbike.activity.MapSteps.markerOf;
import static com.norrerix.uqbike.activity.MapSteps.onMap;
import static com.norrerix.uqbike.activity.MapSteps.tap;
import static com.norrerix.uqbike.activity.MapSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.norrerix.uqbike.R;
import com.norrerix.uqbike.TestDevice;
import com.norrerix.uqbike.bean.BikeState;
import com.norrerix.uqbike.bean.ParkPoint;
import com.norrerix.uqbike.bean.ProhibitArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** The main map: nearby bikes, stations or no-parking zones by the area's deposit rules, and what a tap on them shows. */
@RunWith(RobolectricTestRunner.class)
public class MainMapTest {

    /**
     * Runs before every test, so each test starts from the state TestDevice.switchOn sets up.
     */
    @Before
    public void setUp() {
        TestDevice.switchOn();
    }

    private MainActivity openMain(int bikes) {
        MainActivity main = open(MainActivity.Companion.createIntent(app()));
        // waitUntil keeps polling until the bike-marker count is exactly the argument, so a count
        // that does not match what the server returns for the phone's place makes the wait fail
        // rather than pass early.
        waitUntil("the nearby bikes", () -> bikesOnMap(main).size() == bikes);
        return main;
    }

    private static TextView tab(MainActivity main, int position) {
        // The tab strip's children are read by position and cast to TextView, so 0 is the bikes
        // tab and 1 the second tab, whatever its label.
        return (TextView) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(position);
    }

    @Test
    public void panningReloadsTheBikesAndTheStationsTabShowsStations() {
        // At the phone's starting place the map shows three bikes and two tabs.
        MainActivity main = openMain(3);
        assertEquals("Bikes", tab(main, 0).getText().toString());
        assertEquals("Stations", tab(main, 1).getText().toString());

        // The user drags the map to the market square, a kilometre north-east.
        map(main).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(30.2650, 120.1700)));
        // Moving the camera makes the screen load bikes for the new centre; only one bike is near
        // the square, and its user code identifies it.
        waitUntil("the bikes near the square", () -> bikesOnMap(main).size() == 1);
        assertEquals("100000003", bikesOnMap(main).get(0).getUserCode());

        // Choosing the second tab swaps the marker set: station markers appear and every bike
        // marker goes, as the next asserts check.
        tab(main, 1).performClick();
        waitUntil("the stations near the square", () -> onMap(main, ParkPoint.class).size() == 1);
        assertEquals("Market Square", onMap(main, ParkPoint.class).get(0).getName());
        assertTrue(bikesOnMap(main).isEmpty());

        // The phone walks north; the locate button brings the map back to where it now is.
        TestDevice.locate(30.2630, 120.1603);
        // Advancing the main looper by three seconds lets the new location and any delayed work
        // run before the locate button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.findViewById(R.id.image_locate).performClick();
        // The camera target is compared with == against the located latitude, so the wait ends
        // only once the map is centred exactly on the phone.
        waitUntil("the map at the phone", () -> map(main).getCameraPosition().target.latitude == 30.2630);
    }

    @Test
    public void aTappedStationShowsItsBikesWayAndList() {
        MainActivity main = openMain(3);
        tab(main, 1).performClick();
        waitUntil("the lakeside station", () -> onMap(main, ParkPoint.class).size() == 1);

        // The marker is found by the ParkPoint it carries, so the click reaches the same station
        // the list reported.
        map(main).performMarkerClick(markerOf(main, onMap(main, ParkPoint.class).get(0)));
        waitUntil("the station's sheet", () -> texts(main).contains("Lakeside Station"));
        assertEquals("2", text(main, R.id.text_remain_bike));
        // The distance is parsed as whole metres and must fall between 30 and 60 for this phone
        // and station.
        int metres = Integer.parseInt(text(main, R.id.text_distance));
        assertTrue(String.valueOf(metres), metres > 30 && metres < 60);
        // Walking 60 m a minute, rounded up.
        assertEquals(String.valueOf((metres + 59) / 60), text(main, R.id.text_time_expected));

        tap(main, R.id.button_bikes);
        // nextScreen returns the intent the bikes button started, so the list screen is opened
        // from it by hand.
        Intent list = nextScreen();
        assertEquals(BikeListActivity.class.getName(), list.getComponent().getClassName());
        List<String> shown = texts(open(list));
        // Only the station's two bikes and their ranges appear; bike 100000004 is elsewhere and
        // must not be listed.
        assertTrue(shown.toString(), shown.containsAll(List.of("Lakeside Station", "100000001", "36.0 km", "100000002", "26.0 km")));
        assertFalse(shown.contains("100000004"));

        // A tap on the bare map dismisses the station sheet; the short idle lets the hide run
        // before the check.
        map(main).performMapClick(new LatLng(30.27, 120.17));
        TestDevice.idle(100);
        assertEquals(View.GONE, main.findViewById(R.id.park_point_info_fragment).getVisibility());
    }

    @Test
    public void aTappedBikeShowsItsBatteryRangeAndTheWayToIt() {
        MainActivity main = openMain(3);
        // The bike is picked by user code; get() throws if no marker carries that code.
        BikeState bike = bikesOnMap(main).stream().filter(b -> b.getUserCode().equals("100000002")).findFirst().get();

        map(main).performMarkerClick(markerOf(main, bike));
        // Both conditions are awaited together because the sheet text and the route drawn to the
        // bike can arrive at different times.
        waitUntil("the bike's sheet and the way to it", () -> texts(main).contains("100000002") && routeEndsAt(main, bike));
        assertEquals("65", text(main, R.id.text_battery_percent));
        assertEquals("26.0", text(main, R.id.text_surplusMileage));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_book_bike).getVisibility());

        // A tap on the bare map both hides the bike sheet and removes the route, so routeEndsAt
        // turns false.
        map(main).performMapClick(new LatLng(30.27, 120.17));
        TestDevice.idle(100);
        assertEquals(View.GONE, main.findViewById(R.id.bike_info_fragment).getVisibility());
        assertFalse(routeEndsAt(main, bike));
    }

    /** Whether a route drawn on the map ends at the bike: its end is a marker that stands for nothing of the app's. */
    private static boolean routeEndsAt(MainActivity main, BikeState bike) {
        // A route end is told apart from app markers by having no object, and its position must
        // match the bike's getLatC and getLonC within 1e-6 degrees.
        for (Marker marker : markers(main)) {
            if (marker.getObject() == null && Math.abs(marker.getPosition().latitude - bike.getLatC()) < 1e-6
                    && Math.abs(marker.getPosition().longitude - bike.getLonC()) < 1e-6) return true;
        }
        return false;
    }

    /** The deposit rules (AdDeposit): modelType 1 swaps stations for no-parking zones, appoint 0 offers no booking. */
    @Test
    public void anAreaInNoParkingModeWithoutBookingsShowsNoParkingZonesAndNoBookButton() {
        // The area seeds are set before the screen opens, so the rules are loaded with the screen:
        // modelType 1 and appoint 0.
        server().setSeed("area", "modelType", 1);
        server().setSeed("area", "appoint", 0);
        // The phone is moved where exactly two bikes are nearby, which is the count openMain waits
        // for.
        TestDevice.locate(30.2575, 120.1620);
        MainActivity main = openMain(2);

        waitUntil("the no-parking tab", () -> tab(main, 1).getText().toString().equals("No-parking zones"));
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // In this mode the toolbar's search action is hidden.
        assertFalse(toolbar.getMenu().findItem(R.id.action_search).isVisible());

        BikeState bike = bikesOnMap(main).get(0);
        map(main).performMarkerClick(markerOf(main, bike));
        waitUntil("the bike's sheet", () -> texts(main).contains(bike.getUserCode()));
        // With appoint 0 the bike sheet keeps its booking area gone.
        assertEquals(View.GONE, main.findViewById(R.id.fl_book).getVisibility());

        tab(main, 1).performClick();
        waitUntil("the museum lawn", () -> onMap(main, ProhibitArea.class).size() == 1);
        assertEquals("Museum Lawn", onMap(main, ProhibitArea.class).get(0).getName());
        // The second tab now shows no-parking zones only, with no station markers at all.
        assertTrue(onMap(main, ParkPoint.class).isEmpty());
    }
}
