/*
 * Supplies process information from a ProcessDataManagerImpl on demand, with the tag choosing
 * between two sources.
 */
package unnamed;

import com.google.firebase.sessions.ProcessDataManagerImpl;
import com.google.firebase.sessions.ProcessDetails;
import com.google.firebase.sessions.ProcessDetailsProvider;

import kotlin.jvm.functions.Function0;

public final class ProcessDetailsSupplier implements Function0 {
    public final byte tag;
    public final ProcessDataManagerImpl dataManager;

    public ProcessDetailsSupplier(ProcessDataManagerImpl processDataManagerImpl, byte tag) {
        this.tag = tag;
        this.dataManager = processDataManagerImpl;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Tag 0 takes dataManager.e.getValue(), casts it to ProcessDetails and returns its a
        // field. Any other tag returns ProcessDetailsProvider.b applied to dataManager.a instead.
        switch (this.tag) {
            case 0:
                return ((ProcessDetails) this.dataManager.e.getValue()).a;
            default:
                return ProcessDetailsProvider.b(dataManager.a);
        }
    }
}
