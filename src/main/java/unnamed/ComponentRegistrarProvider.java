/*
 * A Firebase Provider that returns the registrar given at construction on every call to get.
 */
package unnamed;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.inject.Provider;

public final class ComponentRegistrarProvider implements Provider {
   public final byte kind;
   public final ComponentRegistrar registrar;

   public ComponentRegistrarProvider(ComponentRegistrar registrar, byte kind) {
      this.kind = kind;
      this.registrar = registrar;
   }

   @Override
   public final Object get() {
      return this.registrar;
   }
}
