/*
 * Concrete factory for PropertyValueType; all of its behavior is inherited from
 * PropertyValueTypeFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class PropertyValueTypeFactory extends PropertyValueTypeFactoryBase {
   public PropertyValueTypeFactory( MetaFactory metaFactory ) {
      super( metaFactory );
   }

}
