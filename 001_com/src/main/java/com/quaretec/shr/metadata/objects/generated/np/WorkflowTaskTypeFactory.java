/*
 * Concrete factory for workflow task types; it passes its MetaFactory to
 * WorkflowTaskTypeFactoryBase's constructor.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class WorkflowTaskTypeFactory extends WorkflowTaskTypeFactoryBase {
  
  
  public WorkflowTaskTypeFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }
    
}
