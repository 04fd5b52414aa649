/*
 * The map wraps a HashMap with a hold of 5000, and the main looper's virtual clock is advanced to
 * make entries expire.
 */
package com.norrerix.installhelper.ble;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;

/** Each key put in the map goes once its own hold time has passed. */
@RunWith(RobolectricTestRunner.class)
public class AutoClearMapTest {

    @Test
    public void dropsAKeyOnTimeAfterALaterKeyThatSortsBeforeIt() {
        AutoClearMap<String, Integer> map = new AutoClearMap<>(new HashMap<>(), 5000);
        map.put("b", 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        map.put("a", 2);
        // Virtual time is now 5500 ms: "b", put at 0, is past its 5000, while "a", put at 1000,
        // still has 500 ms left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));

        assertFalse(map.containsKey("b"));
        assertTrue(map.containsKey("a"));
    }
}
