/*
 * Schedules the watchdog's network-loss handler after a 1.5-second grace period.
 */
package com.tordetra.tordetra_app.vpn

import android.net.ConnectivityManager
import android.net.Network

/**
 * Removing first collapses repeated losses into one pending run.
 */
class VpnNetworkCallback : ConnectivityManager.NetworkCallback() { override fun onLost(network: Network) { val h = VpnWatchdog.handler; h.removeCallbacks(VpnWatchdog.lostRunnable); h.postDelayed(VpnWatchdog.lostRunnable, 1_500) } }
