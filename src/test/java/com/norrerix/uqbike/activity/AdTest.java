/*
 * Drives the ad flows through real screens: the popup ad on the main map, the top banner and
 * splash ad built from what the server publishes, and how an ad's openURL maps to a screen and to
 * a login requirement. Each test starts from AccountSteps.switchOn(), with the user logged out and
 * the server at its seed. The saved splash ad is cleared after each test because the app's
 * settings outlive it.
 */
package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.app;
import static com.norrerix.uqbike.TestDevice.open;
import static com.norrerix.uqbike.TestDevice.server;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static com.norrerix.uqbike.activity.AccountSteps.nextScreen;
import static com.norrerix.uqbike.activity.AccountSteps.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.netease.nis.quicklogin.QuickLoginPage;
import com.norrerix.uqbike.R;
import com.norrerix.uqbike.TestDevice;
import com.norrerix.uqbike.bean.Advertising;
import com.norrerix.uqbike.mvp.model.ImageModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The ads (J39): the popup and the top banner on the map, the splash ad kept for the next start, and where a tap leads. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

    @Before
    public void setUp() {
        AccountSteps.switchOn();
    }

    /** The splash ad is kept in the app's settings, which outlive the test; the next tests start without it. */
    @After
    public void forgetTheSplashAd() {
        ImageModel.INSTANCE.setSplashAd(null);
    }

    /**
     * Clicks the first child of the banner's group rather than the banner itself, then gives the
     * app 300 ms to react.
     */
    private static void tapBanner(View banner) {
        ((ViewGroup) banner).getChildAt(0).performClick();
        TestDevice.idle(300);
    }

    @Test
    public void thePopupAdLeadsToItsPageThroughALoginFirst() {
        // Quick login reads this SIM number, so the guest can log in with one tap.
        AccountSteps.putSim("13810000051");
        open(MainActivity.Companion.createIntent(app()));
        waitUntil("the popup ad", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.banner_alarm) != null);
        Dialog popup = ShadowDialog.getLatestDialog();

        tapBanner(popup.findViewById(R.id.banner_alarm));
        // A logged-out user's tap on the ad first goes through the quick-login page.
        tapText(open(nextScreen(QuickLoginPage.class)), "One-tap login");

        OnePassLoginSuccessActivity chain = open(nextScreen(OnePassLoginSuccessActivity.class));
        // Hands the name-auth screen's OK result back to the success screen, which then opens the
        // ride card page.
        shadowOf(chain).receiveResult(nextScreen(NameAuthActivity.class), Activity.RESULT_OK, null);
        nextScreen(RideCardActivity.class);
    }

    @Test
    public void keepsTheSplashAdForTheNextStartAndShowsTheTopBanner() {
        server().publishAd(0, "https://rideshare.example/summer");
        server().publishAd(2, "vip");
        TestDevice.loginAs("13810000052");
        MainActivity main = open(MainActivity.Companion.createIntent(app()));
        waitUntil("the top banner", () -> main.findViewById(R.id.cl_notification).isShown());
        // The top banner's container is shown while rl_notification stays hidden.
        assertFalse(main.findViewById(R.id.rl_notification).isShown());
        tapBanner(main.findViewById(R.id.banner_notification));
        nextScreen(VipCardActivity.class);
        // The splash picture is saved to a file in the background; the next start can show it only
        // once that file exists.
        waitUntil("the splash picture", () -> ImageModel.INSTANCE.getSplashImageFile("ad-2").isFile());

        // Opening the launch intent again acts as the app's next start, which now shows the saved
        // splash ad.
        Activity splash = open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        splash.findViewById(R.id.image_splash).performClick();
        Intent page = nextScreen(WebActivity.class);
        assertEquals("https://rideshare.example/summer", page.getStringExtra(WebActivity.Companion.getURL()));
        // Cancelling the web page sends the user on to the main screen.
        shadowOf(splash).receiveResult(page, Activity.RESULT_CANCELED, null);
        nextScreen(MainActivity.class);
    }

    @Test
    public void anAdOpensTheScreenItsUrlNames() {
        // Each row holds an openURL, the screen class it should open, and whether it needs a
        // login; the ad is built from JSON that holds only openURL.
        String[][] routes = {{"ridecard", RideCardActivity.class.getName(), "true"},
                {"recharge", ChargeActivity.class.getName(), "true"}, {"vip", VipCardActivity.class.getName(), "true"},
                {"depositvip", MemberFeeActivity.class.getName(), "true"},
                {"https://rideshare.example/x", WebActivity.class.getName(), "false"}};
        for (String[] route : routes) {
            Advertising ad = new Gson().fromJson("{\"openURL\":\"" + route[0] + "\"}", Advertising.class);
            assertEquals(route[0], route[1], ad.urlIntent(app()).getComponent().getClassName());
            assertEquals(route[0], Boolean.parseBoolean(route[2]), ad.urlNeedLogin());
        }
        // An empty openURL gives no intent at all.
        assertNull(new Gson().fromJson("{\"openURL\":\"\"}", Advertising.class).urlIntent(app()));
    }
}
