package com.tordetra.tordetra_app.channel

import android.content.Context
import com.tordetra.core.XrayCore

/** Readies the geo databases the core reads. */
object GeoAssetDownloader {
    /**
     * Refreshes the bundled copies and settles on a usable installed download when there is one
     * (through [XrayCore.awaitSetup]), then calls [completion], also after a failure.
     */
    fun ensureBlocking(context: Context, completion: () -> Any?) {
        runCatching { XrayCore.awaitSetup(context.applicationContext) }
            .onFailure { failLoudly("[Geo]", "geo asset setup failed", it) }
        completion()
    }
}
