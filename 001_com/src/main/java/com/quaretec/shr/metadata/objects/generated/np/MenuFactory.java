/*
 * Concrete menu factory; all behaviour comes from MenuFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MenuFactory extends MenuFactoryBase {
  public MenuFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }
}
