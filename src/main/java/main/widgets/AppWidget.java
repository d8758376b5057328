/*
 * Builds the home-screen widget view for each widget id. A tap anywhere on the widget's background
 * opens MainActivity with that id attached, and the stored quick-dial name, when one exists, is
 * shown as the contact name.
 */
package main.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import main.R;
import main.Settings;
import main.activities.MainActivity;

public class AppWidget extends AppWidgetProvider {

    @Override
    protected void setupViewClicks(Context context, int appWidgetId, AppWidgetManager appWidgetManager) {
        //get pending intent
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The widget id doubles as the request code, so each widget keeps its own PendingIntent,
        // and FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        views.setOnClickPendingIntent(R.id.widget_background, pendingIntent);
        // A null name leaves the layout's own text in place.
        if(Settings.getQuickDialWidgetName(appWidgetId)!=null){
            views.setTextViewText(R.id.contactName,Settings.getQuickDialWidgetName(appWidgetId));
        }
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
