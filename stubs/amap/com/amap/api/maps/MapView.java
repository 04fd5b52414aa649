/*
 * AMap stand-in for the map view (a renderer): a plain FrameLayout that draws no map. Its AMap
 * keeps the overlays, camera and listeners; onCreate reports the map loaded on the main thread
 * after the call returns; between onResume and onPause the my-location layer follows the phone's fixes.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        new Handler(Looper.getMainLooper()).post(map::loaded);
    }

    public AMap getMap() {
        return map;
    }

    public void onResume() {
        map.setMyLocationEnabled(map.isMyLocationEnabled());
    }

    public void onPause() {
        map.pause();
    }

    public void onDestroy() {
        map.pause();
        map.clear();
    }
}
