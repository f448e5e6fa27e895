/*
 * Wraps one of two static CrashlyticsCore operations as a Runnable that can be handed to an
 * executor, binding the core instance and the SettingsProvider at construction.
 */
package unnamed;

import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.crashlytics.internal.settings.SettingsProvider;

public final class CrashlyticsSettingsRunnable implements Runnable {
    public final byte tag;
    public final CrashlyticsCore core;
    public final SettingsProvider provider;

    public CrashlyticsSettingsRunnable(CrashlyticsCore crashlyticsCore, SettingsProvider settingsProvider, byte tag) {
        this.tag = tag;
        this.core = crashlyticsCore;
        this.provider = settingsProvider;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Tag 0 runs CrashlyticsCore.i and every other tag runs CrashlyticsCore.f, both with the
        // same two arguments in the same order.
        switch (this.tag) {
            case 0:
                CrashlyticsCore.i(this.core, this.provider);
                break;
            default:
                CrashlyticsCore.f(this.core, this.provider);
                break;
        }
    }
}
