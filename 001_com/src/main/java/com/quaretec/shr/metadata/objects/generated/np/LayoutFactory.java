/*
 * Concrete layout factory; it only passes the MetaFactory on to LayoutFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class LayoutFactory extends LayoutFactoryBase {

    public LayoutFactory(MetaFactory metaFactory) { super(metaFactory); }
    
}
