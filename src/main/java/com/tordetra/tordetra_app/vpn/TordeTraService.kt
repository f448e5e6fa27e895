/*
 * Runs the device VPN tunnel and the core on it. onStartCommand sorts each intent into a stop, a
 * notification stop, an app start carrying a snapshot, or a heal from saved configs, and queues
 * that work on the single worker thread. bringUp builds the tunnel, starts the core on its
 * descriptor, and only then sets the static running and connectedSinceMillis fields that other
 * threads read. While the tunnel is up, a network callback posts checkNetwork on the main thread;
 * checkNetwork asks the swap policy and sends any swap back to the worker. When a report or stop
 * leaves no tunnel running, the service stops itself.
 */
package com.tordetra.tordetra_app.vpn

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.IpPrefix
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.VpnService
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.util.Log
import com.tordetra.app.R
import com.tordetra.core.XrayCore
import com.tordetra.tordetra_app.platform.AppLauncher
import com.tordetra.tordetra_app.vpn.ipc.VpnSessionFile
import com.tordetra.tordetra_app.vpn.ipc.VpnStartIntent
import com.tordetra.tordetra_app.vpn.networkplan.NetworkKind
import com.tordetra.tordetra_app.vpn.networkplan.NetworkKinds
import com.tordetra.tordetra_app.vpn.networkplan.NetworkPlanStore
import com.tordetra.tordetra_app.vpn.networkplan.NetworkSwapPolicy
import com.tordetra.tordetra_app.vpn.quick.VpnTileBridge
import com.tordetra.tordetra_app.vpn.service.AppStopLedger
import com.tordetra.tordetra_app.vpn.service.CoreConfigShape
import com.tordetra.tordetra_app.vpn.service.SelfHealPlan
import com.tordetra.tordetra_app.vpn.store.LastVpnConfigStore
import com.tordetra.tordetra_app.widget.VpnWidgetBridge
import java.io.File
import java.net.InetAddress
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import unnamed.SelfHealAttempt

/**
 * Holds the tunnel and runs the core on it. Starts, heals, swaps and stops run one at a time on
 * a worker thread; every outcome is broadcast to the app's own package.
 */
class TordeTraService : VpnService() {
    companion object {
        /**
         * Written on the worker and read from other threads and classes (the channel, the slot
         * check, checkNetwork), hence volatile.
         */
        @Volatile
        @JvmField
        var running = false

        /** The elapsedRealtime base of the session, for the widget's Chronometer; 0 when down. */
        @Volatile
        @JvmField
        var connectedSinceMillis = 0L

        const val ACTION_STOP = "com.tordetra.tordetra_app.action.STOP"
        const val EXTRA_APP_STOP_STAMP = "com.tordetra.tordetra_app.extra.APP_STOP_STAMP"
        private const val ACTION = "com.tordetra.tordetra_app.action."
        private const val EXTRA = "com.tordetra.tordetra_app.extra."
        private const val TAG = "TordeTraService"
        private const val CHANNEL_ID = "vpn"
        private const val NOTIFICATION_ID = 1
        private val LOCAL_RANGES = listOf("10.0.0.0" to 8, "172.16.0.0" to 12, "192.168.0.0" to 16, "169.254.0.0" to 16)
    }

    /**
     * One thread, so start, heal, swap, stop and teardown never overlap and always run in the
     * order they were queued.
     */
    private val worker = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Its activeKind is set by bringUp on the worker, and decide is asked from checkNetwork on the
     * main thread.
     */
    private val swapPolicy = NetworkSwapPolicy()
    /**
     * Touched only from code posted to mainHandler; it is non-null exactly while a callback is
     * registered.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private var tunnel: ParcelFileDescriptor? = null
    private var snapshot: LastVpnConfigStore.Snapshot? = null
    /**
     * Cleared at the start of each bringUp past its first checks. It is the default error that
     * reportStart sends.
     */
    private var lastError: String? = null

    /** Shown in the notification. */
    var serverLabel: String? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_STOP -> {
                // If the extra is missing, the current time is recorded instead.
                recordAppStop(intent.getLongExtra(EXTRA_APP_STOP_STAMP, System.currentTimeMillis()))
                worker.execute { shutDown(onPurpose = false) }
            }
            ACTION + "STOP_FROM_NOTIFICATION" -> worker.execute { shutDown(onPurpose = true) }
            else -> {
                // The start intent; anything else (a heal, always-on) raises what is saved.
                startForeground(NOTIFICATION_ID, notification(showNotice = false))
                // Any start clears an earlier on-purpose stop marker, so that stop no longer
                // holds.
                File(filesDir, "vpn_stopped_on_purpose").delete()
                val started = intent?.let { VpnStartIntent.readSnapshot(it) }
                if (started == null) {
                    // fromWatchdog is true only for the SELF_HEAL action; always-on and other
                    // actionless starts count as not from the watchdog.
                    worker.execute { selfHeal(fromWatchdog = intent?.action == ACTION + "SELF_HEAL") }
                } else {
                    val requestId = VpnStartIntent.readRequestId(intent)
                    worker.execute {
                        applySnapshot(started)
                        // forceRestart replaces a tunnel that is already up. The request id is
                        // echoed so the app's wait can match this reply.
                        val ok = bringUp(0L, forceRestart = true, sourcePin = started, showNotice = true, persist = true)
                        reportStart(ok, requestId = requestId)
                    }
                }
            }
        }
        // The system does not recreate the service on its own after killing it; always-on and the
        // watchdog come back through their own intents.
        return START_NOT_STICKY
    }

    override fun onRevoke() {
        // A revoked VPN counts as a stop from outside the app.
        worker.execute { shutDown(onPurpose = true) }
    }

    override fun onDestroy() {
        // Queued before shutdown: shutdown still runs already-queued tasks, so a live tunnel is
        // torn down even as the service is destroyed.
        worker.execute { if (running) tearDown() }
        worker.shutdown()
        super.onDestroy()
    }

    /**
     * Sets what the next bringUp raises and the label shown in the notification and session file.
     */
    fun applySnapshot(snapshot: LastVpnConfigStore.Snapshot) {
        this.snapshot = snapshot
        serverLabel = snapshot.serverLabel
    }

    /**
     * Raises the applied snapshot. [sourcePin] is saved as the last good config when [persist] is
     * set; [showNotice] lets the notification alert. Runs on the worker.
     */
    fun bringUp(sessionLocationId: Long, forceRestart: Boolean, sourcePin: LastVpnConfigStore.Snapshot?, showNotice: Boolean, persist: Boolean): Boolean {
        // With no applied snapshot it fails before lastError is touched.
        val snap = snapshot ?: return false
        // Both calls in this file pass forceRestart = true, so a live tunnel is torn down and
        // rebuilt.
        if (running && !forceRestart) return true
        if (running) tearDown()
        lastError = null
        // Geo assets are settled before the core reads its config.
        XrayCore.awaitSetup(this)
        CoreConfigShape.deleteStaleApiSockets(filesDir, snap.configJson)
        // Both a throwing builder and a null establish end here.
        val tun = runCatching { buildTunnel(snap) }.getOrNull()
        if (tun == null) {
            lastError = "the system did not give a tunnel (is the VPN permission still ours?)"
            return false
        }
        // protect keeps each core socket off the tunnel, so its traffic does not loop back in. On
        // error, the fresh tunnel is closed and running stays false.
        val error = XrayCore.start(snap.configJson, tun.fd) { fd -> protect(fd) }
        if (error != null) {
            runCatching { tun.close() }
            lastError = error
            return false
        }
        // State is set only after the core has accepted the tunnel.
        tunnel = tun
        running = true
        connectedSinceMillis = SystemClock.elapsedRealtime()
        // Posted again so the title switches to connected now that running is true.
        startForeground(NOTIFICATION_ID, notification(showNotice))
        VpnSessionFile.writeSession(filesDir, VpnSessionFile.Session(System.currentTimeMillis(), serverLabel, sessionLocationId))
        val kind = NetworkKinds.detectKind(this)
        // Only persisted starts become the last good config, stamped with the current network
        // kind. The in-flight attempt with the same config JSON is dropped.
        if (persist && sourcePin != null) {
            LastVpnConfigStore.saveLastGood(this, sourcePin)
            LastVpnConfigStore.stampKind(this, kind)
            LastVpnConfigStore.discardAttempt(this, sourcePin.configJson)
        }
        swapPolicy.activeKind = kind
        // The callback is registered on the main thread, where unwatchNetwork also runs.
        mainHandler.post { watchNetwork() }
        refreshSurfaces()
        return true
    }

    private fun buildTunnel(snap: LastVpnConfigStore.Snapshot): ParcelFileDescriptor? {
        val builder = Builder()
            .setSession(serverLabel ?: getString(R.string.app_name))
            .setMtu(1500)
            .addAddress("172.19.0.1", 30)
            .addDnsServer("172.19.0.2")
            .addRoute("0.0.0.0", 0)
        if (snap.bypassLocalNetwork && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            for ((address, length) in LOCAL_RANGES) builder.excludeRoute(IpPrefix(InetAddress.getByName(address), length))
        }
        // An app that is not installed is skipped.
        if (snap.allowedPackages.isNotEmpty()) {
            // An allow-list wins when both lists are given, because the builder does not accept
            // allowed and disallowed apps together.
            for (p in snap.allowedPackages) runCatching { builder.addAllowedApplication(p) }
        } else {
            for (p in snap.disallowedPackages) runCatching { builder.addDisallowedApplication(p) }
        }
        // establish gives null when the app is not prepared for VPN, for example after consent was
        // revoked.
        return builder.establish()
    }

    /** Stops the core and closes the tunnel. */
    private fun tearDown() {
        // The core stops before its tunnel descriptor is closed.
        XrayCore.stop()
        runCatching { tunnel?.close() }
        tunnel = null
        running = false
        connectedSinceMillis = 0L
        VpnSessionFile.removeSession(filesDir)
        mainHandler.post { unwatchNetwork() }
    }

    /** [onPurpose]: stopped outside the app, which the watchdog must not undo. */
    private fun shutDown(onPurpose: Boolean) {
        if (running) tearDown()
        // The marker outlives the process. Only a new start in onStartCommand deletes it.
        if (onPurpose) runCatching { File(filesDir, "vpn_stopped_on_purpose").createNewFile() }
        stopForeground(STOP_FOREGROUND_REMOVE)
        // Both broadcasts are sent even if nothing was running. The first ends the channel's stop
        // wait.
        sendBroadcast(Intent(ACTION + "VPN_STOP_RESULT").setPackage(packageName))
        sendBroadcast(Intent(ACTION + "VPN_STOPPED").setPackage(packageName))
        refreshSurfaces()
        stopSelf()
    }

    private fun recordAppStop(stamp: Long) {
        // commit writes before reportStart can read the stamp back for START_APP_STOP_SEEN.
        getSharedPreferences("rvpn_vpn_service", Context.MODE_PRIVATE).edit().putLong("app_stop_seen", stamp).commit()
        AppStopLedger.cachedAppStopSeen = stamp
    }

    /**
     * Tries the saved configs in the plan's order until one comes up. [fromWatchdog]: the
     * watchdog's own restore, not always-on. Runs on the worker.
     */
    private fun selfHeal(fromWatchdog: Boolean) {
        val attempt = LastVpnConfigStore.loadAttempt(this)
        val lastGood = LastVpnConfigStore.loadSnapshot(this)
        val kind = NetworkKinds.detectKind(this)
        // The network plan is consulted only when the network kind differs from the one stamped at
        // the last good start. A plan that fails to load falls back to the last good snapshot.
        val planned = if (kind != LastVpnConfigStore.loadKind(this)) runCatching { NetworkPlanStore.load(this) }.getOrNull()?.snapshotFor(kind) else null
        val slots = SelfHealPlan.build(attempt, LastVpnConfigStore.isHealTried(this), planned ?: lastGood, lastGood)
        if (slots.isEmpty()) {
            reportStart(false, error = "nothing is saved to restore the tunnel from", fromWatchdog = fromWatchdog, nothingToHeal = true)
            return
        }
        // Marked before any slot is tried, and isHealTried was read above, before marking.
        LastVpnConfigStore.markHealTried(this)
        val tryOne = SelfHealAttempt(
            planned != null, "self-heal", this, slots.first().second.serverLabel.orEmpty(),
            attempt?.configJson, attempt?.subscriptionId ?: 0L, true, Ref.BooleanRef(),
        )
        // Slots are tried in order and trying stops at the first one that comes up; raised is that
        // slot, or null when none did.
        val raised = slots.firstOrNull { (slot, snap) -> tryOne(slot, snap, false) }?.first
        // The fate is only logged.
        val fate = when {
            attempt == null -> SelfHealPlan.AttemptFate.NONE
            raised == SelfHealPlan.Slot.ATTEMPT -> SelfHealPlan.AttemptFate.PROMOTED
            else -> SelfHealPlan.AttemptFate.DISCARDED
        }
        // A promoted attempt is the last good config now; either way it is no longer in flight.
        if (attempt != null) LastVpnConfigStore.discardAttempt(this, attempt.configJson)
        Log.i(TAG, "self-heal: raised $raised, attempt ${fate.name.lowercase()}")
        reportStart(raised != null, fromWatchdog = fromWatchdog)
    }

    private fun swapTo(kind: NetworkKind) {
        // If the plan is missing or has no snapshot for the kind, the current tunnel stays up and
        // nothing is reported.
        val next = runCatching { NetworkPlanStore.load(this) }.getOrNull()?.snapshotFor(kind) ?: return
        applySnapshot(next)
        // The swapped-in config is persisted as the last good one. A failed swap has already torn
        // down the old tunnel, so reportStart stops the service.
        reportStart(bringUp(0L, forceRestart = true, sourcePin = next, showNotice = false, persist = true), networkSwap = true)
    }

    private val checkNetwork = object : Runnable {
        override fun run() {
            // Dropping any pending run first collapses bursts of network events into one check.
            mainHandler.removeCallbacks(this)
            if (!running) return
            val now = SystemClock.elapsedRealtime()
            when (val decision = swapPolicy.decide(NetworkKinds.detectKind(this@TordeTraService), now)) {
                is NetworkSwapPolicy.Decision.Wait -> mainHandler.postDelayed(this, decision.atMs - now)
                is NetworkSwapPolicy.Decision.Swap -> worker.execute { swapTo(decision.kind) }
                is NetworkSwapPolicy.Decision.Paused ->
                    if (decision.justNow) sendNote("the network keeps changing — swaps paused")
                NetworkSwapPolicy.Decision.None -> Unit
            }
        }
    }

    private fun watchNetwork() {
        // Idempotent: a second bringUp keeps the existing callback.
        if (networkCallback != null) return
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) { mainHandler.post(checkNetwork) }
            override fun onLost(network: Network) { mainHandler.post(checkNetwork) }
            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) { mainHandler.post(checkNetwork) }
        }
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .build()
        // If registration throws, the field stays null, so the next bringUp tries again.
        runCatching { cm.registerNetworkCallback(request, callback) }.onSuccess { networkCallback = callback }
    }

    private fun unwatchNetwork() {
        val callback = networkCallback ?: return
        // Cleared before unregistering, so a later watchNetwork can register afresh.
        networkCallback = null
        mainHandler.removeCallbacks(checkNetwork)
        runCatching { (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(callback) }
    }

    /**
     * Heals and swaps use requestId 0, which no app start uses, since app ids start at 1. The
     * error is sent only on failure, with a fallback text when none is known.
     */
    private fun reportStart(ok: Boolean, error: String? = lastError, requestId: Long = 0L, fromWatchdog: Boolean = false, nothingToHeal: Boolean = false, networkSwap: Boolean = false) {
        sendBroadcast(
            Intent(ACTION + "VPN_START_RESULT").setPackage(packageName)
                .putExtra(EXTRA + "START_OK", ok)
                .putExtra(EXTRA + "START_ERROR", if (ok) null else error ?: "the tunnel did not come up")
                .putExtra(EXTRA + "START_REQUEST_ID", requestId)
                .putExtra(EXTRA + "START_FROM_WATCHDOG", fromWatchdog)
                .putExtra(EXTRA + "START_NOTHING_TO_HEAL", nothingToHeal)
                .putExtra(EXTRA + "START_APP_STOP_SEEN", AppStopLedger.getAppStopSeen(this))
                .putExtra(EXTRA + "START_NETWORK_SWAP", networkSwap),
        )
        // A failed start, heal or swap leaves nothing running, so the service ends here.
        if (!running) {
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        }
    }

    /** A line for the watchdog's journal. */
    fun sendNote(note: String) {
        sendBroadcast(Intent(ACTION + "VPN_NOTE").setPackage(packageName).putExtra(EXTRA + "NOTE", note))
    }

    /** How a saved location fared; it goes to the journal. */
    fun reportStatus(locationId: Long, ok: Boolean, message: String) {
        // For example "location 7 refused: timeout".
        sendNote("location $locationId ${if (ok) "up" else "refused"}: $message")
    }

    private fun refreshSurfaces() {
        VpnTileBridge.requestTileRefresh(this)
        VpnWidgetBridge.requestRefresh(this, true)
    }

    private fun notification(showNotice: Boolean): Notification {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id does not duplicate it, so this can run on
            // every notification.
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.vpn_notification_channel), NotificationManager.IMPORTANCE_LOW),
            )
            Notification.Builder(this, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(this)
        }
        // Immutable, as Android 12 and later require a mutability flag. The action reaches
        // onStartCommand as a stop on purpose.
        val stop = PendingIntent.getService(
            this, 0,
            Intent(this, TordeTraService::class.java).setAction(ACTION + "STOP_FROM_NOTIFICATION"),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        AppLauncher.getLaunchIntent(this)?.let {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE))
        }
        // The title reads connecting until running is set. showNotice = false keeps later updates
        // silent.
        return builder
            .setSmallIcon(R.drawable.ic_vpn)
            .setContentTitle(getString(if (running) R.string.vpn_notification_title else R.string.widget_status_connecting))
            .setContentText(serverLabel)
            .setOngoing(true)
            .setOnlyAlertOnce(!showNotice)
            .addAction(Notification.Action.Builder(null, getString(R.string.widget_action_disconnect), stop).build())
            .build()
    }
}
