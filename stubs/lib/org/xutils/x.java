// Stand-in for xUtils 3's entry point x (view injection only), written for this project; not the library's code.
package org.xutils;

import org.xutils.view.ViewInjectorImpl;

public final class x {

    private x() {
    }

    /** The view injector that handles @ContentView and @ViewInject. */
    public static ViewInjector view() {
        return ViewInjectorImpl.getInstance();
    }
}
