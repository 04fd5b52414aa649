/*
 * Opens the coupon list for a new account from the profile and expects the sign-up coupon with its
 * value shown as separate texts "1" and "yuan". The empty list is then passed to
 * onGetCouponSuccess directly, which must swap the rows for the empty-state text.
 */
package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.texts;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static com.norrerix.uqbike.activity.MoneySteps.fromMine;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norrerix.uqbike.R;
import com.norrerix.uqbike.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J29 the user's coupons. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @Before
    public void setUp() {
        TestDevice.switchOn();
    }

    @Test
    public void theSignUpCouponIsListedWithItsValue() {
        CouponActivity coupons = fromMine("13840000701", R.id.layout_coupon);

        waitUntil("the coupon", () -> texts(coupons).contains("Welcome coupon"));
        // The screen's texts are the failure message, so a miss shows what the list held.
        assertTrue(texts(coupons).toString(), texts(coupons).containsAll(List.of("1", "yuan")));

        // Every account opens with this coupon, so the empty answer is handed in as the presenter would.
        coupons.onGetCouponSuccess(List.of());
        // An empty answer removes the earlier coupon row and shows the empty-state text instead.
        assertTrue(texts(coupons).contains("Nothing here yet"));
        assertFalse(texts(coupons).contains("Welcome coupon"));
    }
}
