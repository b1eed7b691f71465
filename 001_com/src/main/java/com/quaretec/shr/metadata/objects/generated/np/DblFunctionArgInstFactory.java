/*
 * Concrete factory for function argument instances; it adds nothing to
 * DblFunctionArgInstFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

// Meta FACTORY

public class DblFunctionArgInstFactory extends DblFunctionArgInstFactoryBase {
  public DblFunctionArgInstFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }
}
