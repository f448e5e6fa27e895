package com.tordetra.tordetra_app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import unnamed.CommonHelpers

/**
 * API виджета для остальных частей приложения.
 */
object VpnWidgetBridge {
    /**
     * Есть ли на рабочем столе хоть один экземпляр виджета.
     */
    fun hasPlacedWidgets(context: Context): Boolean = try {
        val appContext = context.applicationContext
        val manager = AppWidgetManager.getInstance(appContext)
        manager != null && manager.getAppWidgetIds(
            android.content.ComponentName(appContext, VpnWidgetProvider::class.java),
        )?.isNotEmpty() == true
    } catch (t: Throwable) {
        CommonHelpers.logWarning("widget lookup failed: ", t.message, "VpnWidgetBridge")
        false
    }

    /**
     * Попросить перерисовку — через бродкаст в VpnWidgetEventReceiver.
     *
     * @param refresh ложно — бродкаст не шлётся.
     */
    fun requestRefresh(context: Context, refresh: Boolean) {
        if (!refresh) return
        val appContext = context.applicationContext
        try {
            appContext.sendBroadcast(
                Intent(appContext, VpnWidgetEventReceiver::class.java)
                    .setAction("com.tordetra.tordetra_app.action.WIDGET_REFRESH"),
            )
        } catch (t: Throwable) {
            CommonHelpers.logWarning("refresh broadcast failed: ", t.message, "VpnWidgetBridge")
        }
    }

}
