/*
 * Concrete factory for process objects that adds nothing and passes the MetaFactory straight to
 * ProcessFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ProcessFactory extends ProcessFactoryBase {

    /**
     * Normal constructor.
     */
    public ProcessFactory(MetaFactory metaFactory) { super(metaFactory); }

}
