// Stand-in for xUtils 3's ViewInjector interface, written for this project; not the library's code.
package org.xutils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ViewInjector {

    /** Sets fields annotated with @ViewInject on handler from views found in view. */
    void inject(Object handler, View view);

    /**
     * Shows the class's @ContentView layout if the activity has no content yet, then sets its
     * @ViewInject fields.
     */
    void inject(Activity activity);

    /**
     * Inflates the fragment class's @ContentView layout into container (not attached) and sets
     * its @ViewInject fields. Returns null when the class has no @ContentView.
     */
    View inject(Object fragment, LayoutInflater inflater, ViewGroup container);
}
