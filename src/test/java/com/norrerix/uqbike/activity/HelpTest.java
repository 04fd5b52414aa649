/*
 * Tests the main map's help buttons: the customer-service call sheet and the help menu. setUp
 * opens the map before each test, and sheet taps one of its buttons and returns the newest dialog
 * once it is showing. callFirstOf adds every row of the call sheet's list to the caller's list in
 * order, taps the first row and returns the dial intent's data. One test seeds the server's phone
 * values so the sheet must fall back to the built-in hotline number.
 */
package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.app;
import static com.norrerix.uqbike.TestDevice.open;
import static com.norrerix.uqbike.TestDevice.idle;
import static com.norrerix.uqbike.TestDevice.nextScreen;
import static com.norrerix.uqbike.TestDevice.server;
import static com.norrerix.uqbike.TestDevice.texts;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static com.norrerix.uqbike.activity.MapSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrerix.uqbike.R;
import com.norrerix.uqbike.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The main map's help: calling customer service, and the help menu with its FAQ. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    /**
     * The map opened in setUp, which sheet and callFirstOf tap on.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestDevice.switchOn();
        main = open(MainActivity.Companion.createIntent(app()));
    }

    /** The sheet a tap on a main-map button opens. */
    private Dialog sheet(int button) {
        tap(main, button);
        // The newest dialog must exist and be showing before it is returned, since a tap may open
        // it later.
        waitUntil("the sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The numbers a call sheet lists, and the call a tap on the first of them makes. */
    private String callFirstOf(List<String> rows) {
        RecyclerView list = sheet(R.id.image_consumer_hotline).findViewById(R.id.rcv);
        waitUntil("the numbers", () -> list.getChildCount() > 0);
        // Rows are read in child order, so the first entry is the row tapped below.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.text_content)).getText().toString());
        }
        list.getChildAt(0).performClick();
        Intent call = nextScreen();
        // The call is a view intent with tel: data, which opens the dialler without placing the
        // call.
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        return call.getDataString();
    }

    @Test
    public void theOperatorsNumberIsCalledWithoutItsOpeningHours() {
        List<String> rows = new ArrayList<>();
        // The first row "0571-0000000 (9:00-18:00)" dials tel:0571-0000000: the hours in brackets
        // are not part of the number.
        assertEquals("tel:0571-0000000", callFirstOf(rows));
        assertEquals(List.of("0571-0000000 (9:00-18:00)", "400-000-0000"), rows);
    }

    @Test
    public void withoutAnyNumberFromTheServerTheHotlineIsCalled() {
        // A non-numeric advert number and no phone at all leave only the hotline 4000000000 to
        // list and dial.
        server().setSeed("phone", "adPhone", "(no phone yet)");
        server().setSeed("phone", "phone", null);
        List<String> rows = new ArrayList<>();
        assertEquals("tel:4000000000", callFirstOf(rows));
        assertEquals(List.of("4000000000"), rows);
    }

    @Test
    public void theHelpMenuOpensTheFaqAndAsksAGuestToLogInToApplyForAStation() {
        Dialog help = sheet(R.id.image_customer_service);
        List<String> items = texts(help.getWindow().getDecorView());
        // The help menu lists four items in this order.
        assertEquals(List.of("FAQ", "Apply for a station", "Feedback", "Report a fault"), items);

        help.findViewById(R.id.layout_question).performClick();
        Intent faq = nextScreen();
        assertEquals(WebActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("FAQ", faq.getStringExtra("title"));
        assertEquals("https://www.rideshare.example/help", faq.getStringExtra("url"));

        idle(500);
        sheet(R.id.image_customer_service).findViewById(R.id.layout_apply_station).performClick();
        // A guest asking to apply for a station gets the login hint and the application screen is
        // not started.
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertFalse(next != null && ApplyForSitesActivity.class.getName().equals(next.getComponent().getClassName()));
    }

}
