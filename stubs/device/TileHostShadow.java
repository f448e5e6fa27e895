// Stand-in for the phone's quick-settings host, which Robolectric lacks in two places: an activity
// a tile opens through a PendingIntent is started, and a tile declared active (meta-data
// android.service.quicksettings.ACTIVE_TILE) that asks for requestListeningState is told
// onStartListening again, on the main thread, as the phone's host does for the tiles it holds. The
// rest of Robolectric's TileService stays as it is. Registered as a shadow in
// robolectric.properties, for the start and the tests.
package device;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.quicksettings.TileService;

import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowTileService;

@Implements(TileService.class)
public class TileHostShadow extends ShadowTileService {
    /** The tiles the host has shown, which it can tell to listen again; touched on the main thread. */
    private static final Set<TileService> held = new LinkedHashSet<>();

    @RealObject private TileService tile;

    @Implementation
    protected void startActivityAndCollapse(PendingIntent pendingIntent) throws PendingIntent.CanceledException {
        pendingIntent.send();
    }

    @Implementation
    protected void onStartListening() {
        held.add(tile);
    }

    @Implementation
    protected static void requestListeningState(Context context, ComponentName component) {
        Bundle meta;
        try {
            meta = context.getPackageManager().getServiceInfo(component, PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException("no tile service " + component, e);
        }
        if (meta == null || !meta.getBoolean(TileService.META_DATA_ACTIVE_TILE)) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (TileService tile : new LinkedHashSet<>(held)) {
                if (tile.getClass().getName().equals(component.getClassName())) tile.onStartListening();
            }
        });
    }

    @Resetter
    public static void reset() {
        held.clear();
    }
}
