/*
 * Kind picks the suffix: 0 gives "-cancellation", 1 gives "-status", and any other value gives
 * "-Surface".
 */
package unnamed;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Stores the completer in the reference and returns a tag built from the name.
 */
public final class CompleterNameResolver implements CallbackToFutureAdapter.Resolver  {
    /**
     * Each attach overwrites the reference, so it holds only the most recent completer.
     */
    public final AtomicReference reference;
    public final String name;
    public final byte kind;

    public CompleterNameResolver(AtomicReference reference, String name, byte kind) {
        this.kind = kind;
        this.reference = reference;
        this.name = name;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Example: name "cam" with kind 1 stores the completer and returns "cam-status".
        switch (this.kind) {
            case 0:
                reference.set(completer);
                return name.concat("-cancellation");

            case 1:
                reference.set(completer);
                return name.concat("-status");

            default:
                reference.set(completer);
                return name.concat("-Surface");
        }
    }
}
