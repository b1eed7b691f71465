/*
 * Concrete asu_node factory that only forwards its MetaFactory to AsuNodeFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuNodeFactory extends AsuNodeFactoryBase{

  public AsuNodeFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }

}
