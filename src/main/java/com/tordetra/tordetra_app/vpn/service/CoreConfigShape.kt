package com.tordetra.tordetra_app.vpn.service

import java.io.File
import java.io.IOException
import org.json.JSONObject

object CoreConfigShape {
    /** Read the failover pair out of the core config JSON
     * (routing.balancers[0]: selector[0] = main, fallbackTag = backup). */
    fun parseFailoverPair(validatedJson: String): FailoverPair? {
        return try {
            val routing = JSONObject(validatedJson).optJSONObject("routing")
            val balancer = routing?.optJSONArray("balancers")?.optJSONObject(0)
            val mainTag = balancer?.optJSONArray("selector")?.optString(0, "").orEmpty()
            val backupTag = balancer?.optString("fallbackTag", "").orEmpty()
            val backupName = balancer?.optString("rvpnBackupName", "").orEmpty()
            if (mainTag.isEmpty() || backupTag.isEmpty()) {
                null
            } else {
                FailoverPair(mainTag, backupTag, backupName.ifEmpty { null })
            }
        } catch (e: Exception) {
            null
        }
    }

    /** Delete the configured xray-api socket and its lock, plus every
     * xray-api-*.sock / *.sock.lock file in filesDir/xray-api. Returns how
     * many files were removed. */
    fun deleteStaleApiSockets(filesDir: File, validatedJson: String): Int {
        val apiDir = File(filesDir, "xray-api")
        val targets = LinkedHashMap<String, File>()
        val configured = resolveApiSocketPath(filesDir, validatedJson)
            ?.let { File(it) }
            ?.takeIf { isXrayApiSocketName(it.name) && it.name.endsWith(".sock") }
        if (configured != null) {
            for (candidate in listOf(configured, File("${configured.path}.lock"))) {
                targets[candidate.path] = candidate
            }
        }
        for (file in apiDir.listFiles().orEmpty()) {
            if (isXrayApiSocketName(file.name)) targets[file.path] = file
        }
        var removed = 0
        for (file in targets.values) {
            if (!isUnderDirectory(file, apiDir) || file.isDirectory) continue
            if (file.delete()) removed++
        }
        return removed
    }

    /** Read the api.listen socket path out of the core config JSON. Only an
     * absolute path counts; anything from the first ',' is dropped, and the
     * path must lie under filesDir/xray-api. Null = no api block/socket path. */
    fun resolveApiSocketPath(filesDir: File, validatedJson: String): String? {
        val listen = try {
            JSONObject(validatedJson).optJSONObject("api")
                ?.optString("listen", "")
                .orEmpty()
        } catch (e: Exception) {
            ""
        }
        if (!listen.startsWith("/")) return null
        val path = listen.substringBefore(',')
        return path.takeIf { isUnderDirectory(File(path), File(filesDir, "xray-api")) }
    }


    /** Canonical-path containment: a symlink out of `parent` resolves to a
     * canonical path outside it, so it fails the check. */
    fun isUnderDirectory(file: File, parent: File): Boolean = try {
        file.canonicalPath.startsWith(parent.canonicalPath + File.separator)
    } catch (e: IOException) {
        false
    }

    fun isXrayApiSocketName(name: String): Boolean =
        name.startsWith("xray-api-") &&
            (name.endsWith(".sock") || name.endsWith(".sock.lock"))

    /** The core's own error-log path out of the core config JSON. Null =
     * no absolute log.error. */
    fun parseErrorLogPath(validatedJson: String): String? {
        return try {
            JSONObject(validatedJson).optJSONObject("log")
                ?.optString("error", "")
                ?.takeIf { it.startsWith("/") }
        } catch (e: Exception) {
            null
        }
    }

    /** Inbounds of the core config JSON (empty when unparseable). */
    fun parseInbounds(validatedJson: String): List<JSONObject> {
        return try {
            val array = JSONObject(validatedJson).optJSONArray("inbounds")
                ?: return emptyList()
            buildList {
                for (i in 0 until array.length()) {
                    array.optJSONObject(i)?.let { add(it) }
                }
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    data class FailoverPair(
        val mainTag: String,
        val backupTag: String,
        val backupName: String?
    )
}
