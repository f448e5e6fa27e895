/*
 * Gives a JavaDataStorage two DataStore hooks selected by kind. A non-zero kind turns a Context
 * into a migration list, and kind 0 turns a CorruptionException into a logged warning and
 * replacement preferences.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.migrations.SharedPreferencesMigration;
import androidx.datastore.preferences.SharedPreferencesMigrationKt;
import androidx.datastore.preferences.core.MutablePreferences;

import com.google.firebase.datastorage.JavaDataStorage;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

public final class DataStoreHandler implements Function1 {
    public final JavaDataStorage storage;
    public final byte kind;

    public DataStoreHandler(JavaDataStorage storage, byte kind) {
        this.kind = kind;
        this.storage = storage;
    }

    @Override
    public Object invoke(Object object) {
        JavaDataStorage storage;
        byte kind;
        kind = this.kind;
        storage = this.storage;

        // A non-zero kind builds one SharedPreferencesMigration for the preferences named
        // storage.a, and the list built by CollectionsKt.x holds it.
        if (kind != 0) {
            Context context = (Context) object;
            // getClass throws NullPointerException on a null context before any migration is
            // built.
            context.getClass();
            String name = storage.a;
            return CollectionsKt.x(new SharedPreferencesMigration<>(
                    context,
                    name,
                    SharedPreferencesMigrationKt.b(
                            SharedPreferencesMigrationKt.a),
               SharedPreferencesMigrationKt.a()
            ));
        } else {
            // Kind 0 logs under the class's simple-name tag, for example "CorruptionException in
            // settings DataStore running in process 1234", and returns a new
            // MutablePreferences(true).
            CorruptionException exception = (CorruptionException) object;
            exception.getClass();
            String storeName = storage.a;
            String tag = Reflection.a(JavaDataStorage.class).d();
            int pid = android.os.Process.myPid();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("CorruptionException in ");
            stringBuilder.append(storeName);
            stringBuilder.append(" DataStore running in process ");
            stringBuilder.append(pid);
            Log.w(tag, stringBuilder.toString(), exception);
            return new MutablePreferences(true);
        }
    }
}
