/*
 * Concrete default_value factory; it only hands its MetaFactory to the base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DefaultValueFactory extends DefaultValueFactoryBase
{
  public DefaultValueFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }
}
