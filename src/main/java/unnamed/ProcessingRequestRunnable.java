/*
 * Runs one of two steps on a ProcessingRequest's RequestWithCallback. Both branches log under
 * "ProcessingRequest" and call Threads.a(), then branch on the callback's g flag. The constructor
 * stores only the request and the tag.
 */
package unnamed;

import androidx.camera.core.Logger;
import androidx.camera.core.imagecapture.ProcessingRequest;
import androidx.camera.core.imagecapture.RequestWithCallback;
import androidx.camera.core.impl.utils.Threads;
import androidx.core.util.Preconditions;

public final class ProcessingRequestRunnable implements Runnable {
    public final byte tag;
    public final ProcessingRequest request;

    public ProcessingRequestRunnable(ProcessingRequest processingRequest, Object obj, byte tag) {
        this.tag = tag;
        this.request = processingRequest;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Tag 0 and every other value read the same request state and differ only in what follows
        // a false g flag.
        switch (this.tag) {
            case 0:
                int i = request.a;
                Logger.d("ProcessingRequest");
                RequestWithCallback requestWithCallback = request.i;
                Threads.a();
                if (!requestWithCallback.g) {
                    throw null;
                }
                break;
            default:
                int i2 = request.a;
                Logger.d("ProcessingRequest");
                RequestWithCallback requestWithCallback2 = request.i;
                Threads.a();
                if (!requestWithCallback2.g) {
                    // On this path the callback's c must report isDone() true, which
                    // Preconditions.g checks before requestWithCallback2.a() is called. The
                    // message states the required order: onImageCaptured() before onFinalResult().
                    Preconditions.g("onImageCaptured() must be called before onFinalResult()", requestWithCallback2.c.isDone());
                    requestWithCallback2.a();
                    throw null;
                }
                break;
        }
    }
}
