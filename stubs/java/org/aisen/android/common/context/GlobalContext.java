/*
 * Stand-in for the org.aisen.android framework's GlobalContext, written from the app's callers:
 * the Application base class that hands out the running application as a Context.
 */
package org.aisen.android.common.context;

import android.app.Application;

public class GlobalContext extends Application {

    private static GlobalContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static GlobalContext getInstance() {
        return instance;
    }
}
