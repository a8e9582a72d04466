/*
 * Folds the game's floating view by sending a broadcast with an int type extra from the activity
 * in FNContext, so the game activity must be set before onFoldFloatsRoundView is called.
 */
package com.fensatec;

import android.content.Intent;

/**
 * Tells the game about the SDK's lifecycle events through broadcasts from the game's activity.
 * The floating view lies in the game: it folds it when it receives ACTION_FOLD_FLOATS_ROUND_VIEW.
 */
public class FNLifecycleBroadcast {
    public static final String ACTION_FOLD_FLOATS_ROUND_VIEW = "com.fensatec.action.FOLD_FLOATS_ROUND_VIEW";
    public static final String EXTRA_TYPE = "type";
    private static final FNLifecycleBroadcast instance = new FNLifecycleBroadcast();

    public static FNLifecycleBroadcast getInstance() {
        return instance;
    }

    public void onFoldFloatsRoundView(int type) {
        Intent intent = new Intent(ACTION_FOLD_FLOATS_ROUND_VIEW);
        intent.putExtra(EXTRA_TYPE, type);
        FNContext.getInstance().getGameActivity().sendBroadcast(intent);
    }
}
