/*
 * Stand-in for the org.aisen.android framework's HandleTimer, written from the app's callers:
 * calls onTime() on the main thread after delay ms and then every period ms until stop(), which
 * onTime() itself may call. restart() drops any earlier schedule first.
 */
package org.aisen.android.common.utils;

import android.os.Handler;
import android.os.Looper;

public abstract class HandleTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private long period;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, period);
            onTime();
        }
    };

    protected abstract void onTime();

    public void restart(long delay, long period) {
        stop();
        this.period = period;
        handler.postDelayed(tick, delay);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
