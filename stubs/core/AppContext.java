package core;

import android.content.Context;

/**
 * Stand-in for the ads library's holder of the current application context.
 */
public final class AppContext {

    private static Context current;

    private AppContext() {
    }

    public static void set(Context context) {
        current = context;
    }

    public static Context current() {
        return current;
    }
}
