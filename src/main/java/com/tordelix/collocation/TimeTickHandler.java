package com.tordelix.collocation;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Calls {@link Callback#onTimeTick()} on the main thread every interval while started.
 */
public class TimeTickHandler extends Handler {

    public interface Callback {
        void onTimeTick();
    }

    private static final int MSG_TICK = 1;

    private final Callback callback;
    private long interval = 60 * 1000;

    public TimeTickHandler(Callback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * The first tick comes one interval from now.
     */
    public void start() {
        removeMessages(MSG_TICK);
        sendEmptyMessageDelayed(MSG_TICK, interval);
    }

    /**
     * The first tick comes at once.
     */
    public void startNow() {
        removeMessages(MSG_TICK);
        sendEmptyMessage(MSG_TICK);
    }

    public void stop() {
        removeMessages(MSG_TICK);
    }

    @Override
    public void handleMessage(Message msg) {
        sendEmptyMessageDelayed(MSG_TICK, interval);
        callback.onTimeTick();
    }
}
