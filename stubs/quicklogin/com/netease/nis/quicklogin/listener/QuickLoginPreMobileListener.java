// Stand-in for NetEase quick login's listener for the prefetched (masked) number.
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginPreMobileListener {
    public abstract void onGetMobileNumberSuccess(String processId, String mobileNumber);

    public abstract void onGetMobileNumberError(String processId, String msg);
}
