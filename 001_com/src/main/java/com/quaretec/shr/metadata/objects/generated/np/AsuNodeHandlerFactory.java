/*
 * Concrete asu_node_handler factory that only forwards its MetaFactory to
 * AsuNodeHandlerFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuNodeHandlerFactory extends AsuNodeHandlerFactoryBase{

  public AsuNodeHandlerFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }

}
