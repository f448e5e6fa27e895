/*
 * Two-argument Kotlin function with two unrelated uses, chosen by variant. Variant 0 switches the
 * torch on a MobileScanner's camera and then calls a completion callback. Any other variant is one
 * step of a fold over an emission's coroutine context: it counts elements that match the
 * SafeCollector's context and rejects emissions that come from a different coroutine.
 */
package unnamed;

import androidx.camera.core.impl.AdapterCameraControl;
import androidx.camera.lifecycle.LifecycleCamera;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;

import dev.steenbakker.mobile_scanner.MobileScanner;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.ChildHandle;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.flow.internal.SafeCollector;
import kotlinx.coroutines.internal.ScopeCoroutine;

public final class FlowEmissionHandler
implements Function2 {
    public final byte variant;
    public final Object target;

    public FlowEmissionHandler(Object target, byte variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        switch (this.variant) {
            default: {
                // Checks that the emission happens in the collector's coroutine context.
                SafeCollector collector = (SafeCollector)this.target;
                // The accumulator n is the running count so far, and object2 is the next element
                // of the emission context.
                int n = (Integer)object;
                CoroutineContext.Element element = (CoroutineContext.Element)object2;
                CoroutineContext.Key key = element.getKey();
                // Looks up the element stored under the same key in the collector's context f.
                CoroutineContext.Element collectElement = collector.f.k(key);
                // For the Job key, identity is not required. The loop walks up from the emitting
                // job through ScopeCoroutine wrappers, reading each wrapper's parent from its
                // child handle, and stops at the collector's job or at the first job that is not a
                // ScopeCoroutine.
                if (key == Job.Key.e) {
                    Job collectJob = (Job)collectElement;
                    Job emissionParent = null;
                    Job job = (Job)element;
                    // Example: an emission inside a scope coroutine whose parent is the collecting
                    // job starts at the ScopeCoroutine, which is neither collectJob nor a
                    // non-scope job, so the loop moves to its parent. That parent equals
                    // collectJob, so the loop stops there and the check passes.
                    while (job != null) {
                        if (job == collectJob || !(job instanceof ScopeCoroutine)) {
                            emissionParent = job;
                            break;
                        }
                        ScopeCoroutine scopeCoroutine = (ScopeCoroutine)job;
                        ChildHandle childHandle = (ChildHandle)UnsafeAccess.a.getObjectVolatile(scopeCoroutine, JobSupport.e_2);
                        job = childHandle != null ? childHandle.getParent() : null;
                    }
                    // Ending at any other job, or at null when the parent chain runs out, means
                    // the emission came from another coroutine.
                    if (emissionParent != collectJob) {
                        throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + emissionParent + ", expected child of " + collectJob + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString());
                    }
                    // A null collector job passes only when the chain also ends at null, and it is
                    // not counted.
                    if (collectJob != null) {
                        ++n;
                    }
                } else if (element != collectElement) {
                    // A mismatched non-Job element sets n to Integer.MIN_VALUE. Later matches only
                    // add to that, so after three more matches n is Integer.MIN_VALUE + 3, which
                    // is still negative.
                    n = Integer.MIN_VALUE;
                } else {
                    ++n;
                }
                return n;
            }
            case 0: 
        }
        MobileScanner scanner = (MobileScanner)this.target;
        boolean enableTorch = (Boolean)object;
        Function0 onDone = (Function0)object2;
        ListenableFuture future = null;
        LifecycleCamera camera = scanner.i;
        // The bound camera is held in scanner field i. When it is null, no torch call is made and
        // onDone runs immediately.
        if (camera != null) {
            future = ((AdapterCameraControl)camera.f()).h(enableTorch);
        }
        if (future == null) {
            onDone.invoke();
        } else {
            // Otherwise onDone is deferred until the torch future completes, with the callback
            // dispatched on the executor that ContextCompat.d derives from scanner.a.
            future.b(new FutureResultCallback(future, onDone, (byte)24), ContextCompat.d(scanner.a));
        }
        return Unit.INSTANCE;
    }
}
