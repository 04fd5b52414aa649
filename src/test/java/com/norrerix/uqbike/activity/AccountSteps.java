package com.norrerix.uqbike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import com.netease.nis.quicklogin.QuickLogin;
import com.norrerix.uqbike.TestDevice;
import com.norrerix.uqbike.mvp.model.OnePassLoginModel;

import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import sun.misc.Unsafe;

/** What a user of the account screens does: taps what is shown and enabled, reads toasts. */
public final class AccountSteps {

    private AccountSteps() {
    }

    /** Taps a view the user can see and press, then lets the app answer; a second tap on it waits out its anti-shake. */
    /**
     * {@link TestDevice#switchOn()}, on a phone that has been on for a while. Robolectric gives each test
     * a new Application while the JVM keeps the app's singletons, as one process would; the one-pass
     * login model holds the Application it first met (and its quick-login client), so it is pointed
     * at this test's, as if the process had run on.
     */
    public static void switchOn() {
        TestDevice.switchOn();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        try {
            Field shared = QuickLogin.class.getDeclaredField("instance");
            shared.setAccessible(true);
            shared.set(null, null);
            Method create = OnePassLoginModel.class.getDeclaredMethod("createQuickLogin");
            create.setAccessible(true);
            Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Unsafe unsafe = (Unsafe) unsafeField.get(null);
            for (String name : new String[]{"context", "quickLogin"}) {
                Field field = OnePassLoginModel.class.getDeclaredField(name);
                Object value = name.equals("context") ? TestDevice.app() : create.invoke(OnePassLoginModel.INSTANCE);
                unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertTrue("visible and enabled: " + screen.getResources().getResourceEntryName(id),
                view.isShown() && view.isEnabled());
        view.performClick();
        TestDevice.idle(600);
    }

    /** Taps the view that shows the given text, on a screen built in code with no ids (the quick-login page). */
    public static void tapText(Activity screen, String text) {
        View view = RideSteps.labelled(screen.getWindow().getDecorView(), text);
        assertTrue("shown: " + text, view != null && view.isShown());
        view.performClick();
        TestDevice.idle(600);
    }

    /** Puts a number on the phone's SIM, which quick login reads. */
    static void putSim(String number) {
        shadowOf((TelephonyManager) TestDevice.app().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next screen the app starts, which must be of the given class. */
    public static Intent nextScreen(Class<? extends Activity> screen) {
        Intent next = TestDevice.nextScreen();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
