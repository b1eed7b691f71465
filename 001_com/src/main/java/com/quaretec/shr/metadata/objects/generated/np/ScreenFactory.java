/*
 * Concrete screen factory that only passes the MetaFactory up to ScreenFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ScreenFactory extends ScreenFactoryBase{

  public ScreenFactory(MetaFactory mf) {
    super(mf);
  }
}
