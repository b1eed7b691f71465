/*
 * Concrete menu_item factory; it passes the MetaFactory to MenuItemFactoryBase unchanged.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MenuItemFactory extends MenuItemFactoryBase {
  public MenuItemFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }
}
