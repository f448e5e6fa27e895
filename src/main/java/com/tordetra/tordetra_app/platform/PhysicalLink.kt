package com.tordetra.tordetra_app.platform

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build

/**
 * Helpers for the physical (non-VPN) networks.
 *
 * [probeEndpoints] lists host and port pairs of public endpoints; the system property
 * `tordetra.probeEndpoints` ("host:port,host:port") points them elsewhere.
 */
object PhysicalLink {
    @JvmField
    val probeEndpoints =
        System.getProperty("tordetra.probeEndpoints")?.split(',')
            ?.map { it.substringBeforeLast(':') to it.substringAfterLast(':').toInt() } ?: listOf(
            "1.1.1.1" to 443,
            "8.8.8.8" to 443,
        )

    /**
     * Returns the networks that have internet access, are not VPNs and,
     * on Android P and later, are in the foreground.
     */
    @JvmStatic
    fun findInternetNetworks(connectivity: ConnectivityManager): ArrayList<Network> =
        connectivity.allNetworks.mapNotNullTo(ArrayList()) { network ->
            connectivity.getNetworkCapabilities(network)?.takeIf {
                it.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    it.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN) &&
                    !it.hasTransport(NetworkCapabilities.TRANSPORT_VPN) &&
                    ((Build.VERSION.SDK_INT < Build.VERSION_CODES.P) ||
                        it.hasCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND))
            }?.let { network }
        }
}
