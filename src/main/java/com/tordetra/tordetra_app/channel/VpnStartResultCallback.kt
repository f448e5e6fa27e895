/*
 * Completes a waiting in-app connect call. It runs either with the service's echoed start result
 * or with null when no result arrived in time. First it removes the request from the watchdog's
 * active starts. Then it replies to Dart with success, with a failure carrying the service's
 * START_ERROR text, or with a timeout error. The watchdog is disarmed on failure, and on a timeout
 * unless the wait was cancelled.
 */
package com.tordetra.tordetra_app.channel

import android.content.Context
import android.content.Intent

import com.tordetra.tordetra_app.vpn.watchdog.VpnWatchdog

import io.flutter.plugin.common.MethodChannel

import kotlin.jvm.internal.Ref

class VpnStartResultCallback(
    private val requestId: Long,
    private val waitRef: Ref.ObjectRef<VpnChannel.BroadcastWait>,
    private val context: Context,
    private val result: MethodChannel.Result,
) : (Intent?) -> Unit {
    override fun invoke(echoed: Intent?) {
        VpnWatchdog.activeStarts.remove(requestId)
        if (echoed == null) {
            // No start result arrived in time.
            if (!waitRef.element!!.cancelled) {
                VpnWatchdog.disarm(context, "in-app connect timed out")
            }
            // A timed-out id is kept as pending only once the watchdog is initialised, and id 0 is
            // never queued.
            if (VpnWatchdog.initialized && requestId != 0L) {
                VpnWatchdog.pendingStartIds.add(requestId)
            }
            result.error("CORE_START_TIMEOUT", "the VPN service did not report back within 20s", null)
        } else {
            if (echoed.getBooleanExtra("com.tordetra.tordetra_app.extra.START_OK", false)) {
                result.success(true)
            } else {
                VpnWatchdog.disarm(context, "in-app connect failed")
                val err = echoed.getStringExtra("com.tordetra.tordetra_app.extra.START_ERROR")
                result.error("CORE_START_FAILED", err ?: "the VPN service could not bring the tunnel up", null)
            }
        }
    }
}
