/*
 * Concrete interface factory; its table layout, keys and lookups all come from
 * InterfaceFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class InterfaceFactory extends InterfaceFactoryBase
{

  /**
   * Constructor.
   */
  public InterfaceFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }

}
