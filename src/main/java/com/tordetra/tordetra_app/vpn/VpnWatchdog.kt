package com.tordetra.tordetra_app.vpn

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * VPN watchdog — keeps the tunnel up while the user WANTS it on.
 *
 * Self-heal ladder: while "desired ON", periodically check whether our
 * VPN foreground service is running. If it stopped, re-issue the
 * connect (start intent) with a growing delay, giving up after 40 attempts.
 *
 * A VPN_STOPPED broadcast (StoppedReceiver) disarms the watchdog, so
 * self-heal only runs while a tunnel is genuinely desired.
 *
 * Desired-ON is persisted to SharedPreferences so it survives process restarts.
 */
object VpnWatchdog {

    lateinit var appContext: Context
    internal val handler = Handler(Looper.getMainLooper())

    @Volatile
    private var armed = false

    fun onCreate(context: Context) {
        appContext = context.applicationContext
    }

    // ── desired-ON persistence ──────────────────────────────────────────
    fun isDesiredOn(): Boolean =
        appContext.applicationContext.getSharedPreferences("rvpn_watchdog", Context.MODE_PRIVATE)
            .getBoolean("vpn_desired_on", false)

    /** Desired OFF: persist it and stop any pending heal. */
    fun disarm(context: Context) {
        context.applicationContext
            .getSharedPreferences("rvpn_watchdog", Context.MODE_PRIVATE)
            .edit().putBoolean("vpn_desired_on", false).apply()
        if (armed) handler.removeCallbacks(tick)
        Log.i(TAG, "desired=OFF")
    }

    private const val TAG = "VpnWatchdog"

    // ── self-heal ladder ────────────────────────────────────────────────
    private var attempts = 0

    /**
     * True if OUR native VPN service ([TordeTraService]) is running as a
     * foreground service — the object that holds the tunnel.
     */
    private fun isVpnServiceRunning(): Boolean {
        return try {
            @Suppress("DEPRECATION")
            val running = (appContext.getSystemService(Context.ACTIVITY_SERVICE)
                as ActivityManager)
                .getRunningServices(Integer.MAX_VALUE)
            running?.any {
                it.service.className == TordeTraService::class.java.name && it.foreground
            } == true
        } catch (_: Throwable) { false }
    }

    private val tick = object : Runnable {
        override fun run() {
            if (!isDesiredOn()) { attempts = 0; return }
            if (isVpnServiceRunning()) { attempts = 0; return }
            if (attempts >= 40) { Log.w(TAG, "giving up after $attempts attempts"); return }
            attempts += 1
            Log.i(TAG, "tunnel DOWN — self-heal attempt #$attempts")
            startSelfHeal()
            val delay = when {
                attempts <= 1 -> 4_000L
                attempts <= 3 -> 8_000L
                attempts <= 6 -> 15_000L
                else -> 30_000L
            }
            handler.postDelayed(this, delay)
        }
    }

    private fun startSelfHeal() {
        val svc = Intent(appContext, TordeTraService::class.java)
            .setAction("com.tordetra.tordetra_app.action.SELF_HEAL")
        try {
            // On O+ a start from the background must go through startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                appContext.startForegroundService(svc)
            } else {
                appContext.startService(svc)
            }
        } catch (t: Throwable) {
            Log.e(TAG, "startForegroundService(SELF_HEAL) threw: ${t.message}")
        }
    }

    private val retryRunnable = Runnable { kickHeal("network-lost") }

    /** Network lost = tunnel dropped. After a brief grace, heal if still desired. */
    internal val lostRunnable = Runnable {
        if (isDesiredOn()) {
            armed = true
            handler.removeCallbacks(tick)
            attempts = 0
            startSelfHeal()
            handler.postDelayed(tick, 8_000)
        }
    }

    fun kickHeal(reason: String) {
        Log.i(TAG, "kickHeal($reason)")
        handler.removeCallbacks(tick)
        handler.post(tick)
    }
}
