/*
 * Tests buying a ride card and viewing its purchase history, starting from the rider's "mine"
 * screen and using MoneySteps for payment. The first test buys through the card screen and pays by
 * Alipay. It then checks that the screen ends with RESULT_OK and finishes, and that a freshly
 * opened history lists the card as valid. The second test creates eleven card orders straight
 * through the model, so the history must load a second page.
 */
package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.texts;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static com.norrerix.uqbike.activity.MoneySteps.choosePayment;
import static com.norrerix.uqbike.activity.MoneySteps.forgetToasts;
import static com.norrerix.uqbike.activity.MoneySteps.mine;
import static com.norrerix.uqbike.activity.MoneySteps.paidByAlipay;
import static com.norrerix.uqbike.activity.MoneySteps.payOrders;
import static com.norrerix.uqbike.activity.MoneySteps.rows;
import static com.norrerix.uqbike.activity.MoneySteps.scrollToEnd;
import static com.norrerix.uqbike.activity.MoneySteps.tap;
import static com.norrerix.uqbike.activity.MoneySteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.norrerix.uqbike.R;
import com.norrerix.uqbike.TestDevice;
import com.norrerix.uqbike.mvp.model.RideCardModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J26 buying a ride card, and its purchase history. */
@RunWith(RobolectricTestRunner.class)
public class RideCardTest {

    @Before
    public void setUp() {
        TestDevice.switchOn();
    }

    @Test
    public void aRideCardBoughtByAlipayIsInTheHistory() {
        Activity mine = mine("13840000401");
        RideCardActivity cards = tap(mine, R.id.layout_ride_card);
        waitUntil("the cards", () -> texts(cards).contains("Monthly ride card"));

        cards.findViewById(R.id.btn_buy).performClick();
        // paidByAlipay wraps choosing payment option 1 so that the Alipay payment succeeds.
        paidByAlipay(() -> choosePayment(cards, 1));

        assertEquals(Activity.RESULT_OK, shadowOf(cards).getResultCode());
        assertTrue(cards.isFinishing());
        // The card screen has finished, so it is opened again from the mine screen before reaching
        // its record page.
        RideCardRecordActivity history = tap(tap(mine, R.id.layout_ride_card), R.id.text_record);
        waitUntil("the bought card", () -> texts(history).contains("Monthly ride card"));
        assertTrue(texts(history).contains("Valid"));
    }

    @Test
    public void theHistoryComesTenCardsAPage() {
        Activity mine = mine("13840000402");
        // Eleven paid orders are one more than a page of ten, so the first load shows 10 rows.
        payOrders(mine, 11, () -> RideCardModel.INSTANCE.createAlipayRideCardOrder(null, 1));
        RideCardRecordActivity history = tap(tap(mine, R.id.layout_ride_card), R.id.text_record);
        waitUntil("the first page", () -> rows(history, R.id.rcv) == 10);

        // Clears earlier toasts, so the wait below can only match a "No more data" raised by this
        // scroll.
        forgetToasts();
        scrollToEnd(history, R.id.rcv);

        waitForToast("No more data");
        // The second page adds the one remaining card: 10 + 1 = 11 rows.
        assertEquals(11, rows(history, R.id.rcv));
    }
}
