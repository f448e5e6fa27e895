/*
 * Supplies a storage connection for a DataStore, chosen by the kind byte. Kind 0 opens a new file
 * connection after adding the file's canonical path to a process-wide set under a shared lock, so
 * a second active store on the same file fails with IllegalStateException. Any other kind asks the
 * store's existing connection for a value. Checked exceptions, such as an IOException from
 * resolving the canonical path, are rethrown without being declared.
 */
package unnamed;

import androidx.datastore.core.DataStoreImpl;
import androidx.datastore.core.FileStorage;
import androidx.datastore.core.FileStorageConnection;
import androidx.datastore.core.InterProcessCoordinator;
import androidx.datastore.core.StorageConnection;

import java.io.File;
import java.util.Set;

import kotlin.jvm.functions.Function0;

public final class FileStorageConnectionSupplier implements Function0 {
    public final byte kind;
    public final DataStoreImpl store;

    public FileStorageConnectionSupplier(DataStoreImpl dataStoreImpl, byte kind) {
        this.kind = kind;
        this.store = dataStoreImpl;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0:
                    FileStorage fileStorage = this.store.a;
                    // Resolving the canonical file first makes two paths to the same file, through
                    // links or relative segments, produce one key in the set.
                    File canonicalFile = ((File) fileStorage.c.invoke()).getCanonicalFile();
                    // The check and the add happen under the same lock, so two threads opening one
                    // file cannot both pass the check.
                    synchronized (FileStorage.e) {
                        String absolutePath = canonicalFile.getAbsolutePath();
                        Set set = FileStorage.d;
                        if (set.contains(absolutePath)) {
                            throw new IllegalStateException(("There are multiple DataStores active for the same file: " + absolutePath + ". You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled).").toString());
                        }
                        absolutePath.getClass();
                        set.add(absolutePath);
                    }
                    // The interprocess coordinator is built from the same canonical file, and a
                    // kind 9 FileLockSupplier is created for that file.
                    return new FileStorageConnection(canonicalFile, fileStorage.a, (InterProcessCoordinator) fileStorage.b.invoke(canonicalFile), new FileLockSupplier(canonicalFile, (byte) 9));
                default:
                    return ((StorageConnection) this.store.j.getValue()).d();
            }
        } catch (Throwable thrown) {
            // The original throwable type is kept, even though invoke declares no checked
            // exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
