/*
 * Forwards a platform back-invoked callback to one of three targets, chosen by the variant byte.
 * Variant 0 calls FlutterActivity.onBackPressed, variant 1 calls a() on an OnBackInvokedInput, and
 * any other value runs the target as a Runnable. A target of the wrong type fails its cast with
 * ClassCastException.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

import androidx.navigationevent.OnBackInvokedInput;

import io.flutter.embedding.android.FlutterActivity;

public final class BackInvokedForwarder
implements OnBackInvokedCallback {
    public final byte variant;
    public final Object target;

    public BackInvokedForwarder(Object target, byte variant) {
        this.variant = variant;
        this.target = target;
    }

    public final void onBackInvoked() {
        switch (this.variant) {
            default: {
                ((Runnable)this.target).run();
                return;
            }
            case 1: {
                ((OnBackInvokedInput)this.target).a();
                return;
            }
            case 0: 
        }
        ((FlutterActivity)this.target).onBackPressed();
    }
}
