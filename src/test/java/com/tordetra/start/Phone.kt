package com.tordetra.start

import android.app.ActivityManager
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import com.tordetra.tordetra_app.vpn.TordeTraService
import com.tordetra.core.XrayCore
import com.tordetra.tordetra_app.vpn.service.AppStopLedger
import com.tordetra.tordetra_app.vpn.watchdog.VpnWatchdog
import com.tordetra.tordetra_app.widget.VpnWidgetRenderer
import device.AndroidKeyStoreProvider
import java.security.KeyStore
import java.security.Security
import java.time.Duration
import kotlin.random.Random
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowVpnService

/**
 * The part of the phone that Robolectric leaves to its caller: the AndroidKeyStore, the VPN
 * consent the user gave, an uplink, the Android id,
 * services that the app starts getting their intents (and showing in ActivityManager while in
 * the foreground), and a main looper that runs in step with the clock.
 */
object Phone {
    private val services = LinkedHashMap<Class<*>, ServiceController<out Service>>()
    private var startId = 0

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** A freshly installed app in a new process on this phone. */
    fun setUp() {
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(AndroidKeyStoreProvider())
        val keys = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        keys.aliases().toList().forEach { keys.deleteEntry(it) }
        XrayCore.stop()
        TordeTraService.running = false
        TordeTraService.connectedSinceMillis = 0L
        AppStopLedger.cachedAppStopSeen = null
        VpnWatchdog.initialized = false
        VpnWatchdog.activeStarts.clear()
        VpnWatchdog.pendingStartIds.clear()
        VpnWidgetRenderer.connectStartedAt = 0L
        services.clear()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "%016x".format(Random.nextLong()))
        // The user already let the app hold the VPN.
        ShadowVpnService.setPrepareResult(null)
        uplink(NetworkCapabilities.TRANSPORT_WIFI)
    }

    /** The only physical network becomes one of [transport] (Wi-Fi or cellular). */
    fun uplink(transport: Int) {
        val cm = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        cm.clearAllNetworks()
        val network = ShadowNetwork.newInstance(if (transport == NetworkCapabilities.TRANSPORT_WIFI) 100 else 101)
        val type = if (transport == NetworkCapabilities.TRANSPORT_WIFI) ConnectivityManager.TYPE_WIFI else ConnectivityManager.TYPE_MOBILE
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
        cm.addNetwork(network, info)
        cm.setActiveNetworkInfo(info)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(transport)
        for (c in listOf(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_NOT_VPN,
            NetworkCapabilities.NET_CAPABILITY_FOREGROUND, NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            shadowOf(caps).addCapability(c)
        }
        cm.setNetworkCapabilities(network, caps)
        for (callback in cm.networkCallbacks.toList()) {
            callback.onAvailable(network)
            callback.onCapabilitiesChanged(network, caps)
        }
    }

    /** Delivers started services' intents and runs what is due on the main looper. */
    fun pump() {
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app)
        while (true) {
            val intent = started.nextStartedService ?: break
            val cls = Class.forName(intent.component!!.className)
            @Suppress("UNCHECKED_CAST")
            val controller = services.getOrPut(cls) { Robolectric.buildService(cls as Class<Service>, intent).create() }
            controller.withIntent(intent).startCommand(0, ++startId)
            shadowOf(Looper.getMainLooper()).idle()
        }
        for ((cls, controller) in services.toList()) {
            if (shadowOf(controller.get()).isStoppedBySelf) {
                controller.destroy()
                services.remove(cls)
            }
        }
        val am = shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        am.setServices(services.keys.filter { it == TordeTraService::class.java && TordeTraService.running }.map {
            ActivityManager.RunningServiceInfo().apply {
                service = ComponentName(app, it)
                foreground = true
                pid = 1
            }
        })
    }

    /** Pumps, with the main looper's clock following real time, until [done] or [timeoutMs]. */
    fun pumpUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            pump()
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    /** The system ends a running service while the app lives on. */
    fun endService(cls: Class<out Service>) {
        services.remove(cls)?.destroy()
    }

    fun <T : Service> service(cls: Class<T>): T? = cls.cast(services[cls]?.get())
}
