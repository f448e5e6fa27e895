/*
 * Handles a stop broadcast by disarming the watchdog, which persists desired-OFF.
 */
package com.tordetra.tordetra_app.vpn

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class StoppedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Log.i("VpnWatchdog", "VPN_STOPPED broadcast — disarming")
        // Needs VpnWatchdog.onCreate to have run first, because appContext is lateinit.
        VpnWatchdog.disarm(VpnWatchdog.appContext)
    }
}
