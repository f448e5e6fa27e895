/*
 * The VPN channel (`com.tordetra.app/vpn`): Dart's calls to the tunnel, the app lists, the
 * network plan, config probes and the widget. Slow work runs on the vpn-channel-worker pool and
 * replies on the main thread; widget state is written on the widget-sync thread. The three
 * receivers are registered by MainActivity and pass service broadcasts on to Dart.
 */
package com.tordetra.tordetra_app.channel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.VpnService
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import androidx.core.content.ContextCompat
import com.tordetra.core.PingBatchResults
import com.tordetra.core.XrayCore
import com.tordetra.tordetra_app.MainActivity
import com.tordetra.tordetra_app.platform.InstalledApps
import com.tordetra.tordetra_app.platform.PhysicalLink
import com.tordetra.tordetra_app.vpn.TordeTraService
import com.tordetra.tordetra_app.vpn.ipc.VpnStartIntent
import com.tordetra.tordetra_app.vpn.networkplan.NetworkPlan
import com.tordetra.tordetra_app.vpn.networkplan.NetworkPlanStore
import com.tordetra.tordetra_app.vpn.store.LastVpnConfigStore
import com.tordetra.tordetra_app.vpn.watchdog.VpnWatchdog
import com.tordetra.tordetra_app.widget.VpnWidgetRenderer
import com.tordetra.tordetra_app.widget.WidgetSnapshotStore
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.net.Inet4Address
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import unnamed.ExecutorSupplier
import unnamed.InstalledAppsTask
import unnamed.ResultNotifyTask
import unnamed.ResultSuccessRunnable
import unnamed.StartRequestMatcher
import unnamed.VpnPhysicalLinkTask

/**
 * Dart calls arrive in onMethodCall on the main thread. Work done elsewhere posts its answer back
 * through activity.runOnUiThread or a main-looper BroadcastWait.
 */
class VpnChannel(flutterEngine: FlutterEngine, @JvmField val activity: MainActivity) : MethodChannel.MethodCallHandler {
    val methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.tordetra.app/vpn")
    /**
     * Each receiver gets this channel to reach Dart. dispose unregisters all three and tolerates
     * any that was never registered.
     */
    val stoppedReceiver = StoppedReceiver(this)
    val swapReceiver = SwapReceiver(this)
    val widgetCommandReceiver = WidgetCommandReceiver(this)

    /** The prepareVpn call waiting for the consent dialog. */
    var pendingResult: MethodChannel.Result? = null
    val notificationPermission = NotificationPermission(activity)

    @JvmField
    val deferredInit: Lazy<InstalledApps> = lazy { InstalledApps(activity.packageManager, activity.packageName) }

    private val context: Context = activity.applicationContext
    /**
     * The pools start only on first use, and dispose shuts down only those that were created.
     */
    private val workers = lazy { ExecutorSupplier(1.toByte()).invoke() as ExecutorService }
    private val widgetSync = lazy { ExecutorSupplier(0.toByte()).invoke() as ExecutorService }
    /**
     * Open waits, kept so dispose can cancel them. A wait adds itself when built and removes
     * itself in finish, both on the main thread.
     */
    private val waits = HashSet<BroadcastWait>()

    companion object {
        @JvmField
        val launchCounter = AtomicLong()

        private const val ACTION = "com.tordetra.tordetra_app.action."
        // A start gets 20 s to report back; a stop gets 5 s before Dart is answered anyway.
        private const val START_TIMEOUT_MS = 20_000L
        private const val STOP_TIMEOUT_MS = 5_000L
    }

    /**
     * Waits on the main thread for one broadcast of [action] that [matches] accepts, or for
     * [timeoutMs]; [onDone] runs once, with the broadcast or with null.
     */
    inner class BroadcastWait(
        action: String,
        private val matches: (Intent) -> Boolean,
        timeoutMs: Long,
        private val onDone: (Intent?) -> Unit,
    ) {
        /**
         * Set only through cancel, so an onDone that keeps its wait can tell a cancellation from a
         * timeout; both pass null.
         */
        var cancelled = false
            private set
        /**
         * The timeout, a matching broadcast and cancel can each reach finish. Only the first one
         * runs onDone.
         */
        private var done = false
        private val handler = Handler(Looper.getMainLooper())
        private val timeout = Runnable { finish(null) }
        private val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A broadcast that does not match is ignored, and the wait keeps listening.
                if (matches(intent)) finish(intent)
            }
        }

        init {
            waits.add(this)
            // Not exported, so only broadcasts from inside this app, such as the service's
            // package-scoped ones, can end the wait.
            ContextCompat.registerReceiver(context, receiver, IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED)
            handler.postDelayed(timeout, timeoutMs)
        }

        fun cancel() {
            cancelled = true
            finish(null)
        }

        private fun finish(intent: Intent?) {
            if (done) return
            done = true
            waits.remove(this)
            handler.removeCallbacks(timeout)
            // Unregistering a receiver that is already gone throws, so the throw is swallowed.
            runCatching { context.unregisterReceiver(receiver) }
            onDone(intent)
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "prepareVpn" -> {
                // Null means the app already holds VPN consent; otherwise it is the intent for the
                // system dialog.
                val consent = VpnService.prepare(activity)
                if (consent == null) {
                    result.success(true)
                } else {
                    // The answer is deferred to whoever handles request code 42. A second
                    // prepareVpn before then replaces the first one's Result.
                    pendingResult = result
                    activity.startActivityForResult(consent, 42)
                }
            }
            "startVpn" -> startVpn(call, result)
            "stopVpn" -> {
                // Disarmed first so the watchdog does not restore the tunnel after the coming
                // stop.
                VpnWatchdog.disarm(context, "stopped from the app")
                val stamp = System.currentTimeMillis()
                // commit writes synchronously, so the stamp is stored before the service receives
                // the same stamp in EXTRA_APP_STOP_STAMP and echoes it as START_APP_STOP_SEEN.
                context.getSharedPreferences("rvpn_watchdog", Context.MODE_PRIVATE).edit().putLong("app_stop_sent", stamp).commit()
                // Registered before the service is asked, so the stop result cannot arrive first.
                // Dart gets true whether the broadcast comes or the 5 s pass.
                BroadcastWait(ACTION + "VPN_STOP_RESULT", { true }, STOP_TIMEOUT_MS) { result.success(true) }
                context.startService(
                    Intent(context, TordeTraService::class.java)
                        .setAction(TordeTraService.ACTION_STOP)
                        .putExtra(TordeTraService.EXTRA_APP_STOP_STAMP, stamp),
                )
            }
            "getInstalledApps" -> workers.value.execute(
                InstalledAppsTask(this, call.argument<Boolean>("includeSystem") == true, call.argument<Boolean>("includeIcons") == true, result),
            )
            "resolveApps" -> {
                val packages = call.argument<List<String>>("packages").orEmpty()
                workers.value.execute {
                    try {
                        // The lookup runs on the worker. A throw becomes RESOLVE_APPS_FAILED with
                        // its message.
                        activity.runOnUiThread(ResultSuccessRunnable(result, deferredInit.value.resolve(packages), 0.toByte()))
                    } catch (t: Throwable) {
                        activity.runOnUiThread { result.error("RESOLVE_APPS_FAILED", t.message, null) }
                    }
                }
            }
            "probePhysicalLink" -> workers.value.execute(VpnPhysicalLinkTask(this, result, 0.toByte()))
            "resolveOnPhysicalNetwork" -> {
                val host = call.argument<String>("host")
                if (host.isNullOrEmpty()) {
                    result.error("BAD_ARGS", "host required", null)
                    return
                }
                // Resolution can block for up to 3.5 s, so it stays off the main thread.
                workers.value.execute { activity.runOnUiThread(ResultSuccessRunnable(result, resolveOnPhysicalNetwork(host), 1.toByte())) }
            }
            "saveNetworkPlan" -> {
                // A missing wifi or cellular map leaves that snapshot null, and a missing revision
                // becomes 0. Number covers Dart ints arriving as Integer or Long.
                val plan = NetworkPlan(
                    wifi = call.argument<Map<String, Any?>>("wifi")?.let { NetworkPlan.snapshotFromJson(JSONObject(it)) },
                    cellular = call.argument<Map<String, Any?>>("cellular")?.let { NetworkPlan.snapshotFromJson(JSONObject(it)) },
                    revision = call.argument<Number>("revision")?.toLong() ?: 0L,
                )
                workers.value.execute {
                    // A save that threw is reported as failed.
                    val outcome = runCatching { NetworkPlanStore.save(context, plan) }.getOrDefault(NetworkPlanStore.WriteOutcome.FAILED)
                    // The outcome is sent back as its lowercased name, for example FAILED as
                    // "failed".
                    activity.runOnUiThread { result.success(outcome.name.lowercase(Locale.ROOT)) }
                }
            }
            "wipeNetworkPlan" -> workers.value.execute(VpnPhysicalLinkTask(this, result, 1.toByte()))
            "measureConfigDelays" -> measureConfigDelays(call, result)
            "updateWidgetState" -> {
                val state = call.argument<Map<String, Any?>>("state")
                if (state == null) {
                    result.error("BAD_ARGS", "state required", null)
                    return
                }
                // The map becomes JSON text before the hand-off, so the widget thread only sees a
                // string.
                val text = JSONObject(state).toString()
                widgetSync.value.execute {
                    // The file is written before the widgets refresh, and Dart is answered after
                    // both.
                    WidgetSnapshotStore.writeFile(context, "widget_state.json", text)
                    VpnWidgetRenderer.refreshWidgets(context)
                    activity.runOnUiThread(ResultNotifyTask(result, 1.toByte()))
                }
            }
            "takeWidgetCommand" -> result.success(takeWidgetCommand()?.let {
                // Read synchronously on the main thread. The reply is null when no readable
                // command is queued.
                mapOf("server" to it.command.server, "connect" to it.command.connect, "nonce" to it.nonce)
            })
            "ackWidgetCommand" -> {
                // Without a nonce nothing is cleared, but the call still reports success.
                call.argument<String>("nonce")?.let { WidgetSnapshotStore.clearPendingCommand(context, it) }
                result.success(true)
            }
            "forgetVpnConfig" -> workers.value.execute {
                LastVpnConfigStore.forget(context)
                activity.runOnUiThread(ResultNotifyTask(result, 1.toByte()))
            }
            else -> result.notImplemented()
        }
    }

    private fun startVpn(call: MethodCall, result: MethodChannel.Result) {
        val configJson = call.argument<String>("configJson")
        if (configJson.isNullOrEmpty()) {
            result.error("BAD_ARGS", "configJson required", null)
            return
        }
        // Missing package lists become empty, and bypassLocalNetwork is false unless it is exactly
        // true.
        val snapshot = LastVpnConfigStore.Snapshot(
            configJson = configJson,
            disallowedPackages = call.argument<List<String>>("disallowedPackages").orEmpty(),
            allowedPackages = call.argument<List<String>>("allowedPackages").orEmpty(),
            serverLabel = call.argument<String>("serverLabel"),
            bypassLocalNetwork = call.argument<Boolean>("bypassLocalNetwork") == true,
            subscriptionId = call.argument<Number>("subscriptionId")?.toLong(),
        )
        workers.value.execute {
            // The attempt is stored before the service starts, so a later self-heal can find it.
            LastVpnConfigStore.saveAttempt(context, snapshot)
            // BroadcastWait and its bookkeeping live on the main thread.
            activity.runOnUiThread {
                VpnWatchdog.arm(context, "connect from the app")
                // The first start after launch gets 1 and the next gets 2; the service echoes the
                // id in START_REQUEST_ID.
                val requestId = launchCounter.incrementAndGet()
                VpnWatchdog.activeStarts.add(requestId)
                // The callback needs its own wait but is built before that wait exists, so the ref
                // is filled right after.
                val waitRef = Ref.ObjectRef<BroadcastWait>()
                // Registered before the service starts, so a fast result cannot be missed.
                waitRef.element = BroadcastWait(
                    ACTION + "VPN_START_RESULT",
                    { StartRequestMatcher(requestId).invoke(it) as Boolean },
                    START_TIMEOUT_MS,
                    VpnStartResultCallback(requestId, waitRef, context, result),
                )
                val start = VpnStartIntent.buildStartIntent(context, snapshot, requestId)
                // From Android O a background start needs startForegroundService, which the
                // service meets with startForeground at the top of onStartCommand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(start) else context.startService(start)
            }
        }
    }

    private fun measureConfigDelays(call: MethodCall, result: MethodChannel.Result) {
        val configs = call.argument<List<String>>("configs").orEmpty()
        val url = call.argument<String>("url")
        if (url.isNullOrEmpty()) {
            result.error("BAD_ARGS", "url required", null)
            return
        }
        workers.value.execute {
            // While the tunnel is up, probes must leave through a physical network.
            var bindSocket: ((Int) -> Boolean)? = null
            if (TordeTraService.running) {
                // If the tunnel is up and no physical network is found, no probe runs and the
                // notify task answers instead.
                val network = physicalNetworks()?.firstOrNull()
                if (network == null) {
                    activity.runOnUiThread(ResultNotifyTask(result, 2.toByte()))
                    return@execute
                }
                // The core hands each probe socket's descriptor here, so the probe leaves through
                // the physical network rather than the tunnel.
                bindSocket = { fd -> bindToNetwork(network, fd) }
            }
            // Defaults: a 5 s timeout, hedgeMs and warmTimeoutMs of 0, and no fallback URLs.
            val delays = XrayCore.measureConfigDelays(
                configs,
                call.argument<Number>("timeoutSeconds")?.toInt() ?: 5,
                url,
                call.argument<String>("outboundTag"),
                call.argument<List<String>>("fallbackUrls").orEmpty(),
                call.argument<Number>("hedgeMs")?.toInt() ?: 0,
                call.argument<Number>("warmTimeoutMs")?.toInt() ?: 0,
                bindSocket,
            )
            // configs.size is passed so the reply can hold a place for every config.
            activity.runOnUiThread(ResultSuccessRunnable(result, PingBatchResults.toChannelReply(configs.size, delays), 1.toByte()))
        }
    }

    private fun bindToNetwork(network: Network, fd: Int): Boolean = try {
        // fromFd works on a duplicate descriptor, so use closes only the duplicate and the core's
        // socket stays open. Any throw gives false.
        ParcelFileDescriptor.fromFd(fd).use { network.bindSocket(it.fileDescriptor) }
        true
    } catch (t: Throwable) {
        false
    }

    /**
     * Null when the lookup throws; callers treat null like an empty list.
     */
    private fun physicalNetworks(): List<Network>? = runCatching {
        PhysicalLink.findInternetNetworks(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
    }.getOrNull()

    /** IPv4 answers of the first physical network that resolves [host] within 3.5 s. */
    private fun resolveOnPhysicalNetwork(host: String): List<String> {
        val networks = physicalNetworks().orEmpty()
        val answers = LinkedBlockingQueue<List<String>>()
        for (network in networks) {
            // One daemon thread per network races the lookup. Each thread puts exactly one list,
            // empty on failure, so there is at most one poll per network.
            Thread({
                val found = runCatching {
                    network.getAllByName(host).filterIsInstance<Inet4Address>().mapNotNull { it.hostAddress }
                }.getOrDefault(emptyList())
                answers.put(found)
            }, "rvpn-physical-dns").apply { isDaemon = true }.start()
        }
        // One deadline covers every poll. With two networks, if the first answers empty after 1 s,
        // the second poll waits only the remaining 2.5 s.
        val deadline = System.nanoTime() + 3_500_000_000L
        repeat(networks.size) {
            // A poll that times out ends with no answer, and an empty answer moves on to the next
            // network. With no networks the loop never runs.
            val found = answers.poll(deadline - System.nanoTime(), TimeUnit.NANOSECONDS) ?: return emptyList()
            if (found.isNotEmpty()) return found
        }
        return emptyList()
    }

    /** The durable command the widget left for the app, or null. */
    private fun takeWidgetCommand(): WidgetSnapshotStore.QueuedCommand? {
        // A missing file gives null. Invalid JSON or a missing server or nonce makes getString
        // throw, which also gives null; a missing connect reads as false.
        val raw = WidgetSnapshotStore.readFile(context, "widget_pending.json") ?: return null
        return runCatching {
            val o = JSONObject(raw)
            WidgetSnapshotStore.QueuedCommand(
                WidgetSnapshotStore.PendingCommand(o.getString("server"), o.optBoolean("connect")),
                o.getString("nonce"),
            )
        }.getOrNull()
    }

    fun dispose() {
        // Cleared first so no new Dart call lands during teardown.
        methodChannel.setMethodCallHandler(null)
        for (receiver in listOf(stoppedReceiver, swapReceiver, widgetCommandReceiver)) {
            runCatching { context.unregisterReceiver(receiver) }
        }
        // Iterates over a copy because cancel removes each wait from waits. Cancelled waits still
        // run onDone with null, so a pending stopVpn answers true.
        waits.toList().forEach { it.cancel() }
        // shutdown finishes tasks already queued but takes no new ones.
        if (workers.isInitialized()) workers.value.shutdown()
        if (widgetSync.isInitialized()) widgetSync.value.shutdown()
    }
}
