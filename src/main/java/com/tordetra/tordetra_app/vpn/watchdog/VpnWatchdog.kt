package com.tordetra.tordetra_app.vpn.watchdog

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.VpnService
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.core.content.ContextCompat

import com.tordetra.tordetra_app.platform.DeviceKind
import com.tordetra.tordetra_app.platform.VpnSlot
import com.tordetra.tordetra_app.vpn.TordeTraService
import com.tordetra.tordetra_app.vpn.ipc.VpnSessionFile
import com.tordetra.tordetra_app.widget.VpnWidgetBridge

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

/**
 * Brings the tunnel back when it dies while the user still wants it on.
 *
 * The wish is kept in shared preferences together with a short event journal.
 * Restore attempts back off between checks and stop after a fixed budget;
 * the journal then names the give-up, and the next app resume tries again.
 */
object VpnWatchdog {
    private const val PREFS = "rvpn_watchdog"
    private const val KEY_DESIRED = "vpn_desired_on"
    private const val KEY_APP_STOP_SENT_AT = "app_stop_sent"
    private const val KEY_EVENTS = "events"
    private const val TICK_MS = 30_000L

    private const val SURGE_MAX_BACKOFF_MS = 15_000L

    @Volatile
    var initialized = false
    private lateinit var appContext: Context
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Gets the larger restore budget (40 attempts instead of 12). */
    private var isTelevision = false
    val pendingStartIds = HashSet<Long>()
    val activeStarts = HashSet<Long>()

    private var attempts = 0
    private var retryScheduled = false
    private var stillComingUpTicks = 0
    private var gaveUp = false
    private var restoreCount = 0

    /**
     * Tells whether the user wants the tunnel on.
     */
    fun isVpnDesiredOn(): Boolean =
        appContext.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean(KEY_DESIRED, false)

    /**
     * Tells whether the VPN service is running in the foreground right now, as
     * ActivityManager reports it. Entries without a pid or waiting for a restart
     * do not count.
     */
    private fun isVpnServiceRunning(context: Context): Boolean = runCatching {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        manager.getRunningServices(Int.MAX_VALUE).any {
            it.service.className == TordeTraService::class.java.name &&
                it.foreground && it.pid != 0 && it.restarting == 0L
        }
    }.getOrDefault(false)

    private fun isVpnRunning(): Boolean = isVpnServiceRunning(appContext)

    /**
     * Appends a line to the event journal in shared preferences, keeping the
     * last 40 lines.
     *
     * @param event Short plain-language line.
     */
    fun logEvent(context: Context, event: String) {
        runCatching {
            val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            val events = runCatching { JSONArray(prefs.getString(KEY_EVENTS, "[]")) }.getOrDefault(JSONArray())
            events.put(JSONObject().put("at", System.currentTimeMillis()).put("event", event))
            val trimmed = JSONArray()
            for (index in maxOf(0, events.length() - 40) until events.length()) {
                trimmed.put(events.get(index))
            }
            prefs.edit().putString(KEY_EVENTS, trimmed.toString()).apply()
        }.onFailure { Log.w("VpnWatchdog", "journal write failed: " + it.message) }
    }

    /**
     * Disarms and returns true when the tunnel was stopped on purpose.
     */
    private fun isStoppedOutsideApp(): Boolean {
        if (!wasStoppedOnPurpose(appContext)) return false
        disarm(appContext, "stopped outside the app")
        return true
    }

    /**
     * Tells whether the marker file of an intentional stop exists.
     */
    fun wasStoppedOnPurpose(context: Context): Boolean = runCatching {
        File(context.applicationContext.filesDir, "vpn_stopped_on_purpose").exists()
    }.getOrDefault(false)

    /**
     * Stores the application context, registers the receivers and the VPN
     * network callback, and starts a chase when the VPN is wanted but not
     * running. Runs once per process.
     */
    fun init(context: Context) {
        if (initialized) return
        val app = context.applicationContext
        synchronized(this) {
            if (initialized) return
            appContext = app
            isTelevision = DeviceKind.isTelevision(app)
            initialized = true
        }

        // Disarms when the service reports a stop from outside the app.
        val stoppedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                disarm(appContext, "stopped outside the app")
            }
        }
        ContextCompat.registerReceiver(
            appContext, stoppedReceiver,
            IntentFilter("com.tordetra.tordetra_app.action.VPN_STOPPED"),
            /* broadcastPermission= */ null,
            /* scheduler= */ null,
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )

        // Sorts the result the service reports for each bring-up, then arms,
        // disarms or only journals it.
        val startResultReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val requestId = intent.getLongExtra("com.tordetra.tordetra_app.extra.START_REQUEST_ID", 0L)
                val error = intent.getStringExtra("com.tordetra.tordetra_app.extra.START_ERROR") ?: "no reason given"
                val failedQuietly = !intent.getBooleanExtra("com.tordetra.tordetra_app.extra.START_OK", false)
                val trackedInApp = requestId != 0L && pendingStartIds.remove(requestId)
                val ownRestore = intent.getBooleanExtra("com.tordetra.tordetra_app.extra.START_FROM_WATCHDOG", false)
                val noRecipe = intent.getBooleanExtra("com.tordetra.tordetra_app.extra.START_NOTHING_TO_HEAL", false)
                val startAppStopSeen = intent.getLongExtra("com.tordetra.tordetra_app.extra.START_APP_STOP_SEEN", 0L)
                val lastAppStopSentAt = appContext.applicationContext
                    .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .getLong(KEY_APP_STOP_SENT_AT, 0L)
                val appStopHeadingForService = activeStarts.isNotEmpty() || pendingStartIds.isNotEmpty()
                val networkSwap = intent.getBooleanExtra("com.tordetra.tordetra_app.extra.START_NETWORK_SWAP", false)

                val result = when {
                    // Bring-ups that carry an in-app request id.
                    requestId != 0L -> when {
                        !trackedInApp -> VpnWatchdogRules.OnStartResult.NOT_OURS
                        !failedQuietly -> VpnWatchdogRules.OnStartResult.ORPHAN_CAME_UP
                        else -> VpnWatchdogRules.OnStartResult.ORPHAN_FAILED
                    }
                    // Bring-ups that came up.
                    !failedQuietly -> when {
                        ownRestore -> VpnWatchdogRules.OnStartResult.OWN_RESTORE_CAME_UP
                        networkSwap -> VpnWatchdogRules.OnStartResult.NETWORK_SWAP
                        startAppStopSeen >= lastAppStopSentAt ->
                            VpnWatchdogRules.OnStartResult.OUTSIDE_START_CAME_UP
                        else -> VpnWatchdogRules.OnStartResult.OUTSIDE_START_DOOMED
                    }
                    noRecipe && !appStopHeadingForService ->
                        VpnWatchdogRules.OnStartResult.NOTHING_TO_HEAL
                    else -> VpnWatchdogRules.OnStartResult.FAILED
                }
                when (result) {
                    VpnWatchdogRules.OnStartResult.NOT_OURS,
                    VpnWatchdogRules.OnStartResult.NETWORK_SWAP -> return
                    VpnWatchdogRules.OnStartResult.ORPHAN_CAME_UP -> {
                        logEvent(appContext, "an in-app connect came up after the app stopped waiting for it")
                        arm(appContext, "in-app connect finished late")
                    }
                    VpnWatchdogRules.OnStartResult.ORPHAN_FAILED ->
                        disarm(appContext, "in-app connect failed: $error")
                    VpnWatchdogRules.OnStartResult.OWN_RESTORE_CAME_UP -> {
                        restoreCount++
                        gaveUp = false
                        logEvent(appContext, "the tunnel came back from the saved config")
                    }
                    VpnWatchdogRules.OnStartResult.OUTSIDE_START_CAME_UP -> {
                        // A start nobody here asked for — the tile, the widget or always-on.
                        restoreCount++
                        gaveUp = false
                        logEvent(appContext, "the tunnel was raised outside the app (tile, widget or always-on)")
                        arm(appContext, "tunnel raised outside the app")
                    }
                    VpnWatchdogRules.OnStartResult.OUTSIDE_START_DOOMED -> {
                        // A stop from the app is still on its way to the service, so this
                        // tunnel is not armed.
                        logEvent(
                            appContext,
                            "a tunnel raised outside the app came up with a stop from " +
                                "the app still on its way to it — not armed",
                        )
                    }
                    VpnWatchdogRules.OnStartResult.NOTHING_TO_HEAL -> {
                        logEvent(appContext, "a bring-up from the saved config failed: $error")
                        // Chasing a tunnel with nothing saved to raise would retry forever.
                        disarm(appContext, "nothing is saved to restore the tunnel from")
                    }
                    VpnWatchdogRules.OnStartResult.FAILED ->
                        logEvent(appContext, "a bring-up from the saved config failed: $error")
                }
            }
        }
        ContextCompat.registerReceiver(
            appContext, startResultReceiver,
            IntentFilter("com.tordetra.tordetra_app.action.VPN_START_RESULT"),
            /* broadcastPermission= */ null,
            /* scheduler= */ null,
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )

        // Journals the notes the service sends.
        val noteReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                intent.getStringExtra("com.tordetra.tordetra_app.extra.NOTE")?.let { logEvent(appContext, it) }
            }
        }
        ContextCompat.registerReceiver(
            appContext, noteReceiver,
            IntentFilter("com.tordetra.tordetra_app.action.VPN_NOTE"),
            /* broadcastPermission= */ null,
            /* scheduler= */ null,
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )

        // Watches VPN networks; losing one schedules a debounced restore check.
        val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (connectivityManager != null) {
            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .build()
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onLost(network: Network) {
                    mainHandler.removeCallbacks(networkLostCheck)
                    mainHandler.postDelayed(networkLostCheck, 1_500L)
                }
            }
            runCatching { connectivityManager.registerNetworkCallback(request, callback) }
                .onFailure { Log.e("VpnWatchdog", "registerNetworkCallback failed: " + it.message) }
        }

        mainHandler.postDelayed(armTimeout, 15_000)

        // Chase right away when the VPN is wanted but not running.
        if (isVpnDesiredOn() && !isVpnRunning()) {
            logEvent(app, "app started with the VPN wanted but not running")
            startWatchdog()
        }
    }

    /**
     * Starts the tick loop from scratch.
     */
    fun startWatchdog() {
        refreshWidget()
        retryScheduled = true
        stillComingUpTicks = 0
        mainHandler.removeCallbacks(tickTask)
        mainHandler.post(tickTask)
    }

    /**
     * Records that the user wants the tunnel off, and cancels every attempt.
     *
     * @param reason Why (journalled).
     */
    fun disarm(context: Context, reason: String) {
        val wasOn = context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean(KEY_DESIRED, false)
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_DESIRED, false).commit()
        if (initialized) mainHandler.removeCallbacks(tickTask)
        retryScheduled = false
        gaveUp = false
        pendingStartIds.clear()
        // Only journal an actual change.
        if (wasOn) logEvent(context, "disarmed ($reason)")
    }

    /**
     * Records that the user wants the tunnel on, and restarts the arm timeout.
     *
     * @param reason Why (journalled).
     */
    fun arm(context: Context, reason: String) {
        val wasOn = context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean(KEY_DESIRED, false)
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_DESIRED, true).commit()
        attempts = 0
        gaveUp = false
        if (initialized) {
            mainHandler.removeCallbacks(armTimeout)
            mainHandler.postDelayed(armTimeout, 15_000)
        }
        // Only journal an actual change.
        if (!wasOn) logEvent(context, "armed ($reason)")
    }

    /** Delay before the next check, growing with the number of attempts. */
    private fun surgeBackoffDelayMs(attempts: Int): Long = when {
        attempts <= 1 -> 4_000L
        attempts <= 3 -> 8_000L
        attempts <= 6 -> SURGE_MAX_BACKOFF_MS
        else -> TICK_MS
    }

    /** Checks the tunnel and retries a lost one, backing off between checks. */
    private val tickTask = object : Runnable {
        override fun run() {
            if (!isVpnDesiredOn()) {
                // Disarmed mid-chase: start from zero when re-armed.
                attempts = 0
                retryScheduled = false
                return
            }
            val isRunning = isVpnRunning()
            val sessionExists = isRunning && runCatching { VpnSessionFile.readSession(appContext.filesDir) != null }.getOrDefault(false)
            when (VpnWatchdogRules.tickTransition(isRunning, sessionExists, stillComingUpTicks)) {
                VpnWatchdogRules.Tick.STILL_COMING_UP -> {
                    // The service runs but its session file is not there yet; look again.
                    stillComingUpTicks++
                    mainHandler.postDelayed(this, surgeBackoffDelayMs(attempts))
                }
                VpnWatchdogRules.Tick.BACK -> {
                    if (attempts > 0) logEvent(appContext, "the VPN service is back after $attempts attempt(s)")
                    attempts = 0
                    stillComingUpTicks = 0
                    retryScheduled = false
                }
                VpnWatchdogRules.Tick.GONE -> {
                    stillComingUpTicks = 0
                    val retryBudget = if (isTelevision) 40 else 12
                    if (attempts >= retryBudget) {
                        logEvent(appContext, "gave up after $attempts attempts; the next app resume tries again")
                        retryScheduled = false
                        gaveUp = true
                        refreshWidget()
                        return
                    }
                    attempts++
                    if (!tryRestore()) {
                        // The watchdog disarmed instead of trying: stand down.
                        retryScheduled = false
                        return
                    }
                    mainHandler.postDelayed(this, surgeBackoffDelayMs(attempts))
                }
            }
        }
    }

    /**
     * Runs 15 seconds after arming; refreshes the widget when the tunnel is no
     * longer wanted.
     */
    private val armTimeout = Runnable {
        if (!isVpnDesiredOn()) {
            refreshWidget()
        }
    }

    /**
     * Refreshes the home-screen widget; failures are ignored.
     */
    private fun refreshWidget() {
        runCatching {
            VpnWidgetBridge.requestRefresh(appContext, VpnWidgetBridge.hasPlacedWidgets(appContext))
        }
    }

    /**
     * Runs once a VPN network has stayed lost for a moment; retries when the
     * tunnel is still wanted and the service has not raised a new one.
     */
    private val networkLostCheck = Runnable {
        if (isVpnDesiredOn() && !isVpnRunning()) tryRestore()
    }

    /**
     * Asks the service to rebuild the tunnel from its saved config.
     *
     * @return False when the watchdog disarmed instead of trying.
     */
    fun tryRestore(): Boolean {
        if (isStoppedOutsideApp()) return false
        if (VpnSlot.isTunnelHeldElsewhere(appContext) == true) {
            disarm(appContext, "another VPN app holds the tunnel")
            return false
        }
        val permissionGone = runCatching { VpnService.prepare(appContext) != null }.getOrDefault(false)
        if (permissionGone) {
            disarm(appContext, "the VPN permission is no longer ours")
            return false
        }
        logEvent(appContext, "restore attempt #$attempts")
        val restoreIntent = Intent(appContext, TordeTraService::class.java)
            .setAction("com.tordetra.tordetra_app.action.SELF_HEAL")
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                appContext.startForegroundService(restoreIntent)
            } else {
                appContext.startService(restoreIntent)
            }
        }.onFailure {
            logEvent(appContext, "the system refused to start the VPN service: ${it.javaClass.simpleName}: ${it.message}")
        }
        return true
    }
}
