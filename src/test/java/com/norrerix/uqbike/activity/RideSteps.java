package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.app;
import static com.norrerix.uqbike.TestDevice.loginAs;
import static com.norrerix.uqbike.TestDevice.texts;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayPaidSwitch;
import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Polyline;
import com.norrerix.uqbike.R;
import com.norrerix.uqbike.TestDevice;
import com.norrerix.uqbike.bean.BikeState;
import com.norrerix.uqbike.mvp.model.BikeModel;
import com.norrerix.uqbike.mvp.model.LocationModel;
import com.norrerix.uqbike.mvp.model.NameAuthModel;
import com.norrerix.uqbike.mvp.model.OrderModel;
import com.norrerix.uqbike.mvp.model.RideModel;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/** What a rider does around the screens under test, through the app's own models, and what the rider sees in dialogs. */
final class RideSteps {
    private RideSteps() {
    }

    /** The phone plays the app's sounds, has Bluetooth LE, switched on, and stands at the lakeside. */
    static void phone() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        bluetooth(true);
        moveTo(TestDevice.LAT, TestDevice.LNG);
    }

    static void bluetooth(boolean on) {
        shadowOf(((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(on);
    }

    /** The rider walks there, and the app takes a fix there at once (its own come every three seconds). */
    static void moveTo(double lat, double lng) {
        TestDevice.locate(lat, lng);
        await(LocationModel.INSTANCE.requestLocation());
    }

    /** Runs a request of the app's and returns its last answer; fails with its error. */
    static <T> T await(Observable<T> request) {
        List<T> values = new ArrayList<>();
        Throwable[] error = new Throwable[1];
        boolean[] done = new boolean[1];
        request.subscribe(values::add, e -> {
            error[0] = e;
            done[0] = true;
        }, () -> done[0] = true);
        waitUntil("the server's answer", () -> done[0]);
        if (error[0] != null) throw new AssertionError(error[0]);
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    /** Logs in and verifies the name: a rider who still owes the deposit and the first charge. */
    static void verified(String phone) {
        loginAs(phone);
        await(NameAuthModel.INSTANCE.nameAuth("330106199001011234", "Test Rider"));
    }

    /** A rider who may ride: verified, the deposit paid and this much (server units) topped up. */
    static void member(String phone, float balance) {
        verified(phone);
        pay(OrderModel.INSTANCE.createAlipayChargeOrder(true, null, "101"));
        pay(OrderModel.INSTANCE.createAlipayChargeOrder(false, balance, "101"));
    }

    /** Pays an Alipay order as its payer would. */
    static void pay(Observable<String> order) {
        String orderInfo = await(order);
        AlipayPaidSwitch.setPaid(true);
        try {
            new PayTask(null).payV2(orderInfo, false);
        } finally {
            AlipayPaidSwitch.setPaid(false);
        }
    }

    static BikeState bike(String userCode) {
        return await(BikeModel.INSTANCE.getBikeStateByUserCode(userCode)).getResult();
    }

    /** Starts a ride that began this many minutes ago, as the unlock screen would. */
    static BikeState ride(String userCode, boolean ble, long minutesAgo) {
        TestDevice.server().advanceClock(-minutesAgo);
        try {
            await(RideModel.INSTANCE.borrowBike(userCode, ble));
        } finally {
            TestDevice.server().advanceClock(minutesAgo);
        }
        return bike(userCode);
    }

    /** Ends the ride where the phone is, as the riding screen would. */
    static void giveBack(boolean ble) {
        await(RideModel.INSTANCE.returnBike(TestDevice.LAT, TestDevice.LNG, 1, ble));
    }

    /** Opens the riding screen as the unlock and the main screen do, once it shows the ride. */
    static Activity riding(BikeState bike) {
        Activity riding = TestDevice.open(RidingActivity.Companion.createIntent(app(), bike));
        waitUntil("the ride's details", () -> TestDevice.texts(riding).contains(bike.getUserCode()));
        return riding;
    }

    /** Taps "Return the bike" and returns what its billing sheet shows before its own button is tapped. */
    static List<String> returnBike(Activity riding) {
        riding.findViewById(R.id.btn_return_bike).performClick();
        Dialog[] sheet = new Dialog[1];
        waitUntil("the billing sheet", () -> (sheet[0] = ShadowDialog.getLatestDialog()) != null && sheet[0].findViewById(R.id.btn_return) != null);
        List<String> shown = texts(sheet[0].getWindow().getDecorView());
        sheet[0].findViewById(R.id.btn_return).performClick();
        return shown;
    }


    /** The server's first log line starting with {@code then} after its last line starting with {@code first}. */
    static String logged(String first, String then) {
        String[] found = new String[1];
        waitUntil(then + " after " + first, () -> {
            List<String> log = TestDevice.server().log();
            int from = log.size();
            while (from > 0 && !log.get(from - 1).startsWith(first)) from--;
            for (String line : log.subList(from, log.size())) if (from > 0 && line.startsWith(then)) found[0] = line;
            return found[0] != null;
        });
        return found[0];
    }

    /** The dialog now showing whose texts include this one. */
    static Dialog dialogSaying(String text) {
        Dialog[] found = new Dialog[1];
        waitUntil("a dialog saying " + text, () -> {
            found[0] = ShadowDialog.getLatestDialog();
            return found[0] != null && found[0].isShowing() && String.join("|", texts(found[0].getWindow().getDecorView())).contains(text);
        });
        return found[0];
    }

    /** Taps the control labelled so in the dialog. */
    static void tap(Dialog dialog, String label) {
        View view = labelled(dialog.getWindow().getDecorView(), label);
        if (view == null) throw new AssertionError("no " + label + " in " + texts(dialog.getWindow().getDecorView()));
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        TestDevice.idle(100);
    }


    static View labelled(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = labelled(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The lines drawn on the map (the stand-in keeps its overlays in one list). */
    static List<Polyline> lines(AMap map) {
        List<Polyline> lines = new ArrayList<>();
        try {
            Field overlays = AMap.class.getDeclaredField("overlays");
            overlays.setAccessible(true);
            for (Object o : (List<?>) overlays.get(map)) {
                if (o instanceof Polyline && ((Polyline) o).isVisible()) lines.add((Polyline) o);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return lines;
    }
}
