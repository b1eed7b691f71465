/*
 * Concrete factory for asu_session_var; all behaviour comes from AsuSessionVarFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

// user factory implementation
public class AsuSessionVarFactory extends AsuSessionVarFactoryBase {

   public AsuSessionVarFactory(MetaFactory metaFactory) {
      super(metaFactory);
   }
}
