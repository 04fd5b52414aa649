/*
 * Recharge tests open the wallet for a fresh account through MoneySteps.fromMine, tap its charge
 * button and wait for the amount list before acting. A successful payment goes through
 * MoneySteps.paidByAlipay wrapped round the pay tap; the charge screen then finishes and
 * returnResult hands its result to the wallet, which shows the new balance. Server checks take the
 * log's size before the tap and read only the entries after it, so earlier tests' orders do not
 * count. The manual amount and the payment way are checked on the device before any order reaches
 * the server.
 */
package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.idle;
import static com.norrerix.uqbike.TestDevice.server;
import static com.norrerix.uqbike.TestDevice.texts;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static com.norrerix.uqbike.activity.MoneySteps.clickRow;
import static com.norrerix.uqbike.activity.MoneySteps.forgetToasts;
import static com.norrerix.uqbike.activity.MoneySteps.fromMine;
import static com.norrerix.uqbike.activity.MoneySteps.paidByAlipay;
import static com.norrerix.uqbike.activity.MoneySteps.returnResult;
import static com.norrerix.uqbike.activity.MoneySteps.tap;
import static com.norrerix.uqbike.activity.MapSteps.text;
import static com.norrerix.uqbike.activity.MoneySteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norrerix.uqbike.R;
import com.norrerix.uqbike.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J22 recharging the wallet. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

    @Before
    public void setUp() {
        TestDevice.switchOn();
    }

    @Test
    public void aPickedAmountPaidByAlipayRaisesTheBalance() {
        WalletActivity wallet = fromMine("13840000201", R.id.layout_wallet);
        ChargeActivity charge = tap(wallet, R.id.button_charge);
        waitUntil("the amounts", () -> texts(charge).containsAll(List.of("¥10.0", "¥20.0", "¥50.0")));

        // Row 1 is the second amount, ¥20.0; from a new account's 0.00 the balance and the total
        // both become 20.00.
        clickRow(charge.findViewById(R.id.rcv_charge), 1);
        paidByAlipay(() -> charge.findViewById(R.id.button_to_charge).performClick());

        assertTrue(charge.isFinishing());
        // Only with the charge screen's result handed back does the wallet show the new balance.
        returnResult(wallet, charge);
        waitUntil("the new balance", () -> text(wallet, R.id.text_balance).equals("20.00"));
        assertEquals("20.00", text(wallet, R.id.text_total));
    }

    @Test
    public void anUnpaidAlipayOrderIsReportedCancelledAndCreditsNothing() {
        WalletActivity wallet = fromMine("13840000202", R.id.layout_wallet);
        ChargeActivity charge = tap(wallet, R.id.button_charge);
        waitUntil("the amounts", () -> texts(charge).contains("¥10.0"));
        // Toasts from before are dropped so waitForToast can only match the one this tap raises.
        forgetToasts();
        int logged = server().log().size();

        // Tapping pay without paidByAlipay leaves the order unpaid, and the first amount is the
        // one charged.
        charge.findViewById(R.id.button_to_charge).performClick();

        waitForToast("Payment cancelled");
        assertFalse(charge.isFinishing());
        // The result stays RESULT_CANCELED and the screen stays open, so the wallet has nothing to
        // reload.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(charge).getResultCode());
        List<String> log = server().log().subList(logged, server().log().size());
        // The server logs amounts in hundredths: the default ¥10.0 appears as 1000.
        assertTrue(log.toString().contains("(recharge, 1000, alipay) created unpaid"));
        assertFalse(log.toString().contains(" paid: "));
    }

    @Test
    public void theManualAmountAndTheWayAreCheckedBeforePaying() {
        WalletActivity wallet = fromMine("13840000203", R.id.layout_wallet);
        ChargeActivity charge = tap(wallet, R.id.button_charge);
        waitUntil("the amounts", () -> texts(charge).contains("¥10.0"));
        RecyclerView amounts = charge.findViewById(R.id.rcv_charge);
        // Row 3 is the manual-entry row after the three fixed amounts.
        EditText manual = amounts.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.edit_charge_manual);
        manual.performClick();
        idle(100);
        // Empty, zero and non-numeric input are each refused with the same hint, and no order is
        // made.
        for (String typed : new String[]{"", "0", "ten"}) {
            manual.setText(typed);
            forgetToasts();
            charge.findViewById(R.id.button_to_charge).performClick();
            waitForToast("Please choose an amount");
        }

        manual.setText("12.5");
        // With WeChat chosen the payment stops at the device, since the app cannot be reached.
        charge.findViewById(R.id.linear_charge_item_wechat).performClick();
        forgetToasts();
        charge.findViewById(R.id.button_to_charge).performClick();
        waitForToast("WeChat is not installed");

        charge.findViewById(R.id.linear_charge_item_alipay).performClick();
        int logged = server().log().size();
        paidByAlipay(() -> charge.findViewById(R.id.button_to_charge).performClick());
        // The typed 12.5 is charged as 1250 hundredths.
        assertTrue(server().log().subList(logged, server().log().size()).toString().contains("paid: recharge 1250 "));
    }
}
