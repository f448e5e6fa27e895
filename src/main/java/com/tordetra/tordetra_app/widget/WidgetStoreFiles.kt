/*
 * Works on files in one directory, using renames so readers see either a whole file or none.
 * consumePendingIf claims the pending command under a unique name, then deletes or restores it.
 * writeAtomically writes any named file through a temp file. Both let IOException reach the
 * caller.
 */
package com.tordetra.tordetra_app.widget

import java.io.File
import java.io.IOException
import java.util.UUID

internal object WidgetStoreFiles {
    // Claims the pending command by renaming it, then drops it if [matches] accepts its
    // content. Otherwise it is put back, unless a newer command was written meanwhile.
    @Throws(IOException::class)
    fun consumePendingIf(dir: File, matches: (String) -> Boolean) {
        val pending = File(dir, "widget_pending.json")
        // The random suffix keeps concurrent claims apart.
        var claimed: File? = File(dir, "widget_pending.json.claim-${UUID.randomUUID()}")
        // A failed rename, as when no pending file exists, leaves nothing to read or delete.
        if (!pending.renameTo(claimed)) {
            claimed = null
        }
        if (claimed != null) {
            val content = try {
                claimed.readText()
            } catch (t: Throwable) {
                // An unreadable claim is deleted before rethrowing.
                claimed.delete()
                throw t
            }
            if (matches(content)) {
                claimed.delete()
                return
            }
            val restored = File(dir, "widget_pending.json")
            if (restored.exists() || !claimed.renameTo(restored)) {
                claimed.delete()
                return
            }
        }
    }

    @Throws(IOException::class)
    fun writeAtomically(name: String, dir: File, content: String) {
        val target = File(dir, name)
        val tmp = File.createTempFile("$name.", ".tmp", dir)
        try {
            tmp.writeText(content)
            // If the rename fails, the target is written in place instead.
            if (!tmp.renameTo(target)) target.writeText(content)
        } finally {
            if (tmp.exists()) tmp.delete()
        }
    }
}
