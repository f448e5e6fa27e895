/*
 * Builds one RemoteViews from three sources and pushes it to every placed widget: the service
 * running flag, the widget snapshot store and the last VPN config. currentPhase derives the button
 * phase from the running flag and the connectStartedAt mark, which the action and event receivers
 * set and clear. refreshWidgets calls currentPhase, so any repaint can also expire a stale mark.
 * The painted phase is put into the toggle intent, so the action receiver can tell when a tap
 * lands on an outdated picture.
 */
package com.tordetra.tordetra_app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import com.tordetra.app.R
import com.tordetra.tordetra_app.vpn.TordeTraService

/**
 * Сборка RemoteViews виджета.
 */
object VpnWidgetRenderer {
    /**
     * Фаза кнопки виджета:
     *  - CONNECTED — сервис работает;
     *  - CONNECTING — старт запущен недавно, сервис ещё не поднялся;
     *  - DISCONNECTED — по умолчанию.
     */
    enum class Phase { CONNECTED, CONNECTING, DISCONNECTED }

    /**
     * Момент elapsedRealtime последнего старта коннекта; 0 — старта нет.
     * Пока не вышло [SPINNER_WINDOW_MS], [currentPhase] отдаёт CONNECTING.
     */
    @Volatile
    var connectStartedAt: Long = 0L

    /**
     * After a tap sets the mark, the button shows connecting for up to 25 s; if the service is
     * still not running after that, it falls back to idle.
     */
    private const val SPINNER_WINDOW_MS = 25_000L

    /** Фаза кнопки по состоянию сервиса и метке старта. */
    fun currentPhase(): Phase {
        // A running service takes priority over the mark, which stays set here; the event receiver
        // clears it on start and stop results.
        if (TordeTraService.running) return Phase.CONNECTED
        val startedAt = connectStartedAt
        if (startedAt != 0L) {
            val elapsedMs = android.os.SystemClock.elapsedRealtime() - startedAt
            // The window is inclusive. For example, with the mark at 1_000_000, a reading of
            // 1_020_000 gives 20_000 ms and CONNECTING, while 1_025_001 gives DISCONNECTED and the
            // mark is reset.
            if (elapsedMs <= SPINNER_WINDOW_MS) return Phase.CONNECTING
            // Окно вышло, а сервис так и не поднялся — сбрасываем метку старта.
            connectStartedAt = 0L
        }
        return Phase.DISCONNECTED
    }

    fun refreshWidgets(context: Context) {
        val appContext = context.applicationContext
        val manager = AppWidgetManager.getInstance(appContext) ?: return
        val provider = ComponentName(appContext, VpnWidgetProvider::class.java)
        val widgetIds = manager.getAppWidgetIds(provider)
        // With no manager or no placed widget nothing is built, so the receivers can call this
        // when no widget is placed.
        if (widgetIds.isEmpty()) return

        // A single RemoteViews is sent through the provider component, so every instance shows the
        // same content whatever its size.
        val views = RemoteViews(appContext.packageName, R.layout.widget_vpn)
        val phase = currentPhase()
        val connected = phase == Phase.CONNECTED
        val connecting = phase == Phase.CONNECTING
        val snapshot = WidgetSnapshotStore.readSnapshot(appContext)
        val sessionEntry = try {
            com.tordetra.tordetra_app.vpn.store.LastVpnConfigStore.loadSnapshot(appContext)
        } catch (t: Throwable) {
            null
        }
        // While connected, the label of the config in use comes first. Otherwise the widget's own
        // choice comes first, so a freshly picked server shows before it is applied.
        val displayServerName = when (phase) {
            Phase.CONNECTED -> sessionEntry?.serverLabel ?: snapshot.selectedServer
            else -> snapshot.selectedServer ?: sessionEntry?.serverLabel
        }
        val hasSubscription = snapshot.connectable
        // noPlacement holds only when the snapshot is not connectable, has no servers and no last
        // config exists. It switches the server text to the no-subscription string and greys out
        // the button.
        val noPlacement = !hasSubscription && snapshot.servers.isEmpty() && sessionEntry == null

        // Статус-строка + точка. Подпись обхода блокировок заменяет статус
        // только если она получена в текущей сессии.
        val sessionStartedAt = if (connected) {
            try {
                // The session start is read only while connected. A missing file, a read error or
                // a failed parse gives null, and null hides the backup label.
                val sessionFile = java.io.File(appContext.applicationContext.filesDir, "vpn_session.json")
                if (sessionFile.exists()) {
                    com.tordetra.tordetra_app.vpn.ipc.VpnSessionFile.parseSession(sessionFile.readText())?.startedAtMs
                } else null
            } catch (e: Exception) {
                null
            }
        } else null
        // The backup label is kept only if it was set at or after the current session start. For
        // example, with the session started at 5000, a label from 4000 is dropped and one from
        // 6000 is shown.
        val viaBackupLabel = snapshot.viaBackupLabel.takeIf {
            val since = snapshot.viaBackupSinceMs
            sessionStartedAt != null && since != null && since >= sessionStartedAt
        }
        val statusRes = when {
            viaBackupLabel != null -> null
            connected -> R.string.widget_status_connected
            connecting -> R.string.widget_status_connecting
            else -> R.string.widget_status_disconnected
        }
        views.setImageViewResource(
            R.id.widget_status_dot,
            when {
                viaBackupLabel != null -> R.drawable.widget_dot_ok
                connected -> R.drawable.widget_dot_ok
                connecting -> R.drawable.widget_dot_busy
                else -> R.drawable.widget_dot_idle
            },
        )
        views.setTextViewText(R.id.widget_status_text, viaBackupLabel ?: appContext.getString(statusRes ?: R.string.widget_status_disconnected))
        applyTextColor(views, appContext, R.id.widget_status_text,
            when {
                viaBackupLabel != null -> R.color.widget_ok
                connected -> R.color.widget_ok
                connecting -> R.color.widget_warn
                else -> R.color.widget_ink3
            })

        // Таймер сессии: Chronometer тикает сам от момента подключения.
        val connectedSince = TordeTraService.connectedSinceMillis
        // The clock shows only when connected and connectedSinceMillis is above zero; in every
        // other case it is stopped with base 0 and hidden.
        if (connected && connectedSince > 0L) {
            views.setChronometer(
                R.id.widget_session_clock,
                connectedSince,
                null,
                true,
            )
            views.setViewVisibility(R.id.widget_session_clock, View.VISIBLE)
        } else {
            views.setChronometer(R.id.widget_session_clock, 0L, null, false)
            views.setViewVisibility(R.id.widget_session_clock, View.GONE)
        }

        views.setTextViewText(
            R.id.widget_server_name,
            displayServerName ?: appContext.getString(
                if (noPlacement) R.string.widget_no_subscription else R.string.widget_no_server,
            ),
        )
        val usableServers = snapshot.servers

        // Пинг выбранного сервера: зелёный до 100 ms, жёлтый до 250 ms,
        // выше — красный; неизвестный пинг — строка скрыта.
        val selectedChoice = usableServers.firstOrNull { it.name == displayServerName }
        selectedChoice?.pingMs.let { ping ->
            if (ping != null) {
                views.setTextViewText(R.id.widget_ping, "$ping ms")
                applyTextColor(views, appContext, R.id.widget_ping,
                    when {
                        // For example, 99 ms is green, 100 ms yellow and 250 ms red.
                        ping < 100 -> R.color.widget_ok
                        ping < 250 -> R.color.widget_warn
                        else -> R.color.widget_danger
                    })
                views.setViewVisibility(R.id.widget_ping, View.VISIBLE)
            } else {
                views.setViewVisibility(R.id.widget_ping, View.GONE)
            }
        }

        // Кнопка: акцентная в покое, контурная при подключении и подключённом VPN.
        views.setTextViewText(
            R.id.widget_cta,
            appContext.getString(
                if (connected || connecting) R.string.widget_action_disconnect else R.string.widget_action_connect,
            ),
        )
        views.setInt(
            R.id.widget_cta,
            "setBackgroundResource",
            when {
                // An active phase gets an outline, idle with something to connect gets the accent,
                // and idle with nothing placed falls back to an outline with greyed text.
                connected || connecting -> R.drawable.widget_btn_outline
                !(noPlacement) -> R.drawable.widget_btn_accent
                else -> R.drawable.widget_btn_outline
            },
        )
        applyTextColor(views, appContext, R.id.widget_cta,
            when {
                connected || connecting -> R.color.widget_ink
                !(noPlacement) -> R.color.widget_accent_ink
                else -> R.color.widget_ink3
            })
        views.setTextViewText(
            R.id.widget_row_server_value,
            displayServerName ?: appContext.getString(R.string.widget_no_server),
        )

        // Кнопка — бродкаст в фоновый VpnWidgetActionReceiver; нарисованное
        // состояние передаётся, чтобы ресивер мог сверить его с текущим.
        views.setOnClickPendingIntent(
            R.id.widget_cta,
            PendingIntent.getBroadcast(
                appContext,
                100,
                Intent(appContext, VpnWidgetActionReceiver::class.java)
                    .setAction("com.tordetra.tordetra_app.action.WIDGET_TOGGLE")
                    .putExtra("com.tordetra.tordetra_app.extra.WIDGET_PAINTED_UP", connected || connecting),
                PendingIntent.FLAG_UPDATE_CURRENT.or(PendingIntent.FLAG_IMMUTABLE),
            ),
        )
        // Строка «Сервер» открывает выбор сервера.
        views.setOnClickPendingIntent(
            R.id.widget_row_server,
            PendingIntent.getActivity(
                appContext,
                101,
                Intent(appContext, VpnWidgetPickerActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_UPDATE_CURRENT.or(PendingIntent.FLAG_IMMUTABLE),
            ),
        )
        // Открыть приложение: активити напрямую, если есть launch-интент,
        // иначе через VpnWidgetActionReceiver.
        com.tordetra.tordetra_app.platform.AppLauncher.getLaunchIntent(appContext)?.let { launchIntent ->
            views.setOnClickPendingIntent(
                R.id.widget_row_open,
                PendingIntent.getActivity(
                    appContext,
                    102,
                    launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT.or(PendingIntent.FLAG_IMMUTABLE),
                ),
            )
        } ?: views.setOnClickPendingIntent(
            R.id.widget_row_open,
            PendingIntent.getBroadcast(
                appContext,
                102,
                Intent(appContext, VpnWidgetActionReceiver::class.java)
                    .setAction("com.tordetra.tordetra_app.action.WIDGET_OPEN_APP"),
                PendingIntent.FLAG_UPDATE_CURRENT.or(PendingIntent.FLAG_IMMUTABLE),
            ),
        )

        // Each target has a fixed request code (100, 101, 102) together with FLAG_UPDATE_CURRENT,
        // so every repaint replaces the existing PendingIntent's extras. This keeps the painted-up
        // flag in step with the picture just sent.
        manager.updateAppWidget(provider, views)
    }

    fun applyTextColor(
        views: RemoteViews,
        context: Context,
        viewId: Int,
        colorResId: Int,
    ) {
        // From Android 12, setColor passes the resource id, so the widget host resolves the color
        // in its own context. Older versions resolve it once here with the app context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            views.setColor(viewId, "setTextColor", colorResId)
        } else {
            views.setTextColor(viewId, context.getColor(colorResId))
        }
    }
}
