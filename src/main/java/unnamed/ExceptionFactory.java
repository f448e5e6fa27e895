/*
 * Builds a new Throwable from the given one through a reflected constructor whose shape depends on
 * kind: 0 passes (message, cause), 1 passes (message) then sets the cause, 2 passes (cause), and
 * any other kind calls it with no arguments and then sets the cause. Any failure is thrown again
 * unchanged through rethrow.
 */
package unnamed;

import java.lang.reflect.Constructor;

import kotlin.jvm.functions.Function1;

public final class ExceptionFactory implements Function1 {
    public final byte kind;
    public final Constructor constructor;

    public ExceptionFactory(Constructor constructor, byte kind) {
        this.kind = kind;
        this.constructor = constructor;
    }

    @Override
    public Object invoke(Object throwable) {
        try {
            Object[] elements;
            // kind must match the constructor's parameter list; a mismatch makes newInstance throw
            // IllegalArgumentException, which is thrown again as is.
            switch (kind) {
                case 0: {

                    elements = new Object[2];
                    elements[0] = ((Throwable) throwable).getMessage();
                    elements[1] = throwable;
                    break;
                }
                case 1: {

                    elements = new Object[1];
                    elements[0] = ((Throwable) throwable).getMessage();

                    Object obj = constructor.newInstance(elements);
                    obj.getClass();

                    Throwable exception = (Throwable) obj;
                    // initCause throws IllegalStateException if the constructor already set a
                    // cause, and that exception also passes through rethrow.
                    exception.initCause((Throwable) throwable);
                    return exception;
                }
                case 2: {

                    elements = new Object[1];
                    elements[0] = throwable;
                    break;
                }
                default: {

                    Object result = constructor.newInstance((Object[]) null);
                    result.getClass();

                    Throwable exception = (Throwable) result;
                    exception.initCause((Throwable) throwable);
                    return exception;
                }
            }

            // Kinds 0 and 2 both end here, with the argument array filled by their case.
            Object result = constructor.newInstance(elements);
            result.getClass();

            return (Throwable) result;
        } catch (Throwable throwable2) {
            throw rethrow(throwable2);
        }
    }

    /**
     * The cast to the erased T lets checked exceptions escape undeclared; the RuntimeException
     * return type lets callers write throw rethrow(x), but the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
