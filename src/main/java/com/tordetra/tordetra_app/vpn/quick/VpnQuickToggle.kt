package com.tordetra.tordetra_app.vpn.quick

import android.content.Context
import android.content.Intent
import android.os.Build
import com.tordetra.tordetra_app.vpn.TordeTraService
import com.tordetra.tordetra_app.vpn.ipc.VpnStartIntent
import com.tordetra.tordetra_app.vpn.networkplan.NetworkKind
import com.tordetra.tordetra_app.vpn.networkplan.NetworkKinds
import com.tordetra.tordetra_app.vpn.networkplan.NetworkPlanStore
import com.tordetra.tordetra_app.vpn.store.LastVpnConfigStore
import unnamed.CommonHelpers

object VpnQuickToggle {
    /** Pick the launch recipe for this device: same network kind -> the exact
     * last-connected recipe; different kind -> that kind's stored plan if
     * there is one. */
    fun resolveLaunchSnapshot(context: Context): LastVpnConfigStore.Snapshot? {
        val last = LastVpnConfigStore.loadSnapshot(context) ?: return null
        val kind = NetworkKinds.detectKind(context)
        val lastKind = LastVpnConfigStore.loadKind(context)
        return if (kind == NetworkKind.UNKNOWN || kind == lastKind) {
            last  // same kind or detection unknown: exact recipe
        } else {
            val plan = runCatching { NetworkPlanStore.load(context) }.getOrNull()
            // Without a stored plan for this kind, the exact last-connected
            // recipe still applies.
            if (lastKind == kind) last else plan?.snapshotFor(kind) ?: last
        }
    }

    /** Starts the service directly. Returns false when there is no snapshot
     * or the service cannot be started. */
    fun startVpnDirect(context: Context, snapshot: LastVpnConfigStore.Snapshot?): Boolean {
        snapshot ?: return false
        val intent = VpnStartIntent.buildStartIntent(context, snapshot, 0L)
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
            true
        } catch (e: Throwable) {
            CommonHelpers.logWarning("direct start failed: ", e.message, TAG)
            false
        }
    }

    /** Asks the service to stop through its STOP_FROM_NOTIFICATION action,
     * delivered via startService. */
    fun sendStopIntent(context: Context) {
        val intent = Intent(context, TordeTraService::class.java)
            .setAction("com.tordetra.tordetra_app.action.STOP_FROM_NOTIFICATION")
        try {
            context.startService(intent)
        } catch (e: Throwable) {
            CommonHelpers.logWarning("stop failed: ", e.message, TAG)
        }
    }

    private const val TAG = "VpnQuickToggle"
}
