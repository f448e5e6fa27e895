/*
 * Lazily supplies either a File or a SharedCounter for a MultiProcessCoordinator, depending on the
 * tag. Both branches build the path by appending a coordinator suffix string to the absolute path
 * of coordinator.b, then pass that File to MultiProcessCoordinator.f before using it. Tag 0
 * returns the File itself. Any other tag opens the counter file, builds a SharedCounter from the
 * descriptor and closes the descriptor whether or not that build succeeds. Every Throwable leaves
 * invoke unwrapped through sneakyThrow.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import androidx.datastore.core.MultiProcessCoordinator;
import androidx.datastore.core.SharedCounter;

import java.io.File;

import kotlin.jvm.functions.Function0;

public final class CoordinatorFileSupplier implements Function0 {

    public final byte tag;
    public final MultiProcessCoordinator coordinator;

    public CoordinatorFileSupplier(MultiProcessCoordinator coordinator, byte tag) {
        this.tag = tag;
        this.coordinator = coordinator;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.tag) {
                case 0:
                    String suffix = this.coordinator.d;
                    // The suffix is glued onto the path text rather than added as a child, so a
                    // base of "dir/store" with suffix "-x" gives "dir/store-x".
                    File file = new File(this.coordinator.b.getAbsolutePath() + suffix);
                    MultiProcessCoordinator.f(file);
                    return file;
                default:
                    SharedCounter.a.getClass();
                    String counterSuffix = this.coordinator.e;
                    File counterFile = new File(this.coordinator.b.getAbsolutePath() + counterSuffix);
                    MultiProcessCoordinator.f(counterFile);
                    ParcelFileDescriptor parcelFileDescriptor = null;
                    SharedCounter counter;
                    try {
                        // MODE_CREATE makes open create a missing counter file, and
                        // MODE_READ_WRITE opens it for both reading and writing.
                        parcelFileDescriptor = ParcelFileDescriptor.open(counterFile, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
                        parcelFileDescriptor.getClass();
                        counter = SharedCounter.Factory.a(parcelFileDescriptor);
                    } catch (Throwable th) {
                        // The descriptor is still null when open itself threw; otherwise it is
                        // closed here so a failure in the factory does not leave the file
                        // descriptor open.
                        if (parcelFileDescriptor != null) {
                            parcelFileDescriptor.close();
                        }
                        throw th;
                    }
                    // The close happens only after the SharedCounter has been built from the
                    // descriptor.
                    parcelFileDescriptor.close();
                    return counter;
            }
        } catch (Throwable thrown) {
            // Rethrowing unchanged lets checked exceptions from open or close escape, even though
            // invoke declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write "throw sneakyThrow(...)" so the
        // compiler treats the branch as ending there. The method itself never returns normally.
        throw (T) thrown;
    }
}
