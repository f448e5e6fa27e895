/*
 * Builds a DelegateLastClassLoader over the given dex path, which searches its own path before the
 * parent loader.
 */
package unnamed;

import dalvik.system.DelegateLastClassLoader;

public abstract class DelegateClassLoaderFactory {
    public static DelegateLastClassLoader create(ClassLoader classLoader, String dexPath) {
        return new DelegateLastClassLoader(dexPath, classLoader);
    }

    public static void noOp() {
    }
}
