/*
 * Acts as a Kotlin no-argument function whose result is chosen by kind among 29 unrelated
 * branches: random numbers, new objects, library singletons and companion lookups, CameraX surface
 * combination lists, device checks, removal of a key store entry, a serial descriptor for
 * kotlin.Unit, and a system property turned into a set of bit indices. Each call recomputes its
 * value and keeps nothing in the instance. Checked exceptions from reflection or the key store
 * leave invoke through rethrow without being wrapped.
 */
package unnamed;

import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.ImmLeaksCleaner;
import androidx.camera.camera2.adapter.GuaranteedConfigurationsUtil;
import androidx.camera.camera2.impl.RejectOperationCameraCaptureSession;
import androidx.camera.core.impl.StreamUseCase;
import androidx.camera.core.impl.SurfaceCombination;
import androidx.camera.core.impl.SurfaceConfig;
import androidx.core.backported.fixes.BackportedFixManager;

import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorkers;
import com.google.firebase.sessions.ProcessData;
import com.tordetra.tordetra_app.vpn.networkplan.NetworkPlanStore;
import com.tordetra.tordetra_app.vpn.store.KeystoreSeal;

import io.flutter.plugins.firebase.core.FirebaseAppHostApi;
import io.flutter.plugins.firebase.core.FirebaseCoreHostApi;
import io.flutter.plugins.firebase.crashlytics.generated.FirebaseCrashlyticsHostApi;
import io.flutter.plugins.googlesignin.GoogleSignInApi;
import io.flutter.plugins.imagepicker.ImagePickerApi;
import io.flutter.plugins.urllauncher.UrlLauncherApi;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.collections.SetsKt;
import kotlin.collections.builders.ListBuilder;
import kotlin.collections.builders.SetBuilder;
import kotlin.jvm.functions.Function0;
import kotlin.random.Random;
import kotlin.text.CharDirectionality;
import kotlin.text.StringsKt;

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorImpl;
import kotlinx.serialization.descriptors.StructureKind;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.json.JsonArraySerializer;
import kotlinx.serialization.json.JsonNullSerializer;
import kotlinx.serialization.json.JsonObjectSerializer;
import kotlinx.serialization.json.JsonPrimitiveSerializer;

public final class SwitchedInvoker implements Function0 {
    public final byte kind;

    public SwitchedInvoker(byte kind) {
        this.kind = kind;
    }

    /**
     * The extra argument is discarded, so the result matches the single-argument constructor.
     */
    public SwitchedInvoker(Object unused, byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0:
                    // nextInt(2147418112) yields 0 to 2147418111; adding 65536 gives 65536 to
                    // 2147483647, so the result never falls below 65536 and never overflows.
                    return Random.e.a().nextInt(2147418112) + 65536;
                case 1: {
                    // A new instance is built on every call, unlike cases 15 to 18, which return
                    // the same static field each time.
                    return new BackportedFixManager();
                }
                case 2:
                    return new RejectOperationCameraCaptureSession();
                case 3:
                    return CharDirectionality.b();
                case 4:
                    return CrashlyticsWorkers.Companion.c();
                case 5:
                    return CrashlyticsWorkers.Companion.a();
                case 6:
                    return CrashlyticsWorkers.Companion.b();
                case 7:
                    return FirebaseAppHostApi.Companion.e();
                case 8:
                    return FirebaseCoreHostApi.Companion.e();
                case 9:
                    return FirebaseCrashlyticsHostApi.Companion.e();
                case 10:
                    return GoogleSignInApi.Companion.c();
                case 11: {
                    // The list keeps a fixed order: a 1080p PRIV combination, a 720p PRIV one,
                    // then whatever GuaranteedConfigurationsUtil.a returns for nine size pairs, so
                    // anything scanning it meets them in this order.
                    ArrayList arrayList = new ArrayList();
                    SurfaceCombination previewCombination = new SurfaceCombination();
                    SurfaceConfig.ConfigType priv = SurfaceConfig.ConfigType.PRIV;
                    SurfaceConfig.ConfigSize s1080p = SurfaceConfig.ConfigSize.S1080P_16_9;
                    StreamUseCase defaultUseCase = SurfaceConfig.e;
                    previewCombination.a(SurfaceConfig.Companion.a(priv, s1080p, defaultUseCase));
                    arrayList.add(previewCombination);
                    SurfaceCombination surfaceCombination = new SurfaceCombination();
                    SurfaceConfig.ConfigSize s720p = SurfaceConfig.ConfigSize.S720P_16_9;
                    surfaceCombination.a(SurfaceConfig.Companion.a(priv, s720p, defaultUseCase));
                    arrayList.add(surfaceCombination);
                    SurfaceConfig.ConfigSize maximum169 = SurfaceConfig.ConfigSize.MAXIMUM_16_9;
                    arrayList.addAll(GuaranteedConfigurationsUtil.a(s1080p, maximum169));
                    SurfaceConfig.ConfigSize uhd = SurfaceConfig.ConfigSize.UHD;
                    arrayList.addAll(GuaranteedConfigurationsUtil.a(s1080p, uhd));
                    arrayList.addAll(GuaranteedConfigurationsUtil.a(s1080p, SurfaceConfig.ConfigSize.S1440P_16_9));
                    arrayList.addAll(GuaranteedConfigurationsUtil.a(s1080p, s1080p));
                    arrayList.addAll(GuaranteedConfigurationsUtil.a(s720p, maximum169));
                    arrayList.addAll(GuaranteedConfigurationsUtil.a(s720p, uhd));
                    arrayList.addAll(GuaranteedConfigurationsUtil.a(s720p, s1080p));
                    SurfaceConfig.ConfigSize maximum43 = SurfaceConfig.ConfigSize.MAXIMUM_4_3;
                    arrayList.addAll(GuaranteedConfigurationsUtil.a(SurfaceConfig.ConfigSize.X_VGA, maximum43));
                    arrayList.addAll(GuaranteedConfigurationsUtil.a(SurfaceConfig.ConfigSize.S1080P_4_3, maximum43));
                    return arrayList;
                }
                case 12: {
                    ArrayList arrayList = new ArrayList();
                    // After the first combination, each later one pairs a 1080p PRIV stream with a
                    // second stream: 1440p PRIV, then UHD PRIV, then YUV at 1080p through
                    // addConfigPair.
                    SurfaceCombination firstCombination = new SurfaceCombination();
                    SurfaceConfig.ConfigType priv = SurfaceConfig.ConfigType.PRIV;
                    SurfaceConfig.ConfigSize s1080p = SurfaceConfig.ConfigSize.S1080P_16_9;
                    StreamUseCase defaultUseCase = SurfaceConfig.e;
                    SurfaceCombinations.addConfigPair(firstCombination,
                            SurfaceConfig.Companion.a(priv, s1080p, defaultUseCase), priv, s1080p, defaultUseCase);
                    SurfaceCombination s1440Combination = SurfaceCombinations.addAndCreateNext(arrayList, firstCombination);
                    s1440Combination.a(SurfaceConfig.Companion.a(priv, s1080p, defaultUseCase));
                    s1440Combination.a(SurfaceConfig.Companion.a(priv, SurfaceConfig.ConfigSize.S1440P_16_9, defaultUseCase));
                    arrayList.add(s1440Combination);
                    SurfaceCombination uhdCombination = new SurfaceCombination();
                    uhdCombination.a(SurfaceConfig.Companion.a(priv, s1080p, defaultUseCase));
                    uhdCombination.a(SurfaceConfig.Companion.a(priv, SurfaceConfig.ConfigSize.UHD, defaultUseCase));
                    arrayList.add(uhdCombination);
                    SurfaceCombination yuvCombination = new SurfaceCombination();
                    yuvCombination.a(SurfaceConfig.Companion.a(priv, s1080p, defaultUseCase));
                    SurfaceCombinations.addConfigPair(yuvCombination,
                            SurfaceConfig.Companion.a(SurfaceConfig.ConfigType.YUV, s1080p, defaultUseCase), priv,
                            s1080p, defaultUseCase);
                    arrayList.add(yuvCombination);
                    return arrayList;
                }
                case 13:
                    return ImagePickerApi.Companion.g();
                case 14: {
                    ImmLeaksCleaner.Cleaner cleaner;
                    // The three lookups act as a probe: a ValidCleaner is returned only when all
                    // fields exist, and the first missing one selects FailedInitialization.a.
                    // Other reflection failures are not caught here and leave through rethrow.
                    try {
                        InputMethodManager.class.getDeclaredField("mServedView").setAccessible(true);
                        InputMethodManager.class.getDeclaredField("mNextServedView").setAccessible(true);
                        InputMethodManager.class.getDeclaredField("mH").setAccessible(true);
                        cleaner = new ImmLeaksCleaner.ValidCleaner();
                    } catch (NoSuchFieldException e) {
                        cleaner = ImmLeaksCleaner.FailedInitialization.a;
                    }
                    return cleaner;
                }
                case 15: {
                    return JsonPrimitiveSerializer.b;
                }
                case 16: {
                    return JsonNullSerializer.b;
                }
                case 17: {
                    return JsonObjectSerializer.b;
                }
                case 18: {
                    return JsonArraySerializer.b;
                }
                case 19:
                    return Boolean.TRUE;
                case 20: {
                    // String.equals compares case-sensitively, so a brand of "Google" gives false.
                    return Build.BRAND.equals("robolectric");
                }
                case 21: {
                    return Build.BRAND.equals("google");
                }
                case 22: {
                    Build.BRAND.equals("google");
                    // Only Build.PRODUCT decides the result: true when the collection built from
                    // the four names contains it, whatever Build.BRAND holds.
                    return ArraysKt.z(new String[]{"frankel", "blazer", "mustang", "rango"}).contains(Build.PRODUCT);
                }
                case 23: {
                    KeystoreSeal keystoreSeal = NetworkPlanStore.keystoreSeal;
                    // Throws NullPointerException when no seal is set, before the key store is
                    // touched.
                    keystoreSeal.getClass();
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    // The store must be loaded before deleteEntry, which otherwise throws
                    // KeyStoreException; any key store failure leaves through rethrow.
                    keyStore.load(null);
                    keyStore.deleteEntry(keystoreSeal.alias);
                    return Unit.INSTANCE;
                }
                case 24: {
                    SerialDescriptor[] typeParameters = new SerialDescriptor[0];
                    SerialDescriptorImpl descriptor = null;
                    // Builds an OBJECT descriptor named kotlin.Unit with no type parameters and an
                    // element count taken from builder.b.size(); if either guard fails,
                    // Requirements.fail is called and, should it return, null is returned.
                    if (!StringsKt.m("kotlin.Unit")) {
                        StructureKind classKind = StructureKind.CLASS.a;
                        StructureKind objectKind = StructureKind.OBJECT.a;
                        if (objectKind != classKind) {
                            ClassSerialDescriptorBuilder builder = new ClassSerialDescriptorBuilder("kotlin.Unit");
                            descriptor = new SerialDescriptorImpl("kotlin.Unit", objectKind, builder.b.size(),
                                    ArraysKt.x(typeParameters), builder);
                        } else {
                            Requirements.fail("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead");
                        }
                    } else {
                        Requirements.fail("Blank serial names are prohibited");
                    }
                    return descriptor;
                }
                case 25: {
                    // A new map serializer is built on every call, with StringSerializer.a for
                    // keys and ProcessData.serializer.a for values.
                    return new LinkedHashMapSerializer<>(StringSerializer.a, ProcessData.serializer.a);
                }
                case 26:
                    return 33554432;
                case 27: {
                    String str = "";
                    try {
                        // Any failure reading the property through reflection, a missing
                        // SystemProperties class included, leaves str at its initial value.
                        Class systemProperties = Class.forName("android.os.SystemProperties");
                        Object value = systemProperties.getMethod("get", String.class, String.class)
                                .invoke(systemProperties, "ro.build.backported_fixes.alias_bitset.long_list", "");
                        value.getClass();
                        str = (String) value;
                    } catch (Exception e) {
                    }
                    ListBuilder parsedWords = CollectionsKt.n();
                    for (String part : (List<String>) StringsKt.s(str, new char[]{','})) {
                        try {
                            parsedWords.add(Long.valueOf(Long.parseLong(part)));
                        } catch (NumberFormatException e2) {
                            // Parsing stops at the first entry that is not a number.
                            break;
                        }
                    }
                    ListBuilder words = CollectionsKt.i(parsedWords);
                    words.getClass();
                    // The parsed words are copied in order into a long array whose length comes
                    // from words.d().
                    long[] wordArray = new long[words.d()];
                    Iterator it = words.listIterator(0);
                    int i = 0;
                    while (it.hasNext()) {
                        wordArray[i] = ((Number) it.next()).longValue();
                        i++;
                    }
                    // BitSet.valueOf reads wordArray[0] as bits 0 to 63, wordArray[1] as bits 64
                    // to 127, and so on, least significant bit first; e.g. words 5 and 3 set bits
                    // 0, 2, 64 and 65.
                    BitSet bits = BitSet.valueOf(wordArray);
                    // size() is the bit capacity, 64 per word up to the last non-zero one, not the
                    // count of set bits, so it is 0 only when no bit is set and can exceed the
                    // number of indices added.
                    int size = bits.size();
                    if (size != 0) {
                        SetBuilder setBuilder = new SetBuilder(size);
                        int index = bits.nextSetBit(0);
                        while (index >= 0) {
                            if (bits.get(index)) {
                                setBuilder.add(Integer.valueOf(index));
                            }
                            // Stops before index + 1 would overflow past Integer.MAX_VALUE.
                            if (index == Integer.MAX_VALUE) {
                                break;
                            }
                            index = bits.nextSetBit(index + 1);
                        }
                        return SetsKt.a(setBuilder);
                    }
                    // With no bit set, EmptySet.e is returned without building a set.
                    return EmptySet.e;
                }
                default:
                    // Every kind not handled above, negative byte values included, lands here.
                    return UrlLauncherApi.Companion.c();
            }
        } catch (Throwable thrown) {
            // Whatever any branch throws, checked or not, reaches the caller as the same
            // throwable, not wrapped.
            throw rethrow(thrown);
        }
    }

    // Lets checked exceptions pass through invoke(), which declares none.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
