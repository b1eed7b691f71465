/*
 * Concrete factory for param_trans_type_lookup rows; it passes the shared MetaFactory up to
 * ParamTransTypeLookupFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ParamTransTypeLookupFactory extends ParamTransTypeLookupFactoryBase{

  public ParamTransTypeLookupFactory(MetaFactory metaFactory){
    super(metaFactory);
  }

}
