/*
 * Stateless static helpers for integer scaling, StringBuilder-based string joining, closing a
 * trace section with its elapsed time, and warning logs; each call stands alone, and only the
 * methods that take a StringBuilder touch a caller's object.
 */
package unnamed;

import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;

import kotlin.ResultKt;

public abstract class CommonHelpers {

    public static void noOp() {
    }

    /**
     * Multiplies before dividing, and the division truncates toward zero: value 7, multiplier 3,
     * divisor 2, offset 1 gives 21 / 2 = 10, plus 1 = 11. A large product can overflow int, and
     * divisor 0 throws ArithmeticException.
     */
    public static int scaleAndOffset(int value, int multiplier, int divisor, int offset) {
        return (value * multiplier / divisor) + offset;
    }

    /**
     * Same arithmetic with a lower bound: if the scaled value is 11 and min is 16, the result is
     * 16.
     */
    public static int scaleOffsetMax(int value, int multiplier, int divisor, int offset, int min) {
        return Math.max((value * multiplier / divisor) + offset, min);
    }

    /**
     * Ends the latest open Trace section on the calling thread; startTimeNanos must come from
     * SystemClock.elapsedRealtimeNanos for the difference to be a duration.
     */
    public static long endTraceAndMeasure(long startTimeNanos) {
        Trace.endSection();
        return SystemClock.elapsedRealtimeNanos() - startTimeNanos;
    }

    public static void emptyAction() {
    }

    public static String concatIntsAndStrings(
            int first, int second, String prefix, String separator
    ) {
        return new StringBuilder(prefix).append(first).append(separator).append(second).toString();
    }

    public static String concatIntAndString(int number, String prefix) {
        return new StringBuilder(prefix).append(number).toString();
    }

    public static String concatIntStringString(
            int number, String prefix, String suffix
    ) {
        return new StringBuilder(prefix).append(number).append(suffix).toString();
    }

    public static String appendIntAndString(
            int number, String suffix, StringBuilder builder
    ) {
        // Appends to the caller's builder, so the builder keeps the added text after the call.
        builder.append(number);
        builder.append(suffix);
        return builder.toString();
    }

    public static String concat(String first, String second) {
        return new StringBuilder(first).append(second).toString();
    }

    public static String concat5(
            String first, String second, String third, String fourth, String fifth
    ) {
        return new StringBuilder(first)
                .append(second)
                .append(third)
                .append(fourth)
                .append(fifth)
                .toString();
    }

    public static String concatStringBuilder(String prefix, StringBuilder builder) {
        // The Object cast selects append(Object), which appends the builder's current text through
        // toString.
        return new StringBuilder(prefix).append((Object) builder).toString();
    }

    public static String appendStringAndChar(
            StringBuilder builder, String text, char ch
    ) {
        builder.append(text);
        builder.append(ch);
        return builder.toString();
    }

    public static StringBuilder createStringBuilder3(
            String first, String second, String third
    ) {
        return new StringBuilder(first).append(second).append(third);
    }

    public static StringBuilder createStringBuilder5(
            String first, String second, String third, String fourth, String fifth
    ) {
        return new StringBuilder(first)
                .append(second)
                .append(third)
                .append(fourth)
                .append(fifth);
    }

    public static void logWarning(String prefix, String message, String tag) {
        // The tag is the last parameter; the logged text is prefix followed by message.
        Log.w(tag, new StringBuilder(prefix).append(message).toString());
    }

    public static void wrapFailure(Throwable throwable) {
        ResultKt.createFailure(throwable);
    }

}
