/*
 * Holds a target object, an argument and a one-byte selector, and on run casts target and argument
 * to the types the selected branch expects and makes one call with them. The branches send barcode
 * results, camera observer changes, camera repository release, CameraX shutdown, credential
 * results and errors, fragment operations and view bounds to their receivers. Beyond the three
 * final fields there is no shared state, and each run performs exactly one branch. The second
 * constructor fixes the selector so that run always takes the final else branch. A wrong target or
 * argument type is not detected when the object is built but throws only when it runs.
 */
package unnamed

import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.view.View
import androidx.activity.OnBackPressedDispatcher
import androidx.camera.camera2.adapter.CameraUseCaseAdapter
import androidx.camera.camera2.pipe.Request
import androidx.camera.core.CameraExecutor
import androidx.camera.core.CameraState
import androidx.camera.core.CameraX
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.CameraRepository
import androidx.camera.core.impl.ConstantObservable
import androidx.camera.core.impl.Observable
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.util.Consumer
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CreatePasswordResponse
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.GetCredentialUnknownException
import androidx.credentials.exceptions.GetCredentialUnsupportedException
import androidx.credentials.playservices.controllers.identityauth.beginsignin.CredentialProviderBeginSignInController
import androidx.credentials.playservices.controllers.identityauth.createpassword.CredentialProviderCreatePasswordController
import androidx.credentials.playservices.controllers.identityauth.createpublickeycredential.CredentialProviderCreatePublicKeyCredentialController
import androidx.credentials.playservices.controllers.identityauth.getsigninintent.CredentialProviderGetSignInIntentController
import androidx.credentials.playservices.controllers.identitycredentials.createdigitalcredential.CreateDigitalCredentialController
import androidx.credentials.playservices.controllers.identitycredentials.createpasswordcredential.CreatePasswordCredentialController
import androidx.credentials.playservices.controllers.identitycredentials.createpublickeycredential.CreatePublicKeyCredentialController
import androidx.fragment.app.DefaultSpecialEffectsController
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransitionImpl
import androidx.fragment.app.SpecialEffectsController
import androidx.lifecycle.Observer
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore
import dev.fluttercommunity.plus.connectivity.ConnectivityBroadcastReceiver
import dev.steenbakker.mobile_scanner.BarcodeHandler
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref

/**
 * Runs one of several deferred callbacks, selected by [kind], on [target] with [argument].
 */
class CallbackDispatchRunnable : Runnable {
    /**
     * The selected branch casts this to the type it needs, so a null target fails non-null casts
     * such as as BarcodeHandler with an exception at run time.
     */
    @JvmField val target: Any?
    @JvmField val argument: Any?
    @JvmField val kind: Byte

    /**
     * Stores all three values as given, with no checks.
     */
    constructor(target: Any?, argument: Any?, kind: Byte) {
        this.target = target
        this.argument = argument
        this.kind = kind
    }

    /**
     * Stores view as target and rect as argument and fixes kind at 0x1d, which matches no explicit
     * branch, so run always passes these two to FragmentTransitionImpl.g.
     */
    constructor(impl: FragmentTransitionImpl, view: View?, rect: Rect?) {
        target = view
        argument = rect
        kind = 0x1d
    }

    /**
     * All casts happen here, so a mismatched target or argument surfaces as a ClassCastException
     * on whatever thread executes this runnable.
     */
    override fun run() {
        when (kind) {
            0x00.toByte() -> {
                val handler = target as BarcodeHandler
                val barcodesData = argument as Map<String, Any?>?
                val eventSink = handler.e
                // Uses a safe call, so if the value read from e is null the barcode data is
                // dropped without error.
                eventSink?.success(barcodesData)
            }
            0x01.toByte() -> {
                val handler = target as BarcodeHandler
                val errorDetails = argument as String?
                val eventSink = handler.e
                // Reports under the fixed code MOBILE_SCANNER_BARCODE_ERROR, with the argument
                // string as the message and null details; nothing is sent when e is null.
                eventSink?.error("MOBILE_SCANNER_BARCODE_ERROR", errorDetails, null)
            }
            0x02.toByte() -> {
                val captureCallbackContainer = target as CameraUseCaseAdapter.CaptureCallbackContainer
                val session = argument as CameraCaptureSession
                // Forwards the abort for session to the listener held in a, always with -1 as the
                // sequence id.
                captureCallbackContainer.a.onCaptureSequenceAborted(session, -1)
            }
            0x03.toByte() -> {
                val camera = target as CameraInternal
                // This is a nullable cast followed by !! on the next line, so a null observer
                // throws NullPointerException before removeObserver is reached.
                val observer = argument as Observer<Any?>?
                camera.p().q().removeObserver(observer!!)
            }
            0x04.toByte() -> {
                val cameraInfo = target as CameraInfoInternal
                // Follows the same null rule as the removal branch; observeForever registers the
                // observer with no lifecycle owner, so it stays registered until something removes
                // it.
                val observer = argument as ForeverObserver?
                cameraInfo.q().observeForever(observer!!)
            }
            0x05.toByte() -> {
                val repository = target as CameraRepository
                val cameraInternal = argument as CameraInternal?
                synchronized(repository.a) {
                    // Runs under the lock on repository.a, so the removal and the emptiness check
                    // form one step; removing a camera that is not in c leaves c unchanged.
                    repository.c.remove(cameraInternal)
                    if (repository.c.isEmpty()) {
                        // Runs only when c is empty after the removal: e.a is called with null
                        // first, and only then are e and d cleared, so this call has to come
                        // before the nulling.
                        repository.e.a(null)
                        repository.e = null
                        repository.d = null
                    }
                }
            }
            0x06.toByte() -> {
                val consumer = target as Consumer<CameraState>
                val cameraState = argument as CameraState
                consumer.accept(cameraState)
            }
            0x07.toByte() -> {
                val cameraX = target as CameraX
                val shutdownCompleter = argument as CallbackToFutureAdapter.Completer<Void>?
                cameraX.g.shutdown()
                if (cameraX.f != null) {
                    val cameraExecutor: Executor = cameraX.d
                    if (cameraExecutor is CameraExecutor) {
                        val lock: Any = cameraExecutor.e
                        // The isShutdown check and the shutdown call both happen under the
                        // executor's e lock, so code holding the same lock cannot interleave
                        // between them.
                        synchronized(lock) {
                            if (!cameraExecutor.f.isShutdown()) {
                                cameraExecutor.f.shutdown()
                            }
                        }
                    }
                    // Runs only after the executor step; when f is null, both this call and the
                    // executor step are skipped.
                    cameraX.f.quit()
                }
                // Reached only after every shutdown step returns, so a null completer throws here
                // after the shutdown work is already done.
                shutdownCompleter!!.a(null)
            }
            0x08.toByte() -> {
                val listener = target as Request.Listener
                val request = argument as Request
                listener.G(request)
            }
            0x09.toByte() -> {
                val activity = target as FragmentActivity
                val dispatcher: OnBackPressedDispatcher = argument as OnBackPressedDispatcher
                // Adds a new forwarder, built from the dispatcher and the activity with selector
                // 0, to the activity's lifecycle; each run adds another one.
                activity.lifecycle.a(
                    LifecycleEventForwarder(
                        dispatcher,
                        activity,
                        0x00.toByte()
                    )
                )
            }
            0x0a.toByte() -> {
                val receiver = target as ConnectivityBroadcastReceiver
                // The list, which may be null, is passed unchanged to success on f.
                val connectivityTypes = argument as ArrayList<*>?
                receiver.f.success(connectivityTypes)
            }
            0x0b.toByte() -> {
                val observable = target as ConstantObservable<Any?>
                val observer = argument as Observable.Observer<Any?>
                try {
                    // The value from observable.a.get() goes to observer.a; ExecutionException and
                    // InterruptedException are routed to onError instead, and any other exception
                    // escapes run.
                    observer.a(observable.a.get())
                } catch (e: ExecutionException) {
                    observer.onError(e)
                } catch (e: InterruptedException) {
                    observer.onError(e)
                }
            }
            0x0c.toByte() -> {
                val crashlyticsCore = target as CrashlyticsCore
                // Both Crashlytics branches call static helpers on CrashlyticsCore with the
                // instance and the nullable argument: d takes the string and c takes the
                // throwable.
                val breadcrumb = argument as String?
                CrashlyticsCore.d(crashlyticsCore, breadcrumb)
            }
            0x0d.toByte() -> {
                val crashlyticsCore = target as CrashlyticsCore
                val ex = argument as Throwable?
                CrashlyticsCore.c(crashlyticsCore, ex)
            }
            0x0e.toByte() -> {
                val controller = target as CreateDigitalCredentialController
                val response = argument as CreateCredentialResponse
                // The response goes to onResult on whatever d() returns when this runs, while the
                // next two branches read a callback field instead.
                controller.d().onResult(response)
            }
            0x0f.toByte() -> {
                val controller = target as CreatePasswordCredentialController
                val response = argument as CreateCredentialResponse
                controller.callback.onResult(response)
            }
            0x10.toByte() -> {
                val controller = target as CreatePublicKeyCredentialController
                val response = argument as CreateCredentialResponse
                controller.callback.onResult(response)
            }
            0x11.toByte() -> {
                val controller = target as CredentialProviderBeginSignInController
                val response = argument as GetCredentialResponse
                controller.e().onResult(response)
            }
            0x12.toByte() -> {
                val controller = target as CredentialProviderBeginSignInController
                // The exception is held in a Ref.ObjectRef whose element is read only when this
                // runs, so onError receives whatever element holds at that moment, including an
                // assignment made after posting.
                val errorRef: Ref.ObjectRef<GetCredentialException> = argument as Ref.ObjectRef<GetCredentialException>
                controller.e().onError(errorRef.element)
            }
            0x13.toByte() -> {
                val controller = target as CredentialProviderBeginSignInController
                // This branch takes the exception directly, not through a Ref as the branch above
                // does.
                val exception =
                    argument as GetCredentialUnknownException
                controller.e().onError(exception)
            }
            0x14.toByte() -> {
                val callback = target as CredentialManagerCallback<Any?, Any>
                // Accepts any callback and any non-null argument; a null argument fails the as Any
                // cast before onError is called.
                callback.onError(argument as Any)
            }
            0x15.toByte() -> {
                val controller = target as CredentialProviderCreatePasswordController
                val response = argument as CreatePasswordResponse
                controller.callback.onResult(response)
            }
            0x16.toByte() -> {
                val controller = target as CredentialProviderCreatePasswordController
                val exception = argument as CreateCredentialException
                controller.callback.onError(exception)
            }
            0x17.toByte() -> {
                val controller = target as CredentialProviderCreatePublicKeyCredentialController
                val response = argument as CreatePublicKeyCredentialResponse
                controller.callback.onResult(response)
            }
            0x18.toByte() -> {
                val controller = target as CredentialProviderGetSignInIntentController
                // Reads element at run time, as the Ref-based begin-sign-in branch does, but sends
                // it through f() instead of e().
                val errorRef: Ref.ObjectRef<GetCredentialException> = argument as Ref.ObjectRef<GetCredentialException>
                controller.f().onError(errorRef.element)
            }
            0x19.toByte() -> {
                val controller = target as CredentialProviderGetSignInIntentController
                val response = argument as GetCredentialResponse
                controller.f().onResult(response)
            }
            0x1a.toByte() -> {
                val controller = target as CredentialProviderGetSignInIntentController
                val exception = argument as GetCredentialUnknownException
                controller.f().onError(exception)
            }
            0x1b.toByte() -> {
                val controller = target as CredentialProviderGetSignInIntentController
                val exception =
                    argument as GetCredentialUnsupportedException
                controller.f().onError(exception)
            }
            0x1c.toByte() -> {
                val controller = target as DefaultSpecialEffectsController
                val operation = argument as SpecialEffectsController.Operation
                controller.a(operation)
            }
            else -> {
                // Reached through 0x1d from the second constructor and through every byte not
                // listed, such as 0x1e or -1; both values may be null here.
                val boundsView = target as View?
                val eventBounds = argument as Rect?
                FragmentTransitionImpl.g(boundsView, eventBounds)
            }
        }
    }
}
