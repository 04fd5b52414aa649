/*
 * Checks how the park point delegate draws points on an AMap created by the map factory. Each
 * point becomes one marker in list order. Tapping a marker calls the delegate's listener with its
 * point, and that listener selects the marker. Selection enlarges the tapped marker's icon by 1.2
 * and returns the previously selected one to its normal size. setMap must come before
 * setParkPoints so the markers have a map to go on.
 */
package com.norrerix.uqbike.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.gson.Gson;
import com.norrerix.maintenance.factory.AAppMapFactory;
import com.norrerix.tbituser.map.base.IBaseMap;
import com.norrerix.uqbike.bean.ParkPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Park points on the main map: each is a marker showing its free bikes, and a tapped one is enlarged. */
@RunWith(RobolectricTestRunner.class)
public class ParkPointWithRangeMapDelegateTest {

    /**
     * Builds the point from JSON, the way the server sends it, so only the listed fields are set.
     */
    private static ParkPoint point(int id, double lat, double lng, int bikes) {
        return new Gson().fromJson("{\"parkPointId\":" + id + ",\"laC\":" + lat + ",\"loC\":" + lng
                + ",\"canBorrowNum\":" + bikes + ",\"parkPointType\":0,\"allowRange\":50}", ParkPoint.class);
    }

    @Test
    public void drawsParkPointsAndSelectsTheTappedOne() {
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(app);
        // The factory adds its MapView as the parent's first child, which is how the raw AMap is
        // reached on the next line.
        IBaseMap map = AAppMapFactory.INSTANCE.createMap(parent, null);
        AMap aMap = ((MapView) parent.getChildAt(0)).getMap();
        ParkPointWithRangeMapDelegate delegate = new ParkPointWithRangeMapDelegate();
        List<ParkPoint> tapped = new ArrayList<>();
        // The test's listener does the selecting. The delegate only reports the tap together with
        // its point.
        delegate.setOnMarkerClickListener((marker, parkPoint) -> {
            tapped.add(parkPoint);
            delegate.select(marker);
            return false;
        });
        delegate.setMap(map);
        ParkPoint first = point(1, 31.2326, 121.4754, 2), second = point(2, 31.2400, 121.4900, 7);

        delegate.setParkPoints(Arrays.asList(first, second));

        List<Marker> markers = aMap.getMapScreenMarkers();
        assertEquals(2, markers.size());
        Marker firstMarker = markers.get(0), secondMarker = markers.get(1);
        // The second marker sits at the second point's latitude, so markers follow the list's
        // order.
        assertEquals(31.24, secondMarker.getPosition().latitude, 1e-9);
        int width = secondMarker.getIcon().getBitmap().getWidth();
        int firstWidth = firstMarker.getIcon().getBitmap().getWidth();

        aMap.performMarkerClick(secondMarker);
        assertSame(second, tapped.get(0));
        // Worked number: a 100-pixel icon becomes (int)(100 × 1.2) = 120. The cast truncates, so
        // the assertion repeats it.
        assertEquals((int) (width * 1.2f), secondMarker.getIcon().getBitmap().getWidth());

        aMap.performMarkerClick(firstMarker);
        assertSame(first, tapped.get(1));
        // Selecting another marker returns the earlier one to exactly its original width.
        assertEquals(width, secondMarker.getIcon().getBitmap().getWidth());
        assertEquals((int) (firstWidth * 1.2f), firstMarker.getIcon().getBitmap().getWidth());
    }
}
