/*
 * Process-wide holder of the game's activity; the SDK starts screens, sends broadcasts and shows
 * toasts through it, so it must be set before any of these.
 */
package com.fensatec;

import android.app.Activity;

/**
 * Holds the game's activity, which the game hands in when it starts the SDK; the SDK's screens
 * are started from it.
 */
public class FNContext {
    private static final FNContext instance = new FNContext();
    private Activity gameActivity;

    public static FNContext getInstance() {
        return instance;
    }

    public void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public Activity getGameActivity() {
        return gameActivity;
    }
}
