/*
 * Checks the transaction history screen opened from the personal page, which loads eight rows a
 * page. Nine paid orders are made first. The first page must show the newest order at the top.
 * Scrolling to the end loads the ninth row and a toast saying there is no more.
 */
package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.texts;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static com.norrerix.uqbike.activity.MoneySteps.forgetToasts;
import static com.norrerix.uqbike.activity.MoneySteps.mine;
import static com.norrerix.uqbike.activity.MoneySteps.payOrders;
import static com.norrerix.uqbike.activity.MoneySteps.rows;
import static com.norrerix.uqbike.activity.MoneySteps.scrollToEnd;
import static com.norrerix.uqbike.activity.MoneySteps.tap;
import static com.norrerix.uqbike.activity.MoneySteps.waitForToast;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.norrerix.uqbike.R;
import com.norrerix.uqbike.TestDevice;
import com.norrerix.uqbike.mvp.model.OrderModel;
import com.norrerix.uqbike.mvp.model.RideCardModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J30 the transaction history, eight a page. */
@RunWith(RobolectricTestRunner.class)
public class TransactionDetailTest {

    @Before
    public void setUp() {
        TestDevice.switchOn();
    }

    @Test
    public void nineTransactionsComeOnTwoPagesNewestFirst() {
        Activity mine = mine("13840000801");
        // Eight recharges of 300 each, which appear as "+ 3.00", so amounts are in hundredths. The
        // ride card bought last is the newest entry.
        payOrders(mine, 8, () -> OrderModel.INSTANCE.createAlipayChargeOrder(false, 300f, null));
        payOrders(mine, 1, () -> RideCardModel.INSTANCE.createAlipayRideCardOrder(null, 1));

        TransactionDetailActivity history = tap(mine, R.id.layout_transaction_detail);
        waitUntil("the first page", () -> rows(history, R.id.rcv) == 8);
        List<String> shown = texts(history);
        // Each row takes five texts. The first row starts at index 1 and the second at index 6, so
        // the ride card's payment of 20.00 is listed before the recharges.
        assertEquals(List.of("Payment", "- 20.00", "yuan"), shown.subList(1, 4));
        assertEquals(List.of("Recharge", "+ 3.00", "yuan"), shown.subList(6, 9));

        // Clears earlier toasts, so the wait below cannot be satisfied by a toast from the
        // payments.
        forgetToasts();
        scrollToEnd(history, R.id.rcv);

        waitForToast("No more data");
        // The second page adds only the ninth row, for 9 in all.
        assertEquals(9, rows(history, R.id.rcv));
    }
}
