/*
 * Creates two home-screen widgets of WidgetProvider with Robolectric's widget manager and checks
 * that tapping the image in each one opens LoadingActivity.
 */
package com.torneto.snailinphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

    @Test
    public void tappingEachWidgetOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // getViewFor gives the view built from what the provider set for that id, so the click
        // works only if the provider attached an intent to iv_widget.
        for (int widgetId : widgets.createWidgets(WidgetProvider.class, R.layout.appwidget, 2)) {
            widgets.getViewFor(widgetId).findViewById(R.id.iv_widget).performClick();
            // Checked for each widget, so every created widget gets the click, not only the first.
            assertEquals(LoadingActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
