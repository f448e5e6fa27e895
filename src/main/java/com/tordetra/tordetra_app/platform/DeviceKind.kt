/*
 * Reports whether the device should be treated as a television, judged from system features or the
 * current UI mode type.
 */
package com.tordetra.tordetra_app.platform

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration

/// Detects TV devices through leanback/television features or the television UI mode.
object DeviceKind {
    /**
     * Any exception during the lookups yields false, and the UI mode type is read only when none
     * of the three features is present.
     */
    fun isTelevision(context: Context): Boolean =
        runCatching {
            val pm = context.packageManager
            val uiMode = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager

            pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
                    pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK_ONLY) ||
                    pm.hasSystemFeature("android.hardware.type.television") ||
                    uiMode.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
        }.getOrDefault(false)
}
