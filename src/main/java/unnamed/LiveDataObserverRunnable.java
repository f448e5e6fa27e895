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
                LiveDataObservable liveDataObservable = this.observable;
                LiveDataObserverAdapter observer = liveDataObservable.c;
                if (observer == null) {
                    observer = new LiveDataObserverAdapter(liveDataObservable, (byte) 0);
                    liveDataObservable.c = observer;
                }
                liveDataObservable.a.observeForever(observer);
                return;
            }
            default: {
                LiveDataObservable liveDataObservable = this.observable;
                LiveDataObserverAdapter observer = liveDataObservable.c;
                if (observer != null) {
                    liveDataObservable.a.removeObserver(observer);
                }
                return;
            }
        }
    }
}
