/*
 * Concrete factory for RpBioType rows; its behavior is inherited from RpBioTypeFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class RpBioTypeFactory extends RpBioTypeFactoryBase {

  public RpBioTypeFactory( MetaFactory metaFactory ) {
    super( metaFactory );
  }
}
