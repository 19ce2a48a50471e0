/*
 * For every widget id being updated, builds a fresh RemoteViews from the widget layout, has
 * WidgetTheme style its root and text view, and hands it to the manager.
 */
package com.torrolor.hijriday

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.widget.RemoteViews

class HijriDayWidget : AppWidgetProvider() {

    override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) {
        for (id in ids) {
            val views = RemoteViews(context.packageName, R.layout.widget)
            WidgetTheme.apply(context, views, R.id.widget_root, intArrayOf(R.id.widget_text))
            manager.updateAppWidget(id, views)
        }
    }
}
