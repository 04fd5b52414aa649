package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.open;
import static com.norrerix.uqbike.TestDevice.server;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static com.norrerix.uqbike.activity.AccountSteps.nextScreen;
import static com.norrerix.uqbike.activity.AccountSteps.putSim;
import static com.norrerix.uqbike.activity.AccountSteps.tap;
import static com.norrerix.uqbike.activity.AccountSteps.tapText;
import static com.norrerix.uqbike.activity.AccountSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.netease.nis.quicklogin.QuickLoginPage;
import com.norrerix.uqbike.Glob;
import com.norrerix.uqbike.R;
import com.norrerix.uqbike.TestDevice;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging in: with a phone number and the code the server texted (J1), one tap (J2), and out (J3). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        AccountSteps.switchOn();
    }

    /** From the profile's header, with no number on the SIM, the app falls back to the code login. */
    private LoginActivity openLogin() {
        MineActivity mine = open(new Intent(TestDevice.app(), MineActivity.class));
        tap(mine, R.id.cl_head);
        return open(nextScreen(LoginActivity.class));
    }

    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    @Test
    public void logsInWithTheCodeTheServerTexted() {
        LoginActivity login = openLogin();
        type(login, R.id.edit_phone_number, "13810000001");
        tap(login, R.id.button_auth_code);
        assertEquals("Verification code sent", toast());
        Button resend = login.findViewById(R.id.button_auth_code);
        assertFalse(resend.isEnabled());
        assertTrue(resend.getText().toString().matches("(60|59)s"));

        type(login, R.id.edit_auth_code, server().lastAuthCode("13810000001"));
        tap(login, R.id.btn_login);

        waitUntil("the login", () -> "Logged in".equals(toast()));
        // A new account is not yet verified, and the lakeside area asks for verification.
        nextScreen(NameAuthActivity.class);
        assertEquals("13810000001", Glob.INSTANCE.getUser().getPhone());
    }

    @Test
    public void refusesWhatTheRulesRefuse() {
        LoginActivity login = openLogin();
        type(login, R.id.edit_phone_number, "1381000001");
        tap(login, R.id.button_auth_code);
        assertEquals("Enter an 11-digit phone number", toast());
        assertNull(server().lastAuthCode("1381000001"));

        type(login, R.id.edit_phone_number, "13810000011");
        tap(login, R.id.btn_login);
        assertEquals("Please enter the verification code", toast());

        tap(login, R.id.button_auth_code);
        String code = server().lastAuthCode("13810000011");
        type(login, R.id.edit_auth_code, code.equals("000000") ? "111111" : "000000");
        tap(login, R.id.btn_login);
        waitUntil("the server's refusal", () -> "Wrong verification code".equals(toast()));
        assertFalse(Glob.INSTANCE.isLogin());

        // The resend delay belongs to the number: another number may have a code at once.
        Button resend = login.findViewById(R.id.button_auth_code);
        type(login, R.id.edit_phone_number, "13810000012");
        waitUntil("the button for a new number", resend::isEnabled);
        type(login, R.id.edit_phone_number, "13810000011");
        waitUntil("the delay of the number just sent to", () -> !resend.isEnabled());

        // Leaving the login screen goes to the map, whatever opened it.
        login.onBackPressed();
        nextScreen(MainActivity.class);
    }

    @Test
    public void logsInWithOneTapAndGoesOnThroughVerificationToTheMap() {
        putSim("13810000002");
        MineActivity mine = open(new Intent(TestDevice.app(), MineActivity.class));
        tap(mine, R.id.cl_head);
        tapText(open(nextScreen(QuickLoginPage.class)), "One-tap login");

        OnePassLoginSuccessActivity chain = open(nextScreen(OnePassLoginSuccessActivity.class));
        assertEquals("13810000002", Glob.INSTANCE.getUser().getPhone());
        nextScreen(NameAuthActivity.class);
        // Turned while the verification is open, the chain waits for its answer before it goes on.
        chain = TestDevice.recreate(chain);
        assertNull(shadowOf(TestDevice.app()).getNextStartedActivity());
        chain.onActivityResult(1, Activity.RESULT_CANCELED, null);
        nextScreen(MainActivity.class);
    }

    @Test
    public void logsOutFromTheProfileAndSwitchesAccount() {
        putSim("13810000003");
        TestDevice.loginAs("13810000003");
        MineActivity mine = open(new Intent(TestDevice.app(), MineActivity.class));
        waitUntil("the profile", () -> TestDevice.texts(mine).contains("13810000003"));

        tap(mine, R.id.btn_logout);

        // The sign-in service's page, for the SIM's number; the user stays logged out until acting on it.
        Activity page = open(nextScreen(QuickLoginPage.class));
        assertTrue(TestDevice.texts(page).containsAll(List.of("138****0003", "One-tap login", "Other ways to log in")));
        assertFalse(Glob.INSTANCE.isLogin());
        MineActivity again = open(new Intent(TestDevice.app(), MineActivity.class));
        assertTrue(again.findViewById(R.id.text_click_to_login).isShown());
        assertFalse(again.findViewById(R.id.btn_logout).isShown());

        // Another account through the app's own login; back on the page then goes to the map.
        tapText(page, "Other ways to log in");
        LoginActivity login = open(nextScreen(LoginActivity.class));
        type(login, R.id.edit_phone_number, "13810000004");
        tap(login, R.id.button_auth_code);
        type(login, R.id.edit_auth_code, server().lastAuthCode("13810000004"));
        tap(login, R.id.btn_login);
        waitUntil("the other account", () -> Glob.INSTANCE.isLogin()
                && "13810000004".equals(Glob.INSTANCE.getUser().getPhone()));
        nextScreen(NameAuthActivity.class);
        page.onBackPressed();
        nextScreen(MainActivity.class);
    }
}
