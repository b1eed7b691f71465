/*
 * Concrete factory adding only a constructor that hands the MetaFactory to
 * ScrutinyValidationQueryFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ScrutinyValidationQueryFactory extends ScrutinyValidationQueryFactoryBase {
  public ScrutinyValidationQueryFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }
}
