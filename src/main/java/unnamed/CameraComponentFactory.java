/*
 * Implements a Kotlin no-argument function whose invoke builds one of two camera objects, chosen
 * by which constructor ran. The constructor taking an adapter and a repository sets variant 0,
 * which builds a Dagger app component; the constructor taking a provider and a DurationNs sets
 * variant 1, which creates a CameraPipe. Both paths wrap construction in an Android trace section
 * and time it with SystemClock. The fields factory and dependency are typed Object and are cast
 * back in invoke according to variant, so the pairing made by each constructor has to stay intact.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.os.Trace;

import androidx.camera.camera2.adapter.CameraCoordinatorAdapter;
import androidx.camera.camera2.adapter.CameraFactoryAdapter;
import androidx.camera.camera2.adapter.CameraFactoryProvider;
import androidx.camera.camera2.config.CameraAppComponent;
import androidx.camera.camera2.config.CameraAppConfig;
import androidx.camera.camera2.config.DaggerCameraAppComponent;
import androidx.camera.camera2.impl.CameraInteropStateCallbackRepository;
import androidx.camera.camera2.pipe.CameraPipe;
import androidx.camera.camera2.pipe.CameraPipeImpl;
import androidx.camera.camera2.pipe.CameraPipeKt;
import androidx.camera.camera2.pipe.core.DurationNs;
import androidx.camera.core.CameraXConfig;
import androidx.camera.core.Logger;
import androidx.camera.core.impl.CameraThreadConfig;
import androidx.camera.core.impl.utils.ContextUtil;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;

import java.util.Arrays;
import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function0;

/**
 * Lazily builds either the camera app component (variant 0) or the CameraPipe instance.
 */
public final class CameraComponentFactory
implements Function0 {
    /**
     * Set to 0 or 1 by the constructors, but invoke sends every non-zero value down the CameraPipe
     * path.
     */
    public final byte variant;
    public final Context context;
    public final CameraThreadConfig threadConfig;
    /**
     * Holds a CameraFactoryAdapter for variant 0 and a CameraFactoryProvider for variant 1.
     */
    public final Object factory;
    /**
     * Holds the CameraInteropStateCallbackRepository for variant 0 and the DurationNs for variant
     * 1.
     */
    public final Object dependency;

    public CameraComponentFactory(Context context, CameraThreadConfig cameraThreadConfig, CameraFactoryAdapter cameraFactoryAdapter, CameraInteropStateCallbackRepository repository) {
        this.variant = 0;
        this.context = context;
        this.threadConfig = cameraThreadConfig;
        this.factory = cameraFactoryAdapter;
        this.dependency = repository;
    }

    public CameraComponentFactory(CameraFactoryProvider cameraFactoryProvider, Context context, CameraThreadConfig cameraThreadConfig, DurationNs durationNs) {
        this.variant = 1;
        this.factory = cameraFactoryProvider;
        this.context = context;
        this.threadConfig = cameraThreadConfig;
        this.dependency = durationNs;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            default: {
                CameraFactoryProvider provider = (CameraFactoryProvider)this.factory;
                DurationNs durationNs = (DurationNs)this.dependency;
                CameraPipeImpl cameraPipe;
                // The try/finally calls Trace.endSection even if pipe creation throws, so
                // beginSection and endSection stay paired on this thread.
                try {
                    Trace.beginSection("Create CameraPipe");
                    long start = SystemClock.elapsedRealtimeNanos();
                    Context applicationContext = ContextUtil.b(this.context);
                    Executor executor = CameraXExecutors.f(this.threadConfig.b());
                    CameraPipe.ThreadConfig pipeThreadConfig = new CameraPipe.ThreadConfig(executor, 119);
                    CameraInteropStateCallbackRepository repository = provider.a;
                    // The interop config combines the provider's repository fields a and b with
                    // the DurationNs given at construction.
                    CameraPipe.CameraInteropConfig interopConfig = new CameraPipe.CameraInteropConfig(repository.a, repository.b, durationNs);
                    cameraPipe = CameraPipeKt.a(new CameraPipe.Config(applicationContext, pipeThreadConfig, interopConfig));
                    // Timing is only computed when Logger.e accepts the "CXCP" tag. Dividing
                    // nanoseconds by 1,000,000 gives milliseconds, so 2,500,000 ns becomes 2.5 and
                    // formats as "2.500 ms".
                    if (Logger.e("CXCP")) {
                        // The elapsed-time message is built but not logged.
                        double elapsedMs = (double)(SystemClock.elapsedRealtimeNanos() - start) / 1000000.0;
                        String.format(null, "%.3f ms", Arrays.copyOf(new Object[]{elapsedMs}, 1));
                    }
                }
                finally {
                    Trace.endSection();
                }
                return cameraPipe;
            }
            case 0: 
        }
        // Variant 0 path, reached by falling out of the switch from case 0.
        CameraFactoryAdapter adapter = (CameraFactoryAdapter)this.factory;
        CameraInteropStateCallbackRepository repository = (CameraInteropStateCallbackRepository)this.dependency;
        Trace.beginSection("CameraFactoryAdapter#appComponent");
        long start = SystemClock.elapsedRealtimeNanos();
        CameraAppComponent.Builder builder = DaggerCameraAppComponent.a();
        // The CameraPipe for the app config comes from the adapter's field a via getValue(). The
        // coordinator is the adapter's field e and the CameraXConfig is its field d.
        CameraPipe cameraPipe = (CameraPipe)adapter.a.getValue();
        CameraCoordinatorAdapter coordinator = adapter.e;
        CameraXConfig cameraXConfig = adapter.d;
        // The builder receives a single CameraAppConfig holding the context, thread config, pipe,
        // repository, coordinator and CameraX config before build() is called.
        builder.a(new CameraAppConfig(this.context, this.threadConfig, cameraPipe, repository, coordinator, cameraXConfig));
        CameraAppComponent cameraAppComponent = builder.build();
        // Same millisecond conversion as the pipe path; it runs only when the "CXCP" tag is
        // enabled.
        if (Logger.e("CXCP")) {
            // The elapsed-time message is built but not logged.
            double elapsedMs = (double)(SystemClock.elapsedRealtimeNanos() - start) / 1000000.0;
            String.format(null, "%.3f ms", Arrays.copyOf(new Object[]{elapsedMs}, 1));
        }
        Trace.endSection();
        return cameraAppComponent;
    }
}
