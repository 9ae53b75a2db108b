package com.ixtavik.boost.cleaner.gameboost.process;

/**
 * A thread whose task runs once: a second start does nothing.
 */
public class SingleTaskThread extends Thread {
    private boolean started;

    @Override
    public synchronized void start() {
        if (!started) {
            started = true;
            super.start();
        }
    }
}
