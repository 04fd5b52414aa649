package com.alipay.sdk.app;

/** Tests alone switch the Alipay stand-in between unpaid (the default) and paid. */
public final class AlipayPaidSwitch {
    private AlipayPaidSwitch() {
    }

    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }
}
