/*
 * Concrete PolymorphicBioAttribute factory whose constructor only passes the MetaFactory up to its
 * base class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class PolymorphicBioAttributeFactory extends PolymorphicBioAttributeFactoryBase {

    
    public PolymorphicBioAttributeFactory(MetaFactory metaFactory){
        super(metaFactory);
    }

    

}
