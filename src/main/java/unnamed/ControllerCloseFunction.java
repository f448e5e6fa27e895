/*
 * Kind 0 closes a Camera2CameraController, and any other kind reports its r flag, read under the
 * controller's q lock.
 */
package unnamed;

import androidx.camera.camera2.pipe.CameraController;
import androidx.camera.camera2.pipe.compat.Camera2CameraController;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CoroutineScopeKt;

public final class ControllerCloseFunction implements Function1 {
    public final byte kind;
    public final Camera2CameraController controller;

    public ControllerCloseFunction(Camera2CameraController controller, byte kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public Object invoke(Object object) {
        // A non-zero kind needs a Unit argument; getClass throws NullPointerException on null, and
        // r is read under the lock the close path also takes.
        if (kind != 0) {
            ((Unit) object).getClass();

            boolean result;
            synchronized (controller.q) {
                result = controller.r;
            }
            return result;
        }

        synchronized (controller.q) {
            // The state changes while q is held, so readers under that lock see either the old
            // state or CLOSED.
            controller.s = CameraController.ControllerState.CLOSED.a;

            controller.toString();
        }

        // The o.a call, the y completion and the scope call all run after the lock is released, in
        // that order.
        controller.o.a(controller);

        CompletableDeferred closeNotifier = controller.y;
        Unit unit = Unit.INSTANCE;
        closeNotifier.c0(unit);

        CoroutineScopeKt.b(controller.a);
        return unit;
    }
}
