/*
 * Runs one of many small unrelated tasks, chosen by an opcode byte and fed by two untyped
 * arguments that each branch casts to the types it expects. The tasks hand camera surfaces to
 * outputs and requests, send results back to Flutter, Firebase and scanner callers, write VPN
 * attempt preferences, and complete futures or observers from stored values. Whoever builds an
 * instance must pair each opcode with arguments of exactly the matching types, or run fails with
 * ClassCastException. Some branches post a further instance to a handler, as opcode 9 does with
 * opcode 10, so work started on a background thread can finish on the main thread.
 */
package unnamed

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.SurfaceTexture
import android.util.Size
import android.view.Surface

import androidx.camera.core.LegacySessionConfig
import androidx.camera.core.Logger
import androidx.camera.core.MetadataImageReader
import androidx.camera.core.Preview
import androidx.camera.core.SafeCloseImageReaderProxy
import androidx.camera.core.SessionConfig
import androidx.camera.core.SurfaceOutput
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.featuregroup.impl.ResolvedFeatureGroup
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.impl.Observable
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.OpenGlRenderer
import androidx.camera.core.processing.concurrent.DualOpenGlRenderer
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.core.processing.util.GLUtils
import androidx.concurrent.futures.CallbackToFutureAdapter

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.messaging.ImageDownload
import com.tordetra.core.XrayCore
import com.tordetra.tordetra_app.channel.GeoAssetsChannel
import com.tordetra.tordetra_app.vpn.networkplan.NetworkKind
import com.tordetra.tordetra_app.vpn.store.LastVpnConfigStore
import com.tordetra.tordetra_app.vpn.store.SnapshotPrefs

import dev.steenbakker.mobile_scanner.AlreadyStarted
import dev.steenbakker.mobile_scanner.CameraError
import dev.steenbakker.mobile_scanner.MobileScannerHandler
import dev.steenbakker.mobile_scanner.NoCamera
import dev.steenbakker.mobile_scanner.objects.MobileScannerStartParameters

import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService

import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.Future

import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.android.HandlerContext

class FutureResultCallback(
    firstArg: Any?,
    secondArg: Any?,
    opcode: Byte
) : Runnable {
    /**
     * Selects the branch in run; any value outside 0 to 28 falls through to the surface-provider
     * branch at the end.
     */
    @JvmField val opcode = opcode
    @JvmField val firstArg = firstArg
    @JvmField val secondArg = secondArg

    // The owner argument is not kept.
    constructor(owner: Any?, firstArg: Any?, secondArg: Any?, ownercode: Byte) : this(
        firstArg, secondArg, ownercode
    )

    override fun run() {
        when (opcode) {
            0.toByte() -> {
                val it = firstArg as DefaultSurfaceProcessor
                val request = secondArg as SurfaceOutput
                // Asks the output for its Surface, passing the processor's c and a close listener
                // built with tag 1; the surface is then given to the renderer's g and stored in h
                // with the output as key, so it can be looked up by output later.
                val surface: Surface =
                    request.s(it.c, SurfaceOutputCloseListener(it, request, 1.toByte()))

                val outputSurfaceManager: OpenGlRenderer = it.a
                outputSurfaceManager.g(surface)
                it.h[request] = surface
            }

            1.toByte() -> {
                val it = firstArg as DefaultSurfaceProcessor
                val request = secondArg as SurfaceRequest
                it.i += 1

                val outputSurfaceManager: OpenGlRenderer = it.a
                GLUtils.d(outputSurfaceManager.a, true)
                GLUtils.c(outputSurfaceManager.c)
                // Each request gets its own SurfaceTexture built from the renderer's m, with its
                // buffer sized to the request's b width and height.
                val duplicatedSurfaceTexture = SurfaceTexture(outputSurfaceManager.m)
                duplicatedSurfaceTexture.setDefaultBufferSize(request.b.width, request.b.height)
                val surface: Surface = Surface(duplicatedSurfaceTexture)
                val executor: Executor = it.c
                val requestCompleter = TransformationInfoForwarder(it, request, 7.toByte())

                // Register the transformation listener and deliver any info that is already set.
                val transformationInfo: SurfaceRequest.TransformationInfo? = synchronized(request.a) {
                    request.m = requestCompleter
                    request.n = executor
                    request.l
                }
                // Info read under the lock is sent on the executor after the lock is released, so
                // the listener never runs while request.a is held; when nothing was set yet,
                // nothing is sent here.
                if (transformationInfo != null) {
                    executor.execute(
                        TransformationInfoDispatch(requestCompleter, transformationInfo, 1.toByte())
                    )
                }

                // Provide surface to external resolver to send camera frames to.
                request.a(surface, it.c, SurfaceRequestReleaseListener(it, request, duplicatedSurfaceTexture, surface))
                // The frame listener is set only after the surface has been handed to the request;
                // the processor itself receives frame callbacks, and its d is passed as the
                // callback handler.
                duplicatedSurfaceTexture.setOnFrameAvailableListener(it, it.d)
            }

            2.toByte() -> {
                val it = firstArg as DeferrableSurface
                val stackTrace = secondArg as String
                try {
                    // Blocks on the surface's e future; after it completes normally, m is
                    // decremented and its new value is passed to e along with the current value of
                    // l and a termination message.
                    it.e.get()
                    it.e(
                        DeferrableSurface.m.decrementAndGet(),
                        DeferrableSurface.l.get(),
                        "Surface terminated"
                    )
                } catch (exception: Exception) {
                    // Any failure of that future is logged with the supplied stack-trace string
                    // and then rethrown as IllegalArgumentException. The message names the surface
                    // and its c and b values, read while its a lock is held. The throw leaves run
                    // on whatever thread runs this task.
                    Logger.b(
                        "DeferrableSurface",
                        "Unexpected surface termination for ${it}\nStack Trace:\n$stackTrace"
                    )
                    synchronized(it.a) {
                        throw IllegalArgumentException(
                            String.format(
                                "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                                it,
                                it.c,
                                it.b
                            ),
                            exception
                        )
                    }
                }
            }

            3.toByte() -> throw NullPointerException()

            4.toByte() -> {
                val it = firstArg as DualSurfaceProcessor
                val request = secondArg as SurfaceOutput

                // Same steps as opcode 0 for the dual processor, with the close listener built
                // with tag 2.
                val surface: Surface =
                    request.s(it.c, SurfaceOutputCloseListener(it, request, 2.toByte()))
                val manager: DualOpenGlRenderer = it.a
                manager.g(surface)
                it.h.put(request, surface)
            }

            5.toByte() -> {
                val it = firstArg as DualSurfaceProcessor
                val request = secondArg as SurfaceRequest

                it.e += 1
                val curManager: DualOpenGlRenderer = it.a
                val isFront: Boolean = request.e
                val size: Size = request.b
                GLUtils.d(curManager.a, true)
                GLUtils.c(curManager.c)
                // The request's e flag picks the renderer's n or o, so front and non-front
                // requests get separate SurfaceTextures.
                val socurtexture = SurfaceTexture(if (isFront) curManager.n else curManager.o)
                socurtexture.setDefaultBufferSize(size.width, size.height)

                val curSurface: Surface = Surface(socurtexture)
                request.a(curSurface, it.c, DualSurfaceReleaseListener(it, socurtexture, curSurface))
                // Only the non-front texture gets a frame listener; the front texture is just kept
                // in i, so frame callbacks reach the processor only through the texture stored in
                // j.
                if (isFront) {
                    it.i = socurtexture
                } else {
                    it.j = socurtexture
                    socurtexture.setOnFrameAvailableListener(it, it.d)
                }
            }

            6.toByte() -> {
                val it = firstArg as String
                val task = secondArg as TaskCompletionSource<Void?>
                // Opcodes 6, 7 and 8 pass their two arguments unchanged to a static helper of the
                // plugin or service that owns them.
                FlutterFirebaseCorePlugin.d(task, it)
            }

            7.toByte() -> {
                val it = firstArg as EventChannel.EventSink
                val fatalError = secondArg as String
                FlutterFirebaseCrashlyticsPlugin.d(it, fatalError)
            }

            8.toByte() -> {
                val it = firstArg as Intent
                val latch = secondArg as CountDownLatch
                FlutterFirebaseMessagingBackgroundService.a(it, latch)
            }

            9.toByte() -> {
                val it = firstArg as GeoAssetsChannel
                val channelResult = secondArg as MethodChannel.Result
                // runCatching turns any failure from setting up the core or building the status
                // into a failed Result, so nothing is thrown on this thread.
                val result =
                    runCatching {
                        val geoAssetsDir = File(XrayCore.setup(it.context))

                        val status = GeoAssetsChannel.buildAssetStatus(geoAssetsDir)
                        val tags = mapOf<String, Any?>(
                            "bundledTag" to XrayCore.bundledGeoTag,
                            "downloadedTag" to XrayCore.downloadedGeoTag,
                        )
                        // Map plus lets the right side win, so if the status already held a
                        // bundledTag or downloadedTag key, the tag value would replace it.
                        status + tags
                    }
                // The Result goes back to the channel's main handler as opcode 10, so the
                // method-channel reply is sent on that handler's thread; the four-argument
                // constructor drops the channel argument.
                it.mainHandler.post(
                    FutureResultCallback(
                        it,
                        result,
                        channelResult,
                        10.toByte()
                    )
                )
            }

            10.toByte() -> {
                val result = firstArg as Result<*>
                val channelResult = secondArg as MethodChannel.Result
                // Success sends the map, or null if the Result holds null. Failure sends
                // GEO_ASSETS_FAILED with the exception's message, or with its simple class name
                // when the message is null. For example, an IllegalStateException with no message
                // gives "IllegalStateException". The outer runCatching swallows any exception
                // thrown while replying.
                runCatching {
                    val error: Throwable? = result.exceptionOrNull()
                    if (error == null) {
                        channelResult.success(result.getOrNull() as Map<*, *>?)
                    } else {
                        channelResult.error(
                            "GEO_ASSETS_FAILED",
                            error.message ?: error::class.java.simpleName,
                            null)
                    }
                }
            }

            11.toByte() -> {
                val continuation = firstArg as CancellableContinuationImpl<Unit>
                val handlerContext = secondArg as HandlerContext
                // resumeUndispatched resumes the continuation with Unit on the thread running this
                // task, without dispatching again through handlerContext.
                with(continuation) { handlerContext.resumeUndispatched(Unit) }
            }

            12.toByte() -> {
                val inputImageReader = firstArg as SafeCloseImageReaderProxy
                val outputImageReader = secondArg as SafeCloseImageReaderProxy?
                inputImageReader.a()
                // The output reader may be null and is then skipped.
                outputImageReader?.a()
            }

            13.toByte() -> {
                val result = firstArg as ImageDownload
                val task = secondArg as TaskCompletionSource<Any?>
                // Completes the task with the download's a result, or fails it with the exception
                // that call throws, so a waiting caller gets an outcome either way.
                try {
                    task.b(result.a())
                } catch (exception: Exception) {
                    task.a(exception)
                }
            }

            14.toByte() -> {
                val job: JobService = firstArg as JobInfoSchedulerService
                val params = secondArg as JobParameters
                // Passing false for wantsReschedule tells the job scheduler not to retry this job.
                job.jobFinished(params, false)
            }

            15.toByte() -> {
                val snapshot = firstArg as LastVpnConfigStore.Snapshot
                val context = secondArg as Context
                // The config is encrypted before anything is written. A null ciphertext clears the
                // attempt prefs, so they are not left holding an older attempt, and the unsaved
                // attempt is reported.
                val encryptedConfig = LastVpnConfigStore.crypto.encrypt(snapshot.config)
                val attemptPrefs = context.getSharedPreferences(
                    "rvpn_vpn_attempt", Context.MODE_PRIVATE
                )
                if (encryptedConfig == null) {
                    runCatching { attemptPrefs.edit().clear().commit() }
                    LastVpnConfigStore.reportAttemptNotSaved(
                        context, "the KeyStore cannot encrypt the start in flight — a heal will raise the last-good config"
                    )
                } else {
                    // Otherwise the prefs are cleared and rewritten in one commit with the
                    // snapshot, its encrypted config and heal_tried set to false, so a new attempt
                    // starts with no heal tried; runCatching hides any write failure.
                    runCatching {
                        SnapshotPrefs.putSnapshot(attemptPrefs.edit().clear(), snapshot, encryptedConfig)
                            .putBoolean("heal_tried", false)
                            .commit()
                    }
                }
            }

            16.toByte() -> {
                val context = firstArg as Context
                val kind = secondArg as NetworkKind
                runCatching {
                    val prefs = context.getSharedPreferences(
                        "rvpn_last_vpn_config", Context.MODE_PRIVATE
                    )
                    // Only an existing saved config gets the network kind stamped onto it.
                    if (prefs.contains("config_json")) {
                        // commit writes synchronously on the calling thread, and runCatching
                        // swallows any failure.
                        prefs.edit().putString("network_kind", kind.storedName()).commit()
                    }
                }
            }

            17.toByte() -> {
                val prefs = firstArg as SharedPreferences
                val attemptedJson = secondArg as String
                // Removes config_json only while it still equals the attempted JSON, so a config
                // saved after this attempt is kept. When the key is absent, getString returns
                // null, which never equals the non-null attemptedJson.
                if (prefs.getString("config_json", null) == attemptedJson) {
                    runCatching { prefs.edit().remove("config_json").commit() }.getOrDefault(false)
                }
            }

            18.toByte() -> {
                val resolvedFeatures = firstArg as ResolvedFeatureGroup?
                val cameraSessionConfig: SessionConfig = secondArg as LegacySessionConfig
                val resolvedFeatureGroups: MutableSet<Any?> = HashSet()
                if (resolvedFeatures != null) {
                    resolvedFeatureGroups.addAll(
                        resolvedFeatures.a
                    )
                }

                cameraSessionConfig.f.accept(resolvedFeatureGroups)
            }

            19.toByte() -> {
                val observable: LiveDataObservable<*> = firstArg as LiveDataObservable<*>
                val observer: Observable.Observer<Any?> = secondArg as Observable.Observer<Any?>
                // When no value has been stored yet, the observer is not called at all.
                val value = observable.a.value as LiveDataObservable.Result<*>?
                value?.let {
                    observer.a(it.a)
                }
            }

            20.toByte() -> {
                val entry = firstArg as Map.Entry<*, *>
                val result = secondArg as LiveDataObservable.Result<*>
                val observer = entry.key as Observable.Observer<Any?>
                // Delivers the result's a to the observer held as the entry's key.
                observer.a(result.a)
            }

            21.toByte() -> {
                val observable: LiveDataObservable<Any?> = firstArg as LiveDataObservable<Any?>
                val completer: CallbackToFutureAdapter.Completer<Any?> = secondArg as CallbackToFutureAdapter.Completer<Any?>
                val value = observable.a.value as LiveDataObservable.Result<Any?>?
                if (value == null) {
                    completer.setException(
                        IllegalStateException("Observable has not yet been initialized with a value."
                        )
                    )
                } else {
                    completer.set(value.a)
                }
            }

            22.toByte() -> {
                val imageReader = firstArg as MetadataImageReader
                val listener = secondArg as ImageReaderProxy.OnImageAvailableListener
                // Notifies the listener synchronously on the current thread, with the metadata
                // reader as the source.
                listener.onImageAvailable(imageReader)
            }

            23.toByte() -> {
                val surface = firstArg as Surface
                val surfaceTexture = secondArg as SurfaceTexture
                // Releases the Surface first and then the SurfaceTexture.
                surface.release()
                surfaceTexture.release()
            }

            24.toByte() -> {
                val future: Future<*> = firstArg as ListenableFuture<*>
                val shutdown = secondArg as () -> Any?
                try {
                    // Blocks until the future finishes. shutdown runs only if get throws, whether
                    // from failure, cancellation or interruption, and its return value is ignored.
                    future.get()
                } catch (exception: Exception) {
                    shutdown()
                }
            }

            25.toByte() -> {
                val result = firstArg as MethodChannel.Result
                val args = secondArg as MobileScannerStartParameters
                // Answers the start call with one map describing the started camera; width and
                // height are nested in their own size map.
                result.success(
                    mapOf(
                        "textureId" to args.g,
                        "size" to mapOf("width" to args.a, "height" to args.b),
                        "naturalDeviceOrientation" to args.c,
                        "handlesCropAndRotation" to args.e,
                        "sensorOrientation" to args.d,
                        "currentTorchState" to args.f,
                        "numberOfCameras" to args.h,
                        "cameraDirection" to args.i,
                    )
                )
            }

            26.toByte() -> {
                val handler: MobileScannerHandler = firstArg as MobileScannerHandler
                val barcodes: List<*> = secondArg as List<*>
                // Sends the barcodes to the pending result in l, if there is one, then clears l,
                // so each pending call is answered at most once; a second run finds null and sends
                // nothing.
                val pending: MethodChannel.Result? = handler.l
                pending?.success(mapOf("name" to "barcode", "data" to barcodes))
                handler.l = null
            }

            27.toByte() -> {
                val error = firstArg as Exception
                val result = secondArg as MethodChannel.Result
                // Each known start exception type maps to a fixed code and message; any other type
                // gets the generic error. The exception's own message is never passed to Dart.
                if (error is AlreadyStarted) {
                    result.error(
                        "MOBILE_SCANNER_ALREADY_STARTED_ERROR",
                        "The scanner was already started.",
                        null
                    )
                } else if (error is CameraError) {
                    result.error(
                        "MOBILE_SCANNER_CAMERA_ERROR",
                        "An error occurred when opening the camera.",
                        null
                    )
                } else if (error is NoCamera) {
                    result.error(
                        "MOBILE_SCANNER_NO_CAMERA_ERROR",
                        "No cameras available.",
                        null
                    )
                } else {
                    result.error(
                        "MOBILE_SCANNER_GENERIC_ERROR",
                        "An unknown error occurred.",
                        null
                    )
                }
            }

            28.toByte() -> {
                val handler: MobileScannerHandler = firstArg as MobileScannerHandler
                val errorMessage: String = secondArg as String
                val channel: MethodChannel.Result? = handler.l
                // Same at-most-once pattern as opcode 26, but it sends an error carrying the
                // supplied message.
                channel?.error("MOBILE_SCANNER_BARCODE_ERROR", errorMessage, null)
                handler.l = null
            }

            else -> {
                // Every opcode not handled above treats the pair as a surface provider and a
                // request, and passes the request to the provider.
                val provider = firstArg as Preview.SurfaceProvider
                val request = secondArg as SurfaceRequest
                provider.onSurfaceRequested(request)
            }
        }
    }
}
