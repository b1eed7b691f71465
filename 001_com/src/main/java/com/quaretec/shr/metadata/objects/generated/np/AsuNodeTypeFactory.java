/*
 * Concrete asu_node_type factory that only forwards its MetaFactory to AsuNodeTypeFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuNodeTypeFactory extends AsuNodeTypeFactoryBase{

  public AsuNodeTypeFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }

}
