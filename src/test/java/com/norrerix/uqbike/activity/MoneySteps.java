package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.app;
import static com.norrerix.uqbike.TestDevice.idle;
import static com.norrerix.uqbike.TestDevice.nextScreen;
import static com.norrerix.uqbike.TestDevice.open;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.AlipayPaidSwitch;
import com.alipay.sdk.app.PayTask;
import com.norrerix.tbituser.adapter.wrapper.LoadMoreWrapper;
import com.norrerix.uqbike.R;
import com.norrerix.uqbike.TestDevice;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

import io.reactivex.Observable;

/** The steps of the money jobs: entering from the user's own screen, paying, waiting for the answer. */
final class MoneySteps {
    private MoneySteps() {
    }

    /** Logs in and opens "Mine", where the money screens start. */
    static Activity mine(String phone) {
        TestDevice.loginAs(phone);
        return open(new Intent(app(), MineActivity.class));
    }

    /** Logs in, opens "Mine" and taps one of its entries; the screen the entry opens. */
    static <T extends Activity> T fromMine(String phone, int entryId) {
        return tap(mine(phone), entryId);
    }


    /** Pays orders as Alipay's app would, the Alipay stand-in answering paid. */
    static void payOrders(Activity screen, int count, Supplier<Observable<String>> order) {
        AlipayPaidSwitch.setPaid(true);
        try {
            for (int i = 0; i < count; i++) {
                new PayTask(screen).payV2(RideSteps.await(order.get()), false);
            }
        } finally {
            AlipayPaidSwitch.setPaid(false);
        }
    }

    /** Taps a view that starts a screen, and opens that screen. */
    static <T extends Activity> T tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return open(nextScreen());
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void returnResult(Activity caller, Activity finished) {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), null);
        idle(300);
    }


    static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Pays the deposit from the wallet: its pay button, Alipay (paid this once), back to the wallet. */
    static DepositActivity payDeposit(WalletActivity wallet) {
        DepositActivity deposit = tap(wallet, R.id.text_charge_deposit);
        waitUntil("the deposit owed", () -> shown(deposit, R.id.text_deposit));
        paidByAlipay(() -> deposit.findViewById(R.id.button_to_charge).performClick());
        returnResult(wallet, deposit);
        waitUntil("the wallet to reload", () -> !shown(wallet, R.id.text_charge_deposit));
        return deposit;
    }

    /** Does what makes the screen pay by Alipay, with Alipay answering paid this once. */
    static void paidByAlipay(Runnable pay) {
        forgetToasts();
        AlipayPaidSwitch.setPaid(true);
        try {
            pay.run();
            waitForToast("Payment succeeded");
        } finally {
            AlipayPaidSwitch.setPaid(false);
        }
    }

    /** Confirms the alert dialog that shows this message. */
    static void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        forgetToasts();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Clears the last toast, so that the next one can be waited for. */
    static void forgetToasts() {
        ShadowToast.reset();
    }

    static void waitForToast(String text) {
        waitUntil("the toast \"" + text + "\" (last: " + ShadowToast.getTextOfLatestToast() + ")",
                () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The bottom sheet (or other dialog fragment) the screen shows, waiting for it. */
    static DialogFragment sheet(FragmentActivity screen) {
        DialogFragment[] shown = new DialogFragment[1];
        waitUntil("a sheet", () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    shown[0] = (DialogFragment) f;
                    return true;
                }
            }
            return false;
        });
        return shown[0];
    }

    /** The views of the sheet the screen shows. */
    static View sheetView(FragmentActivity screen) {
        return sheet(screen).getDialog().getWindow().getDecorView();
    }

    /** Taps a row of the payment-method sheet: 0 WeChat, 1 Alipay. */
    static void choosePayment(FragmentActivity screen, int row) {
        clickRow(TestDevice.find(sheetView(screen), RecyclerView.class), row);
    }

    /** Scrolls a list to its end, where a paged list asks for its next page. */
    static void scrollToEnd(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(300);
    }

    /** Taps a row of a list, laying it out first. */
    static void clickRow(RecyclerView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle(100);
    }

    /** The number of rows a list shows, less the load-more row of a paged list. */
    static int rows(Activity screen, int listId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(listId)).getAdapter();
        boolean more = adapter instanceof LoadMoreWrapper && ((LoadMoreWrapper<?>) adapter).getLoadMoreView() != null;
        return adapter.getItemCount() - (more ? 1 : 0);
    }
}
