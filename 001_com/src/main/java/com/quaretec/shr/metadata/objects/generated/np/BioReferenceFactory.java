/*
 * Adds only a constructor that hands the MetaFactory to BioReferenceFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioReferenceFactory extends BioReferenceFactoryBase
{
  public BioReferenceFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }
}
