/*
 * Each instance routes callbacks from camera, futures, Firebase, Gson, Play services and Flutter
 * key-event APIs to one stored target, picking the branch by its kind byte. Every interface method
 * casts target to the type it needs and forwards the call. Methods with one path ignore kind;
 * apply_2, attachCompleter, construct, then and onSuccess switch on it. The creator must pair each
 * kind with a target of the matching type, or a ClassCastException is thrown when the callback
 * fires. In attachCompleter, kind 2 builds nested dispatchers of kind 1 for the camera repository,
 * so those two branches work together.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Range;

import androidx.arch.core.util.Function;
import androidx.camera.core.CameraX;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.RotationProvider;
import androidx.camera.core.SettableImageProxy;
import androidx.camera.core.ZoomState;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.CameraRepository;
import androidx.camera.core.impl.LiveDataObservable;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.core.impl.utils.futures.AsyncFunction;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.core.internal.ImmutableZoomState;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.crashlytics.CrashlyticsRegistrar;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;
import com.google.gson.internal.reflect.ReflectionHelper;

import io.flutter.embedding.android.KeyboardManager;
import io.flutter.embedding.engine.systemchannels.KeyEventChannel;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.firebase.crashlytics.ElfBuildIdReader;
import io.flutter.plugins.googlesignin.GoogleSignInPlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.concurrent.Callable;

import kotlin.Unit;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.JobSupport;

public final class CallbackDispatcher implements
        Function,
        CallbackToFutureAdapter.Resolver,
        ObjectConstructor,
        Deferred.DeferredHandler,
        ComponentFactory,
        Continuation,
        OnSuccessListener,
        ElfBuildIdReader.StreamSource,
        ImageCapture.ScreenFlashListener,
        ImageAnalysis.Analyzer,
        KeyEventChannel.EventResponseHandler,
        BasicMessageChannel.Reply,
        AsyncFunction {
    /**
     * Picks the branch in the methods that switch; a value no case names falls to that method's
     * default branch.
     */
    public final byte kind;
    /**
     * The one object every callback forwards to; its required runtime type depends on the method
     * called and, where it switches, on kind.
     */
    public final Object target;

    public CallbackDispatcher(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Ignores kind: target must be a CallbackAdapter, and each frame goes straight to its
     * onImageProxy.
     */
    @Override
    public void analyze(SettableImageProxy imageProxy) {
        CallbackAdapter callbackAdapter = (CallbackAdapter) target;
        callbackAdapter.onImageProxy(imageProxy);
    }

    /**
     * Kind 0 expects a Range<Float> target and a ZoomState argument, and builds an
     * ImmutableZoomState from the c() value, the range bounds and a linear position; any other
     * kind hands obj to a VoidResultCallback target.
     */
    @Override
    public Object apply_2(Object obj) {
        switch (kind) {
            case 0:
                Range<Float> zoomRange = (Range<Float>) target;
                ZoomState ratioZoomState = (ZoomState) obj;

                float currentZoomRatio = ratioZoomState.c();
                float maxZoomRatio = zoomRange.getUpper();
                float minZoomRatio = zoomRange.getLower();

                float currentZoomRatio2 = ratioZoomState.c();
                float minZoomRatio2 = zoomRange.getLower();
                float maxZoomRatio2 = zoomRange.getUpper();
                // Equal bounds give 0 before ratioToLinear runs, because its denominator would be
                // zero; the exact-bound tests pin the ends to 1 at the upper bound and 0 at the
                // lower one.
                float linearZoom = maxZoomRatio2 == minZoomRatio2 ? 0f :
                            currentZoomRatio2 == maxZoomRatio2 ? 1f :
                                    currentZoomRatio2 == minZoomRatio2 ? 0f : (ratioToLinear(currentZoomRatio2, minZoomRatio2, maxZoomRatio2));

                return ImmutableZoomState.e(
                    currentZoomRatio,
                    maxZoomRatio,
                    minZoomRatio,
                    linearZoom
                );
            default:
                // The result is cast to Void, so the callback has to return null; any other value
                // throws ClassCastException.
                return (Void) ((VoidResultCallback) target)
                        .invoke(obj);
        }
    }

    // Maps a zoom ratio into [0, 1] on the reciprocal scale between the min and max ratios.
    private static float ratioToLinear(float f, float f2, float f3) {
        // With min 1 and max 4, ratio 2 gives (0.5 - 1) / (0.25 - 1) = 0.667, so on this
        // reciprocal scale the middle ratio lies past the halfway point.
        float linearDenominator = 1 / f2;
        float linearRange = (1 / f3) - linearDenominator;
        return ((1 / f) - linearDenominator) / linearRange;
    }

    /**
     * The returned string is only a debug label for the future; the actual work is storing or
     * wiring up the completer.
     */
    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (kind) {
            case 1:
                // Kind 1 stores the completer in the repository's e under its lock a, the same
                // lock the kind 2 branch holds while creating this future.
                Object mNextCompleterLock = ((CameraRepository) target).a;
                synchronized (mNextCompleterLock) {
                    ((CameraRepository) target).e = completer;
                }
                return "CameraRepository-deinit";
            case 5:
                ((JobSupport) target).M(new MultiFunction(
                        completer,
                        (byte) 2
                ));
                return "Job.asListenableFuture";
            case 2:
                ((CameraX) target).n.g();

                if (((CameraX) target).o.a()) {
                    RotationProvider rotationProvider = (RotationProvider) ((CameraX) target).o.getValue();
                    // Under the provider's own lock it calls disable on b, clears c and resets d
                    // to -1 together, so no other holder of that lock sees a half-reset provider.
                    synchronized (rotationProvider.a) {
                        rotationProvider.b.disable();
                        rotationProvider.c.clear();
                        rotationProvider.d = -1;
                    }
                }

                CameraRepository cameraRepository = ((CameraX) target).a;
                Object mNextReleaseInternalLock = cameraRepository.a;
                ListenableFuture<Void> deinit;
                synchronized (mNextReleaseInternalLock) {
                    // With no cameras left, it reuses an existing d future or takes the one from
                    // Futures.g(null).
                    if (cameraRepository.b.isEmpty()) {
                        // All cameras have been released so that we can deinit
                        deinit = cameraRepository.d != null ? cameraRepository.d :
                                    Futures.g(null);
                    } else {
                        /* Still have cameras, need to release those first before deiniting. */
                        if (cameraRepository.d == null) {
                            // d is created only when null, so repeated shutdowns share one future,
                            // and the kind 1 dispatcher stores its completer in the repository.
                            cameraRepository.d = CallbackToFutureAdapter.a(
                                    new CallbackDispatcher(cameraRepository, (byte) 1));
                        }
                        deinit = cameraRepository.d;
                        // Cameras are copied into c before b is emptied, so the ones still being
                        // released stay tracked.
                        cameraRepository.c.addAll(
                                cameraRepository.b.values());
                        for (final CameraInternal camera : (Collection<CameraInternal>) cameraRepository.b.values()) {
                            camera.release().b(new CallbackDispatchRunnable(
                                    cameraRepository,
                                    camera,
                                    (byte) 5
                            ), CameraXExecutors.a());
                        }
                        // b is cleared only after the loop, because clearing it while iterating
                        // its values view would break the iteration.
                        cameraRepository.b.clear();
                    }
                }

                // A kind 7 runnable holding the CameraX and this completer is passed with
                // CameraX's executor d to deinit.b, linking shutdown to the repository drain.
                deinit.b(new CallbackDispatchRunnable(
                        (CameraX) target,
                        completer,
                        (byte) 7
                ), ((CameraX) target).d);
                return "CameraX shutdownInternal";
            default:
                // Any other kind expects a LiveDataObservable target: a kind 21
                // FutureResultCallback runs on CameraXExecutors.d(), and the label carries the
                // target and uptime, so each call gets its own label.
                CameraXExecutors.d().execute(new FutureResultCallback(
                        (LiveDataObservable) target,
                        completer,
                        (byte) 21
                ));
                return target + " [fetch@" + SystemClock.uptimeMillis() + "]";
        }
    }

    /**
     * Ignores kind and passes the registrar and container to CrashlyticsRegistrar.a.
     */
    @Override
    public Object create(ComponentContainer componentContainer) {
        return CrashlyticsRegistrar.a((CrashlyticsRegistrar) target, componentContainer);
    }

    /**
     * Kind 3 expects a Class target and allocates it through UnsafeAllocator; any other kind
     * expects a Constructor with no parameters.
     */
    @Override
    public Object construct() {
        switch (kind) {
            case 3:
                Class<?> cls = (Class<?>) target;
                try {
                    return UnsafeAllocator.a.a(cls);
                } catch (Exception e) {
                    throw new RuntimeException(
                            "Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
                }
            default:
                Constructor<?> noArgConstructor = (Constructor<?>) target;
                Object instance = null;
                try {
                    // A null argument array is accepted by Constructor.newInstance when the
                    // constructor takes no parameters.
                    instance = noArgConstructor.newInstance((Object[]) null);
                } catch (InstantiationException e) {
                    AndroidCompatHelper.throwRuntime(
                            "Failed to invoke constructor '",
                            ReflectionHelper.b(noArgConstructor),
                            "' with no args",
                            e
                    );
                } catch (InvocationTargetException e) {
                    String message = "Failed to invoke constructor '" + ReflectionHelper.b(noArgConstructor) + "' with no args";
                    // The cause is passed on instead of the InvocationTargetException, so the
                    // report shows what the constructor itself threw.
                    Throwable cause = e.getCause();
                    AssertionHelper.fail(message, cause);
                } catch (IllegalAccessException e) {
                    String message_ = "Unexpected " + IllegalAccessException.class.getSimpleName() + " occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.";
                    AssertionHelper.fail(message_, e);
                }
                // instance is still null only if a failure handler returned without throwing.
                return instance;
        }
    }

    @Override
    public void handle(Provider provider) {
        // Ignores kind and passes the proxy and provider to
        // CrashlyticsNativeComponentDeferredProxy.b.
        CrashlyticsNativeComponentDeferredProxy proxy = ((CrashlyticsNativeComponentDeferredProxy) target);
        CrashlyticsNativeComponentDeferredProxy.b(proxy, provider);
    }

    @Override
    public void g() {
        // Passes Unit.INSTANCE to c0 on the CompletableDeferred target.
        CompletableDeferred<Unit> completableDeferred = (CompletableDeferred<Unit>) target;
        completableDeferred.c0(Unit.INSTANCE);
    }

    /**
     * Passes the framework's handled flag straight to the key-event callback target.
     */
    @Override
    public void onFrameworkResponse(boolean handled) {
        ((KeyboardManager.Responder.OnKeyEventHandledCallback) target).onKeyEventHandled(handled);
    }

    @Override
    public InputStream open() throws FileNotFoundException {
        ElfBuildIdReader.Companion companion = null;
        return companion.a((File) target);
    }

    @Override
    public void reply(Object obj) {
        // Since this class is itself an EventResponseHandler, target can be another
        // CallbackDispatcher; the handler and raw reply go to KeyEventChannel.a.
        KeyEventChannel.EventResponseHandler handler =
                (KeyEventChannel.EventResponseHandler) target;
        KeyEventChannel.a(handler, obj);
    }

    @Override
    public Object then(Task task) throws Exception {
        // Kind 8 expects a Callable target for CrashlyticsWorker.b; any other kind expects a
        // Runnable for CrashlyticsWorker.a, each given the finished task.
        switch (kind) {
            case 8:
                Callable<Void> callable = (Callable<Void>) target;
                return CrashlyticsWorker.b(callable, task);
            default:
                Runnable runnable = (Runnable) target;
                return CrashlyticsWorker.a(runnable, task);
        }
    }

    @Override
    public ListenableFuture apply(Object obj) {
        // Ignores kind; the MultiFunction result is cast to ListenableFuture, so it must return
        // one.
        MultiFunction lambda = ((MultiFunction) target);
        return (ListenableFuture) lambda.invoke(obj);
    }

    @Override
    public void onSuccess(Object o) {
        // Kinds 15 to 17 go to the credential provider helpers, 10 to 14 and 20 to plain
        // callbacks, and 21 and 22 to the sign-in delegate; any other kind needs a
        // GoogleSignInAuthCallback target.
        switch (kind) {
            case 15:
                CredentialProviderPlayServicesImpl.$r8$lambda$wNyRQU4FRR3qZkFIXqBcIQRWXcc((CredentialResultHandlerK) target, o);
                return;
            case 16:
                CredentialProviderPlayServicesImpl.$r8$lambda$wBiSTxUbOhG0ep8ucfM6ivfiSz8((CredentialResultHandlerM) target, o);
                return;
            case 17:
                CredentialProviderPlayServicesImpl.$r8$lambda$NQbSk4pvJcM237tlhW3qXRMIF0Y((CredentialResultHandlerN) target, o);
                return;
            // Kinds 10, 11, 12 and 14 act the same here, so any of them works with a
            // ResultCallback target.
            case 10:
                ((ResultCallback) target)
                        .invoke(o);
                return;
            case 11:
                ((ResultCallback) target)
                        .invoke(o);
                return;
            case 12:
                ((ResultCallback) target)
                        .invoke(o);
                return;
            case 20:
                ((CredentialCallback) target)
                        .invoke(o);
                return;
            case 14:
                ((ResultCallback) target)
                        .invoke(o);
                return;
            case 13:
                ((VoidResultCallback) target)
                        .invoke(o);
                return;
            case 21:
                GoogleSignInPlugin.Delegate.d((SignInResultHandler) target, o);
                return;
            case 22:
                GoogleSignInPlugin.Delegate.f((SignInResultHandler) target, o);
                return;
            default:
                GoogleSignInPlugin.Delegate.h((GoogleSignInAuthCallback) target, o);
                return;
        }
    }
}
