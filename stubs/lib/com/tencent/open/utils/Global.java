// Stand-in for the Tencent open SDK's Global utility, written for this project; not the library's code.
package com.tencent.open.utils;

import android.app.Application;

/** Facts about the running application. */
public final class Global {

    private Global() {
    }

    /** The package name of the running application, or null if no application is running. */
    public static String getPackageName() {
        Application app = currentApplication();
        return app == null ? null : app.getPackageName();
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
