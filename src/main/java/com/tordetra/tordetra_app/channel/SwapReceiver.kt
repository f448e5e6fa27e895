/*
 * Filters the service's start-result broadcasts and passes only the qualifying ones to Dart as a
 * nativeSessionSwapped call with no arguments.
 */
package com.tordetra.tordetra_app.channel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import unnamed.CommonHelpers

/**
 * Tells the Flutter side that a network swap brought the new session up:
 * only start results flagged as a swap (START_NETWORK_SWAP) that also
 * succeeded (START_OK) are forwarded. Delivery failures are swallowed.
 */
@Suppress("TooGenericExceptionCaught")
class SwapReceiver(private val channel: VpnChannel) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) return
        // Both extras default to false, so a broadcast that lacks either one is dropped without
        // calling Dart.
        if (!intent.getBooleanExtra("com.tordetra.tordetra_app.extra.START_NETWORK_SWAP", false)) return   // only care about swaps
        if (!intent.getBooleanExtra("com.tordetra.tordetra_app.extra.START_OK", false)) return             // only successful ones
        try {
            channel.methodChannel.invokeMethod("nativeSessionSwapped", null)
        } catch (t: Throwable) {
            CommonHelpers.wrapFailure(t)
        }
    }
}
