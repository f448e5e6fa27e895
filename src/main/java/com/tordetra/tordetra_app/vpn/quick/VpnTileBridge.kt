/*
 * Asks the system to bind the quick settings tile service so its tile is refreshed. Any failure is
 * logged and never reaches the caller.
 */
package com.tordetra.tordetra_app.vpn.quick

import android.content.ComponentName
import android.content.Context
import android.service.quicksettings.TileService
import com.tordetra.tordetra_app.vpn.TordeTraTileService
import unnamed.CommonHelpers

object VpnTileBridge {
    fun requestTileRefresh(context: Context) {
        try {
            TileService.requestListeningState(
                context.applicationContext,
                ComponentName(context, TordeTraTileService::class.java)
            )
        } catch (e: Throwable) {
            // The caller gets no error, so the tile just keeps its current state.
            CommonHelpers.logWarning("requestTileUpdate failed: ", e.message, "VpnTileBridge")
        }
    }
}
