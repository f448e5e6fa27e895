package com.tordetra.tordetra_app.widget

import android.content.Context
import android.util.Log
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/// Three files: state holds what the app last reported, pick records the server last
/// chosen on the widget, pending holds a command the app has not yet acknowledged.
object WidgetSnapshotStore {
    // guards the pending command file between writing and clearing
    @JvmField
    val LOCK = Any()

    fun clearFiles(context: Context) {
        // failures are ignored
        runCatching { File(context.applicationContext.filesDir, "widget_state.json").delete() }
        runCatching { File(context.applicationContext.filesDir, "widget_pick.json").delete() }
        runCatching { File(context.applicationContext.filesDir, "widget_pending.json").delete() }
    }

    fun clearPendingCommand(context: Context, nonce: String) {
        try {
            synchronized(LOCK) {
                WidgetStoreFiles.consumePendingIf(context.applicationContext.filesDir) { raw ->
                    // only the command carrying this nonce is dropped
                    runCatching { JSONObject(raw).optString("nonce") == nonce }.getOrDefault(false)
                }
            }
        } catch (t: Throwable) {
            Log.w("WidgetSnapshot", "could not clear the pending command: ${t.message}")
        }
    }

    fun readFile(context: Context, name: String): String? = runCatching {
        val file = File(context.applicationContext.filesDir, name)
        if (file.exists()) file.readText() else null
    }.getOrElse { t ->
        Log.w("WidgetSnapshot", "read $name failed: ${t.message}")
        null
    }

    data class Server(val name: String, val pingMs: Int?, val supported: Boolean)

    data class Snapshot(
        val connectable: Boolean,
        val selectedServer: String?,
        val servers: List<Server>,
        val subscriptionId: Long?,
        val viaBackupLabel: String?,
        val viaBackupSinceMs: Long?,
    ) {
        companion object {
            val EMPTY: Snapshot = Snapshot(false, null, emptyList(), null, null, null)
        }
    }

    fun readSnapshot(context: Context): Snapshot {
        val raw = readFile(context, "widget_state.json")
        val state: Snapshot = if (raw == null) Snapshot.EMPTY else runCatching {
            val obj = JSONObject(raw)
            val arr = obj.optJSONArray("servers") ?: JSONArray()
            val servers = ArrayList<Server>(arr.length())
            for (i in 0 until arr.length()) {
                val s = arr.optJSONObject(i) ?: continue
                val name = s.optString("name")
                if (name.isEmpty()) continue
                servers.add(
                    Server(
                        name = name,
                        pingMs = if (s.has("pingMs")) s.optInt("pingMs") else null,
                        supported = s.optBoolean("supported", true),
                    ),
                )
            }
            Snapshot(
                connectable = obj.optBoolean("connectable", false),
                selectedServer = obj.optString("selectedServer").ifEmpty { null },
                servers = servers,
                subscriptionId = if (obj.isNull("subscriptionId")) null else obj.optLong("subscriptionId"),
                viaBackupLabel = obj.optString("viaBackupLabel").ifEmpty { null },
                viaBackupSinceMs = if (obj.has("viaBackupSince")) obj.optLong("viaBackupSince") else null,
            )
        }.getOrElse { t ->
            Log.w("WidgetSnapshot", "unreadable snapshot: ${t.message}")
            Snapshot.EMPTY
        }
        return state.withRecordedPick(context)
    }

    // Overlays the widget's recorded pick on top of the last-reported state. Honoured
    // only while the state file's modification time is the one the pick was made
    // against: any newer snapshot supersedes it.
    private fun Snapshot.withRecordedPick(context: Context): Snapshot {
        val pick = readFile(context, "widget_pick.json") ?: return this
        return try {
            val obj = JSONObject(pick)
            val server = obj.optString("server")
            val base = obj.optLong("base", -1L)
            val current = File(context.applicationContext.filesDir, "widget_state.json").lastModified()
            if (server.isNotEmpty() && base == current) copy(selectedServer = server) else this
        } catch (t: Throwable) {
            Log.w("WidgetSnapshot", "unreadable pick: ${t.message}")
            this
        }
    }

    data class PendingCommand(val server: String, val connect: Boolean)

    data class QueuedCommand(val command: PendingCommand, val nonce: String)

    // Writes go through a temp file and a rename, so a reader does not observe a
    // half-written file.
    fun writeFile(context: Context, name: String, content: String) {
        runCatching {
            WidgetStoreFiles.writeAtomically(name, context.applicationContext.filesDir, content)
        }.onFailure { t ->
            Log.w("WidgetSnapshot", "write $name failed: ${t.message}")
        }
    }
}
