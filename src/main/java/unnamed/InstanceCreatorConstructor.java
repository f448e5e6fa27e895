/*
 * Adapts a Gson InstanceCreator to ObjectConstructor: construct returns creator.a() from both
 * switch branches, so the type tag does not change the result.
 */
package unnamed;

import com.google.gson.InstanceCreator;
import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Type;

public final class InstanceCreatorConstructor implements ObjectConstructor {

    public final byte type;
    public final InstanceCreator creator;
    public final Type reflectType;

    public InstanceCreatorConstructor(InstanceCreator creator, Type reflectType, byte type) {
        this.type = type;
        this.creator = creator;
        this.reflectType = reflectType;
    }

    @Override
    public final Object construct() {
        switch (type) {
            case 0:
                return creator.a();
            default:
                return creator.a();
        }
    }
}
