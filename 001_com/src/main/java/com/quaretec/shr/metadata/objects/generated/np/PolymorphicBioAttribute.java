/*
 * Concrete polymorphic bio attribute object; its behavior is inherited from
 * PolymorphicBioAttributeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class PolymorphicBioAttribute extends PolymorphicBioAttributeBase {

    
}
