/*
 * Function0 that builds a new executor on every invoke. Tag 0 yields a single-thread executor; any
 * other tag yields a fixed pool of four threads. Each uses a DaemonThreadFactory constructed with
 * a different tag.
 */
package unnamed;

import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;

public final class ExecutorSupplier implements Function0 {
    public final byte tag;

    public ExecutorSupplier(byte tag) {
        this.tag = tag;
    }

    @Override
    public final Object invoke() {
        switch (this.tag) {
            case 0:
                return Executors.newSingleThreadExecutor(new DaemonThreadFactory((byte) 2));
            default:
                return Executors.newFixedThreadPool(4, new DaemonThreadFactory((byte) 1));
        }
    }
}
