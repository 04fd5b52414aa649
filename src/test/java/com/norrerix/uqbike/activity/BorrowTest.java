/*
 * Drives the borrowing screens under Robolectric by opening each screen from an intent, acting on
 * its views, and taking the intent it starts next with nextScreen so the flow can be followed
 * screen by screen. Every test starts from TestDevice.switchOn and RideSteps.phone, then seeds a
 * member or a login. Results between screens are never delivered by themselves: the unlock test
 * hands each screen's result code to the one that started it with receiveResult, from the
 * innermost screen outwards. The tests cover scanning, refused codes, typing a number, and the
 * status screen's battery icon and billing link.
 */
package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.app;
import static com.norrerix.uqbike.TestDevice.nextScreen;
import static com.norrerix.uqbike.TestDevice.open;
import static com.norrerix.uqbike.TestDevice.texts;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static com.norrerix.uqbike.activity.RideSteps.bike;
import static com.norrerix.uqbike.activity.RideSteps.dialogSaying;
import static com.norrerix.uqbike.activity.RideSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.norrerix.uqbike.R;
import com.norrerix.uqbike.TestDevice;
import com.norrerix.uqbike.bean.BikeState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/** Finding the bike to borrow: its code scanned or its number typed, its status and billing rules shown. */
@RunWith(RobolectricTestRunner.class)
public class BorrowTest {

    @Before
    public void setUp() {
        TestDevice.switchOn();
        RideSteps.phone();
    }

    /**
     * Gives the class name an explicit intent targets, for comparison with
     * SomeActivity.class.getName(); an implicit intent has no component and cannot be passed here.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void scanningABikesCodeUnlocksItAndStartsTheRide() {
        RideSteps.member("13830000001", 5000);
        Activity main = open(MainActivity.Companion.createIntent(app()));
        main.findViewById(R.id.rl_scanner).performClick();
        // The main map's scanner button starts the scanner screen; nothing is open until open is
        // called with that intent.
        Intent scanIntent = nextScreen();
        Activity scan = open(scanIntent);

        // showCode returning true is the scanner accepting the code; its machineNO parameter
        // carries bike 100000001, which the status screen shows as "No. 100000001".
        assertTrue(QRCodeView.showCode("https://www.rideshare.example/app?machineNO=100000001"));
        Intent statusIntent = nextScreen();
        Activity status = open(statusIntent);
        // The billing rules appear only after the status screen has loaded the bike, so the test
        // waits for them before reading the rest.
        waitUntil("the billing rules", () -> texts(status).contains("30 min for 1.50, then 1.00 per 30 min"));
        assertTrue(texts(status).contains("No. 100000001"));

        status.findViewById(R.id.text_unlock).performClick();
        Intent unlockIntent = nextScreen();
        Activity unlock = open(unlockIntent);
        // The unlock screen starts the riding screen itself and finishes, so the next started
        // intent after it is the ride and not a result.
        Intent riding = nextScreen();
        assertEquals(RidingActivity.class.getName(), screen(riding));
        assertTrue(unlock.isFinishing());

        // The unlock's OK closes the status screen and the scanner behind it.
        shadowOf(status).receiveResult(unlockIntent, shadowOf(unlock).getResultCode(), null);
        // The status screen's result is then passed one level further back, to the scanner that
        // opened it.
        assertTrue(status.isFinishing());
        shadowOf(scan).receiveResult(statusIntent, shadowOf(status).getResultCode(), null);
        assertTrue(scan.isFinishing());

        Activity ride = open(riding);
        waitUntil("the ride", () -> texts(ride).contains("100000001"));
        // Once the ride screen shows the number, the bike's own state must also say it is
        // borrowed.
        assertTrue(bike("100000001").isBorrow());
    }

    @Test
    public void theScannerRefusesCodesOfNoFreeBikeAndScansAgain() {
        RideSteps.member("13830000002", 5000);
        // Puts bike 100000004 in a ride, so the scanner later meets it as a bike in use.
        RideSteps.ride("100000004", false, 0);
        Activity scan = open(new Intent(app(), ScanForBorrowActivity.class));

        // Plain text that is neither a number nor a parameter the scanner reads gets the
        // invalid-code hint.
        QRCodeView.showCode("hello");
        waitUntil("the invalid code hint", () -> "Invalid QR code".equals(ShadowToast.getTextOfLatestToast()));
        // The userCode parameter is read as the bike number too, so this code reaches the in-use
        // check.
        QRCodeView.showCode("https://www.rideshare.example/app?userCode=100000004");
        waitUntil("the bike in use", () -> "This bike is in use".equals(ShadowToast.getTextOfLatestToast()));
        // A bare number goes to the server; an unknown one comes back as the server's refusal,
        // shown as a toast.
        QRCodeView.showCode("999999999");
        waitUntil("the server's refusal", () -> "No bike has the number 999999999".equals(ShadowToast.getTextOfLatestToast()));
        // After three refusals the scanner still accepts a code, here a bare number, and opens
        // that bike's status.
        assertTrue("still scanning", QRCodeView.showCode("100000001"));
        assertEquals(BikeStatusActivity.class.getName(), screen(nextScreen()));

        // The manual-entry button swaps the scanner for the typing screen: it opens the input
        // screen and finishes the scanner.
        scan.findViewById(R.id.text_manual).performClick();
        assertEquals(InputForBorrowActivity.class.getName(), screen(nextScreen()));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void typingTheBikeNumberOpensItsStatus() {
        TestDevice.loginAs("13830000003");
        Activity input = open(new Intent(app(), InputForBorrowActivity.class));
        EditText field = input.findViewById(R.id.edit_serial_number);
        // With the field empty the confirm button starts disabled.
        assertFalse(input.findViewById(R.id.button_confirm).isEnabled());

        // A short number is still sent; only the server refuses it.
        field.setText("999");
        input.findViewById(R.id.button_confirm).performClick();
        waitUntil("the server's refusal", () -> "No bike has the number 999".equals(ShadowToast.getTextOfLatestToast()));

        // The surrounding spaces do not stop the number from opening the bike's status.
        field.setText(" 100000004 ");
        TestDevice.idle(500); // a second tap within half a second counts as a shake
        input.findViewById(R.id.button_confirm).performClick();
        Intent status = nextScreen();
        assertEquals(BikeStatusActivity.class.getName(), screen(status));
        // Back from the status screen: the field is cleared for another number.
        shadowOf(input).receiveResult(status, Activity.RESULT_CANCELED, null);
        assertEquals("", field.getText().toString());
    }

    @Test
    public void theStatusScreenLinksTheBikesBillingRules() {
        TestDevice.loginAs("13830000004");
        // The bike state from RideSteps is passed whole into the status screen's intent.
        BikeState bike = bike("100000002");
        Activity status = open(BikeStatusActivity.Companion.createIntent(app(), bike));
        waitUntil("the billing rules", () -> status.findViewById(R.id.ll_billing_rules).isShown());
        // 65 % charged: the fourth of the battery's 20 % bands.
        ImageView battery = status.findViewById(R.id.image_battery);
        assertEquals(R.drawable.icon_battery4, shadowOf(battery.getDrawable()).getCreatedFromResId());

        // The billing link opens the web screen with a title and a url whose userCode is this
        // bike's number.
        status.findViewById(R.id.ll_billing_rules).performClick();
        Intent web = nextScreen();
        assertEquals(WebActivity.class.getName(), screen(web));
        assertEquals("Billing rules", web.getStringExtra("title"));
        assertEquals("https://www.rideshare.example/billing-rules?userCode=100000002", web.getStringExtra("url"));
        assertTrue(texts(open(web)).contains("Billing rules"));
    }
}
