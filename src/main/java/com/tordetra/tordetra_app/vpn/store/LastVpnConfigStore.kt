package com.tordetra.tordetra_app.vpn.store

import android.content.Context
import android.content.SharedPreferences
import com.tordetra.tordetra_app.vpn.networkplan.NetworkKind
import com.tordetra.tordetra_app.vpn.networkplan.NetworkPlan
import com.tordetra.tordetra_app.vpn.watchdog.VpnWatchdog
import java.security.KeyStore
import org.json.JSONArray

/**
 * Two stores of the same shape, their config sealed with [configSeal]: the last config that came
 * up (`rvpn_last_vpn_config`, stamped with the network kind it came up on) and the start in
 * flight (`rvpn_vpn_attempt`, with whether a heal already tried it). Writes commit at once; the
 * callers run off the main thread.
 */
object LastVpnConfigStore {
    data class Snapshot(
        val configJson: String,
        val disallowedPackages: List<String>,
        val allowedPackages: List<String>,
        val serverLabel: String?,
        val bypassLocalNetwork: Boolean,
        val subscriptionId: Long?,
    )

    /** What [sealOrRekey] gives: the sealed text, or null when even a new key could not seal. */
    class SealResult(val value: String?)

    private const val LAST_PREFS = "rvpn_last_vpn_config"
    private const val ATTEMPT_PREFS = "rvpn_vpn_attempt"
    private const val CONFIG = "config_json"

    @JvmField
    val configSeal = KeystoreSeal("rvpn_last_vpn_config_key")

    /** Seals; when that fails the key is dropped through [rekey] and sealing is tried once more. */
    fun sealOrRekey(seal: () -> String?, rekey: () -> Unit): SealResult {
        runCatching(seal).getOrNull()?.let { return SealResult(it) }
        runCatching(rekey)
        return SealResult(runCatching(seal).getOrNull())
    }

    private fun sealConfig(configJson: String): String? =
        sealOrRekey({ configSeal.seal(configJson) }, { deleteKey() }).value

    private fun deleteKey() {
        val ks = KeyStore.getInstance("AndroidKeyStore")
        ks.load(null)
        ks.deleteEntry(configSeal.keyAlias)
    }

    private fun putSnapshot(editor: SharedPreferences.Editor, s: Snapshot, sealedConfig: String): SharedPreferences.Editor {
        editor.putString(CONFIG, sealedConfig)
            .putString("disallowed_packages", JSONArray(s.disallowedPackages).toString())
            .putString("allowed_packages", JSONArray(s.allowedPackages).toString())
            .putString("server_label", s.serverLabel)
            .putBoolean("bypass_local_network", s.bypassLocalNetwork)
        if (s.subscriptionId != null) editor.putLong("subscription_id", s.subscriptionId)
        return editor
    }

    /** The snapshot in [prefs], or null; a config that can never be unsealed again is dropped. */
    private fun readSnapshot(prefs: SharedPreferences): Snapshot? {
        val sealed = prefs.getString(CONFIG, null) ?: return null
        val opened = configSeal.unseal(sealed)
        val configJson = opened.plaintext ?: run {
            if (opened.outcome == Unsealing.LOST) prefs.edit().clear().commit()
            return null
        }
        return Snapshot(
            configJson = configJson,
            disallowedPackages = NetworkPlan.toStringList(JSONArray(prefs.getString("disallowed_packages", "[]"))),
            allowedPackages = NetworkPlan.toStringList(JSONArray(prefs.getString("allowed_packages", "[]"))),
            serverLabel = prefs.getString("server_label", null),
            bypassLocalNetwork = prefs.getBoolean("bypass_local_network", false),
            subscriptionId = if (prefs.contains("subscription_id")) prefs.getLong("subscription_id", 0L) else null,
        )
    }

    private fun prefs(context: Context, name: String) =
        context.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)

    /** The last config that came up. */
    fun loadSnapshot(context: Context): Snapshot? = readSnapshot(prefs(context, LAST_PREFS))

    /** The network kind the last config came up on. */
    fun loadKind(context: Context): NetworkKind? =
        prefs(context, LAST_PREFS).getString("network_kind", null)
            ?.let { stored -> NetworkKind.values().firstOrNull { it.wire == stored } }

    fun saveLastGood(context: Context, snapshot: Snapshot) {
        val sealed = sealConfig(snapshot.configJson) ?: return
        runCatching { putSnapshot(prefs(context, LAST_PREFS).edit().clear(), snapshot, sealed).commit() }
    }

    /** Stamps the kind onto an existing last-good config only. */
    fun stampKind(context: Context, kind: NetworkKind) {
        runCatching {
            val prefs = prefs(context, LAST_PREFS)
            if (prefs.contains(CONFIG)) prefs.edit().putString("network_kind", kind.wire).commit()
        }
    }

    /**
     * Records the start in flight, with no heal tried yet. When it cannot be sealed the attempt
     * store is emptied, so no older attempt stands in for it, and the watchdog journals why.
     */
    fun saveAttempt(context: Context, snapshot: Snapshot) {
        val attemptPrefs = prefs(context, ATTEMPT_PREFS)
        val sealed = sealConfig(snapshot.configJson)
        if (sealed == null) {
            runCatching { attemptPrefs.edit().clear().commit() }
            VpnWatchdog.logEvent(
                context,
                "the KeyStore cannot encrypt the start in flight — a heal will raise the last-good config",
            )
        } else {
            runCatching {
                putSnapshot(attemptPrefs.edit().clear(), snapshot, sealed).putBoolean("heal_tried", false).commit()
            }
        }
    }

    fun loadAttempt(context: Context): Snapshot? = readSnapshot(prefs(context, ATTEMPT_PREFS))

    fun isHealTried(context: Context): Boolean = prefs(context, ATTEMPT_PREFS).getBoolean("heal_tried", false)

    fun markHealTried(context: Context) {
        runCatching {
            val prefs = prefs(context, ATTEMPT_PREFS)
            if (prefs.contains(CONFIG)) prefs.edit().putBoolean("heal_tried", true).commit()
        }
    }

    /** Drops the attempt only while it still holds [configJson], so a newer start is kept. */
    fun discardAttempt(context: Context, configJson: String) {
        if (loadAttempt(context)?.configJson == configJson) clearAttemptPrefs(context)
    }

    fun clearAttemptPrefs(context: Context) {
        runCatching { prefs(context, ATTEMPT_PREFS).edit().clear().commit() }
    }

    /** Forgets the saved config, the attempt and the key. */
    fun forget(context: Context) {
        runCatching { prefs(context, LAST_PREFS).edit().clear().commit() }
        clearAttemptPrefs(context)
        runCatching { deleteKey() }
    }
}
