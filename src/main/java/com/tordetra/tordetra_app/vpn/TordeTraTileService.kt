/*
 * Runs a quick-settings tile that shows TordeTraService.running as active or inactive and turns
 * the tunnel on or off when tapped. onStartListening and every click end in refresh, which
 * repaints the tile from that running flag. A tap while stopped tries a direct start from the
 * saved launch snapshot and opens the app when that cannot go ahead. A tap while running sends a
 * stop, and waits for unlock first when the device is locked.
 */
package com.tordetra.tordetra_app.vpn

import android.app.PendingIntent
import android.net.VpnService
import android.os.Build
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import com.tordetra.tordetra_app.platform.AppLauncher
import com.tordetra.tordetra_app.vpn.quick.TileClick
import com.tordetra.tordetra_app.vpn.quick.VpnQuickToggle

/** The quick-settings tile: shows whether the tunnel is up and toggles it. */
class TordeTraTileService : TileService() {
    override fun onStartListening() {
        super.onStartListening()
        refresh()
    }

    override fun onClick() {
        val action = when {
            // The running flag is checked before the lock, so a locked device can still start the
            // tunnel without unlocking; only stopping waits for unlock.
            !TordeTraService.running -> TileClick.Action.START
            isLocked -> TileClick.Action.STOP_AFTER_UNLOCK
            else -> TileClick.Action.STOP
        }
        when (action) {
            TileClick.Action.START -> {
                // Without a saved config or the VPN permission the app has to ask.
                val snapshot = VpnQuickToggle.resolveLaunchSnapshot(this)
                // The checks run left to right, so startVpnDirect is reached only with a snapshot
                // and the permission in hand, and a false return from it also falls back to
                // opening the app.
                if (snapshot == null || VpnService.prepare(this) != null || !VpnQuickToggle.startVpnDirect(this, snapshot)) openApp()
            }
            TileClick.Action.STOP -> VpnQuickToggle.sendStopIntent(this)
            TileClick.Action.STOP_AFTER_UNLOCK -> unlockAndRun { VpnQuickToggle.sendStopIntent(this) }
        }
        // Repaints from the running flag as it stands right after the request was made.
        refresh()
    }

    private fun refresh() {
        // qsTile can be null, and then there is nothing to repaint.
        val tile = qsTile ?: return
        tile.state = if (TordeTraService.running) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
        tile.updateTile()
    }

    private fun openApp() {
        // Without a launch intent the tap changes nothing beyond the refresh.
        val launch = AppLauncher.getLaunchIntent(this) ?: return
        // From API 34 startActivityAndCollapse wants a PendingIntent and the Intent form is
        // deprecated, hence the immutable wrapper with request code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startActivityAndCollapse(PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_IMMUTABLE))
        } else {
            @Suppress("DEPRECATION")
            startActivityAndCollapse(launch)
        }
    }
}
