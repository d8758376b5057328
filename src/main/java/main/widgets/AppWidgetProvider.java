/*
 * Base provider that, on every update broadcast, hands each widget id in turn to the subclass's
 * setupViewClicks, which must build and push that widget's views.
 */
package main.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

public abstract class AppWidgetProvider extends android.appwidget.AppWidgetProvider
{
    @Override
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager,
                         int[] appWidgetIds)
    {
        for (int appWidgetId : appWidgetIds)
        {
            setupViewClicks(context, appWidgetId, appWidgetManager);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass routes update broadcasts to onUpdate, so this call must stay.
        super.onReceive(context, intent);
    }

    protected abstract void setupViewClicks(Context context,
                                            int appWidgetId,
                                            AppWidgetManager appWidgetManager);
}
