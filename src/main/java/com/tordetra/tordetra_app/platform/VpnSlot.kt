package com.tordetra.tordetra_app.platform

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.tordetra.tordetra_app.vpn.TordeTraService

/** The device has one VPN slot. */
object VpnSlot {
    /** True when another app's VPN network is up while ours is not; null when it cannot tell. */
    fun isTunnelHeldElsewhere(context: Context): Boolean? = runCatching {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val vpnUp = cm.allNetworks.any {
            cm.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        }
        vpnUp && !TordeTraService.running
    }.getOrNull()
}
