/*
 * Concrete workflow variable factory; passes the MetaFactory up to WorkflowVariableFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class WorkflowVariableFactory extends WorkflowVariableFactoryBase {
    public WorkflowVariableFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
}
