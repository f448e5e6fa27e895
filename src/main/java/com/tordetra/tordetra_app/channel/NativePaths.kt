package com.tordetra.tordetra_app.channel

import android.content.Context
import com.tordetra.core.GeoDownloads
import com.tordetra.core.XrayCore
import java.io.File

object NativePaths {
    /** The directory the core reads the geo databases from, as the last setup settled it. */
    fun geoDir(context: Context): File =
        XrayCore.downloadedGeoTag?.let { GeoDownloads.releaseDir(context.filesDir, it) }
            ?: File(context.filesDir, "xray")
}
