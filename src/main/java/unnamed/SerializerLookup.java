/*
 * Function0 that returns f() of the first KType in the stored list; both variants do exactly the
 * same. An empty list makes invoke throw IndexOutOfBoundsException from get(0).
 */
package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KType;

public final class SerializerLookup
implements Function0 {
    public final byte variant;
    public final List types;

    public SerializerLookup(List types, byte variant) {
        this.variant = variant;
        this.types = types;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            default: {
                return ((KType)this.types.get(0)).f();
            }
            case 0: 
        }
        return ((KType)this.types.get(0)).f();
    }
}
