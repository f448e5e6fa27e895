package com.tordetra.core

import android.content.Context
import android.os.Build
import android.util.Log
import com.torlelia.libXray.DialerController
import com.torlelia.libXray.LibXray
import dalvik.system.BaseDexClassLoader
import java.io.File
import java.io.FileNotFoundException
import org.json.JSONArray
import org.json.JSONObject

/**
 * Thin client over libXray, driven through its JSON ABI: the request is a JSON
 * object `{apiVersion, method, payload}` and the response is a JSON envelope
 * `{success, data, error}`.
 *
 * Runtime paths go to the core through two environment keys carried inside the
 * config: the geo asset directory and the TUN file descriptor.
 */
object XrayCore {

    private const val TAG = "XrayCore"

    /** Asset dir + tun fd env keys read by the core. */
    private const val ENV_ASSET_LOCATION = "xray.location.asset"
    private const val ENV_TUN_FD = "xray.tun.fd"

    @Volatile private var running = false
    @Volatile private var datDir: String? = null
    @Volatile private var setupThread: Thread? = null

    // ── geo assets ─────────────────────────────────────────────────────
    /**
     * The bundled geo pair's release tag (`geo/geo.version`), or null.
     * Parsing lives in [GeoDownloads].
     */
    @Volatile
    var bundledGeoTag: String? = null
        private set

    /**
     * The installed download release's tag, but only when
     * [GeoDownloads.usableTag] accepts it; otherwise null and the bundle is
     * served. Recorded only after [setup] settles the release dir.
     */
    @Volatile
    var downloadedGeoTag: String? = null
        private set

    /**
     * The asset directory the core must read `geoip.dat` / `geosite.dat` from:
     * the usable installed download, else the bundled copies under `files/xray`.
     */
    @Synchronized
    fun setup(ctx: Context): String {
        val bundledDir = File(ctx.filesDir, "xray")
        // Reconcile the bundled copies against the installed build.
        val result = GeoAssetCopy.ensure(
            dir = bundledDir,
            names = listOf("geoip.dat", "geosite.dat"),
            stamp = installStamp(ctx),
        ) { name ->
            // A missing asset yields null instead of failing the copy.
            try {
                ctx.assets.open("geo/$name")
            } catch (e: FileNotFoundException) {
                null
            }
        }
        if (result.copied.isNotEmpty()) {
            Log.i(TAG, "geo assets installed: ${result.copied}")
        }
        result.failed.forEach { (name, cause) ->
            Log.w(TAG, "geo asset $name copy failed: $cause")
        }

        val bundled = GeoDownloads.parseBundledTag(
            runCatching {
                ctx.assets.open("geo/geo.version").bufferedReader().use { it.readText() }
            }.getOrNull(),
        )
        val download = GeoDownloads.usableTag(ctx.filesDir, bundled)
        val dir = if (download != null) {
            GeoDownloads.releaseDir(ctx.filesDir, download)
        } else {
            bundledDir
        }

        bundledGeoTag = bundled
        downloadedGeoTag = download
        datDir = dir.absolutePath
        return dir.absolutePath
    }

    /**
     * Identity of the currently installed app build, used as the
     * copy-invalidation stamp for the bundled geo assets.
     */
    private fun installStamp(ctx: Context): String = runCatching {
        val info = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
        val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            info.longVersionCode
        } else {
            @Suppress("DEPRECATION")
            info.versionCode.toLong()
        }
        "$code:${info.lastUpdateTime}"
    }.getOrDefault("unknown")

    /** Kick [setup] off the main thread (the geo asset copy is real I/O). */
    fun setupAsync(ctx: Context) {
        val appCtx = ctx.applicationContext
        val thread = Thread({ runCatching { setup(appCtx) } }, "xray-geo-setup")
        thread.isDaemon = true
        setupThread = thread
        thread.start()
    }

    /** Waits for a pending [setupAsync] thread, then runs [setup] and returns the asset directory. */
    fun awaitSetup(ctx: Context): String {
        val pending = setupThread
        if (pending != null) {
            setupThread = null
            runCatching { pending.join() }
        }
        return setup(ctx)
    }

    /** libGojni bundled in this APK? */
    fun isBundled(ctx: Context): Boolean {
        // The libXray classes must be present (looked up without initialising them).
        val touched = runCatching { Class.forName("com.torlelia.libXray.LibXray", false, ctx.classLoader) }
            .isSuccess
        if (!touched) return false
        // A BaseDexClassLoader can resolve the native library path; else check the native library dir.
        val nativePath = runCatching {
            (ctx.classLoader as? BaseDexClassLoader)?.findLibrary("gojni")
        }.getOrNull()
        return nativePath != null || File(ctx.applicationInfo.nativeLibraryDir, "libgojni.so").exists()
    }

    /** libXray package loadable at all (class init + linkage sanity). */
    fun isAvailable(): Boolean = runCatching { LibXray.touch() }
        .onFailure { Log.w(TAG, "libXray not available: ${it.javaClass.simpleName}: ${it.message}") }
        .isSuccess

    // ── engine lifecycle ───────────────────────────────────────────────

    /**
     * Start the engine. [protect] is the tunnel's socket-protection callback
     * (socket fd -> `VpnService.protect`): wiring it here registers it as libXray's
     * dialer controller so the core's upstream sockets bypass the VPN.
     *
     * Returns a human-readable error, or null on success.
     */
    @Synchronized
    fun start(configJson: String, tunFd: Int, protect: (Int) -> Boolean): String? {
        if (running) return "xray already running"
        val assetDir = datDir ?: return "XrayCore.setup() not called before start()"

        return try {
            protector = protect
            registerControllersOnce()

            // Core env rides inside the config's `env` block.
            val seeded = try {
                configWithCoreEnv(configJson, mapOf(
                    ENV_ASSET_LOCATION to assetDir,
                    ENV_TUN_FD to tunFd.toString(),
                ))
            } catch (t: Throwable) {
                Log.e(TAG, "could not inject core env into the config: ${t.message}")
                return "could not publish the geo asset directory and TUN fd to the core"
            }
            val runErr = errorOf(invoke("runXray", JSONObject().put("xrayJson", seeded)))
            if (runErr != null) {
                Log.e(TAG, "runXray failed: $runErr")
                protector = null
                return runErr
            }
            running = true
            null
        } catch (t: Throwable) {
            Log.e(TAG, "start failed: ${t.message}", t)
            protector = null
            t.message ?: "xray start failed"
        }
    }

    @Synchronized
    fun stop() {
        if (!running) return
        try {
            errorOf(invoke("stopXray"))?.let { Log.w(TAG, "stopXray: $it") }
        } catch (t: Throwable) {
            Log.w(TAG, "stopXray threw: ${t.message}")
        }
        running = false
        protector = null
    }

    fun version(): String? = runCatching { invoke("xrayVersion") }
        .getOrNull()?.optJSONObject("data")?.optString("version")
        ?.takeIf { it.isNotBlank() }

    /** Max configs per `pingBatch` call. */
    const val PING_BATCH_MAX = 20

    /**
     * Batch cap of cores without the cap patch; a refused larger batch is
     * re-asked in chunks of this size.
     */
    private const val UPSTREAM_PING_BATCH_MAX = 5

    /** One ping batch: the shared probe shape plus its timing, as the core takes it. */
    private data class PingRequest(
        val timeoutSeconds: Int,
        val url: String,
        val outboundTag: String?,
        val fallbackUrls: List<String>,
        val hedgeMs: Int,
        val warmTimeoutMs: Int,
    )

    /**
     * Ping [configsJson] (one shared probe shape) in core-side batches of
     * [PING_BATCH_MAX]. Each entry carries [outboundTag] to select which outbound
     * to probe (null → the core's default). Returns one delay per input in order.
     *
     * [bindSocket], when supplied, is offered every probe socket (the VPN passes
     * its protect call here). [fallbackUrls], [hedgeMs] and [warmTimeoutMs] are
     * sent to the core only when set.
     */
    internal fun measureConfigDelays(
        configsJson: List<String>,
        timeoutSeconds: Int,
        url: String,
        outboundTag: String? = null,
        fallbackUrls: List<String> = emptyList(),
        hedgeMs: Int = 0,
        warmTimeoutMs: Int = 0,
        bindSocket: ((Int) -> Boolean)? = null,
    ): List<ConfigDelay> {
        if (configsJson.isEmpty()) return emptyList()
        val req = PingRequest(timeoutSeconds, url, outboundTag, fallbackUrls, hedgeMs, warmTimeoutMs)
        val delays = ArrayList<ConfigDelay>(configsJson.size)
        synchronized(probeLock) {
            val engineProtector = protector.takeIf { running }
            if (bindSocket != null) {
                protector = bindSocket
                registerControllersOnce()
            } else if (controllersRegistered) {
                // Once controllers are registered, a probe without a binder goes through [PASS_THROUGH].
                protector = PASS_THROUGH
                registerControllersOnce()
            }
            try {
                val batches = configsJson.chunked(PING_BATCH_MAX)
                for (batch in batches) delays.addAll(pingBatchChunk(batch, req))
            } finally {
                // Never leave a stale socket binder armed after probing; a running engine gets its protect back.
                if (controllersRegistered) protector = engineProtector?.takeIf { running } ?: PASS_THROUGH
            }
        }
        return delays
    }

    private fun pingBatchChunk(chunk: List<String>, req: PingRequest): List<ConfigDelay> {
        val resp = try {
            val configs = JSONArray()
            for (c in chunk) {
                val item = JSONObject().put("xrayJson", c)
                if (!req.outboundTag.isNullOrBlank()) item.put("outboundTag", req.outboundTag)
                configs.put(item)
            }
            val payload = JSONObject()
                .put("configs", configs)
                .put("timeout", req.timeoutSeconds)
                .put("url", req.url)
                .put("warm", true)
            if (req.fallbackUrls.isNotEmpty()) payload.put("fallbackUrls", JSONArray(req.fallbackUrls))
            if (req.hedgeMs > 0) payload.put("hedgeMs", req.hedgeMs)
            // The warm deadline is only sent when positive.
            if (req.warmTimeoutMs > 0) payload.put("warmTimeoutMs", req.warmTimeoutMs)
            invoke("pingBatch", payload)
        } catch (t: Throwable) {
            Log.w(TAG, "pingBatch threw: ${t.message}")
            return List(chunk.size) { ConfigDelay.failed("config probe failed") }
        }
        val err = errorOf(resp)
        return if (err != null) {
            // Cores without the cap patch refuse larger batches; re-ask in chunks of five.
            if (chunk.size > UPSTREAM_PING_BATCH_MAX && err.indexOf("more than") >= 0) {
                Log.w(TAG, "pingBatch refused ${chunk.size} configs — a core without the cap patch; re-asking in fives")
                chunk.chunked(UPSTREAM_PING_BATCH_MAX).flatMap { pingBatchChunk(it, req) }
            } else {
                // Every row of the batch gets the same coarse probe error.
                val cause = coarseProbeError(err)
                List(chunk.size) { ConfigDelay.failed(cause) }
            }
        } else {
            val arr = resp.optJSONObject("data")?.optJSONArray("results")
            PingBatchResults.parse(arr, chunk.size)
        }
    }

    private fun coarseProbeError(raw: String): String = ProbeErrors.coarse(raw)

    // ── internals ──────────────────────────────────────────────────────

    @Volatile private var protector: ((Int) -> Boolean)? = null

    // Controllers are registered once per process.
    private var controllersRegistered = false

    private val probeLock = Any()

    private val PASS_THROUGH: (Int) -> Boolean = { true }

    private const val API_VERSION = 3

    @Synchronized
    private fun registerControllersOnce() {
        if (controllersRegistered) return
        LibXray.registerDialerController(protectController)
        LibXray.registerListenerController(protectController)
        controllersRegistered = true
    }

    /**
     * Shared dialer/listener controller: every socket fd libXray offers goes to
     * the current [protector]; with none installed the fd is not protected.
     */
    private val protectController = object : DialerController {
        override fun protectFd(fd: Long): Boolean = protector?.invoke(fd.toInt()) ?: false
    }

    /** Adds [extra] to the config's `env` block, creating the block if absent. */
    private fun configWithCoreEnv(configJson: String, extra: Map<String, String>): String {
        val root = JSONObject(configJson)
        val env = root.optJSONObject("env") ?: JSONObject()
        for ((key, value) in extra) env.put(key, value)
        return root.put("env", env).toString()
    }

    private fun invoke(method: String, payload: JSONObject? = null): JSONObject {
        val req = JSONObject().put("apiVersion", API_VERSION).put("method", method)
        if (payload != null) req.put("payload", payload)
        val raw = LibXray.invoke(req.toString())
            ?: error("libXray returned no response for $method")
        return JSONObject(raw)
    }

    /** Envelope error → message, or null when the call succeeded. */
    private fun errorOf(envelope: JSONObject): String? {
        if (envelope.optBoolean("success", false)) return null
        return envelope.optString("error", "").ifBlank { "unknown xray error" }
    }

}
