/*
 * Keeps the session record as a small JSON file in the given files directory: writeSession
 * overwrites it, removeSession deletes it, and readSession parses it back, with null when the file
 * is absent or does not parse.
 */
package com.tordetra.tordetra_app.vpn.ipc

import java.io.File
import org.json.JSONObject

/** `filesDir/vpn_session.json`: present while the tunnel is up. */
object VpnSessionFile {
    private const val NAME = "vpn_session.json"

    /** [startedAtMs] is wall-clock time. */
    data class Session(val startedAtMs: Long, val serverLabel: String?, val locationId: Long)

    fun writeSession(filesDir: File, session: Session) {
        val json = JSONObject()
            .put("startedAtMs", session.startedAtMs)
            .put("serverLabel", session.serverLabel)
            .put("locationId", session.locationId)
        File(filesDir, NAME).writeText(json.toString())
    }

    fun removeSession(filesDir: File) {
        File(filesDir, NAME).delete()
    }

    fun readSession(filesDir: File): Session? =
        File(filesDir, NAME).takeIf { it.isFile }?.let { parseSession(it.readText()) }

    fun parseSession(text: String): Session? = runCatching {
        val o = JSONObject(text)
        // A missing or empty serverLabel reads back as null and a missing locationId as 0. A
        // missing startedAtMs makes getLong throw, which runCatching turns into null.
        Session(o.getLong("startedAtMs"), o.optString("serverLabel", "").ifEmpty { null }, o.optLong("locationId", 0L))
    }.getOrNull()
}
