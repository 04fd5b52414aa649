/*
 * Buys a VIP card from the card screen opened on the personal page, paying with Alipay. The
 * purchase must close the card screen with RESULT_OK. Opening the card screen again and then its
 * record list must show the card as active.
 */
package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.texts;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static com.norrerix.uqbike.activity.MoneySteps.choosePayment;
import static com.norrerix.uqbike.activity.MoneySteps.mine;
import static com.norrerix.uqbike.activity.MoneySteps.paidByAlipay;
import static com.norrerix.uqbike.activity.MoneySteps.tap;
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

/** J28 buying a VIP card, and its history. */
@RunWith(RobolectricTestRunner.class)
public class VipCardTest {

    @Before
    public void setUp() {
        TestDevice.switchOn();
    }

    @Test
    public void aVipCardBoughtByAlipayIsInEffectInTheHistory() {
        Activity mine = mine("13840000601");
        VipCardActivity cards = tap(mine, R.id.layout_vip_card);
        waitUntil("the cards", () -> texts(cards).contains("VIP month"));

        cards.findViewById(R.id.btn_buy).performClick();
        // The payment choice at index 1 is taken as the Alipay path, which paidByAlipay completes.
        paidByAlipay(() -> choosePayment(cards, 1));

        assertEquals(Activity.RESULT_OK, shadowOf(cards).getResultCode());
        assertTrue(cards.isFinishing());
        // Opens a fresh card screen from the personal page, because the first one has finished,
        // and goes on to its record list.
        VipCardRecordActivity history = tap(tap(mine, R.id.layout_vip_card), R.id.text_record);
        waitUntil("the bought card", () -> texts(history).contains("VIP month"));
        assertTrue(texts(history).toString(), texts(history).contains("Active"));
    }
}
