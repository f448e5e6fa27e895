/*
 * Lifecycle observer that forwards state changes to one of two receivers. Variant 0 passes the
 * owner and event, together with a stored OnBackPressedDispatcher and ComponentActivity, to the
 * static ComponentActivity.d. Any other variant treats the receiver as a MenuHostHelper and calls
 * c with the stored MenuProvider only on ON_DESTROY, ignoring every other event.
 */
package unnamed;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.core.view.MenuHostHelper;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleEventForwarder
implements LifecycleEventObserver {
    public final byte variant;
    public final Object receiver;
    public final Object argument;

    public LifecycleEventForwarder(Object receiver, Object argument, byte variant) {
        this.variant = variant;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        switch (this.variant) {
            default: {
                MenuHostHelper menuHostHelper = (MenuHostHelper)this.receiver;
                MenuProvider menuProvider = (MenuProvider)this.argument;
                // getClass() throws NullPointerException for a null helper before the event is
                // checked.
                menuHostHelper.getClass();
                if (event == Lifecycle.Event.ON_DESTROY) {
                    menuHostHelper.c(menuProvider);
                }
                return;
            }
            case 0: 
        }
        ComponentActivity.d((OnBackPressedDispatcher)this.receiver, (ComponentActivity)this.argument, lifecycleOwner, event);
    }
}
