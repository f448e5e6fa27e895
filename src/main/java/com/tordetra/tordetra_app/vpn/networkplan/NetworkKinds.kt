/*
 * Works out whether the device's internet uplink is Wi-Fi or cellular. detectKind asks
 * ConnectivityManager for each network that PhysicalLink returns and turns that network's
 * capabilities into an Uplink. It then passes the list to resolveKind, which does the ranking. Any
 * exception along the way yields UNKNOWN.
 */
package com.tordetra.tordetra_app.vpn.networkplan

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.tordetra.tordetra_app.platform.PhysicalLink

object NetworkKinds {
    data class Uplink(val wifiLike: Boolean, val cellular: Boolean, val validated: Boolean)


    // Validated uplinks win over unvalidated ones; Wi-Fi-like beats cellular at each level.
    fun resolveKind(uplinks: List<Uplink>): NetworkKind {
        val wifiLike = uplinks.filter { it.wifiLike }
        /**
         * An uplink with both flags counts only as Wi-Fi-like, so no network lands in both lists.
         */
        val cellular = uplinks.filter { it.cellular && !it.wifiLike }
        if (wifiLike.any { it.validated }) return NetworkKind.WIFI
        if (cellular.any { it.validated }) return NetworkKind.CELLULAR
        /**
         * Example: an unvalidated Wi-Fi uplink plus a validated cellular one gives CELLULAR,
         * because validation is checked before mere presence.
         */
        if (wifiLike.isNotEmpty()) return NetworkKind.WIFI
        if (cellular.isNotEmpty()) return NetworkKind.CELLULAR
        return NetworkKind.UNKNOWN
    }


    @Suppress("DEPRECATION")
    fun detectKind(context: Context): NetworkKind = runCatching {
        val cm =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Ethernet counts as Wi-Fi-like. Networks whose capabilities come back null are skipped,
        // and an empty list resolves to UNKNOWN.
        val uplinks = PhysicalLink.findInternetNetworks(cm).mapNotNull { net ->
            val caps = cm.getNetworkCapabilities(net) ?: return@mapNotNull null
            Uplink(
                wifiLike = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET),
                cellular = caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR),
                validated = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            )
        }
        resolveKind(uplinks)
    }.getOrDefault(NetworkKind.UNKNOWN)
}
