/*
 * Looks up resource ids by type and name in the given context's package at runtime instead of
 * through compiled R constants.
 */
package com.fensatec.util;

import android.content.Context;

public class ResourceUtil {
    /** Id of the resource of that type and name in the app's package, or 0 when there is none. */
    public static int getResourcesIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
