package com.tordetra.tordetra_app.widget

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.tordetra.tordetra_app.platform.AppLauncher
import java.io.File
import java.util.UUID
import org.json.JSONObject

/// Hands a widget command to the app over two channels:
///   1. the durable pending command file, which stays on disk until acknowledged;
///   2. a live ordered broadcast, so a pick made while the app runs applies
///      immediately.
/// The broadcast's result code is the ack, and only then is the durable pending
/// command cleared. Each command carries a nonce so the result receiver clears only
/// the exact command it was sent with. Every pick is recorded first, so the widget
/// reflects the choice right away.
object WidgetCommandRelay {
    fun sendCommand(context: Context, server: String, connect: Boolean) {
        val appContext = context.applicationContext

        // recorded first, against the modification time of the state the pick was made
        // from, so a snapshot that changes underneath it supersedes the pick
        try {
            val base = File(appContext.applicationContext.filesDir, "widget_state.json").lastModified()
            WidgetSnapshotStore.writeFile(
                appContext,
                "widget_pick.json",
                JSONObject()
                    .put("server", server)
                    .put("base", base)
                    .toString(),
            )
        } catch (t: Throwable) {
            android.util.Log.w(
                "WidgetSnapshot",
                "could not record the pick: ${t.message}",
            )
        }

        val nonce = UUID.randomUUID().toString()
        val pending = JSONObject()
            .put("server", server)
            .put("connect", connect)
            .put("nonce", nonce)
            .put("at", System.currentTimeMillis())
            .toString()

        // persist under the lock that clearing the pending command also takes, so a
        // clear cannot interleave with a new write
        synchronized(WidgetSnapshotStore.LOCK) {
            WidgetSnapshotStore.writeFile(
                appContext,
                "widget_pending.json",
                pending,
            )
        }
        VpnWidgetRenderer.refreshWidgets(appContext)

        val intent = Intent("com.tordetra.tordetra_app.action.WIDGET_COMMAND")
            .setPackage(appContext.packageName)
            .putExtra("com.tordetra.tordetra_app.extra.WIDGET_SERVER", server)
            .putExtra("com.tordetra.tordetra_app.extra.WIDGET_CONNECT", connect)
            .putExtra("com.tordetra.tordetra_app.extra.WIDGET_NONCE", nonce)

        // RESULT_OK is the ack; anything else leaves the pending command, and a connect
        // opens the app instead
        val onSettled = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (resultCode == Activity.RESULT_OK) {
                    // clear only the command this receiver was created for: a stale result that
                    // arrives late must not wipe a newer pick made in the meantime
                    WidgetSnapshotStore.clearPendingCommand(appContext, nonce)
                    return
                }
                if (connect) AppLauncher.launchApp(appContext)
            }
        }
        try {
            appContext.sendOrderedBroadcast(
                intent,
                null,
                onSettled,
                Handler(Looper.getMainLooper()),
                0,
                null,
                null,
            )
        } catch (t: Throwable) {
            // the pending command stays on disk
            android.util.Log.w("WidgetCommandRelay", "relay failed: ${t.message}")
            if (connect) AppLauncher.launchApp(appContext)
        }
    }
}
