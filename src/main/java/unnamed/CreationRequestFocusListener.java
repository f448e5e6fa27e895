/*
 * Focus listener that forwards each focus change, with its view and focus flag, to a static
 * PlatformViewsController method, together with the stored controller and creation request. Type 0
 * goes to a, and any other type goes to c.
 */
package unnamed;

import android.view.View;

import io.flutter.embedding.engine.systemchannels.PlatformViewCreationRequest;
import io.flutter.plugin.platform.PlatformViewsController;

public final class CreationRequestFocusListener implements View.OnFocusChangeListener {
    public final byte type;
    public final PlatformViewsController controller;
    public final PlatformViewCreationRequest request;

    public CreationRequestFocusListener(PlatformViewsController controller, PlatformViewCreationRequest request, byte type) {
        this.type = type;
        this.controller = controller;
        this.request = request;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        switch (type) {
            case 0:
                PlatformViewsController.a(controller, request, view, z);
                break;
            default:
                PlatformViewsController.c(controller, request, view, z);
        }
    }
}
