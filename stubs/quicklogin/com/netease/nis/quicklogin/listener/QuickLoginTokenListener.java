// Stand-in for NetEase quick login's token listener.
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginTokenListener {
    public abstract void onGetTokenSuccess(String token, String accessCode);

    public abstract void onGetTokenError(String token, String msg);

    public void onCancelGetToken() {
    }
}
