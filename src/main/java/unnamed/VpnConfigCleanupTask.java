/*
 * Runnable that runs one of several context-bound jobs, chosen by tag. Tag 2, the value the
 * one-argument constructor sets, wipes the "rvpn_last_vpn_config" preferences, clears the attempt
 * preferences and deletes the config seal's key from the Android Keystore. The preference wipe and
 * the key deletion each pass their failures to ResultFailures.of, so a failure in one does not
 * stop the later steps. Tag 3 marks heal_tried when a saved config exists, tag 4 runs tag 5's
 * profile install on a background thread, tag 0 calls the Crashlytics plugin's f, and any other
 * tag initializes XrayCore.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.profileinstaller.ProfileInstaller;

import com.tordetra.core.XrayCore;
import com.tordetra.tordetra_app.vpn.store.KeystoreSeal;
import com.tordetra.tordetra_app.vpn.store.LastVpnConfigStore;

import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin;

import java.security.KeyStore;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class VpnConfigCleanupTask implements Runnable {
    public final Context context;
    public final byte tag;

    public VpnConfigCleanupTask(Context context) {
        // Fixes tag 2, the full wipe, for callers that pass only a context.
        this.tag = 2;
        this.context = context;
    }

    public VpnConfigCleanupTask(Context context, byte tag) {
        this.tag = tag;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.tag) {
            case 0:
                FlutterFirebaseCrashlyticsPlugin.f(context);
                return;
            case 1:
                context.getClass();
                LastVpnConfigStore.clearAttemptPrefs(context);
                return;
            case 2:
                try {
                    SharedPreferences.Editor edit = context.getSharedPreferences("rvpn_last_vpn_config", Context.MODE_PRIVATE).edit();
                    edit.clear();
                    // commit writes synchronously, so the preferences are already empty on disk
                    // before the keystore step starts.
                    edit.commit();
                } catch (Throwable th) {
                    // The failure is recorded and the cleanup goes on to the attempt preferences
                    // and the keystore.
                    ResultFailures.of(th);
                }
                context.getClass();
                // This step is outside any try, so an exception here skips the key deletion and
                // leaves run.
                LastVpnConfigStore.clearAttemptPrefs(context);
                try {
                    KeystoreSeal seal = LastVpnConfigStore.configSeal;
                    seal.getClass();
                    KeyStore instance = KeyStore.getInstance("AndroidKeyStore");
                    // A KeyStore must be loaded before use; AndroidKeyStore takes a null parameter
                    // here.
                    instance.load(null);
                    instance.deleteEntry(seal.alias);
                } catch (Throwable th) {
                    ResultFailures.of(th);
                }
                return;
            case 3:
                try {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("rvpn_vpn_attempt", Context.MODE_PRIVATE);
                    // Writes only when a saved config_json exists; otherwise the preferences are
                    // not touched.
                    if (sharedPreferences.contains("config_json")) {
                        sharedPreferences.edit().putBoolean("heal_tried", true).commit();
                    }
                } catch (Throwable th) {
                    ResultFailures.of(th);
                }
                return;
            case 4:
                LinkedBlockingQueue linkedBlockingQueue = new LinkedBlockingQueue();
                TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                // With core size 0, an unbounded queue and maximum 1, the pool runs tasks on at
                // most one worker thread. That thread exits as soon as it is idle, and run returns
                // without waiting for tag 5.
                new ThreadPoolExecutor(0, 1, 0, timeUnit, linkedBlockingQueue).execute(new VpnConfigCleanupTask(context, (byte) 5));
                return;
            case 5:
                // Reached through tag 4, this runs on that executor's worker thread rather than
                // the caller's.
                ProfileInstaller.b(context, new DirectExecutor(), ProfileInstaller.a, false);
                return;
            default:
                // Tags 6 and above, and negative tags, land here.
                XrayCore.initialize(context);
                return;
        }
    }
}
