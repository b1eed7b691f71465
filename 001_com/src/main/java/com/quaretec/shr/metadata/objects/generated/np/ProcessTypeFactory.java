/*
 * Concrete factory for process_type objects that passes the MetaFactory to ProcessTypeFactoryBase
 * unchanged.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ProcessTypeFactory extends ProcessTypeFactoryBase {

    /**
     * Normal constructor.
     */
    public ProcessTypeFactory(MetaFactory metaFactory) { super(metaFactory); }

}
