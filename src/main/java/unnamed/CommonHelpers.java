package unnamed;

import android.content.res.TypedArray;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;

import androidx.camera.camera2.pipe.media.AndroidImageWriter;
import androidx.camera.core.CameraControl;
import androidx.camera.core.impl.StreamUseCase;
import androidx.camera.core.impl.SurfaceCombination;
import androidx.camera.core.impl.SurfaceConfig;
import androidx.camera.core.resolutionselector.ResolutionFilter;
import androidx.datastore.preferences.protobuf.CodedOutputStream;
import androidx.fragment.app.Fragment;

import com.google.crypto.tink.signature.CompositeMlDsaParameters;
import com.google.crypto.tink.signature.EcdsaParameters;
import com.google.crypto.tink.signature.Ed25519Parameters;
import com.google.crypto.tink.signature.RsaSsaPkcs1Parameters;
import com.google.crypto.tink.signature.RsaSsaPssParameters;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.proto.AtProtobuf;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import kotlin.Result;

import kotlinx.coroutines.CompletableDeferred;

public abstract class CommonHelpers implements ResolutionFilter {

    public static void noOp() {
    }

    public static int scaleAndOffset(int value, int multiplier, int divisor, int offset) {
        return (value * multiplier / divisor) + offset;
    }

    public static int scaleOffsetMax(int value, int multiplier, int divisor, int offset, int min) {
        return Math.max((value * multiplier / divisor) + offset, min);
    }

    public static long endTraceAndMeasure(long startTimeNanos) {
        Trace.endSection();
        return SystemClock.elapsedRealtimeNanos() - startTimeNanos;
    }

    public static SurfaceCombination addCombinationAndCreate(
            ArrayList list, SurfaceCombination combination
    ) {
        list.add(combination);
        return new SurfaceCombination();
    }

    public static void emptyAction() {
    }

    public static FieldDescriptor buildProtobufField(
            AtProtobuf protobuf, FieldDescriptor.Builder builder
    ) {
        builder.withProperty(protobuf.build());
        return builder.build();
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
        builder.append(number);
        builder.append(suffix);
        return builder.toString();
    }

    public static String concatWithFragment(String prefix, Fragment fragment, String suffix) {
        return new StringBuilder(prefix).append(fragment).append(suffix).toString();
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

    public static Map buildParameterMap(
            Ed25519Parameters ed25519, EcdsaParameters ecdsa1, EcdsaParameters ecdsa2,
            EcdsaParameters ecdsa3, RsaSsaPssParameters rsaPss1, RsaSsaPssParameters rsaPss2,
            RsaSsaPkcs1Parameters rsaPkcs1_1, RsaSsaPkcs1Parameters rsaPkcs1_2
    ) {
        AbstractMap.SimpleEntry simpleEntry1 = new AbstractMap.SimpleEntry(CompositeMlDsaParameters.ClassicalAlgorithm.b, ed25519);
        AbstractMap.SimpleEntry simpleEntry2 = new AbstractMap.SimpleEntry(CompositeMlDsaParameters.ClassicalAlgorithm.c, ecdsa1);
        AbstractMap.SimpleEntry simpleEntry3 = new AbstractMap.SimpleEntry(CompositeMlDsaParameters.ClassicalAlgorithm.d, ecdsa2);
        AbstractMap.SimpleEntry simpleEntry4 = new AbstractMap.SimpleEntry(CompositeMlDsaParameters.ClassicalAlgorithm.e, ecdsa3);
        AbstractMap.SimpleEntry simpleEntry5 = new AbstractMap.SimpleEntry(CompositeMlDsaParameters.ClassicalAlgorithm.f, rsaPss1);
        AbstractMap.SimpleEntry simpleEntry6 = new AbstractMap.SimpleEntry(CompositeMlDsaParameters.ClassicalAlgorithm.g, rsaPss2);
        AbstractMap.SimpleEntry simpleEntry7 = new AbstractMap.SimpleEntry(CompositeMlDsaParameters.ClassicalAlgorithm.h, rsaPkcs1_1);
        AbstractMap.SimpleEntry simpleEntry8 = new AbstractMap.SimpleEntry(CompositeMlDsaParameters.ClassicalAlgorithm.i, rsaPkcs1_2);
        Map.Entry[] entryArray = new Map.Entry[]{
                simpleEntry1, simpleEntry2, simpleEntry3, simpleEntry4,
                simpleEntry5, simpleEntry6, simpleEntry7, simpleEntry8
        };
        HashMap hashMap = new HashMap(8);
        for (int i = 0; i < 8; i++) {
            Map.Entry entry = entryArray[i];
            Object key = entry.getKey();
            Objects.requireNonNull(key);
            Object value = entry.getValue();
            Objects.requireNonNull(value);
            if (hashMap.put(key, value) != null) {
                ErrorHelper.reportValue(key, "duplicate key: ");
                return null;
            }
        }
        return Collections.unmodifiableMap(hashMap);
    }

    public static void closeWriter(AndroidImageWriter writer) {
        try {
            if (writer instanceof AutoCloseable) {
                writer.close();
                return;
            }
            if ((Object) writer instanceof ExecutorService) {
                ExecutorService exec = (ExecutorService) (Object) writer;
                if (exec == ForkJoinPool.commonPool()) {
                    return;
                }
                boolean terminated = exec.isTerminated();
                if (!(terminated)) {
                    exec.shutdown();
                    boolean interrupted = false;
                    do {
                        try {
                            terminated = exec.awaitTermination(1L, TimeUnit.DAYS);
                        } catch (InterruptedException interruption) {
                            if (!interrupted) {
                                exec.shutdownNow();
                                interrupted = true;
                            }
                        }
                    } while (!terminated);
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
                return;
            }
            AssertionHelper.fail();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void addSurfaceConfig(
            SurfaceCombination combination, SurfaceConfig config,
            SurfaceConfig.ConfigType configType, SurfaceConfig.ConfigSize configSize,
            StreamUseCase streamUseCase
    ) {
        combination.a(config);
        combination.a(SurfaceConfig.Companion.a(configType, configSize, streamUseCase));
    }

    // Releases the resource with whatever close/shutdown call its type offers.
    public static void closeResource(Object resource) {
        try {
            if (resource instanceof AutoCloseable) {
                ((AutoCloseable) resource).close();
                return;
            }
            if (resource instanceof ExecutorService) {
                ExecutorService exec = (ExecutorService) resource;
                if (exec == ForkJoinPool.commonPool()) {
                    return;
                }
                boolean terminated = exec.isTerminated();
                if (!(terminated)) {
                    exec.shutdown();
                    boolean interrupted = false;
                    do {
                        try {
                            terminated = exec.awaitTermination(1L, TimeUnit.DAYS);
                        } catch (InterruptedException e) {
                            if (!interrupted) {
                                exec.shutdownNow();
                                interrupted = true;
                            }
                        }
                    } while (!terminated);
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
                return;
            }
            if (resource instanceof TypedArray) {
                ((TypedArray) resource).recycle();
                return;
            }
            if (resource instanceof MediaMetadataRetriever) {
                ((MediaMetadataRetriever) resource).release();
                return;
            }
            if (resource instanceof MediaDrm) {
                ((MediaDrm) resource).release();
                return;
            }
            AssertionHelper.fail();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void logWarning(String prefix, String message, String tag) {
        Log.w(tag, new StringBuilder(prefix).append(message).toString());
    }

    public static void cancelDeferred(String message, CompletableDeferred deferred) {
        CameraControl.OperationCanceledException ex =
                new CameraControl.OperationCanceledException(message);
        deferred.V(ex);
    }

    public static void wrapFailure(Throwable throwable) {
        Result.constructor_impl(new Result.Failure(throwable));
    }

    public static int computeProtobufSize(
            int tag, int size1, int size2, int size3
    ) {
        int tagLen = CodedOutputStream.X(tag);
        return tagLen + size1 + size2 + size3;
    }

    public static int computeShadedProtobufSize(
            int tag, int size1, int size2, int size3
    ) {
        int tagLen = com.google.crypto.tink.shaded.protobuf.CodedOutputStream.X(tag);
        return tagLen + size1 + size2 + size3;
    }

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
