/*
 * Tests the gift-card list reached from the wallet and redeeming a card through the exchange
 * sheet. enter opens the sheet only when the screen holds no fragments, then types the number and
 * confirms, so a refused number can be retried in the sheet still showing. A redeemed card sets
 * RESULT_OK, and the wallet shows its money once returnResult hands that result back; a refused
 * one leaves RESULT_CANCELED.
 */
package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.idle;
import static com.norrerix.uqbike.TestDevice.texts;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static com.norrerix.uqbike.activity.MoneySteps.forgetToasts;
import static com.norrerix.uqbike.activity.MoneySteps.fromMine;
import static com.norrerix.uqbike.activity.MoneySteps.returnResult;
import static com.norrerix.uqbike.activity.MoneySteps.rows;
import static com.norrerix.uqbike.activity.MoneySteps.sheet;
import static com.norrerix.uqbike.activity.MoneySteps.sheetView;
import static com.norrerix.uqbike.activity.MoneySteps.tap;
import static com.norrerix.uqbike.activity.MapSteps.text;
import static com.norrerix.uqbike.activity.MoneySteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.norrerix.uqbike.R;
import com.norrerix.uqbike.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J25 gift cards: the list and redeeming a card by its number. */
@RunWith(RobolectricTestRunner.class)
public class GiftCardTest {

    @Before
    public void setUp() {
        TestDevice.switchOn();
    }

    @Test
    public void aRedeemedCardIsListedAndItsMoneyReachesTheWallet() {
        WalletActivity wallet = fromMine("13840000301", R.id.layout_wallet);
        GiftCardActivity cards = tap(wallet, R.id.text_card);
        waitUntil("the empty list", () -> texts(cards).contains("Nothing here yet"));

        // This card adds 5.00 to the card money, and since the new account holds nothing else, the
        // total becomes 5.00 as well.
        enter(cards, "GIFT20240001");

        waitForToast("Gift card redeemed");
        waitUntil("the card in the list", () -> rows(cards, R.id.rcv) == 1);
        assertEquals(Activity.RESULT_OK, shadowOf(cards).getResultCode());
        returnResult(wallet, cards);
        waitUntil("the card money", () -> text(wallet, R.id.text_card).equals("5.00"));
        assertEquals("5.00", text(wallet, R.id.text_total));
    }

    @Test
    public void aMissingNumberKeepsTheSheetAndAnUnknownOneShowsTheServersReason() {
        // The card title opens the same gift-card screen as the card money does.
        GiftCardActivity cards = tap(fromMine("13840000302", R.id.layout_wallet), R.id.text_card_title);
        waitUntil("the empty list", () -> texts(cards).contains("Nothing here yet"));

        enter(cards, "");
        waitForToast("Enter gift card number");
        // An empty number is refused on the device and the sheet stays open for another try.
        assertTrue(sheet(cards).getDialog().isShowing());

        idle(600);
        enter(cards, "GIFT00000000");
        waitForToast("This gift card cannot be exchanged");
        // A refused card leaves the result cancelled, so the wallet has nothing to reload.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cards).getResultCode());
    }

    /** Types a number into the exchange sheet (opening it when it is closed) and confirms. */
    private static void enter(GiftCardActivity cards, String number) {
        // No fragments means the exchange sheet is not showing yet.
        if (cards.getSupportFragmentManager().getFragments().isEmpty()) {
            cards.findViewById(R.id.btn_exchange).performClick();
        }
        View sheet = sheetView(cards);
        ((EditText) sheet.findViewById(R.id.edit_value)).setText(number);
        // Old toasts are dropped so the caller's waitForToast matches only this confirm's answer.
        forgetToasts();
        sheet.findViewById(R.id.text_confirm).performClick();
    }
}
