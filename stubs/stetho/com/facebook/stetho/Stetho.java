// Stand-in for Stetho (com.facebook.stetho), the debug bridge to a desktop browser's developer tools:
// there is no such browser here, so initialising it does nothing.
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {
    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
    }
}
