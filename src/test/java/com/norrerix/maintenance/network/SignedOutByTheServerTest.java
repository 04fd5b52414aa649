package com.norrerix.maintenance.network;

import static com.norrerix.uqbike.TestDevice.open;
import static com.norrerix.uqbike.TestDevice.server;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norrerix.uqbike.Glob;
import com.norrerix.uqbike.TestDevice;
import com.norrerix.uqbike.activity.AccountSteps;
import com.norrerix.uqbike.activity.LoginActivity;
import com.norrerix.uqbike.activity.MineActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's token on its calls, and the server's refusal of it reaching the app as its error: when the
 * account signs in on another phone, the next call is refused as logged out and the app asks for a login.
 * The login's session cookie stays when a later answer sets a cookie of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class SignedOutByTheServerTest {

    @Before
    public void setUp() {
        AccountSteps.switchOn();
    }

    /** Another phone signs the same number in, which gives the account a new token. */
    private static void signInElsewhere(String phone) throws IOException {
        OkHttpClient other = new OkHttpClient();
        post(other, "sms/sendAuthCode.do", new FormBody.Builder().add("accountId", "78").add("phone", phone));
        post(other, "user/login.do", new FormBody.Builder().add("accountId", "78").add("phone", phone)
                .add("authCode", server().lastAuthCode(phone)));
    }

    private static void post(OkHttpClient client, String path, FormBody.Builder form) throws IOException {
        Request request = new Request.Builder().url(server().baseUrl() + path).post(form.build()).build();
        try (Response response = client.newCall(request).execute()) {
            assertTrue(response.body().string(), response.isSuccessful());
        }
    }

    @Test
    public void aRefusedTokenLogsTheAppOutAndAsksForALogin() throws IOException {
        TestDevice.loginAs("13810000061");
        signInElsewhere("13810000061");

        open(new Intent(TestDevice.app(), MineActivity.class));

        waitUntil("the refusal", () -> "请先登录".equals(AccountSteps.toast()));
        AccountSteps.nextScreen(LoginActivity.class);
        assertFalse(Glob.INSTANCE.isLogin());
    }

    @Test
    public void keepsTheLoginsSessionCookieWhenALaterAnswerSetsAnother() {
        SaveTokenCookieJar jar = new SaveTokenCookieJar();
        HttpUrl login = HttpUrl.get(server().baseUrl() + "user/login.do");
        Cookie session = Cookie.parse(login, "JSESSIONID=abc; Path=/; HttpOnly");
        jar.saveFromResponse(login, List.of(session));
        jar.saveFromResponse(HttpUrl.get(server().baseUrl() + "user/getUserInfo.do"), List.of(Cookie.parse(login, "route=2; Path=/")));

        assertTrue(jar.loadForRequest(login).contains(session));
    }
}
