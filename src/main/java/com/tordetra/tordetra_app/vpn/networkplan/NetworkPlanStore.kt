/*
 * Persists a NetworkPlan as one KeyStore-sealed file in the app's files directory. save builds a
 * versioned JSON object (v=1, revision, optional wifi and cellular snapshots). It seals that
 * object with a dedicated key alias and moves it into place through a temp file. load reverses
 * these steps and returns null for a missing file, a failed unseal, a wrong version or bad JSON.
 * wipe removes both files and the key alias.
 */
package com.tordetra.tordetra_app.vpn.networkplan

import android.content.Context
import com.tordetra.tordetra_app.vpn.store.KeystoreSeal
import com.tordetra.tordetra_app.vpn.store.LastVpnConfigStore
import com.tordetra.tordetra_app.vpn.store.Unsealing
import org.json.JSONObject
import java.io.File
import java.security.KeyStore

object NetworkPlanStore {
    private const val FILE = "network_plan.sealed"
    private const val TMP_FILE = "network_plan.sealed.tmp"
    private const val KEY_ALIAS = "rvpn_network_plan_key"
    /**
     * Shared by save, load and wipe. Its keyAlias is the entry deleted from the AndroidKeyStore by
     * wipe and by the rekey step in save.
     */
    val sealKey = KeystoreSeal(KEY_ALIAS)

    @JvmStatic
    fun wipe(context: Context) {
        deleteFiles(context.applicationContext.filesDir)

        // Errors while reaching or clearing the KeyStore are swallowed, so wipe carries on after
        // the files are gone.
        runCatching {
            val ks = KeyStore.getInstance("AndroidKeyStore")
            ks.load(null)
            ks.deleteEntry(sealKey.keyAlias)
        }
    }

    fun deleteFiles(dir: File) {
        // Each delete runs on its own, so a failure on the sealed file does not stop the temp file
        // from being removed.
        runCatching { File(dir, FILE).delete() }
        runCatching { File(dir, TMP_FILE).delete() }
    }

    fun load(context: Context): NetworkPlan? {
        val dir = context.applicationContext.filesDir
        val text = try {
            val f = File(dir, FILE)
            if (!f.exists()) return null
            f.readText()
        } catch (e: Exception) {
            return null
        }
        val u = sealKey.unseal(text)
        val plaintext = u.plaintext
        // Unseal failures other than LOST leave the file in place, so a later load can try again.
        if (plaintext == null) {
            // A lost key means the stored plan can never be read again.
            if (u.outcome == Unsealing.LOST) {
                android.util.Log.w(
                    "NetworkPlanStore",
                    "the network plan can no longer be decrypted (${u.reason}) — dropped"
                )

                deleteFiles(dir)
            }
            return null
        }
        return try {
            val o = JSONObject(plaintext)
            // Only version 1 is understood. A missing or different v returns null but keeps the
            // file.
            if (o.optInt("v", -1) != 1) return null
            // A missing revision reads as 0. A slot that is missing, or has an empty configJson,
            // becomes null.
            NetworkPlan(
                wifi = o.optJSONObject("wifi")?.let { NetworkPlan.snapshotFromJson(it) },
                cellular = o.optJSONObject("cellular")
                    ?.let { NetworkPlan.snapshotFromJson(it) },
                revision = o.optLong("revision", 0L)
            )
        } catch (e: Exception) {
            null
        }
    }

    fun save(context: Context, plan: NetworkPlan): WriteOutcome {
        val dir = context.applicationContext.filesDir
        // An all-null plan is stored as no file, which load then reports as null.
        if (plan.wifi == null && plan.cellular == null) {
            deleteFiles(dir)
            return WriteOutcome.CLEARED
        }

        val inner = JSONObject()
            .put("v", 1)
            .put("revision", plan.revision)
        plan.wifi?.let { inner.put("wifi", NetworkPlan.snapshotToJson(it)) }
        plan.cellular?.let { inner.put("cellular", NetworkPlan.snapshotToJson(it)) }

        val json = inner.toString()
        // sealOrRekey receives the seal action and a lambda that deletes this key's alias. A null
        // value is treated as a sealing failure.
        val sealed = LastVpnConfigStore.sealOrRekey(
            { sealKey.seal(json) },
            {
                val ks = KeyStore.getInstance("AndroidKeyStore")
                ks.load(null)
                ks.deleteEntry(sealKey.keyAlias)
            }
        ).value
            ?: run {
                android.util.Log.w(
                    "NetworkPlanStore",
                    "the KeyStore cannot seal the network plan — dropped"
                )
                // The old sealed file is removed so that load cannot return a plan older than the
                // one just refused.
                deleteFiles(dir)
                return WriteOutcome.FAILED
            }
        // Write to a temp file, then rename it over the sealed file.
        return try {
            val tmp = File(dir, TMP_FILE)
            tmp.writeText(sealed)
            // The sealed file only changes through this rename, so a failed write leaves the
            // previous plan readable. If the rename fails, the temp file is deleted.
            if (tmp.renameTo(File(dir, FILE))) WriteOutcome.WRITTEN
            else {
                runCatching { tmp.delete() }
                WriteOutcome.FAILED
            }
        } catch (e: Exception) {
            WriteOutcome.FAILED
        }
    }

    enum class WriteOutcome { WRITTEN, CLEARED, FAILED }
}
