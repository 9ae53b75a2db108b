package com.ixtavik.boost.cleaner.gameboost.eventbus;

/**
 * Posted when a boost is done: the game to open.
 */
public class MessageEvent {
    private final String packageName;

    public MessageEvent(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
