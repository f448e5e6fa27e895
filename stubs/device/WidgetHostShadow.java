// Stand-in for the phone's widget host, which Robolectric lacks in one place: an update sent for a
// whole provider reaches every widget of that provider. The rest of Robolectric's AppWidgetManager
// stays as it is. Registered as a shadow in robolectric.properties, for the start and the tests.
package device;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class WidgetHostShadow extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
