/*
 * Runnable that registers or unregisters an observable's cached observer on its LiveData. Kind 0
 * registers it, creating it first if needed, and any other kind unregisters it.
 */
package unnamed;

import androidx.camera.core.impl.LiveDataObservable;

public final class LiveDataObserverRunnable implements Runnable {
    public final byte kind;
    public final LiveDataObservable observable;

    public LiveDataObserverRunnable(LiveDataObservable liveDataObservable, byte kind) {
        this.kind = kind;
        this.observable = liveDataObservable;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Lazily creates the observer, then attaches it.
                LiveDataObserverAdapter observer = observable.c;
                if (observer == null) {
                    observer = new LiveDataObserverAdapter(observable, (byte) 0);
                    observable.c = observer;
                }
                // observeForever keeps the observer active regardless of any lifecycle, so it
                // stays registered until the other kind removes it.
                observable.a.observeForever(observer);
                return;
            }
            default: {
                LiveDataObserverAdapter observer = observable.c;
                // With no cached observer there is nothing to remove, so the call is skipped.
                if (observer != null) {
                    observable.a.removeObserver(observer);
                }
                return;
            }
        }
    }
}
