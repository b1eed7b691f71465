/*
 * Concrete factory for pane rows; all its behaviour is inherited from PaneFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class PaneFactory extends PaneFactoryBase {

  public PaneFactory(MetaFactory metaFactory){
    super(metaFactory);
  }

}
