/*
 * Runnable that holds up to four arguments and uses a kind byte to pick one of nine deferred
 * actions. Kinds 0 and 1 forward a camera capture completion or failure to a wrapped callback.
 * Kind 2 schedules a data-transport event on its backend, and kinds 3 and 4 switch a surface
 * processor's dynamic range and complete a future. Kinds 5 to 7 call Crashlytics plugin or
 * user-metadata helpers, and the default saves a network plan and posts the outcome to the UI
 * thread. Each case casts the slots back to the types it expects, so the kind and the argument
 * order used at construction must match.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;

import androidx.camera.camera2.adapter.CameraUseCaseAdapter;
import androidx.camera.core.DynamicRange;
import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.tordetra.tordetra_app.channel.VpnChannel;
import com.tordetra.tordetra_app.vpn.networkplan.NetworkPlan;
import com.tordetra.tordetra_app.vpn.networkplan.NetworkPlanStore;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin;
import io.flutter.plugins.firebase.crashlytics.generated.RecordErrorRequest;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import kotlin.Result;
import kotlin.jvm.functions.Function1;

public final class CompositeTaskRunnable implements Runnable {
    /**
     * Values 0 through 7 select a specific case in run; any other value falls through to the
     * network-plan save.
     */
    public final byte kind;
    /**
     * The four slots hold differently typed arguments for each kind; the cast order in each case
     * defines the layout.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public CompositeTaskRunnable(Object first, Object second, Object third, Object fourth, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 0 replays a capture-completed event on the container's wrapped callback,
            // keeping the original session, request and result.
            case 0: {
                CameraUseCaseAdapter.CaptureCallbackContainer container = (CameraUseCaseAdapter.CaptureCallbackContainer) this.first;
                CameraCaptureSession session = (CameraCaptureSession) this.second;
                CaptureRequest request = (CaptureRequest) this.third;
                TotalCaptureResult totalCaptureResult = (TotalCaptureResult) this.fourth;
                container.a.onCaptureCompleted(session, request, totalCaptureResult);
                return;
            }
            // Kind 1 routes the same way as kind 0, but for a capture failure.
            case 1: {
                CameraUseCaseAdapter.CaptureCallbackContainer container = (CameraUseCaseAdapter.CaptureCallbackContainer) this.first;
                CameraCaptureSession session = (CameraCaptureSession) this.second;
                CaptureRequest request = (CaptureRequest) this.third;
                CaptureFailure failure = (CaptureFailure) this.fourth;
                container.a.onCaptureFailed(session, request, failure);
                return;
            }
            // Kind 2 looks up the transport backend, lets it decorate the event, queues the event,
            // and reports the outcome through the schedule callback.
            case 2: {
                DefaultScheduler scheduler = (DefaultScheduler) this.first;
                TransportContext transportContext = (TransportContext) this.second;
                TransportScheduleCallback callback = (TransportScheduleCallback) this.third;
                EventInternal event = (EventInternal) this.fourth;
                Logger logger = DefaultScheduler.f;
                try {
                    // The backend is looked up by the context's backend name; null means nothing
                    // is registered under that name.
                    TransportBackend backend = scheduler.c.a(transportContext.b());
                    // A missing backend is reported to the callback as an IllegalArgumentException
                    // rather than thrown, so the caller learns of it through the callback.
                    if (backend == null) {
                        String message = "Transport backend '" + transportContext.b() + "' is not registered";
                        logger.warning(message);
                        callback.a(new IllegalArgumentException(message));
                    } else {
                        // The critical-section task is given the decorated event, not the original
                        // one, and the callback then receives null to signal success.
                        EventInternal decoratedEvent = backend.b(event);
                        scheduler.e.b(new CriticalSectionTask(scheduler, transportContext, decoratedEvent, (byte) 1));
                        callback.a(null);
                    }
                } catch (Exception exception) {
                    logger.warning("Error scheduling event " + exception.getMessage());
                    callback.a(exception);
                }
                return;
            }
            // Kind 3 applies the dynamic range and completes the future with null; a
            // RuntimeException fails the future instead of propagating out of run.
            case 3: {
                DefaultSurfaceProcessor processor = (DefaultSurfaceProcessor) this.first;
                DynamicRange dynamicRange = (DynamicRange) this.second;
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) this.fourth;
                try {
                    processor.a.e(dynamicRange);
                    completer.a(null);
                } catch (RuntimeException exception) {
                    completer.c(exception);
                }
                return;
            }
            // Kind 4 follows the same steps as kind 3, for the dual-surface processor.
            case 4: {
                DualSurfaceProcessor processor = (DualSurfaceProcessor) this.first;
                DynamicRange dynamicRange = (DynamicRange) this.second;
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) this.fourth;
                try {
                    processor.a.e(dynamicRange);
                    completer.a(null);
                } catch (RuntimeException exception) {
                    completer.c(exception);
                }
                return;
            }
            // Kinds 5 through 7 pass their slots to static helpers in the order each helper's
            // parameters expect.
            case 5:
                FlutterFirebaseCrashlyticsPlugin.h((String) this.first, (String) this.second, (Function1) this.third, (FlutterFirebaseCrashlyticsPlugin) this.fourth);
                return;
            case 6:
                FlutterFirebaseCrashlyticsPlugin.l((RecordErrorRequest) this.first, (FlutterFirebaseCrashlyticsPlugin) this.second, (Function1) this.third, (Handler) this.fourth);
                return;
            case 7:
                UserMetadata.b((UserMetadata) this.first, (String) this.second, (Map) this.third, (List) this.fourth);
                return;
            // The default kind saves the network plan on the current thread, then posts the
            // outcome to the method-channel result on the activity's UI thread.
            default: {
                VpnChannel vpnChannel = (VpnChannel) this.first;
                Context context = (Context) this.second;
                NetworkPlan networkPlan = (NetworkPlan) this.third;
                MethodChannel.Result result = (MethodChannel.Result) this.fourth;
                Object saveResult;
                // Wrapping the save in a Kotlin Result turns a throwing save into a failure value
                // instead of an exception.
                try {
                    saveResult = Result.constructor_impl(NetworkPlanStore.save(context, networkPlan));
                } catch (Throwable throwable) {
                    saveResult = ResultHelper.createFailure(throwable);
                }
                // A save that threw is reported as FAILED.
                NetworkPlanStore.WriteOutcome failedOutcome = NetworkPlanStore.WriteOutcome.FAILED;
                // A successful Result holds the WriteOutcome itself, so it can be cast directly.
                NetworkPlanStore.WriteOutcome writeOutcome = (NetworkPlanStore.WriteOutcome) (Result.isFailure_impl(saveResult) ? failedOutcome : saveResult);
                // The reply to the method channel is sent from the UI thread through a kind 9
                // PairedCallbackRunnable.
                vpnChannel.activity.runOnUiThread(new PairedCallbackRunnable(result, writeOutcome, (byte) 9));
                return;
            }
        }
    }

    /**
     * Fixes kind 3 for a default surface processor and stores the completer in the fourth slot,
     * matching the cast order in run.
     */
    public CompositeTaskRunnable(DefaultSurfaceProcessor defaultSurfaceProcessor, DynamicRange dynamicRange, CallbackToFutureAdapter.Completer completer) {
        this.kind = (byte) 3;
        Map map = Collections.EMPTY_MAP;
        this.first = defaultSurfaceProcessor;
        this.second = dynamicRange;
        this.third = map;
        this.fourth = completer;
    }

    /**
     * Fixes kind 4 for a dual-surface processor, with the same slot layout as the kind 3
     * constructor.
     */
    public CompositeTaskRunnable(DualSurfaceProcessor dualSurfaceProcessor, DynamicRange dynamicRange, CallbackToFutureAdapter.Completer completer) {
        this.kind = (byte) 4;
        Map map = Collections.EMPTY_MAP;
        this.first = dualSurfaceProcessor;
        this.second = dynamicRange;
        this.third = map;
        this.fourth = completer;
    }
}
