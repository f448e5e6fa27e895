package unnamed;

import com.google.android.play.core.tasks.OnSuccessListener;

public final class NoOpSuccessListener implements OnSuccessListener {
}
