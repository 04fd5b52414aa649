/*
 * Tests of the member-fee screen, reached from Mine through MoneySteps, which logs in, opens
 * screens by tapping and pays through paidByAlipay. That helper turns the Alipay switch on, runs
 * the tap and waits for the "Payment succeeded" toast. Each test then reopens screens to read back
 * what the purchase or deposit changed. Each test logs in with its own phone number, so a purchase
 * in one test never shows in the other.
 */
package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.texts;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static com.norrerix.uqbike.activity.MoneySteps.choosePayment;
import static com.norrerix.uqbike.activity.MoneySteps.confirm;
import static com.norrerix.uqbike.activity.MoneySteps.mine;
import static com.norrerix.uqbike.activity.MoneySteps.paidByAlipay;
import static com.norrerix.uqbike.activity.MoneySteps.shown;
import static com.norrerix.uqbike.activity.MoneySteps.tap;
import static com.norrerix.uqbike.activity.MapSteps.text;
import static com.norrerix.uqbike.activity.MoneySteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.norrerix.uqbike.R;
import com.norrerix.uqbike.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J27 member packages and their history; the screen's deposit section (J23, J24). */
@RunWith(RobolectricTestRunner.class)
public class MemberFeeTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the state TestDevice.switchOn sets up.
        TestDevice.switchOn();
    }

    @Test
    public void aPackageBoughtByAlipayIsInTheHistory() {
        Activity mine = mine("13840000501");
        MemberFeeActivity fees = tap(mine, R.id.layout_member_fee);
        // The package list loads from the server, so the screen is read only after the week
        // package appears.
        waitUntil("the packages", () -> texts(fees).contains("Member week"));

        fees.findViewById(R.id.btn_buy).performClick();
        // The buy button brings up the payment sheet; row 1 is Alipay, and the payment is accepted
        // this once.
        paidByAlipay(() -> choosePayment(fees, 1));

        // After paying, the screen sets RESULT_OK and finishes itself.
        assertEquals(Activity.RESULT_OK, shadowOf(fees).getResultCode());
        assertTrue(fees.isFinishing());
        // The fee screen is opened again from Mine, and its record link opens the history, where
        // the bought package and its price are shown.
        MemberFeeRecordActivity history = tap(tap(mine, R.id.layout_member_fee), R.id.text_record);
        waitUntil("the bought package", () -> texts(history).contains("Member week"));
        assertTrue(texts(history).contains("5.00"));
        // A freshly opened Mine shows the membership end, matched only by its leading text because
        // the date varies.
        Activity again = mine("13840000501");
        waitUntil("the membership's end", () -> texts(again).stream().anyMatch(t -> t.startsWith("Valid until 20")));
    }

    @Test
    public void theDepositSectionPaysTheDepositAndThenRefundsIt() {
        Activity mine = mine("13840000502");
        MemberFeeActivity fees = tap(mine, R.id.layout_member_fee);
        // The deposit section shows only once the screen has loaded the deposit state.
        waitUntil("the deposit", () -> shown(fees, R.id.cl_deposit));
        assertEquals("Pay a deposit to ride", text(fees, R.id.text_deposit_content));
        assertEquals("99.00", text(fees, R.id.text_deposit_price));

        // Tapping the unpaid deposit section replaces the package buy button with the deposit pay
        // button.
        fees.findViewById(R.id.cl_deposit).performClick();
        assertTrue(shown(fees, R.id.btn_pay_deposit));
        assertFalse(shown(fees, R.id.btn_buy));
        fees.findViewById(R.id.btn_pay_deposit).performClick();
        paidByAlipay(() -> choosePayment(fees, 1));
        assertTrue(fees.isFinishing());

        // A new fee screen reads the paid state from the server; the section text then offers a
        // refund.
        MemberFeeActivity again = tap(mine, R.id.layout_member_fee);
        waitUntil("the paid deposit", () -> text(again, R.id.text_deposit_state).equals("Paid"));
        assertEquals("Tap to refund the deposit", text(again, R.id.text_deposit_content));
        again.findViewById(R.id.cl_deposit).performClick();
        // The refund asks for confirmation; confirming produces the toast, and the screen
        // finishes.
        confirm("Refund your deposit?");
        waitForToast("Refund requested");
        assertTrue(again.isFinishing());
    }
}
