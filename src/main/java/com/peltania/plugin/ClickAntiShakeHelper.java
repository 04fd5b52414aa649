/*
 * Debounces clicks per view: check rejects a view accepted under 500 ms ago, otherwise records the
 * time and accepts; weak keys let views be collected.
 */
package com.peltania.plugin;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class ClickAntiShakeHelper {
    private Map clickAntiShakeTimes = new WeakHashMap<>();

    public boolean check(View v) {
        long curTime = System.currentTimeMillis();
        Long lastTime = (Long) clickAntiShakeTimes.get(v);
        long time = 0L;
        if (lastTime != null) {
            time = curTime - lastTime;
        }
        // A first click gives time 0 and passes; one 300 ms later fails without updating the
        // stored time.
        if (time < 500&time>0) {
            return false;
        }
        clickAntiShakeTimes.put(v, curTime);


        return true;
    }
}
