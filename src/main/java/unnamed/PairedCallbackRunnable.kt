/*
 * Runnable that carries two untyped values and, by kind, casts them to the pair it expects and
 * acts on them; a pair that does not match the kind throws ClassCastException. Kinds 0 through 8
 * cover running a task and then releasing a latch, answering a MethodChannel result, passing two
 * coroutine scopes to CoroutineScopeKt.b, CameraX capture completion and failure, window layout
 * delivery, thread-marked execution, removing a take-picture request and delivering a font. Any
 * other kind treats the pair as a MethodChannel.Result and a NetworkPlanStore.WriteOutcome.
 */
package unnamed

import android.graphics.Typeface
import androidx.camera.camera2.impl.UseCaseThreads
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Logger
import androidx.camera.core.imagecapture.ProcessingRequest
import androidx.camera.core.imagecapture.RequestWithCallback
import androidx.camera.core.imagecapture.TakePictureManagerImpl
import androidx.camera.core.impl.utils.Threads
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.Preconditions
import androidx.window.layout.WindowLayoutInfo
import androidx.window.layout.adapter.sidecar.SidecarWindowBackend
import com.tordetra.tordetra_app.vpn.networkplan.NetworkPlanStore
import io.flutter.plugin.common.MethodChannel
import java.util.Locale
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineScopeKt

class PairedCallbackRunnable(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Byte
) : Runnable {
    override fun run() {
        when (this.kind.toInt()) {
            6 -> {
                val task = this.first as androidx.camera.lifecycle.a
                val latch = this.second as CountDownLatch
                // The countdown sits in finally, so a thread waiting on the latch is released even
                // when the task throws.
                try {
                    task.run()
                } finally {
                    latch.countDown()
                }
            }

            8 -> {
                val result = this.first as MethodChannel.Result
                // The Boolean may be null and is passed to success unchanged.
                val b = this.second as Boolean?
                result.success(b)
            }

            5 -> {
                val receiver = this.first as Ref.ObjectRef<*>
                val receiver2 = this.second as Ref.ObjectRef<*>
                // Both refs are read when this runs, so the scopes passed are whatever the refs
                // hold then, not when the task was built.
                CoroutineScopeKt.b(receiver.element as CoroutineScope)
                CoroutineScopeKt.b(receiver2.element as CoroutineScope)
            }

            0 -> {
                val request = this.first as ProcessingRequest
                val image = this.second as ImageProxy
                Logger.d("ProcessingRequest")
                val callback = request.i
                Threads.a()
                if (!callback.g) {
                    Preconditions.g("onImageCaptured() must be called before onFinalResult()", callback.c.isDone)
                    callback.a()
                    // the callback is not expected to return here
                    throw NullPointerException()
                }
                // The image is closed only when callback.g is already set, since the other branch
                // ends in a throw.
                image.close()
            }

            3 -> {
                (this.first as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper).c.accept(this.second as WindowLayoutInfo)
            }

            7 -> {
                val threads = this.first as UseCaseThreads
                val runnable = this.second as Runnable
                val d = threads.d
                // set(true) before the run and remove() in finally bracket runnable.run, so the
                // mark is cleared even when runnable throws.
                d.set(true)
                try {
                    runnable.run()
                } finally {
                    d.remove()
                }
            }

            4 -> {
                (this.first as TakePictureManagerImpl).e.remove(this.second as RequestWithCallback)
            }

            2 -> {
                (this.first as ResourcesCompat.FontCallback).b(this.second as Typeface)
            }

            1 -> {
                val processingRequest = this.first as ProcessingRequest
                val imageCaptureException = this.second as ImageCaptureException
                // Logs the request id and the exception before the callback is touched.
                Logger.l(
                    "ProcessingRequest",
                    "onProcessFailure: request ID = " + processingRequest.a,
                    imageCaptureException
                )
                val callback = processingRequest.i
                Threads.a()
                if (!callback.g) {
                    Preconditions.g("onImageCaptured() must be called before onFinalResult()", callback.c.isDone)
                    callback.a()
                    Threads.a()
                    // the callback is not expected to return here
                    throw NullPointerException()
                }
            }

            else -> {
                val result2 = this.first as MethodChannel.Result
                // The reply is the enum constant's name lowercased under Locale.ROOT, so a
                // constant FOO_BAR replies foo_bar regardless of the device locale's case rules.
                val outcome = this.second as NetworkPlanStore.WriteOutcome
                result2.success(
                    outcome.name.lowercase(
                        Locale.ROOT
                    )
                )
            }
        }
    }
}
