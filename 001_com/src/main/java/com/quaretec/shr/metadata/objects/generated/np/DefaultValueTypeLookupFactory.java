/*
 * Concrete lookup factory; its constructor just passes the MetaFactory to the base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DefaultValueTypeLookupFactory extends DefaultValueTypeLookupFactoryBase
{
  public DefaultValueTypeLookupFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }
}
