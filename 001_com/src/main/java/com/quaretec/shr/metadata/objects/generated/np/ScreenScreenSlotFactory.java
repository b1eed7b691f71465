/*
 * Concrete link factory that only forwards the MetaFactory to ScreenScreenSlotFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ScreenScreenSlotFactory extends ScreenScreenSlotFactoryBase{

  public ScreenScreenSlotFactory(MetaFactory mf) {
    super(mf);
  }
}
