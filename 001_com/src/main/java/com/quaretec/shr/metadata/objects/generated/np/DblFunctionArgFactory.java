/*
 * Concrete factory for function arguments; it adds nothing to DblFunctionArgFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

// Meta FACTORY

public class DblFunctionArgFactory extends DblFunctionArgFactoryBase {
  public DblFunctionArgFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }
}
