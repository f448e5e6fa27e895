// Stand-in for the phone's quick-settings host, which Robolectric lacks in one place: an activity
// a tile opens through a PendingIntent is started. The rest of Robolectric's TileService stays as
// it is. Registered as a shadow in robolectric.properties, for the start and the tests.
package device;

import android.app.PendingIntent;
import android.service.quicksettings.TileService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTileService;

@Implements(TileService.class)
public class TileHostShadow extends ShadowTileService {
    @Implementation
    protected void startActivityAndCollapse(PendingIntent pendingIntent) throws PendingIntent.CanceledException {
        pendingIntent.send();
    }
}
