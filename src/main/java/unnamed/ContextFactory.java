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
                Context context = this.context;
                return new RotationProvider(context);
            case 1:
                final Context context1 = this.context;
                File dataStore = DataStoreFile.dataStoreFile(context1, "firebaseSessions/sessionConfigsDataStore.data");
                FirebaseSessionsComponent.MainModule.Companion.b(dataStore);
                return dataStore;
            default:
                Context context2 = this.context;
                File sessionDataFile = DataStoreFile.dataStoreFile(context2, "firebaseSessions/sessionDataStore.data");
                FirebaseSessionsComponent.MainModule.Companion.b(sessionDataFile);
                return sessionDataFile;
        }
    }
}
