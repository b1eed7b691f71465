/*
 * Concrete method_param factory; passes its MetaFactory straight to MethodParamFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MethodParamFactory extends MethodParamFactoryBase {
  public MethodParamFactory( MetaFactory metaFactory) {
    super( metaFactory);
  }
}
