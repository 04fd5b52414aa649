/*
 * AMap navigation stand-in: draws a navigation route on a map stand-in as a polyline, with a
 * start and an end marker, and zooms the camera to it.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteOverLay {
    private final AMap map;
    private final List<LatLng> points = new ArrayList<>();
    private Bitmap start, end;
    private Polyline line;
    private Marker startMarker, endMarker;

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        for (AMapNaviStep step : path.getSteps())
            for (NaviLatLng p : step.getCoords()) points.add(new LatLng(p.getLatitude(), p.getLongitude()));
    }

    public void setStartPointBitmap(Bitmap bitmap) {
        start = bitmap;
    }

    public void setEndPointBitmap(Bitmap bitmap) {
        end = bitmap;
    }

    public void addToMap() {
        removeFromMap();
        if (points.isEmpty()) return;
        PolylineOptions options = new PolylineOptions();
        options.setPoints(points);
        line = map.addPolyline(options);
        startMarker = map.addMarker(new MarkerOptions().position(points.get(0)).icon(BitmapDescriptorFactory.fromBitmap(start)));
        endMarker = map.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).icon(BitmapDescriptorFactory.fromBitmap(end)));
    }

    public void removeFromMap() {
        if (line == null) return;
        line.remove();
        startMarker.remove();
        endMarker.remove();
        line = null;
    }

    public void zoomToSpan() {
        if (points.isEmpty()) return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng p : points) builder.include(p);
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0, 0, 0));
    }
}
