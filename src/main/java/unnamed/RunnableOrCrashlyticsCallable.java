package unnamed;

import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;

import java.util.concurrent.Callable;

public final class RunnableOrCrashlyticsCallable implements Callable {
    public final byte tag;
    public final Object target;

    public RunnableOrCrashlyticsCallable(Object obj, byte b) {
        this.tag = b;
        this.target = obj;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.tag) {
            case 0:
                ((Runnable) this.target).run();
                return null;
            case 1:
                ((Runnable) this.target).run();
                return null;
            default:
                return CrashlyticsCore.b((CrashlyticsCore) this.target);
        }
    }
}
