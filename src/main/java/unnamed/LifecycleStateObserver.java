/*
 * Lifecycle observer with three behaviors, chosen by variant. Variant 0 cancels pending input
 * events on a FragmentActivity's decor view when the activity stops. Variant 1 delegates to the
 * static ComponentActivity.a. Any other variant sets a SavedStateRegistryImpl's field h to true on
 * ON_START and to false on ON_STOP.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.internal.SavedStateRegistryImpl;

public final class LifecycleStateObserver
implements LifecycleEventObserver {
    public final byte variant;
    public final Object target;

    public LifecycleStateObserver(Object target, byte variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        switch (this.variant) {
            default: {
                SavedStateRegistryImpl registry = (SavedStateRegistryImpl)this.target;
                if (event == Lifecycle.Event.ON_START) {
                    // Events other than start and stop leave h unchanged, so h reflects the most
                    // recent of the two.
                    registry.h = true;
                    return;
                }
                if (event != Lifecycle.Event.ON_STOP) return;
                registry.h = false;
                return;
            }
            case 1: {
                ComponentActivity.a((FragmentActivity)this.target, lifecycleOwner, event);
                return;
            }
            case 0: 
        }
        Activity activity = (FragmentActivity)this.target;
        // Only ON_STOP is handled here; every other event returns without touching the window.
        if (event != Lifecycle.Event.ON_STOP) return;
        Window window = activity.getWindow();
        // Either a missing window or a decor view that has not been created yet means there is
        // nothing to cancel. peekDecorView, unlike getDecorView, does not create the view.
        if (window == null) return;
        View decorView = window.peekDecorView();
        if (decorView == null) return;
        decorView.cancelPendingInputEvents();
    }
}
