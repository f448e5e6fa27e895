/*
 * Packs a LastVpnConfigStore.Snapshot and a request id into an explicit ACTION_START intent for
 * TordeTraService, and unpacks them again on the service side. Every extra key is the shared EXTRA
 * prefix plus a field name, so buildStartIntent, readSnapshot and readRequestId have to change
 * together.
 */
package com.tordetra.tordetra_app.vpn.ipc

import android.content.Context
import android.content.Intent
import com.tordetra.tordetra_app.vpn.TordeTraService
import com.tordetra.tordetra_app.vpn.store.LastVpnConfigStore

/** The explicit intent that starts [TordeTraService] on a snapshot. */
object VpnStartIntent {
    const val ACTION_START = "com.tordetra.tordetra_app.action.START"
    private const val EXTRA = "com.tordetra.tordetra_app.extra."

    /** [requestId] 0 marks a start that the app is not waiting for. */
    fun buildStartIntent(context: Context, snapshot: LastVpnConfigStore.Snapshot, requestId: Long): Intent {
        val intent = Intent(context, TordeTraService::class.java)
            .setAction(ACTION_START)
            .putExtra(EXTRA + "CONFIG_JSON", snapshot.configJson)
            .putStringArrayListExtra(EXTRA + "DISALLOWED_PACKAGES", ArrayList(snapshot.disallowedPackages))
            .putStringArrayListExtra(EXTRA + "ALLOWED_PACKAGES", ArrayList(snapshot.allowedPackages))
            .putExtra(EXTRA + "SERVER_LABEL", snapshot.serverLabel)
            .putExtra(EXTRA + "BYPASS_LOCAL_NETWORK", snapshot.bypassLocalNetwork)
            .putExtra(EXTRA + "START_REQUEST_ID", requestId)
        // The subscription id is put only when present, so readSnapshot can use hasExtra to tell
        // null apart from an id of 0.
        snapshot.subscriptionId?.let { intent.putExtra(EXTRA + "SUBSCRIPTION_ID", it) }
        return intent
    }

    /** The snapshot a start intent carries, or null for any other intent. */
    fun readSnapshot(intent: Intent): LastVpnConfigStore.Snapshot? {
        // CONFIG_JSON marks a start intent: without it no snapshot is read, whatever the intent's
        // action is.
        val configJson = intent.getStringExtra(EXTRA + "CONFIG_JSON") ?: return null
        // A missing package list becomes an empty list, and a missing bypass flag reads as false.
        return LastVpnConfigStore.Snapshot(
            configJson = configJson,
            disallowedPackages = intent.getStringArrayListExtra(EXTRA + "DISALLOWED_PACKAGES").orEmpty(),
            allowedPackages = intent.getStringArrayListExtra(EXTRA + "ALLOWED_PACKAGES").orEmpty(),
            serverLabel = intent.getStringExtra(EXTRA + "SERVER_LABEL"),
            bypassLocalNetwork = intent.getBooleanExtra(EXTRA + "BYPASS_LOCAL_NETWORK", false),
            subscriptionId = if (intent.hasExtra(EXTRA + "SUBSCRIPTION_ID")) intent.getLongExtra(EXTRA + "SUBSCRIPTION_ID", 0L) else null,
        )
    }

    /**
     * An intent without the extra reads 0, the same value as a start that nobody is waiting for.
     */
    fun readRequestId(intent: Intent): Long = intent.getLongExtra(EXTRA + "START_REQUEST_ID", 0L)
}
