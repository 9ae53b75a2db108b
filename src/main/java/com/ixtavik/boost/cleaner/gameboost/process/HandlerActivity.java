/*
 * Gives activities a Handler tied to the main looper, so a message sent from any thread ends up in
 * the subclass's handleMessage on the main thread. Messages carry only a what code.
 */
package com.ixtavik.boost.cleaner.gameboost.process;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

/**
 * An activity whose messages are handled on the main looper, by handleMessage.
 */
public abstract class HandlerActivity extends AppCompatActivity {
    /**
     * Bound to the main looper explicitly, so it works even when created off the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            HandlerActivity.this.handleMessage(msg);
        }
    };

    public abstract void handleMessage(Message msg);

    protected void sendMessageToMainLooper(int what) {
        mHandler.sendEmptyMessage(what);
    }

    /**
     * The delay is counted from this call; the message still runs on the main thread.
     */
    protected void sendMessageToMainLooperDelay(int what, long delayMillis) {
        mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }
}
