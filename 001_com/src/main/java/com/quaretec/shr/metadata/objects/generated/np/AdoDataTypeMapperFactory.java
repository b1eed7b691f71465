/*
 * Concrete factory that only passes the meta factory up to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AdoDataTypeMapperFactory extends AdoDataTypeMapperFactoryBase {

  public AdoDataTypeMapperFactory(MetaFactory mf) {
    super(mf);
  }

}
