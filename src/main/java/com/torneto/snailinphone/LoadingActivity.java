/*
 * Runs the main screen. On create it gives the four promo slot ids to AppCatalog, fills the list
 * from AppCatalog.buildItems, sends a row tap to PromoManager.openStorePage and wires the button
 * to startOrStop. On every resume it lets AppCatalog refresh the promos and relabels the button
 * from the saved pressed-start flag. SnailService clears that flag when it is destroyed, so a
 * snail stopped elsewhere shows Start again on return. A button press stops the service, opens the
 * overlay-permission settings, or starts SnailService with the saved settings as extras.
 */
package com.torneto.snailinphone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.torneto.snailinphone.catalog.AppCatalog;
import com.torneto.snailinphone.catalog.CatalogItem;
import com.torneto.snailinphone.catalog.PromoManager;

/**
 * The main screen: the Start/Stop button, the four promo slots and the list of other apps.
 */
public class LoadingActivity extends Activity {
    /**
     * Kept as a field so showButtonState can relabel it after each press and on each resume.
     */
    private Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // The ids are given in slot order. This runs in onCreate, before the showPromos call in
        // onResume that fills the slots.
        AppCatalog.init(this, new int[]{R.id.iv_promo1, R.id.iv_promo2, R.id.iv_promo3, R.id.iv_promo4});

        // Final so the click listener can index it. The adapter shows this same array, so a
        // clicked position is also an index into it.
        final CatalogItem[] items = AppCatalog.buildItems(this);
        ListView list = findViewById(R.id.list_apps);
        list.setAdapter(new CatalogAdapter(this, R.layout.rowlay, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last row has a null packageName, and openStorePage turns that into a search
                // for the publisher's apps.
                PromoManager.getInstance(LoadingActivity.this).openStorePage(LoadingActivity.this,
                        items[position].packageName, items[position].fallbackPackage);
            }
        });

        startButton = findViewById(R.id.button_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOrStop();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppCatalog.showPromos(this);
        // Relabels on return from the permission settings, and after the service has cleared the
        // flag while this screen was away.
        showButtonState();
    }

    private void showButtonState() {
        // The label names the action the next press takes: Stop while the saved flag says a snail
        // was started.
        startButton.setText(AppPrefs.getPressedStart(this) ? R.string.stop : R.string.start);
    }

    /**
     * Stops a running snail. Otherwise starts one, or first asks for the permission to draw over
     * other apps where API 23+ needs it.
     */
    private void startOrStop() {
        // This reads the saved flag, not whether the service runs; SnailService resets the flag in
        // onDestroy.
        if (AppPrefs.getPressedStart(this)) {
            stopService(new Intent(this, SnailService.class));
            AppPrefs.setPressedStart(this, false);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // Only opens the settings page. The flag stays false and the label stays Start, so the
            // user presses again after granting.
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        } else {
            int delayIndex = AppPrefs.getDelay(this);
            Intent i = new Intent(this, SnailService.class);
            i.putExtra("bundle.delay.index", delayIndex);
            // Delay index 0 always sends 0 seconds and ignores the custom delay. Any other index
            // sends the saved custom delay, e.g. index 2 with 30 sends 30.
            i.putExtra("bundle.delay.time", delayIndex == 0 ? 0 : AppPrefs.getCustomDelay(this));
            i.putExtra("bundle.transparent.icon", AppPrefs.getTransparentIcon(this));
            // SnailService draws the picture at size + 1 times its own size.
            i.putExtra("bundle.flies_size", AppPrefs.getSnailSize(this));
            startService(i);
            AppPrefs.setPressedStart(this, true);
        }
        // Runs after all three branches; in the permission branch the label does not change.
        showButtonState();
    }
}
