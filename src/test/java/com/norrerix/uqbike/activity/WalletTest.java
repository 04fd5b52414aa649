/*
 * Checks the wallet screen opened from the personal page. It shows the balance, card money and
 * deposit line, and chooses among the pay-deposit button, the refund button and a state label from
 * the deposit's status. Two tests go through the server: a new wallet, and a paid deposit being
 * refunded. The third feeds deposit records straight into onGetDepositSuccess, to check each
 * status's buttons without the network.
 */
package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.texts;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static com.norrerix.uqbike.activity.MoneySteps.confirm;
import static com.norrerix.uqbike.activity.MoneySteps.fromMine;
import static com.norrerix.uqbike.activity.MoneySteps.payDeposit;
import static com.norrerix.uqbike.activity.MoneySteps.shown;
import static com.norrerix.uqbike.activity.MapSteps.text;
import static com.norrerix.uqbike.activity.MoneySteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.norrerix.uqbike.R;
import com.norrerix.uqbike.TestDevice;
import com.norrerix.uqbike.bean.AdDeposit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J21 the wallet, J24 refunding the deposit. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void setUp() {
        TestDevice.switchOn();
    }

    @Test
    public void theWalletShowsTheMoneyAndOffersToPayTheDeposit() {
        WalletActivity wallet = fromMine("13840000001", R.id.layout_wallet);
        // The balance arrives asynchronously, so the test waits for "0.00" before reading the
        // fields.
        waitUntil("the balance", () -> texts(wallet).contains("0.00"));

        assertEquals("0.00", text(wallet, R.id.text_total));
        assertEquals("0.00", text(wallet, R.id.text_card));
        assertEquals("Deposit 99.00", text(wallet, R.id.text_deposit));
        assertTrue(shown(wallet, R.id.text_charge_deposit));
        assertFalse(shown(wallet, R.id.text_return_deposit));
        assertFalse(shown(wallet, R.id.text_deposit_state));
    }

    @Test
    public void aPaidDepositIsRefundedAfterConfirming() {
        WalletActivity wallet = fromMine("13840000002", R.id.layout_wallet);
        payDeposit(wallet);
        // Once the deposit is paid, the refund button appears.
        assertTrue(shown(wallet, R.id.text_return_deposit));

        wallet.findViewById(R.id.text_return_deposit).performClick();
        confirm("Refund your deposit?");

        waitForToast("Refund requested");
        waitUntil("the refunding state", () -> shown(wallet, R.id.text_deposit_state));
        // After a refund request, both deposit buttons are hidden and only the refunding label is
        // shown.
        assertEquals("Refunding", text(wallet, R.id.text_deposit_state));
        assertFalse(shown(wallet, R.id.text_return_deposit));
        assertFalse(shown(wallet, R.id.text_charge_deposit));
    }

    @Test
    public void theDepositStatePicksTheDepositButtons() {
        WalletActivity wallet = fromMine("13840000003", R.id.layout_wallet);
        // Waits for the wallet's own load to finish first, so that it cannot overwrite the states
        // pushed in below.
        waitUntil("the deposit", () -> shown(wallet, R.id.text_deposit));

        // Paid in part: the shortfall, and the button to pay it.
        wallet.onGetDepositSuccess(deposit("{depositStatus:6,depositMoney:9900,useDeposit:5000}"));
        // Worked number: 9900 asked less 5000 paid leaves 4900 hundredths, shown as 49.00.
        assertEquals("Deposit short by 49.00", text(wallet, R.id.text_deposit));
        assertTrue(shown(wallet, R.id.text_charge_deposit));
        assertFalse(shown(wallet, R.id.text_deposit_state));

        // Frozen: only the state's label.
        wallet.onGetDepositSuccess(deposit("{depositStatus:4,depositMoney:9900,useDeposit:9900}"));
        assertEquals("Deposit 99.00", text(wallet, R.id.text_deposit));
        assertEquals("Frozen", text(wallet, R.id.text_deposit_state));
        assertFalse(shown(wallet, R.id.text_charge_deposit));
        assertFalse(shown(wallet, R.id.text_return_deposit));

        // No deposit asked in this area: neither the amount nor a button.
        wallet.onGetDepositSuccess(deposit("{depositStatus:0,depositMoney:0}"));
        assertFalse(shown(wallet, R.id.text_deposit));
        assertFalse(shown(wallet, R.id.text_charge_deposit));
        assertFalse(shown(wallet, R.id.text_deposit_state));
    }

    /**
     * Parses a hand-written deposit record. Gson reads its unquoted keys because fromJson parses
     * leniently.
     */
    private static AdDeposit deposit(String json) {
        return new Gson().fromJson(json, AdDeposit.class);
    }
}
