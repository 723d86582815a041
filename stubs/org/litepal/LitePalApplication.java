package org.litepal;

import android.app.Application;

/**
 * Stand-in for LitePal, which is not served: the Application base that LitePal apps extend; the
 * app calls LitePal.initialize itself.
 */
public class LitePalApplication extends Application {
}
