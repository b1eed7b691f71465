/*
 * Concrete factory for process_ver objects that passes the MetaFactory to ProcessVerFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ProcessVerFactory extends ProcessVerFactoryBase {

    /**
     * Normal constructor.
     */
    public ProcessVerFactory(MetaFactory metaFactory) { super(metaFactory); }

}
