// Stand-in for Anko's AlertBuilder: a Java interface, so that callers may write both `isCancelable = false`
// and `setCancelable(false)` inside an alert block.
package org.jetbrains.anko;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface AlertBuilder<D extends DialogInterface> {
    void positiveButton(String buttonText, Function1<? super DialogInterface, Unit> onClicked);

    void negativeButton(String buttonText, Function1<? super DialogInterface, Unit> onClicked);

    boolean isCancelable();

    void setCancelable(boolean cancelable);

    D show();
}
