package unnamed;

import com.google.android.play.core.tasks.OnSuccessListener;

/**
 * A Play Core success listener that ignores the result, for callers that need one but take no
 * action.
 */
public final class NoOpSuccessListener implements OnSuccessListener {
    @Override
    public final void onSuccess(Object result) {
    }
}
