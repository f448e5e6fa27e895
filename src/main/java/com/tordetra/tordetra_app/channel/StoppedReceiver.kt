/*
 * Passes each stop broadcast to Dart as a vpnStopped call with no arguments, and ignores the
 * intent's contents.
 */
package com.tordetra.tordetra_app.channel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import unnamed.CommonHelpers

// Tells the Flutter side the VPN service stopped. Delivery failures
// are swallowed.
@Suppress("TooGenericExceptionCaught")
class StoppedReceiver(private val channel: VpnChannel) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        try {
            channel.methodChannel.invokeMethod("vpnStopped", null)
        } catch (t: Throwable) {
            CommonHelpers.wrapFailure(t)
        }
    }
}
