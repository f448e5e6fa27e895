/*
 * Starts this package's launch activity in a new task, logging a warning rather than throwing if
 * the start fails.
 */
package com.tordetra.tordetra_app.platform

import android.content.Context
import android.content.Intent
import unnamed.CommonHelpers

/**
 * Helper to bring the app's launcher activity to the front.
 */
object AppLauncher {

    fun getLaunchIntent(context: Context): Intent? {
        val intent = context.packageManager
            .getLaunchIntentForPackage(context.packageName)
        // The new-task flag lets startActivity work from a non-activity context such as a service.
        return intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    fun launchApp(context: Context) {
        val intent = getLaunchIntent(context) ?: return
        runCatching { context.startActivity(intent) }
            .onFailure { CommonHelpers.logWarning("could not open the app: ", it.message, "AppLauncher") }
    }
}
