/*
 * Forwards a view's focus changes, together with a fixed view id, to one of two Flutter
 * platform-view controllers held as an accessibility delegate.
 */
package unnamed;

import android.view.View;

import io.flutter.plugin.platform.PlatformViewsAccessibilityDelegate;
import io.flutter.plugin.platform.PlatformViewsController;
import io.flutter.plugin.platform.PlatformViewsController2;

public final class PlatformViewFocusListener implements View.OnFocusChangeListener {
    public final byte kind;
    public final int viewId;
    public final PlatformViewsAccessibilityDelegate delegate;

    public PlatformViewFocusListener(PlatformViewsAccessibilityDelegate platformViewsAccessibilityDelegate, int viewId, byte kind) {
        this.kind = kind;
        this.delegate = platformViewsAccessibilityDelegate;
        this.viewId = viewId;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Kind 0 casts the delegate to PlatformViewsController and any other kind to
        // PlatformViewsController2; a delegate of the other type throws ClassCastException on the
        // first focus change, not at construction.
        switch (this.kind) {
            case 0:
                PlatformViewsController.d((PlatformViewsController) delegate, this.viewId, view, hasFocus);
                break;
            default:
                PlatformViewsController2.a((PlatformViewsController2) delegate, this.viewId, view, hasFocus);
                break;
        }
    }
}
