/*
 * Covers the destination search opened from the main map's search menu item. The search screen
 * shows the current address, follows location updates, and turns typed text into suggestions.
 * Tapping the first suggestion opens the nearby-stations screen for that place. Each test goes
 * main screen, then search, then near screen, using nextScreen to catch and open each launched
 * intent in turn.
 */
package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.app;
import static com.norrerix.uqbike.TestDevice.open;
import static com.norrerix.uqbike.TestDevice.nextScreen;
import static com.norrerix.uqbike.TestDevice.texts;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static com.norrerix.uqbike.activity.MapSteps.onMap;
import static com.norrerix.uqbike.activity.MapSteps.tap;
import static com.norrerix.uqbike.activity.MapSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.norrerix.uqbike.R;
import com.norrerix.uqbike.TestDevice;
import com.norrerix.uqbike.bean.ParkPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching a destination from the main map and seeing the stations near it, or that it lies outside the area. */
@RunWith(RobolectricTestRunner.class)
public class SearchParkPointTest {

    @Before
    public void setUp() {
        TestDevice.switchOn();
    }

    /**
     * Clicks the search item in the main screen's menu, checks the intent targets the search
     * screen, and opens it.
     */
    private SearchParkPointActivity openSearch() {
        MainActivity main = open(MainActivity.Companion.createIntent(app()));
        shadowOf(main).clickMenuItem(R.id.action_search);
        Intent search = nextScreen();
        assertEquals(SearchParkPointActivity.class.getName(), search.getComponent().getClassName());
        return open(search);
    }

    /** Types a place's name and taps the first suggestion: the screen that opens. */
    private Activity pick(SearchParkPointActivity search, String typed, String place) {
        ((SearchView) search.findViewById(R.id.searchView)).setQuery(typed, false);
        // Suggestions arrive asynchronously, so the test waits for the place's name to appear
        // before tapping.
        waitUntil("the suggestion " + place, () -> texts(search).contains(place));
        ((RecyclerView) search.findViewById(R.id.recycler_locations)).getChildAt(0).performClick();
        Intent near = nextScreen();
        assertEquals(NearParkPointActivity.class.getName(), near.getComponent().getClassName());
        Activity screen = open(near);
        // The near screen is keyed to the picked place, and its title must name it.
        assertEquals(place, text(screen, R.id.text_name));
        return screen;
    }

    @Test
    public void aDestinationInTheAreaShowsTheStationsNearIt() {
        SearchParkPointActivity search = openSearch();
        waitUntil("my address", () -> text(search, R.id.text_current_location)
                .equals("Current location: Nanshan Road, Shangcheng District, Hangzhou"));
        // The phone moves on: the location model tells the screen bound to the event bus (LOCATION_UPDATE).
        TestDevice.locate(30.2456, 120.1502);
        // The address line follows the new position without any tap, once the location update
        // reaches the screen.
        waitUntil("my new address", () -> text(search, R.id.text_current_location)
                .equals("Current location: Longjing Road, Xihu District, Hangzhou"));

        Activity near = pick(search, "ferry", "Lakeside Ferry Pier");

        waitUntil("the stations near the pier", () -> text(near, R.id.text_station_info).equals("Stations nearby: 1"));
        assertEquals("Lakeside Station", onMap(near, ParkPoint.class).get(0).getName());
        tap(near, R.id.btn_to_main);
        // The button back to the map launches the main screen.
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void aDestinationOutsideTheAreaIsSaidToBe() {
        Activity near = pick(openSearch(), "east railway", "Hangzhou East Railway Station");

        waitUntil("the out-of-area notice", () -> near.findViewById(R.id.ll_destination_out_area).getVisibility() == View.VISIBLE);
        // Outside the area, the station block is hidden completely, not just left empty.
        assertEquals(View.GONE, near.findViewById(R.id.cl_near_station_info).getVisibility());
        assertTrue(texts(near).contains("Your destination is outside the service area"));
    }
}
