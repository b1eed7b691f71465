/*
 * Concrete menu_contents factory; all behaviour comes from MenuContentsFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MenuContentsFactory extends MenuContentsFactoryBase {
  public MenuContentsFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }
}
