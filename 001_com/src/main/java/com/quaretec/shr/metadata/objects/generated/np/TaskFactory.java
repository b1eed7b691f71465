/*
 * Concrete task factory; it only passes the MetaFactory to TaskFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class TaskFactory extends TaskFactoryBase {

  public TaskFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }

}
