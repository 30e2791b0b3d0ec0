package com.torneto.snailinphone.catalog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.torneto.snailinphone.R;

/**
 * Checks which of the maker's apps are installed and opens their store pages.
 */
public class PromoManager {
    private static PromoManager instance;

    public static PromoManager getInstance(Context context) {
        if (instance == null) {
            instance = new PromoManager();
        }
        return instance;
    }

    public static boolean isInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A null packageName stands for the "more apps" row and opens the search for the publisher's
     * apps. Where no store app takes the market link, the store's web page opens instead.
     */
    public void openStorePage(Activity activity, String packageName, String fallbackPackage) {
        String query = packageName == null
                ? "search?q=pub:" + activity.getString(R.string.publisher_name)
                : "details?id=" + packageName;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query)));
        } catch (ActivityNotFoundException e) {
            String web = packageName == null ? "https://play.google.com/store/" : "https://play.google.com/store/apps/";
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(web + query)));
        }
    }
}
