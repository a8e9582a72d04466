/*
 * Shows toasts over the game activity held in FNContext; runOnUiThread lets any thread call toast,
 * provided the game activity has been set.
 */
package com.fensatec.util;

import android.app.Activity;
import android.widget.Toast;

import com.fensatec.FNContext;

public class ToastUtil {
    /** A short toast over the game's activity, shown on the main thread. */
    public static void toast(String text) {
        Activity activity = FNContext.getInstance().getGameActivity();
        activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show());
    }
}
