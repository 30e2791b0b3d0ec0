/*
 * Drives LoadingActivity under Robolectric. It fakes installed packages through the shadow package
 * manager and reads back the intents the activity starts. The tests cover the app list and its
 * store links, the four promo slots and their rotation once two minutes have passed, hidden slots
 * when few apps are missing, and the Start/Stop button with the overlay permission. Helpers launch
 * through the launcher intent, date the last rotation back, and read which drawable resource a
 * slot shows.
 */
package com.torneto.snailinphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    /**
     * Same order as LoadingActivity passes to AppCatalog.init, so slot index i here is slot i
     * there.
     */
    private static final int[] SLOTS = {R.id.iv_promo1, R.id.iv_promo2, R.id.iv_promo3, R.id.iv_promo4};
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<LoadingActivity> launch() {
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Also checks that the launcher entry resolves to LoadingActivity.
        assertEquals(LoadingActivity.class.getName(), start.getComponent().getClassName());
        // setup() runs create, start and resume, so the promos and the button label are already
        // shown.
        return Robolectric.buildActivity(LoadingActivity.class, start).setup();
    }

    private void install(String... packageNames) {
        for (String packageName : packageNames) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            // Makes PromoManager.isInstalled find the package through getPackageInfo.
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /** The rotation runs on wall-clock time, so the last move is dated back instead. */
    private void moreThanTwoMinutesPass() {
        // The file and key names must match those AppPrefs uses. 121000 ms is 121 seconds, just
        // past two minutes.
        app.getSharedPreferences("snailinphone.shared.name", Context.MODE_PRIVATE).edit()
                .putLong("snailinphone.othergamesrotationtime", System.currentTimeMillis() - 121000).commit();
    }

    private String nextOpenedPage() {
        // Each call takes the next queued activity start, so every click is checked against its
        // own intent.
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    private int slotIcon(LoadingActivity activity, int slot) {
        // Gives the resource id the slot's image was created from.
        return shadowOf(((ImageView) activity.findViewById(SLOTS[slot])).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsMissingAppsThenMoreAppsAndOpensTheirStorePages() {
        // With these two installed, the list holds 16 app rows and then the more-apps row at index
        // 16.
        install("com.just4funmobile.crocodileinphone", "com.torneto.earthworminphone");
        LoadingActivity activity = launch().get();
        ListView list = activity.findViewById(R.id.list_apps);
        assertEquals(17, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Cat Walks in Phone Cute Joke", ((TextView) first.findViewById(R.id.textview_title)).getText());
        View more = list.getAdapter().getView(16, null, list);
        assertEquals(app.getString(R.string.moreApps_j4fapps_title), ((TextView) more.findViewById(R.id.textview_title)).getText());
        assertEquals(app.getString(R.string.moreApps_j4fapps_desc), ((TextView) more.findViewById(R.id.textview_description)).getText());
        assertEquals(R.drawable.j4f_logo, shadowOf(((ImageView) more.findViewById(R.id.imageview_icon)).getDrawable()).getCreatedFromResId());

        // Calls the activity's listener with position 0, so items[0] decides the page.
        list.performItemClick(first, 0, 0);
        assertEquals("market://details?id=com.just4funmobile.catwalksinphone", nextOpenedPage());
        list.performItemClick(more, 16, 16);
        // The more-apps row carries a null package and opens the publisher search.
        assertEquals("market://search?q=pub:" + app.getString(R.string.publisher_name), nextOpenedPage());
        // Without a store app the web page opens.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.just4funmobile.catwalksinphone")), browser);
        list.performItemClick(first, 0, 0);
        assertEquals("https://play.google.com/store/apps/details?id=com.just4funmobile.catwalksinphone", nextOpenedPage());
    }

    @Test
    public void promosShowMissingAppsFromSavedIndexAndRotate() {
        // Slot 0 shows the app at the saved index 2, and the others follow, with the installed app
        // not shown.
        AppPrefs.setOtherGamesRotationIndex(app, 2);
        install("com.torneto.fishinphone");
        ActivityController<LoadingActivity> controller = launch();
        LoadingActivity activity = controller.get();
        assertEquals(R.drawable.apps_201, slotIcon(activity, 0));
        assertEquals(R.drawable.apps_4, slotIcon(activity, 1));
        assertEquals(R.drawable.apps_6, slotIcon(activity, 2));
        assertEquals(R.drawable.apps_1, slotIcon(activity, 3));
        activity.findViewById(SLOTS[1]).performClick();
        // Slot 1's tap opens its app's store page, like a list row does.
        assertEquals("market://details?id=com.torneto.spiderinphone", nextOpenedPage());

        moreThanTwoMinutesPass();
        // The resume sees the expired time and rotates: the index goes from 2 to 5, and slot 0 now
        // shows the picture slot 2 showed before.
        controller.pause().resume();
        assertEquals(5, AppPrefs.getOtherGamesRotationIndex(app));
        assertEquals(R.drawable.apps_6, slotIcon(activity, 0));

        // Rotating from 16 wraps the index to 0.
        AppPrefs.setOtherGamesRotationIndex(app, 16);
        moreThanTwoMinutesPass();
        controller.pause().resume();
        assertEquals(0, AppPrefs.getOtherGamesRotationIndex(app));
        assertEquals(R.drawable.apps_203, slotIcon(activity, 0));
    }

    @Test
    public void promosHideSlotsLeftOverWhenFewAppsAreMissing() {
        // 16 packages are installed, which leaves two apps for slots 0 and 1.
        install("com.just4funmobile.crocodileinphone", "com.torneto.antsonscreen", "com.just4funmobile.catwalksinphone",
                "com.torneto.fishinphone", "com.torneto.spiderinphone", "com.torneto.firephonescreen",
                "com.torneto.snakeonscreen", "com.jut4fun.geckoinphone", "com.torneto.mouseonscreen", "com.torneto.virtualcola",
                "com.torneto.simplevoicechanger", "com.torneto.buginphone", "com.torneto.lizardinphone",
                "com.torneto.butterflyinphone", "com.torneto.frogwalkingonscreen", "com.just4funmobile.bunnyinphone");
        LoadingActivity activity = launch().get();
        assertEquals(R.drawable.apps_15, slotIcon(activity, 0));
        assertEquals(R.drawable.apps_17, slotIcon(activity, 1));
        assertEquals(View.VISIBLE, activity.findViewById(SLOTS[1]).getVisibility());
        // Left-over slots are made INVISIBLE, not GONE, so they keep their place in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(SLOTS[2]).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(SLOTS[3]).getVisibility());
    }

    @Test
    public void buttonAsksForOverlayPermissionFirst() {
        ShadowSettings.setCanDrawOverlays(false);
        launch().get().findViewById(R.id.button_start).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened.getAction());
        assertEquals("package:" + app.getPackageName(), opened.getDataString());
        // The permission branch starts no service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void buttonStartsSnailWithSettingsAndStopsIt() {
        ShadowSettings.setCanDrawOverlays(true);
        Button button = launch().get().findViewById(R.id.button_start);
        assertEquals(app.getString(R.string.start), button.getText());
        button.performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SnailService.class.getName(), started.getComponent().getClassName());
        // With default settings the service is sent a delay of 0.
        assertEquals(0, started.getIntExtra("bundle.delay.time", -1));
        assertEquals(app.getString(R.string.stop), button.getText());

        button.performClick();
        // The second press stops the service, and the label is back to Start.
        assertEquals(SnailService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.start), button.getText());

        AppPrefs.setDelay(app, 2);
        AppPrefs.setCustomDelay(app, 30);
        button.performClick();
        // A non-zero delay index forwards the saved custom delay unchanged.
        assertEquals(30, shadowOf(app).getNextStartedService().getIntExtra("bundle.delay.time", -1));
    }
}
