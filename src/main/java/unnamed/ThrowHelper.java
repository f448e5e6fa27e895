/*
 * Static helpers that either return a single platform constant or field, or build and throw one
 * exception whose message is a given prefix followed by the supplied values in order. The throwing
 * helpers never return normally, so callers can place them wherever control must stop. The class
 * also implements an arch Function whose apply casts its input to a List and returns null.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.SigningInfo;
import android.hardware.camera2.CaptureRequest;

import androidx.arch.core.util.Function;

import java.io.FileNotFoundException;
import java.nio.file.LinkOption;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.NoWhenBranchMatchedException;

public final class ThrowHelper implements Function {
    /**
     * Reads signingInfo directly; this field was added in API 28.
     */
    public static SigningInfo getSigningInfo(PackageInfo packageInfo) {
        return packageInfo.signingInfo;
    }

    /**
     * Returns the zero-shutter-lag enable key, which the platform added in API 26.
     */
    public static CaptureRequest.Key controlEnableZslKey() {
        return CaptureRequest.CONTROL_ENABLE_ZSL;
    }

    /**
     * Option that makes file operations act on a symbolic link itself rather than on its target.
     */
    public static LinkOption noFollowLinks() {
        return LinkOption.NOFOLLOW_LINKS;
    }

    public static void throwNoWhenBranchMatched() {
        throw new NoWhenBranchMatchedException();
    }

    /**
     * The message is the prefix with the int appended; for example, prefix "size: " with 5 gives
     * "size: 5".
     */
    public static void throwIllegalArgumentForInt(int i, String str) {
        throw new IllegalArgumentException(new StringBuilder(str).append(i).toString());
    }

    /**
     * Appends the index to the caller's builder, so the builder passed in is modified before the
     * throw.
     */
    public static void throwIndexOutOfBounds(int i, StringBuilder sb) {
        sb.append(i);
        throw new IndexOutOfBoundsException(sb.toString());
    }

    /**
     * Both values are appended with no separator; for example, prefix "x" with 1 and 2 gives
     * "x12".
     */
    public static void throwIllegalStateForPair(Object obj, Object obj2, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).append(obj2).toString().toString());
    }

    public static void throwIllegalArgument(Object obj, String str) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).toString());
    }

    /**
     * Throws a checked exception, declared in the signature, so callers must handle it or declare
     * it themselves.
     */
    public static void throwGeneralSecurity(String str) throws GeneralSecurityException {
        throw new GeneralSecurityException(str);
    }

    /**
     * Appends the three values after the prefix with no separators between them.
     */
    public static void throwIllegalArgumentForTriple(String str, Object obj, Object obj2, Object obj3) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).append(obj2).append(obj3).toString());
    }

    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }

    public static void throwIllegalStateWithPair(Object obj, Object obj2, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).append(obj2).toString());
    }

    public static void throwIllegalArgumentWithValue(Object obj, String str) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).toString());
    }

    public static void throwNullPointer(String str) {
        throw new NullPointerException(str);
    }

    public static void throwUnsupportedOperation() {
        throw new UnsupportedOperationException();
    }

    public static void throwIllegalState(Object obj, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString());
    }

    public static void throwIllegalStateWithValue(Object obj, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString());
    }

    /**
     * FileNotFoundException is checked, yet it is rethrown through sneakyThrow without appearing
     * in the signature, so callers can receive it undeclared.
     */
    public static void throwFileNotFound(Object obj, String str) {
        try {
            throw new FileNotFoundException(new StringBuilder(str).append(obj).toString());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast makes any non-list argument fail with ClassCastException; null passes the cast, and
     * every call that does not throw returns null.
     */
    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        return null;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
