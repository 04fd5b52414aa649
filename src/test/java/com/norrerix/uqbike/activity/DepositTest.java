/*
 * Pays the deposit owed by a new account in one flow: fromMine opens the wallet, payDeposit pays
 * and returns the deposit screen, and both screens are checked afterwards. The deposit screen must
 * end with RESULT_OK and finish, and the wallet must show the amount and offer the refund.
 */
package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.activity.MoneySteps.fromMine;
import static com.norrerix.uqbike.activity.MoneySteps.payDeposit;
import static com.norrerix.uqbike.activity.MoneySteps.shown;
import static com.norrerix.uqbike.activity.MapSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.norrerix.uqbike.R;
import com.norrerix.uqbike.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J23 paying the deposit. */
@RunWith(RobolectricTestRunner.class)
public class DepositTest {

    @Before
    public void setUp() {
        TestDevice.switchOn();
    }

    @Test
    public void theDepositOwedIsPaidByAlipayAndTheWalletOffersItsRefund() {
        WalletActivity wallet = fromMine("13840000101", R.id.layout_wallet);

        DepositActivity deposit = payDeposit(wallet);

        // The amount has two decimals with the unit joined on without a space.
        assertEquals("99.00yuan", text(deposit, R.id.text_deposit));
        assertEquals(Activity.RESULT_OK, shadowOf(deposit).getResultCode());
        assertTrue(deposit.isFinishing());
        // The wallet shows the paid deposit only after the deposit screen's OK result.
        assertEquals("Deposit 99.00", text(wallet, R.id.text_deposit));
        assertTrue(shown(wallet, R.id.text_return_deposit));
    }
}
