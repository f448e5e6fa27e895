/*
 * Function0 that builds an array of count serial descriptors, one per index: entry i of
 * enumDescriptor's array e is turned into text and joined to name with a dot, so name Color and
 * entry RED give Color.RED, which is then passed with StructureKind.OBJECT's field a and an empty
 * descriptor array to SerialDescriptorsKt.d.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.descriptors.SerialKind;
import kotlinx.serialization.descriptors.StructureKind;
import kotlinx.serialization.internal.EnumDescriptor;

public final class EnumDescriptorsProvider implements Function0 {

    public final int count;
    public final String name;
    public final EnumDescriptor enumDescriptor;

    public EnumDescriptorsProvider(int count, String name, EnumDescriptor enumDescriptor) {
        this.count = count;
        this.name = name;
        this.enumDescriptor = enumDescriptor;
    }

    @Override
    public final Object invoke() {
        int count = this.count;
        // A negative count throws NegativeArraySizeException, zero yields an empty array, and a
        // count above the length of e throws ArrayIndexOutOfBoundsException inside the loop.
        SerialDescriptor[] descriptors = new SerialDescriptor[count];
        for (int i = 0; i < count; i++) {
            Object[] enumNames = enumDescriptor.e;
            String objName = String.valueOf(enumNames[i]);
            String className = new StringBuilder(name).append('.').append(objName).toString();
            SerialKind kindObj = StructureKind.OBJECT.a;
            SerialDescriptor descriptor =
                    SerialDescriptorsKt.d(className, kindObj, new SerialDescriptor[0]);
            descriptors[i] = descriptor;
        }
        return descriptors;
    }

}
