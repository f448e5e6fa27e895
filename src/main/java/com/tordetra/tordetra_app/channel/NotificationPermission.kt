/*
 * On API 33 and later, asks for the notification permission after VPN consent has been granted. A
 * permission that is already granted returns before the preference flag is read. Otherwise the
 * flag is written before the request, so a dismissed or failed request is never asked again.
 */
package com.tordetra.tordetra_app.channel

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.tordetra.tordetra_app.MainActivity

import unnamed.CommonHelpers

// Asks for POST_NOTIFICATIONS (API 33+), at most once per install.
class NotificationPermission(private val activity: MainActivity) {

    fun requestPostNotificationsPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        val perm = Manifest.permission.POST_NOTIFICATIONS
        if (ContextCompat.checkSelfPermission(activity, perm) == PackageManager.PERMISSION_GRANTED) return
        val prefs = activity.applicationContext
            .getSharedPreferences("rvpn_vpn_channel", Context.MODE_PRIVATE)
        if (prefs.getBoolean("asked_post_notifications", false)) {
            return
        }
        // apply() writes in the background. Setting the flag before the request means a throw
        // below still counts as having asked.
        prefs.edit().putBoolean("asked_post_notifications", true).apply()
        try {
            ActivityCompat.requestPermissions(activity, arrayOf(perm), 43)
        } catch (t: Throwable) {
            // Best-effort: log the failure and go on.
            CommonHelpers.logWarning("POST_NOTIFICATIONS request failed: ", t.message, "NotificationPermission")
        }
    }
}
