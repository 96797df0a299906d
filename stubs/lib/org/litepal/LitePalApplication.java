// Stand-in for LitePal 3's LitePalApplication, written for this project; not the library's code.
package org.litepal;

import android.app.Application;

/** Application base class that hands its context to LitePal when created. */
public class LitePalApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
    }
}
