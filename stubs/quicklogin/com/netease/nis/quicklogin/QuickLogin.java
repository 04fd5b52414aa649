// Stand-in for NetEase quick login (a sign-in service that reads the SIM's number through the carrier):
// a plain stand-in that reads the device's own number from TelephonyManager and answers on the main thread.
// onePass opens the service's page (QuickLoginPage), built from the UnifyUiConfig the app set, which hands
// out the token "quicklogin-<number>" with a fresh access code when the user presses its login button.
package com.netease.nis.quicklogin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.util.UUID;

public class QuickLogin {
    public static final String TOKEN_PREFIX = "quicklogin-";
    private static final String NO_NUMBER = "no phone number on this device";
    static QuickLogin instance;

    private final Context context;
    /** What the page shows and whom it answers, as the last onePass left them. */
    UnifyUiConfig config;
    String number;
    QuickLoginTokenListener listener;

    private QuickLogin(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized QuickLogin getInstance(Context context, String businessId) {
        if (instance == null) instance = new QuickLogin(context);
        return instance;
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
        this.config = config;
    }

    /** Answers the number masked to its first three and last four digits, e.g. 138****5678. */
    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        String processId = UUID.randomUUID().toString();
        String number = number();
        post(() -> {
            if (TextUtils.isEmpty(number)) listener.onGetMobileNumberError(processId, NO_NUMBER);
            else listener.onGetMobileNumberSuccess(processId, mask(number));
        });
    }

    public void onePass(QuickLoginTokenListener listener) {
        String number = number();
        post(() -> {
            if (TextUtils.isEmpty(number)) {
                listener.onGetTokenError(null, NO_NUMBER);
                return;
            }
            this.number = number;
            this.listener = listener;
            context.startActivity(new Intent(context, QuickLoginPage.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
    }

    static String mask(String number) {
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String number() {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
