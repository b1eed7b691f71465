/*
 * Concrete perspective factory; the constructor only passes the MetaFactory to
 * PerspectiveFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class PerspectiveFactory extends PerspectiveFactoryBase {

    
    public PerspectiveFactory(MetaFactory metaFactory){
        super(metaFactory);
    }

    

}
