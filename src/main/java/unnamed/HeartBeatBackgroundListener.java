/*
 * Reacts to FirebaseApp background-state changes by triggering the heart-beat controller.
 */
package unnamed;

import com.google.firebase.FirebaseApp;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

public final class HeartBeatBackgroundListener implements FirebaseApp.BackgroundStateChangeListener {
    public final FirebaseApp owner;

    public HeartBeatBackgroundListener(FirebaseApp firebaseApp) {
        this.owner = firebaseApp;
    }

    @Override // com.google.firebase.FirebaseApp.BackgroundStateChangeListener
    public final void a(boolean b) {
        // Only a false flag acts, by casting owner.h.get() to DefaultHeartBeatController and
        // calling its c method; a true flag does nothing.
        if (!b) {
            ((DefaultHeartBeatController) owner.h.get()).c();
        }
    }
}
