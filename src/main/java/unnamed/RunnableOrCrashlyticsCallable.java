/*
 * Adapts either a Runnable or a CrashlyticsCore operation to Callable, with the tag deciding
 * which.
 */
package unnamed;

import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;

import java.util.concurrent.Callable;

public final class RunnableOrCrashlyticsCallable implements Callable {
    public final byte tag;
    public final Object target;

    public RunnableOrCrashlyticsCallable(Object target, byte tag) {
        this.tag = tag;
        this.target = target;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Tags 0 and 1 both run target as a Runnable and return null, while any other tag returns
        // the result of CrashlyticsCore.b. A target of the wrong type for its tag fails its cast
        // with ClassCastException.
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
