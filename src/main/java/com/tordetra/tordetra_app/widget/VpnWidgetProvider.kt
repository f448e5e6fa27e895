/*
 * Connects AppWidgetManager callbacks to the shared renderer. Updates and size changes repaint
 * every placed widget, and removing the last widget deletes the stored snapshot files before the
 * default handling runs.
 */
package com.tordetra.tordetra_app.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Bundle

/**
 * Точка входа AppWidgetManager. Виджет рисует VpnWidgetRenderer.
 */
class VpnWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, widgetManager: AppWidgetManager, widgetIds: IntArray) {
        // widgetIds is ignored; the renderer looks up all placed ids itself.
        VpnWidgetRenderer.refreshWidgets(context)
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        manager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle?,
    ) {
        VpnWidgetRenderer.refreshWidgets(context)
    }

    override fun onDisabled(context: Context) {
        // Последний виджет убран — снапшот больше не нужен.
        WidgetSnapshotStore.clearFiles(context)
        super.onDisabled(context)
    }
}
