/*
 * Provider whose get returns, by tag, Collections.EMPTY_SET (0), the result of
 * ExecutorsRegistrar.a() (1), or null for any other tag.
 */
package unnamed;

import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.inject.Provider;

import java.util.Collections;

public final class DefaultProvider implements Provider {
    public final byte tag;

    public DefaultProvider(byte tag) {
        this.tag = tag;
    }

    @Override
    public final Object get() {
        switch (this.tag) {
            case 0:
                return Collections.EMPTY_SET;
            case 1:
                return ExecutorsRegistrar.a();
            default:
                return null;
        }
    }
}
