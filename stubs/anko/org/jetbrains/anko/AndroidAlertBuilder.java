// Stand-in for Anko's AlertBuilder on the platform AlertDialog.
package org.jetbrains.anko;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AndroidAlertBuilder implements AlertBuilder<DialogInterface> {
    private final AlertDialog.Builder builder;
    private boolean cancelable = true;

    public AndroidAlertBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    /**
     * This stub sets the title and message only through alert(), unlike Anko, whose AlertBuilder
     * exposes them as public properties.
     */
    void setTitle(CharSequence title) {
        builder.setTitle(title);
    }

    void setMessage(CharSequence message) {
        builder.setMessage(message);
    }

    @Override
    public void positiveButton(String buttonText, Function1<? super DialogInterface, Unit> onClicked) {
        builder.setPositiveButton(buttonText, (dialog, which) -> onClicked.invoke(dialog));
    }

    @Override
    public void negativeButton(String buttonText, Function1<? super DialogInterface, Unit> onClicked) {
        builder.setNegativeButton(buttonText, (dialog, which) -> onClicked.invoke(dialog));
    }

    @Override
    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        builder.setCancelable(cancelable);
    }

    @Override
    public DialogInterface show() {
        return builder.show();
    }
}
