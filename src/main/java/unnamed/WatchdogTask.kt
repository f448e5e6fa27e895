/*
 * Runnable that does one small job chosen by kind: nothing, a static crashlytics plugin call,
 * reporting a font retrieval failure to a stored callback, or a VPN watchdog check. The watchdog
 * kinds read shared flags on VpnWatchdog and call recover when the service is no longer running.
 */
package unnamed

import androidx.camera.core.impl.CameraPresenceProvider
import androidx.core.content.res.ResourcesCompat
import com.tordetra.tordetra_app.vpn.watchdog.VpnWatchdog
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin

class WatchdogTask : Runnable {
    @JvmField
    val kind: Byte
    private var fontCallback: ResourcesCompat.FontCallback? = null
    private var fontFailReason = 0

    constructor(b: Byte) {
        this.kind = b
    }

    /**
     * Only this constructor stores a callback and reason, for use by kind 3.
     */
    constructor(callback: ResourcesCompat.FontCallback?, reason: Int) {
        this.kind = 3.toByte()
        this.fontCallback = callback
        this.fontFailReason = reason
    }

    constructor(wrapper: CameraPresenceProvider.ListenerWrapper?, set: Set<*>?) {
        this.kind = 6.toByte()
    }

    override fun run() {
        // kind selects which task this runnable performs
        when (this.kind.toInt()) {
            0 -> {
                return
            }

            2 -> {
                FlutterFirebaseCrashlyticsPlugin.i()
                return
            }

            3 -> {
                fontCallback?.onFontRetrievalFailed(fontFailReason)
                return
            }

            4 -> {
                // Returning here, before the reschedule below, ends the polling chain once the
                // watchdog is disabled.
                if (!VpnWatchdog.isEnabled()) {
                    return
                }
                // Recovery is skipped while stopping or while one is already under way; the next
                // poll is scheduled 15000 ms later either way.
                if (!VpnWatchdog.stopping && !VpnWatchdog.recovering && !VpnWatchdog.isServiceRunning()) {
                    val context = VpnWatchdog.appContext
                    VpnWatchdog.log(context, "poll: the VPN service is gone")
                    VpnWatchdog.recover()
                }
                // schedule the next poll
                VpnWatchdog.handler.postDelayed(VpnWatchdog.pollTask, 15000)
                return
            }

            5 -> {
                // A one-off check: unlike the poll, it ignores the recovering flag and schedules
                // nothing.
                if (!VpnWatchdog.isEnabled() || VpnWatchdog.stopping) {
                    return
                }
                if (!VpnWatchdog.isServiceRunning()) {
                    val context = VpnWatchdog.appContext
                    VpnWatchdog.log(context, "the VPN network went away with the service")
                    VpnWatchdog.recover()
                }
                return
            }

            1 -> {}
        }
    }

    private fun noOp() {
    }

    private fun idle() {
    }

    private fun skip() {
    }
}
