package unnamed

import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.view.View
import androidx.activity.ComponentActivity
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
import androidx.credentials.playservices.controllers.CredentialProviderController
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
    @JvmField val target: Any?
    @JvmField val argument: Any?
    @JvmField val kind: Byte

    constructor(target: Any?, argument: Any?, kind: Byte) {
        this.target = target
        this.argument = argument
        this.kind = kind
    }

    constructor(impl: FragmentTransitionImpl, view: View?, rect: Rect?) {
        target = view
        argument = rect
        kind = 0x1d
    }

    override fun run() {
        when (kind) {
            0x00.toByte() -> {
                val handler = target as Any as BarcodeHandler
                val barcodesData = argument as Map<String, Any?>?
                val eventSink1 = handler.e
                eventSink1?.success(barcodesData)
            }
            0x01.toByte() -> {
                val handler = target as Any as BarcodeHandler
                val errorDetails = argument as String?
                val eventSink1 = handler.e
                eventSink1?.error("MOBILE_SCANNER_BARCODE_ERROR", errorDetails, null)
            }
            0x02.toByte() -> {
                val captureCallbackContainer = target as CameraUseCaseAdapter.CaptureCallbackContainer
                val session = argument as CameraCaptureSession
                captureCallbackContainer.a.onCaptureSequenceAborted(session, -1)
            }
            0x03.toByte() -> {
                val camera = target as Any as CameraInternal
                val observer = argument as Any as Observer<Any?>?
                camera.p().q().removeObserver(observer!!)
            }
            0x04.toByte() -> {
                val attachedCamera = target as Any as CameraInfoInternal
                val observer = argument as Any as ForeverObserver?
                attachedCamera.q().observeForever(observer!!)
            }
            0x05.toByte() -> {
                val repository = target as Any as CameraRepository
                val cameraInternal = argument as CameraInternal?
                synchronized(repository.a) {
                    repository.c.remove(cameraInternal)
                    if (repository.c.isEmpty()) {
                        repository.e.a(null)
                        repository.e = null
                        repository.d = null
                    }
                }
            }
            0x06.toByte() -> {
                val consumer = target as Any as Consumer<CameraState>
                val cameraState = argument as Any as CameraState
                consumer.accept(cameraState)
            }
            0x07.toByte() -> {
                val cameraX = target as Any as CameraX
                val mSurfaceCompleter = argument as Any as CallbackToFutureAdapter.Completer<Void>?
                val s: Any? = CameraX.s
                cameraX.g.shutdown()
                if (cameraX.f != null) {
                    val cameraExecutor: Executor = cameraX.d
                    if (cameraExecutor is CameraExecutor) {
                        val lock: Any = cameraExecutor.e
                        synchronized(lock) {
                            if (!cameraExecutor.f.isShutdown()) {
                                cameraExecutor.f.shutdown()
                            }
                        }
                    }
                    cameraX.f.quit()
                }
                mSurfaceCompleter!!.a(null)
            }
            0x08.toByte() -> {
                val listener = target as Any as Request.Listener
                val macroName = argument as Any as Request
                listener.G(macroName)
            }
            0x09.toByte() -> {
                val eventStartListener = target as Any as FragmentActivity
                val eventStopListener: OnBackPressedDispatcher = argument as OnBackPressedDispatcher
                val i: Int = ComponentActivity.e
                eventStartListener.lifecycle.a(
                    LifecycleEventForwarder(
                        eventStopListener,
                        eventStartListener,
                        0x00.toByte()
                    )
                )
            }
            0x0a.toByte() -> {
                val receiver = target as Any as ConnectivityBroadcastReceiver
                val listEmitter = argument as ArrayList<*>?
                val i: Int = ConnectivityBroadcastReceiver.i
                receiver.f.success(listEmitter)
            }
            0x0b.toByte() -> {
                val observable = target as ConstantObservable<Any?>
                val observer = argument as Observable.Observer<Any?>
                val b: Int = ConstantObservable.b
                try {
                    observer.a(observable.a.get())
                } catch (e: ExecutionException) {
                    observer.onError(e)
                } catch (e: InterruptedException) {
                    observer.onError(e)
                }
            }
            0x0c.toByte() -> {
                val crashlyticsCore = target as Any as CrashlyticsCore
                val breadcrumb = argument as String?
                CrashlyticsCore.d(crashlyticsCore, breadcrumb)
            }
            0x0d.toByte() -> {
                val crashlyticsCore = target as Any as CrashlyticsCore
                val ex = argument as Throwable?
                CrashlyticsCore.c(crashlyticsCore, ex)
            }
            0x0e.toByte() -> {
                val catalogItem = target as Any as CreateDigitalCredentialController
                val prodPromoItems = argument as Any as CreateCredentialResponse
                val i: Int = CreateDigitalCredentialController.i
                catalogItem.d().onResult(prodPromoItems)
            }
            0x0f.toByte() -> {
                val catalogItem = target as Any as CreatePasswordCredentialController
                val prodPromoItems = argument as Any as CreateCredentialResponse
                catalogItem.callback.onResult(prodPromoItems)
            }
            0x10.toByte() -> {
                val catalogItem = target as Any as CreatePublicKeyCredentialController
                val prodPromoItems = argument as Any as CreateCredentialResponse
                catalogItem.callback.onResult(prodPromoItems)
            }
            0x11.toByte() -> {
                val catalogItem = target as Any as CredentialProviderBeginSignInController
                val prodPromoItems = argument as Any as GetCredentialResponse
                val i: Int = CredentialProviderBeginSignInController.j
                catalogItem.e().onResult(prodPromoItems)
            }
            0x12.toByte() -> {
                val catalogItem = target as Any as CredentialProviderBeginSignInController
                val prodPromoItems: Ref.ObjectRef<GetCredentialException> = argument as Any as Ref.ObjectRef<GetCredentialException>
                val i: Int = CredentialProviderBeginSignInController.j
                catalogItem.e().onError(prodPromoItems.element)
            }
            0x13.toByte() -> {
                val catalogItem = target as Any as CredentialProviderBeginSignInController
                val prodPromoItems =
                    argument as Any as GetCredentialUnknownException
                val i: Int = CredentialProviderBeginSignInController.j
                catalogItem.e().onError(prodPromoItems)
            }
            0x14.toByte() -> {
                val catalogItem = target as Any as CredentialManagerCallback<Any?, Any>
                val d: Int = CredentialProviderController.d
                catalogItem.onError(argument as Any)
            }
            0x15.toByte() -> {
                val catalogItem = target as Any as CredentialProviderCreatePasswordController
                val prodPromoItems = argument as Any as CreatePasswordResponse
                catalogItem.callback.onResult(prodPromoItems)
            }
            0x16.toByte() -> {
                val catalogItem = target as Any as CredentialProviderCreatePasswordController
                val prodPromoItems = argument as Any as CreateCredentialException
                catalogItem.callback.onError(prodPromoItems)
            }
            0x17.toByte() -> {
                val catalogItem = target as Any as CredentialProviderCreatePublicKeyCredentialController
                val prodPromoItems = argument as Any as CreatePublicKeyCredentialResponse
                catalogItem.callback.onResult(prodPromoItems)
            }
            0x18.toByte() -> {
                val catalogItem = target as Any as CredentialProviderGetSignInIntentController
                val prodPromoItems: Ref.ObjectRef<GetCredentialException> = argument as Any as Ref.ObjectRef<GetCredentialException>
                val i: Int = CredentialProviderGetSignInIntentController.j
                catalogItem.f().onError(prodPromoItems.element)
            }
            0x19.toByte() -> {
                val catalogItem = target as Any as CredentialProviderGetSignInIntentController
                val prodPromoItems = argument as Any as GetCredentialResponse
                val i: Int = CredentialProviderGetSignInIntentController.j
                catalogItem.f().onResult(prodPromoItems)
            }
            0x1a.toByte() -> {
                val catalogItem = target as Any as CredentialProviderGetSignInIntentController
                val prodPromoItems = argument as Any as GetCredentialUnknownException
                val i: Int = CredentialProviderGetSignInIntentController.j
                catalogItem.f().onError(prodPromoItems)
            }
            0x1b.toByte() -> {
                val catalogItem = target as Any as CredentialProviderGetSignInIntentController
                val prodPromoItems =
                    argument as Any as GetCredentialUnsupportedException
                val i: Int = CredentialProviderGetSignInIntentController.j
                catalogItem.f().onError(prodPromoItems)
            }
            0x1c.toByte() -> {
                val catalogItem = target as Any as DefaultSpecialEffectsController
                val prodPromoItems = argument as Any as SpecialEffectsController.Operation
                catalogItem.a(prodPromoItems)
            }
            else -> {
                val boundsView = target as View?
                val eventBounds = argument as Rect?
                FragmentTransitionImpl.g(boundsView, eventBounds)
            }
        }
    }
}
