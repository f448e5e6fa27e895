/*
 * Answers one geo-asset call per request by handing GeoAssetDownloader.ensureBlocking a completion
 * callback on a new worker thread. When that routine invokes the completion, the asset status for
 * the native geo directory is built on the main looper and sent to Dart. A failure while building
 * or sending the reply is reported, and an error reply is attempted in its place.
 */
package com.tordetra.tordetra_app.channel

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.tordetra.tordetra_app.MainActivity

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.File

/**
 * Geo-asset channel (`com.tordetra.app/geo_assets`).
 *
 * `ensureGeoAssets` runs on a daemon worker thread and replies with the
 * [buildAssetStatus] map for geosite.dat/geoip.dat.
 */
class GeoAssetsChannel(engine: FlutterEngine, activity: MainActivity) : MethodChannel.MethodCallHandler {
    private val context = activity.applicationContext
    /**
     * This main-looper handler carries the reply from the worker thread back to the platform
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    val methodChannel: MethodChannel =
        MethodChannel(engine.dartExecutor.binaryMessenger, "com.tordetra.app/geo_assets")

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "ensureGeoAssets" -> Thread(
                // The work runs on this worker; the reply is posted to the
                // main thread, as Flutter requires.
                {
                    val completion = {
                        handler.post {
                            // The status is read from disk when the completion runs, not when the
                            // call arrives. The error reply is also wrapped, so no exception
                            // escapes onto the main looper.
                            runCatching { result.success(buildAssetStatus(NativePaths.geoDir(context))) }
                                .onFailure { e ->
                                    failLoudly("[Geo]", "reporting geo asset status failed", e)
                                    runCatching { result.error("GEO_STATUS_FAILED", e.message, null) }
                                }
                        }
                    }
                    GeoAssetDownloader.ensureBlocking(context, completion)
                },
                "geo-assets-ensure",
            ).apply {
                // The worker is a daemon thread, so it alone does not keep the JVM alive.
                isDaemon = true
                start()
            }

            else -> result.notImplemented()
        }
    }

    companion object {
        /**
         * A file counts as present only if it is a regular file of more than zero bytes. Example:
         * a zero-byte geoip.dat gives geoip=false even though the file exists.
         */
        fun buildAssetStatus(dir: File): Map<String, Any> = mapOf(
            "dir" to dir.absolutePath,
            "geosite" to (File(dir, "geosite.dat").let { it.isFile && it.length() > 0L }),
            "geoip" to (File(dir, "geoip.dat").let { it.isFile && it.length() > 0L }),
        )
    }
}
