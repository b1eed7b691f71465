/*
 * Adds only a constructor passing the MetaFactory to BioReferencePathFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioReferencePathFactory extends BioReferencePathFactoryBase
{
  public BioReferencePathFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }
}
