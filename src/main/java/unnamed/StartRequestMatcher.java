/*
 * A predicate on an Intent that holds only when its start request id extra equals the id given at
 * construction.
 */
package unnamed;

import android.content.Intent;

import kotlin.jvm.functions.Function1;

public final class StartRequestMatcher implements Function1 {
   public final long requestId;

   public StartRequestMatcher(long requestId) {
      this.requestId = requestId;
   }

   @Override
   public final Object invoke(Object value) {
      Intent intent = (Intent)value;
      // A missing extra reads as 0, so a matcher built with id 0 also matches intents that carry
      // no such extra.
      return intent.getLongExtra("com.tordetra.tordetra_app.extra.START_REQUEST_ID", 0L) == this.requestId;
   }
}
