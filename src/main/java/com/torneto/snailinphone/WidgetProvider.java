/*
 * Sets up every home-screen widget instance so that tapping its image opens LoadingActivity.
 */
package com.torneto.snailinphone;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class WidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] allWidgetIds){
        
        for (int widgetId : allWidgetIds) {
            //создаем обработчик нажатия
            Intent intent = new Intent(context, LoadingActivity.class);
            // Request code 0 and flags 0 are the same for each widget, so every instance shares
            // one PendingIntent that opens the same screen.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            //получаем экземпляр созданной разметки
            RemoteViews widgetViews = new RemoteViews(context.getPackageName(), R.layout.appwidget);
            //присваиваем обработчик нажатия кнопке виджета
            widgetViews.setOnClickPendingIntent(R.id.iv_widget, pendingIntent);
            //обновляем виджет
            appWidgetManager.updateAppWidget(widgetId, widgetViews);
        }
    }

}
