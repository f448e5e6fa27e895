/*
 * Static factories that each return a new SurfaceControl.Transaction or WindowInsets.Builder, the
 * builder starting empty or from a given WindowInsets.
 */
package unnamed;

import android.view.SurfaceControl;
import android.view.WindowInsets;

public abstract class SurfaceTransactionFactory {
    public static SurfaceControl.Transaction newTransaction() {
        return new SurfaceControl.Transaction();
    }
    public static WindowInsets.Builder newInsetsBuilder() {
        return new WindowInsets.Builder();
    }
    public static WindowInsets.Builder newInsetsBuilder(WindowInsets template) {
        return new WindowInsets.Builder(template);
    }
}
