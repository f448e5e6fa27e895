/*
 * Static pass-through helpers that construct camera2 output configurations and locale language
 * ranges, with two empty methods beside them.
 */
package unnamed;

import android.hardware.camera2.params.OutputConfiguration;
import android.util.Size;

import java.util.Locale;

public abstract class CameraApiHelpers {
    /**
     * Creates a deferred output for the given size and consumer class, whose surface is supplied
     * later.
     */
    public static OutputConfiguration createOutputConfiguration(Size size, Class cls) {
        return new OutputConfiguration(size, cls);
    }

    public static Locale.LanguageRange createLanguageRange(String str) {
        return new Locale.LanguageRange(str);
    }

    // Intentionally empty.
    public static void noOp() {}

    // Intentionally empty.
    public static void doNothing() {}
}
