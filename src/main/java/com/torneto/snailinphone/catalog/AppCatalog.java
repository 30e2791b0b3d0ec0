/*
 * Keeps a fixed list of promoted apps and shows the ones not installed, either as a full
 * CatalogItem array for an adapter or as icons in a row of image views that rotates over time.
 * Each entry holds only an app index; the switch methods at the end map it to a title,
 * description, primary and fallback package, and the icon is the drawable named apps_ plus the
 * index. countMissing refreshes every installed flag, and both buildItems and showPromos call it
 * first. init must run before showPromos, which reads imageViewIds and hands clicks to
 * promoManager.
 */
package com.torneto.snailinphone.catalog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.torneto.snailinphone.AppPrefs;
import com.torneto.snailinphone.R;

import java.util.ArrayList;

public class AppCatalog {
    /**
     * Display order of the promos; rotation in showPromos walks this array by position, not by app
     * index. Each index listed needs a case in every switch below, or the lookups give the text
     * "null".
     */
    public static final CatalogEntry[] entries = {
            new CatalogEntry(203),
            new CatalogEntry(3),
            new CatalogEntry(201),//cat
            new CatalogEntry(202), //fish
            new CatalogEntry(4),
            new CatalogEntry(6),
            new CatalogEntry(1),
            new CatalogEntry(7),
            new CatalogEntry(0),
            new CatalogEntry(8),
            new CatalogEntry(9),
            new CatalogEntry(10),
            new CatalogEntry(11),
            new CatalogEntry(12),
            new CatalogEntry(14),
            new CatalogEntry(200),
            new CatalogEntry(15),
            new CatalogEntry(17)
    };
    /**
     * Ids of the views showPromos fills; their count sets how many promos show at once and how far
     * each rotation step moves.
     */
    static int[] imageViewIds;
    /**
     * Set by init and used when a promo icon is clicked.
     */
    static PromoManager promoManager;
    /**
     * Rebuilt on each showPromos call with the entries actually placed in a view, in display
     * order.
     */
    static ArrayList<CatalogEntry> shownEntries;

    public static void init(Context context, int[] imageViewIds) {
        AppCatalog.imageViewIds = imageViewIds;
        promoManager = PromoManager.getInstance(context);
    }

    /**
     * Writes installed into every entry as a side effect: an app counts as installed when
     * PromoManager.isInstalled reports its primary package or, failing that, its fallback package.
     * Returns how many entries have neither.
     */
    private static int countMissing(Context context) {
        int missingCount = 0;
        for (int i = 0; i < entries.length; i++) {
            entries[i].installed = PromoManager.isInstalled(packageOf(entries[i].appIndex), context);
            if (!entries[i].installed) {
                entries[i].installed = PromoManager.isInstalled(fallbackPackageOf(entries[i].appIndex), context);
            }
            if (!entries[i].installed) {
                missingCount++;
            }
        }
        return missingCount;
    }

    /**
     * Returns one item per missing app in entries order, then one final item built from j4f_logo
     * and the moreApps_j4fapps strings with null package names. With 18 entries and 5 installed,
     * that is 13 promo items plus the final one.
     */
    public static CatalogItem[] buildItems(Context context) {
        int missingCount = countMissing(context);
        CatalogItem[] items = new CatalogItem[missingCount + 1];
        Resources res = context.getResources();
        // The bound on end keeps writes inside the array; since countMissing just set the flags,
        // promo items fill exactly slots 0 to missingCount - 1.
        for (int i = 0, end = 0; i < entries.length && end <= items.length - 1; i++) {
            CatalogEntry e = entries[i];
            if (!e.installed) {
                // getIdentifier gives 0 when no drawable named apps_ plus the index exists, and
                // that 0 becomes the item's icon.
                int iconId = res.getIdentifier("apps_" + e.appIndex, "drawable", context.getPackageName());
                items[end] = new CatalogItem(iconId, title(e.appIndex), describe(e.appIndex),
                        packageOf(e.appIndex), fallbackPackageOf(e.appIndex));
                end++;
            }
        }
        // Set after the loop so it always takes the last slot, even when no app is missing and the
        // array has length 1.
        items[missingCount] = new CatalogItem(R.drawable.j4f_logo,
                context.getResources().getString(R.string.moreApps_j4fapps_title),
                context.getResources().getString(R.string.moreApps_j4fapps_desc), null, null);
        return items;
    }

    /**
     * Fills the views given to init with icons of apps not installed, starting from a saved
     * rotation index that moves on once two minutes have passed. Clicking an icon opens the store
     * page for that app through promoManager.
     */
    public static void showPromos(final Activity activity) {
        long currentTime = AppPrefs.getOtherGamesRotationTime(activity);
        int currentIndex;
        // No time was ever saved: the current time is stored so the first period starts now, and
        // no rotation happens on this call.
        if (currentTime == Long.MIN_VALUE) {
            currentTime = System.currentTimeMillis();
            AppPrefs.setOtherGamesRotationTime(activity);
        }
        currentIndex = AppPrefs.getOtherGamesRotationIndex(activity);
        long rotationInterval = 120000;// 2 minutes
        // The index moves only when this method runs, and only one step however long the gap was.
        if (System.currentTimeMillis() - currentTime > rotationInterval) {
            // Steps forward by one less than the number of views. With 3 views and 18 entries, 0
            // becomes 2 and 14 becomes 16, but 16 would give 18, past the last position 17, so it
            // resets to 0 instead of wrapping.
            int newIndex = (currentIndex + imageViewIds.length - 1);
            if (newIndex > entries.length - 1) {
                newIndex = 0;
            }
            AppPrefs.setOtherGamesRotationIndex(activity, newIndex);
            AppPrefs.setOtherGamesRotationTime(activity);
            currentIndex = newIndex;
        }
        // Refreshes the installed flags the loop below filters on.
        countMissing(activity);
        shownEntries = new ArrayList<CatalogEntry>();
        for (int i = 0; i < imageViewIds.length; i++) {
            // All views start hidden, so a view left without a missing app stays invisible.
            activity.findViewById(imageViewIds[i]).setVisibility(View.INVISIBLE);
        }
        // Visits each entry at most once, starting at currentIndex and wrapping to 0 past the end,
        // until every view has an app or all entries were checked.
        for (int i = 0, ivIndex = 0; i < entries.length && ivIndex < imageViewIds.length; i++, currentIndex++) {
            if (currentIndex > entries.length - 1) {
                currentIndex = 0;
            }
            final CatalogEntry e = entries[currentIndex];
            if (!e.installed) {
                // ivIndex advances for every missing app even when its view is not found, so that
                // app is skipped rather than moved to the next view.
                ImageView iv = activity.findViewById(imageViewIds[ivIndex]);
                if (iv != null) {
                    shownEntries.add(e);
                    iv.setImageResource(e.getIconResId(activity));
                    iv.setVisibility(View.VISIBLE);
                    // The listener captures e, so each icon opens the packages of the app it
                    // shows.
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            promoManager.openStorePage(activity, packageOf(e.appIndex), fallbackPackageOf(e.appIndex));
                        }
                    });
                    e.imageViewId = imageViewIds[ivIndex];
                }
                ivIndex++;
            }
        }
    }

    /**
     * Promo text for an app index; an unknown index gives the four-letter string "null", not a
     * null reference.
     */
    private static final String describe(int appIndex) {
        switch (appIndex) {
            case 0:
                return "Realistic effect of mouse on the screen. Scare all of your friends!";

            case 1:
                return "A snake is crawling on the screen of your phone.";

            case 3:
                return "Very realistic Ants walks on the screen of your phone.";

            case 4:
                return "Frightful spider walking on the screen of your phone!";

            case 6:
                return "Fire simulator on the screen of your phone.";

            case 7:
                return "Gecko is walking on the screen of your phone.";

            case 8:
                return "Drink a virtual Cola using your mobile phone or a tablet";

            case 9:
                return "Change your voice into voice of child, alien, robot or cyborg.";

            case 10:
                return "Throw animated bugs on the screen of your mate's phone.";

            case 11:
                return "Crawling lizard on the screen of your phone.";

            case 12:
                return "A butterfly is flying on the screen of your phone.";

            case 14:
                return "A green frog walks on the screen of your phone";

            case 15:
                return "Ladybug walking on the screen of your phone - cool effect!";


            case 16:
                return "A snail is crawling on the screen of your phone.";

            case 17:
                return "Flies walking on the screen of your phone or tablet.";


            case 200:
                return "A bunny is hopping on the screen of your phone. Realistic animation.";

            case 201:
                return "Cute cat walking and meowing on the screen of your phone. Realistic animation.";

            case 202:
                return "A golden fish swimming in your phone. Realistic simulation.";

            case 203:
                return "A giant crocodile walking on the screen of your phone. Realistic animation.";

            default:
                return "null";
        }
    }


    /**
     * Display title for an app index, with the same "null" string for unknown ones.
     */
    private static final String title(int appIndex) {
        switch (appIndex) {
            case 0:
                return "Mouse on Screen Scary Joke";

            case 1:
                return "Snake On Screen Hissing Joke";

            case 3:
                return "Ants on screen funny joke";

            case 4:
                return "Spider in phone funny joke";

            case 6:
                return "Fire Phone Screen effect";

            case 7:
                return "Gecko in Phone scary joke";

            case 8:
                return "Virtual Cola drinking";

            case 9:
                return "Easy Voice Changer";

            case 10:
                return "Bug in Phone funny joke";

            case 11:
                return "Lizard in phone funny joke";

            case 12:
                return "Butterfly in Phone lovely joke";

            case 14:
                return "Frog walking on screen joke";

            case 15:
                return "Ladybug in Phone Funny joke";


            case 16:
                return "Snail in Phone best joke";

            case 17:
                return "Fly in phone funny joke";


            case 200:
                return "Bunny in Phone cute joke";

            case 201:
                return "Cat Walks in Phone Cute Joke";

            case 202:
                return "Fish in Phone Aquarium Joke";

            case 203:
                return "Crocodile in Phone Big Joke";

            default:
                return "null";
        }
    }


    /**
     * Package checked first for installation and passed first to openStorePage.
     */
    private static final String packageOf(int appIndex) {
        switch (appIndex) {
            case 0:
                return "com.torneto.mouseonscreen";


            case 1:
                return "com.torneto.snakeonscreen";

            case 3:
                return "com.torneto.antsonscreen";

            case 4:
                return "com.torneto.spiderinphone";

            case 6:
                return "com.torneto.firephonescreen";

            case 7:
                return "com.jut4fun.geckoinphone";

            case 8:
                return "com.torneto.virtualcola";

            case 9:
                return "com.torneto.simplevoicechanger";

            case 10:
                return "com.torneto.buginphone";

            case 11:
                return "com.torneto.lizardinphone";

            case 12:
                return "com.torneto.butterflyinphone";

            case 14:
                return "com.torneto.frogwalkingonscreen";

            case 15:
                return "com.torneto.ladybuginphone";


            case 16:
                return "com.torneto.snailinphone";

            case 17:
                return "com.torneto.flyinphone";


            case 200:
                return "com.just4funmobile.bunnyinphone";

            case 201:
                return "com.just4funmobile.catwalksinphone";

            case 202:
                return "com.torneto.fishinphone";

            case 203:
                return "com.just4funmobile.crocodileinphone";

            default:
                return "null";
        }
    }


    /**
     * Package tried when the primary is not installed; for several indices it equals the primary,
     * so that second check repeats the first.
     */
    private static final String fallbackPackageOf(int appIndex) {
        switch (appIndex) {
            case 0:
                return "com.sam.mouseonscreen";


            case 1:
                return "com.torneto.snakeonscreen";

            case 3:
                return "com.torneto.earthworminphone";

            case 4:
                return "com.sam.spiderinphone";

            case 6:
                return "com.sam.firephonescreen";

            case 7:
                return "com.jut4fun.geckoinphone";

            case 8:
                return "com.sam.virtualcola";

            case 9:
                return "com.sam.simplevoicechanger";

            case 10:
                return "com.sam.buginphone";

            case 11:
                return "com.sam.lizardinphone";

            case 12:
                return "com.torneto.butterflyinphone";
            case 14:
                return "com.torneto.frogwalkingonscreen";

            case 15:
                return "com.torneto.ladybuginphone";


            case 16:
                return "com.torneto.snailinphone";

            case 17:
                return "com.sam.flyinphone";


            case 200:
                return "com.just4funmobile.bunnyinphone";

            case 201:
                return "com.just4funmobile.catwalksinphone";

            case 202:
                return "com.torneto.fishinphone";

            case 203:
                return "com.just4funmobile.crocodileinphone";

            default:
                return "null";
        }
    }

}
