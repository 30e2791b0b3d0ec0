/*
 * Holds one promoted app's index together with the installed flag and image view id that
 * AppCatalog writes into it.
 */
package com.torneto.snailinphone.catalog;

import android.content.Context;
import android.content.res.Resources;

public class CatalogEntry {
    int appIndex;
    int imageViewId;
    boolean installed;

    public  CatalogEntry(int appIndex) {
        this.appIndex = appIndex;
    }

    /**
     * Looks up the drawable named apps_ followed by the index, or 0 when none exists.
     */
    public int getIconResId(Context context) {
        Resources res = context.getResources();
        return res.getIdentifier("apps_" + appIndex, "drawable", context.getPackageName());
    }
}
