package com.tordetra.tordetra_app.vpn.service

import android.content.Context

object AppStopLedger {
    /** Cached value of the stored app_stop_seen mark; null until first read. */
    @JvmField
    var cachedAppStopSeen: Long? = null

    fun getAppStopSeen(context: Context): Long {
        cachedAppStopSeen?.let { return it }
        val resolved = runCatching {
            context.getSharedPreferences("rvpn_vpn_service", Context.MODE_PRIVATE)
                .getLong("app_stop_seen", 0L)
        }.getOrDefault(0L)
        cachedAppStopSeen = resolved
        return resolved
    }
}
