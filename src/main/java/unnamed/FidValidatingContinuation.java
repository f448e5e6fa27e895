/*
 * Serves two roles: as a Gson ObjectConstructor it always fails with a JsonIOException carrying
 * the stored value, and as a Task continuation it returns that value only when the task's string
 * result ends with it.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

import java.util.concurrent.ExecutionException;

public final class FidValidatingContinuation implements ObjectConstructor, Continuation {
    public final byte kind;
    public final String value;

    public FidValidatingContinuation(String value, byte kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object construct() {
        // Every kind throws the same JsonIOException with the stored value as message, so no kind
        // ever constructs an object.
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
            case 3:
                throw new JsonIOException(this.value);
            default:
                throw new JsonIOException(this.value);
        }
    }

    @Override
    public final Object then(Task task) throws ExecutionException {
        // When task.p() is false, the throwable from task.k() is wrapped in an ExecutionException
        // at the end instead.
        if (task.p()) {
            String str = (String) task.l();
            // A null or empty result fails; otherwise the suffix test decides, e.g. with value
            // "XYZ" a result "abc:XYZ" returns "XYZ" while "XYZ-1" throws.
            if (!TextUtils.isEmpty(str) && str.endsWith(this.value)) {
                return this.value;
            }
            throw new ExecutionException(new IllegalArgumentException("Unexpected Error: FID NOT matching!"));
        }
        throw new ExecutionException(task.k());
    }
}
