/*
 * Function0 that builds one Context-bound object chosen by the type tag: a camera RotationProvider
 * for 0, otherwise a DataStore file under firebaseSessions, the session configs file for 1 and the
 * session data file for every other value; each file is passed to MainModule.Companion.b before it
 * is returned.
 */
package unnamed;

import android.content.Context;

import androidx.camera.core.RotationProvider;
import androidx.datastore.DataStoreFile;

import com.google.firebase.sessions.FirebaseSessionsComponent;

import java.io.File;

import kotlin.jvm.functions.Function0;

public final class ContextFactory implements Function0 {
    public final byte type;
    public final Context context;

    public ContextFactory(Context context, byte type) {
        this.type = type;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (type) {
            case 0:
                return new RotationProvider(context);
            case 1:
                File dataStore = DataStoreFile.dataStoreFile(context, "firebaseSessions/sessionConfigsDataStore.data");
                FirebaseSessionsComponent.MainModule.Companion.b(dataStore);
                return dataStore;
            // Any tag other than 0 and 1, negative bytes included, lands here.
            default:
                File sessionDataFile = DataStoreFile.dataStoreFile(context, "firebaseSessions/sessionDataStore.data");
                FirebaseSessionsComponent.MainModule.Companion.b(sessionDataFile);
                return sessionDataFile;
        }
    }
}
