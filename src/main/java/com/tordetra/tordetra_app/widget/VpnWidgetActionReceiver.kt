package com.tordetra.tordetra_app.widget

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.VpnService
import com.tordetra.tordetra_app.platform.AppLauncher

/**
 * Действия кнопок виджета, выполняемые из фона.
 *  - TOGGLE: connect ⇄ disconnect. Если подключиться из фона нельзя —
 *    управление передаётся приложению.
 *  - OPEN_APP: запуск приложения.
 */
class VpnWidgetActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return
        val appContext = context.applicationContext ?: return
        when (intent?.action) {
            "com.tordetra.tordetra_app.action.WIDGET_TOGGLE" -> {
                val paintedUp = if (intent?.hasExtra("com.tordetra.tordetra_app.extra.WIDGET_PAINTED_UP") == true) {
                    intent?.getBooleanExtra("com.tordetra.tordetra_app.extra.WIDGET_PAINTED_UP", false)
                } else null
                val phase = VpnWidgetRenderer.currentPhase()
                // На заблокированном экране нажатие по активной кнопке только
                // перерисовывает виджет — VPN не останавливается.
                val locked = try {
                    (appContext.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager)
                        ?.isKeyguardLocked ?: false
                } catch (t: Throwable) {
                    false
                }
                // Кнопка нарисована «активной» (Подключено/Подключаемся).
                val painting = phase != VpnWidgetRenderer.Phase.DISCONNECTED
                val connecting = phase == VpnWidgetRenderer.Phase.CONNECTING
                // Возраст последнего старта коннекта. null — старта не было.
                // Нужен, чтобы немедленный повторный тап по «Подключению»
                // не останавливал только что начатый коннект.
                val started = VpnWidgetRenderer.connectStartedAt
                val pendingConnectIntentAgeMs = if (started == 0L) null
                    else android.os.SystemClock.elapsedRealtime() - started

                val toggleAction = when {
                    paintedUp != null && paintedUp != painting -> WidgetToggle.Action.REPAINT
                    !painting -> WidgetToggle.Action.CONNECT
                    connecting && pendingConnectIntentAgeMs != null && pendingConnectIntentAgeMs < 700L -> WidgetToggle.Action.REPAINT
                    locked -> WidgetToggle.Action.REPAINT
                    else -> WidgetToggle.Action.STOP
                }

                when (toggleAction) {
                    WidgetToggle.Action.REPAINT -> VpnWidgetRenderer.refreshWidgets(appContext)
                    WidgetToggle.Action.STOP -> {
                        com.tordetra.tordetra_app.vpn.quick.VpnQuickToggle.sendStopIntent(appContext)
                        VpnWidgetRenderer.connectStartedAt = 0L
                        VpnWidgetRenderer.refreshWidgets(appContext)
                    }
                    WidgetToggle.Action.CONNECT -> {
                        // 1) VPN-разрешение ещё не выдано — диалог из фона
                        // не показать, открываем приложение.
                        if (VpnService.prepare(appContext) != null) {
                            AppLauncher.launchApp(appContext)
                            return
                        }
                        // 2) Повторяем старт из фона, только если выбранный в
                        // виджете сервер и подписка совпадают с последним конфигом.
                        val freshSnapshot = try {
                            com.tordetra.tordetra_app.vpn.quick.VpnQuickToggle.resolveLaunchSnapshot(appContext)
                        } catch (t: Throwable) {
                            null
                        }
                        if (freshSnapshot == null) {
                            AppLauncher.launchApp(appContext)
                            return
                        }
                        val snap = WidgetSnapshotStore.readSnapshot(appContext)
                        val currentLabel = snap.selectedServer
                        val currentSubscriptionId = snap.subscriptionId
                        val freshLabel = freshSnapshot.serverLabel
                        val freshSubscriptionId = freshSnapshot.subscriptionId
                        val decision = when {
                            currentLabel == null -> when {
                                currentSubscriptionId != null && freshSubscriptionId != null && currentSubscriptionId != freshSubscriptionId ->
                                    WidgetReplayGate.Decision.HAND_TO_APP
                                else -> WidgetReplayGate.Decision.REPLAY
                            }
                            currentLabel != freshLabel -> WidgetReplayGate.Decision.HAND_TO_APP
                            currentSubscriptionId != null && freshSubscriptionId != null ->
                                if (currentSubscriptionId == freshSubscriptionId) WidgetReplayGate.Decision.REPLAY
                                else WidgetReplayGate.Decision.HAND_TO_APP
                            else -> WidgetReplayGate.Decision.HAND_TO_APP // ключа подписки нет хотя бы с одной стороны — не рискуем
                        }
                        if (decision == WidgetReplayGate.Decision.HAND_TO_APP) {
                            // Выбранный сервер передаём приложению с автоподключением.
                            if (currentLabel != null) {
                                WidgetCommandRelay.sendCommand(appContext, currentLabel, true)
                            } else {
                                AppLauncher.launchApp(appContext)
                            }
                            return
                        }
                        // REPLAY — старт из фона на последнем конфиге.
                        val started = com.tordetra.tordetra_app.vpn.quick.VpnQuickToggle.startVpnDirect(appContext, freshSnapshot)
                        // Маркируем «коннект пошёл» (спиннер + защита от двойного
                        // старта выше) только если старт правда ушёл.
                        if (started) {
                            VpnWidgetRenderer.connectStartedAt = android.os.SystemClock.elapsedRealtime()
                        } else {
                            AppLauncher.launchApp(appContext)
                        }
                        VpnWidgetRenderer.refreshWidgets(appContext)
                    }
                }
            }
            "com.tordetra.tordetra_app.action.WIDGET_OPEN_APP" -> AppLauncher.launchApp(appContext)
        }
    }

    companion object {
        /**
         * Итог команды, переданной приложению: принятая команда подтверждена — ожидающая команда
         * с этим nonce снимается; отклонённая остаётся ждать приложения.
         */
        fun publishState(context: Context, nonce: String?, accepted: Boolean) {
            if (accepted && nonce != null) WidgetSnapshotStore.clearPendingCommand(context, nonce)
        }

        /** Заново вешает действия кнопок — перерисовкой виджетов. */
        fun rearmAction(context: Context) {
            VpnWidgetRenderer.refreshWidgets(context)
        }
    }
}
