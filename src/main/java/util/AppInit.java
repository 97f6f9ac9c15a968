/*
 * Stores the caller's application-wide context, not the caller itself, in AppContext for shared
 * use.
 */
package util;

import android.content.Context;

import core.AppContext;

/**
 * The start-up the screens share.
 */
public final class AppInit {

    private AppInit() {
    }

    public static void init(Context context) {
        AppContext.set(context.getApplicationContext());
    }
}
