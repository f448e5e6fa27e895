/*
 * Maps each incoming broadcast action to a widget effect and applies it: a stop result, a service
 * stop or a start result clears the renderer's shared connect-start mark and then repaints, a
 * refresh request only repaints, and any other action does nothing. The mark is cleared before the
 * repaint because refreshWidgets reads it through currentPhase, so the button leaves the
 * connecting spinner at once instead of waiting out its window.
 */
package com.tordetra.tordetra_app.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Перерисовывает виджет по событиям VPN-сервиса и по запросам обновления.
 * Итоги старта/стопа и остановка сервиса сбрасывают метку старта коннекта.
 */
class VpnWidgetEventReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return
        val appContext = context.applicationContext ?: return
        // A null intent or action falls through to NONE.
        when (when (intent?.action) {
            "com.tordetra.tordetra_app.action.VPN_STOP_RESULT" -> Effect.SETTLE_AND_REPAINT
            "com.tordetra.tordetra_app.action.VPN_STOPPED" -> Effect.SETTLE_AND_REPAINT
            "com.tordetra.tordetra_app.action.VPN_START_RESULT" -> Effect.SETTLE_AND_REPAINT
            "com.tordetra.tordetra_app.action.WIDGET_REFRESH" -> Effect.REPAINT
            else -> Effect.NONE
        }) {
            Effect.SETTLE_AND_REPAINT -> {
                VpnWidgetRenderer.connectStartedAt = 0L
                VpnWidgetRenderer.refreshWidgets(appContext)
            }
            Effect.REPAINT -> VpnWidgetRenderer.refreshWidgets(appContext)
            Effect.NONE -> Unit
        }
    }

    enum class Effect { SETTLE_AND_REPAINT, REPAINT, NONE }
}
