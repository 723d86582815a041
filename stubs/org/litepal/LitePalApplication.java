package org.litepal;

import android.app.Application;

/**
 * Stand-in for LitePal, which is not served: an Application that LitePal keeps as its context.
 */
public class LitePalApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
    }
}
