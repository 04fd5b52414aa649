// Stand-in for NetEase quick login (a sign-in service that reads the SIM's number through the carrier):
// a plain stand-in that reads the device's own number from TelephonyManager, shows no screen, and hands
// out the token "quicklogin-<number>" with a fresh access code, answering on the main thread.
package com.netease.nis.quicklogin;

import android.annotation.SuppressLint;
import android.content.Context;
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
    private static QuickLogin instance;

    private final Context context;

    private QuickLogin(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized QuickLogin getInstance(Context context, String businessId) {
        if (instance == null) instance = new QuickLogin(context);
        return instance;
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
    }

    /** Answers the number masked to its first three and last four digits, e.g. 138****5678. */
    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        String processId = UUID.randomUUID().toString();
        String number = number();
        post(() -> {
            if (TextUtils.isEmpty(number)) listener.onGetMobileNumberError(processId, NO_NUMBER);
            else listener.onGetMobileNumberSuccess(processId,
                    number.substring(0, 3) + "****" + number.substring(number.length() - 4));
        });
    }

    public void onePass(QuickLoginTokenListener listener) {
        String number = number();
        post(() -> {
            if (TextUtils.isEmpty(number)) listener.onGetTokenError(null, NO_NUMBER);
            else listener.onGetTokenSuccess(TOKEN_PREFIX + number, UUID.randomUUID().toString());
        });
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String number() {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
