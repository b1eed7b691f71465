/*
 * Concrete factory that hands its MetaFactory unchanged to the MethodParamTypeLookupFactoryBase
 * constructor.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MethodParamTypeLookupFactory extends MethodParamTypeLookupFactoryBase {
  public MethodParamTypeLookupFactory( MetaFactory metaFactory) {
    super( metaFactory);
  }
}
