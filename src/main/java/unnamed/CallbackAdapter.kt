/*
 * Adapts many callback interfaces onto one class: target holds the object the callback acts on,
 * and kind picks which cast and call to make where one interface method serves several uses. Each
 * method casts target to the type it needs, so a target of the wrong type throws
 * ClassCastException when the callback fires. The largest path is b, which takes a camera frame
 * for a MobileScanner, builds an InputImage and hands it to the scanner. The resulting task is
 * wired to a new CallbackAdapter with kind 2, a FailureHandler and a ScanFailureCleanup, and all
 * three share the same closed flag, bitmap holder and frame.
 */
package unnamed

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

import androidx.camera.camera2.adapter.ZslControlImpl
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Logger
import androidx.camera.core.MetadataImageReader
import androidx.camera.core.RotationProvider
import androidx.camera.core.SettableImageProxy
import androidx.camera.core.impl.AdapterCameraControl
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.internal.ScreenFlashWrapper
import androidx.camera.core.internal.utils.ImageUtil
import androidx.navigationevent.OnBackCompletedFallback

import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.tordetra.tordetra_app.MainActivity

import dev.steenbakker.mobile_scanner.MobileScanner
import dev.steenbakker.mobile_scanner.MobileScannerHandler
import dev.steenbakker.mobile_scanner.ZoomWhenStopped
import dev.steenbakker.mobile_scanner.objects.DetectionSpeed
import dev.steenbakker.mobile_scanner.utils.BitmapExtensionKt

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.util.ViewUtils

import java.util.concurrent.CountDownLatch
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.internal.Ref

class CallbackAdapter(@JvmField val target: Any?, @JvmField val kind: Byte) :
    MethodChannel.MethodCallHandler, ImageReaderProxy.OnImageAvailableListener, OnSuccessListener<Any?>, OnFailureListener,
    OnCompleteListener<Any?>, ImageAnalysis.Analyzer, ZoomSuggestionOptions.ZoomCallback, OnBackCompletedFallback,
    Deferred.DeferredHandler<Any?>, ImageCapture.ScreenFlashListener, Continuation<Any?, Any?>, SynchronizationGuard.CriticalSection<Any?>,
    RotationProvider.Listener, ViewUtils.ViewVisitor {

    /**
     * Kind 2 forwards to a mobile_scanner a object, as built in b; any other kind expects a
     * MultiFunction.
     */
    override fun a(barcodes: Any?) {
        when (kind.toInt()) {
            2 -> (target as dev.steenbakker.mobile_scanner.a).invoke(barcodes)
            else -> (target as MultiFunction).invoke(barcodes)
        }
    }

    override fun b(imageProxy: SettableImageProxy) {
        val listener = imageProxy.i
        val owner = target as MobileScanner
        val image = imageProxy.f.h0()
        // A frame with no underlying image is closed at once and never reaches the scanner or the
        // error callback.
        if (image == null) {
            imageProxy.close()
            return
        }
        val error = owner.d
        // With NORMAL speed, a frame that finds owner.n already set is closed and dropped;
        // otherwise owner.n is set and a DelayedScannerReset is posted to the main looper to run
        // owner.v milliseconds later. Other speeds skip this gate.
        if (owner.u == DetectionSpeed.NORMAL) {
            if (owner.n) {
                imageProxy.close()
                return
            }
            owner.n = true
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.postDelayed(DelayedScannerReset(owner, 19), owner.v.toLong())
        }
        // The bitmap holder and closed flag are created before any work, so every exit path and
        // the later task handlers share the same instances.
        val scaled = Ref.ObjectRef<Bitmap>()
        val closed = AtomicBoolean(false)
        val input: InputImage
        try {
            // When owner.t is set, the frame becomes a bitmap through ImageUtil.a and is passed
            // through BitmapExtensionKt.a. The intermediate source bitmap is recycled in the
            // finally block even if that call throws.
            if (owner.t) {
                val source = ImageUtil.a(imageProxy)
                try {
                    scaled.element = BitmapExtensionKt.a(source)
                } finally {
                    source.recycle()
                }
                input = InputImage.fromBitmap(scaled.element, listener.k())
            } else {
                input = owner.g.invoke(image, listener.k()) as InputImage
            }
        } catch (err: Exception) {
            MobileScanner.a(closed, scaled, imageProxy)
            error.invoke(err.localizedMessage ?: err.toString())
            return
        }
        val scanner = owner.l
        // With no scanner in owner.l, the frame goes through the MobileScanner.a cleanup without
        // any error report.
        if (scanner == null) {
            MobileScanner.a(closed, scaled, imageProxy)
            return
        }
        try {
            // The kind 2 adapter, the FailureHandler and the ScanFailureCleanup are all attached
            // to the task chain and reach the same frame, flag and holder. A throw from process or
            // from attaching them is reported the same way as a build failure.
            val future: Task<List<Barcode>> = scanner.process(input)
            val consumed = dev.steenbakker.mobile_scanner.a(owner, imageProxy, input, closed, scaled)
            val next = future.g(CallbackAdapter(consumed, 2))
            next.e(FailureHandler(owner, closed, scaled, imageProxy, 1))
            next.a(ScanFailureCleanup(closed, scaled, imageProxy))
        } catch (ex: Exception) {
            MobileScanner.a(closed, scaled, imageProxy)
            error.invoke(ex.localizedMessage ?: ex.toString())
        }
    }

    /**
     * Kind 1 increments it.c while holding it.a, then calls it.i outside that lock. Any other kind
     * passes the latest image to it.d.b, but only when acquireLatestImage returns one.
     */
    override fun onImageAvailable(reader: ImageReaderProxy) {
        when (kind.toInt()) {
            1 -> { (target as MetadataImageReader).let {
                    synchronized (it.a) { it.c++ }
                    it.i(reader)
                }
            }
            else -> { (target as ZslControlImpl).let {
                    try {
                        reader.acquireLatestImage()?.let(it.d::b)
                    } catch (e: IllegalStateException) {
                        if (Logger.f()) {
                            Log.e("CXCP", "Failed to acquire latest image")
                        }
                    }
                }
            }
        }
    }

    override fun handle(provider: Provider<Any?>) { RemoteConfigDeferredProxy.a(target as CrashlyticsRemoteConfigListener, provider) }
    /**
     * Kinds 12 and 13 return the store's result; kind 14 and the default return null after their
     * side effects.
     */
    override fun execute(): Any? { return when (kind.toInt()) {
            12 -> (target as ClientHealthMetricsStore).e()
            13 -> (target as EventStore).d()
            14 -> {
                (target as Uploader).i.a()
                null
            }
            else -> { (target as WorkInitializer).let {
                    // For each TransportContext listed by it.b.z(), calls it.c.a with that context
                    // and the value 1; an empty list does nothing.
                    for (context in it.b.z() as List<TransportContext>) {
                        it.c.a(context, 1)
                    }
                }
                null
            }
        }
    }

    /**
     * While it.b is held, a null it.d only produces a log line, and it.c() still runs in either
     * case.
     */
    override fun g() {
        (target as ScreenFlashWrapper).let { synchronized(it.b) {
                if (it.d == null) {
                    Logger.k("ScreenFlashWrapper", "apply: pendingListener is null!")
                }
                it.c()
            }
        }
    }

    /**
     * Kind 5 closes the BarcodeScanner when the task completes. Any other kind cancels a
     * ScheduledFuture with false, so a task that is already running is not interrupted.
     */
    override fun onComplete(task: Task<Any?>) {
        if (kind.toInt() == 5) {
            (target as BarcodeScanner).close()
        } else {
            (target as ScheduledFuture<*>).cancel(false)
        }
    }

    override fun onFailure(exception: Exception) { (target as ErrorReporter).invoke(exception.localizedMessage ?: exception.toString()) }
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) { MainActivity.handleMethodCall(target as MainActivity, call, result) }
    override fun run(view: View): Boolean { return ViewUtils.a(target as Array<Class<out View>>, view) }
    /**
     * Returns true after passing the ratio to the camera control when o.i is present. A null o.i
     * throws ZoomWhenStopped, which is caught here to return false; other exceptions are not
     * caught.
     */
    override fun setZoom(zoomRatio: Float): Boolean {
        return try {
            (target as MobileScannerHandler).o.i?.let {
                (it.f() as AdapterCameraControl).e(zoomRatio.toDouble().toFloat())
                true
            } ?: run {
                throw ZoomWhenStopped()
            }
        } catch (e: ZoomWhenStopped) {
            false
        }
    }

    /**
     * Kind 11 continues through SessionReportingCoordinator.c; any other kind hands the latch and
     * task to Utils.a.
     */
    override fun then(task: Task<Any?>): Any? {
        return when (kind.toInt()) {
            11 -> SessionReportingCoordinator.c(target as SessionReportingCoordinator, task)
            else -> Utils.a(target as CountDownLatch, task)
        }
    }

}
