/*
 * Single Function1 class standing in for many small callbacks. The constructor stores a captured
 * object and a tag; invoke casts that object, and its argument, to the types the tag expects and
 * acts on them. Branches cover rendering self-referencing collections and maps, completing
 * futures, deferreds and jobs from a completion cause, closing storage, binding or protecting VPN
 * sockets, building kotlinx serialization descriptors, queuing items, matching frame metadata and
 * releasing surfaces. A mismatch between the tag and the captured or argument types surfaces as
 * ClassCastException.
 */
package unnamed;

import android.hardware.camera2.CaptureResult;
import android.net.Network;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.camera.camera2.impl.TorchControl;
import androidx.camera.camera2.impl.UseCaseManager;
import androidx.camera.camera2.pipe.CameraGraph;
import androidx.camera.camera2.pipe.FrameMetadata;
import androidx.camera.camera2.pipe.compat.ActiveCamera;
import androidx.camera.camera2.pipe.compat.PruningCamera2DeviceManager;
import androidx.camera.camera2.pipe.compat.RequestClose;
import androidx.camera.camera2.pipe.compat.RequestCloseById;
import androidx.camera.camera2.pipe.core.ProcessingQueue;
import androidx.camera.camera2.pipe.core.PruningProcessingQueue;
import androidx.camera.core.CameraX;
import androidx.camera.core.ZoomState;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.utils.MappingRedirectableLiveData;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.datastore.core.CorruptionException;
import androidx.datastore.core.DataStoreImpl;
import androidx.datastore.core.Final;
import androidx.datastore.core.MultiProcessCoordinator;
import androidx.datastore.core.StorageConnection;
import androidx.lifecycle.CoroutineLiveData;

import com.google.firebase.sessions.SessionData;
import com.google.firebase.sessions.SessionDataSerializer;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.tordetra.core.GeoAssetCopy;
import com.tordetra.tordetra_app.vpn.TordeTraService;

import dev.steenbakker.mobile_scanner.MobileScannerUtilitiesKt;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import kotlin.Lazy;
import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.collections.AbstractMap;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.JobImpl;
import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.internal.ContextScope;
import kotlinx.serialization.PolymorphicSerializer;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.descriptors.SerialKind;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.TripleSerializer;

// Function1 that runs one of several callbacks, chosen by tag, against its captured target.
public final class MultiFunction implements Function1 {

    public final byte tag;
    public final Object target;

    public MultiFunction(Object captured, byte tag) {
        this.tag = tag;
        this.target = captured;
    }

    @Override
    public final Object invoke(Object obj) {
        String text;
        switch (this.tag) {
            // The element is compared to the collection by identity. Printing the collection
            // inside itself through String.valueOf would call its toString again and never end, so
            // "(this Collection)" is printed instead.
            case 0:
                AbstractCollection collection = (AbstractCollection) this.target;
                if (obj == collection) {
                    text = "(this Collection)";
                } else {
                    text = String.valueOf(obj);
                }
                return text;
            // Renders one entry as key=value, so "a" mapped to 1 gives "a=1". A key or value that
            // is the map itself becomes "(this Map)", for the same recursion reason as tag 0.
            case 1:
                AbstractMap selfMap = (AbstractMap) this.target;
                Map.Entry entry = (Map.Entry) obj;
                // Calling getClass makes a null entry fail right here with NullPointerException.
                entry.getClass();
                Object key = entry.getKey();
                if (key == selfMap) {
                    text = "(this Map)";
                } else {
                    text = String.valueOf(key);
                }
                StringBuilder sb = new StringBuilder(text);
                sb.append('=');
                Object value = entry.getValue();
                String valueText = "(this Map)";
                if (value != selfMap) {
                    valueText = String.valueOf(value);
                }
                sb.append(valueText);
                return sb.toString();
            // Completes the adapter from a completion cause. A null cause sets the value null, a
            // CancellationException cancels the future, and any other throwable fails it with that
            // throwable.
            case 2:
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) this.target;
                Throwable error = (Throwable) obj;
                if (error != null) {
                    if (error instanceof CancellationException) {
                        completer.setCancelled();
                    } else {
                        completer.setException(error);
                    }
                } else {
                    completer.set(null);
                }
                return Unit.INSTANCE;
            case 3:
                ((CoroutineLiveData) this.target).setValue(obj);
                return Unit.INSTANCE;
            // A non-null cause is wrapped in Final and passed to dataStore.h.b. The storage
            // connection is closed only if the lazy was already initialized, so finishing never
            // creates a connection just to close it.
            case 4:
                DataStoreImpl dataStore = (DataStoreImpl) this.target;
                Lazy lazy = dataStore.j;
                Throwable cause = (Throwable) obj;
                if (cause != null) {
                    dataStore.h.b(new Final(cause));
                }
                if (lazy.isInitialized()) {
                    ((StorageConnection) lazy.getValue()).close();
                }
                return Unit.INSTANCE;
            case 5:
                Method method = (Method) this.target;
                Throwable throwable = (Throwable) obj;
                Object result = null;
                try {
                    // Passing null as the varargs array calls the method with no arguments. The
                    // cast to Throwable is inside the try, so a wrong return type is caught like
                    // any other failure.
                    result = method.invoke(throwable, null);
                    result = Result.constructor_impl((Throwable) result);
                } catch (Throwable e) {
                    result = ResultHelper.failure(e);
                }
                // Any failure, whether from invoke, the method itself or the cast, yields null
                // rather than an exception.
                if (Result.isFailure_impl(result)) {
                    result = null;
                }
                return (Throwable) result;
            // On a corrupt session DataStore, logs a warning and returns a new SessionData as the
            // value to use. Its first field comes from sessionDataSerializer.a.a(null) and the
            // other two are null.
            case 6:
                SessionDataSerializer sessionDataSerializer = (SessionDataSerializer) this.target;
                CorruptionException corruptionException = (CorruptionException) obj;
                corruptionException.getClass();
                Log.w("FirebaseSessions", "CorruptionException in session data DataStore", corruptionException);
                return new SessionData(sessionDataSerializer.a.a(null), null, null);
            case 7:
                // Copies from the captured InputStream into the argument OutputStream and returns
                // whatever GeoAssetCopy.copyStream returns.
                return GeoAssetCopy.copyStream((InputStream) this.target, (OutputStream) obj);
            case 8:
                JobSupport job = (JobImpl) this.target;
                Throwable jobCause = (Throwable) obj;
                // Passes Unit to the job's a0 whatever the cause is, including null.
                job.a0(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 9:
                CameraX cameraX = (CameraX) this.target;
                Void ignored = (Void) obj;
                // The Void argument is ignored; the result is always CameraX's m field.
                return cameraX.m;
            case 10:
                MappingRedirectableLiveData mappingRedirectableLiveData = (MappingRedirectableLiveData) this.target;
                // The argument is mapped through c.apply_2 before being stored, so observers see
                // the mapped value, not the raw one.
                mappingRedirectableLiveData.setValue(mappingRedirectableLiveData.c.apply_2(obj));
                return Unit.INSTANCE;
            case 11:
                ErrorReporter2 reporter = (ErrorReporter2) this.target;
                List<Barcode> barcodes = (List) obj;
                barcodes.getClass();
                // The list of converted barcodes is handed to the reporter in the same order as
                // the input barcodes.
                ArrayList results = new ArrayList(CollectionsKt.k(barcodes, 10));
                for (Barcode barcode : barcodes) {
                    barcode.getClass();
                    results.add(MobileScannerUtilitiesKt.c(barcode));
                }
                reporter.invoke(results);
                return Unit.INSTANCE;
            case 12:
                // The zoom value d() is widened to double and boxed, since the reporter takes an
                // Object.
                Double zoom = Double.valueOf((double) ((ZoomState) obj).d());
                ((ErrorReporter2) this.target).invoke(zoom);
                return Unit.INSTANCE;
            case 13:
                ContextScope contextScope = (ContextScope) this.target;
                File file = (File) obj;
                file.getClass();
                // Builds a fresh coordinator for each file, sharing the scope's e field.
                return new MultiProcessCoordinator(contextScope.e, file);
            case 14:
                Network network = (Network) this.target;
                int fd = ((Integer) obj).intValue();
                ParcelFileDescriptor descriptor;
                try {
                    // fromFd duplicates the descriptor, so the close below releases only the
                    // duplicate and leaves the caller's fd open. An invalid fd makes this return
                    // false.
                    descriptor = ParcelFileDescriptor.fromFd(fd);
                } catch (Throwable e) {
                    return false;
                }
                try {
                    network.bindSocket(descriptor.getFileDescriptor());
                } catch (Throwable e) {
                    // closeFinally closes the duplicate and attaches any close error to e as
                    // suppressed, and then the branch reports false.
                    CloseableKt.closeFinally(descriptor, e);
                    return false;
                }
                try {
                    descriptor.close();
                    // True means fromFd, bindSocket and close all succeeded.
                    return true;
                } catch (Throwable e) {
                    return false;
                }
            case 15:
                SerialDescriptor serialDescriptor = (SerialDescriptor) this.target;
                int index = ((Integer) obj).intValue();
                // Joins g(index) and the a() of i(index) with ": ".
                return serialDescriptor.g(index) + ": " + serialDescriptor.i(index).a();
            case 16:
                PolymorphicSerializer polymorphicSerializer = (PolymorphicSerializer) this.target;
                ClassSerialDescriptorBuilder classSerialDescriptorBuilder = (ClassSerialDescriptorBuilder) obj;
                classSerialDescriptorBuilder.getClass();
                // Element order sets descriptor indices, so "type" is element 0 and "value" is
                // element 1.
                ClassSerialDescriptorBuilder.a(classSerialDescriptorBuilder, "type", StringSerializer.b);
                String baseName = polymorphicSerializer.a.d();
                // The value element is a contextual descriptor named after the base; a base name
                // of "Shape" gives "kotlinx.serialization.Polymorphic<Shape>". Being contextual,
                // it has no child elements.
                ClassSerialDescriptorBuilder.a(classSerialDescriptorBuilder, "value", SerialDescriptorsKt.d("kotlinx.serialization.Polymorphic<" + baseName + ">", SerialKind.CONTEXTUAL.a, new SerialDescriptor[0]));
                return Unit.INSTANCE;
            case 17:
                ((ProcessingQueue) this.target).e.addLast(obj);
                return Unit.INSTANCE;
            case 18:
                CompletableDeferred completableDeferred = (CompletableDeferred) this.target;
                Throwable deferredCause = (Throwable) obj;
                // Passes Unit to c0 on the deferred whatever the cause, including null.
                completableDeferred.c0(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 19:
                RequestCloseById requestCloseById = (RequestCloseById) this.target;
                Throwable closeCause = (Throwable) obj;
                // Like tag 18, but targets the b field of the RequestCloseById.
                requestCloseById.b.c0(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 20:
                PruningCamera2DeviceManager pruningCamera2DeviceManager = (PruningCamera2DeviceManager) this.target;
                ActiveCamera activeCamera = (ActiveCamera) obj;
                activeCamera.getClass();
                PruningProcessingQueue pruningProcessingQueue = pruningCamera2DeviceManager.e;
                // Each active camera is wrapped in its own RequestClose before it is handed to
                // pruningProcessingQueue.e.n.
                RequestClose requestClose = new RequestClose(activeCamera);
                pruningProcessingQueue.e.n(requestClose);
                return Unit.INSTANCE;
            case 21:
                ((PruningProcessingQueue) this.target).f.addLast(obj);
                return Unit.INSTANCE;
            case 22:
                VpnService vpnService = (TordeTraService) this.target;
                int socket = ((Integer) obj).intValue();
                // VpnService.protect keeps this socket's traffic outside the VPN tunnel; its
                // boolean result is returned as is.
                return vpnService.protect(socket);
            case 23:
                Map<?, ?> expectedValues = (Map<?, ?>) this.target;
                FrameMetadata frameMetadata = (FrameMetadata) obj;
                frameMetadata.getClass();
                for (Map.Entry<?, ?> expectedEntry : expectedValues.entrySet()) {
                    // Returns false at the first entry where CollectionsKt.l, applied to the
                    // expected list and the frame's value for that key, is false. An empty map
                    // returns true.
                    if (!CollectionsKt.l((List) expectedEntry.getValue(), frameMetadata.S((CaptureResult.Key) expectedEntry.getKey()))) {
                        return false;
                    }
                }
                return true;
            case 24:
                SwitchedInvoker switchedInvoker = (SwitchedInvoker) this.target;
                // The argument serves only as a null check; its value is not passed on.
                obj.getClass();
                return switchedInvoker.invoke();
            case 25:
                TorchControl torchControl = (TorchControl) this.target;
                Throwable torchCause = (Throwable) obj;
                // Clears torchControl.j whatever the cause, including null.
                torchControl.j = null;
                return Unit.INSTANCE;
            case 26:
                TripleSerializer tripleSerializer = (TripleSerializer) this.target;
                ClassSerialDescriptorBuilder tripleBuilder = (ClassSerialDescriptorBuilder) obj;
                tripleBuilder.getClass();
                // Adding the elements in order gives "first", "second" and "third" indices 0, 1
                // and 2, each taking its component serializer's descriptor.
                ClassSerialDescriptorBuilder.a(tripleBuilder, "first", tripleSerializer.a.a());
                ClassSerialDescriptorBuilder.a(tripleBuilder, "second", tripleSerializer.b_2.a());
                ClassSerialDescriptorBuilder.a(tripleBuilder, "third", tripleSerializer.c.a());
                return Unit.INSTANCE;
            case 27:
                UseCaseManager useCaseManager = (UseCaseManager) this.target;
                CameraGraph.Config config = (CameraGraph.Config) obj;
                // A null config fails here with NullPointerException before reaching
                // useCaseManager.a.d.
                config.getClass();
                return useCaseManager.a.d(config);
            default:
                // Tags above 27 and negative tags land here, calling b() on every
                // DeferrableSurface in the list whatever the cause.
                List surfaces = (List) this.target;
                Throwable surfaceCause = (Throwable) obj;
                Iterator it = surfaces.iterator();
                while (it.hasNext()) {
                    ((DeferrableSurface) it.next()).b();
                }
                return Unit.INSTANCE;
        }
    }
}
