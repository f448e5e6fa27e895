/*
 * Adapts an undelivered-element handler to a three-argument Kotlin function: invoke passes the
 * stored handler and element, with the CoroutineContext taken from the third argument, to
 * OnUndeliveredElementKt.a.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.internal.OnUndeliveredElementKt;

public final class UndeliveredElementHandler implements Function3 {
    public final Object element;
    public final Function1 handler;

    public UndeliveredElementHandler(Function1 handler, Object element) {
        this.handler = handler;
        this.element = element;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // A first argument that is not a Throwable throws ClassCastException here; the second
        // argument is ignored.
        Throwable th = (Throwable) obj;
        OnUndeliveredElementKt.a(this.handler, this.element, (CoroutineContext) obj3);
        return Unit.INSTANCE;
    }
}
